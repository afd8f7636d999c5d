/*
 * Builds a beneficiary entry form at runtime from the form elements carried in the launching
 * intent, then turns the user's answers into a beneficiary record. init inflates one row per
 * element and keeps its views in arrays indexed by element position. It also wires keyboard types,
 * length limits, phone formatting and a date picker onto those rows. Picker choices are held in
 * fields (genderValue, sateValueString, hashMapDate) and also written to two shared-preference
 * files, because the posting loops read those fields rather than the text boxes. Both buttons run
 * updateFieldErrorStates, then validate, then build a key-to-string map that Gson turns into a
 * beneficiary; only the save-and-add path appends it to the list passed in and opens the next
 * screen.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view model's BeneficiaryData callback, so fetched beneficiary data arrives in
 * beneficiaryDetails and can trigger a profile fetch or a rebuild of the form.
 */
public class TrustBeneficiaryActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData {

    /**
     * Set at the start of init and used as the context for inflating rows, building dialogs and
     * opening preference files.
     */
    Activity mActivity;
    /**
     * checkbox, imageview, inputEditText and textLabel are parallel arrays created in init with
     * one slot per form element. Slot i holds the views for element i, and only the kinds that
     * element's type uses are filled, so the other slots stay null.
     */
    CheckBox[] checkbox;
    ImageView[] imageview;
    TextView mTitle, mGenderAnswer;
    EditText[] inputEditText;
    TextView[] textLabel;
    /**
     * Error banner that slides in with slidedown and out with slideup; mInvalidLabel holds the
     * message it shows.
     */
    RelativeLayout mInvalidDetailsLayout;
    Animation slideup;
    Animation slidedown;
    TextView mInvalidLabel;
    ImageView mCloseMessage;
    LinearLayout mCompleteProfileActivityLayout;
    /**
     * stateLayout is set by addStateLayout and genderLayout by addQALayout, each pointing at the
     * tappable box of the row built last of that kind.
     */
    RelativeLayout stateLayout, genderLayout;
    /**
     * Text view of the state picker; it is non-null only once a state row exists, and
     * updateFieldErrorStates uses that as its test.
     */
    TextView answerHint;
    /**
     * Becomes true once OK is pressed in the date dialog; after that the dialog opens on prevDate
     * instead of the date 30 years back.
     */
    boolean pickerStatus = false;
    /**
     * dobMonth is 1-based because it is the DatePicker month plus one; stateIndex is the row last
     * picked in the state dialog.
     */
    int dobDay, dobMonth, dobYear, stateIndex;
    /**
     * prevDate is the last date parsed from the picker, and defaultDate is the date the picker
     * dialog opens on.
     */
    Date prevDate, defaultDate;
    /**
     * Picked date as MM/dd/yyyy, the form shown in the date box and stored in the form
     * preferences.
     */
    String dobDate;
    /**
     * Name of the second preferences file that mirrors each picked value alongside
     * "personal_info".
     */
    private String IDFORMPREF = "personal_info_form";
    /**
     * Picked date as yyyy-MM-dd, posted under the date_of_birth key; it stays empty until a date
     * is confirmed.
     */
    private String hashMapDate = "";
    /**
     * Key of the option chosen in a non-state dropdown; the posting loops send it only for the
     * element keyed "gender".
     */
    private String genderValue = "";
    /**
     * Key, not display value, of the chosen state; the posting loops send it for the element keyed
     * "state".
     */
    private String sateValueString = "";
    private ProgressDialog progress;
    Button mContinueBtn;
    private PrimaryBeneficiaryViewModel primaryBeneficiaryViewModel;
    private PrimaryBeneficiaryDTO.Item benefeciaries_data;
    /**
     * Beneficiary type from the "type" extra; it is put into the post map under "type" after all
     * form values.
     */
    private String ben_type = "";
    private Context mContext;
    /**
     * Preference file whose "profile" entry holds the encrypted account response written by
     * UserDetails.
     */
    private SharedPreferences offlineDetails;
    /**
     * Person object parsed out of the stored profile, nested as data → person in JSON strings.
     */
    private JSONObject json_person = null;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    private TextView questionTv, subTextTv;
    private LinearLayout screenDetailsLayout;
    private PrimaryBeneficiaryDTO ori_data;
    /**
     * Beneficiaries collected so far, passed in as post_data_primary; onCreate replaces a missing
     * extra with an empty list, so the save-and-add path can always append to it.
     */
    List<PostBenefeciaryDetailsDTO.Beneficiary> items;
    Button mSaveAddAnotherBtn;
    /**
     * Profile fetch tasks started from beneficiaryDetails; created in initObjs.
     */
    ArrayList<AsyncTask> mAsyncTasks;

