package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for every view wired in intiViews, dispatching on the view id in
 * onClick, and as the callback target handed to the view model in initObjs.
 */
public class AddBeneficiaryPersonType extends DralalixAppCompactAcivity implements View.OnClickListener, AddBeneficiaryPersonTypeModel.PersonBenefeciaryTypeData {

    private Context mContext;
    private String type = "";
    /**
     * Copied from the type extra. Comparing it with the trust string splits the whole Continue
     * logic into a trust flow and a non-trust flow, and it is forwarded as the type extra on every
     * route.
     */
    private String beneficiaryType = "";
    /**
     * Screen data from the intent, holding the title, description, footer and bottom texts and the
     * list of selectable items. It must be present, because intiViews and addRadioButtons
     * dereference it without a null check.
     */
    private PrimaryBeneficiaryDTO.Item benefeciaries_data;
    /**
     * The item behind the checked radio button, set by the check listener. It stays null until a
     * button is checked, and onClick only reads it after benefeciaryPersonType has become
     * non-empty, which happens in the same listener call.
     */
    private PrimaryBeneficiaryDTO.Item typeOfBen;
    /**
     * Forwarded only on the non-trust routes to PrimaryBeneficiaryActivity and by formNavigation,
     * and it stays null when the utma_data extra is absent.
     */
    private PrimaryBeneficiaryDTO.Utma utma_data;
    private PostBenefeciaryDetailsDTO beneficiaries_dto;
    private String benefeciaryType = "";
    /**
     * Text of the checked radio button. An empty value means nothing is selected yet, and Continue
     * then shows the error banner instead of navigating.
     */
    private String benefeciaryPersonType = "";
    /**
     * Value of the checked item. It is matched case-insensitively against PRIMARY and CONTINGENT
     * to pick a limit, lowercased into analytics event names, and forwarded as subType or
     * ben_trust_type.
     */
    private String typeOfBenVAlue = "";
    private RadioButton primaryRb, contingentRb;
    private TextView addTv, infoTv, questionTv;
    /**
     * Forwarded unchanged on every route, including the cancel routes back to the review and
     * Beneficiaries screens.
     */
    private String policy_id = "";
    /**
     * A non-empty value makes the cancel confirmation return to ReviewAddEditBeneficiries. It is
     * also forwarded on each forward route.
     */
    private String add_another_string = "";
    /**
     * Full beneficiary payload whose getData().getBeneficiaries().getRules() supplies every limit
     * checked here. It is dereferenced without a null check on the limit paths, so those paths
     * need the ori_data extra.
     */
    private PrimaryBeneficiaryDTO ori_data;
    /**
     * Passed through as the beneficiaries_response extra without being read here.
     */
    private String beneficiaries_response = "";
    private ImageView primaryInfoImageview, contingentInfoImageview;
    /**
     * Beneficiaries already entered for each tier, carried from screen to screen. onCreate swaps a
     * missing list for an empty one, so the counting loops and size checks work on a list, and
     * every forward route passes all three lists on.
     */
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_primary;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_contingent;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> post_data_tertiary;
    private TextView trustTv;
    private TextView continue_bt;
    /**
     * A non-empty value, when add_another is empty, makes the cancel confirmation open the
     * Beneficiaries screen. It is forwarded on every forward route.
     */
    private String firstdata = "";

    private AddBeneficiaryPersonTypeModel addBeneficiaryPersonTypeModel;
    /**
     * Error banner that slides down over the screen when Continue is tapped with nothing selected.
     * It is hidden again by the close icon or by a delayed runnable.
     */
    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    /**
     * Loaded once in intiViews and reused by every show and hide of the banner.
     */
    Animation slideup, slidedown;
    /**
     * Parallel arrays filled by addRadioButtonLayout, where index i holds the button and info icon
     * for item i of benefeciaries_data, so their length equals the item count.
     */
    private RadioButton rb[];
    private ImageView iv[];
    private LinearLayout mLinearLayout;
    private RadioGroup radioGroup;
    /**
     * The button currently checked. The check listener unchecks it before a newly checked button
     * takes its place, which keeps one option selected at a time.
     */
    private CompoundButton previousCheckedCompoundButton;
    private ImageView mCloseMessage;
    private TextView subTextTv;
    /**
     * Middle part of every limit message, placed between the web domain and the limit number. It
     * is built at instance construction from the support phone text, so the application config
     * must already be set when the activity is created.
     */
    private String visitTrustMessage = "to locate the form or call " + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT() + " if you have more than";

