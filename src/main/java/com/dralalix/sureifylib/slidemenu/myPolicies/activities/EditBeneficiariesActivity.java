/*
 * Reuses the entry form to edit one beneficiary already entered. readForm is overridden to prefill
 * fields from the serialized beneficiary and to pick the edit form by its type. save is overridden
 * to replace the entry in place instead of appending it. The parent's onCreate calls readForm
 * before building views, so both the prefill and the field list are ready in time.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;

/**
 * Edits one beneficiary of the add wizard from its review screen: the entry form filled with
 * "ben_data", whose edit form (ori_data's editBeneficiaries: person, corporation, personal trust,
 * testamentary trust) follows its type. Saving puts it back at "index" in the tier named by
 * "value" and returns to the review.
 */
public class EditBeneficiariesActivity extends PrimaryBeneficiaryActivity {

    @Override
    protected void readForm() {
        PostBenefeciaryDetailsDTO.Beneficiary beneficiary = (PostBenefeciaryDetailsDTO.Beneficiary) getIntent().getSerializableExtra("ben_data");
        // Without the beneficiary or ori_data, formElements keeps its initial empty list and the
        // form shows no fields.
        if (beneficiary == null || ori_data == null) {
            return;
        }
        ben_type = beneficiary.getType() == null ? "" : beneficiary.getType();
        ben_trust_type = beneficiary.getTrustType() == null ? "" : beneficiary.getTrustType();
        // Every primitive property becomes a prefill value under its JSON name, so a boolean
        // becomes "true" or "false", which is what the checkbox prefill compares against. Nested
        // objects and arrays are left out.
        JsonObject json = new Gson().toJsonTree(beneficiary).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                prefill.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        List<PrimaryBeneficiaryDTO.EditForm> forms = ori_data.getData().getEditBeneficiaries().getItems();
        // Index 0, the first edit form, is used when the type matches none of the later checks.
        int form = 0;
        if (ben_type.equalsIgnoreCase(getString(R.string.corporation))) {
            form = 1;
        } else if (isTrust(getString(R.string.personal_trust), getString(R.string.personal_trust_caps), "personal")) {
            form = 2;
        } else if (isTrust(getString(R.string.testamentary_trust), getString(R.string.testamentary_trust_caps), "testamentary")) {
            form = 3;
        }
        // If fewer edit forms arrived than the chosen index needs, the field list is left
        // unchanged.
        if (form < forms.size()) {
            formElements = forms.get(form).getFormElements();
        }
    }

    private boolean isTrust(String name, String key, String shortName) {
        // Matches a type that names the trust directly. It also matches the generic trust type
        // when the trust type equals the full name, the capitalised name or the short word, such
        // as "personal".
        return ben_type.equalsIgnoreCase(name) || ben_type.equalsIgnoreCase(key)
                || (ben_type.equalsIgnoreCase(getString(R.string.trust)) && (ben_trust_type.equalsIgnoreCase(name)
                || ben_trust_type.equalsIgnoreCase(key) || ben_trust_type.equalsIgnoreCase(shortName)));
    }

    @Override
    protected void save(PostBenefeciaryDetailsDTO.Beneficiary beneficiary) {
        List<PostBenefeciaryDetailsDTO.Beneficiary> tier = tierList(getIntent().getStringExtra("value"));
        int index = getIntent().getIntExtra("index", -1);
        // An index of -1 (no extra) or one past the tier's end changes nothing, but the caller
        // still moves on.
        if (index >= 0 && index < tier.size()) {
            tier.set(index, beneficiary);
        }
    }
}
