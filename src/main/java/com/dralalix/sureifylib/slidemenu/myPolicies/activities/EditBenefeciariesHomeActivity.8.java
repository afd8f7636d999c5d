package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.text.InputFilter;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

/**
 * Edit screen for a policy's beneficiaries. It gets beneficiary form data through the view model
 * callback and date picks from the date picker. Fields are built from formData, and inputEditText
 * and dialogLayout are indexed the same way as its form elements.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel, answerHint;
    Animation slidedown, slideup;
    RelativeLayout stateLayout;
    EditText[] inputEditText;
    RelativeLayout[] dialogLayout;
    private PrimaryBeneficiaryDTO.Item_______ formData;
    /**
     * Values matched in validate for the tax_id and ssn keys in place of the field text. Both
     * start empty.
     */
    private String taxText = "";
    private String SSNText = "";

    /**
     * Walks the fields by index and reads form element i for field i, so inputFields must be in
     * the same order as getFormElements() and no longer than it. Stops at the first failing field,
     * so only one message is shown and true means every field passed.
     */
    private boolean validate(EditText[] inputFields) {
        for (int i = 0; i < inputFields.length; i++) {
            EditText currentField = inputFields[i];
            // A required field must be non-empty. Email is then checked by Utils.isValidEmail and
            // every other key by its pattern.
            if (formData.getFormElements().get(i).getRules().getRequired()) {
                // trim() makes text of only spaces count as empty, so it fails a required field.
                if (currentField.getText().toString().trim().equals("")) {

                    mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    // The message is both announced and sent as a focus event, so screen readers
                    // read the error even though focus stays in the field.
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());

                    // The no-argument Handler binds to the calling thread's Looper, so this must
                    // run on the UI thread. The banner slides back up 3500 ms later; each failure
                    // posts its own hide callback.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    mInvalidDetailsLayout.startAnimation(slideup);
                                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            },
                            3500);
                    return false;
                } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(currentField.getText().toString().trim())) {
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                    }
                                },
                                3500);

                        return false;
                    }
                } else if (inputEditText[i] != null && !inputEditText[i].getText().toString().isEmpty() && !formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number") && !formData.getFormElements().get(i).getRules().getRegExp().isEmpty()) {
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")) {
                        // For ssn the pattern is matched against SSNText, not the field's visible
                        // text, so SSNText must be current before validate runs. Left at its
                        // initial "", the pattern is tested against an empty string.
                        if (!SSNText.matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                            return false;
                        }
                    } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")) {
                        // For tax_id the pattern is matched against taxText rather than the field
                        // text, so taxText must hold the value to check when validate runs.
                        if (!taxText.matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                            return false;
                        }
                    } else if (!inputEditText[i].getText().toString().matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                    }
                                },
                                3500);
                        return false;
                    }

                }
            } else {
                // An optional field is pattern-checked only when it has text, so an empty optional
                // field always passes. Phone numbers are left for the length check further down.
                if (inputEditText[i] != null && !inputEditText[i].getText().toString().isEmpty() && !formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {

                    if (!formData.getFormElements().get(i).getRules().getRegExp().isEmpty()) {
                        if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")) {

                            if (!SSNText.matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                                mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                mInvalidDetailsLayout.startAnimation(slideup);
                                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        3500);
                                return false;
                            }
                        } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")) {
                            if (!taxText.matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                                mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                mInvalidDetailsLayout.startAnimation(slideup);
                                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        3500);
                                return false;
                            }
                        } else if (!inputEditText[i].getText().toString().matches(formData.getFormElements().get(i).getRules().getRegExp())) {
                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                            return false;
                        }
                    }
                } else {
                    // Reached when the field is null, empty or a phone number.
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {

                        if (!inputEditText[i].getText().toString().isEmpty()) {

                            if (!Utils.isValidEmail(inputEditText[i].getText().toString().trim())) {
                                mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                mInvalidDetailsLayout.startAnimation(slideup);
                                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        3500);
                                return false;

                            }
                        }
                    } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {

                        // Only the text length is checked here, never the pattern; a non-empty
                        // rule just turns the check on. Text of 13 characters or fewer fails, 14
                        // or more passes.
                        if (!inputEditText[i].getText().toString().isEmpty() && inputEditText[i].getText().toString().length() < 14 && !formData.getFormElements().get(i).getRules().getRegExp().isEmpty()) {

                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Unlike validate, this does not stop at the first problem. Each invalid email or phone
     * restarts the banner, so the last one found sets the label. Every field of type input,
     * calender or dropdown needs a non-null inputEditText entry at the same index.
     */
    private void updateFieldErrorStates() {
        for (int i = 0; i < formData.getFormElements().size(); i++) {
            if (formData.getFormElements().get(i).getType().equalsIgnoreCase("input") || formData.getFormElements().get(i).getType().equalsIgnoreCase("calender") || formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                // Resets the field background before the checks below, so a field that was marked
                // before goes back to the normal look.
                inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!inputEditText[i].getText().toString().isEmpty()) {

                        if (!Utils.isValidEmail(inputEditText[i].getText().toString().trim())) {
                            mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                            mInvalidDetailsLayout.startAnimation(slidedown);
                            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    3500);
                        }
                    }
                } else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {

                    // Same length-only phone check as in validate. Here it only shows the banner
                    // and has no effect on a return value.
                    if (!inputEditText[i].getText().toString().isEmpty() && inputEditText[i].getText().toString().length() < 14 && !formData.getFormElements().get(i).getRules().getRegExp().isEmpty()) {
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mInvalidDetailsLayout.startAnimation(slideup);
                                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                    }
                                },
                                3500);
                    }
                } else {
                    // Without a hint view there is no state layout to reset and no length filters
                    // are applied.
                    if (answerHint != null) {
                        if (!answerHint.getText().toString().equals("")) {
                            stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                        }
                        // LengthFilter caps the number of characters, not the numeric value.
                        // parseInt throws NumberFormatException if the rule is not a plain
                        // integer.
                        if (!formData.getFormElements().get(i).getRules().getMinVal().isEmpty()) {
                            int minimum_val = Integer.parseInt(formData.getFormElements().get(i).getRules().getMinVal());
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(minimum_val);
                            inputEditText[i].setFilters(FilterArray);
                        }
                        // setFilters replaces the whole filter array, so when both rules are set
                        // the max length is the one that applies.
                        if (!formData.getFormElements().get(i).getRules().getMaxVal().isEmpty()) {
                            int max_val = Integer.parseInt(formData.getFormElements().get(i).getRules().getMaxVal());
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(max_val);
                            inputEditText[i].setFilters(FilterArray);
                        }
                    }

                    if (inputEditText[i].getText().toString().equals("")) {

                    }
                    // Only optional dropdowns get their dialog layout reset, so dialogLayout[i]
                    // must be non-null for those indexes.
                    if (formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                        if (!formData.getFormElements().get(i).getRules().getRequired()) {
                            dialogLayout[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                        }
                    }
                }
            }
        }
    }
}
