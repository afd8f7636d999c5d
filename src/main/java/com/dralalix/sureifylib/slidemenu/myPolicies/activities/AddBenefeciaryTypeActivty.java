/*
 * Lets the user pick what kind of beneficiary to add to a policy, then sends them to the next
 * screen of the add flow. onCreate reads the beneficiary configuration, the primary, contingent
 * and tertiary beneficiaries already entered, and several pass-through strings from the launching
 * Intent. It then builds one radio row per configured item. Checking a row stores that item in
 * dataOut. Continue compares the stored lists with limits from the configuration rules and either
 * shows an alert or starts the next activity, forwarding the same extras and finishing this one.
 * Cancel and Back both go through backNavigation, whose target depends on the add_another and
 * firstdata extras.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.dralalix.sureifylib.Custom.View.HtmlTagHandler;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.slidemenu.myPolicies.ReviewAddEditBeneficiries;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.AddBenefeciaryTypeModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the toolbar buttons, the static radio buttons, the info
 * icons and Continue. It is also the callback handed to AddBenefeciaryTypeModel, which it uses to
 * show the info dialog for each type.
 */
public class AddBenefeciaryTypeActivty extends DralalixAppCompactAcivity
        implements View.OnClickListener, AddBenefeciaryTypeModel.BenefeciaryTypeData {

    private Context mContext;
    private RadioButton personRb, trustRb, corporationRb;
    private ImageView personInfoImageview, trustInfoImageview, corpInfoImageview;
    private TextView questionTv, subTextTv, addTv, infoTv;
    private TextView continue_bt;
    TextView mTitle;
    /**
     * Screen configuration: titles and footer HTML, the selectable items, the rules holding every
     * limit, and the UTMA data. intiViews and addRadioButtons dereference it with no null check,
     * so the launching Intent must supply it.
     */
    private PrimaryBeneficiaryDTO benefeciaries_data;
    private PostBenefeciaryDetailsDTO beneficiaries_dto;
    /**
     * benefeciaryType is set by the checked listener of any dynamic row and is only tested for
     * emptiness in onClick; the chosen item itself lives in dataOut.
     */
    private String type = "", benefeciaryType = "";
    private RadioGroup radioGroup;
    /**
     * Beneficiaries already entered for each designation. Every navigation forwards all three
     * lists so later screens can append to them and count them against the limits.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_contingent;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_tertiary;
    /**
     * Configuration item of the checked row; it stays null until a row is checked, and onClick
     * reaches it only after the benefeciaryType emptiness check has passed.
     */
    private PrimaryBeneficiaryDTO.Item dataOut;
    private String policy_id = "";
    /**
     * add_another_string and firstdata only matter in backNavigation: a non-empty add_another
     * wins, then a non-empty firstdata, and otherwise Cancel simply finishes.
     */
    private String add_another_string = "";
    private AddBenefeciaryTypeModel addBenefeciaryTypeModel;
    /**
     * rb and iv have one slot per configured item, indexed by position and filled in
     * addRadioButtonLayout; each listener captures its index to reach its own row and item.
     */
    private RadioButton[] rb;
    private ImageView[] iv;
    private PrimaryBeneficiaryDTO ori_data;
    private String beneficiaries_response = "";
    private String firstdata = "";
    private LinearLayout mLinearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_benefeciary_type);
        mContext = this;
        // Each extra is read only when present, so the String fields keep their empty defaults
        // when the caller omits them.
        if (getIntent().hasExtra("benefeciaries_data")) {
            benefeciaries_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("benefeciaries_data");
        }
        if (getIntent().hasExtra("post_data_primary")) {
            post_data = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        }
        if (getIntent().hasExtra("post_data_contingent")) {
            post_data_contingent = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
        }
        if (getIntent().hasExtra("post_data_tertiary")) {
            post_data_tertiary = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary");
        }
        if (getIntent().hasExtra("policy_id")) {
            policy_id = getIntent().getStringExtra("policy_id");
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
        if (getIntent().hasExtra("ori_data")) {
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }
        // Replacing absent lists with empty ones lets the non-static branch of onClick call size()
        // directly, and the next screens receive empty lists rather than null.
        if (post_data == null) {
            post_data = new ArrayList<>();
        }
        if (post_data_contingent == null) {
            post_data_contingent = new ArrayList<>();
        }
        if (post_data_tertiary == null) {
            post_data_tertiary = new ArrayList<>();
        }
        // intiViews assigns mTitle and the font-styled views, so it must run before initObjs
        // builds the rows and before the title is announced.
        intiViews();
        initObjs();
        Utils.announce(mTitle, mTitle.getText().toString());
    }

    private void initObjs() {
        // The model is only used when an info icon is tapped, but it must exist before any row
        // listener can fire.
        addBenefeciaryTypeModel = new AddBenefeciaryTypeModel(this, mContext);
        addRadioButtons();
    }

    private void intiViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.devices);
        TextView skipTv = toolbar.findViewById(R.id.skipPage);
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        skipTv.setTypeface(fontUtils.getAppRegularFont());
        ImageView callIv = toolbar.findViewById(R.id.callIv);
        // The call icon is visible only when a support phone text is configured; the same text is
        // dialled in onClick and onRequestPermissionsResult.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            callIv.setVisibility(View.VISIBLE);
        } else callIv.setVisibility(View.GONE);
        mTitle.setText(getString(R.string.add_beneficiary));
        // API 28 and above has a real accessibility heading flag; older versions fall back to
        // appending "heading" to the spoken description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTitle.setAccessibilityHeading(true);
            callIv.setContentDescription("Call ");
        } else {
            mTitle.setContentDescription(mTitle.getText().toString() + " \n  heading");
            callIv.setContentDescription("Call  \n  button");
        }
        skipTv.setText(getString(R.string.cancel));
        skipTv.setContentDescription(skipTv.getText().toString() + " \n  button");
        // Sets the screen reader order: Cancel, then the title, then the call icon, then the
        // question and the sub text.
        mTitle.setAccessibilityTraversalAfter(R.id.skipPage);
        callIv.setAccessibilityTraversalAfter(R.id.devices);
        personRb = findViewById(R.id.personRb);
        trustRb = findViewById(R.id.trustRb);
        corporationRb = findViewById(R.id.corporationRb);
        subTextTv = findViewById(R.id.subTextTv);
        addTv = findViewById(R.id.addTv);
        infoTv = findViewById(R.id.infoTv);
        questionTv = findViewById(R.id.questionTv);
        trustInfoImageview = findViewById(R.id.trustInfoImageview);
        corpInfoImageview = findViewById(R.id.corpInfoImageview);
        personInfoImageview = findViewById(R.id.personInfoImageview);
        continue_bt = findViewById(R.id.continue_bt);
        continue_bt.setContentDescription(continue_bt.getText().toString() + " \n  button");
        // slideup and slidedown animate the error banner: slidedown when it appears, slideup when
        // it is closed or auto-hidden.
        slideup = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top);
        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Closing hides the banner with INVISIBLE rather than GONE, so its layout space stays
        // reserved.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });

        personRb.setTypeface(fontUtils.getAppRegularFont());
        trustRb.setTypeface(fontUtils.getAppRegularFont());
        corporationRb.setTypeface(fontUtils.getAppRegularFont());
        questionTv.setTypeface(fontUtils.getAppBoldFont());
        addTv.setTypeface(fontUtils.getAppRegularFont());
        subTextTv.setTypeface(fontUtils.getAppRegularFont());
        infoTv.setTypeface(fontUtils.getAppRegularFont());
        continue_bt.setTypeface(fontUtils.getAppBoldFont());
        questionTv.setText("" + benefeciaries_data.getData().getBeneficiaries().getScreenInfo().getTitle());
        questionTv.setAccessibilityTraversalAfter(R.id.callIv);
        questionTv.setContentDescription(questionTv.getText().toString() + "\n heading");
        subTextTv.setText("" + benefeciaries_data.getData().getBeneficiaries().getScreenInfo().getDescription());
        subTextTv.setAccessibilityTraversalAfter(R.id.questionTv);
        // From API 24 the footer HTML goes through the flag-taking overload with HtmlTagHandler
        // for extra tags; older versions use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoTv.setText(Html.fromHtml(benefeciaries_data.getData().getBeneficiaries().getScreenInfo().getFooter(), Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler()));
        } else {
            infoTv.setText(Html.fromHtml(benefeciaries_data.getData().getBeneficiaries().getScreenInfo().getFooter()));
        }
        // LinkMovementMethod is what makes anchors in the footer HTML respond to taps; the link
        // colour comes from the theme's primary attribute, with R.color.primary as the default.
        infoTv.setLinksClickable(true);
        infoTv.setLinkTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
        infoTv.setMovementMethod(LinkMovementMethod.getInstance());
        addTv.setText("" + benefeciaries_data.getData().getBeneficiaries().getHeaderText());

        // The static radio buttons from the activity layout also get this listener, but onClick
        // has no branch for their ids, so tapping them does nothing there.
        personInfoImageview.setOnClickListener(this);
        corpInfoImageview.setOnClickListener(this);
        trustInfoImageview.setOnClickListener(this);
        continue_bt.setOnClickListener(this);
        skipTv.setOnClickListener(this);
        personRb.setOnClickListener(this);
        trustRb.setOnClickListener(this);
        corporationRb.setOnClickListener(this);
        callIv.setOnClickListener(this);
    }

    public void addRadioButtons() {
        // Both arrays are sized from the configured item count. With zero items no rows are added,
        // nothing can be checked, and Continue always shows the selection error.
        rb = new RadioButton[benefeciaries_data.getData().getBeneficiaries().getItems().size()];
        iv = new ImageView[benefeciaries_data.getData().getBeneficiaries().getItems().size()];
        mLinearLayout = (LinearLayout) findViewById(R.id.radioLayout);
        radioGroup = new RadioGroup(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        radioGroup.setLayoutParams(params);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.radiobutton_layout, null);
        layout.requestLayout();
        // Rows are added in configuration order, so row i, rb[i] and iv[i] always match item i of
        // getItems().
        for (int i = 0; i < benefeciaries_data.getData().getBeneficiaries().getItems().size(); i++) {
            mLinearLayout.addView(addRadioButtonLayout(benefeciaries_data.getData().getBeneficiaries().getItems().get(i).getTitle(), i));
        }
    }

    private View addRadioButtonLayout(String name, final int i) {
        LayoutInflater inflater = getLayoutInflater();
        // Each row is inflated on its own and added straight to radioLayout, so the buttons share
        // no RadioGroup; single selection is kept by hand in the checked listener below.
        View radioView = inflater.inflate(R.layout.radiobutton_layout, null);
        radioView.requestLayout();
        rb[i] = (RadioButton) radioView.findViewById(R.id.personRb);
        iv[i] = (ImageView) radioView.findViewById(R.id.personInfoImageview);
        rb[i].getLayoutParams();
        rb[i].setText(name);
        // The dynamic buttons get ids 0 to n-1, which is how they are told apart from the layout's
        // fixed ids.
        rb[i].setId(i);
        rb[i].setTypeface(fontUtils.getAppRegularFont());
        if (rb[i].isChecked()) {
            rb[i].setContentDescription(name + " is selected");
        } else {
            rb[i].setContentDescription(name + " is unselected");
        }
        iv[i].setContentDescription(name + " info dialog \n");
        // The info icon is removed when the item's info description is empty; getInfoText() must
        // therefore be non-null for every item.
        if (benefeciaries_data.getData().getBeneficiaries().getItems().get(i).getInfoText().getDescription().isEmpty()) {
            iv[i].setVisibility(View.GONE);
        }

        iv[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataController dataController = new DataController(mContext);
                // The event name comes from the item value in lower case; for example, value
                // "TRUST" records "tapped_trust_info_icon".
                dataController.saveEvent("tapped_" + benefeciaries_data.getData().getBeneficiaries().getItems().get(i).getValue().toLowerCase() + "_info_icon");
                addBenefeciaryTypeModel.showSubHeaderDialog(benefeciaries_data.getData().getBeneficiaries().getItems().get(i).getInfoText(), benefeciaries_data.getData().getBeneficiaries().getItems().get(i).getValue());

            }
        });
        rb[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This runs for unchecking too, so the previous button's setChecked(false) below
                // re-enters here and overwrites benefeciaryType with that button's text. That is
                // harmless because only its emptiness is read.
                String radioSelection = rb[i].getText().toString();
                benefeciaryType = radioSelection;
                rb[i].setContentDescription(radioSelection + (isChecked ? " is selected" : " is unselected"));
                if (!isChecked) {
                    return;
                }
                // Since the rows share no RadioGroup, the previously checked button is unchecked
                // by hand. Its listener then returns early at the isChecked test, leaving dataOut
                // to be set from the newly checked row.
                if (previousCheckedCompoundButton != null) {
                    previousCheckedCompoundButton.setChecked(false);
                    previousCheckedCompoundButton = buttonView;
                } else {
                    previousCheckedCompoundButton = buttonView;
                }
                // dataOut is what every navigation method reads: its value picks the branch and
                // its sub-items are forwarded.
                dataOut = benefeciaries_data.getData().getBeneficiaries().getItems().get(i);

                DataController dataController = new DataController(AddBenefeciaryTypeActivty.this);
                dataController.saveEvent("selected_beneficiary_type_" + dataOut.getTitle());
            }
        });
        return radioView;
    }

    @Override
    public void onClick(View view) {
        DataController dataController = new DataController(this);
        int id = view.getId();
        // Continue proceeds only after a row has been checked; otherwise the else branch at the
        // end shows the error banner.
        if (id == R.id.continue_bt) {
            if (!benefeciaryType.isEmpty()) {
                // The app settings flag chooses between two validation schemes. "1", in any case,
                // checks the total across all designations against the overall limit. A missing
                // key defaults to "0", which selects the per-type limits in the else branch.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                    dataController.saveEvent("tapped_beneficiary_type_continue");
                    // Every entry is collected regardless of its type, because only the list sizes
                    // feed the overall limit check.
                    List<String> primaryTypelist = new ArrayList<>();
                    List<String> contigentTypelist = new ArrayList<>();
                    List<String> tertiaryTypelist = new ArrayList<>();
                    if (post_data != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary Primary : post_data) {
                            primaryTypelist.add(Primary.getType());
                        }
                    }
                    if (post_data_contingent != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary Contigent : post_data_contingent) {
                            contigentTypelist.add(Contigent.getType());
                        }
                    }
                    if (post_data_tertiary != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary Tertiary : post_data_tertiary) {
                            tertiaryTypelist.add(Tertiary.getType());
                        }
                    }
                    // With no primary entered yet, the next beneficiary becomes a primary, so a
                    // trust may go straight to its form.
                    if (primaryTypelist.size() == 0) {
                        if (dataOut.getValue().equalsIgnoreCase("TRUST")) {
                            // Exactly one trust sub-type means there is nothing to choose, so the
                            // flow skips the sub-type screen. Several sub-types go to
                            // AddBeneficiaryPersonType to pick one.
                            if (primaryTypelist.size() == 0 && dataOut.getItems().size() == 1) {
                                // With no primaries the total is just contingent plus tertiary.
                                // For example, with an overall limit of 3, 2 contingent and 1
                                // tertiary give 3 >= 3 and the alert is shown.
                                if ((primaryTypelist.size() + contigentTypelist.size()
                                        + tertiaryTypelist.size()) >= benefeciaries_data.getData().getBeneficiaries().getRules().getOverallLimit()) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                    alertDialog.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage +
                                            " " + benefeciaries_data.getData().getBeneficiaries().getRules().getOverallLimit() + " beneficiaries.");
                                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                } else {
                                    // The form receives the first item of the only trust sub-type,
                                    // and ben_trust_type carries that sub-type's value; subType is
                                    // fixed to PRIMARY.
                                    Intent intent = new Intent(mContext, PrimaryBeneficiaryActivity.class);
                                    intent.putExtra("type", dataOut.getValue());
                                    intent.putExtra("benefeciaries_data", (Serializable) dataOut.getItems().get(0).getItems().get(0));
                                    intent.putExtra("utma_data", benefeciaries_data.getData().getUtma());
                                    intent.putExtra("ori_data", benefeciaries_data);
                                    intent.putExtra("subType", "PRIMARY");
                                    intent.putExtra("ben_trust_type", dataOut.getItems().get(0).getValue());
                                    intent.putExtra("firstdata", firstdata);
                                    intent.putExtra("post_data_primary", (Serializable) post_data);
                                    intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
                                    intent.putExtra("policy_id", policy_id);
                                    intent.putExtra("beneficiaries_response", beneficiaries_response);
                                    intent.putExtra("beneficiaries_dto", beneficiaries_dto);
                                    intent.putExtra("add_another", add_another_string);
                                    intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(mContext, AddBeneficiaryPersonType.class);
                                intent.putExtra("type", dataOut.getValue());
                                intent.putExtra("benefeciaries_data", dataOut);
                                intent.putExtra("utma_data", benefeciaries_data.getData().getUtma());
                                intent.putExtra("ori_data", benefeciaries_data);
                                intent.putExtra("post_data_primary", (Serializable) post_data);
                                intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
                                intent.putExtra("policy_id", policy_id);
                                intent.putExtra("add_another", add_another_string);
                                intent.putExtra("beneficiaries_response", beneficiaries_response);
                                intent.putExtra("beneficiaries_dto", beneficiaries_dto);
                                intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // A non-trust first primary goes straight to the form through
                            // formNavigation once the overall limit allows it.
                            if ((primaryTypelist.size() + contigentTypelist.size()
                                    + tertiaryTypelist.size()) >= benefeciaries_data.getData().getBeneficiaries().getRules().getOverallLimit()) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                alertDialog.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage +
                                        " " + benefeciaries_data.getData().getBeneficiaries().getRules().getOverallLimit() + " beneficiaries.");
                                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                formNavigation();
                            }
                        }
                    } else {
                        // Once primaries exist, the same overall check applies, and the type
                        // screen decides the designation through beneTypeNavigaation.
                        if ((primaryTypelist.size() + contigentTypelist.size()
                                + tertiaryTypelist.size()) >= benefeciaries_data.getData().getBeneficiaries().getRules().getOverallLimit()) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            alertDialog.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage +
                                    " " + benefeciaries_data.getData().getBeneficiaries().getRules().getOverallLimit() + " beneficiaries.");
                            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        } else {
                            beneTypeNavigaation();
                        }
                    }
                } else {
                    dataController.saveEvent("tapped_beneficiary_type_continue");
                    // Nothing entered in any designation means no limit can be reached yet, so
                    // navigation depends on the chosen title alone. A title matching none of the
                    // three strings leaves the screen as it is.
                    if (post_data.size() == 0 && post_data_contingent.size() == 0 && post_data_tertiary.size() == 0) {
                        // Titles are compared case-insensitively with localized string resources,
                        // so the configuration titles must match those resources in the active
                        // locale.
                        if (dataOut.getTitle().equalsIgnoreCase(getString(R.string.person))
                                || dataOut.getTitle().equalsIgnoreCase(getString(R.string.corporation))) {
                            formNavigation();
                        } else if (dataOut.getTitle().equalsIgnoreCase(getString(R.string.trust))) {
                            beneTypeNavigaation();
                        }
                    } else if (dataOut.getTitle().equalsIgnoreCase(getString(R.string.person))
                            || dataOut.getTitle().equalsIgnoreCase(getString(R.string.corporation))) {
                        // Person and corporation beneficiaries are counted against their own
                        // limits in dataObject.
                        dataObject();
                    } else {
                        // Only entries whose type equals the trust string are counted, giving the
                        // number of trusts already in each designation.
                        List<String> primarylist = new ArrayList<>();
                        List<String> contigentlist = new ArrayList<>();
                        List<String> tertiarylist = new ArrayList<>();
                        if (post_data != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary Primary : post_data) {
                                if (Primary.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    primarylist.add(Primary.getType());
                                }
                            }
                        }
                        if (post_data_contingent != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary Contigent : post_data_contingent) {
                                if (Contigent.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    contigentlist.add(Contigent.getType());
                                }
                            }
                        }
                        if (post_data_tertiary != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary Tertiary : post_data_tertiary) {
                                if (Tertiary.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                    tertiarylist.add(Tertiary.getType());
                                }
                            }
                        }

                        // The alert appears only when both the primary and the contingent trust
                        // limits are reached. For example, with both limits at 1, one primary
                        // trust and no contingent trust still proceeds; tertiary trusts are
                        // counted but not compared.
                        if (primarylist.size() >= benefeciaries_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() && contigentlist.size() >= benefeciaries_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            alertDialog.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + benefeciaries_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " "
                                    + getString(R.string.primary).toLowerCase() + " or " + benefeciaries_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()
                                    + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");
                            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        } else {
                            beneTypeNavigaation();
                        }

                    }
                }
            } else {
                // The banner text is set before it is shown so that the announcement and the
                // custom focus event read the new message.
                mInvalidLabel.setText("" + getString(R.string.please_select_type_of_beneficiary));
                mInvalidDetailsLayout.startAnimation(slidedown);
                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                // After 3500 ms the banner hides itself, but only when accessibility is off.
                // Screen reader users keep it until they press the close button.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isAccessibiltyEnabled(AddBenefeciaryTypeActivty.this)) {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3500);
            }
        } else if (id == R.id.skipPage) {
            backNavigation();
        } else if (id == R.id.callIv) {
            try {
                dataController.saveEvent("tapped_call");
                // Request code 527 must match the case in onRequestPermissionsResult, which places
                // the call once the permission is granted; without the permission nothing is
                // dialled here.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                    return;
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                    startActivity(callIntent);
                }

            } catch (ActivityNotFoundException activityException) {
                Log.e("Calling a Phone Number", "Call failed", activityException);
            }
        }

    }

    /**
     * Applies the overall limit only once primaries exist. With no primaries, a trust goes to
     * AddBeneficiaryPersonType and any other type goes to the form, in both cases without a limit
     * check.
     */
    private void beneValidation() {
        List<String> primarylist = new ArrayList<>();
        List<String> contigentlist = new ArrayList<>();
        List<String> tertiarylist = new ArrayList<>();
        if (post_data != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary Primary : post_data) {
                primarylist.add(Primary.getType());
            }
        }
        if (post_data_contingent != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary Contigent : post_data_contingent) {
                contigentlist.add(Contigent.getType());
            }
        }
        if (post_data_tertiary != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary Tertiary : post_data_tertiary) {
                tertiarylist.add(Tertiary.getType());
            }
        }
        if (primarylist.size() == 0) {
            if (dataOut.getValue().equalsIgnoreCase("TRUST")) {
                Intent intent = new Intent(mContext, AddBeneficiaryPersonType.class);
                intent.putExtra("type", dataOut.getValue());
                intent.putExtra("benefeciaries_data", dataOut);
                intent.putExtra("utma_data", benefeciaries_data.getData().getUtma());
                intent.putExtra("ori_data", benefeciaries_data);
                intent.putExtra("post_data_primary", (Serializable) post_data);
                intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
                intent.putExtra("policy_id", policy_id);
                intent.putExtra("add_another", add_another_string);
                intent.putExtra("beneficiaries_response", beneficiaries_response);
                intent.putExtra("beneficiaries_dto", beneficiaries_dto);
                intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                startActivity(intent);
                finish();
            } else {
                formNavigation();
            }
        } else {
            // Counts entries of every type in all three lists; for example, a limit of 4 with 2
            // primary, 1 contingent and 1 tertiary reaches 4 and shows the alert.
            if ((primarylist.size() + contigentlist.size() + tertiarylist.size()) >= benefeciaries_data.getData().getBeneficiaries().getRules().getOverallLimit()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                alertDialog.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage +
                        " " + benefeciaries_data.getData().getBeneficiaries().getRules().getOverallLimit() + " " + getString(R.string.primary).toLowerCase() + " or "
                        + getString(R.string.contingent).toLowerCase() + " or " + getString(R.string.tertiary).toLowerCase() + " beneficiaries.");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                beneTypeNavigaation();
            }
        }
    }

    /**
     * A trust with exactly one sub-type goes to AddBeneficiaryTrustType with that sub-type and its
     * value as subType. Every other case goes to AddBeneficiaryPersonType with the whole item and
     * subType PRIMARY. This screen finishes after either start.
     */
    private void beneTypeNavigaation() {
        if (dataOut.getValue().equalsIgnoreCase("TRUST") && dataOut.getItems().size() == 1) {
            Intent intent = new Intent(mContext, AddBeneficiaryTrustType.class);
            intent.putExtra("type", dataOut.getValue());
            intent.putExtra("benefeciaries_data", (Serializable) dataOut.getItems().get(0));
            intent.putExtra("ori_data", benefeciaries_data);
            intent.putExtra("policy_id", policy_id);
            intent.putExtra("subType", dataOut.getItems().get(0).getValue());
            intent.putExtra("firstdata", firstdata);
            intent.putExtra("beneficiaries_response", beneficiaries_response);
            intent.putExtra("beneficiaries_dto", beneficiaries_dto);
            intent.putExtra("add_another", add_another_string);
            intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
            intent.putExtra("post_data_primary", (Serializable) post_data);
            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(mContext, AddBeneficiaryPersonType.class);
            intent.putExtra("type", dataOut.getValue());
            intent.putExtra("benefeciaries_data", dataOut);
            intent.putExtra("utma_data", benefeciaries_data.getData().getUtma());
            intent.putExtra("ori_data", benefeciaries_data);
            intent.putExtra("subType", "PRIMARY");
            intent.putExtra("firstdata", firstdata);
            intent.putExtra("post_data_primary", (Serializable) post_data);
            intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
            intent.putExtra("policy_id", policy_id);
            intent.putExtra("beneficiaries_response", beneficiaries_response);
            intent.putExtra("beneficiaries_dto", beneficiaries_dto);
            intent.putExtra("add_another", add_another_string);
            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens the detail form with the first sub-item of dataOut, so the chosen item must have at
     * least one sub-item; subType is fixed to PRIMARY.
     */
    private void formNavigation() {
        Intent intent = new Intent(mContext, PrimaryBeneficiaryActivity.class);
        intent.putExtra("type", dataOut.getValue());
        intent.putExtra("benefeciaries_data", (Serializable) dataOut.getItems().get(0));
        intent.putExtra("utma_data", benefeciaries_data.getData().getUtma());
        intent.putExtra("ori_data", benefeciaries_data);
        intent.putExtra("subType", "PRIMARY");
        intent.putExtra("firstdata", firstdata);
        intent.putExtra("post_data_primary", (Serializable) post_data);
        intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
        intent.putExtra("policy_id", policy_id);
        intent.putExtra("beneficiaries_response", beneficiaries_response);
        intent.putExtra("beneficiaries_dto", beneficiaries_dto);
        intent.putExtra("add_another", add_another_string);
        intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
        startActivity(intent);
        finish();
    }

    /**
     * Built when the activity object is constructed, before onCreate, so
     * DralalixLib.applicationConfig must already be set; the support phone is read once here. The
     * limit dialogs read as the visit string, the web domain, this text, then the limit and a
     * noun, ending for example "if you have more than 3 beneficiaries."
     */
    private String visitTrustMessage = "to locate the form or call " + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT() + " if you have more than";

    /**
     * Counts person and corporation entries in each list, then blocks only when the primary and
     * contingent counts both reach their limits; otherwise it continues to
     * AddBeneficiaryPersonType.
     */
    private void dataObject() {
        List<String> primarylist = new ArrayList<>();
        List<String> contigentlist = new ArrayList<>();
        List<String> tertiarylist = new ArrayList<>();
        if (post_data != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary Primary : post_data) {
                if (Primary.getType().equalsIgnoreCase(getString(R.string.person))
                        || Primary.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                    primarylist.add(Primary.getType());
                }
            }
        }
        if (post_data_contingent != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary Contigent : post_data_contingent) {
                if (Contigent.getType().equalsIgnoreCase(getString(R.string.person))
                        || Contigent.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                    contigentlist.add(Contigent.getType());
                }
            }
        }
        if (post_data_tertiary != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary Tertiary : post_data_tertiary) {
                if (Tertiary.getType().equalsIgnoreCase(getString(R.string.person))
                        || Tertiary.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                    tertiarylist.add(Tertiary.getType());
                }
            }
        }
        // For example, with a primary limit of 2 and a contingent limit of 1, two primaries and no
        // contingent give true and false, so the user proceeds. Adding one contingent makes both
        // true and shows the alert.
        if (benefeciaries_data.getData().getBeneficiaries() != null && benefeciaries_data.getData().getBeneficiaries().getRules() != null && primarylist.size() >= benefeciaries_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()
                && contigentlist.size() >= benefeciaries_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            alertDialog.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + benefeciaries_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " "
                    + getString(R.string.primary).toLowerCase() + " or " + benefeciaries_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()
                    + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            Intent intent = new Intent(mContext, AddBeneficiaryPersonType.class);
            intent.putExtra("type", dataOut.getValue());
            intent.putExtra("benefeciaries_data", dataOut);
            intent.putExtra("utma_data", benefeciaries_data.getData().getUtma());
            intent.putExtra("ori_data", benefeciaries_data);
            intent.putExtra("post_data_primary", (Serializable) post_data);
            intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
            intent.putExtra("policy_id", policy_id);
            intent.putExtra("add_another", add_another_string);
            intent.putExtra("beneficiaries_response", beneficiaries_response);
            intent.putExtra("beneficiaries_dto", beneficiaries_dto);
            intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
            startActivity(intent);
            finish();
        }
    }

    /**
     * slideup and slidedown are loaded in intiViews and shared by the close button, the Continue
     * error path and the auto-hide runnable.
     */
    Animation slideup, slidedown;
    /**
     * previousCheckedCompoundButton holds the last dynamic row that was checked, so the next check
     * can clear it; it is null until the first selection.
     */
    CompoundButton previousCheckedCompoundButton;
    private ImageView mCloseMessage;
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;

    /**
     * Every exit asks for confirmation first. In the add-another flow, Ok returns to the review
     * screen with the current lists. In the first-data flow, Ok reopens Beneficiaries for the
     * policy. Otherwise Ok just finishes.
     */
    private void backNavigation() {
        if (add_another_string != null && !add_another_string.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            alertDialog.setMessage(R.string.are_you_sure_you_want_to_exit_current_changes);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataController dataController = new DataController(AddBenefeciaryTypeActivty.this);
                    dataController.saveEvent("Tapped_cancel_in_add_beneficiary ");
                    // The review screen receives the configuration both as benefeciaries_data and
                    // as ori_data.
                    Intent intent = new Intent(mContext, ReviewAddEditBeneficiries.class);
                    intent.putExtra("benefeciaries_data", benefeciaries_data);
                    intent.putExtra("policy_id", policy_id);
                    intent.putExtra("ori_data", benefeciaries_data);
                    intent.putExtra("beneficiaries_response", beneficiaries_response);
                    intent.putExtra("beneficiaries_dto", beneficiaries_dto);
                    intent.putExtra("post_data_primary", (Serializable) post_data);
                    intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
                    intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else if (firstdata != null && !firstdata.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            alertDialog.setMessage(R.string.are_you_sure_you_want_to_exit_current_changes);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataController dataController = new DataController(AddBenefeciaryTypeActivty.this);
                    dataController.saveEvent("Tapped_cancel_in_add_beneficiary ");

                    // Only the policy id and a postDetails value of "utma" are passed here; the
                    // entered lists are not forwarded.
                    Intent intent = new Intent(mContext, Beneficiaries.class);
                    intent.putExtra("policy_id", policy_id);
                    intent.putExtra("postDetails", "utma");
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            alertDialog.setMessage(R.string.are_you_sure_you_want_to_exit);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataController dataController = new DataController(AddBenefeciaryTypeActivty.this);
                    dataController.saveEvent("Tapped_cancel_in_add_beneficiary ");
                    finish();
                }
            });
            alertDialog.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Parses postData only when it has a "type" key. It reads the "data" object, its "person"
     * object, and that object's "age" as an integer. Under 18 it opens UTMADesignationActivity
     * with the UTMA configuration; otherwise it opens AddBeneficiaryPersonType. This screen is not
     * finished in either case.
     */
    private void userDetailsPost(String postData, boolean utma) {
        try {
            JSONObject postObject = new JSONObject(postData);
            if (postObject.has("type")) {
                String data = postObject.getString("data");
                JSONObject jsonData = new JSONObject(data);
                String person = jsonData.getString("person");
                JSONObject jsonPerson = new JSONObject(person);
                int age = Integer.parseInt(jsonPerson.getString("age"));
                // For example, an age of "17" leads to the UTMA designation screen, while "18"
                // leads to the person type screen.
                if (age < 18) {
                    Intent intent = new Intent(mContext, UTMADesignationActivity.class);
                    intent.putExtra("type", dataOut.getValue());
                    intent.putExtra("benefeciaries_data", benefeciaries_data.getData().getUtma());
                    intent.putExtra("post_data_primary", (Serializable) post_data);
                    intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
                    intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, AddBeneficiaryPersonType.class);
                    intent.putExtra("type", dataOut.getValue());
                    intent.putExtra("benefeciaries_data", dataOut);
                    intent.putExtra("post_data_primary", (Serializable) post_data);
                    intent.putExtra("post_data_tertiary", (Serializable) post_data_tertiary);
                    intent.putExtra("post_data_contingent", (Serializable) post_data_contingent);
                    startActivity(intent);
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        backNavigation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 527:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void typeData() {

    }
}
