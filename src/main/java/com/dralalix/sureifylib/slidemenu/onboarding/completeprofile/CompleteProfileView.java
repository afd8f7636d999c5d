/*
 * Collects a phone number, gender, date of birth and state of residence on one onboarding screen
 * and posts them with device and session details to the ID-screen endpoint. init builds the four
 * rows and fills infoHashMap, and each picker writes its choice into infoHashMap and two
 * SharedPreferences files, "personal_info" and IDFORMPREF. Continue validates the fields, copies
 * dob and state from "personal_info" into infoHashMap, then runs PersonalInfo. PersonalInfo
 * serializes the map with Gson, posts it off the main thread, and either shows the server error in
 * the slide-down banner or saves the returned user data to both preference files.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.completeprofile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.APIManager;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.States;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompleteProfileView extends DralalixAppCompactAcivity implements CompleteProfileViewModel.View {

    /**
     * ->                       Declarations layout
     */
    LinearLayout mIdScreenLayout;
    /**
     * Slots by index: 0 is phone, 1 is date of birth, 2 is the state row's text box, 3 is the
     * gender row's text box; textLabel uses the same indexes.
     */
    EditText inputEditText[];
    TextView textLabel[];
    /**
     * Becomes true after the first Okay in the date dialog, so that later dialogs open on prevDate
     * instead of thirty years back.
     */
    boolean pickerStatus = false;
    RelativeLayout stateLayout;
    Activity mActivity;
    TextView mPersonalInfo, mPersonalDesc;
    Animation slidedown, slideup;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    ImageView mCloseMessage;
    Button mContinueBtn;
    /**
     * Date of birth as MM/dd/yyyy, the form kept in IDFORMPREF.
     */
    String dobDate;
    /**
     * Index into States.getStates() of the last chosen state, turned into a state code before it
     * is saved.
     */
    int stateIndex = 0;
    HTTPMethods httpMethod;
    /**
     * Request body for the ID-screen post. init fills the device and session fields; the gender
     * picker, the date dialog and Continue add the rest before Gson serializes it.
     */
    HashMap<String, String> infoHashMap;
    boolean toBeFilled = false;
    TextView mGenderAnswer, answerHint;
    /**
     * Date parts last read from the DatePicker, with the month one-based.
     */
    int dobDay, dobMonth, dobYear;
    RelativeLayout genderLayout;
    /**
     * prevDate is the last date confirmed in the dialog; defaultDate is the date the dialog opens
     * on.
     */
    Date prevDate, defaultDate;
    /**
     * Gender codes sent to the server; on pre-fill the saved code is compared with MALE.
     */
    private String MALE = "6001";
    private String FEMALE = "6002";
    /**
     * SharedPreferences file holding the values shown again on screen when toBeFilled is true.
     */
    private String IDFORMPREF = "personal_info_form";

    private CompleteProfileViewModel completeProfilePresenter;

    private Context mContext;

    /**
     * Declarations string arrays
     */
    String[] genders;


    /**
     * No-argument constructor, used when Android creates the activity.
     */
    public CompleteProfileView(){

    }

    public CompleteProfileView(boolean value) {
        //  toBeFilled :- pre-fills the form from the saved personal info form values
        this.toBeFilled = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        mContext = this;
        // Android starts the screen through the no-argument constructor, so the starting intent's
        // "toBeFilled" extra carries the pre-fill choice.
        toBeFilled = getIntent().getBooleanExtra("toBeFilled", toBeFilled);
        // init looks up views in activity_complete_profile, so it must run after setContentView.
        init();
        initObjs();
    }

    //inits
    private void initObjs() {
        completeProfilePresenter = new CompleteProfileViewModel(this, this);
    }


    @Override
    public void updateUserInfo(String result) {

    }

    private Toolbar toolbar;
    private TextView rightOption, title;
    private ImageView backButton;

    private void init() {
        textLabel= new TextView[4];
        inputEditText = new EditText[4];
        mActivity = this;

        // Records that the form was viewed.
        new DataController(mActivity).saveEvent("veiwed_complete_profile_form","Complete Profile: Personal information form");

        httpMethod = new HTTPMethods(mActivity);

        // The device's ANDROID_ID is sent as device_id.
        String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Fields known when the screen opens; phone_number, gender, date_of_birth, dob and state
        // are added later.
        infoHashMap = new HashMap<>();
        infoHashMap.put("user_timezone", Utils.getUserTimezone());
        infoHashMap.put("current_date_time", Utils.getUserDateTime());
        infoHashMap.put("device_id", android_id);
        infoHashMap.put("device_token", FcmServiceManager.getToken());
        infoHashMap.put("source", "Mobile");
        infoHashMap.put("browser", "");
        infoHashMap.put("device_model", Utils.getDeviceModal());
        infoHashMap.put("app_version", Utils.getAppVersion());
        infoHashMap.put("os", "Android");
        // Map keys are case-sensitive, so both "os" and "OS" go into the request.
        infoHashMap.put("OS", "Android");
        APIManager apiManager = new APIManager(mActivity);
        infoHashMap.put("sess_id", apiManager.getSessionID());
        infoHashMap.put("device_brand", Utils.getBrandName());
        infoHashMap.put("os_version", Utils.getOSVersion());


        genders = new String[]{"Male", "Female"};


        toolbar = findViewById(R.id.toolbar);
        rightOption = toolbar.findViewById(R.id.rightOption);
        title = toolbar.findViewById(R.id.title);
        backButton = toolbar.findViewById(R.id.back_button);

        rightOption.setText(getResources().getString(R.string.retake_photo));

        title.setText(getResources().getString(R.string.complete_profile));
        title.setTypeface(fontUtils.getAppBoldFont());

        // The right toolbar option gets text but stays hidden on this screen.
        rightOption.setVisibility(View.GONE);

        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });


        // slidedown shows the error banner and slideup hides it.
        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);

        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);

        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                // INVISIBLE keeps the banner's space in the layout, unlike GONE.
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        mPersonalInfo = findViewById(R.id.personalInfo);
        mPersonalInfo.setTypeface(fontUtils.getAppBoldFont());
        mPersonalDesc = findViewById(R.id.personalDesc);
        mPersonalDesc.setTypeface(fontUtils.getAppRegularFont());


        //id form
        mIdScreenLayout = findViewById(R.id.idScreenLayout);
        // Rows are added in screen order phone, gender, date of birth, state, which is why their
        // indexes run 0, 3, 1, 2.
        mIdScreenLayout.addView(addInputLayout("Enter your phone number", "(555) 555-5555", 0));
        inputEditText[0].setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEditText[0].setInputType(InputType.TYPE_CLASS_PHONE);

        InputFilter filterArray[] = new InputFilter[1];
        // 14 is the length of "(XXX) XXX-XXXX", so a full number fits exactly.
        filterArray[0] = new InputFilter.LengthFilter(14);
        inputEditText[0].setFilters(filterArray);
        inputEditText[0].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            // (XXX) XXX-XXXX length is 14 characters
            // XXXXXXXXXX length is 10 characters
            // format the user input

            private boolean backspacingFlag = false;
            private boolean editedFlag = false;
            private int cursorComplement;

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                // Distance from the caret to the end of the text, so the caret can be put back the
                // same distance from the end after the text is reformatted.
                cursorComplement = s.length() - inputEditText[0].getSelectionStart();
                // we delete a key
                backspacingFlag = i1 > i2;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //remove all non digits in input string
                String input = editable.toString().replaceAll("[^\\d]", "");
                if (!editedFlag) {
                    // Example: digits "5551234" (7 digits) become "(555) 123-4". While deleting,
                    // no reformat runs, so separators can be erased.
                    if (input.length() >= 6 && !backspacingFlag) {
                        // we changed the field
                        editedFlag = true;
                        // put hyphen and parentheses
                        String ans = "(" + input.substring(0, 3) + ") " + input.substring(3, 6) + "-" + input.substring(6);
                        // setText starts this watcher again; editedFlag makes that nested call
                        // take the else branch and only reset the flag, which prevents a loop.
                        inputEditText[0].setText(ans);
                        // put the carret at the good position
                        inputEditText[0].setSelection(inputEditText[0].getText().length() - cursorComplement);
                    } else if (input.length() >= 3 && !backspacingFlag) {
                        // we changed the field
                        editedFlag = true;
                        String ans = "(" + input.substring(0, 3) + ") " + input.substring(3);
                        inputEditText[0].setText(ans);
                        // put the carret at the good position
                        inputEditText[0].setSelection(inputEditText[0].getText().length() - cursorComplement);
                    }
                } else {
                    // Resets after the watcher's own setText, so the next keystroke is formatted
                    // again.
                    editedFlag = false;
                }


            }
        });

        // Gender row, id 3; addQALayout sets mGenderAnswer and genderLayout for it.
        mIdScreenLayout.addView(addQALayout("Select your gender", "Select gender", 3));
        mIdScreenLayout.addView(addInputLayout("Enter your date of birth", "00 / 00 / 00", 1));
        // State row, id 2; addQALayout sets answerHint and stateLayout for it. Validation and
        // pre-fill rely on both rows existing before they run.
        mIdScreenLayout.addView(addQALayout("Select your state of residence", "Select a state", 2));

        // The date field takes no keyboard input. Its hint is today minus thirty years in "MMMM
        // dd, yyyy", and a click opens DatePickerDialog.
        Utils.disableSoftInputFromAppearing(inputEditText[1]);
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, -30);
        // This local variable is separate from the defaultDate field used by DatePickerDialog.
        Date defaultDate = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        String formatDate = sdf.format(defaultDate);
        inputEditText[1].setCursorVisible(false);
        inputEditText[1].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext, R.color.greyMedium));
        inputEditText[1].setHint(formatDate);
        inputEditText[1].setFocusable(false);
        inputEditText[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(mActivity);
                dialog.show();
            }
        });

        mContinueBtn = findViewById(R.id.continueBtn);
        mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
        mContinueBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Checks run in order: any empty field, then phone length; only when both pass is
                // the request sent. The gender and state rows are checked by their displayed text.
                if (inputEditText[0].getText().toString().equals("") ||
                        inputEditText[1].getText().toString().equals("") ||
                        mGenderAnswer.getText().toString().equals("") ||
                        answerHint.getText().toString().equals("")) {
                    mInvalidLabel.setText("All fields are required");
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                } else if (inputEditText[0].getText().length() < 14) {
                    mInvalidLabel.setText("Invalid phone number");
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                } else {
                    String phoneNumber = inputEditText[0].getText().toString();

                    // Keeps only the digits by position: "(555) 123-4567" gives "555" from 1 to 4,
                    // "123" from 6 to 9 and "4567" from 10 to 14, so "5551234567".
                    infoHashMap.put("phone_number", phoneNumber.substring(1, 4) + phoneNumber.substring(6, 9) + phoneNumber.substring(10, 14));
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("personal_info", 0);

                    // Date of birth and state come from the "personal_info" file written by the
                    // pickers, not from the visible fields; the date there is yyyy-MM-dd and the
                    // state is a code.
                    infoHashMap.put("date_of_birth", sharedPreferences.getString("dob", ""));
                    infoHashMap.put("dob", sharedPreferences.getString("dob", ""));
                    infoHashMap.put("state", sharedPreferences.getString("state", ""));
                    // The string argument is not read; doInBackground sends infoHashMap.
                    new PersonalInfo().execute("");
                }

                // Runs after each Continue click, whatever the outcome, and sets all four inputs
                // back to the normal background.
                updateFieldErrorStates();
            }
        });

        // Shows the values stored in IDFORMPREF as they were saved: the date as MM/dd/yyyy and the
        // state as a code.
        if (toBeFilled) {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences(IDFORMPREF, 0);
            inputEditText[0].setText(sharedPreferences.getString("phone_number", ""));
            inputEditText[1].setText(sharedPreferences.getString("dob", ""));
            answerHint.setText(sharedPreferences.getString("state", ""));

            String gender = sharedPreferences.getString("gender", "");
            // Any value other than the male code, including an empty one, shows "Female".
            if (gender != null && gender.equals(MALE)) {
                mGenderAnswer.setText("Male");
            } else
                mGenderAnswer.setText("Female");
        }
    }


    /**
     * Inflates a label-plus-text-box row, stores its views at elementId in textLabel and
     * inputEditText, and returns the row for the caller to add.
     */
    public View addInputLayout(String labelText, String placeHolder, int elementId) {
        View inputLayout = mActivity.getLayoutInflater().inflate(com.dralalix.sureifylib.R.layout.label_and_edittext, null);
        inputLayout.requestLayout();

        textLabel[elementId] = (TextView) inputLayout.findViewById(com.dralalix.sureifylib.R.id.textLabel);
        textLabel[elementId].getLayoutParams();
        textLabel[elementId].setText(labelText);
        textLabel[elementId].setTypeface(fontUtils.getAppRegularFont());

        inputEditText[elementId] = (EditText) inputLayout.findViewById(R.id.inputEditText);
        inputEditText[elementId].getLayoutParams();
        inputEditText[elementId].setHint(placeHolder);
        inputEditText[elementId].setTypeface(fontUtils.getAppRegularFont());

        return inputLayout;
    }

    /**
     * Sets the phone, date, state and gender inputs back to login_edittext_bg. It needs
     * stateLayout and genderLayout, which addQALayout sets for ids 2 and 3.
     */
    private void updateFieldErrorStates() {
        inputEditText[0].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg));
        inputEditText[1].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg));
        stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg));
        genderLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg));
    }

    /**
     * Inflates a question row whose pickerHint shows the chosen answer. Id 2 makes it the state
     * picker and id 3 the gender picker, and each gets its click listener.
     */
    private View addQALayout(String labelText, String placeHolder, int elementId) {
        View qaLayout = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        qaLayout.requestLayout();

        textLabel[elementId] = (TextView) qaLayout.findViewById(com.dralalix.sureifylib.R.id.question);
        textLabel[elementId].getLayoutParams();
        textLabel[elementId].setText(labelText);
        textLabel[elementId].setTypeface(fontUtils.getAppRegularFont());

        TextView pickerHint = qaLayout.findViewById(R.id.pickerHint);
        pickerHint.setHint(placeHolder);
        pickerHint.setTypeface(fontUtils.getAppRegularFont());

        inputEditText[elementId] = (EditText) qaLayout.findViewById(R.id.otherOption);
        inputEditText[elementId].getLayoutParams();
        inputEditText[elementId].setTypeface(fontUtils.getAppRegularFont());

        if (elementId == 2) {
            stateLayout = qaLayout.findViewById(R.id.dialogBox);
            answerHint = pickerHint;
            return statesOnClick(qaLayout);
        } else if (elementId == 3) {
            mGenderAnswer = pickerHint;
            genderLayout = qaLayout.findViewById(R.id.dialogBox);
            return genderOnClick(qaLayout);
        }

        // For any other id, the row gets the state listener, writing into whatever answerHint
        // holds.
        qaLayout.setOnClickListener(new OptionsClickListener(States.getStates(), answerHint));
        return qaLayout;
    }

    /**
     * Opens a list dialog of mOptions and shows the choice in mPickerHint. The gender code goes
     * into infoHashMap and both preference files.
     */
    class GenderClickListener implements android.view.View.OnClickListener {
        String[] mOptions;
        TextView mPickerHint;

        GenderClickListener(String[] options, TextView pickerHint) {
            mOptions = options;
            mPickerHint = pickerHint;
        }

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a gender");
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // the user clicked on mOptions[which]
                    if (which == 0) {
                        // Position 0 maps to the MALE code and position 1 to FEMALE, matching the
                        // order of genders.
                        infoHashMap.put("gender", "6001");
                    } else if (which == 1) {
                        infoHashMap.put("gender", "6002");
                    } else {
                        infoHashMap.put("gender", "6003");
                    }

                    // The display text comes from genders, not mOptions; the two are the same
                    // array here.
                    mPickerHint.setText(genders[which]);

                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("personal_info", 0);
                    SharedPreferences sharedPreferences1 = mActivity.getSharedPreferences(IDFORMPREF, 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                    // commit writes to disk before returning, so the value is stored before the
                    // dialog closes.
                    editor.putString("gender", infoHashMap.get("gender"));
                    editor.commit();
                    editor1.putString("gender", infoHashMap.get("gender"));
                    editor1.commit();
                }
            });
            builder.show();
        }
    }

    /**
     * Opens a list dialog of state names. It shows the chosen name but saves the matching code
     * from States.getStateCode in both preference files.
     */
    class OptionsClickListener implements View.OnClickListener {

        String[] mOptions;
        TextView mPickerHint;

        OptionsClickListener(String[] options, TextView pickerHint) {
            mOptions = options;
            mPickerHint = pickerHint;
        }

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setTitle("Select a state");
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // the user clicked on mOptions[which]
                    stateIndex = which; // just save it in the activity
                    mPickerHint.setText(mOptions[which]);

                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("personal_info", 0);
                    SharedPreferences sharedPreferences1 = mActivity.getSharedPreferences(IDFORMPREF, 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                    // Continue reads this "personal_info" value into the request, so the code, not
                    // the name, is what gets sent.
                    editor.putString("state", States.getStateCode(stateIndex));
                    editor.commit();
                    editor1.putString("state", States.getStateCode(stateIndex));
                    editor1.commit();
                }
            });
            builder.show();
        }
    }

    private View statesOnClick(View qaLayout) {
        qaLayout.setOnClickListener(new OptionsClickListener(States.getStates(), answerHint));
        return qaLayout;
    }

    private View genderOnClick(View qaLayout) {
        qaLayout.setOnClickListener(new GenderClickListener(genders, mGenderAnswer));
        return qaLayout;
    }

    /**
     * Posts infoHashMap to Config.ID_SCREEN on a background thread and handles the reply on the
     * main thread, with a non-cancelable progress dialog shown meanwhile.
     */
    private class PersonalInfo extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... urls) {
            Gson gson = new Gson();
            String jsonParams = gson.toJson(infoHashMap);
            // The JSONPost response body is passed on to onPostExecute as result.
            return httpMethod.JSONPost(Config.ID_SCREEN, jsonParams);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.out.println("result " + result);
                // A null or non-JSON result throws into the catch. The progress dialog still
                // closes in finally, and a generic banner is shown.
                JSONObject data = new JSONObject(result);

                if (data.has("errors")) {
                    String msg = "";
                    // Errors come as an array, using the first element's "msg", then "detail",
                    // then a fallback string, or as an object read by capital-D "Detail". An empty
                    // array throws into the catch, which shows the generic banner.
                    JSONArray errors = data.optJSONArray("errors");
                    JSONObject errorMsg = data.optJSONObject("errors");
                    if (errors != null) {
                        JSONObject errObj = data.optJSONArray("errors").getJSONObject(0);

                        if (errObj.has("msg")) {
                            msg = errObj.optString("msg");
                        } else if (errObj.has("detail")) {
                            msg = errObj.optString("detail");
                        } else {
                            msg = mActivity.getResources().getString(R.string.tech_difficulties);
                        }
                    } else {
                        if (errorMsg != null) {
                            msg = errorMsg.optString("Detail");
                        }
                    }

                    mInvalidLabel.setText(msg);
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    progressDialog.dismiss();
                } else {
                    if (data.has("data")) {
                        // getString gives the JSON text of user_data, whether it is a nested
                        // object or a string, and the text is then parsed into tempJson.
                        String dataArray = data.optJSONObject("data").getString("user_data");
                        JSONObject tempJson = new JSONObject(dataArray);

                        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("personal_info", 0);
                        SharedPreferences sharedPreferences1 = mActivity.getSharedPreferences(IDFORMPREF, 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        SharedPreferences.Editor editor1 = sharedPreferences1.edit();

                        editor.putString("policy_email", tempJson.optString("email"));
                        editor.putString("dob", tempJson.optString("dob"));
                        editor.putString("id", tempJson.optString("id"));
                        editor.putString("state", tempJson.optString("state"));

                        // Example: id "42" is stored as imported_user_id; an empty id falls back
                        // to the response's own imported_user_id field.
                        if (!tempJson.optString("id", "").equalsIgnoreCase(""))
                            editor.putString("imported_user_id", tempJson.optString("id"));
                        else
                            editor.putString("imported_user_id", tempJson.optString("imported_user_id"));

                        // getString throws if invitation_type is missing; the catch then shows the
                        // generic banner, and nothing is committed.
                        editor.putString("invitation_type", tempJson.getString("invitation_type"));

                        // A blank server phone number falls back to the formatted text typed into
                        // the field.
                        if (tempJson.optString("phone_number", "").trim().equalsIgnoreCase(""))
                            editor.putString("phone_number", inputEditText[0].getText().toString());
                        else
                            editor.putString("phone_number", tempJson.optString("phone_number"));
                        editor.commit();

                        // IDFORMPREF always keeps the phone number as formatted on screen, for
                        // pre-fill. If the response has neither "errors" nor "data", only the
                        // progress dialog closes.
                        editor1.putString("phone_number", inputEditText[0].getText().toString());
                        editor1.commit();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                mInvalidLabel.setText(mActivity.getResources().getString(R.string.tech_difficulties));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
            } finally {
                // Runs on success, on the error reply and after an exception, so the
                // non-cancelable dialog does not stay open.
                progressDialog.dismiss();
            }

        }


    }


    /**
     * Calendar dialog for the date of birth. It opens on prevDate or thirty years back and, on
     * Okay, saves the date in three formats: yyyy-MM-dd to the map and "personal_info", MM/dd/yyyy
     * to IDFORMPREF, and "MMMM dd, yyyy" to the field.
     */
    private class DatePickerDialog extends Dialog {
        public Activity c;
        public Dialog d;
        DatePicker mDatePicker;
        TextView mOkay, mCancel;
        LinearLayout bill_layout;
        String mFormattedDate;


        private DatePickerDialog(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must run before setContentView for the no-title window to take effect.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);

            mDatePicker = findViewById(R.id.datePicker);

            Calendar cal = GregorianCalendar.getInstance();

            cal.setTime(new Date());
            cal.add(Calendar.YEAR, -30);

            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = cal.getTime();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            String formatDate = sdf.format(defaultDate);

            String dayOfTheWeek = (String) DateFormat.format("EEEE", defaultDate); // Thursday
            String day = (String) DateFormat.format("MMM", defaultDate);
            String monthNumber = (String) DateFormat.format("MM", defaultDate); // 06
            String year = (String) DateFormat.format("yyyy", defaultDate); // 2013
            String dateNumber = (String) DateFormat.format("dd", defaultDate); // 06

            // DatePicker months are zero-based, so the formatted month "06" becomes 5.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(monthNumber) - 1, Integer.parseInt(dateNumber), null);
            // Dates after now cannot be picked.
            mDatePicker.setMaxDate(System.currentTimeMillis());

            // Reads back the starting date, with the month made one-based again.
            dobDay = mDatePicker.getDayOfMonth();
            dobMonth = mDatePicker.getMonth() + 1;
            dobYear = mDatePicker.getYear();

            mOkay = findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = findViewById(R.id.cancel);
            mCancel.setAllCaps(false);

            mOkay.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        pickerStatus = true;
                        Calendar now = Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();

                        // Parts are not zero-padded, for example "1994-3-7". The parse accepts
                        // single digits, and formatting gives "1994-03-07".
                        String dateFinal = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date newDate = sdf.parse(dateFinal);
                        prevDate = newDate;
                        String formattedDate = sdf.format(prevDate);

                        // Continue replaces this value with the "dob" stored in "personal_info".
                        infoHashMap.put("date_of_birth", formattedDate);

                        // Dates in the future show a toast and are not saved.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM dd, yyyy");
                            String formatDate1 = sdf1.format(prevDate);

                            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
                            // For example, March 7, 1994 becomes "03/07/1994" here and "March 07,
                            // 1994" in the field.
                            dobDate = sdf2.format(prevDate);

                            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("personal_info", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("dob", formattedDate);
                            editor.commit();

                            SharedPreferences sharedPreferences1 = mActivity.getSharedPreferences(IDFORMPREF, 0);
                            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                            editor1.putString("dob", dobDate);
                            editor1.commit();


                            inputEditText[1].setText(formatDate1);
                        }
                        // Closes the dialog whether the date was saved or rejected. A parse
                        // failure skips this, leaving the dialog open.
                        dismiss();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            mCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