    /**
     * Reads the intent extras before init, because init sizes and fills the form from
     * benefeciaries_data. init runs before initObjs, so the view model and mAsyncTasks do not
     * exist while the rows are built; the checkbox info listeners read the view model only when
     * tapped.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_beneficiary);
        mContext = this;
        // Each extra is read only when present; a missing benefeciaries_data leaves the field
        // null, and init reads it before its own null check.
        if (getIntent().hasExtra("benefeciaries_data")) {
            benefeciaries_data = (PrimaryBeneficiaryDTO.Item) getIntent().getSerializableExtra("benefeciaries_data");
        }
        if (getIntent().hasExtra("ori_data")) {
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }
        if (getIntent().hasExtra("type")) {
            ben_type = (String) getIntent().getSerializableExtra("type");
        }
        if (getIntent().hasExtra("post_data_primary")) {
            items = ((List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary"));
        }
        // A caller that sends no post_data_primary gets a fresh list here.
        if (items == null) {
            items = new ArrayList<>();
        }
        // A JSONException stops init where it is thrown, so later rows and the button listeners
        // attached after the loop are not set up; it is printed and the activity stays open.
        try {
            init();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        initObjs();
        Utils.announce(mTitle, mTitle.getText().toString());
    }

    /**
     * Creates the task list and the view model, passing this activity as the BeneficiaryData
     * callback.
     */
    private void initObjs() {
        mAsyncTasks = new ArrayList<>();
        primaryBeneficiaryViewModel = new PrimaryBeneficiaryViewModel(this, mContext);
    }

