/*
 * Lets the user choose which beneficiary category a trust should be added to, showing one
 * selectable row per item in the incoming screen data, then opens PrimaryBeneficiaryActivity.
 * onCreate copies the intent extras into fields, then intiViews fills the fixed text and wires
 * clicks, and initObjs builds the dynamic rows. Both of those later steps read benefeciaries_data,
 * so it must arrive in the intent. The chosen row is tracked in typeOfBen, and onClick reads it
 * when Continue is tapped, optionally checking per-category trust limits from ori_data before
 * passing every carried list and DTO along. Cancel and the system back button share one
 * confirmation flow that either opens an earlier screen or just finishes, depending on which
 * extras arrived.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.slidemenu.myPolicies.ReviewAddEditBeneficiries;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.AddBeneficiaryPersonTypeModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddBeneficiaryTrustType extends DralalixAppCompactAcivity implements View.OnClickListener, AddBeneficiaryPersonTypeModel.PersonBenefeciaryTypeData {


    private LinearLayout mLinearLayout;
    private TextView trustTv,questionTv,subTextTv,infoTv,addTv;
    private RadioButton primaryRb,contingentRb;
    private TextView continue_bt;
    private Context mContext;
    TextView mInvalidLabel;
    RelativeLayout mInvalidDetailsLayout;
    Animation slideup;
    Animation slidedown;
    private ImageView mCloseMessage,primaryInfoImageview,contingentInfoImageview;
    /**
     * Parallel arrays indexed by item position: rb[i] is the radio button and iv[i] the info icon
     * for benefeciaries_data.getItems().get(i).
     */
    private RadioButton rb[];
    private ImageView iv[];
    private RadioGroup radioGroup;
    /**
     * The button checked most recently. The row listeners uncheck it by hand because each row is
     * inflated separately rather than placed in one shared radio group.
     */
    private CompoundButton previousCheckedCompoundButton;
    /**
     * benefeciaries_data is the screen definition whose items become rows; typeOfBen is the item
     * last checked and is what Continue forwards.
     */
    private PrimaryBeneficiaryDTO.Item benefeciaries_data,typeOfBen;
    /**
     * These default to empty strings so the isEmpty checks in onClick and backNavigation work when
     * the matching extra is missing.
     */
    private String type ="", benefeciaryPersonType = "",subType="",policy_id="",add_another_string="",beneficiaries_response="",firstdata="";
    private AddBeneficiaryPersonTypeModel addBeneficiaryPersonTypeModel;
    private PrimaryBeneficiaryDTO ori_data;
    /**
     * Beneficiary lists carried between screens; onCreate replaces any missing list with an empty
     * one, so later code and the forwarded extras never see null from a missing extra.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data,post_data_tertiary,post_data_contingent;
    private PostBenefeciaryDetailsDTO beneficiaries_dto;
    private String beneficiaryType = "";
    /**
     * Built when the instance is created, so it holds the support phone text configured at that
     * moment.
     */
    private String visitTrustMessage="to locate the form or call "+DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()+" if you have more than";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beneficiary_person_type);
        mContext = AddBeneficiaryTrustType.this;
        // Each extra is read only when present, so absent ones leave the field defaults in place.
        // The "type" extra is stored in beneficiaryType.
        if (getIntent().hasExtra("type")) {
            beneficiaryType = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("subType")) {
            subType = getIntent().getStringExtra("subType");
        }
        if (getIntent().hasExtra("benefeciaries_data")) {
            benefeciaries_data = (PrimaryBeneficiaryDTO.Item) getIntent().getSerializableExtra("benefeciaries_data");
        }

        if (getIntent().hasExtra("policy_id")) {
            policy_id = getIntent().getStringExtra("policy_id");
        }

        if (getIntent().hasExtra("ori_data")) {
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }
        if (getIntent().hasExtra("post_data_primary")) {
            // Unchecked cast: the list is stored as a Serializable extra and is assumed to hold
            // PostBenefeciaryDetailsDTO.Beneficiary elements.
            post_data = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        }
        if (getIntent().hasExtra("post_data_contingent")) {
            post_data_contingent = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
        }
        if (getIntent().hasExtra("post_data_tertiary")) {
            post_data_tertiary = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary");
        }
        if (getIntent().hasExtra("add_another")) {
            add_another_string = getIntent().getStringExtra("add_another");
        }
        if (getIntent().hasExtra("firstdata")) {
            firstdata = getIntent().getStringExtra("firstdata");
        }
        if (getIntent().hasExtra("beneficiaries_response")) {
            beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
        }
        if (getIntent().hasExtra("beneficiaries_dto")) {
            beneficiaries_dto = (PostBenefeciaryDetailsDTO) getIntent().getSerializableExtra("beneficiaries_dto");
        }
        // After these three checks all three lists are non-null, so they can be passed on
        // unchanged by Continue and by the back flows.
        if(post_data==null){
            post_data = new ArrayList<>();
        }
        if(post_data_contingent==null){
            post_data_contingent = new ArrayList<>();
        }
        if(post_data_tertiary==null){
            post_data_tertiary = new ArrayList<>();
        }
        // Views must be set up before initObjs, because addRadioButtons adds rows into the
        // radioLayout container and reuses the same font setup.
        intiViews();
        initObjs();

    }

    private void initObjs() {
        // The model gets this activity as its PersonBenefeciaryTypeData callback target; typeData
        // below is that callback.
        addBeneficiaryPersonTypeModel = new AddBeneficiaryPersonTypeModel(AddBeneficiaryTrustType.this, mContext);
        addRadioButtons();

    }

    private void intiViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.devices);
        TextView skipPage = toolbar.findViewById(R.id.skipPage);
        title.setTypeface(fontUtils.getAppBoldFont());
        skipPage.setTypeface(fontUtils.getAppRegularFont());
        title.setText(getString(R.string.add_beneficiary));
        skipPage.setText(getString(R.string.cancel));
        // Appending "button" lets a screen reader announce the Cancel text as a control;
        // continue_bt is labelled the same way below.
        skipPage.setContentDescription(skipPage.getText().toString()+" \n  button");
        ImageView callIv = toolbar.findViewById(R.id.callIv);
        // The call icon is shown only when a support phone text is configured, because tapping it
        // dials that number.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            callIv.setVisibility(View.VISIBLE);
        } else {
            callIv.setVisibility(View.GONE);
        }
        primaryRb = (RadioButton) findViewById(R.id.primaryRb);
        contingentRb = (RadioButton) findViewById(R.id.contingentRb);
        subTextTv = (TextView) findViewById(R.id.subTextTv);
        infoTv = (TextView) findViewById(R.id.infoTv);
        addTv = (TextView) findViewById(R.id.addTv);
        questionTv = (TextView) findViewById(R.id.questionTv);
        contingentInfoImageview = (ImageView) findViewById(R.id.contingentInfoImageview);
        primaryInfoImageview = (ImageView) findViewById(R.id.primaryInfoImageview);
        trustTv = (TextView) findViewById(R.id.trustTv);
        continue_bt = (TextView)findViewById(R.id.continue_bt);
        continue_bt.setContentDescription(continue_bt.getText().toString()+" \n  button");

        primaryRb.setTypeface(fontUtils.getAppRegularFont());
        contingentRb.setTypeface(fontUtils.getAppRegularFont());
        infoTv.setTypeface(fontUtils.getAppRegularFont());
        questionTv.setTypeface(fontUtils.getAppBoldFont());
        addTv.setTypeface(fontUtils.getAppRegularFont());
        subTextTv.setTypeface(fontUtils.getAppRegularFont());
        trustTv.setTypeface(fontUtils.getAppRegularFont());
        infoTv.setVisibility(View.GONE);
        continue_bt.setTypeface(fontUtils.getAppBoldFont());
        slideup = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top);
        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // The close icon hides the error banner early; otherwise the delayed runnable in onClick
        // hides it after 3.5 seconds.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Heading, description, header and footer text all come from benefeciaries_data, so this
        // line throws if that extra was not supplied.
        questionTv.setText(""+benefeciaries_data.getScreenInfo().getTitle());
        questionTv.setContentDescription(questionTv.getText().toString()+"\n heading");
        subTextTv.setText(""+benefeciaries_data.getScreenInfo().getDescription());
        addTv.setText(""+benefeciaries_data.getHeaderText());
        infoTv.setText(""+benefeciaries_data.getScreenInfo().getFooter()+"");
        // The bottom text is shown only when it is non-null and non-empty; otherwise trustTv keeps
        // the visibility set in the layout.
        if(benefeciaries_data.getScreenInfo().getBottom()!=null && !benefeciaries_data.getScreenInfo().getBottom().isEmpty()){
            trustTv.setVisibility(View.VISIBLE);
            trustTv.setText(""+benefeciaries_data.getScreenInfo().getBottom()+"");
        }
        primaryInfoImageview.setOnClickListener(this);
        contingentInfoImageview.setOnClickListener(this);
        continue_bt.setOnClickListener(this);
        skipPage.setOnClickListener(this);
        primaryRb.setOnClickListener(this);
        contingentRb.setOnClickListener(this);
        callIv.setOnClickListener(this);
    }

    public void addRadioButtons() {
        // Both arrays are sized to the item count before any row is built, so addRadioButtonLayout
        // can fill slot i for i from 0 to size minus 1.
        rb = new RadioButton[benefeciaries_data.getItems().size()];
        iv = new ImageView[benefeciaries_data.getItems().size()];
        mLinearLayout = (LinearLayout) findViewById(R.id.radioLayout);
        radioGroup = new RadioGroup(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        radioGroup.setLayoutParams(params);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.radiobutton_layout, null);
        convertView.requestLayout();
        // Rows are added in item order, so the row position on screen matches the array index and
        // the item index.
        for (int i = 0; i < benefeciaries_data.getItems().size(); i++) {
            mLinearLayout.addView(addRadioButtonLayout(benefeciaries_data.getItems().get(i).getTitle(), i));
        }
    }

    /**
     * Inflates one row, stores its button and info icon at index, and attaches listeners that
     * capture index to find the matching item later.
     */
    private View addRadioButtonLayout(String title, int index) {
        View view = getLayoutInflater().inflate(R.layout.radiobutton_layout, null);
        view.requestLayout();
        rb[index] = view.findViewById(R.id.personRb);
        iv[index] = view.findViewById(R.id.personInfoImageview);
        ViewGroup.LayoutParams params = rb[index].getLayoutParams();
        rb[index].setText(title);
        // The view id is set to the row position (0, 1, 2, ...), but the listeners use the
        // captured index, not this id.
        rb[index].setId(index);
        rb[index].setTypeface(fontUtils.getAppRegularFont());
        // The info icon is hidden for items whose info description is empty, so
        // showSubHeaderDialog is only reachable for items that have text.
        if(benefeciaries_data.getItems().get(index).getInfoText().getDescription().isEmpty()){
            iv[index].setVisibility(View.GONE);
        }
        if (rb[index].isChecked()) {
            rb[index].setContentDescription(title+" is selected");
        }else{
            rb[index].setContentDescription(title+" is unselected");
        }
        iv[index].setContentDescription(title+" info dialog \n");
        iv[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item value becomes screenType in the dialog; for example a value of
                // "PRIMARY" is logged as "closed_primary_info_popup" when the dialog closes.
                showSubHeaderDialog(benefeciaries_data.getItems().get(index).getInfoText(), benefeciaries_data.getItems().get(index).getValue());

            }
        });
        rb[index].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Runs for both check and uncheck. On uncheck it only refreshes the spoken state
                // and returns, so typeOfBen keeps the last checked item.
                benefeciaryPersonType = rb[index].getText().toString();
                rb[index].setContentDescription(benefeciaryPersonType+(b ? " is selected" : " is unselected"));
                if(b == false){
                    return;
                }
                //We've already got a check and the current is about to be checked
                // so lets uncheck the previous
                if(previousCheckedCompoundButton != null){
                    // Unchecking the previous button fires that button's own listener with false,
                    // which returns early. For example: check row A, then row B; A is unchecked
                    // here and previousCheckedCompoundButton becomes B.
                    previousCheckedCompoundButton.setChecked(false);
                    //Now lets remember the current to uncheck at the next one.
                    previousCheckedCompoundButton = compoundButton;
                }else{
                    //If we had no selected element lets set it
                    //  so we can uncheck with the next selected one.
                    previousCheckedCompoundButton = compoundButton;
                }
                // typeOfBen is what Continue forwards. benefeciaryPersonType is non-empty after
                // any toggle, and Continue only tests whether it is empty.
                typeOfBen = benefeciaries_data.getItems().get(index);
                DataController dataController = new DataController(AddBeneficiaryTrustType.this);
                // The analytics event name is built from the item title, for example "selected_"
                // followed by the row title.
                dataController.saveEvent("selected_"+typeOfBen.getTitle());
            }
        });

        return view;
    }

    /**
     * Full-screen info dialog that is not cancelable, so back and outside taps do not close it.
     * Only the close icon dismisses it; offline it also shows a toast. screenType must be non-null
     * because it is lowercased.
     */
    public void showSubHeaderDialog(final PrimaryBeneficiaryDTO.InfoText infoText, String screenType) {
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView titleTv = (TextView) dialog.findViewById(R.id.title_tv);
        TextView body_tv = (TextView) dialog.findViewById(R.id.body_tv);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        img_close.setContentDescription(getString(R.string.close));
        titleTv.setText(infoText.getTitle());
        body_tv.setText(infoText.getDescription());
        titleTv.setTypeface(fontUtils.getAppBoldFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());
        img_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The close event is recorded only when a connection is reported; both branches
                // dismiss the dialog.
                if(Utils.isConnected(mContext)){
                    DataController dataController = new DataController(mContext);
                    dataController.saveEvent("closed_"+screenType.toLowerCase()+"_info_popup");
                    dialog.dismiss();
                }else{
                    Toast.makeText(mContext,""+mContext.getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    /**
     * Clickevents
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_bt) {
                // An empty benefeciaryPersonType means no row has been toggled yet, which leads to
                // the error banner further down.
                if(!benefeciaryPersonType.isEmpty()){
                    // The flag is read from the app settings JSON and defaults to "0" when the key
                    // is missing. Only "1", compared case-insensitively, skips the trust-limit
                    // checks and forwards straight away.
                    if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation","0").equalsIgnoreCase("1")) {
                        // ben_trust_type carries the subType this screen received, while subType
                        // is replaced by the chosen item's value for the next screen. finish()
                        // removes this screen from the back stack.
                        Intent writerDetails_intent = new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType).putExtra("benefeciaries_data", typeOfBen).putExtra("ori_data", ori_data).putExtra("ben_trust_type", subType).putExtra("subType",typeOfBen.getValue()).putExtra("policy_id", policy_id).putExtra("firstdata", firstdata).putExtra("beneficiaries_response", beneficiaries_response).putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data).putExtra("post_data_contingent", (Serializable) post_data_contingent);
                        startActivity(writerDetails_intent);
                        finish();
                    } else {
                        // Each list collects the type strings of entries already in that category
                        // whose type matches one of the three trust string resources, ignoring
                        // case; only the list sizes are used.
                        List<String> primaryList = new ArrayList<>();
                        List<String> contingentList = new ArrayList<>();
                        List<String> tertiaryList = new ArrayList<>();
                        if (post_data != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary postData : post_data) {

                                if (postData.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || postData.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || postData.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    primaryList.add(postData.getType());
                                }
                            }
                        }
                        if (post_data_contingent != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary postData : post_data_contingent) {
                                if (postData.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || postData.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || postData.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    contingentList.add(postData.getType());
                                }
                            }
                        }
                        if (post_data_tertiary != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary postData : post_data_tertiary) {
                                if (postData.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || postData.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || postData.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    tertiaryList.add(postData.getType());
                                }
                            }
                        }
                        // Only PRIMARY and CONTINGENT values, matched case-insensitively, are
                        // checked against a limit; any other item value goes straight to the next
                        // screen.
                        if (typeOfBen.getValue().equalsIgnoreCase("PRIMARY")) {
                            // For example, with a primary trust limit of 2 and two trust entries
                            // already in post_data, 2 >= 2 shows the dialog and stays here; with
                            // one entry it moves on.
                            if (primaryList.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                // The message joins the visit string, the client web domain,
                                // visitTrustMessage, the limit, and the lowercased category and
                                // beneficiary strings, separated by spaces.
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust " + getString(R.string.beneficiary).toLowerCase());
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                Intent writerDetails_intent = new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType).putExtra("benefeciaries_data", typeOfBen).putExtra("ori_data", ori_data).putExtra("ben_trust_type", subType).putExtra("subType",typeOfBen.getValue()).putExtra("policy_id", policy_id).putExtra("firstdata", firstdata).putExtra("beneficiaries_response", beneficiaries_response).putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data).putExtra("post_data_contingent", (Serializable) post_data_contingent);
                                startActivity(writerDetails_intent);
                                finish();
                            }
                        } else if (typeOfBen.getValue().equalsIgnoreCase("CONTINGENT")) {
                            // Same rule as the primary branch, using contingentList and the
                            // contingent trust limit.
                            if (contingentList.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust " + getString(R.string.beneficiary).toLowerCase());
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                Intent writerDetails_intent = new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType).putExtra("benefeciaries_data", typeOfBen).putExtra("ori_data", ori_data).putExtra("ben_trust_type", subType).putExtra("subType",typeOfBen.getValue()).putExtra("policy_id", policy_id).putExtra("firstdata", firstdata).putExtra("beneficiaries_response", beneficiaries_response).putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data).putExtra("post_data_contingent", (Serializable) post_data_contingent);
                                startActivity(writerDetails_intent);
                                finish();
                            }
                        } else {
                            // Same extras as the other branches in a different order; intent
                            // extras are keyed, so the order has no effect.
                            Intent writerDetails_intent = new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType).putExtra("benefeciaries_data", typeOfBen).putExtra("ori_data", ori_data).putExtra("ben_trust_type", subType).putExtra("subType",typeOfBen.getValue()).putExtra("policy_id", policy_id).putExtra("firstdata", firstdata).putExtra("beneficiaries_response", beneficiaries_response).putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("add_another", add_another_string).putExtra("post_data_primary", (Serializable) post_data).putExtra("post_data_contingent", (Serializable) post_data_contingent);
                            startActivity(writerDetails_intent);
                            finish();
                        }
                    }
                }else if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation","0").equalsIgnoreCase("1")){
                    mInvalidLabel.setText(""+getString(R.string.please_select_primary_or_contingent_or_tertiary));
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    // The banner text is announced and a focus event is sent so screen reader
                    // users hear the error that appeared at the top.
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                    // Hides the banner 3500 ms later with the slide-up animation; this uses the
                    // same steps as the close icon.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 3500);
                }else{
                    mInvalidLabel.setText(""+getString(R.string.please_select_primary_or_contingent));
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 3500);
                }
        } else if (id == R.id.skipPage) {
                backNavigation();
        } else if (id == R.id.callIv) {
                try {
                    DataController controller = new DataController(this);
                    // The tap is logged before the permission check, so it is recorded even if the
                    // call is never placed.
                    controller.saveEvent("tapped_call");
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 527 must match the case in onRequestPermissionsResult,
                        // which places the call once permission is granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // Thrown when no app can handle the call intent; it is only logged, so the
                    // user sees nothing.
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
        }
    }

    /**
     * BackNavigation
     */
    private void backNavigation() {
        // add_another takes priority over firstdata: a non-empty add_another returns to the review
        // screen, otherwise a non-empty firstdata returns to Beneficiaries, and otherwise the
        // screen just finishes after confirming. Every confirmed exit logs
        // "cancelled_selecting_trust".
        if (add_another_string != null && !add_another_string.isEmpty()) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

            builder.setMessage(R.string.are_you_sure_you_want_to_exit_current_changes);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    DataController dataController = new DataController(AddBeneficiaryTrustType.this);
                    dataController.saveEvent("cancelled_selecting_trust");
                    // The review screen gets ori_data under both the "benefeciaries_data" and
                    // "ori_data" keys, along with the three carried lists, so it can rebuild its
                    // state.
                    startActivity(new Intent(mContext, ReviewAddEditBeneficiries.class).putExtra("benefeciaries_data", ori_data).putExtra("policy_id", policy_id).putExtra("ori_data", ori_data).putExtra("beneficiaries_response", beneficiaries_response).putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("post_data_primary", (Serializable) post_data).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                    finish();

                }
            });
            // Html.fromHtml renders the Cancel label in bold; this button only closes the dialog
            // and leaves the user on this screen.
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else if (firstdata != null && !firstdata.isEmpty()) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

            builder.setMessage(R.string.are_you_sure_you_want_to_exit_current_changes);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    DataController dataController = new DataController(AddBeneficiaryTrustType.this);
                    dataController.saveEvent("cancelled_selecting_trust");
                    // Only policy_id and a fixed postDetails value are passed, so the lists
                    // collected so far are not carried back on this path.
                    startActivity(new Intent(mContext, Beneficiaries.class).putExtra("policy_id", policy_id).putExtra("postDetails", "utma"));
                    finish();
                }
            });
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            // The plain exit message is used here because no add-another or first-data flow is in
            // progress.
            builder.setMessage(R.string.are_you_sure_you_want_to_exit);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DataController dataController = new DataController(AddBeneficiaryTrustType.this);
                    dataController.saveEvent("cancelled_selecting_trust");
                    finish();
                }

            });
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();

        }

    }

    @Override
    public void typeData() {

    }

    @Override
    public void onBackPressed() {
        // Sends system back through the same confirmation dialogs as Cancel, so back never closes
        // this screen without a prompt.
        backNavigation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Handles only the 527 code sent when the call icon was tapped; other request codes
            // are ignored.
            case 527:
                /* If request is cancelled, the result arrays are empty. */
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    } catch (SecurityException e) {
                        // ACTION_CALL can still fail with a SecurityException; it is printed and
                        // no call is made.
                        e.printStackTrace();
                    }
                }
                return;
        }
    }
}
