/*
 * Runs a sign-up form that collects first and last name, mobile number, email, password, an
 * optional date of birth and agreement to terms, then checks them locally before handing them to
 * LexisCreateAccountViewModel. The view model answers through lexisData, which opens
 * LexisTwoFactorVerificationActivity, or through onError, which shows the same sliding error
 * banner that local validation uses. Terms agreement comes back from LexisSignUpTerms through
 * onActivityResult and sets termsStatus. Either date picker writes the chosen birth date into
 * hashMapDate, prevDate and pickerStatus. Flags in DralalixLib.applicationConfig's settings JSON
 * decide whether the birth-date field is shown, which picker style opens and whether dates under
 * 18 years old are refused.
 */
package com.dralalix.sureifylib.auth.lexisnexus.createAccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.Splash;
import com.dralalix.sureifylib.auth.lexisnexus.otp.LexisTwoFactorVerificationActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.datepicker.SpinnerDatePickerDialogBuilder;
import com.dralalix.sureifylib.datepicker.WeekDayValidator;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, focus changes, keyboard actions and both picker dialogs,
 * and as the callback target for the view model. Every handler switches on the view id or reads
 * shared fields, so those fields must be set in initViews before any event can arrive.
 */
public class LexisCreateAccount extends DralalixFragment implements View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, LexisCreateAccountViewModel.LexisData, ErrorCallback,
        DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {
    View rootView;
    private TextView mCreateAccountDesc, mEmailLabel, mPasswordLabel, mFirstnameLabel, lastnameLabel, mPhoneNumberLabel, dobLabel;
    private TextView mCreateAccount, mInvalidLabel, mPasswordHint, mCreateAccountLabel, mAgree;
    private TextView mShowPassword;
    private ImageView mCloseMessage, mStatusIcon, mStatusIconEmail, mNext, mCheckLicense, mNextIcon;
    private LinearLayout mCreateAccountLayout, mTermsLayout, mcheckLicenseLayout;
    private SharedPreferences personal_info;
    private EditText mEmail, mPassword, mNameEt, mLastnameEt, mMobileEt, dobET;
    private Animation slidedown, slideup;
    private RelativeLayout mInvalidDetailsLayout, mRoundedCheckLayout, dobLayout;
    private HTTPMethods httpMethod;
    private JSONObject signUpHashMap;
    private Activity mActivity;
    private Context mContext;
    boolean loginStatus = false;
    private HashMap<String, String> loginHashMap;
    boolean licenseValue = false;
    boolean validationStatus = false;
    boolean passwordStatus = false;
    boolean termsStatus = false;
    /**
     * Set each time the Material picker opens. dobMonth holds a 1-based month, unlike the 0-based
     * month the picker receives.
     */
    private int dobDay, dobYear, dobMonth;
    private LexisCreateAccountViewModel lexisCreateAccountViewModel;
    /**
     * The birth date that is sent on sign-up, as two-digit month, two-digit day and four-digit
     * year joined by slashes. It starts empty and becomes null when a picked date is refused.
     * validateData treats null or blank as missing when the birth-date field is enabled.
     */
    private String hashMapDate = "";
    private int stateIndex;
    /**
     * Display format for the birth-date field. It is only created when the birth-date field is
     * enabled, and that is also the only case in which the date handlers can be reached.
     */
    private SimpleDateFormat simpleDateFormat;
    private String mFormattedDate;
    /**
     * Turns true once a date has been confirmed in either picker. From then on, reopening the
     * picker starts at prevDate instead of today.
     */
    boolean pickerStatus = false;
    /**
     * prevDate is the last accepted birth date at midnight. defaultDate is worked out on each tap
     * of the field and only feeds the picker's starting year, month and day.
     */
    private Date prevDate, defaultDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_lexus_createaccount, container, false);
        mContext = getActivity();
        SharedPref.init(mContext);
        // initViews needs rootView and fills every widget field. The view model is built
        // afterwards, so no callback can reach a field that is still null.
        initViews();
        initObjs();
        return rootView;
    }

    private void initObjs() {
        // The fragment goes in as both the first and the last argument. Through its LexisData and
        // ErrorCallback interfaces the view model reports success or failure back to this class.
        lexisCreateAccountViewModel = new LexisCreateAccountViewModel(this,
                mContext, this);
    }


    private void initViews() {
        mActivity = getActivity();
        DataController dataController = new DataController(mActivity);
        dataController.saveEvent("viewed_create_account", "Signup: Create account");

        httpMethod = new HTTPMethods(mActivity);
        signUpHashMap = new JSONObject();

        // The toolbar is looked up in the host activity, not in rootView. The activity's layout
        // therefore has to contain loginToolbar with toolbarCancel inside it.
        AppBarLayout mToolbar = mActivity.findViewById(R.id.loginToolbar);
        final TextView mToolbarCancel = mToolbar.findViewById(R.id.toolbarCancel);
        TextView mToolbarHelp = mToolbar.findViewById(R.id.toolbarHelp);

        mToolbarCancel.setVisibility(View.VISIBLE);
        mToolbarCancel.setText(getString(R.string.cancel));

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        mCreateAccountDesc = rootView.findViewById(R.id.createAccountDesc);
        mCreateAccountDesc.setTypeface(fontUtils.getAppRegularFont());
        mCreateAccount = rootView.findViewById(R.id.createAccount);
        mCreateAccount.setTypeface(fontUtils.getAppBoldFont());

        // From API 28 the view can be marked as a heading directly. Older versions get the heading
        // wording appended to the content description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mCreateAccount.setAccessibilityHeading(true);
        } else {
            mCreateAccount.setContentDescription(mCreateAccount.getText().toString() + getString(R.string.heading_content_description));
        }

        mEmailLabel = rootView.findViewById(R.id.emailLabel);
        mEmailLabel.setTypeface(fontUtils.getAppRegularFont());
        mPasswordLabel = rootView.findViewById(R.id.passwordLabel);
        mPasswordLabel.setTypeface(fontUtils.getAppRegularFont());
        mFirstnameLabel = rootView.findViewById(R.id.nameLabel);
        mFirstnameLabel.setTypeface(fontUtils.getAppRegularFont());
        mPhoneNumberLabel = rootView.findViewById(R.id.phoneNumberLabel);
        mPhoneNumberLabel.setTypeface(fontUtils.getAppRegularFont());
        lastnameLabel = rootView.findViewById(R.id.lastnameLabel);
        lastnameLabel.setTypeface(fontUtils.getAppRegularFont());
        mNameEt = rootView.findViewById(R.id.firstname);
        mNameEt.setTypeface(fontUtils.getAppRegularFont());
        mMobileEt = rootView.findViewById(R.id.mobileEt);
        mMobileEt.setTypeface(fontUtils.getAppRegularFont());
        mLastnameEt = rootView.findViewById(R.id.lastname);
        mLastnameEt.setTypeface(fontUtils.getAppRegularFont());
        dobLayout = rootView.findViewById(R.id.dobLayout);
        dobLabel = rootView.findViewById(R.id.dobLabel);
        dobLabel.setTypeface(fontUtils.getAppRegularFont());
        dobET = rootView.findViewById(R.id.dobEt);
        dobET.setTypeface(fontUtils.getAppRegularFont());

        // The settings value must equal "1", ignoring case, to turn the field on. A missing key
        // falls back to "0", which hides both the label and the layout in the else branch.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().
                optString("enable_signup_DOB", "0").equalsIgnoreCase("1")) {
            // The field only takes dates through a picker, so the soft keyboard is kept from
            // opening for it.
            Utils.disableSoftInputFromAppearing(dobET);
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            // Adding zero years leaves cal at the current moment. Taps before any accepted pick
            // therefore open the picker on today.
            cal.add(Calendar.YEAR, 0);
            Date dt = cal.getTime();
            String formattedDate = new SimpleDateFormat("MMMM dd, yyyy").format(dt);

            dobET.setCursorVisible(false);
            dobET.setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, activity,
                    R.color.greyLightMedium));
            dobET.setFocusable(true);
            // The field can take focus but not by touch. A tap therefore fires the click listener
            // below straight away instead of only moving focus into the field.
            dobET.setFocusableInTouchMode(false);
            simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            dobET.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reopen on the last accepted date when there is one, otherwise on today.
                    if (pickerStatus) {
                        if (prevDate != null) {
                            defaultDate = prevDate;
                        } else {
                            defaultDate = cal.getTime();
                        }
                    } else {
                        defaultDate = cal.getTime();
                    }
                    // The month is read as 1-based text such as "03", and the calls below subtract
                    // one because Calendar and both pickers use 0-based months. "03" becomes 2.
                    String month = (String) DateFormat.format("MM", defaultDate);
                    String year = (String) DateFormat.format("yyyy", defaultDate);
                    String day = (String) DateFormat.format("dd", defaultDate);
                    // A settings value of "1" selects the library's spinner dialog. Anything else,
                    // including a missing key, selects the Material calendar picker.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().
                            optString("enable_date_picker", "0").equalsIgnoreCase("1")) {
                        showDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), R.style.DatePickerSpinner);
                    } else {
                        showMaterialDatePicker(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));

                    }
                }
            });
        } else {
            dobLabel.setVisibility(View.GONE);
            dobLayout.setVisibility(View.GONE);
        }
        // The 14-character limit fits one fully masked ten-digit number: "(555) 123-4567" is
        // exactly 14 characters long.
        mMobileEt.setInputType(InputType.TYPE_CLASS_PHONE);
        int maxLength = 14;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        mMobileEt.setFilters(fArray);
        mMobileEt.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            private boolean backspacingFlag = false;
            private boolean editedFlag = false;
            private int cursorComplement;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Measured from the end of the text so the cursor can be put back the same
                // distance from the end once the mask changes the length. When typing at the end
                // the value is 0 and the cursor stays at the end.
                cursorComplement = s.length() - mMobileEt.getSelectionStart();
                // We check soon to see if charSequences are being erased.
                backspacingFlag = count > after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // What matters are the phone digits beneath the mask, so we strip
                // everything and only keep the digits.
                String phone = string.replaceAll("[^\\d]", "");
                // Now we format it as we want.
                if (!editedFlag) {
                    // The mask is about to apply its own edit.
                    if (phone.length() >= 6 && !backspacingFlag) {
                        editedFlag = true;
                        // For example, digits 5551234 become "(555) 123-4". The setText call below
                        // runs afterTextChanged again, and editedFlag being true makes that nested
                        // call only reset the flag.
                        String formatedphone = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + '-'
                                + phone.substring(6);
                        mMobileEt.setText(formatedphone);
                        // Puts the cursor back at the length minus cursorComplement, so inserted
                        // mask characters do not throw it to a different digit.
                        mMobileEt.setSelection(mMobileEt.getText().length()
                                - cursorComplement);
                    } else if (phone.length() >= 3 && !backspacingFlag) {
                        editedFlag = true;
                        // With three to five digits only the area code is wrapped. "555" becomes
                        // "(555) " and "55512" becomes "(555) 12". Nothing is reformatted while
                        // deleting, so the user can backspace through the mask characters.
                        String formatedphone = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                        mMobileEt.setText(formatedphone);
                        mMobileEt.setSelection(mMobileEt.getText().length()
                                - cursorComplement);
                    }
                } else {
                    // If we are inside this method and editedFlag is true, this
                    // change was made by the mask itself, so just reset the flag.
                    editedFlag = false;
                }
            }
        });


        mRoundedCheckLayout = rootView.findViewById(R.id.roundedCheckLayout);
        // Tapping the rounded check area opens the terms screen with request code 1.
        // onActivityResult watches for that code to mark the terms as accepted.
        mRoundedCheckLayout.setOnClickListener(
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        DataController dataController = new DataController(mActivity.getApplicationContext());
                        dataController.saveEvent("viewed_terms");
                        Intent termsIntent = new Intent(mActivity, LexisSignUpTerms.class);
                        termsIntent.putExtra("groupid", "83005");
                        termsIntent.putExtra("placeAccept", true);
                        startActivityForResult(termsIntent, 1);
                        mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                });
        mInvalidLabel = rootView.findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = rootView.findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = rootView.findViewById(R.id.closeMessage);
        // Starts as a fixed English label and is replaced by the close_error_banner string
        // whenever showErrorbanner runs.
        mCloseMessage.setContentDescription("Close error banner");
        mShowPassword = rootView.findViewById(R.id.showPassword);
        mShowPassword.setTypeface(fontUtils.getAppRegularFont());
        mPasswordHint = rootView.findViewById(R.id.passwordHint);
        mPasswordHint.setTypeface(fontUtils.getAppRegularFont());

        SharedPreferences userDetails = mActivity.getSharedPreferences("user_details", 0);
        // Set in code, so this wording replaces any hint text from the layout.
        mPasswordHint.setText("Password must contain at least 8 characters, with a capital and lowercase letter, and at least one number and one symbol.");

        mTermsLayout = rootView.findViewById(R.id.termsLayout);
        mAgree = rootView.findViewById(R.id.agree);
        mAgree.setTypeface(fontUtils.getAppRegularFont());
        // Builds the agreement line from two spans: the fixed lead-in in the theme's dark grey,
        // followed by the configured agree text in the primary color. With no configured text,
        // only the lead-in is shown.
        Spannable contentText = new SpannableString("I agree to the ");
        contentText.setSpan(new ForegroundColorSpan(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, mActivity, R.color.greyDarkMedium)), 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable purposeText = new SpannableString(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("create_account_agree_text", ""));
        purposeText.setSpan(new ForegroundColorSpan(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary)), 0, purposeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgree.append(contentText);
        mAgree.append(purposeText);
        mCreateAccountLabel = rootView.findViewById(R.id.createAccountLabel);
        mCreateAccountLabel.setTypeface(fontUtils.getAppBoldFont());
        mCreateAccountLayout = rootView.findViewById(R.id.createAccountLayout);
        // Adds the button wording to the label so screen readers announce the whole layout as one
        // button.
        mCreateAccountLayout.setContentDescription(mCreateAccountLabel.getText().toString() + getString(R.string.button_content_description));
        mStatusIcon = rootView.findViewById(R.id.statusIcon);
        mStatusIconEmail = rootView.findViewById(R.id.statusIconEmail);

        personal_info = getActivity().getSharedPreferences("personal_info", 0);

        mEmail = rootView.findViewById(R.id.email);
        mEmail.setTypeface(fontUtils.getAppRegularFont());
        mPassword = rootView.findViewById(R.id.password);
        mPassword.setTypeface(fontUtils.getAppRegularFont());

        // Both checkbox layouts start with the "not checked" description. onActivityResult
        // rewrites them once the terms are accepted.
        mRoundedCheckLayout.setContentDescription(mAgree.getText().toString() + " checkbox is not checked");
        mcheckLicenseLayout = rootView.findViewById(R.id.checkLicenseLayout);
        mcheckLicenseLayout.setContentDescription(mAgree.getText().toString() + " checkbox is not checked");
        // Opens the same terms screen with the same request code 1 as the rounded check area, so
        // accepting from either place has the same effect.
        mcheckLicenseLayout.setOnClickListener(
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        DataController dataController = new DataController(mActivity.getApplicationContext());
                        dataController.saveEvent("viewed_terms");
                        Intent termsIntent = new Intent(mActivity, LexisSignUpTerms.class);
                        termsIntent.putExtra("placeAccept", true);
                        termsIntent.putExtra("groupid", "83005");
                        startActivityForResult(termsIntent, 1);
                        mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                }
        );
        // The checkbox image is built in code: 30 dp square, with a 12 dp right margin, centered
        // vertically. It is appended as the last child of the license layout.
        mCheckLicense = new ImageView(mActivity);
        LinearLayout.LayoutParams sizeParam = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30, mActivity), (int) Utils.convertDpToPixel(30, mActivity));
        sizeParam.rightMargin = (int) Utils.convertDpToPixel(12, mActivity);
        sizeParam.gravity = Gravity.CENTER_VERTICAL;
        mCheckLicense.setBackground(mActivity.getResources().getDrawable(R.drawable.checkbox_bg_grey246, mActivity.getTheme()));
        mCheckLicense.setImageResource(R.drawable.overview_checkbox);
        mCheckLicense.setLayoutParams(sizeParam);
        mCheckLicense.setFocusable(false);
        // Kept out of focus and accessibility, so the parent layout's content description is what
        // screen readers announce for the checkbox.
        mCheckLicense.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mcheckLicenseLayout.addView(mCheckLicense);


        // Only email and password get the focus listener. The five text fields get the
        // editor-action listener that walks focus through the form.
        mToolbarCancel.setOnClickListener(this);
        mEmail.setOnFocusChangeListener(this);
        mPassword.setOnFocusChangeListener(this);
        mPassword.setOnEditorActionListener(this);
        mEmail.setOnEditorActionListener(this);
        mNameEt.setOnEditorActionListener(this);
        mLastnameEt.setOnEditorActionListener(this);
        mMobileEt.setOnEditorActionListener(this);
        mCreateAccountLayout.setOnClickListener(this);
        mShowPassword.setOnClickListener(this);
        mCloseMessage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Create-account tap: records the tap, then sends the trimmed fields and the stored birth
        // date only when validateData passes. If validation fails, validateData has already shown
        // the matching banner.
        if (v.getId() == R.id.createAccountLayout) {
            DataController dataController = new DataController(getActivity());
            dataController.saveEvent("tapped_create_account");
            // Removes the mask characters so only digits remain. "(555) 123-4567" becomes
            // "5551234567".
            String mobile_no = mMobileEt.getText().toString().replace("(", "")
                    .replace(")", "")
                    .replace("-", "")
                    .replace(" ", "");
            // Any digit count other than ten is sent as an empty string, although validateData
            // already requires exactly ten.
            if (mobile_no.trim().length() != 10) {
                mobile_no = "";
            }
            if (validateData()) {
                lexisCreateAccountViewModel.LexisSignUp(mNameEt.getText().toString().trim(),
                        mLastnameEt.getText().toString().trim(),
                        mEmail.getText().toString().trim(),
                        mPassword.getText().toString().trim().trim(),
                        mobile_no.trim(),
                        hashMapDate,
                        this);
            }
        } else if (v.getId() == R.id.closeMessage) {
            // Slides the banner up and hides it at once when the user closes it.
            mInvalidDetailsLayout.startAnimation(slideup);
            mInvalidDetailsLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.showPassword) {
            DataController dataController = new DataController(mContext.getApplicationContext());
            dataController.saveEvent("tapped_show_password");
            // The label's exact English text holds the toggle state. A null transformation shows
            // the password as plain text, and a new PasswordTransformationMethod masks it again.
            if (mShowPassword.getText().toString().equals("Show password")) {
                mShowPassword.setText("Hide password");
                mPassword.setTransformationMethod(null);
            } else if (mShowPassword.getText().toString().equals("Hide password")) {
                mShowPassword.setText("Show password");
                mPassword.setTransformationMethod(new PasswordTransformationMethod());
            }
            // Updates the description and announces the new label, so screen-reader users hear
            // which state is now active.
            mShowPassword.setContentDescription(mShowPassword.getText().toString() + ", " + " button");
            mShowPassword.announceForAccessibility(mShowPassword.getText().toString() + " " + " button");
        } else if (v.getId() == R.id.roundedCheckLayout) {
        } else if (v.getId() == R.id.toolbarCancel) {
            DataController dataController = new DataController(mContext.getApplicationContext());
            dataController.saveEvent("cancelled_sign_up");
            // Finishes this activity and starts Splash with CLEAR_TOP, returning to an existing
            // Splash instance in the task if there is one.
            Intent backToLogin = new Intent(mActivity, Splash.class);
            backToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.finish();
            startActivity(backToLogin);
        }
    }


    /**
     * Returns true only when every rule holds. Otherwise it shows one banner for the first failing
     * field and returns false. It is also called from onEditorAction, so a banner can appear
     * before the user taps create.
     */
    private boolean validateData() {
        updateErrorStates();
        String mobile_no = mMobileEt.getText().toString().replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "");
        boolean dobStatus;
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().
                optString("enable_signup_DOB", "0").equalsIgnoreCase("1")) {
            // When the birth-date field is enabled, a null or blank hashMapDate counts as missing.
            // Both pickers set it to null after refusing an under-18 date.
            dobStatus = hashMapDate != null && !hashMapDate.trim().isEmpty();
        } else {
            dobStatus = true;
        }
        // Terms acceptance, non-blank names, exactly ten phone digits, a valid email, a password
        // that matches the pattern and is at least eight characters after trimming, and a birth
        // date when required must all hold together.
        if ((mEmail != null && mPassword != null && mNameEt != null && mLastnameEt != null && termsStatus)
                && !mNameEt.getText().toString().trim().isEmpty()
                && !mLastnameEt.getText().toString().trim().isEmpty()
                && (mobile_no.trim().length() == 10)
                && Utils.isValidEmail(mEmail.getText().toString().trim())
                && checkPasswordStatus(mPassword.getText().toString())
                && mPassword.getText().toString().trim().length() >= 8
                && dobStatus) {
            return true;
        }
        // The banner order is fixed: first name, last name, mobile, birth date, email, password,
        // terms. Only the first failure is reported, so fixing it can uncover the next one.
        if (mNameEt != null && mNameEt.getText().toString().trim().isEmpty()) {
            showErrorbanner("" + getString(R.string.please_enter_valid_firstname));
        } else if (mLastnameEt != null && mLastnameEt.getText().toString().trim().isEmpty()) {
            showErrorbanner(getString(R.string.please_enter_valid_lastname));

        } else if (mMobileEt != null && mMobileEt.getText().toString().isEmpty() || (mobile_no.trim().length() != 10)) {
            showErrorbanner(getString(R.string.please_enter_valid_mobile_number));

        } else if (!dobStatus) {
            showErrorbanner(getString(R.string.please_enter_valid_dob));

        } else if (mEmail != null && !Utils.isValidEmail(mEmail.getText().toString().trim())) {
            showErrorbanner(getString(R.string.please_enter_valid_email));

        } else if (mPassword != null && (!checkPasswordStatus(mPassword.getText().toString().trim()) || (mPassword.getText().toString().trim().length() < 8))) {
            showErrorbanner(getString(R.string.please_enter_valid_password));

        } else if (!termsStatus) {
            showErrorbanner("Agree for terms to continue.");
        }
        return false;
    }

    /**
     * Reads a password pattern from the "user_details" preferences under "passwordRegularx". If
     * none is stored, or it is empty, the default below is used. An empty password fails before
     * any matching.
     */
    private boolean checkPasswordStatus(String password) {
        SharedPreferences userDetails = getActivity().getSharedPreferences("user_details", 0);
        Pattern mPattern = null;
        if (userDetails.getString("passwordRegularx", "") != null && !userDetails.getString("passwordRegularx", "").equals(""))
            mPattern = Pattern.compile(userDetails.getString("passwordRegularx", ""));
        else {
            // The default needs at least one digit, one lowercase letter, one uppercase letter and
            // one symbol from the listed set, with 6 to 16 characters in total. validateData
            // separately requires at least 8.
            mPattern = Pattern.compile("^(?=.*?[0-9])(?=.*?[a-z])(?=.*?[A-Z])(?=.*?[#?!@$%^&_();:'<>~*+=|{}`.,]).{6,16}$");
        }
        // matches() tests the whole string, so a pattern without anchors still has to cover the
        // entire password.
        Matcher mMatcher = mPattern.matcher(password);
        if (password.isEmpty())
            return false;
        else if (mMatcher.matches())
            return true;
        else
            return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // The accessibility focus event is sent before the result is checked, so focus goes
            // back to the checkbox even when the terms screen is cancelled.
            UIUtils.sendCustomAccessibilityEvent(mRoundedCheckLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED, mRoundedCheckLayout.getContentDescription().toString());
            // Only an OK result whose acceptTerms extra is true counts. The short-circuit means
            // the extra is read only after RESULT_OK has matched.
            if (resultCode == Activity.RESULT_OK && (data.getBooleanExtra("acceptTerms", false))) {
                mCheckLicense.setImageResource(R.drawable.overview_checked);
                mCheckLicense.setBackgroundResource(R.drawable.check_layout_bg);
                // termsStatus is only assigned here, and only ever to true. Nothing in this class
                // sets it back to false.
                termsStatus = true;
                mCheckLicense.setContentDescription(mAgree.getText().toString() + " checkbox is checked");
                mRoundedCheckLayout.setContentDescription(mAgree.getText().toString() + " checkbox is checked");
                mcheckLicenseLayout.setContentDescription(mAgree.getText().toString() + " checkbox is checked");
                mRoundedCheckLayout.setBackgroundResource(R.drawable.login_edittext_blue_bg);
                mCheckLicense.announceForAccessibility(mAgree.getText().toString() + " checkbox is checked");
            }
        }
    }

    /**
     * On focus, a field gets the blue background and its cursor moves to the end of the text. On
     * blur, the plain background comes back. When the password field gains focus, its status icon
     * is also hidden.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.email) {

        } else if (v.getId() == R.id.firstname) {
            if (hasFocus) {
                mNameEt.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, getActivity().getTheme()));
                mNameEt.setSelection(mNameEt.getText().toString().length());
            } else {
                mNameEt.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getActivity().getTheme()));
            }
        } else if (v.getId() == R.id.lastname) {
            if (hasFocus) {
                mLastnameEt.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, getActivity().getTheme()));
                mLastnameEt.setSelection(mLastnameEt.getText().toString().length());
            } else {
                mLastnameEt.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getActivity().getTheme()));
            }
        } else if (v.getId() == R.id.mobileEt) {
            if (hasFocus) {
                mMobileEt.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, getActivity().getTheme()));
                mMobileEt.setSelection(mMobileEt.getText().toString().length());
            } else {
                mMobileEt.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getActivity().getTheme()));
            }
        } else if (v.getId() == R.id.password) {
            if (hasFocus) {
                mPassword.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, getActivity().getTheme()));
                mPassword.setSelection(mPassword.getText().toString().length());
                mStatusIcon.setVisibility(View.GONE);
            } else {
                mPassword.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getActivity().getTheme()));

            }
        }
    }

    /**
     * Keyboard Next moves focus through a fixed chain: first name, last name, mobile, email,
     * password. Done on the password field closes the keyboard. Returning true consumes the
     * action, so the system's own focus search does not run as well.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.password) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                View view = mActivity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using the window token of whichever view currently
                    // has focus. If nothing is focused, the keyboard is left alone.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return true;
            }
        } else if (v.getId() == R.id.email) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // Once all four text fields are filled, leaving one with Next runs full validation
                // early, which can show a banner before the user taps create.
                if (!mPassword.getText().toString().trim().isEmpty() && !mEmail.getText().toString().trim().isEmpty() && !mNameEt.getText().toString().trim().isEmpty() && !mLastnameEt.getText().toString().trim().isEmpty()) {
                    validateData();
                }
                mPassword.requestFocus();
                return true;
            }
        } else if (v.getId() == R.id.mobileEt) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (!mPassword.getText().toString().isEmpty() && !mEmail.getText().toString().trim().isEmpty() && !mNameEt.getText().toString().isEmpty() && !mLastnameEt.getText().toString().isEmpty()) {
                    validateData();
                }
                mEmail.requestFocus();
                return true;
            }
        } else if (v.getId() == R.id.firstname) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (!mPassword.getText().toString().trim().isEmpty() && !mEmail.getText().toString().trim().isEmpty() && !mNameEt.getText().toString().trim().isEmpty() && !mLastnameEt.getText().toString().trim().isEmpty()) {
                    validateData();
                }
                mLastnameEt.requestFocus();
                return true;
            }
        } else if (v.getId() == R.id.lastname) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (!mPassword.getText().toString().trim().isEmpty() && !mLastnameEt.getText().toString().trim().isEmpty() && !mEmail.getText().toString().trim().isEmpty() && !mNameEt.getText().toString().trim().isEmpty()) {
                    validateData();
                }
                mMobileEt.requestFocus();
                return true;
            }

        }
        // Actions not handled above return false, so the system applies its default behaviour to
        // them.
        return false;
    }


    /**
     * Success path: the message argument is stored under "lexis_unique_id" in SharedPref. The
     * verification screen is then opened with the trimmed email and the resultData and user_data
     * strings passed through unchanged.
     */
    @Override
    public void lexisData(String status, String message, String question, String resultData, String user_data) {
        SharedPref.write("lexis_unique_id", message);
        startActivity(new Intent(mContext, LexisTwoFactorVerificationActivity.class)
                .putExtra("email", mEmail.getText().toString().trim()).putExtra("resultData", resultData)
                .putExtra("user_data", user_data));
    }

    @Override
    public void onError(final String errorMessage, int errorCode) {
        // The view model calls back from Volley's network thread; the banner is shown on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorbanner(errorMessage);
            }
        });
    }

    /**
     * Wrapped in runOnUiThread so the banner can be shown from any thread. The announcement reads
     * the banner text aloud for screen-reader users.
     */
    private void showErrorbanner(String errorMessage) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidLabel.setText(errorMessage);
                mCloseMessage.setContentDescription(getString(R.string.close_error_banner));
                mInvalidDetailsLayout.setContentDescription(mInvalidLabel.getText().toString());
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                // The Handler is created inside the UI-thread runnable, so it binds to the main
                // looper and the hide step also runs on the UI thread. After 3000 ms the banner
                // slides away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With accessibility services on, the banner stays visible until the close
                        // button is used, giving screen-reader users time to reach it.
                        if (!Utils.isAccessibiltyEnabled(getActivity())) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
            }
        });

    }

    /**
     * Opens the library's spinner date dialog on the given 0-based date. Today is the latest date
     * that can be chosen, and results come back to onDateSet and onCancelled.
     */
    void showDate(int year, int month, int day, int spinnerTheme) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback(this)
                .onCancel(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, month, day)
                .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .build();
        // The buttons are looked up only after show(), because an AlertDialog's buttons exist only
        // once the dialog is shown. The null checks cover a dialog that has no such button.
        dialog.show();

        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if (okBtn != null) {
            okBtn.setTypeface(fontUtils.getAppBoldFont());
            okBtn.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
            okBtn.setAllCaps(false);
        }

        Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (cancelBtn != null) {
            cancelBtn.setTypeface(fontUtils.getAppBoldFont());
            cancelBtn.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
            cancelBtn.setAllCaps(false);
        }
    }

    private void showMaterialDatePicker(int year, int month, int day) {
        Calendar cal1 = Calendar.getInstance();
        dobDay = day;
        // Stored with a 1-based month. For example, month 2 from the caller is kept as 3.
        dobMonth = month + 1;
        dobYear = year;
        cal1.setTime(new Date());
        cal1.add(Calendar.YEAR, 0);
        Date dt1 = cal1.getTime();
        // Today's date in month/day/year form.
        mFormattedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(dt1);
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        CalendarConstraints.Builder constraintsBuilder =
                new CalendarConstraints.Builder();
        Calendar calendar = GregorianCalendar.getInstance();
        // Sets the starting date in local time while keeping the current time of day.
        calendar.set(year, month, day);
        // The calendar view ends at the current moment, so the picker does not open on months in
        // the future.
        constraintsBuilder.setEnd(Calendar.getInstance().getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.ENGLISH);
        long first = 0;
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Formats the local time as text and parses that text back as UTC. The local calendar
            // date therefore becomes a UTC instant, which is the form the Material picker uses for
            // its selection.
            Date mDate = sdf.parse(convertDate(String.valueOf(calendar.getTimeInMillis()), "dd/MM/yyyy hh:mm:ss"));
            sdf.setTimeZone(TimeZone.getDefault());
            // If parsing fails, first stays 0 and the picker opens at the epoch instead of the
            // requested date.
            first = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        builder.setSelection(first);
        constraintsBuilder.setValidator(new WeekDayValidator(0, Calendar.getInstance().getTimeInMillis()));
        try {
            builder.setCalendarConstraints(constraintsBuilder.build());
            MaterialDatePicker<Long> picker = builder.build();
            picker.show(getFragmentManager(), picker.toString());
            picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    // The selection is read in UTC so the year, month and day match the day the
                    // user tapped, whatever the device's time zone.
                    Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    startCal.setTimeInMillis(selection);
                    int selectedYear = startCal.get(Calendar.YEAR);
                    int selectedMonth = startCal.get(Calendar.MONTH);
                    int selectedDay = startCal.get(Calendar.DAY_OF_MONTH);
                    pickerStatus = true;
                    Calendar dobDate = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                    Calendar cal = new GregorianCalendar();
                    // The cutoff is now minus 18 years. A birth date after the cutoff means the
                    // person is younger than 18, so a date picked 17 years ago is refused and one
                    // picked 20 years ago is accepted.
                    cal.add(Calendar.YEAR, -18);
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_datepicker_retrict_to_18years", "0").equalsIgnoreCase("1")) {
                        if (cal.before(dobDate)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                            builder.setMessage(R.string.please_enter_date_of_birth_less_than_18);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            // Clearing the field and setting hashMapDate to null makes
                            // validateData report a missing birth date until a valid date is
                            // chosen.
                            dobET.setText("");
                            hashMapDate = null;
                        } else {
                            dobET.setText(simpleDateFormat.format(dobDate.getTime()));
                            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            SimpleDateFormat goalFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                            try {
                                // Formats the date for display, parses it back and re-formats it
                                // as year-month-day. This gives prevDate the chosen day at
                                // midnight, which is then turned into the slash-separated string
                                // that is sent.
                                Date date = goalFormat.parse(simpleDateFormat.format(dobDate.getTime()));
                                String sendDate = inFormat.format(date);
                                prevDate = inFormat.parse(sendDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            hashMapDate = outFormat.format(prevDate);
                        }
                    } else {
                        dobET.setText(simpleDateFormat.format(dobDate.getTime()));
                        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        SimpleDateFormat goalFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                        try {
                            Date date = goalFormat.parse(simpleDateFormat.format(dobDate.getTime()));
                            String sendDate = inFormat.format(date);
                            prevDate = inFormat.parse(sendDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        hashMapDate = outFormat.format(prevDate);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Takes epoch milliseconds as a decimal string and formats them with Android's DateFormat in
     * the device's default time zone. Text that is not a number throws NumberFormatException.
     */
    public static String convertDate(String date, String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(date)).toString();
    }

    /**
     * Spinner-dialog result, with a 0-based month. It follows the same 18-year cutoff and date
     * conversion as the Material picker path, but reports a refusal in the sliding banner instead
     * of an alert dialog.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        pickerStatus = true;
        Calendar dobDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.YEAR, -18);
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_datepicker_retrict_to_18years", "0").equalsIgnoreCase("1")) {
            if (cal.before(dobDate)) {
                mInvalidLabel.setText(getString(R.string.please_enter_date_of_birth_less_than_18));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                // Hides the refusal banner after 3500 ms unless accessibility services are on.
                // INVISIBLE keeps the banner's space in the layout, whereas showErrorbanner uses
                // GONE.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isAccessibiltyEnabled(activity)) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3500);
                dobET.setText("");
                hashMapDate = null;
            } else {
                dobET.setText(simpleDateFormat.format(dobDate.getTime()));
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                SimpleDateFormat goalFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                try {
                    Date date = goalFormat.parse(simpleDateFormat.format(dobDate.getTime()));
                    String sendDate = inFormat.format(date);
                    prevDate = inFormat.parse(sendDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // prevDate midnight is turned into the month/day/year string that onClick passes
                // on.
                hashMapDate = outFormat.format(prevDate);
            }
        } else {
            dobET.setText(simpleDateFormat.format(dobDate.getTime()));
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            SimpleDateFormat goalFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            try {
                Date date = goalFormat.parse(simpleDateFormat.format(dobDate.getTime()));
                String sendDate = inFormat.format(date);
                prevDate = inFormat.parse(sendDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            hashMapDate = outFormat.format(prevDate);
        }
    }

    /**
     * Cancelling the spinner dialog leaves the field, hashMapDate and prevDate exactly as they
     * were.
     */
    @Override
    public void onCancelled(DatePicker view) {

    }

    private void updateErrorStates() {
    }
}
