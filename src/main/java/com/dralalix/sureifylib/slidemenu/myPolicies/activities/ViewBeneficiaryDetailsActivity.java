/*
 * Shows a read-only list of one beneficiary's details. onCreate reads the beneficiary record, its
 * type labels and a set of form templates from the launching intent, then calls processData.
 * processData picks one template by beneficiary type and walks its form elements, turning each
 * into a title/value row. Values come from the record's getters, dropdown lookups, Yes/No checkbox
 * text, or the masking helpers for SSN, zip code and tax id. Rows with a blank value are dropped,
 * and an empty result shows a no-data message instead of the RecyclerView.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.myPolicies.adapter.ViewBeneficiaryAdapter;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.KeyValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ViewBeneficiaryDetailsActivity extends DralalixAppCompactAcivity {

    /**
     * Chooses which template in ori_data describes the beneficiary. It starts empty rather than
     * null, so a missing intent extra does not reach the null branch in processData.
     */
    private String ben_type = "";
    /**
     * Only consulted when ben_type equals the trust string, to choose between the personal and
     * testamentary templates.
     */
    private String ben_sub_type = "";
    /**
     * Compared case-insensitively with "primary" to fill the beneficiary_type dropdown row. Any
     * other value, including the empty default, is shown as contingent.
     */
    private String bentype_main="";
    /**
     * Source of every displayed value. Any template key that processData matches reads a getter on
     * it, so it must be set whenever a template is selected.
     */
    private BeneficiariesListDTO.Beneficiary beneficiaries;
    /**
     * Template chosen by processData. It stays null when no type branch matches, and then no rows
     * are built.
     */
    private PrimaryBeneficiaryDTO.EditForm formData;
    /**
     * Holds the edit-form templates, addressed by position 0 to 3: person, corporation, personal
     * trust, testamentary trust.
     */
    private PrimaryBeneficiaryDTO ori_data;
    /**
     * Rows handed to the adapter, in template order, holding only the elements whose value is
     * non-blank.
     */
    ArrayList<KeyValue> detailsList;
    ViewBeneficiaryAdapter adapter;
    RecyclerView beneDetailsRecyclerView;
    private String beneficiary_new_type="";
    Toolbar toolbar;
    TextView noDataTextView;
    /**
     * Keeps 0 when the intent has no "index" extra.
     */
    private int index=0;
    private String subType = "";
    private String policy_id = "";
    /**
     * Replaced with empty lists in onCreate when the intent lacks them, so both are non-null once
     * onCreate has run.
     */
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;
    private List<BeneficiariesListDTO.Beneficiary> itemsContingent;
    private BeneficiariesListDTO beneficiaries_dto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_beneficiary);
        toolbar = findViewById(R.id.toolbar);
        // An empty built-in title keeps it from showing beside the custom title TextView set up
        // below.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves exactly like the system back action.
                onBackPressed();
            }
        });

        beneDetailsRecyclerView = findViewById(R.id.view_bene_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        beneDetailsRecyclerView.setLayoutManager(layoutManager);
        noDataTextView = findViewById(R.id.no_data_tv);

        final TextView viewBeneficiary = toolbar.findViewById(R.id.customToolbarTitle);
        viewBeneficiary.setText(getString(R.string.view_beneficiary));
        // Accessibility headings exist from API 28. Older versions instead get the heading phrase
        // appended to the content description so screen readers still announce a heading.
        if (Build.VERSION.SDK_INT >= 28) {
            viewBeneficiary.setAccessibilityHeading(true);
        } else {
            viewBeneficiary.setContentDescription(viewBeneficiary.getText().toString() + getString(R.string.heading_content_description));
        }
        // fontUtils is not declared in this class and is inherited from the base activity.
        viewBeneficiary.setTypeface(fontUtils.getAppBoldFont());

        // Must exist before processData runs, because processData appends to it directly.
        detailsList=new ArrayList<>();

        // Each extra is read only when present, so the field defaults above survive a missing key.
        if(getIntent().hasExtra("ori_data")){
            ori_data=(PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("ori_data");
        }

        if(getIntent().hasExtra("ben_type")){
            ben_type=(String) getIntent().getSerializableExtra("ben_type");
        }

        if(getIntent().hasExtra("ben_sub_type")){
            ben_sub_type=(String) getIntent().getSerializableExtra("ben_sub_type");
        }

        if(getIntent().hasExtra("bentype_main")){
            bentype_main=(String) getIntent().getSerializableExtra("bentype_main");
            // beneficiary_new_type always receives the same value as bentype_main.
            beneficiary_new_type=(String) getIntent().getSerializableExtra("bentype_main");
        }

        if(getIntent().hasExtra("beneficiaries")){
            beneficiaries=(BeneficiariesListDTO.Beneficiary) getIntent().getSerializableExtra("beneficiaries");
        }

        if(getIntent().hasExtra("beneficiaries_dto")){
            beneficiaries_dto=(BeneficiariesListDTO) getIntent().getSerializableExtra("beneficiaries_dto");
        }

        if(getIntent().hasExtra("index")){
            // The has-check and the default of 0 agree: either way index is 0 unless the intent
            // supplies a number.
            index=getIntent().getIntExtra("index",0);
        }

        if(getIntent().hasExtra("subType")){
            subType=getIntent().getStringExtra("subType");
        }
        if(getIntent().hasExtra("post_data_primary")){
            // The cast to List is checked at runtime, but the element type is not. A list of other
            // objects would only fail later, when an element is read as a Beneficiary.
            itemsPrimary= (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_primary");
        }

        if(getIntent().hasExtra("post_data_contingent")){
            itemsContingent= (List<BeneficiariesListDTO.Beneficiary>) getIntent().getSerializableExtra("post_data_contingent");
        }
        if(getIntent().hasExtra("policy_id")){
            policy_id=getIntent().getStringExtra("policy_id");
        }

        // Guarantees non-null lists whatever the intent carried.
        if(itemsPrimary==null){
            itemsPrimary=new ArrayList<>();
        }
        if(itemsContingent==null){
            itemsContingent=new ArrayList<>();
        }

        // processData fills detailsList synchronously, so the size test right after it sees the
        // final row count.
        processData();
        // With no rows the adapter is never created. The no-data text becomes visible and the list
        // is removed from layout.
        if(detailsList.size()>0){
            adapter=new ViewBeneficiaryAdapter(this,detailsList);
            beneDetailsRecyclerView.setAdapter(adapter);
        }else{
            noDataTextView.setVisibility(View.VISIBLE);
            beneDetailsRecyclerView.setVisibility(View.GONE);
        }

    }

    private void processData() {
        // Null is reached only if the intent carried "ben_type" with a null value. It uses the
        // person template at position 0, the same as an explicit person type.
        if(ben_type == null){
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(0);
        } else if (ben_type.equalsIgnoreCase(getString(R.string.person))) {
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(0);
        }else if (ben_type.equalsIgnoreCase(getString(R.string.corporation))) {
            // Corporation uses position 1, and the two trust strings use 2 and 3. Both the plain
            // and the _caps string resources are accepted for trusts.
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(1);
        }else if (ben_type.equalsIgnoreCase(getString(R.string.personal_trust)) ||
                ben_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))){
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
        }else if(ben_type.equalsIgnoreCase(getString(R.string.testamentary_trust)) ||
                ben_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))){
            formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
        }

        else if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
            // Besides the string resources, the bare words "personal" and "testamentary" are
            // accepted. Any other sub-type leaves formData null, so no rows appear.
            if (ben_sub_type.equalsIgnoreCase(getString(R.string.personal_trust)) ||
                    ben_sub_type.equalsIgnoreCase("personal") ||
                    ben_sub_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))) {
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(2);
            }else if (ben_sub_type.equalsIgnoreCase(getString(R.string.testamentary_trust))   ||
                    ben_sub_type.equalsIgnoreCase("testamentary") ||
                    ben_sub_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))){
                formData = ori_data.getData().getEditBeneficiaries().getItems().get(3);
            }
        }

        if(formData!=null){
            // Each form element becomes at most one row. Both its key and its title are set to the
            // element's title, which the adapter then displays.
            for (int i = 0; i < formData.getFormElements().size(); i++) {
                KeyValue item=new KeyValue();
                item.setKey(formData.getFormElements().get(i).getTitle());
                item.setTitle(formData.getFormElements().get(i).getTitle());
                // An empty default means elements whose key matches nothing are filtered out at
                // the end of the loop.
                item.setValue("");
                // The "calender" spelling is compared as written, so the template must use that
                // exact type string for date elements to be filled.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("input")||
                        formData.getFormElements().get(i).getType().equalsIgnoreCase("calender")){

                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("first_name")){
                        item.setValue(beneficiaries.getFirstName());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("last_name")){
                        item.setValue(beneficiaries.getLastName());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("address_line1")){
                        item.setValue(beneficiaries.getAddressLine1());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("address_line2")){
                        item.setValue(beneficiaries.getAddressLine2());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("city")){
                        item.setValue(beneficiaries.getCity());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("custodian_name")){
                        item.setValue(beneficiaries.getCustodianName());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("date_established")){
                        item.setValue(beneficiaries.getDateEstablished());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("established_date")){
                        item.setValue(beneficiaries.getEstablished_date());
                    }else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("date_of_birth")){
                        // The raw value is set first and then replaced when it parses. For
                        // example, "07/04/1990" parses with MM/dd/yyyy and is reformatted to
                        // "1990-07-04".
                        item.setValue(beneficiaries.getDateOfBirth());
                        SimpleDateFormat sdf,outputFormat;
                        sdf = new SimpleDateFormat("MM/dd/yyyy");
                        outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        if (beneficiaries.getDateOfBirth() != null && !beneficiaries.getDateOfBirth().isEmpty()) {
                            try {
                                item.setValue(outputFormat.format(sdf.parse(beneficiaries.getDateOfBirth())));
                            } catch (ParseException e) {
                                // On a parse failure the raw date string set above is kept, so an
                                // unparseable date still shows as received.
                                e.printStackTrace();
                            }
                        }
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("organization_name")){
                        item.setValue(beneficiaries.getEntityName());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")){
                        item.setValue(beneficiaries.getRelationship());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("ssn")){
                        // Dashes are stripped before masking. For example, "123-45-6789" becomes
                        // "123456789", length 9, which maskSSN turns into "XXX-XX-6789".
                        if(beneficiaries.getSsn()!=null&&!beneficiaries.getSsn().isEmpty()){
                            item.setValue(maskSSN(beneficiaries.getSsn().replace("-","").trim().length()
                                    ,beneficiaries.getSsn().replace("-","").trim()));
                        }
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("state")){
                        item.setValue(beneficiaries.getState());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("trustee_name")){
                        item.setValue(beneficiaries.getTrusteeName());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("trust_type")){
                        item.setValue(beneficiaries.getTrustType());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("trust_name")){
                        item.setValue(beneficiaries.getTrustName());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("zip_code")){
                        // Dashes are stripped first, so "12345-6789" arrives as nine digits and
                        // comes back as "12345-6789". A null or empty zip leaves the row blank,
                        // and it is dropped.
                        if(beneficiaries.getZip_code()!=null&&!beneficiaries.getZip_code().isEmpty()){
                            item.setValue(maskZipCode(beneficiaries.getZip_code().replace("-","").trim().length()
                                    ,beneficiaries.getZip_code().replace("-","").trim()));
                        }
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("type")){
                        item.setValue(beneficiaries.getType());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("organization_name")){
                        item.setValue(beneficiaries.getEntityName());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("tax_id")){
                        // For example, "12-3456789" is stripped to nine characters and masked to
                        // "XX-XXX6789".
                        if(beneficiaries.getTaxId()!=null&&!beneficiaries.getTaxId().isEmpty()){
                            item.setValue(maskTaxId(beneficiaries.getTaxId().replace("-","").trim().length(),beneficiaries.getTaxId().replace("-","").trim()));
                        }
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("allocation")){
                        item.setValue(beneficiaries.getAllocation());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("city")){
                        item.setValue(beneficiaries.getCity());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("organization_name")){
                        item.setValue(beneficiaries.getEntityName());
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("email")){
                        item.setValue(beneficiaries.getEmail());
                    }else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("middle_name")){
                        item.setValue(beneficiaries.getMiddle_name());
                    }

                }
                // Dropdown rows show the display value whose key matches the stored code, ignoring
                // case. If no option matches, the value stays empty and the row is dropped. If
                // several options match, the last one wins.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")){
                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")){
                        for (PrimaryBeneficiaryDTO.DropdownValue dvalue:formData.getFormElements().get(i).getDropdownValues()
                                     ) {
                            if(dvalue.getKey().equalsIgnoreCase(beneficiaries.getRelationship())){
                                item.setValue(dvalue.getValue());
                            }
                        }
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("type")){
                        for (PrimaryBeneficiaryDTO.DropdownValue dvalue:formData.getFormElements().get(i).getDropdownValues()
                        ) {
                            if(dvalue.getKey().equalsIgnoreCase(beneficiaries.getType())){
                                item.setValue(dvalue.getValue());
                            }
                        }
                    }else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("state")){
                        for (PrimaryBeneficiaryDTO.DropdownValue dvalue:formData.getFormElements().get(i).getDropdownValues()
                        ) {
                            if(dvalue.getKey().equalsIgnoreCase(beneficiaries.getState())){
                                item.setValue(dvalue.getValue());
                            }
                        }
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("entity_type")){
                        for (PrimaryBeneficiaryDTO.DropdownValue dvalue:formData.getFormElements().get(i).getDropdownValues()
                        ) {
                            if(dvalue.getKey().equalsIgnoreCase(beneficiaries.getEntityType())){
                                item.setValue(dvalue.getValue());
                            }
                        }
                    }else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("suffix")){
                        for (PrimaryBeneficiaryDTO.DropdownValue dvalue:formData.getFormElements().get(i).getDropdownValues()
                        ) {
                            if(dvalue.getKey().equalsIgnoreCase(beneficiaries.getSuffix())){
                                item.setValue(dvalue.getValue());
                            }
                        }
                    }
                    else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("beneficiary_type")){
                        // Uses bentype_main from the intent rather than a field of the beneficiary
                        // record.
                        if(bentype_main.equalsIgnoreCase("primary")){
                            item.setValue(getString(R.string.primary));
                        }else{
                            item.setValue(getString(R.string.contingent));
                        }

                    }

                }
                // A non-empty flag shows "No" unless Boolean.parseBoolean accepts it. Only "true"
                // in any case gives "Yes", so "TRUE" shows Yes and "1" shows No. A null or empty
                // flag leaves the row blank.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")){
                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("irrevocable_beneficiary")){

                        if(beneficiaries.getIrrevocableBeneficiary()!=null&&!beneficiaries.getIrrevocableBeneficiary().isEmpty()){

                            item.setValue("No");
                            if(Boolean.parseBoolean(beneficiaries.getIrrevocableBeneficiary())){
                                item.setValue("Yes");
                            }

                        }

                    }else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("UTMA")){
                        if(beneficiaries.getUTMA()!=null&&!beneficiaries.getUTMA().isEmpty()){

                            item.setValue("No");
                            if(Boolean.parseBoolean(beneficiaries.getUTMA())){
                                item.setValue("Yes");
                            }

                        }

                    }
                }
                // Switch elements follow the same Yes/No rule as checkboxes for the same two keys.
                if(formData.getFormElements().get(i).getType().equalsIgnoreCase("switch")){
                    if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("irrevocable_beneficiary")){

                        if(beneficiaries.getIrrevocableBeneficiary()!=null&&!beneficiaries.getIrrevocableBeneficiary().isEmpty()){

                            item.setValue("No");
                            if(Boolean.parseBoolean(beneficiaries.getIrrevocableBeneficiary())){
                                item.setValue("Yes");
                            }
                        }
                    } else if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("UTMA")){
                        if(beneficiaries.getUTMA()!=null&&!beneficiaries.getUTMA().isEmpty()){

                            item.setValue("No");
                            if(Boolean.parseBoolean(beneficiaries.getUTMA())){
                                item.setValue("Yes");
                            }
                        }
                    }
                }
                // Checked for every element type after the other branches, so a phone_number key
                // always takes the record's phone number and overrides anything set above.
                if(formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")){
                    item.setValue(beneficiaries.getPhone_number());
                }
                // Null, empty and whitespace-only values are all excluded, which hides fields the
                // beneficiary never filled in.
                if(item.getValue()!=null&&item.getValue().trim().length()>0){
                    detailsList.add(item);
                }
            }
        }

    }


    /**
     * Picks a template by the digit count of the dash-free SSN, and maskCardNumber fills it. Every
     * X consumes and hides one input character, and each # shows the next one. For length 6,
     * "123456" becomes "XXX-XX-6".
     */
    private String maskSSN(int totalSSNLength, String ssn) {
        String removeDash = ssn;
        switch (totalSSNLength){
            case 0:
                return "";
            case 1:
                return maskCardNumber(removeDash,"X");
            case 2:
                return maskCardNumber(removeDash,"XX");
            case 3:
                return maskCardNumber(removeDash,"XXX");
            case 4:
                return maskCardNumber(removeDash,"XXX-X");
            case 5:
                return maskCardNumber(removeDash,"XXX-XX");
            case 6:
                return maskCardNumber(removeDash,"XXX-XX-#");
            case 7:
                return maskCardNumber(removeDash,"XXX-XX-##");
            case 8:
                return maskCardNumber(removeDash,"XXX-XX-###");
            case 9:
                return maskCardNumber(removeDash,"XXX-XX-####");
            case 10:
                // A 10-character input uses the 9-character template, so its last character is
                // never shown.
                return maskCardNumber(removeDash,"XXX-XX-####");
        }
        // Inputs longer than ten characters, or negative lengths, produce an empty string.
        return "";
    }

    // '#' copies the next character of number; '-' is inserted without consuming one; anything else is copied as-is and consumes one.
    public static String maskCardNumber(String number, String format) {
        // index walks the input string and i walks the template. The two drift apart only at '-'
        // characters, which consume no input.
        int index = 0;
        StringBuilder sb = new StringBuilder();
        char mask_char = '#';
        for (int i = 0; i < format.length(); i++) {

            try {
                char c = format.charAt(i);
                if (c == mask_char) {
                    sb.append(number.charAt(index));
                    index++;
                } else if (c == 'x') {
                    sb.append(c);
                    index++;
                } else if (c == '-') {
                    sb.append(c);
                } else {
                    sb.append(c);
                    index++;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return sb.toString();
    }



    /**
     * Templates copy every character and insert a dash after the fifth once there are more than
     * five. For example, "1234567" has length 7, uses "#####-##" and gives "12345-67".
     */
    private String maskZipCode(int totalLength, String mask) {

        switch (totalLength){
            case 0:
                return "";
            case 1:
                return maskCardNumber(mask,"#");
            case 2:
                return maskCardNumber(mask,"##");
            case 3:
                return maskCardNumber(mask,"###");
            case 4:
                return maskCardNumber(mask,"####");
            case 5:
                return maskCardNumber(mask,"#####");
            case 6:
                return maskCardNumber(mask,"#####-#");
            case 7:
                return maskCardNumber(mask,"#####-##");
            case 8:
                return maskCardNumber(mask,"#####-###");
            case 9:
                return maskCardNumber(mask,"#####-####");
            case 10:
                return maskCardNumber(mask,"#####-####");
        }
        // Inputs over ten characters use the nine-digit template, so only the first nine
        // characters appear.
        return maskCardNumber(mask,"#####-####");
    }


    /**
     * The first five characters are hidden as XX-XXX, and any further characters are shown. For
     * example, "123456" has length 6, uses "XX-XXX#" and gives "XX-XXX6".
     */
    private String maskTaxId(int totalLength, String mask) {
        switch (totalLength){
            case 0:
                return "";
            case 1:
                return  maskCardNumber(mask,"X");

            case 2:
                return  maskCardNumber(mask,"XX");

            case 3:
                return  maskCardNumber(mask,"XX-X");

            case 4:
                return  maskCardNumber(mask,"XX-XX");

            case 5:
                return  maskCardNumber(mask,"XX-XXX");

            case 6:
                return  maskCardNumber(mask,"XX-XXX#");

            case 7:
                return  maskCardNumber(mask,"XX-XXX##");

            case 8:
                return  maskCardNumber(mask,"XX-XXX###");

            case 9:
                return  maskCardNumber(mask,"XX-XXX####");

            case 10:
                return  maskCardNumber(mask,"XX-XXX####");
            default:
                // Lengths of ten or more, and negative lengths, share the nine-character template,
                // so characters past the ninth are not shown.
                return  maskCardNumber(mask,"XX-XXX####");
        }
    }

    /**
     * Strips every dash, then re-inserts one after the fifth character for lengths 6 to 9. For
     * example, "1234-56789" becomes "123456789" and then "12345-6789".
     */
    private String zipCodeFormat(String zipCode){

        zipCode=zipCode.replaceAll("-","");
        StringBuilder sb=new StringBuilder();
        if (zipCode.length() == 6) {
            sb.append(zipCode.substring(0, 5) + "-" + zipCode.substring(5));
        } else if (zipCode.length() == 7) {
            sb.append(zipCode.substring(0, 5) + "-" + zipCode.substring(5));
        }else if (zipCode.length() == 8) {
            sb.append(zipCode.substring(0, 5) + "-" + zipCode.substring(5));
        }else if (zipCode.length() == 9) {
            sb.append(zipCode.substring(0, 5) + "-" + zipCode.substring(5));
        }else{
            // Any other length is returned with its dashes removed, so "12-345" comes back as
            // "12345".
            sb.append(zipCode);
        }

        return sb.toString();
    }
}