    /**
     * Reads each extra only when it is present, so a missing key leaves the field at its default
     * of an empty string or null. The field reads must happen before intiViews, which dereferences
     * benefeciaries_data straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beneficiary_person_type);
        // Keeps the activity as a Context for the dialogs, the DataController instances and the
        // animation loading further down.
        mContext = AddBeneficiaryPersonType.this;
        if (getIntent().hasExtra("type")) {
            beneficiaryType = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("benefeciaries_data")) {
            // The serializable extras are cast back to their model types. A value of another type
            // stored under the same key would fail here with a ClassCastException.
            benefeciaries_data = (PrimaryBeneficiaryDTO.Item) getIntent().getSerializableExtra("benefeciaries_data");
        }
        if (getIntent().hasExtra("utma_data")) {
            utma_data = (PrimaryBeneficiaryDTO.Utma) getIntent().getSerializableExtra("utma_data");
        }
        if (getIntent().hasExtra("ori_data")) {
            ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }
        if (getIntent().hasExtra("post_data_primary")) {
            post_data_primary = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        }
        if (getIntent().hasExtra("post_data_contingent")) {
            post_data_contingent = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
        }
        if (getIntent().hasExtra("post_data_tertiary")) {
            post_data_tertiary = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_tertiary");
        }
        if (getIntent().hasExtra("firstdata")) {
            firstdata = getIntent().getStringExtra("firstdata");
        }

        if (getIntent().hasExtra("policy_id")) {
            policy_id = getIntent().getStringExtra("policy_id");
        }

        if (getIntent().hasExtra("add_another")) {
            add_another_string = getIntent().getStringExtra("add_another");
        }

        if (getIntent().hasExtra("beneficiaries_response")) {
            beneficiaries_response = getIntent().getStringExtra("beneficiaries_response");
        }

        if (getIntent().hasExtra("beneficiaries_dto")) {
            beneficiaries_dto = (PostBenefeciaryDetailsDTO) getIntent().getSerializableExtra("beneficiaries_dto");
        }
        // Each missing list is replaced with an empty ArrayList. Sizes can then be read without
        // null checks, and every route forwards three lists even on the first visit.
        if (post_data_primary == null) {
            post_data_primary = new ArrayList<>();
        }
        if (post_data_contingent == null) {
            post_data_contingent = new ArrayList<>();
        }
        if (post_data_tertiary == null) {
            post_data_tertiary = new ArrayList<>();
        }
        // Views and texts are set up first. The model is then created in initObjs before the rows
        // are built, so the info-icon listeners find it set when they are tapped.
        intiViews();
        initObjs();
    }

    /**
     * Creates the view model with this activity as its callback and context, then builds one radio
     * row per screen item.
     */
    private void initObjs() {
        addBeneficiaryPersonTypeModel = new AddBeneficiaryPersonTypeModel(AddBeneficiaryPersonType.this, mContext);
        addRadioButtons();
    }

