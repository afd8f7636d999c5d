package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Home screen for editing beneficiaries: reads launch arguments, sets up the screen
 * and creates its helpers.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {
    ImageView mCloseMessage;
    JSONObject main_obj = null;
    private String result = "";
    private String checkData = "";
    private PrimaryBeneficiaryDTO.Item_______ formData;
    private SharedPreferences offlineDetails;
    private String policy_id = "";
    private String zipText = "";
    TextView answerHint;
    private ImageView[] arrowDown;
    private ImageView back_img;
    private BeneficiariesListDTO.Beneficiary beneficiaries;
    private BeneficiariesListDTO beneficiaries_dto;
    CheckBox[] checkbox;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> contingentList;
    private int datePosition;
    Date defaultDate;
    private TextView deleteBtn;
    private HashMap<String, String> detailsMap;
    RelativeLayout[] dialogLayout;
    private TextView[] dialogSelectorHint;
    String dobDate;
    int dobDay;
    int dobMonth;
    int dobYear;
    RelativeLayout genderLayout;
    ImageView[] imageview;
    private int index;
    EditText[] inputEditText;
    private List<BeneficiariesListDTO.Beneficiary> itemsContingent;
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;
    private List<BeneficiariesListDTO.Beneficiary> itemsTertiary;
    Activity mActivity;
    ArrayList<AsyncTask> mAsyncTasks;
    LinearLayout mCompleteProfileActivityLayout;
    private Context mContext;
    Button mContinueBtn;
    TextView mGenderAnswer;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    Button mSaveAddAnotherBtn;
    private PrimaryBeneficiaryDTO ori_data;
    private BeneficiariesListDTO post_data;
    Date prevDate;
    private PrimaryBeneficiaryDTO primaryBeneficiaryDTO;
    private PrimaryBeneficiaryViewModel primaryBeneficiaryViewModel;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> primaryList;
    private ProgressDialog progress;
    private TextView questionTv;
    private LinearLayout screenDetailsLayout;
    private SimpleDateFormat simpleDateFormat;
    Animation slidedown;
    Animation slideup;
    int stateIndex;
    RelativeLayout stateLayout;
    private TextView subTextTv;
    private Switch[] switchNew;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> tertiaryList;
    TextView[] textLabel;
    boolean pickerStatus = false;
    private String IDFORMPREF = "personal_info_form";
    private String hashMapDate = "";
    private String genderValue = "";
    private String sateValueString = "";
    private JSONObject json_person = null;
    private String ben_type = "";
    private String ben_sub_type = "";
    private String bentype_main = "";
    private String subType = "";
    private String beneficiary_new_type = "";
    private boolean validateStatus = true;
    private String taxText = "";
    private String SSNText = "";
    private List<String> dobListPrimary = null;
    private List<String> dobListContinegnt = null;
    private List<String> dobListTertiary = null;
    private String dateType = "";
    /**
     * This is built when the activity object is constructed, so DralalixLib.applicationConfig must
     * already be set by then.
     */
    private String visitTrustMessage = "to locate the form or call "
            + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT() + " if you have more than";

    // Builds a masked string from the pattern: '#' copies the next input character,
    // any other pattern character is copied as is; '-' does not consume an input character.
    public static String maskCardNumber(String input, String mask) {
        StringBuilder builder = new StringBuilder();
        int inputIndex = 0;
        // Every mask character except '-' moves the input position on by one, so a literal or 'x'
        // skips the input character under it. For example, "1234" with "##-##" gives "12-34", and
        // "1234" with "x###" gives "x234".
        for (int maskIndex = 0; maskIndex < mask.length(); maskIndex++) {
            try {
                char maskChar = mask.charAt(maskIndex);
                if (maskChar == '#') {
                    // When the input is shorter than the number of '#' slots, charAt throws and
                    // the catch below drops that slot without moving inputIndex. Literal
                    // characters are still appended.
                    builder.append(input.charAt(inputIndex));
                } else if (maskChar == 'x') {
                    builder.append(maskChar);
                } else {
                    if (maskChar == '-') {
                        builder.append(maskChar);
                        continue;
                    }
                    builder.append(maskChar);
                }
                inputIndex++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_beneficiary);
        mContext = this;
        // Each extra is read only when present. A missing one keeps its field default: "" for the
        // strings, null for the objects and 0 for index.
        if (getIntent().hasExtra("ori_data")) {
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }
        if (getIntent().hasExtra("ben_type")) {
            ben_type = ((String) getIntent().getSerializableExtra("ben_type"));
        }
        if (getIntent().hasExtra("ben_sub_type")) {
            ben_sub_type = ((String) getIntent().getSerializableExtra("ben_sub_type"));
        }
        if (getIntent().hasExtra("bentype_main")) {
            bentype_main = ((String) getIntent().getSerializableExtra("bentype_main"));
            // bentype_main also seeds beneficiary_new_type, so both start with the same value.
            beneficiary_new_type = ((String) getIntent().getSerializableExtra("bentype_main"));
        }
        if (getIntent().hasExtra("beneficiaries")) {
            beneficiaries = ((BeneficiariesListDTO.Beneficiary) getIntent().getSerializableExtra("beneficiaries"));
        }
        if (getIntent().hasExtra("beneficiaries_dto")) {
            beneficiaries_dto = ((BeneficiariesListDTO) getIntent().getSerializableExtra("beneficiaries_dto"));
        }
        if (getIntent().hasExtra("index")) {
            index = (getIntent().getIntExtra("index", 0));
        }
        if (getIntent().hasExtra("subType")) {
            subType = (getIntent().getStringExtra("subType"));
        }
        if (getIntent().hasExtra("post_data_primary")) {
            // These unchecked casts throw ClassCastException here if a caller puts a different
            // type under the same key.
            itemsPrimary = (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        }
        if (getIntent().hasExtra("post_data_contingent")) {
            itemsContingent = ((List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent"));
        }
        if (getIntent().hasExtra("post_data_tertiary")) {
            itemsTertiary = ((List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary"));
        }
        if (getIntent().hasExtra("policy_id")) {
            policy_id = getIntent().getStringExtra("policy_id");
        }
        // Missing lists are replaced with empty ones, so that later code can treat all three as
        // lists without null checks.
        if (itemsPrimary == null) itemsPrimary = new ArrayList<>();
        if (itemsContingent == null) itemsContingent = new ArrayList<>();
        if (itemsTertiary == null) itemsTertiary = new ArrayList<>();
        // A JSONException from init() is only printed. Creation continues, and initObjs() still
        // runs on a partly set up screen.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initObjs();
    }

    /**
     * This must run after mContext is assigned in onCreate, because the view model receives it
     * together with this activity as its BeneficiaryData callback.
     */
    private void initObjs() {
        mAsyncTasks = new ArrayList<>();
        primaryBeneficiaryViewModel = new PrimaryBeneficiaryViewModel(this, mContext);
    }
}
