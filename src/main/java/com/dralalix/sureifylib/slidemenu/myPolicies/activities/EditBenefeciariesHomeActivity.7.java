package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PostBenefeciaryDetailsDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one beneficiary entry. Primary entries use request code 1 and item index 0, and contingent
 * entries use request code 2 and item index 1. Both go through UTMADesignationActivity and come
 * back in onActivityResult.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {

    RelativeLayout mInvalidDetailsLayout;
    TextView mInvalidLabel;
    EditText[] inputEditText;
    CheckBox[] checkbox;
    Animation slidedown, slideup;
    JSONObject main_obj = null;
    private PrimaryBeneficiaryDTO.Item_______ formData;
    private PrimaryBeneficiaryDTO ori_data;
    private TextView[] dialogSelectorHint;
    private Switch[] switchNew;
    /**
     * These start as empty strings, so equalsIgnoreCase on bentype_main is safe before it is
     * assigned. An empty value counts as not primary.
     */
    private String genderValue = "", ben_type = "", bentype_main = "",result = "",
            checkData = "", policy_id = "",beneficiary_new_type = "";
    private boolean validateStatus = true;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> primaryList;
    private List<PostBenefeciaryDetailsDTO.Beneficiary> contingentList;
    private Context mContext;
    private BeneficiariesListDTO beneficiaries_dto;



    private void saveAndAddAnother() {
        updateFieldErrorStates();
        if (validate(inputEditText)) {
            HashMap<String, String> req = new HashMap<>();
            // The view arrays are indexed in step with the form elements. Each element whose
            // branch reads checkbox, switchNew, dialogSelectorHint or inputEditText needs an entry
            // at the same index.
            for (int i = 0; i < formData.getFormElements().size(); i++) {
                // The key "gender" is tested before the type, so a gender element always takes
                // genderValue whatever its type. A "phone_number" element only reaches its branch
                // if its type is none of checkbox, dropdown or switch.
                if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("gender")) {
                    req.put(formData.getFormElements().get(i).getKey(), genderValue);
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("checkbox")) {
                    req.put(formData.getFormElements().get(i).getKey(), String.valueOf(checkbox[i].isChecked()));
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("dropdown")) {
                    if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("relationship")) {
                        req.put(formData.getFormElements().get(i).getKey(), dialogSelectorHint[i].getText().toString());
                    } else{
                        req.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString());
                    }
                } else if (formData.getFormElements().get(i).getType().equalsIgnoreCase("switch")) {
                    req.put(formData.getFormElements().get(i).getKey(), String.valueOf(switchNew[i].isChecked()));
                }else if (formData.getFormElements().get(i).getKey().equalsIgnoreCase("phone_number")) {
                    // Fewer than 14 characters shows the rule's validation message and stores
                    // nothing for this key. The loop still goes on through the remaining fields.
                    if (inputEditText[i].getText().length() < 14){
                        mInvalidLabel.setText(formData.getFormElements().get(i).getRules().getValidationMessage());

                        mInvalidDetailsLayout.startAnimation(slidedown);
                        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                        UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, 8,mInvalidLabel.getText().toString());
                        // Hides the error banner again 3.5 seconds after it slid down.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInvalidDetailsLayout.startAnimation(slideup);
                                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 3500);
                        validateStatus = false;
                    } else {
                        validateStatus = true;
                        if (!inputEditText[i].getText().toString().isEmpty()) {
                            // keep only the digits of the formatted phone number
                            req.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().substring(1, 4) + inputEditText[i].getText().toString().substring(6, 9)
                                    + inputEditText[i].getText().toString().substring(10, 14));
                        } else {
                            req.put(formData.getFormElements().get(i).getKey(), "");
                        }
                    }

                } else {
                    req.put(formData.getFormElements().get(i).getKey(), inputEditText[i].getText().toString().trim());
                }
            }
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the primary launch in allocationScreens.
        if( requestCode == 1) {
            if( resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                JSONObject jsonPrimaryEditData;
                try {
                    // The DTO is serialized with a Gson that has the Long adapter, edited as
                    // org.json, and then parsed back with the same Gson configuration. This keeps
                    // Long fields handled the same way in both directions.
                    String json = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                    JSONObject primaryEditData = new JSONObject(json);
                    JSONArray  primaryEditDataArray = primaryEditData.getJSONArray("data");
                    // Index 0 is the primary entry. The array must have at least one element, or a
                    // JSONException is thrown.
                    jsonPrimaryEditData=primaryEditDataArray.getJSONObject(0);
                    // A null or empty extra leaves the existing value in the JSON as it was.
                    if (result != null && !result.isEmpty())
                        jsonPrimaryEditData.put("custodian_name", result);

                    if (checkData != null && !checkData.isEmpty())
                        jsonPrimaryEditData.put("utma", checkData);

                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policy_id);
                    main_obj.put("data",primaryEditDataArray);
                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    Type type = new TypeToken<BeneficiariesListDTO>() {}.getType();
                    beneficiaries_dto = gson.fromJson(main_obj.toString(), type);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so it runs even when the round trip threw. In that
                // case beneficiaries_dto keeps its previous value.
                saveAndContinue();
            }
        }
        else if( requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra("result");
                checkData = data.getStringExtra("checkData");
                JSONObject secondaryEditData;
                try {
                    String json = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                    JSONObject contingentEditData= new JSONObject(json);
                   JSONArray  contingentEditDataArray = contingentEditData.getJSONArray("data");
                   // Index 1 is the contingent entry. The array needs at least two elements.
                   secondaryEditData= contingentEditDataArray.getJSONObject(1);
                    if (result != null && !result.isEmpty())
                        secondaryEditData.put("custodian_name", result);

                    if (checkData != null && !checkData.isEmpty())
                        secondaryEditData.put("utma", checkData);

                    main_obj = new JSONObject();
                    main_obj.put("policy_id", policy_id);
                    main_obj.put("items",contingentEditDataArray);
                    Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                    Type type = new TypeToken<BeneficiariesListDTO>() {}.getType();
                    beneficiaries_dto = gson.fromJson(main_obj.toString(), type);

                    // This sits inside the try, so it only runs when the JSON round trip
                    // succeeded.
                    saveAndContinue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The request code set here decides which branch of onActivityResult handles the answer.
     * editBeneficiaryDTO.getItems() must hold index 0 for primary and index 1 for contingent.
     */
    private void allocationScreens(String coming_from, PostBenefeciaryDetailsDTO editBeneficiaryDTO) {
        boolean isPrimaryList = bentype_main.equalsIgnoreCase("PRIMARY");
        if( isPrimaryList) {
            // "benefeciaries_data" is put twice. A later putExtra with the same key replaces the
            // earlier value, so ori_data is what is delivered.
            startActivityForResult(new Intent(mContext, UTMADesignationActivity.class)

                            .putExtra("policy_id", policy_id)
                            .putExtra("benefeciaries_data", ori_data.getData().getUtma())
                            .putExtra("post_data_primary", (Serializable) primaryList)
                            .putExtra("post_data_contingent", (Serializable) contingentList)
                            .putExtra("ori_data", ori_data)
                            .putExtra("primaryBeneEditData", (Serializable) editBeneficiaryDTO.getItems().get(0))
                            .putExtra("benefeciaries_data", ori_data)
                            .putExtra("utma_data", ori_data.getData().getUtma())
                            .putExtra("subType", beneficiary_new_type)
                            .putExtra("type", ben_type),1

            );
        } else {

            startActivityForResult(new Intent(mContext, UTMADesignationActivity.class)
                            .putExtra("policy_id", policy_id)
                            .putExtra("benefeciaries_data", ori_data.getData().getUtma())
                            .putExtra("post_data_primary", (Serializable) primaryList)
                            .putExtra("post_data_contingent", (Serializable) contingentList)
                            .putExtra("ori_data", ori_data)
                            .putExtra("primaryBeneEditData", (Serializable) editBeneficiaryDTO.getItems().get(1))
                            .putExtra("benefeciaries_data", ori_data)
                            .putExtra("utma_data", ori_data.getData().getUtma())
                            .putExtra("subType", beneficiary_new_type)
                            .putExtra("type", ben_type),2

            );
        }
    }

}
