package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for editing a policy's beneficiaries, split into primary, contingent and tertiary groups.
 * A delete is followed by the add screen or the review screen.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData, DatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateCancelListener {
    JSONObject main_obj = null;
    Activity mActivity;
    private BeneficiariesListDTO beneficiaries_dto;
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;
    private List<BeneficiariesListDTO.Beneficiary> itemsContingent;
    private List<BeneficiariesListDTO.Beneficiary> itemsTertiary;
    private String ben_type = "";
    private String ben_sub_type = "";
    private BeneficiariesListDTO.Beneficiary beneficiaries;
    private String bentype_main = "";
    private Context mContext;
    private String policy_id = "";
    /**
     * Position of the selected beneficiary within the group named by bentype_main.
     */
    private int index;
    private BeneficiariesListDTO post_data;
    /**
     * A null list means no minor was found in that group, and the delete flow clears that group's
     * custodian fields when it is null.
     */
    private List<String> dobListPrimary = null;
    private List<String> dobListContinegnt = null;
    private List<String> dobListTertiary = null;
    private PrimaryBeneficiaryDTO ori_data;

    /**
     * Asks for confirmation, then removes the beneficiary at {@code index} from its group
     * and opens either the add screen (no beneficiaries left) or the review screen.
     */
    private void deleteBen(String update_state) {

        // mActivity must already be set, because the dialog is built on it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(R.string.delete_beneficiary);
        builder.setMessage(R.string.delete_benefeciary_message);
        builder.setPositiveButton(
                "I'm sure",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trust events use the sub type, lowercased with underscores turned into
                        // spaces, followed by a double underscore. For example, sub type "A_B"
                        // gives "deleted_a b__beneficiary".
                        if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                            DataController mDataController = new DataController(EditBenefeciariesHomeActivity.this);
                            mDataController.saveEvent("deleted_" + ben_sub_type.toLowerCase().replaceAll("_", " ") + "__beneficiary");
                        } else {
                            DataController mDataController = new DataController(EditBenefeciariesHomeActivity.this);
                            mDataController.saveEvent("deleted_" + ben_type.toLowerCase() + "_beneficiary");
                        }
                        // The same index is removed from the local list and from the DTO group, so
                        // both must list that group's beneficiaries in the same order. Groups sit
                        // at fixed positions in the data array: 0 primary, 1 contingent, 2
                        // tertiary.
                        if (bentype_main.equalsIgnoreCase("PRIMARY")) {
                            itemsPrimary.remove(index);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().remove(index);
                        } else if (bentype_main.equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.remove(index);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().remove(index);
                        } else if (bentype_main.equalsIgnoreCase("TERTIARY")) {
                            itemsTertiary.remove(index);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().remove(index);
                        }

                        // The dialog is closed before the rebuild and navigation that follow.
                        dialog.dismiss();


                        // Note which groups still contain a person under 18
                        for (BeneficiariesListDTO.Beneficiary beneficiaries : itemsPrimary) {

                            if (beneficiaries.getType().equalsIgnoreCase(getString(R.string.person))) {
                                String age_str = Utils.getAge(beneficiaries.getDateOfBirth());

                                // An empty age string is skipped rather than parsed.
                                if (!TextUtils.isEmpty(age_str) && Integer.parseInt(age_str) < 18) {

                                    dobListPrimary = new ArrayList<>();
                                    dobListPrimary.add(beneficiaries.getDateOfBirth());


                                }
                            }
                        }
                        for (BeneficiariesListDTO.Beneficiary beneficiaries : itemsContingent) {

                            if (beneficiaries.getType().equalsIgnoreCase(getString(R.string.person))) {
                                String age_str = Utils.getAge(beneficiaries.getDateOfBirth());

                                if (!TextUtils.isEmpty(age_str) && Integer.parseInt(age_str) < 18) {

                                    dobListContinegnt = new ArrayList<>();
                                    dobListContinegnt.add(beneficiaries.getDateOfBirth());


                                }
                            }
                        }
                        for (BeneficiariesListDTO.Beneficiary beneficiaries : itemsTertiary) {

                            if (beneficiaries.getType().equalsIgnoreCase(getString(R.string.person))) {
                                String age_str = Utils.getAge(beneficiaries.getDateOfBirth());

                                if (!TextUtils.isEmpty(age_str) && Integer.parseInt(age_str) < 18) {

                                    dobListTertiary = new ArrayList<>();
                                    dobListTertiary.add(beneficiaries.getDateOfBirth());


                                }
                            }
                        }
                        // Each block re-serialises beneficiaries_dto and builds a new main_obj
                        // holding policy_id and the whole data array.
                        try {
                            // Primary
                            if (dobListPrimary == null) {
                                // The Long adapter is registered on every Gson used here, so Long
                                // fields serialise the same way in each round trip.
                                String json111 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                                JSONObject obj = new JSONObject(json111);
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject json12 = array.getJSONObject(0);
                                json12.put("custodian_name", "");
                                json12.put("UTMA", false);
                                main_obj = new JSONObject();
                                main_obj.put("policy_id", policy_id);
                                main_obj.put("data", array);
                            } else {
                                String json111 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                                JSONObject obj = new JSONObject(json111);
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject json12 = array.getJSONObject(0);
                                main_obj = new JSONObject();
                                main_obj.put("policy_id", policy_id);
                                main_obj.put("data", array);
                            }
                            // Contingent

                            if (dobListContinegnt == null) {
                                String json111 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                                JSONObject obj = new JSONObject(json111);
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject json12 = array.getJSONObject(1);
                                json12.put("custodian_name", "");
                                json12.put("UTMA", false);
                                main_obj = new JSONObject();
                                main_obj.put("policy_id", policy_id);
                                main_obj.put("data", array);
                            } else {
                                String json111 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                                JSONObject obj = new JSONObject(json111);
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject json12 = array.getJSONObject(1);
                                main_obj = new JSONObject();
                                main_obj.put("policy_id", policy_id);
                                main_obj.put("data", array);
                            }
                            // Tertiary
                            if (dobListTertiary == null) {
                                String json111 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                                JSONObject obj = new JSONObject(json111);
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject json12 = array.getJSONObject(2);
                                json12.put("custodian_name", "");
                                json12.put("UTMA", false);
                                main_obj = new JSONObject();
                                main_obj.put("policy_id", policy_id);
                                main_obj.put("data", array);
                            } else {
                                String json111 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(beneficiaries_dto);
                                JSONObject obj = new JSONObject(json111);
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject json12 = array.getJSONObject(2);
                                main_obj = new JSONObject();
                                main_obj.put("policy_id", policy_id);
                                main_obj.put("data", array);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Gson ss = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        Type textLogTag = new TypeToken<BeneficiariesListDTO>() {
                        }.getType();
                        // Reading main_obj back as a BeneficiariesListDTO gives post_data the
                        // policy_id and the edited groups in DTO form.
                        post_data = ss.fromJson(main_obj.toString(), textLogTag);
                        // This JSON string is what the review screen receives as
                        // beneficiaries_response.
                        String json = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create().toJson(post_data);

                        // When the last beneficiary across all three groups is gone, the flow goes
                        // back to the add screen with the original data and the firstdata flag.
                        if (itemsPrimary.size() + itemsContingent.size() + itemsTertiary.size() == 0) {
                            Intent intent = new Intent(mContext, AddBenefeciaryTypeActivty.class);
                            intent.putExtra("benefeciaries_data", ori_data);
                            intent.putExtra("policy_id", policy_id);
                            intent.putExtra("firstdata", "firstdata");
                            startActivity(intent);
                            // Finishing this screen keeps back navigation from returning to a list
                            // that no longer matches the data.
                            finish();
                        } else {
                            Intent intent = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent.putExtra("policy_id", policy_id);
                            intent.putExtra("index", index);
                            intent.putExtra("beneficiaries", beneficiaries);
                            intent.putExtra("ben_type", ben_type);
                            intent.putExtra("ori_data", ori_data);
                            intent.putExtra("beneficiaries_dto", post_data);
                            intent.putExtra("beneficiaries_response", json);
                            // The casts compile for any List, but putExtra needs the runtime list
                            // to be Serializable, otherwise the cast throws ClassCastException.
                            intent.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent.putExtra("bentype_main", bentype_main);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
        // Html.fromHtml lets the button label carry bold markup.
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"),
                new DialogInterface.OnClickListener() {
                    //cancel the dialog on negatice button click
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Nothing is removed until the positive button is pressed. Cancel only closes the dialog.
        builder.show();

    }
}
