package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.DatePicker;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/**
 * Edit screen for one beneficiary. Form rows are built from formData, and the widget arrays below
 * share one index, the element's position in formData.getFormElements(). Every array must
 * therefore hold at least as many slots as there are form elements.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {
    Activity mActivity;

    TextView[] textLabel;
    EditText[] inputEditText;
    private ImageView[] arrowDown;
    private TextView[] dialogSelectorHint;
    TextView answerHint;
    RelativeLayout[] dialogLayout;
    TextView mGenderAnswer;
    CheckBox[] checkbox;
    private Switch[] switchNew;
    ImageView[] imageview;
    private Context mContext;
    ArrayList<AsyncTask> mAsyncTasks;
    private SharedPreferences offlineDetails;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    private String IDFORMPREF = "personal_info_form";
    private String genderValue = "";
    private String ben_type = "";
    private String ben_sub_type = "";
    private String beneficiary_new_type = "";
    private PrimaryBeneficiaryDTO.Item_______ formData;
    private String taxText = "";
    private String SSNText = "";

    /**
     * Builds a labelled text row. The hint argument is not applied here, and the down arrow shows
     * only when type equals "calender", ignoring case.
     */
    private View addInputLayout(String labelName, String hint, int inputType, String type) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        layout.requestLayout();
        textLabel[inputType] = layout.findViewById(R.id.textLabel);
        textLabel[inputType].getLayoutParams();
        textLabel[inputType].setText(labelName);
        textLabel[inputType].setTypeface(fontUtils.getAppRegularFont());

        arrowDown[inputType] = layout.findViewById(R.id.arrowDown);

        if (type.equalsIgnoreCase("calender")) {
            arrowDown[inputType].setVisibility(View.VISIBLE);
        } else {
            arrowDown[inputType].setVisibility(View.GONE);
        }
        inputEditText[inputType] = layout.findViewById(R.id.inputEditText);
        inputEditText[inputType].getLayoutParams();
        inputEditText[inputType].setTypeface(fontUtils.getAppRegularFont());
        // The content description is taken once, from the text at build time, so it does not
        // follow later typing.
        inputEditText[inputType].setContentDescription(inputEditText[inputType].getText().toString());

        return layout;
    }

    /**
     * Builds a checkbox row. The info argument and its description must be non-null. An empty
     * description hides the info icon.
     */
    private View addCheckboxLayout(String labelName, String hint, int inputType, PrimaryBeneficiaryDTO.InfoText info) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.checkbox_layout_new, null);
        layout.requestLayout();
        checkbox[inputType] = layout.findViewById(R.id.checkbox);
        imageview[inputType] = layout.findViewById(R.id.personInfoImageview);
        checkbox[inputType].getLayoutParams();
        checkbox[inputType].setText(labelName);
        checkbox[inputType].setTypeface(fontUtils.getAppRegularFont());
        if (info.getDescription().isEmpty())
        {
            imageview[inputType].setVisibility(View.GONE);
        }
        checkbox[inputType].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Produces event names such as "turned_on_<ben_type in lower case>_<checkbox
                    // label>".
                    new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_on_" + ben_type.toLowerCase() + "_" + buttonView.getText().toString());
                } else {
                    new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_off_" + ben_type.toLowerCase() + "_" + buttonView.getText().toString());
                }
            }
        });
        imageview[inputType].setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showSubHeaderDialog(info, labelName);
            }
        });
        return layout;
    }

    /**
     * The switch layout reuses the id R.id.checkbox, but the view found there is cast to a Switch.
     */
    private View addSwitchLayout(String labelName, String hint, int inputType, PrimaryBeneficiaryDTO.InfoText info) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.switch_layout_new, null);
        layout.requestLayout();
        switchNew[inputType] = layout.findViewById(R.id.checkbox);
        imageview[inputType] = layout.findViewById(R.id.personInfoImageview);
        switchNew[inputType].getLayoutParams();
        switchNew[inputType].setText(labelName);
        switchNew[inputType].setTypeface(fontUtils.getAppRegularFont());
        if (info.getDescription().isEmpty())
        {
            imageview[inputType].setVisibility(View.GONE);
        }
        switchNew[inputType].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // For trusts the event uses the sub type, lower-cased and with underscores
                    // replaced by spaces. For example, "LIVING_TRUST" gives "turned_on_living
                    // trust_irrevocable_status".
                    if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                        new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_on_" + ben_sub_type.toLowerCase().replaceAll("_"," ") + "_irrevocable_status");
                    } else {
                        new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_on_" + ben_type.toLowerCase() + "_irrevocable_status");
                    }

                } else {
                    if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                        new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_off_" + ben_sub_type.toLowerCase().replaceAll("_"," ") + "_irrevocable_status");
                    } else {
                        new DataController(EditBenefeciariesHomeActivity.this).saveEvent("turned_off_" + ben_type.toLowerCase() + "_irrevocable_status");
                    }

                }
            }
        });
        imageview[inputType].setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showSubHeaderDialog(info, labelName);
            }
        });
        return layout;
    }

    /**
     * Full-screen info popup. It cannot be cancelled with back or an outside touch, so the close
     * icon is the only way out.
     */
    private void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText info, String labelName) {
        Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView titleText = dialog.findViewById(R.id.title_tv);
        TextView bodyText = dialog.findViewById(R.id.body_tv);
        ImageView closeText = dialog.findViewById(R.id.img_close);
        closeText.setContentDescription(getString(R.string.close));
        titleText.setText(info.getTitle());
        bodyText.setText(info.getDescription());
        titleText.setTypeface(fontUtils.getAppBoldFont());
        bodyText.setTypeface(fontUtils.getAppRegularFont());

        closeText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // While offline the popup stays open and only a toast is shown, so the close event
                // is logged only when a connection exists.
                if (Utils.isConnected(mContext)) {
                    new DataController(mContext).saveEvent("closed_" + labelName.toLowerCase() + "_info_popup");
                    dialog.dismiss();
                }else{
                    Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds a dropdown row. Both formData and the element at inputType must already exist.
     */
    private View addQALayout(String labelName, String hint, int inputType) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        layout.requestLayout();
        textLabel[inputType] = layout.findViewById(R.id.question);
        textLabel[inputType].getLayoutParams();
        textLabel[inputType].setText(labelName);
        textLabel[inputType].setTypeface(fontUtils.getAppRegularFont());
        dialogSelectorHint[inputType] = layout.findViewById(R.id.pickerHint);
        dialogSelectorHint[inputType].setHint(hint);
        dialogSelectorHint[inputType].setTypeface(fontUtils.getAppRegularFont());
        dialogSelectorHint[inputType].setContentDescription(hint + "\n" + " button");
        inputEditText[inputType] = layout.findViewById(R.id.otherOption);
        inputEditText[inputType].getLayoutParams();
        inputEditText[inputType].setTypeface(fontUtils.getAppRegularFont());
        // Focusable but not in touch mode, so a tap goes to the row's click handler instead of
        // opening the keyboard.
        inputEditText[inputType].setFocusable(true);
        inputEditText[inputType].setFocusableInTouchMode(false);
        // mGenderAnswer is overwritten for every dropdown row. It is read straight away by
        // genderOnClick, so each listener keeps its own row's hint view.
        mGenderAnswer = dialogSelectorHint[inputType];
        dialogLayout[inputType] = layout.findViewById(R.id.dialogBox);

        // getDropdown_Values wins whenever it is non-null, and getDropdownValues is only the
        // fallback.
        if (formData.getFormElements().get(inputType).getDropdown_Values() != null) {
            layout = genderOnClick(layout, formData.getFormElements().get(inputType).getDropdown_Values(), answerHint, inputType, formData.getFormElements().get(inputType).getPlaceholder());
        } else {
            layout = genderOnClick(layout, formData.getFormElements().get(inputType).getDropdownValues(), answerHint, inputType, formData.getFormElements().get(inputType).getPlaceholder());
        }
        return layout;
    }

    private View addStateLayout(String labelName, String hint, int inputType) {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        layout.requestLayout();
        textLabel[inputType] = layout.findViewById(R.id.question);
        textLabel[inputType].getLayoutParams();
        textLabel[inputType].setText(labelName);
        textLabel[inputType].setTypeface(fontUtils.getAppRegularFont());
        textLabel[inputType].setFocusable(false);
        // The label is hidden from accessibility, so only the hint is announced.
        textLabel[inputType].setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TextView pickerHint = layout.findViewById(R.id.pickerHint);
        pickerHint.setHint(hint);
        pickerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[inputType] = layout.findViewById(R.id.otherOption);
        inputEditText[inputType].getLayoutParams();
        inputEditText[inputType].setTypeface(fontUtils.getAppRegularFont());

        for (int i = 0; i < formData.getFormElements().size(); i++) {
        }

        return layout;
    }

    /**
     * The listener goes on the whole row view, and the same view is returned.
     */
    private View statesOnClick(View view, final List<PrimaryBeneficiaryDTO.DropdownValue> States, final TextView answerHint, final int inputType) {
        view.setOnClickListener(new OptionsClickListener(States, this.answerHint, inputType));
        return view;
    }

    private View genderOnClick(View view, final List<PrimaryBeneficiaryDTO.DropdownValue_> questionOption, final TextView answerHint, final int inputType, String title) {
        view.setOnClickListener(new GenderClickListener(questionOption, mGenderAnswer, inputType, title));
        return view;
    }

    /**
     * Receives the loaded beneficiary data. If no cached profile exists and the device is offline,
     * init() is never reached and the form is not built.
     */
    @Override
    public void beneficiaryDetails(PrimaryBeneficiaryDTO mPrimaryBeneficiaryDTO) {
        primaryBeneficiaryDTO = mPrimaryBeneficiaryDTO;
        offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
        if (!offlineDetails.contains("profile")) {
            if (Utils.isConnected(getApplicationContext().getApplicationContext())) {
                // The task is kept in mAsyncTasks so its lifetime can be tracked alongside the
                // activity.
                mAsyncTasks.add(new EditBenefeciariesHomeActivity.UserDetails().execute(Config.ACCOUNT_URL));
            }
        } else {
            try {
                init();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the options for one dropdown row. A null option list shows no dialog at all.
     */
    private void dropdownData(String title, final List<PrimaryBeneficiaryDTO.DropdownValue_> questionOption, final int position, final TextView answerHint) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(title);
        List<String> optionsName = new ArrayList<>();
        // Keys and display names are filled in the same loop, so index i refers to the same option
        // in both arrays.
        List<String> optionsKey = new ArrayList<>();
        if (questionOption != null) {
            for (int i = 0; i < questionOption.size(); i++) {
                optionsKey.add(questionOption.get(i).getKey());
                optionsName.add(questionOption.get(i).getValue());
            }
            final String[] mOptions = optionsName.toArray(new String[0]);
            final String[] mOptionsKeys = optionsKey.toArray(new String[0]);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answerHint.setText(mOptions[which]);
                    genderValue = mOptionsKeys[which];

                    // The hidden edit text holds the option key, while the visible hint shows the
                    // display name.
                    inputEditText[position].setText(mOptionsKeys[which]);
                    // Picking a value in the beneficiary_type row also records it in
                    // beneficiary_new_type.
                    if (formData.getFormElements().get(position).getKey().equalsIgnoreCase("beneficiary_type")) {
                        beneficiary_new_type = mOptionsKeys[which];
                    }

                    dialogSelectorHint[position].setText(mOptions[which]);
                    inputEditText[position].setContentDescription(answerHint.getText().toString() + getString(R.string.button_content_description));
                    dialogSelectorHint[position].setContentDescription(answerHint.getText().toString() + getString(R.string.button_content_description));
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    editor.putString("gender", mOptionsKeys[which]);
                    // commit() writes synchronously, so the value is on disk before the next
                    // screen reads it.
                    editor.commit();
                    SharedPreferences.Editor editor1 = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    editor1.putString("gender", mOptionsKeys[which]);
                    editor1.commit();
                }
            });
            builder.show();
        }
    }

    /* Formatting*/

    private String ssnFormatText(String userInput) {

        String input = userInput.toString().replaceAll("-", "");
        StringBuilder toReturn = new StringBuilder();

        if (input.length() != 4 && input.length() != 7) {
            if (input.length() == 6) {
                toReturn.append(input.toString().substring(0, 3) + "-" + input.toString().substring(3, 5) + "-"
                        + input.toString().substring(5, input.length()));
            } else if (input.length() == 8) {
                toReturn.append(input.toString().substring(0, 3) + "-" + input.toString().substring(3, 5) + "-"
                        + input.toString().substring(5, input.length()));
            } else if (input.length() == 9) {
                toReturn.append(input.toString().substring(0, 3) + "-" + input.toString().substring(3, 5) + "-"
                        + input.toString().substring(5, input.length()));
                // Only a full nine-digit value is kept in SSNText.
                SSNText = toReturn.toString();
            } else {
                // Lengths the branches above do not handle are returned as bare digits, for
                // example "12345" stays "12345".
                toReturn.append(input);
            }
        }
        return toReturn.toString();
    }

    /**
     * Strips dashes, then puts a dash after the first two digits for lengths 4 to 9. For example,
     * "123456789" gives "12-3456789".
     */
    private String taxIdFormat(String userInput) {

        String input = userInput.toString().replaceAll("-", "");
        StringBuilder toReturn = new StringBuilder();

        if (input.length() != 3) {
            if (input.length() == 4) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 5) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 6) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 7) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 8) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
            } else if (input.length() == 9) {
                toReturn.append(input.toString().substring(0, 2) + "-" + input.toString().substring(2, input.length()));
                // Only a full nine-digit value is kept in taxText.
                taxText = toReturn.toString();
            } else {
                // Lengths 0 to 2 and 10 or more are returned as bare digits.
                toReturn.append(input);
            }
        }
        return toReturn.toString();
    }

    /**
     * Strips dashes, then inserts a dash after the fifth digit for lengths 6 to 9. For example,
     * "123456789" gives "12345-6789", and a five-digit value stays as it is.
     */
    private String zipCodeFormat(String userInput) {

        String input = userInput.toString().replaceAll("-", "");
        StringBuilder toReturn = new StringBuilder();

        if (input.length() == 6) {
            toReturn.append(input.toString().substring(0, 5) + "-" + input.toString().substring(5, input.length()));
        } else if (input.length() == 7) {
            toReturn.append(input.toString().substring(0, 5) + "-" + input.toString().substring(5, input.length()));
        } else if (input.length() == 8) {
            toReturn.append(input.toString().substring(0, 5) + "-" + input.toString().substring(5, input.length()));
        } else if (input.length() == 9) {
            toReturn.append(input.toString().substring(0, 5) + "-" + input.toString().substring(5, input.length()));
            taxText = toReturn.toString();
        } else {
            toReturn.append(input);
        }
        return toReturn.toString();
    }

    /**
     * Fetches the account profile and caches it, then builds the form.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {
        boolean showDialog = false;

        public UserDetails() {
        }

        public UserDetails(boolean showDialog) {
            this.showDialog = true;
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects exactly one parameter, the URL. Any further parameters are ignored.
            return new HTTPMethods(getApplicationContext()).GET(params[0], null);

        }

        @Override
        protected void onPreExecute() {
            if (getApplicationContext() != null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
                // Only a non-null response is cached, stored in encrypted form under "profile". A
                // null result leaves the earlier cache untouched.
                if (result != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("profile", Utils.encrypt(result));
                    editor.commit();

                }
                try {
                    // init() runs even when the fetch failed, so the form is built from whatever
                    // the cache holds.
                    init();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancelling the date picker changes no fields.
     */
    @Override
    public void onCancelled(DatePicker view) {

    }
}
