/*
 * Builds a beneficiary entry form at runtime from server-described fields and turns what the user
 * enters into a beneficiary object. onCreate reads the type, the tier and the three tier lists,
 * then calls readForm for the fields; buildForm then creates one view per field. Both buttons run
 * readBeneficiary. On success, save puts the result in a tier list, and handOn packs the lists and
 * a request body built from them into the next intent. Subclasses override readForm, save and
 * prefill, so lists and prefill must exist before buildForm, and fieldViews must stay
 * index-aligned with formElements.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.ReviewAddEditBeneficiries;
import com.google.gson.Gson;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Entry form of the add-beneficiary wizard. It is opened by the type screens with the chosen type
 * ("type", "ben_trust_type"), the form to show ("benefeciaries_data": an item whose formElements
 * describe the fields), the tier ("subType": PRIMARY, CONTINGENT or TERTIARY) and the lists of the
 * beneficiaries added so far ("post_data_primary|contingent|tertiary"). Continue adds the new
 * beneficiary to its tier and opens the review screen; Save and add another goes back to the type
 * screen with the lists. Everything else is handed on as it came.
 */
public class PrimaryBeneficiaryActivity extends DralalixAppCompactAcivity {
    protected Context mContext;
    protected FontUtil fontUtils;
    /**
     * The beneficiary configuration as received. It is passed on unchanged in every outgoing
     * intent, and the edit subclass takes its edit forms from it.
     */
    protected PrimaryBeneficiaryDTO ori_data;
    protected String ben_type = "";
    protected String ben_trust_type = "";
    /**
     * Defaults to PRIMARY when the intent names no tier; tierList also maps any unknown name to
     * the primary list.
     */
    protected String subType = "PRIMARY";
    /**
     * Filled by readList with new ArrayLists, so entries added here reach later screens only
     * through handOn.
     */
    protected List<PostBenefeciaryDetailsDTO.Beneficiary> itemsPrimary;
    protected List<PostBenefeciaryDetailsDTO.Beneficiary> itemsContingent;
    protected List<PostBenefeciaryDetailsDTO.Beneficiary> itemsTertiary;
    /** The form's fields, in order, and the view holding each one's value. */
    protected List<PrimaryBeneficiaryDTO.FormElement> formElements = new ArrayList<>();
    /**
     * Holds one view per form element at the same index. buildForm fills it, and readBeneficiary
     * reads it back by position.
     */
    private final List<View> fieldViews = new ArrayList<>();
    /** Dropdown fields keep the chosen key here (the view shows its text). */
    private final Map<String, String> dropdownKeys = new HashMap<>();
    /** Values shown when the form opens, by field key. */
    protected Map<String, String> prefill = new HashMap<>();
    private RelativeLayout mInvalidDetailsLayout;
    private TextView mInvalidLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_beneficiary);
        mContext = this;
        fontUtils = new FontUtil(this);
        // Read before readForm because the edit subclass's readForm needs it.
        ori_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        if (getIntent().hasExtra("type")) {
            ben_type = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("ben_trust_type")) {
            ben_trust_type = getIntent().getStringExtra("ben_trust_type");
        }
        if (getIntent().hasExtra("subType")) {
            subType = getIntent().getStringExtra("subType");
        }
        itemsPrimary = readList("post_data_primary");
        itemsContingent = readList("post_data_contingent");
        itemsTertiary = readList("post_data_tertiary");
        // Must run after the type and lists are read and before buildForm, which builds its views
        // from formElements and prefill.
        readForm();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.devices);
        title.setText(getString(R.string.add_beneficiary));
        title.setTypeface(fontUtils.getAppBoldFont());
        TextView cancel = toolbar.findViewById(R.id.skipPage);
        cancel.setText(getString(R.string.cancel));
        cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Cancel closes the screen without saving, because the entry is added to a list
                // only after it validates.
                finish();
            }
        });
        ((TextView) findViewById(R.id.questionTv)).setText(ben_type);
        mInvalidDetailsLayout = findViewById(R.id.invalidDetailsLayout);
        mInvalidLabel = findViewById(R.id.invalidLabel);
        // The error banner starts hidden and is shown only by showError.
        mInvalidDetailsLayout.setVisibility(View.GONE);
        mInvalidLabel.setVisibility(View.GONE);
        findViewById(R.id.closeMessage).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mInvalidDetailsLayout.setVisibility(View.GONE);
                mInvalidLabel.setVisibility(View.GONE);
            }
        });
        buildForm((LinearLayout) findViewById(R.id.idScreenLayout));

        Button continueBtn = findViewById(R.id.continueBtn);
        continueBtn.setText(getString(R.string.continue_string));
        continueBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PostBenefeciaryDetailsDTO.Beneficiary beneficiary = readBeneficiary();
                // A null result means validation failed and the banner is already showing, so
                // nothing is saved and the screen stays open.
                if (beneficiary != null) {
                    save(beneficiary);
                    openReview();
                }
            }
        });
        Button saveAddAnother = findViewById(R.id.saveAddAnotherBtn);
        saveAddAnother.setText(getString(R.string.add_beneficiary));
        saveAddAnother.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PostBenefeciaryDetailsDTO.Beneficiary beneficiary = readBeneficiary();
                if (beneficiary != null) {
                    save(beneficiary);
                    // handOn runs after save, so the type screen receives lists that include this
                    // beneficiary. The "add_another" extra is set afterwards and overrides any
                    // copied value.
                    startActivity(handOn(new Intent(mContext, AddBenefeciaryTypeActivty.class))
                            .putExtra("benefeciaries_data", ori_data)
                            .putExtra("add_another", "add another"));
                    // Finished so that Back does not return to a form whose entry is already
                    // saved.
                    finish();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<PostBenefeciaryDetailsDTO.Beneficiary> readList(String key) {
        List<PostBenefeciaryDetailsDTO.Beneficiary> list = (List<PostBenefeciaryDetailsDTO.Beneficiary>) getIntent().getSerializableExtra(key);
        // A missing extra gives an empty list, and a present one is copied into a new ArrayList so
        // entries can be added.
        return list == null ? new ArrayList<PostBenefeciaryDetailsDTO.Beneficiary>() : new ArrayList<>(list);
    }

    /** The fields of the chosen type: the formElements of "benefeciaries_data". */
    protected void readForm() {
        PrimaryBeneficiaryDTO.Item form = (PrimaryBeneficiaryDTO.Item) getIntent().getSerializableExtra("benefeciaries_data");
        if (form != null && form.getFormElements() != null) {
            formElements = form.getFormElements();
        }
    }

    /** The new beneficiary joins the list of its tier. */
    protected void save(PostBenefeciaryDetailsDTO.Beneficiary beneficiary) {
        // Example: a subType of "contingent", in any case, appends the beneficiary to
        // itemsContingent.
        tierList(subType).add(beneficiary);
    }

    protected List<PostBenefeciaryDetailsDTO.Beneficiary> tierList(String tier) {
        // Comparisons ignore case, so both "CONTINGENT" from subType and "Contingent" from handOn
        // resolve here. Any other value, null included, falls back to the primary list.
        if ("CONTINGENT".equalsIgnoreCase(tier)) {
            return itemsContingent;
        } else if ("TERTIARY".equalsIgnoreCase(tier)) {
            return itemsTertiary;
        }
        return itemsPrimary;
    }

    /** Continue: the review screen, which goes on to the allocations (without "add_another"). */
    protected void openReview() {
        Intent review = handOn(new Intent(mContext, ReviewAddEditBeneficiries.class))
                .putExtra("benefeciaries_data", ori_data);
        // Removed after handOn, because handOn copies the extra whenever the incoming intent
        // carries it.
        review.removeExtra("add_another");
        startActivity(review);
        finish();
    }

    /**
     * The wizard's state, as the next screen reads it: the three tier lists, and the same lists as
     * the body of the beneficiaries request (policy_id and one item a tier, primary first) both
     * as JSON ("beneficiaries_response") and as PostBenefeciaryDetailsDTO ("beneficiaries_dto").
     */
    protected Intent handOn(Intent intent) {
        PostBenefeciaryDetailsDTO request = new PostBenefeciaryDetailsDTO();
        request.setPolicy_id(getIntent().getStringExtra("policy_id"));
        List<PostBenefeciaryDetailsDTO.Item> tiers = new ArrayList<>();
        // Each name goes through tierList, where "Primary" reaches the default branch and the
        // others match ignoring case. The array's order fixes the order of the request's items.
        String[] names = {"Primary", "Contingent", "Tertiary"};
        for (String name : names) {
            PostBenefeciaryDetailsDTO.Item tier = new PostBenefeciaryDetailsDTO.Item();
            tier.setBeneficiaryType(name);
            tier.setBeneficiaries(tierList(name));
            tiers.add(tier);
        }
        request.setItems(tiers);
        // Every extra is written even if the incoming intent lacks it, in which case it carries
        // null to the next screen.
        intent.putExtra("ori_data", ori_data)
                .putExtra("policy_id", getIntent().getStringExtra("policy_id"))
                .putExtra("beneficiaries_response", new Gson().toJson(request))
                .putExtra("beneficiaries_dto", request)
                .putExtra("firstdata", getIntent().getStringExtra("firstdata"))
                .putExtra("utma_data", getIntent().getSerializableExtra("utma_data"))
                .putExtra("post_data_primary", (Serializable) itemsPrimary)
                .putExtra("post_data_contingent", (Serializable) itemsContingent)
                .putExtra("post_data_tertiary", (Serializable) itemsTertiary);
        if (getIntent().hasExtra("add_another")) {
            intent.putExtra("add_another", getIntent().getStringExtra("add_another"));
        }
        return intent;
    }

    /**
     * Every element adds exactly one entry to fieldViews, whichever branch it takes, which keeps
     * readBeneficiary's index lookup valid. Labels go into the container but not into fieldViews.
     */
    private void buildForm(LinearLayout container) {
        for (final PrimaryBeneficiaryDTO.FormElement element : formElements) {
            // Null unless a subclass put a value for this key into prefill.
            String value = prefill.get(element.getKey());
            // Checkboxes and switches both become a CheckBox that carries its own title, so they
            // get no separate label. The box is checked only when the prefilled value is "true",
            // ignoring case.
            if ("checkbox".equalsIgnoreCase(element.getType()) || "switch".equalsIgnoreCase(element.getType())) {
                CheckBox checkBox = new CheckBox(mContext);
                checkBox.setText(element.getTitle());
                checkBox.setChecked("true".equalsIgnoreCase(value));
                container.addView(checkBox);
                fieldViews.add(checkBox);
                continue;
            }
            TextView label = new TextView(mContext);
            label.setText(element.getTitle());
            label.setTypeface(fontUtils.getAppRegularFont());
            container.addView(label);
            if ("dropdown".equalsIgnoreCase(element.getType())) {
                final TextView picker = new TextView(mContext);
                picker.setHint(element.getPlaceholder());
                picker.setContentDescription(element.getPlaceholder());
                picker.setPadding(0, 16, 0, 16);
                // The options may arrive under either of two property names; the first that is not
                // null is used.
                final List<PrimaryBeneficiaryDTO.DropdownValue> options = element.getDropdownValues() != null
                        ? element.getDropdownValues() : element.getDropdown_Values();
                if (value != null && options != null) {
                    // The loop does not break, so if several option keys match the prefill
                    // ignoring case, the last match sets the shown text and the stored key.
                    for (PrimaryBeneficiaryDTO.DropdownValue option : options) {
                        if (option.getKey().equalsIgnoreCase(value)) {
                            picker.setText(option.getValue());
                            dropdownKeys.put(element.getKey(), option.getKey());
                        }
                    }
                }
                picker.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Without options a tap does nothing and the field stays unset.
                        if (options == null) {
                            return;
                        }
                        final String[] names = new String[options.size()];
                        for (int i = 0; i < options.size(); i++) {
                            names[i] = options.get(i).getValue();
                        }
                        new AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                                .setTitle(element.getPlaceholder())
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        picker.setText(names[which]);
                                        // The text shows the option's value, while dropdownKeys
                                        // keeps its key, which is what readBeneficiary submits.
                                        dropdownKeys.put(element.getKey(), options.get(which).getKey());
                                    }
                                }).show();
                    }
                });
                container.addView(picker);
                fieldViews.add(picker);
            } else {
                EditText input = new EditText(mContext);
                input.setHint(element.getPlaceholder());
                input.setInputType(inputType(element));
                if (value != null) {
                    input.setText(value);
                }
                container.addView(input);
                fieldViews.add(input);
            }
        }
    }

    private int inputType(PrimaryBeneficiaryDTO.FormElement element) {
        // The keyboard rule is read from its ios entry, and missing rules give null, which falls
        // through to plain text. Example: "phonePad" matches ignoring case and gives a phone
        // keyboard.
        String keyboard = element.getRules() != null && element.getRules().getKeyboard() != null
                ? element.getRules().getKeyboard().getIos() : null;
        if ("numberpad".equalsIgnoreCase(keyboard)) {
            return InputType.TYPE_CLASS_NUMBER;
        } else if ("phonepad".equalsIgnoreCase(keyboard)) {
            return InputType.TYPE_CLASS_PHONE;
        } else if ("emailaddress".equalsIgnoreCase(keyboard)) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * The form's values as a beneficiary, or null (with the field's message in the banner) when a
     * required field is empty or a value does not match its pattern.
     */
    private PostBenefeciaryDetailsDTO.Beneficiary readBeneficiary() {
        // Starting from prefill keeps values that have no field on this form, so an edit does not
        // lose them; each field's value overwrites the prefilled one.
        Map<String, String> values = new HashMap<>(prefill);
        for (int i = 0; i < formElements.size(); i++) {
            PrimaryBeneficiaryDTO.FormElement element = formElements.get(i);
            View view = fieldViews.get(i);
            String value;
            // The order of checks matters. CheckBox and EditText are both TextViews, so the
            // dropdown picker, a plain TextView, must be the final case.
            if (view instanceof CheckBox) {
                value = String.valueOf(((CheckBox) view).isChecked());
            } else if (view instanceof EditText) {
                // Text is trimmed, so input of only spaces counts as empty for the required check.
                value = ((EditText) view).getText().toString().trim();
            } else {
                // A dropdown that was never chosen gives "", which counts as empty.
                value = dropdownKeys.containsKey(element.getKey()) ? dropdownKeys.get(element.getKey()) : "";
            }
            PrimaryBeneficiaryDTO.FormRules rules = element.getRules();
            boolean required = rules != null && Boolean.TRUE.equals(rules.getRequired());
            // The pattern is tested only on values that are not empty, and String.matches needs
            // the whole value to match. Example: [0-9]{5} rejects "123456", but an empty optional
            // field passes.
            boolean badPattern = rules != null && rules.getRegExp() != null && !rules.getRegExp().isEmpty()
                    && !value.isEmpty() && !value.matches(rules.getRegExp());
            if ((required && value.isEmpty()) || badPattern) {
                // The element's own message comes first, then the rule's message, then the generic
                // string. rules is never null here, since both failure conditions require it.
                String message = element.getValidationMessage() != null ? element.getValidationMessage()
                        : rules.getValidationMessage() != null ? rules.getValidationMessage()
                        : getString(R.string.required_fields_are_missing);
                showError(message);
                // Validation stops at the first bad field, so only one message shows at a time.
                return null;
            }
            values.put(element.getKey(), value);
        }
        // The chosen type and trust type are filled in only when no field or prefill has already
        // supplied them.
        if (!values.containsKey("type")) {
            values.put("type", ben_type);
        }
        if (!ben_trust_type.isEmpty() && !values.containsKey("trust_type")) {
            values.put("trust_type", ben_trust_type);
        }
        // The map of strings goes through JSON so that Gson can map each value onto the
        // beneficiary property with the same name.
        return new Gson().fromJson(new JSONObject(values).toString(), PostBenefeciaryDetailsDTO.Beneficiary.class);
    }

    private void showError(String message) {
        mInvalidLabel.setText(message);
        mInvalidLabel.setVisibility(View.VISIBLE);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        // The slide animation replays on every failed attempt, and the announcement reads the
        // message to accessibility services.
        mInvalidDetailsLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top));
        mInvalidDetailsLayout.announceForAccessibility(message);
    }
}
