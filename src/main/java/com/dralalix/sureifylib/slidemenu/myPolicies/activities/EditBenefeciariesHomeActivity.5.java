package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.BeneficiaryDeleteData;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData,DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener    {

    JSONObject main_obj=null;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> primaryList;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> contingentList;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> tertiaryList;
    String dobDate;
    private BeneficiariesListDTO beneficiaries_dto;
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;
    private List<BeneficiariesListDTO.Beneficiary> itemsContingent;
    private List<BeneficiariesListDTO.Beneficiary> itemsTertiary;
    private String ben_type="",bentype_main="";;
    private Context mContext;
    private String result ="";
    private String policy_id="";

    /**
     * The beneficiary lists are rebuilt and main_obj is prepared only for a person beneficiary
     * under 18 with an empty result. Every path ends in exactly one saveAndContinue() call.
     */
    private void saveAndContinueData(HashMap<String, String> hashMap) {

        String age = Utils.getAge(dobDate);

        if(ben_type.equalsIgnoreCase(getString(R.string.person))){

            // parseInt throws NumberFormatException if Utils.getAge returns anything but an
            // integer string.
            if (Integer.parseInt(age) < 18) {
                // Only an empty, non-null result takes this branch. A null or non-empty result
                // falls through to the plain saveAndContinue() below.
                if (result != null && result.isEmpty()) {

                    // UTMA values from primary beneficiaries go here, while contingent and
                    // tertiary values share otherUtmaList.
                    List<Object> primaryUtmaList = new ArrayList<>();
                    List<Object> otherUtmaList = new ArrayList<>();

                    // Each list is recreated on every call, so repeated saves do not pile up
                    // entries. The items lists must be non-null. An empty one yields an empty
                    // list.
                    primaryList = new ArrayList<>();

                    for (BeneficiariesListDTO.Beneficiary item : itemsPrimary) {
                        PostBenefeciaryDetailsDTO.Beneficiary beneficiary= new PostBenefeciaryDetailsDTO.Beneficiary();
                        beneficiary.setType(item.getType());
                        beneficiary.setFirstName(item.getFirstName());
                        beneficiary.setLastName(item.getLastName());
                        beneficiary.setRelationship(item.getRelationship());
                        beneficiary.setEntityTYpe(item.getEntityType());
                        beneficiary.setDateOfBirth(item.getDateOfBirth());

                        beneficiary.setSsn(item.getSsn());
                        beneficiary.setAddressLine1(item.getAddressLine1());
                        beneficiary.setAddressLine2(item.getAddressLine2());
                        beneficiary.setCity(item.getCity());
                        beneficiary.setState(item.getState());
                        beneficiary.setZip_code(item.getZip_code());
                        beneficiary.setMiddle_name(item.getMiddle_name());
                        beneficiary.setSuffix(item.getSuffix());
                        beneficiary.setEmail(item.getEmail());
                        beneficiary.setPhone_number(item.getPhone_number());

                        if(item.getIrrevocableBeneficiary()!=null){
                            beneficiary.setIrrevocableBeneficiary(Boolean.valueOf(item.getIrrevocableBeneficiary()));
                        }

                        // Double.valueOf(...).longValue() drops the fraction, so "33.9" is sent as
                        // 33 and "33.33" as 33. A non-numeric string throws NumberFormatException.
                        // The empty check keeps "" from reaching the parse and leaves allocation
                        // unset.
                        if(item.getAllocation()!=null && !item.getAllocation().isEmpty()){
                            beneficiary.setAllocation(Double.valueOf(item.getAllocation()).longValue());
                        }

                        // UTMA is set, and recorded, only when the source value is non-null.
                        // Beneficiaries without it add nothing to the UTMA list.
                        if(item.getUTMA()!=null){
                            beneficiary.setUTMA(Boolean.valueOf(item.getUTMA()));
                            primaryUtmaList.add(item.getUTMA());
                        }

                        //Custodian
                        beneficiary.setCustodianName(item.getCustodianName());
                        //Corporation fields
                        beneficiary.setEntityName(item.getEntityName());
                        //TAx id
                        beneficiary.setTaxId(item.getTaxId());
                        //Trust
                        beneficiary.setTrustType(item.getTrustType());
                        beneficiary.setTrustName(item.getTrustName());
                        beneficiary.setDateEstablished(item.getDateEstablished());
                        beneficiary.setEstablished_date(item.getEstablished_date());
                        beneficiary.setTrusteeName(item.getTrusteeName());

                        primaryList.add(beneficiary);
                    }

                    contingentList = new ArrayList<>();

                    for (BeneficiariesListDTO.Beneficiary item : itemsContingent) {
                        PostBenefeciaryDetailsDTO.Beneficiary beneficiary= new PostBenefeciaryDetailsDTO.Beneficiary();
                        beneficiary.setType(item.getType());
                        beneficiary.setFirstName(item.getFirstName());
                        beneficiary.setLastName(item.getLastName());
                        beneficiary.setRelationship(item.getRelationship());
                        beneficiary.setEntityTYpe(item.getEntityType());
                        beneficiary.setDateOfBirth(item.getDateOfBirth());
                        beneficiary.setSsn(item.getSsn());

                        beneficiary.setAddressLine1(item.getAddressLine1());
                        beneficiary.setAddressLine2(item.getAddressLine2());
                        beneficiary.setCity(item.getCity());
                        beneficiary.setState(item.getState());
                        beneficiary.setZip_code(item.getZip_code());
                        beneficiary.setMiddle_name(item.getMiddle_name());
                        beneficiary.setSuffix(item.getSuffix());
                        beneficiary.setEmail(item.getEmail());
                        beneficiary.setPhone_number(item.getPhone_number());

                        if(item.getIrrevocableBeneficiary()!=null){
                            beneficiary.setIrrevocableBeneficiary(Boolean.valueOf(item.getIrrevocableBeneficiary()));
                        }

                        if(item.getAllocation()!=null  && !item.getAllocation().isEmpty()){
                            beneficiary.setAllocation(Double.valueOf(item.getAllocation()).longValue());
                        }

                        if(item.getUTMA()!=null){
                            beneficiary.setUTMA(Boolean.valueOf(item.getUTMA()));
                            otherUtmaList.add(item.getUTMA());
                        }

                        //Custodian
                        beneficiary.setCustodianName(item.getCustodianName());
                        //Corporation fields
                        beneficiary.setEntityName(item.getEntityName());
                        //Tax Id
                        beneficiary.setTaxId(item.getTaxId());

                        //Trust
                        beneficiary.setTrustType(item.getTrustType());
                        beneficiary.setTrustName(item.getTrustName());
                        beneficiary.setDateEstablished(item.getDateEstablished());
                        beneficiary.setEstablished_date(item.getEstablished_date());
                        beneficiary.setTrusteeName(item.getTrusteeName());

                        contingentList.add(beneficiary);
                    }

                    tertiaryList = new ArrayList<>();

                    for (BeneficiariesListDTO.Beneficiary item : itemsTertiary) {
                        PostBenefeciaryDetailsDTO.Beneficiary beneficiary= new PostBenefeciaryDetailsDTO.Beneficiary();
                        beneficiary.setType(item.getType());
                        beneficiary.setFirstName(item.getFirstName());
                        beneficiary.setLastName(item.getLastName());
                        beneficiary.setRelationship(item.getRelationship());
                        beneficiary.setEntityTYpe(item.getEntityType());
                        beneficiary.setDateOfBirth(item.getDateOfBirth());

                        beneficiary.setSsn(item.getSsn());
                        beneficiary.setAddressLine1(item.getAddressLine1());
                        beneficiary.setAddressLine2(item.getAddressLine2());
                        beneficiary.setCity(item.getCity());
                        beneficiary.setState(item.getState());
                        beneficiary.setZip_code(item.getZip_code());
                        beneficiary.setMiddle_name(item.getMiddle_name());
                        beneficiary.setSuffix(item.getSuffix());
                        beneficiary.setEmail(item.getEmail());
                        beneficiary.setPhone_number(item.getPhone_number());

                        if(item.getIrrevocableBeneficiary()!=null){
                            beneficiary.setIrrevocableBeneficiary(Boolean.valueOf(item.getIrrevocableBeneficiary()));
                        }

                        if(item.getAllocation()!=null &&  !item.getAllocation().isEmpty()){
                            beneficiary.setAllocation(Double.valueOf(item.getAllocation()).longValue());
                        }

                        if(item.getUTMA()!=null){
                            beneficiary.setUTMA(Boolean.valueOf(item.getUTMA()));
                            otherUtmaList.add(item.getUTMA());
                        }
                        //Custodian
                        beneficiary.setCustodianName(item.getCustodianName());
                        //Corporation fields
                        beneficiary.setEntityName(item.getEntityName());
                        //Tax Id
                        beneficiary.setTaxId(item.getTaxId());

                        //Trust
                        beneficiary.setTrustType(item.getTrustType());
                        beneficiary.setTrustName(item.getTrustName());
                        beneficiary.setDateEstablished(item.getDateEstablished());
                        beneficiary.setEstablished_date(item.getEstablished_date());
                        beneficiary.setTrusteeName(item.getTrusteeName());
                        tertiaryList.add(beneficiary);
                    }

                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    // The JSON comes from beneficiaries_dto, not from the three lists rebuilt
                    // above. Long fields go through Utils.LongTypeAdapter.
                    String json = gson.toJson(beneficiaries_dto);

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getJSONArray throws if "data" is missing or is not an array. main_obj is
                        // only reassigned after that call, so on failure it keeps its previous
                        // value (null on first use).
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        main_obj = new JSONObject();
                        main_obj.put("policy_id",policy_id);
                        main_obj.put("items",jsonArray);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }

                    saveAndContinue();
                    // Returning here keeps saveAndContinue() from running a second time at the
                    // fall-through call below.
                    return;
                }
            }
            // Reached for person beneficiaries aged 18 or over, or for minors when result is null
            // or non-empty.
            saveAndContinue();
        }else{
            saveAndContinue();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once, without the exit confirmation that backMove() shows.
        finish();
    }
    /**
     * Sets the tax id masked according to the number of digits entered.
     */
    private void maskTaxId(int length, EditText editText, String rawText) {
        // Lengths 9 and above all use the full nine-digit pattern, with the dash after the second
        // digit. Any further characters are left to maskCardNumber.
        switch(length) {
            case 0: editText.setText(""); break;
            case 1: editText.setText(maskCardNumber(rawText, "X")); break;
            case 2: editText.setText(maskCardNumber(rawText, "XX")); break;
            case 3: editText.setText(maskCardNumber(rawText, "XX-X")); break;
            case 4: editText.setText(maskCardNumber(rawText, "XX-XX")); break;
            case 5: editText.setText(maskCardNumber(rawText, "XX-XXX")); break;
            case 6: editText.setText(maskCardNumber(rawText, "XX-XXX#")); break;
            case 7: editText.setText(maskCardNumber(rawText, "XX-XXX##")); break;
            case 8: editText.setText(maskCardNumber(rawText, "XX-XXX###")); break;
            case 9: editText.setText(maskCardNumber(rawText, "XX-XXX####")); break;
            case 10: editText.setText(maskCardNumber(rawText, "XX-XXX####")); break;
            default: editText.setText(maskCardNumber(rawText, "XX-XXX####")); break;
        }
    }
    /**
     * Sets the zip code formatted according to the number of digits entered.
     */
    private void maskZipCode(int length, EditText editText, String rawText) {
        // The dash appears only from the sixth digit on, so "123456" follows "#####-#". Lengths 9
        // and above share the nine-digit pattern.
        switch(length) {
            case 0: editText.setText(""); break;
            case 1: editText.setText(maskCardNumber(rawText, "#")); break;
            case 2: editText.setText(maskCardNumber(rawText, "##")); break;
            case 3: editText.setText(maskCardNumber(rawText, "###")); break;
            case 4: editText.setText(maskCardNumber(rawText, "####")); break;
            case 5: editText.setText(maskCardNumber(rawText, "#####")); break;
            case 6: editText.setText(maskCardNumber(rawText, "#####-#")); break;
            case 7: editText.setText(maskCardNumber(rawText, "#####-##")); break;
            case 8: editText.setText(maskCardNumber(rawText, "#####-###")); break;
            case 9: editText.setText(maskCardNumber(rawText, "#####-####")); break;
            case 10: editText.setText(maskCardNumber(rawText, "#####-####")); break;
            default: editText.setText(maskCardNumber(rawText, "#####-####")); break;
        }
    }
    /**
     * Sets the SSN masked according to the number of digits entered.
     */
    private void maskSSN(int length, EditText editText, String rawText) {
        // Unlike the tax id and zip code, more than 10 characters clears the field instead of
        // reusing the full pattern. Length 10 still uses the nine-digit pattern.
        switch(length) {
            case 0: editText.setText(""); break;
            case 1: editText.setText(maskCardNumber(rawText, "X")); break;
            case 2: editText.setText(maskCardNumber(rawText, "XX")); break;
            case 3: editText.setText(maskCardNumber(rawText, "XXX")); break;
            case 4: editText.setText(maskCardNumber(rawText, "XXX-X")); break;
            case 5: editText.setText(maskCardNumber(rawText, "XXX-XX")); break;
            case 6: editText.setText(maskCardNumber(rawText, "XXX-XX-#")); break;
            case 7: editText.setText(maskCardNumber(rawText, "XXX-XX-##")); break;
            case 8: editText.setText(maskCardNumber(rawText, "XXX-XX-###")); break;
            case 9: editText.setText(maskCardNumber(rawText, "XXX-XX-####")); break;
            case 10: editText.setText(maskCardNumber(rawText, "XXX-XX-####")); break;
            default: editText.setText(""); break;
        }
    }
    /**
     * Asks before leaving. Only Ok records the cancel event and closes the activity, while Cancel
     * just dismisses the dialog.
     */
    private void backMove() {
        AlertDialog.Builder dialog_bldr=new AlertDialog.Builder(mContext,R.style.AlertDialogTheme);
        dialog_bldr.setMessage(R.string.are_you_sure_you_want_to_exit);
        dialog_bldr.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The event name is built from ben_type. "Person" gives
                // "cancelled_person_edit_beneficiary", and an unset ben_type gives
                // "cancelled__edit_beneficiary".
                new DataController(EditBenefeciariesHomeActivity.this).saveEvent("cancelled_"+ ben_type.toLowerCase()+"_edit_beneficiary");
                finish();
            }
        });
        dialog_bldr.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog_bldr.show();
    }

    /**
     * Sends a delete request for the current policy and beneficiary type. The screen closes only
     * on a 2xx response.
     */
    public void deleteBenefeciaryData() {

        // The progress dialog is reused across calls and created only once.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        // Not cancelable, so the user cannot dismiss it while the request is in flight. Each
        // callback path below dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("policy_id", policy_id);
            postObj.put("beneficiary_id", policy_id);
            postObj.put("beneficiary_type", bentype_main);
        } catch (Exception ex) {
        }
        // The body is sent as UTF-8 JSON, matching the content type passed with the call.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postObj.toString());
        Retrofit retrofit = RetroServiceManager.getRetrofitGet(null);
        DralalixAPIClient apiClient = retrofit.create(DralalixAPIClient.class);
        Call<BeneficiaryDeleteData> deleteCall = apiClient.deleteBenefeciaryData("application/json", requestBody);
        deleteCall.enqueue(new Callback<BeneficiaryDeleteData>() {
            @Override
            public void onResponse(Call<BeneficiaryDeleteData> call, Response<BeneficiaryDeleteData> response) {

                // isSuccessful() is true only for 2xx codes. Any other status just hides the
                // dialog, with no message, and the screen stays open.
                if (response.isSuccessful()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BeneficiaryDeleteData responseBody = response.body();

                    Toast.makeText(EditBenefeciariesHomeActivity.this,"Beneficiary deleted successfully.",Toast.LENGTH_SHORT).show();
                    // Finishing here returns to the previous screen once the toast is queued.
                    finish();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<BeneficiaryDeleteData> call, Throwable t) {
                Log.d("Error", t.getMessage());
                // A network or conversion failure also hides the dialog, so the screen is never
                // left blocked.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