    /**
     * Fills the toolbar and body texts from benefeciaries_data, adds screen-reader descriptions,
     * prepares the banner and its animations, and routes the clicks of the fixed views to onClick.
     */
    private void intiViews() {
        // The title and cancel views are found inside the toolbar, not the whole layout. The
        // cancel view uses the skipPage id, which onClick maps to backNavigation.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title_tv = toolbar.findViewById(R.id.devices);
        TextView skipPage = toolbar.findViewById(R.id.skipPage);
        toolbar_title_tv.setTypeface(fontUtils.getAppBoldFont());
        skipPage.setTypeface(fontUtils.getAppRegularFont());
        toolbar_title_tv.setText(getString(R.string.add_beneficiary));
        skipPage.setText(getString(R.string.cancel));
        // Appending "button" gives screen readers the role of the text view. The Continue view
        // gets the same suffix further down.
        skipPage.setContentDescription(skipPage.getText().toString() + " \n  button");

        ImageView callIv = toolbar.findViewById(R.id.callIv);
        // The call icon is shown only when a support phone text is configured, so onClick never
        // builds a tel: URI from an empty number through this icon.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            callIv.setVisibility(View.VISIBLE);
        } else {
            callIv.setVisibility(View.GONE);
        }
        primaryRb = findViewById(R.id.primaryRb);
        contingentRb = findViewById(R.id.contingentRb);
        subTextTv = findViewById(R.id.subTextTv);
        infoTv = findViewById(R.id.infoTv);
        addTv = findViewById(R.id.addTv);
        questionTv = findViewById(R.id.questionTv);
        contingentInfoImageview = findViewById(R.id.contingentInfoImageview);
        primaryInfoImageview = findViewById(R.id.primaryInfoImageview);
        trustTv = findViewById(R.id.trustTv);
        continue_bt = findViewById(R.id.continue_bt);
        continue_bt.setContentDescription(continue_bt.getText().toString() + " \n  button");
        // slideup hides the banner and slidedown shows it. Each is paired with a visibility
        // change, because the animation alone does not keep the view hidden or shown.
        slideup = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top);
        mInvalidLabel = findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // Closing the banner uses INVISIBLE rather than GONE, so the space the banner takes in the
        // layout stays reserved.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        primaryRb.setTypeface(fontUtils.getAppRegularFont());
        contingentRb.setTypeface(fontUtils.getAppRegularFont());
        infoTv.setTypeface(fontUtils.getAppRegularFont());
        questionTv.setTypeface(fontUtils.getAppBoldFont());
        addTv.setTypeface(fontUtils.getAppRegularFont());
        subTextTv.setTypeface(fontUtils.getAppRegularFont());
        trustTv.setTypeface(fontUtils.getAppRegularFont());
        continue_bt.setTypeface(fontUtils.getAppBoldFont());
        // Concatenating with an empty string turns each value into text, and a null title or
        // description shows as the literal word null instead of throwing.
        questionTv.setText("" + benefeciaries_data.getScreenInfo().getTitle());
        questionTv.setContentDescription(questionTv.getText().toString() + "\n heading");
        subTextTv.setText("" + benefeciaries_data.getScreenInfo().getDescription());
        addTv.setText("" + benefeciaries_data.getHeaderText());
        infoTv.setText("" + benefeciaries_data.getScreenInfo().getFooter());
        // The bottom text is shown only when it is non-null and non-empty. In every other case
        // trustTv keeps the visibility set by the layout.
        if (benefeciaries_data.getScreenInfo().getBottom() != null && !benefeciaries_data.getScreenInfo().getBottom().isEmpty()) {
            trustTv.setVisibility(View.VISIBLE);
            trustTv.setText("" + benefeciaries_data.getScreenInfo().getBottom());
        }
        // All these views share the one onClick. It acts on the Continue, skipPage and callIv ids
        // and has no branch for the others.
        primaryInfoImageview.setOnClickListener(this);
        contingentInfoImageview.setOnClickListener(this);
        continue_bt.setOnClickListener(this);
        skipPage.setOnClickListener(this);
        primaryRb.setOnClickListener(this);
        contingentRb.setOnClickListener(this);
        callIv.setOnClickListener(this);
    }

    /**
     * Builds one inflated row per item of benefeciaries_data and appends the rows to radioLayout
     * in list order. The rows are not placed in a RadioGroup here, so the check listener enforces
     * single selection.
     */
    public void addRadioButtons() {
        // Both arrays are sized to the item count before any row is built, because
        // addRadioButtonLayout writes into them by index.
        rb = new RadioButton[benefeciaries_data.getItems().size()];
        iv = new ImageView[benefeciaries_data.getItems().size()];
        mLinearLayout = (LinearLayout) findViewById(R.id.radioLayout);
        radioGroup = new RadioGroup(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        radioGroup.setLayoutParams(params);
        getLayoutInflater().inflate(R.layout.radiobutton_layout, null).requestLayout();
        // The loop index becomes the array slot and the view id of each button. For example, three
        // items yield buttons with ids 0, 1 and 2.
        for (int id = 0; id < benefeciaries_data.getItems().size(); id++) {
            mLinearLayout.addView(addRadioButtonLayout(benefeciaries_data.getItems().get(id).getTitle(), id));
        }
    }

    /**
     * Inflates one row, stores its button and info icon at the given index, sets the text, id,
     * font and accessibility text, and attaches the info-icon and check listeners. The listeners
     * capture index, so they always look up the same item.
     */
    private View addRadioButtonLayout(String layoutName, final int index) {
        // A fresh inflation with no parent gives every row its own button and icon. The caller
        // attaches the returned view to the layout.
        View radioButtonLayout = getLayoutInflater().inflate(R.layout.radiobutton_layout, null);
        radioButtonLayout.requestLayout();
        rb[index] = (RadioButton) radioButtonLayout.findViewById(R.id.personRb);
        iv[index] = (ImageView) radioButtonLayout.findViewById(R.id.personInfoImageview);
        rb[index].getLayoutParams();
        rb[index].setText(layoutName);
        // The item's position becomes the view id, which lets a button be matched back to its
        // item. These ids start at zero and are not resource ids.
        rb[index].setId(index);
        rb[index].setTypeface(fontUtils.getAppRegularFont());
        // The info icon is hidden when the item's info description is empty. getInfoText() must
        // return a non-null object with a non-null description for every item.
        if (benefeciaries_data.getItems().get(index).getInfoText().getDescription().isEmpty())
            iv[index].setVisibility(View.GONE);
        // A newly inflated button takes its checked state from the row layout, and its spoken
        // description is set to match that state.
        if (rb[index].isChecked())
            rb[index].setContentDescription("" + layoutName + " is selected");
        else
            rb[index].setContentDescription("" + layoutName + " is unselected");
        iv[index].setContentDescription("" + layoutName + " info dialog \n");
        // Tapping an info icon logs an event built from the item's value, for example
        // tapped_primary_info_icon for the value PRIMARY. The model then shows a dialog with that
        // item's info text.
        iv[index].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DataController dataController = new DataController(mContext);
                dataController.saveEvent("tapped_" + benefeciaries_data.getItems().get(index).getValue().toLowerCase() + "_info_icon");
                addBeneficiaryPersonTypeModel.showSubHeaderDialog(benefeciaries_data.getItems().get(index).getInfoText(), benefeciaries_data.getItems().get(index).getValue());
            }
        });
        rb[index].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This runs only on check, after the early return, so the field holds the
                // selected button's text. onClick only tests it for emptiness and, on the trust
                // path, puts it into an event name.
                rb[index].setContentDescription("" + rb[index].getText() + (isChecked ? " is selected" : " is unselected"));
                // The description is refreshed for both states before this point. Uncheck events,
                // including the one set off by unchecking the previous button below, stop here and
                // leave the selection fields untouched.
                if (!isChecked) return;
                benefeciaryPersonType = rb[index].getText().toString();
                // Unchecking the previous button re-enters this listener for that button with
                // isChecked false and returns early, so the previous reference is replaced only
                // afterwards. For example, checking A and then B unchecks A, and previous then
                // refers to B.
                if (previousCheckedCompoundButton != null) {
                    previousCheckedCompoundButton.setChecked(false);
                    previousCheckedCompoundButton = buttonView;
                } else {
                    previousCheckedCompoundButton = buttonView;
                }
                // typeOfBen, typeOfBenVAlue and benefeciaryPersonType are all set from the same
                // index in one call, so onClick sees a consistent selection.
                typeOfBen = benefeciaries_data.getItems().get(index);
                typeOfBenVAlue = benefeciaries_data.getItems().get(index).getValue();
                DataController dataController = new DataController(AddBeneficiaryPersonType.this);
                // The event name depends on the flow. In the trust flow the value CONTINGENT logs
                // selected_contingent, and otherwise it logs selected_beneficiary_type_contingent.
                if (beneficiaryType.equalsIgnoreCase(getString(R.string.trust))) {
                    dataController.saveEvent("selected_" + typeOfBenVAlue.toLowerCase());
                } else {
                    dataController.saveEvent("selected_beneficiary_type_" + typeOfBenVAlue.toLowerCase());
                }
            }
        });
        return radioButtonLayout;
    }

    /**
     * Empty implementation of the model's callback, so a call from the model changes nothing on
     * this screen.
     */
    @Override
    public void typeData() {

    }


    /**
     * Dispatches on the tapped view's id. Continue runs the validation and routing, skipPage opens
     * the cancel confirmation, and callIv starts the support call.
     */
    @Override
    public void onClick(View v) {
        // One DataController is created per click and used for the analytics events logged in the
        // branches below.
        DataController dataController = new DataController(AddBeneficiaryPersonType.this);
        int id = v.getId();
        // The Continue logic splits first on the trust flow, then on whether an option is
        // selected, then on the static-validation flag.
        if (id == R.id.continue_bt) {
            if (beneficiaryType.equalsIgnoreCase(getString(R.string.trust))) {
                // An empty selection skips all the routing and goes to the banner in the else
                // branch.
                if (!benefeciaryPersonType.isEmpty()) {
                    List<String> txt = new ArrayList<>();
                    // optString with the default "0" treats a missing key as off. Only the string
                    // 1, in any case, turns the static validation on.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                            .optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        dataController.saveEvent("tapped_" + benefeciaryPersonType + "_continue");
                        // With the flag on, every primary entry counts whatever its type, and only
                        // whether the count is zero matters below.
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_primary) {
                            txt.add(itm.getType());
                        }
                        // With no primary entry yet, the flow goes to PrimaryBeneficiaryActivity
                        // with the selected item's first sub-item, subType PRIMARY and the item
                        // value as ben_trust_type. Otherwise it goes to AddBeneficiaryTrustType
                        // with the whole item and its value as subType.
                        if (txt.size() == 0) {
                            // Each list is cast to Serializable because the List interface does
                            // not extend it, and the cast picks the Serializable overload of
                            // putExtra. finish then removes this screen from the back stack.
                            startActivity(new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType)
                                    .putExtra("benefeciaries_data", (Serializable) typeOfBen.getItems().get(0))
                                    .putExtra("ori_data", ori_data)
                                    .putExtra("policy_id", policy_id).putExtra("ben_trust_type", typeOfBenVAlue)
                                    .putExtra("firstdata", firstdata).putExtra("subType", "PRIMARY")
                                    .putExtra("beneficiaries_response", beneficiaries_response)
                                    .putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                            finish();
                        } else {
                            startActivity(new Intent(mContext, AddBeneficiaryTrustType.class).putExtra("type", beneficiaryType)
                                    .putExtra("benefeciaries_data", typeOfBen)
                                    .putExtra("ori_data", ori_data)
                                    .putExtra("policy_id", policy_id)
                                    .putExtra("subType", typeOfBenVAlue)
                                    .putExtra("firstdata", firstdata)
                                    .putExtra("beneficiaries_response", beneficiaries_response)
                                    .putExtra("beneficiaries_dto", beneficiaries_dto)
                                    .putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                            finish();
                        }
                    } else {
                        // With the flag off, the tap is logged under a fixed event name, and each
                        // tier counts only entries whose type matches the personal trust,
                        // testamentary trust or trust string, ignoring case.
                        dataController.saveEvent("tapped_personal_trust/Testamentary_trust_continue");
                        List<String> txt_primary = new ArrayList<>();
                        List<String> txt_contingent = new ArrayList<>();
                        List<String> txt_tertiary = new ArrayList<>();
                        if (post_data_primary != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_primary) {
                                if (itm.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itm.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itm.getType().equalsIgnoreCase(getString(R.string.trust)))
                                    txt_primary.add(itm.getType());
                            }
                        }
                        if (post_data_contingent != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_contingent) {
                                if (itm.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itm.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itm.getType().equalsIgnoreCase(getString(R.string.trust)))
                                    txt_contingent.add(itm.getType());
                            }
                        }
                        if (post_data_tertiary != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_tertiary) {
                                if (itm.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itm.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itm.getType().equalsIgnoreCase(getString(R.string.trust)))
                                    txt_tertiary.add(itm.getType());
                            }
                        }
                        // The selected item's value picks which trust limit applies. A value other
                        // than PRIMARY or CONTINGENT falls through to the last branch, which
                        // checks no limit.
                        if (typeOfBen.getValue().equalsIgnoreCase("PRIMARY")) {
                            // Reaching the limit already blocks the step. For example, with a
                            // primary trust limit of 2, two trust entries in the primary list show
                            // the dialog, while one entry proceeds to AddBeneficiaryTrustType.
                            if (txt_primary.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                // The message joins the visit string, the client web domain,
                                // visitTrustMessage, the limit number and the lowercased tier
                                // words. The dialog only dismisses, so the user stays on this
                                // screen.
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " trust " + getString(R.string.beneficiary).toLowerCase());
                                builder.setPositiveButton("Ok", (dialog, which) -> {
                                    dialog.dismiss();
                                });
                                builder.show();
                            } else {
                                startActivity(new Intent(mContext, AddBeneficiaryTrustType.class).putExtra("type", beneficiaryType)
                                        .putExtra("benefeciaries_data", typeOfBen)
                                        .putExtra("ori_data", ori_data)
                                        .putExtra("policy_id", policy_id)
                                        .putExtra("subType", typeOfBenVAlue)
                                        .putExtra("firstdata", firstdata)
                                        .putExtra("beneficiaries_response", beneficiaries_response)
                                        .putExtra("beneficiaries_dto", beneficiaries_dto)
                                        .putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                                finish();
                            }
                        } else if (typeOfBen.getValue().equalsIgnoreCase("CONTINGENT")) {
                            if (txt_contingent.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust " + getString(R.string.beneficiary).toLowerCase());
                                builder.setPositiveButton("Ok", (dialog, which) -> {
                                    dialog.dismiss();
                                });
                                builder.show();
                            } else {
                                startActivity(new Intent(mContext, AddBeneficiaryTrustType.class).putExtra("type", beneficiaryType)
                                        .putExtra("benefeciaries_data", typeOfBen)
                                        .putExtra("ori_data", ori_data)
                                        .putExtra("policy_id", policy_id)
                                        .putExtra("subType", typeOfBenVAlue)
                                        .putExtra("firstdata", firstdata)
                                        .putExtra("beneficiaries_response", beneficiaries_response)
                                        .putExtra("beneficiaries_dto", beneficiaries_dto)
                                        .putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                                finish();
                            }
                        } else {
                            // For any other value, the flow goes to PrimaryBeneficiaryActivity
                            // with subType PRIMARY only when all three lists are empty. As soon as
                            // any tier holds an entry of any type, it opens
                            // AddBeneficiaryTrustType.
                            if (post_data_primary.size() == 0 && post_data_contingent.size() == 0 && post_data_tertiary.size() == 0) {
                                startActivity(new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType)
                                        .putExtra("benefeciaries_data", (Serializable) typeOfBen.getItems().get(0))
                                        .putExtra("ori_data", ori_data)
                                        .putExtra("policy_id", policy_id).putExtra("ben_trust_type", typeOfBenVAlue)
                                        .putExtra("firstdata", firstdata).putExtra("subType", "PRIMARY")
                                        .putExtra("beneficiaries_response", beneficiaries_response)
                                        .putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                                finish();
                            } else {
                                startActivity(new Intent(mContext, AddBeneficiaryTrustType.class).putExtra("type", beneficiaryType)
                                        .putExtra("benefeciaries_data", typeOfBen)
                                        .putExtra("ori_data", ori_data)
                                        .putExtra("policy_id", policy_id)
                                        .putExtra("subType", typeOfBenVAlue)
                                        .putExtra("firstdata", firstdata)
                                        .putExtra("beneficiaries_response", beneficiaries_response)
                                        .putExtra("beneficiaries_dto", beneficiaries_dto)
                                        .putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                                finish();
                            }
                        }
                    }
                } else {
                    // Shows the banner, announces its text and sends a focus event so that screen
                    // readers read the error.
                    mInvalidLabel.setText("" + getString(R.string.please_select_type_of_trust));
                    mInvalidDetailsLayout.startAnimation(slidedown);
                    mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                    mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                    UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, "" + mInvalidLabel.getText().toString());

                    // The banner is hidden 3500 ms after it is shown. The Handler is created on
                    // the main thread here, so the runnable also runs there, and each tap posts
                    // its own hide.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mInvalidDetailsLayout.startAnimation(slideup);
                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 3500);
                }
            } else {
                // In the non-trust flow the continue event is logged before the selection is
                // checked, so it is recorded even when the banner follows.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                        .optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                    dataController.saveEvent("tapped_primary/contingent/tertiary_continue");
                } else {
                    dataController.saveEvent("tapped_primary/contingent_continue");
                }
                if (!benefeciaryPersonType.isEmpty()) {
                    // With the flag on, no count is checked here, and the selected item, utma_data
                    // and its value as subType go straight to PrimaryBeneficiaryActivity.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                            .optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        startActivity(new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType)
                                .putExtra("benefeciaries_data", typeOfBen)
                                .putExtra("utma_data", utma_data)
                                .putExtra("ori_data", ori_data)
                                .putExtra("policy_id", policy_id).putExtra("subType", typeOfBenVAlue).putExtra("ori_data", ori_data)
                                .putExtra("firstdata", firstdata).putExtra("beneficiaries_response", beneficiaries_response)
                                .putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                        finish();
                    } else {
                        // With the flag off, each tier counts only entries whose type matches the
                        // person or corporation string, ignoring case, and trusts are left out of
                        // these limits.
                        List<String> txt_primary = new ArrayList<>();
                        List<String> txt_contingent = new ArrayList<>();
                        List<String> txt_tertiary = new ArrayList<>();
                        if (post_data_primary != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_primary) {
                                if (itm.getType().equalsIgnoreCase(getString(R.string.person)) || itm.getType().equalsIgnoreCase(getString(R.string.corporation)))
                                    txt_primary.add(itm.getType());
                            }
                        }
                        if (post_data_contingent != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_contingent) {
                                if (itm.getType().equalsIgnoreCase(getString(R.string.person)) || itm.getType().equalsIgnoreCase(getString(R.string.corporation)))
                                    txt_contingent.add(itm.getType());
                            }
                        }
                        if (post_data_tertiary != null) {
                            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_tertiary) {
                                if (itm.getType().equalsIgnoreCase(getString(R.string.person)) || itm.getType().equalsIgnoreCase(getString(R.string.corporation)))
                                    txt_tertiary.add(itm.getType());
                            }
                        }
                        // This branch reads the value field, where the trust branch read
                        // typeOfBen.getValue(). The check listener sets both from the same item.
                        if (typeOfBenVAlue.equalsIgnoreCase("PRIMARY")) {
                            // Blocks once the count reaches the primary beneficiaries limit. For
                            // example, a limit of 4 with four person or corporation entries shows
                            // the dialog.
                            if (txt_primary.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " " + getString(R.string.beneficiaries).toLowerCase());
                                // Confirming this dialog also logs a cancellation event whose name
                                // depends on the static-validation flag. The contingent dialog
                                // below only dismisses.
                                builder.setPositiveButton("Ok", (dialog, which) -> {
                                    DataController dataController1 = new DataController(AddBeneficiaryPersonType.this);
                                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                                            .optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                                        dataController1.saveEvent("cancelled_primary/contingent/tertiary_selection");
                                    } else {
                                        dataController1.saveEvent("cancelled_primary/contingent_selection");
                                    }
                                    dialog.dismiss();
                                });
                                builder.show();
                            } else {
                                startActivity(new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType)
                                        .putExtra("benefeciaries_data", typeOfBen)
                                        .putExtra("utma_data", utma_data)
                                        .putExtra("ori_data", ori_data)
                                        .putExtra("policy_id", policy_id).putExtra("subType", typeOfBenVAlue).putExtra("ori_data", ori_data)
                                        .putExtra("firstdata", firstdata).putExtra("beneficiaries_response", beneficiaries_response)
                                        .putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                                finish();
                            }
                        } else if (typeOfBenVAlue.equalsIgnoreCase("CONTINGENT")) {
                            // Blocks once the contingent count reaches the contingent
                            // beneficiaries limit from the same rules object.
                            if (txt_contingent.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " " + getString(R.string.beneficiaries).toLowerCase());
                                builder.setPositiveButton("Ok", (dialog, which) -> {
                                    dialog.dismiss();
                                });
                                builder.show();
                            } else {
                                startActivity(new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType)
                                        .putExtra("benefeciaries_data", typeOfBen)
                                        .putExtra("utma_data", utma_data)
                                        .putExtra("ori_data", ori_data)
                                        .putExtra("policy_id", policy_id).putExtra("subType", typeOfBenVAlue).putExtra("ori_data", ori_data)
                                        .putExtra("firstdata", firstdata).putExtra("beneficiaries_response", beneficiaries_response)
                                        .putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
                                finish();
                            }
                        }
                    }
                } else {
                    // The banner text names three tiers when the static flag is on and two tiers
                    // when it is off. The show and hide steps are the same as in the trust branch.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                            .optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        mInvalidLabel.setText("" + getString(R.string.please_select_primary_or_contingent_or_tertiary));
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, "" + mInvalidLabel.getText().toString());

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 3500);
                    } else {
                        mInvalidLabel.setText("" + getString(R.string.please_select_primary_or_contingent));
                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, "" + mInvalidLabel.getText().toString());

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 3500);
                    }
                }
            }
        } else if (id == R.id.skipPage) {
            // Cancel in the toolbar runs the same confirmation as the system back key.
            backNavigation();
        } else if (id == R.id.callIv) {
            try {
                dataController.saveEvent("tapped_call");
                // Without CALL_PHONE the request is made with code 527, and the call is then
                // placed from onRequestPermissionsResult once the permission is granted.
                if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                } else {
                    // ACTION_CALL dials straight away with the configured support number, using
                    // the tel: scheme.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                    startActivity(callIntent);
                }
            } catch (ActivityNotFoundException activityException) {
                // A missing dialer app is caught and logged, leaving the screen as it was.
                Log.e("Calling a Phone Number", "Call failed", activityException);
            }
        }
    }

    /**
     * Checks the selection against per-tier rule items read by position from the rules item list.
     * The rule item whose type equals the selected value is chosen, and rule item 2 is also chosen
     * for a personal or testamentary trust type. The method shows a limit dialog when a count
     * reaches a max, and otherwise, when the rule item's first beneficiary type matches
     * beneficiaryType, calls formNavigation once every per-kind count is under its limit.
     */
    private void beneValidation() {
        // Collects the type of every entry per tier, so each size is the full number of
        // beneficiaries in that tier.
        List<String> txt_primary = new ArrayList<>();
        List<String> txt_contingent = new ArrayList<>();
        List<String> txt_tertiary = new ArrayList<>();
        if (post_data_primary != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_primary) {
                txt_primary.add(itm.getType());
            }
        }
        if (post_data_contingent != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_contingent) {
                txt_contingent.add(itm.getType());
            }
        }
        if (post_data_tertiary != null) {
            for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_tertiary) {
                txt_tertiary.add(itm.getType());
            }
        }
        /*Primary Type*/
        if (typeOfBenVAlue.equalsIgnoreCase(ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getType())) {
            //for checking max limit
            if (txt_primary.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getMaxLimit()) {
                // Reaching the rule item's max ends the step with a dialog and no navigation. For
                // example, a max of 3 with three primary entries shows the dialog.
                alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
            } else {
                // The per-kind checks run only when the rule item's first beneficiary type equals
                // beneficiaryType, ignoring case. Otherwise the method returns without a dialog or
                // navigation.
                if (ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getBeneficiaryTypes().get(0).getType().equalsIgnoreCase(beneficiaryType)) {
                    //for checking the limits of each beneficiary type
                    List<String> person = new ArrayList<>();
                    List<String> corporation = new ArrayList<>();
                    List<String> trust = new ArrayList<>();
                    if (post_data_primary != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_primary) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.person)))
                                person.add(itm.getType());
                        }
                    }
                    if (post_data_contingent != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_contingent) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.corporation)))
                                corporation.add(itm.getType());
                        }
                    }
                    if (post_data_tertiary != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_tertiary) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.trust)))
                                trust.add(itm.getType());
                        }
                    }
                    // The person, corporation and trust limits are tested in that order, so only
                    // the first limit reached produces a dialog. formNavigation runs only when
                    // none is reached.
                    if (person.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getBeneficiaryTypes().get(0).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else if (corporation.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getBeneficiaryTypes().get(1).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else if (trust.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getBeneficiaryTypes().get(2).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(0).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else {
                        formNavigation();
                    }
                }
            }
        }
        /*     Contingent Type*/
        else if (typeOfBenVAlue.equalsIgnoreCase(ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getType())) {
            // Contingent section, with the same structure using rule item 1. It reads positions 0
            // to 2 of that item's beneficiary types, so the list needs at least three entries when
            // this code reaches them.
            if (txt_primary.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getMaxLimit()) {
                alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getMaxLimit(), getString(R.string.primary).toLowerCase());
            } else {
                if (ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getBeneficiaryTypes().get(0).getType().equalsIgnoreCase(beneficiaryType)) {
                    List<String> person = new ArrayList<>();
                    List<String> corporation = new ArrayList<>();
                    List<String> trust = new ArrayList<>();
                    if (post_data_primary != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_primary) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.person)))
                                person.add(itm.getType());
                        }
                    }
                    if (post_data_contingent != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_contingent) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.corporation)))
                                corporation.add(itm.getType());
                        }
                    }
                    if (post_data_tertiary != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_tertiary) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.trust)))
                                trust.add(itm.getType());
                        }
                    }
                    if (person.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getBeneficiaryTypes().get(0).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else if (corporation.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getBeneficiaryTypes().get(1).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else if (trust.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getBeneficiaryTypes().get(2).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(1).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else {
                        formNavigation();
                    }
                }
            }
        } else if (typeOfBenVAlue.equalsIgnoreCase(ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getType()) || beneficiaryType.equalsIgnoreCase(getString(R.string.personal_trust_caps)) || beneficiaryType.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) {
            // Third section, using rule item 2, with the same order of checks as the sections
            // above.
            if (txt_primary.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getMaxLimit()) {
                alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getOverallLimit(), getString(R.string.primary).toLowerCase());
            } else {
                if (ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getBeneficiaryTypes().get(0).getType().equalsIgnoreCase(beneficiaryType)) {
                    List<String> person = new ArrayList<>();
                    List<String> corporation = new ArrayList<>();
                    List<String> trust = new ArrayList<>();
                    if (post_data_primary != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_primary) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.person)))
                                person.add(itm.getType());
                        }
                    }
                    if (post_data_contingent != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_contingent) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.corporation)))
                                corporation.add(itm.getType());
                        }
                    }
                    if (post_data_tertiary != null) {
                        for (PostBenefeciaryDetailsDTO.Beneficiary itm : post_data_tertiary) {
                            if (itm.getType().equalsIgnoreCase(getString(R.string.trust)))
                                trust.add(itm.getType());
                        }
                    }
                    if (person.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getBeneficiaryTypes().get(0).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else if (corporation.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getBeneficiaryTypes().get(1).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else if (trust.size() >= ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getBeneficiaryTypes().get(2).getMaxLimit()) {
                        alertDialogForsubType(ori_data.getData().getBeneficiaries().getRules().getItems().get(2).getBeneficiaryTypes().get(0).getMaxLimit(), getString(R.string.primary).toLowerCase());
                    } else {
                        formNavigation();
                    }
                }
            }
        }
    }

    /**
     * Shows a limit dialog whose message ends with the number, the tier word and the word
     * beneficiaries. For example, 3 and primary give a message ending in 3 primary beneficiaries.
     * The Long is joined as text, so a null shows as the word null.
     */
    private void alertDialogForsubType(Long s, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + s + " " + type + " beneficiaries.");
        builder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Opens PrimaryBeneficiaryActivity with the selected item, utma_data, the value as subType and
     * every passed-through extra, then finishes so that back does not return here.
     */
    private void formNavigation() {
        startActivity(new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType)
                .putExtra("benefeciaries_data", typeOfBen)
                .putExtra("utma_data", utma_data)
                .putExtra("ori_data", ori_data)
                .putExtra("policy_id", policy_id).putExtra("subType", typeOfBenVAlue).putExtra("ori_data", ori_data)
                .putExtra("firstdata", firstdata).putExtra("beneficiaries_response", beneficiaries_response)
                .putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
        finish();
    }

    /**
     * Builds a limit dialog from the max limit of the beneficiary type at position id in the given
     * rule item, with the type word lowercased. The id must be a valid position in that list.
     */
    private void alertForBene(PrimaryBeneficiaryDTO.ItemRules itms, int id, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " " + visitTrustMessage + " " + itms.getBeneficiaryTypes().get(id).getMaxLimit() + " " + type.toLowerCase() + " beneficiaries.");
        builder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Opens PrimaryBeneficiaryActivity with the selected item's first sub-item, subType PRIMARY
     * and the value as ben_trust_type. It needs typeOfBen to be set and to have at least one
     * sub-item.
     */
    private void primaryNavigation() {
        startActivity(new Intent(mContext, PrimaryBeneficiaryActivity.class).putExtra("type", beneficiaryType)
                .putExtra("benefeciaries_data", (Serializable) typeOfBen.getItems().get(0))
                .putExtra("ori_data", ori_data)
                .putExtra("policy_id", policy_id).putExtra("ben_trust_type", typeOfBenVAlue)
                .putExtra("firstdata", firstdata).putExtra("subType", "PRIMARY")
                .putExtra("beneficiaries_response", beneficiaries_response)
                .putExtra("beneficiaries_dto", beneficiaries_dto).putExtra("add_another", add_another_string).putExtra("post_data_tertiary", (Serializable) post_data_tertiary).putExtra("post_data_primary", (Serializable) post_data_primary).putExtra("post_data_contingent", (Serializable) post_data_contingent));
        finish();
    }

    /**
     * Handles the outcome of the call-permission request made in onClick. Only code 527 is acted
     * on, and other codes pass through the switch untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 527:
                // An empty result array, which comes with a cancelled request, or a denial returns
                // without calling.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    return;
                } else {
                    // A granted permission places the support call. A SecurityException from
                    // startActivity is caught and printed, so the screen stays open.
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Confirms leaving the screen, with the target chosen in order of priority. A non-empty
     * add_another leads to the review screen, otherwise a non-empty firstdata leads to the
     * Beneficiaries screen, otherwise the activity just finishes. Cancel in each dialog only
     * dismisses it.
     */
    private void backNavigation() {
        // Checked first, so when both extras are non-empty the review screen wins.
        if (add_another_string != null && !add_another_string.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            builder.setMessage(R.string.are_you_sure_you_want_to_exit_current_changes);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                // Reads the type extra from the intent rather than the field, so that extra must
                // be present when the confirmation is accepted. The trust flow logs a single
                // cancel event, and the other flow logs one named by the static-validation flag.
                if (getIntent().getStringExtra("type").equalsIgnoreCase(getString(R.string.trust))) {
                    DataController dataController1 = new DataController(AddBeneficiaryPersonType.this);
                    dataController1.saveEvent("cancelled_selecting_trust");
                } else {
                    DataController dataController1 = new DataController(AddBeneficiaryPersonType.this);
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                            .optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        dataController1.saveEvent("cancelled_primary/contingent/tertiary_selection");
                    } else {
                        dataController1.saveEvent("cancelled_primary/contingent_selection");
                    }
                }
                // Sends ori_data under both benefeciaries_data and ori_data, together with the
                // three tier lists, so the review screen gets back the beneficiaries entered so
                // far.
                startActivity(new Intent(mContext, ReviewAddEditBeneficiries.class)
                        .putExtra("benefeciaries_data", ori_data)
                        .putExtra("policy_id", policy_id).putExtra("ori_data", ori_data)
                        .putExtra("beneficiaries_response", beneficiaries_response)
                        .putExtra("beneficiaries_dto", beneficiaries_dto)
                        .putExtra("post_data_primary", (Serializable) post_data_primary)
                        .putExtra("post_data_tertiary", (Serializable) post_data_tertiary)
                        .putExtra("post_data_contingent", (Serializable) post_data_contingent));
                finish();
            });
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();

        } else if (firstdata != null && !firstdata.isEmpty()) {
            // Same confirmation text as the review path, but OK opens the Beneficiaries screen
            // with the policy id and postDetails set to utma, without the tier lists.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            builder.setMessage(R.string.are_you_sure_you_want_to_exit_current_changes);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                if (getIntent().getStringExtra("type").equalsIgnoreCase(getString(R.string.trust))) {
                    DataController dataController1 = new DataController(AddBeneficiaryPersonType.this);
                    dataController1.saveEvent("cancelled_selecting_trust");
                } else {
                    DataController dataController1 = new DataController(AddBeneficiaryPersonType.this);
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                            .optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        dataController1.saveEvent("cancelled_primary/contingent/tertiary_selection");
                    } else {
                        dataController1.saveEvent("cancelled_primary/contingent_selection");
                    }
                }
                // Only policy_id and postDetails go with this route, so any unsaved tier entries
                // are not carried to the Beneficiaries screen.
                startActivity(new Intent(mContext, Beneficiaries.class).putExtra("policy_id", policy_id).putExtra("postDetails", "utma"));
                finish();
            });
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
        } else {
            // With neither extra set, a plainer exit message is shown and OK only logs the event
            // and finishes.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
            builder.setMessage(R.string.are_you_sure_you_want_to_exit);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                if (getIntent().getStringExtra("type").equalsIgnoreCase(getString(R.string.trust))) {
                    DataController dataController1 = new DataController(AddBeneficiaryPersonType.this);
                    dataController1.saveEvent("cancelled_selecting_trust");
                } else {
                    DataController dataController1 = new DataController(AddBeneficiaryPersonType.this);
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                            .optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        dataController1.saveEvent("cancelled_primary/contingent/tertiary_selection");
                    } else {
                        dataController1.saveEvent("cancelled_primary/contingent_selection");
                    }
                }
                finish();
            });
            builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
        }
    }

    /**
     * The back key goes through the same confirmation as Cancel without calling the superclass, so
     * the activity closes only when OK is pressed in that dialog.
     */
    @Override
    public void onBackPressed() {
        backNavigation();
    }
}