    /**
     * Builds the toolbar, error banner, one row per form element and the two button listeners. It
     * is also called from beneficiaryDetails and UserDetails.onPostExecute; each call re-creates
     * the view arrays and appends another full set of rows to mCompleteProfileActivityLayout,
     * since nothing removes the earlier ones.
     */
    private void init() throws JSONException {
        mActivity = this;
        DataController dataController = new DataController(mActivity);
        // Records a viewed event through DataController on every run of init.
        dataController.saveEvent("viewed_beneficiary_data", "Viewed Beneficiary Data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.devices);
        TextView mSkipPageButton = (TextView) toolbar.findViewById(R.id.skipPage);
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mSkipPageButton.setTypeface(fontUtils.getAppRegularFont());
        mTitle.setText(getString(R.string.primary_beneficiary_caps));

        // The toolbar's skip button is relabelled as cancel and simply finishes the screen without
        // saving anything.
        mSkipPageButton.setText(getString(R.string.cancel));
        mSkipPageButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        screenDetailsLayout = (LinearLayout) findViewById(R.id.screenDetails);
        questionTv = (TextView) findViewById(R.id.questionTv);
        subTextTv = (TextView) findViewById(R.id.subTextTv);

        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        subTextTv.setTypeface(fontUtils.getAppRegularFont());
        questionTv.setTypeface(fontUtils.getAppBoldFont());


        // The heading block is made visible only when screen info is present; otherwise it keeps
        // the visibility set in the layout.
        if (benefeciaries_data.getScreenInfo() != null) {
            screenDetailsLayout.setVisibility(View.VISIBLE);
            questionTv.setText(benefeciaries_data.getScreenInfo().getTitle());
            subTextTv.setText(benefeciaries_data.getScreenInfo().getDescription());
        }
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Slides the banner up and makes it INVISIBLE, so it keeps its space in the layout.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        mCompleteProfileActivityLayout = (LinearLayout) findViewById(R.id.idScreenLayout);

        // The arrays are sized before any row is built, because every row builder writes into slot
        // i.
        if (benefeciaries_data != null) {
            textLabel = new TextView[benefeciaries_data.getFormElements().size()];
            checkbox = new CheckBox[benefeciaries_data.getFormElements().size()];
            imageview = new ImageView[benefeciaries_data.getFormElements().size()];
            inputEditText = new EditText[benefeciaries_data.getFormElements().size()];
            for (int i = 0; i < benefeciaries_data.getFormElements().size(); i++) {
                // Dispatch by type, ignoring case: a dropdown keyed "state" gets the state picker,
                // other dropdowns the generic picker, "input" and "calender" a plain text row, and
                // "checkbox" a checkbox row with an info icon. Any other type adds no row and
                // leaves slot i empty.
                if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                        mCompleteProfileActivityLayout.addView(addStateLayout(benefeciaries_data.getFormElements().get(i).getTitle(), benefeciaries_data.getFormElements().get(i).getPlaceholder(), i));
                    } else {
                        mCompleteProfileActivityLayout.addView(addQALayout(benefeciaries_data.getFormElements().get(i).getTitle(), benefeciaries_data.getFormElements().get(i).getPlaceholder(), i));
                    }

                } else if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("input")) {
                    mCompleteProfileActivityLayout.addView(addInputLayout(benefeciaries_data.getFormElements().get(i).getTitle(), benefeciaries_data.getFormElements().get(i).getPlaceholder(), i));
                } else if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                    // A calender element gets the same text row as an input; further down in this
                    // loop it is made non-editable and opens the date dialog.
                    mCompleteProfileActivityLayout.addView(addInputLayout(benefeciaries_data.getFormElements().get(i).getTitle(), benefeciaries_data.getFormElements().get(i).getPlaceholder(), i));
                } else if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                    mCompleteProfileActivityLayout.addView(addCheckboxLayout(benefeciaries_data.getFormElements().get(i).getTitle(), benefeciaries_data.getFormElements().get(i).getPlaceholder(), i, benefeciaries_data.getFormElements().get(i).getInfoText()));
                }


                // The stored profile is read and parsed on every pass of the loop. A missing
                // "data" or "person" key, or text that is not JSON, throws JSONException out of
                // init.
                offlineDetails = getSharedPreferences("offlineDetails", MODE_PRIVATE);
                if (offlineDetails.contains("profile")) {
                    String profileResponseEncrypted = offlineDetails.getString("profile", "");
                    JSONObject profileResponse = new JSONObject(Utils.decrypt(profileResponseEncrypted));
                    // "data" and "person" are read as strings that themselves hold JSON, so each
                    // is parsed again into an object.
                    if (profileResponse.has("type")) {

                        String data_str = profileResponse.getString("data");
                        JSONObject data_json = new JSONObject(data_str);
                        String person_str = data_json.getString("person");
                        json_person = new JSONObject(person_str);
                    }
                }

                // The element's ios keyboard rule chooses the Android input type, only for input
                // elements. For example "numberpad" gives TYPE_CLASS_NUMBER; an unrecognised value
                // leaves the type set in the layout.
                if (!TextUtils.isEmpty(benefeciaries_data.getFormElements().get(i).getRules().getKeyboard().getIos()) && benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("input")) {

                    if (benefeciaries_data.getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("default")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT);
                    } else if (benefeciaries_data.getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("phonepad")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (benefeciaries_data.getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("numberpad")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (benefeciaries_data.getFormElements().get(i).getRules().getKeyboard().getIos().toLowerCase().equalsIgnoreCase("emailaddress")) {
                        inputEditText[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    }

                }


                // The maxVal rule is the length limit. A non-numeric value throws
                // NumberFormatException, which init does not catch.
                if (!TextUtils.isEmpty(benefeciaries_data.getFormElements().get(i).getRules().getMaxVal())) {
                    // For maxVal "50" the box accepts at most 50 characters; setFilters replaces
                    // the whole filter array on the view rather than adding to it.
                    int maxLength = Integer.parseInt(benefeciaries_data.getFormElements().get(i).getRules().getMaxVal());
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(maxLength);
                    inputEditText[i].setFilters(filterArray);
                }

                // Phone fields show a Done action on the keyboard instead of moving to the next
                // field.
                if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    inputEditText[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                    // 14 is the length of "(xxx) xxx-xxxx". setFilters replaces any length filter
                    // set from maxVal above, so phone fields are always capped at 14.
                    int maxLength = 14;
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(maxLength);
                    inputEditText[i].setFilters(filterArray);
                    // Copy of the loop index for the listener to capture, since i keeps changing
                    // after this pass.
                    final int finalI = i;
                    // All three callbacks are overridden without calling the superclass, so only
                    // the formatting written here is applied to the text.
                    inputEditText[i].addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                        // editedFlag marks the change caused by this watcher's own setText; the
                        // re-entrant afterTextChanged call sees it, skips formatting once and
                        // clears it.
                        private boolean backspacingFlag = false;
                        private boolean editedFlag = false;
                        // Number of characters after the cursor before the edit, used to put the
                        // cursor back the same distance from the end after reformatting.
                        private int cursorComplement;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            cursorComplement = s.length() - inputEditText[finalI].getSelectionStart();
                            // removing more characters than are added counts as a backspace
                            if (count > after) {
                                backspacingFlag = true;
                            } else {
                                backspacingFlag = false;
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String string = s.toString();
                            // Only the digits are kept, so the formatting is rebuilt from scratch
                            // on each edit whatever punctuation was typed.
                            String phone = string.replaceAll("[^\\d]", "");

                            if (!editedFlag) {
                                // Example: digits "1234567" become "(123) 456-7", and "1234"
                                // becomes "(123) 4". Formatting is skipped while deleting, so the
                                // user can backspace through the brackets and dash.
                                if (phone.length() >= 6 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                                    inputEditText[finalI].setText(ans);
                                    // When typing at the end, cursorComplement is 0, so the cursor
                                    // lands at the end of the reformatted text.
                                    inputEditText[finalI].setSelection(inputEditText[finalI].getText().length()
                                            - cursorComplement);
                                } else if (phone.length() >= 3 && !backspacingFlag) {
                                    editedFlag = true;
                                    String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                                    inputEditText[finalI].setText(ans);
                                    inputEditText[finalI].setSelection(inputEditText[finalI].getText().length()
                                            - cursorComplement);
                                }
                            } else {
                                // Consumes the flag set by the previous reformat, so the next user
                                // edit is formatted again.
                                editedFlag = false;
                            }
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                }
                // Date elements get no soft keyboard, no cursor and no focus; a tap opens the date
                // dialog, which fills the box.
                if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {

                    Utils.disableSoftInputFromAppearing(inputEditText[i]);
                    Calendar initialDate = GregorianCalendar.getInstance();
                    initialDate.setTime(new Date());
                    int oldestYear = 30;
                    initialDate.add(Calendar.YEAR, (oldestYear * -1));
                    Date defaultDate = initialDate.getTime();
                    new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);
                    inputEditText[i].setCursorVisible(false);
                    inputEditText[i].setHintTextColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
                    // The hint comes from the element's placeholder, coloured from a theme
                    // attribute with a fallback colour resource.
                    inputEditText[i].setHint(benefeciaries_data.getFormElements().get(i).getPlaceholder());
                    inputEditText[i].setFocusable(false);
                    inputEditText[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A new dialog is made on each tap; its onCreate reads pickerStatus
                            // and prevDate to choose the starting date.
                            new DatePickerDialog(mActivity).show();
                        }
                    });
                }
            }
        }

        mContinueBtn = (Button) findViewById(R.id.continueBtn);
        mSaveAddAnotherBtn = (Button) findViewById(R.id.saveAddAnotherBtn);
        mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
        mSaveAddAnotherBtn.setTypeface(fontUtils.getAppBoldFont());

        // Runs updateFieldErrorStates for the banner, then validate, which stops at the first
        // empty required box or invalid email. Only when that passes is the post map built and
        // converted.
        mContinueBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                updateFieldErrorStates();
                if (validate(inputEditText)) {

                    Map<String, String> post_data_map = new HashMap<String, String>();
                    for (int i = 0; i < benefeciaries_data.getFormElements().size(); i++) {
                        // Date, state and gender values come from the fields the pickers set, not
                        // from the boxes; for example the date box shows MM/dd/yyyy while the map
                        // gets yyyy-MM-dd. Key checks come before the checkbox type check, so a
                        // checkbox keyed "gender" would post genderValue.
                        if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), hashMapDate);
                        } else if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), sateValueString);
                        } else if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), genderValue);
                        } else if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                        } else if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                            // 14 is the full formatted length. Here a short number shows the
                            // banner but the loop goes on, leaving phone_number out of the map.
                            if (inputEditText[i].getText().length() < 14) {
                                mInvalidLabel.setText("Invalid phone number");
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                            } else {
                                // strip the "(xxx) xxx-xxxx" formatting down to the digits
                                String phone_number_value = inputEditText[i].getText().toString().substring(1, 4) + inputEditText[i].getText().toString().substring(6, 9) + inputEditText[i].getText().toString().substring(10, 14);
                                post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), phone_number_value);
                            }
                        } else {
                            // The remaining elements post their trimmed box text; checkbox
                            // elements, whose box slot is null, were already caught by the type
                            // branch above.
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                        }
                    }
                    // Put last, so it overwrites any form element whose key is also "type".
                    post_data_map.put("type", ben_type);

                    // The string map goes to a JSONObject string and then through Gson into a
                    // Beneficiary; map keys that match no field of that class are dropped by Gson.
                    Gson gson = new Gson();
                    Type p = new TypeToken<PostBenefeciaryDetailsDTO.Beneficiary>() {
                    }.getType();

                    String json_data = new JSONObject(post_data_map).toString();
                    PostBenefeciaryDetailsDTO.Beneficiary personalInfoDto = gson.fromJson(json_data, p);
                }

            }
        });

        // Same checks and map building as the continue button, but a short phone number returns
        // early. On success the record is appended to items and the type screen opens with the
        // original data and the updated list; this activity is not finished.
        mSaveAddAnotherBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                updateFieldErrorStates();
                if (validate(inputEditText)) {

                    Map<String, String> post_data_map = new HashMap<String, String>();
                    for (int i = 0; i < benefeciaries_data.getFormElements().size(); i++) {
                        if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")) {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), hashMapDate);
                        } else if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), sateValueString);
                        } else if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), genderValue);
                        } else if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                        } else if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                            if (inputEditText[i].getText().length() < 14) {
                                mInvalidLabel.setText("Invalid phone number");
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                // Leaving the click handler here means nothing is added and no
                                // screen is opened.
                                return;
                            } else {
                                // strip the "(xxx) xxx-xxxx" formatting down to the digits
                                String phone_number_value = inputEditText[i].getText().toString().substring(1, 4) + inputEditText[i].getText().toString().substring(6, 9) + inputEditText[i].getText().toString().substring(10, 14);
                                post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), phone_number_value);
                            }
                        } else {
                            post_data_map.put(benefeciaries_data.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                        }
                    }
                    post_data_map.put("type", ben_type);

                    Gson gson = new Gson();
                    Type p = new TypeToken<PostBenefeciaryDetailsDTO.Beneficiary>() {
                    }.getType();

                    String json_data = new JSONObject(post_data_map).toString();
                    PostBenefeciaryDetailsDTO.Beneficiary personalInfoDto = gson.fromJson(json_data, p);
                    // items is the list received from the intent, or the empty list made in
                    // onCreate, so it is never null here.
                    items.add(personalInfoDto);
                    // ori_data goes back under "benefeciaries_data" and the growing list under
                    // "post_data", so the next screen can continue collecting entries.
                    startActivity(new Intent(mContext, AddBenefeciaryTypeActivty.class).putExtra("benefeciaries_data", ori_data).putExtra("post_data", (Serializable) items));

                }
            }
        });
    }


    /**
     * Walks the box slots in element order, skipping null slots and elements whose required rule
     * is false. A box that is empty after trimming, or an element keyed "email" that fails
     * Utils.isValidEmail, shows that element's validation message and returns false at once, so
     * only one message appears at a time. Picker boxes are filled only when an option is chosen,
     * so an unpicked required dropdown or date fails here too.
     */
    private boolean validate(EditText[] inputEditText) {
        for (int i = 0; i < inputEditText.length; i++) {
            EditText inputText = inputEditText[i];
            if (inputText != null && benefeciaries_data.getFormElements().get(i).getRules().getRequired()) {
                if (inputText.getText().toString().trim().equals("")) {
                    mInvalidLabel.setText(benefeciaries_data.getFormElements().get(i).getValidationMessage());
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    return false;
                } else if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(inputText.getText().toString().trim())) {
                        mInvalidLabel.setText(benefeciaries_data.getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Resets the background of every input, date and dropdown box, then shows the banner for an
     * invalid email or a phone number shorter than 14 characters, whether or not the field is
     * required. It returns nothing, so whether saving goes on is left to validate; when several
     * fields fail, the last message written wins.
     */
    private void updateFieldErrorStates() {
        for (int i = 0; i < benefeciaries_data.getFormElements().size(); i++) {
            if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("input") || benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("calender") || benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                inputEditText[i].setBackground(getResources().getDrawable(R.drawable.login_edittext_bg));
                if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("email")) {
                    if (!Utils.isValidEmail(inputEditText[i].getText().toString().trim())) {
                        mInvalidLabel.setText(benefeciaries_data.getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    }
                } else if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    if (inputEditText[i].getText().toString().length() < 14) {
                        mInvalidLabel.setText(benefeciaries_data.getFormElements().get(i).getValidationMessage());
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    }
                } else {
                    // For other fields, when a state row exists and has a chosen value, its box
                    // background is reset, and the element's maxVal length filter is applied
                    // again.
                    if (answerHint != null) {
                        if (!answerHint.getText().toString().equals("")) {
                            stateLayout.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg));
                        }
                        if (!TextUtils.isEmpty(benefeciaries_data.getFormElements().get(i).getRules().getMaxVal())) {
                            int maxLength = Integer.parseInt(benefeciaries_data.getFormElements().get(i).getRules().getMaxVal());
                            InputFilter[] filterArray = new InputFilter[1];
                            filterArray[0] = new InputFilter.LengthFilter(maxLength);
                            inputEditText[i].setFilters(filterArray);
                        }

                    }
                    inputEditText[i].getText().toString().equals("");
                }
            }
        }
    }

    /**
     * Inflates a label and text box row, stores both in slot position and uses mHeader, the
     * element's placeholder, as the hint. The row is inflated with no parent, so the container's
     * layout params apply when init adds it.
     */
    private View addInputLayout(String mLabel, String mHeader, int position) {

        View view = mActivity.getLayoutInflater().inflate(R.layout.label_and_edittext, null);
        view.requestLayout();

        textLabel[position] = (TextView) view.findViewById(R.id.textLabel);
        textLabel[position].getLayoutParams();
        textLabel[position].setText(mLabel);
        textLabel[position].setTypeface(fontUtils.getAppRegularFont());
        inputEditText[position] = (EditText) view.findViewById(R.id.inputEditText);
        inputEditText[position].getLayoutParams();
        inputEditText[position].setHint(mHeader);
        inputEditText[position].setTypeface(fontUtils.getAppRegularFont());


        return view;
    }

    /**
     * Inflates a checkbox row whose text is the element title; the info icon opens the view
     * model's sub-header dialog with the element's info text. The listener reads
     * primaryBeneficiaryViewModel at tap time, after initObjs has created it.
     */
    private View addCheckboxLayout(String mLabel, String mHeader, int position, PrimaryBeneficiaryDTO.InfoText infoText) {

        View view = mActivity.getLayoutInflater().inflate(R.layout.checkbox_layout_new, null);
        view.requestLayout();

        checkbox[position] = (CheckBox) view.findViewById(R.id.checkbox);
        imageview[position] = (ImageView) view.findViewById(R.id.personInfoImageview);
        checkbox[position].getLayoutParams();
        checkbox[position].setText(mLabel);
        checkbox[position].setTypeface(fontUtils.getAppRegularFont());

        imageview[position].setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                primaryBeneficiaryViewModel.showSubHeaderDialog(infoText);
            }
        });

        return view;
    }

    /**
     * Inflates a question row with a picker hint and a text box in slot position; the box is what
     * receives the chosen option text, so validate can see the selection. The whole row gets a
     * GenderClickListener built from the element's dropdown values and placeholder.
     */
    private View addQALayout(String mLabel, String mPickerHintText, int position) {

        View view = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        view.requestLayout();

        textLabel[position] = (TextView) view.findViewById(R.id.question);
        textLabel[position].getLayoutParams();
        textLabel[position].setText(mLabel);
        textLabel[position].setTypeface(fontUtils.getAppRegularFont());
        TextView mPickerHint = (TextView) view.findViewById(R.id.pickerHint);
        mPickerHint.setHint(mPickerHintText);
        mPickerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[position] = (EditText) view.findViewById(R.id.otherOption);
        inputEditText[position].getLayoutParams();
        inputEditText[position].setTypeface(fontUtils.getAppRegularFont());
        mGenderAnswer = mPickerHint;
        genderLayout = (RelativeLayout) view.findViewById(R.id.dialogBox);
        // Every dropdown element other than state gets a GenderClickListener. mGenderAnswer and
        // genderLayout end up pointing at the last such dropdown built. The listener updates
        // mGenderAnswer, not the answerHint passed here.
        View genderView = genderOnClick(view, benefeciaries_data.getFormElements().get(position).getDropdownValues(), answerHint, position, benefeciaries_data.getFormElements().get(position).getPlaceholder());


        return genderView;
    }

    /**
     * Inflates the same question row as addQALayout, then wires it to the first element keyed
     * "state" in the list, using that element's index and options rather than position. The caller
     * only calls this for a state element, so the loop always finds a match.
     */
    private View addStateLayout(String mLabel, String mPickerHintText, int position) {

        View view = mActivity.getLayoutInflater().inflate(R.layout.question_and_answer_item, null);
        view.requestLayout();

        textLabel[position] = (TextView) view.findViewById(R.id.question);
        textLabel[position].getLayoutParams();
        textLabel[position].setText(mLabel);
        textLabel[position].setTypeface(fontUtils.getAppRegularFont());
        TextView mPickerHint = (TextView) view.findViewById(R.id.pickerHint);
        mPickerHint.setHint(mPickerHintText);
        mPickerHint.setTypeface(fontUtils.getAppRegularFont());
        inputEditText[position] = (EditText) view.findViewById(R.id.otherOption);
        inputEditText[position].getLayoutParams();
        inputEditText[position].setTypeface(fontUtils.getAppRegularFont());

        for (int i = 0; i < benefeciaries_data.getFormElements().size(); i++) {
            if (benefeciaries_data.getFormElements().get(i).getKey().equalsIgnoreCase("state")) {
                stateLayout = (RelativeLayout) view.findViewById(R.id.dialogBox);
                answerHint = mPickerHint;
                View stateOnclick = statesOnClick(view, benefeciaries_data.getFormElements().get(i).getDropdownValues(), answerHint, i);
                return stateOnclick;
            }
        }
        return view;
    }


    /**
     * The listener gets the answerHint field, not the mPickerHint argument; addStateLayout sets
     * the field to the same view just before calling this.
     */
    private View statesOnClick(View view, List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int position) {
        view.setOnClickListener(new OptionsClickListener(mOptionsList, answerHint, position));
        return view;
    }

    /**
     * The listener gets the mGenderAnswer field, which addQALayout sets to this row's picker hint
     * just before calling this.
     */
    private View genderOnClick(View view, List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int position, String placeholder) {
        view.setOnClickListener(new GenderClickListener(mOptionsList, mGenderAnswer, position, placeholder));
        return view;
    }

    /**
     * View model callback. With no cached profile and a connection, it starts UserDetails on the
     * account URL, which rebuilds the form when done; offline with no profile it does nothing
     * further; with a cached profile it runs init again at once.
     */
    @Override
    public void beneficiaryDetails(PrimaryBeneficiaryDTO primaryBeneficiaryDTO) {
        this.primaryBeneficiaryDTO = primaryBeneficiaryDTO;
        offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
        if (!offlineDetails.contains("profile")) {
            if (Utils.isConnected(getApplicationContext().getApplicationContext())) {
                mAsyncTasks.add(new UserDetails().execute(Config.ACCOUNT_URL));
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
     * Opens the state choice dialog for one row and records the picked state's key for posting.
     */
    class OptionsClickListener implements View.OnClickListener {

        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;

        OptionsClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int position) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The title is always "Select a state", whatever the element's placeholder says.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            dialog.setTitle("Select a state");
            List<String> iMyCategoryIdal = new ArrayList<>();
            List<String> myKey = new ArrayList<>();
            // The dialog lists each option's value, and the key at the same index is what gets
            // posted; picking row 2 sets sateValueString to option 2's key and the box to option
            // 2's value.
            for (int i = 0; i < mOptionsList.size(); i++) {
                iMyCategoryIdal.add(mOptionsList.get(i).getKey());
                myKey.add(mOptionsList.get(i).getValue());
            }
            final String[] mOptions = myKey.toArray(new String[0]);
            final String[] mOptionsKeys = iMyCategoryIdal.toArray(new String[0]);
            dialog.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    stateIndex = which;
                    mPickerHint.setText(mOptions[which]);
                    sateValueString = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    // The choice is stored under the option's own key with its value, not under a
                    // fixed "state" key, in both preference files; commit writes synchronously
                    // before the dialog closes.
                    SharedPreferences.Editor prefsEditor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    prefsEditor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    prefsEditor.commit();
                    SharedPreferences.Editor formPrefsEditor = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    formPrefsEditor.putString(mOptionsKeys[stateIndex], mOptions[stateIndex]);
                    formPrefsEditor.commit();

                }
            });
            dialog.show();
        }
    }

    /**
     * Opens a choice dialog for a non-state dropdown, titled with its placeholder, and records the
     * picked option's key in genderValue.
     */
    class GenderClickListener implements View.OnClickListener {

        List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList;
        TextView mPickerHint;
        int position = 0;
        private String placeholder = "";

        GenderClickListener(List<PrimaryBeneficiaryDTO.DropdownValue> mOptionsList, TextView mPickerHint, int position, String placeholder) {
            this.mOptionsList = mOptionsList;
            this.mPickerHint = mPickerHint;
            this.position = position;
            this.placeholder = placeholder;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            dialog.setTitle(placeholder);
            List<String> myCategories = new ArrayList<>();
            List<String> catKeys = new ArrayList<>();
            for (int i = 0; i < mOptionsList.size(); i++) {
                myCategories.add(mOptionsList.get(i).getKey());
                catKeys.add(mOptionsList.get(i).getValue());
            }
            final String[] mOptions = catKeys.toArray(new String[0]);
            final String[] mOptionsKeys = myCategories.toArray(new String[0]);
            dialog.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Writes to the mPickerHint given at construction, which is mGenderAnswer as
                    // it was when this row was built.
                    mPickerHint.setText(mOptions[which]);
                    genderValue = mOptionsKeys[which];
                    inputEditText[position].setText(mOptions[which]);
                    // Unlike the state picker, the choice is always stored under the fixed key
                    // "gender" in both preference files.
                    SharedPreferences.Editor prefsEditor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                    prefsEditor.putString("gender", mOptionsKeys[which]);
                    prefsEditor.commit();
                    SharedPreferences.Editor formPrefsEditor = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                    formPrefsEditor.putString("gender", mOptionsKeys[which]);
                    formPrefsEditor.commit();

                }
            });
            dialog.show();
        }
    }

    /**
     * Fetches the account profile off the main thread, caches it encrypted under "profile" and
     * then rebuilds the form on the main thread. A null response leaves the cache unchanged, but
     * init still runs.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {


        boolean showDialog = false;

        public UserDetails() {
        }

        public UserDetails(boolean showDialog) {
            this.showDialog = true;
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used; beneficiaryDetails passes exactly one.
            return new HTTPMethods(getApplicationContext()).GET(urls[0], null);
        }


        @Override
        protected void onPreExecute() {

            // Re-opens the offlineDetails preferences before the request starts.
            if (getApplicationContext() != null) {
                offlineDetails = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
            }

        }

        @Override
        protected void onPostExecute(final String s) {

            // Exceptions from caching the response or from init are printed and the task ends
            // normally; other throwables are rethrown.
            try {
                try {

                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("offlineDetails", MODE_PRIVATE);
                    String restoredJSON = s;
                    if (restoredJSON != null) {
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putString("profile", Utils.encrypt(restoredJSON));
                        prefsEditor.commit();
                    }
                    try {
                        init();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }
            } catch (Throwable throwable) {
                throw throwable;
            }
        }


    }

    /**
     * Title-less calendar dialog that starts on the last confirmed date, or on the date 30 years
     * before today, and cannot go past today. On OK it fills every date box and updates the date
     * fields.
     */
    private class DatePickerDialog extends Dialog {

        public Activity c;
        public Dialog d;
        TextView mOkay, mCancel;
        LinearLayout bill_layout;
        DatePicker mDatePicker;
        String mFormattedDate;

        private DatePickerDialog(Activity activity) {
            super(activity);
            this.c = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_calendar);
            mDatePicker = (DatePicker) findViewById(R.id.datePicker);
            Calendar initialDate = GregorianCalendar.getInstance();
            initialDate.setTime(new Date());
            int oldestYear = 30;
            initialDate.add(Calendar.YEAR, (oldestYear * -1));

            // After the first confirmed pick, reopening the dialog starts on that date instead of
            // the 30-year default.
            if (pickerStatus) {
                defaultDate = prevDate;
            } else {
                defaultDate = initialDate.getTime();
            }
            new SimpleDateFormat("MMMM dd, yyyy").format(defaultDate);

            String day = (String) DateFormat.format("EEEE", defaultDate); // Thursday
            String month = (String) DateFormat.format("MMM", defaultDate); // Jun
            String month_number = (String) DateFormat.format("MM", defaultDate); // 06
            String year = (String) DateFormat.format("yyyy", defaultDate); // 2013
            String date = (String) DateFormat.format("dd", defaultDate); // 20

            // The date parts are rendered as text and parsed back to numbers; the month is lowered
            // by one because DatePicker months are 0-based, so "06" becomes 5. No change listener
            // is attached.
            mDatePicker.init(Integer.parseInt(year), Integer.parseInt(month_number) - 1, Integer.parseInt(date), null);
            // Limits the picker to now, so later days cannot be selected.
            mDatePicker.setMaxDate(System.currentTimeMillis());
            // Seeds the dob fields from the picker so they hold the starting date even before OK
            // is pressed.
            dobDay = mDatePicker.getDayOfMonth();
            dobMonth = mDatePicker.getMonth() + 1;
            dobYear = mDatePicker.getYear();

            mOkay = (TextView) findViewById(R.id.okay);
            mOkay.setAllCaps(false);
            mCancel = (TextView) findViewById(R.id.cancel);
            mCancel.setAllCaps(false);


            mOkay.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        // pickerStatus, prevDate and hashMapDate are set before the future-date
                        // check, so a rejected date still becomes the next starting point and the
                        // posted value.
                        pickerStatus = true;
                        Calendar calendar = Calendar.getInstance();
                        dobDay = mDatePicker.getDayOfMonth();
                        dobMonth = mDatePicker.getMonth() + 1;
                        dobYear = mDatePicker.getYear();
                        // The parts are joined without padding, for example "-3-7" for day 7 of
                        // month 3; the yyyy-MM-dd parser accepts that, and format pads it to
                        // "-03-07".
                        String theDate = dobYear + "-" + dobMonth + "-" + dobDay;
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        prevDate = sdf2.parse(theDate);
                        hashMapDate = sdf2.format(prevDate);
                        // A date after now only shows a toast; the dialog is still dismissed
                        // below.
                        if (System.currentTimeMillis() < prevDate.getTime()) {
                            Toast.makeText(mActivity, "Invalid date", Toast.LENGTH_LONG).show();
                        } else {
                            new SimpleDateFormat("MMMM dd, yyyy").format(prevDate);
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
                            // The MM/dd/yyyy form goes into every date box and the form
                            // preferences, while "personal_info" gets the yyyy-MM-dd form.
                            dobDate = dateFormatter.format(prevDate);
                            SharedPreferences.Editor prefsEditor = mActivity.getSharedPreferences("personal_info", MODE_PRIVATE).edit();
                            prefsEditor.putString("dob", hashMapDate);
                            prefsEditor.commit();
                            SharedPreferences.Editor formPrefsEditor = mActivity.getSharedPreferences(IDFORMPREF, MODE_PRIVATE).edit();
                            formPrefsEditor.putString("dob", dobDate);
                            formPrefsEditor.commit();
                            for (int i = 0; i < benefeciaries_data.getFormElements().size(); i++) {
                                if (benefeciaries_data.getFormElements().get(i).getType().equalsIgnoreCase("calender")) {
                                    inputEditText[i].setText(dobDate);
                                }
                            }

                        }
                        // Reached after either branch; a ParseException skips it, so the dialog
                        // stays open.
                        dismiss();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            });


            // Closes the dialog without touching the date fields or preferences.
            mCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });


        }
    }

}
