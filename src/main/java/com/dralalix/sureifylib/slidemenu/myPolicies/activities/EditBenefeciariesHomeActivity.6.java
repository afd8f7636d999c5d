package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that edits one beneficiary of a policy and passes the updated primary, contingent and
 * tertiary lists to ReviewBeneficiariesActivity. It also receives date picker callbacks.
 */
public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity
        implements PrimaryBeneficiaryViewModel.BeneficiaryData, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateSetListener, com.dralalix.sureifylib.datepicker.DatePickerDialog.OnDateCancelListener {

    /**
     * Position of the edited entry in the list named by bentype_main. After a move to another
     * group, the entry no longer sits at this position.
     */
    private int index;

    /**
     * Kept in the same order as beneficiaries_dto data[0]. Edits remove the same index from both,
     * so the two must hold the same entries in the same order.
     */
    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;

    /**
     * Mirrors beneficiaries_dto data[1] in the same way itemsPrimary mirrors data[0].
     */
    private List<BeneficiariesListDTO.Beneficiary> itemsContingent;
    /**
     * Mirrors beneficiaries_dto data[2].
     */
    private List<BeneficiariesListDTO.Beneficiary> itemsTertiary;

    /**
     * Its data array is indexed by group: 0 primary, 1 contingent, 2 tertiary. Moves below need
     * all three entries to exist.
     */
    private BeneficiariesListDTO beneficiaries_dto;

    /**
     * Request body built on save, shaped as {"policy_id": ..., "data": [...]}. It stays null until
     * a save gets that far.
     */
    JSONObject main_obj = null;
    private String ben_type = "";
    private String ben_sub_type = "";
    /**
     * Group the edited entry was opened from, compared case-insensitively with "PRIMARY",
     * "CONTINGENT" and "TERTIARY". Any other value moves nothing.
     */
    private String bentype_main = "";
    private String policy_id = "";
    Activity mActivity;
    /**
     * A non-null list means a minor was found in that group during a save. Only null versus
     * non-null is read below.
     */
    private List<String> dobListPrimary = null;
    private List<String> dobListContinegnt = null;
    private List<String> dobListTertiary = null;

    /**
     * Edited fields keyed by the JSON names of BeneficiariesListDTO.Beneficiary. They are turned
     * into a Beneficiary on save.
     */
    private HashMap<String, String> detailsMap;
    private BeneficiariesListDTO.Beneficiary beneficiaries;
    private PrimaryBeneficiaryDTO ori_data;

    /**
     * Asks for confirmation, then moves the edited beneficiary into the primary, contingent or
     * tertiary list and opens the review screen.
     */
    private void saveAndContinue() {
        // mActivity must be set before this runs, because the dialog is built on it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(R.string.save_beneficiary);
        builder.setMessage(R.string.save_benefeciary_message);
        builder.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed first so the dialog is closed before finish() ends this activity
                // further down.
                dialog.dismiss();

                // Trust entries log their sub type, with underscores turned into spaces. For
                // example, sub type "PERSONAL_TRUST" logs "saved_personal
                // trust_beneficiary_changes".
                if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {
                    DataController dataController = new DataController(EditBenefeciariesHomeActivity.this);
                    dataController.saveEvent("saved_" + ben_sub_type.toLowerCase().replaceAll("_", " ") + "_beneficiary_changes");
                } else {

                    DataController dataController = new DataController(EditBenefeciariesHomeActivity.this);
                    // For example, ben_type "Primary" logs "saved_primary_beneficiary_changes".
                    // Lowercasing follows the device's default locale.
                    dataController.saveEvent("saved_" + ben_type.toLowerCase() + "_beneficiary_changes");

                }
                // Every Gson conversion in this method uses the same LongTypeAdapter setup, so
                // Long fields read and write the same way.
                Gson gson_ = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                // Builds the Beneficiary by going through JSON. Map keys therefore have to match
                // the DTO's JSON field names, or those fields stay unset.
                JSONObject object = new JSONObject(detailsMap);
                Type type_map = new TypeToken<BeneficiariesListDTO.Beneficiary>() {
                }.getType();
                // detailsMap must supply the beneficiary type, because the branches below call
                // methods on it without a null check.
                BeneficiariesListDTO.Beneficiary beneficiary = gson_.fromJson(object.toString(), type_map);

                // Move the edited beneficiary between the lists and the response DTO so both stay in step
                if (beneficiary.getBeneficiary_type().equalsIgnoreCase(getString(R.string.contingent))) {
                    // index is only meaningful in the list named by bentype_main. Every remove
                    // below uses it against that group.
                    if (bentype_main.equalsIgnoreCase("PRIMARY")) {

                        // The entry is removed from the local list and from data[0] at the same
                        // index, which keeps them in step. If either list is shorter than index +
                        // 1, this throws IndexOutOfBoundsException.
                        itemsPrimary.remove(index);

                        beneficiaries_dto.getData().get(0).getBeneficiaries().remove(index);

                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("CONTINGENT")) {
                            // An entry moved into another group is appended at the end of that
                            // group, not placed at index.
                            itemsContingent.add(beneficiary);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsTertiary.add(beneficiary);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().add(beneficiary);
                        }

                    } else if (bentype_main.equalsIgnoreCase("TERTIARY")) {

                        itemsTertiary.remove(index);

                        beneficiaries_dto.getData().get(2).getBeneficiaries().remove(index);

                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.add(beneficiary);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsPrimary.add(beneficiary);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().add(beneficiary);
                        }

                    } else if (bentype_main.equalsIgnoreCase("CONTINGENT")) {
                        // When the group is unchanged, the entry is replaced in place so it keeps
                        // its position. For example, index 2 in [A, B, C, D] gives [A, B, C', D].
                        itemsContingent.remove(index);
                        itemsContingent.add(index, beneficiary);

                        // The DTO copy gets the same remove and insert as the local list so
                        // data[1] keeps the same order.
                        beneficiaries_dto.getData().get(1).getBeneficiaries().remove(index);
                        beneficiaries_dto.getData().get(1).getBeneficiaries().add(index, beneficiary);
                    }
                } else if (beneficiary.getBeneficiary_type().equalsIgnoreCase(getString(R.string.primary))) {

                    if (bentype_main.equalsIgnoreCase("CONTINGENT")) {

                        itemsContingent.remove(index);

                        beneficiaries_dto.getData().get(1).getBeneficiaries().remove(index);

                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("PRIMARY")) {

                            itemsPrimary.add(beneficiary);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsTertiary.add(beneficiary);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().add(beneficiary);

                        }

                    } else if (bentype_main.equalsIgnoreCase("TERTIARY")) {

                        itemsTertiary.remove(index);

                        beneficiaries_dto.getData().get(2).getBeneficiaries().remove(index);
                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.add(beneficiary);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsPrimary.add(beneficiary);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().add(beneficiary);
                        }


                    } else if (bentype_main.equalsIgnoreCase("PRIMARY")) {
                        // Replacement in place, done the same way for data[0] below.
                        itemsPrimary.remove(index);
                        itemsPrimary.add(index, beneficiary);

                        beneficiaries_dto.getData().get(0).getBeneficiaries().remove(index);
                        beneficiaries_dto.getData().get(0).getBeneficiaries().add(index, beneficiary);

                    }
                } else if (beneficiary.getBeneficiary_type().equalsIgnoreCase(getString(R.string.tertiary))) {

                    if (bentype_main.equalsIgnoreCase("CONTINGENT")) {

                        itemsContingent.remove(index);
                        beneficiaries_dto.getData().get(1).getBeneficiaries().remove(index);


                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("PRIMARY")) {
                            itemsPrimary.add(beneficiary);
                            beneficiaries_dto.getData().get(0).getBeneficiaries().add(beneficiary);
                        } else {
                            itemsTertiary.add(beneficiary);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().add(beneficiary);

                        }

                    } else if (bentype_main.equalsIgnoreCase("PRIMARY")) {
                        itemsPrimary.remove(index);

                        beneficiaries_dto.getData().get(0).getBeneficiaries().remove(index);

                        if (beneficiary.getBeneficiary_type().equalsIgnoreCase("CONTINGENT")) {
                            itemsContingent.add(beneficiary);
                            beneficiaries_dto.getData().get(1).getBeneficiaries().add(beneficiary);

                        } else {
                            itemsTertiary.add(beneficiary);
                            beneficiaries_dto.getData().get(2).getBeneficiaries().add(beneficiary);
                        }

                    } else if (bentype_main.equalsIgnoreCase("TERTIARY")) {
                        // Replacement in place, done the same way for data[2] below.
                        itemsTertiary.remove(index);
                        itemsTertiary.add(index, beneficiary);

                        beneficiaries_dto.getData().get(2).getBeneficiaries().remove(index);
                        beneficiaries_dto.getData().get(2).getBeneficiaries().add(index, beneficiary);

                    }
                }
                //check who is minor primary
                for (BeneficiariesListDTO.Beneficiary itemsList : itemsPrimary) {

                    // Only person entries are checked for age. Every entry must have a non-null
                    // type, since equalsIgnoreCase is called on it.
                    if (itemsList.getType().equalsIgnoreCase(getString(R.string.person))) {

                        String age = Utils.getAge(itemsList.getDateOfBirth());
                        // Under 18 counts as a minor. For example, "17" counts, "18" does not, and
                        // an empty age is skipped. A non-empty age must be numeric, or parseInt
                        // throws.
                        if (!TextUtils.isEmpty(age) && Integer.parseInt(age) < 18) {

                            // A fresh list is made on each hit, so it holds only the last minor's
                            // birth date. Later code only checks whether it is null.
                            dobListPrimary = new ArrayList<>();
                            dobListPrimary.add(itemsList.getDateOfBirth());
                        }

                    }
                }
                //check who is minor contingent
                for (BeneficiariesListDTO.Beneficiary itemsList : itemsContingent) {

                    if (itemsList.getType().equalsIgnoreCase(getString(R.string.person))) {

                        String age = Utils.getAge(itemsList.getDateOfBirth());
                        if (!TextUtils.isEmpty(age) && Integer.parseInt(age) < 18) {

                            dobListContinegnt = new ArrayList<>();
                            dobListContinegnt.add(itemsList.getDateOfBirth());
                        }

                    }
                }
                //check who is minor tertiary
                for (BeneficiariesListDTO.Beneficiary itemsList : itemsTertiary) {

                    if (itemsList.getType().equalsIgnoreCase(getString(R.string.person))) {

                        String age = Utils.getAge(itemsList.getDateOfBirth());
                        if (!TextUtils.isEmpty(age) && Integer.parseInt(age) < 18) {

                            dobListTertiary = new ArrayList<>();
                            dobListTertiary.add(itemsList.getDateOfBirth());
                        }

                    }
                }
                try {

                    // When no primary minor was found, the primary group's custodian name is
                    // cleared and UTMA is set to false before it is sent.
                    if (dobListPrimary == null) {

                        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        String JsonStr2 = gson.toJson(beneficiaries_dto);
                        JSONObject tempObj = new JSONObject(JsonStr2);
                        JSONArray jsonArray = tempObj.getJSONArray("data");
                        // data[0] is the primary group, following the group order of
                        // beneficiaries_dto.
                        JSONObject jsonObject_1 = jsonArray.getJSONObject(0);
                        jsonObject_1.put("custodian_name", "");
                        jsonObject_1.put("UTMA", false);

                        main_obj = new JSONObject();
                        main_obj.put("policy_id", policy_id);
                        main_obj.put("data", jsonArray);
                    } else {
                        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        String JsonStr2 = gson.toJson(beneficiaries_dto);
                        JSONObject tempObj = new JSONObject(JsonStr2);
                        JSONArray jsonArray = tempObj.getJSONArray("data");
                        JSONObject jsonObject_1 = jsonArray.getJSONObject(0);

                        main_obj = new JSONObject();
                        main_obj.put("policy_id", policy_id);
                        main_obj.put("data", jsonArray);
                    }
                    // Same rule for the contingent group, data[1]. This block serializes
                    // beneficiaries_dto again and assigns main_obj again.
                    if (dobListContinegnt == null) {

                        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        String JsonStr2 = gson.toJson(beneficiaries_dto);
                        JSONObject tempObj = new JSONObject(JsonStr2);
                        JSONArray jsonArray = tempObj.getJSONArray("data");
                        JSONObject jsonObject_1 = jsonArray.getJSONObject(1);
                        jsonObject_1.put("custodian_name", "");
                        jsonObject_1.put("UTMA", false);

                        main_obj = new JSONObject();
                        main_obj.put("policy_id", policy_id);
                        main_obj.put("data", jsonArray);

                    } else {
                        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                        String JsonStr2 = gson.toJson(beneficiaries_dto);
                        JSONObject tempObj = new JSONObject(JsonStr2);
                        JSONArray jsonArray = tempObj.getJSONArray("data");
                        JSONObject jsonObject_1 = jsonArray.getJSONObject(1);

                        main_obj = new JSONObject();
                        main_obj.put("policy_id", policy_id);
                        main_obj.put("data", jsonArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson1 = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                Type type = new TypeToken<BeneficiariesListDTO>() {
                }.getType();
                // Parses the request body back into the DTO type so the review screen receives a
                // typed object. main_obj must be non-null here.
                BeneficiariesListDTO beneficiariesListDTO = gson1.fromJson(main_obj.toString(), type);

                // Re-serialized from the parsed DTO. It is passed on as "beneficiaries_response".
                String jsonStr = gson1.toJson(beneficiariesListDTO);
                // Trust and non-trust saves differ only in which types they collect into the local
                // string lists. Both then start the review screen with the same extras.
                if (ben_type.equalsIgnoreCase(getString(R.string.trust))) {

                    List<String> item = new ArrayList<>();
                    List<String> itemContigent = new ArrayList<>();
                    List<String> itemTertiary = new ArrayList<>();

                    // The null checks only guard the loops. The size() calls further down still
                    // need itemsPrimary and itemsContingent to be non-null.
                    if (itemsPrimary != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsPrimary) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                item.add(itemsList.getType());
                            }


                        }
                    }

                    if (itemsContingent != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsContingent) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                itemContigent.add(itemsList.getType());
                            }


                        }
                    }
                    if (itemsTertiary != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsTertiary) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps)) || itemsList.getType().equalsIgnoreCase(getString(R.string.trust))) {
                                itemTertiary.add(itemsList.getType());
                            }


                        }
                    }
                    // Every branch under this point starts ReviewBeneficiariesActivity with the
                    // same extras, so the group and size checks do not change what is passed.
                    if (bentype_main.equalsIgnoreCase("PRIMARY")) {


                        if (itemsPrimary.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);

                            // The extra keys must match the names ReviewBeneficiariesActivity
                            // reads. Renaming any of them here breaks that screen.
                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            // This is the original index in the bentype_main group. After a move
                            // to another group, the entry is at the end of that group, not at this
                            // index.
                            intent_2.putExtra("index", index);
                            // This passes the field beneficiaries, not the local beneficiary built
                            // from detailsMap.
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            // This is the round-tripped copy of main_obj, not beneficiaries_dto
                            // itself.
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            // The casts hold only when the runtime lists are Serializable, such as
                            // ArrayList, and their elements are Serializable. Otherwise putExtra
                            // fails here.
                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            // bentype_main is passed on so the review screen knows which group the
                            // edit started from.
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            // finish() removes this screen, so going back from the review screen
                            // skips the editor.
                            finish();

                        } else if (itemsContingent.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        } else {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);

                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();
                        }
                    } else {
                        if (itemsPrimary.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();

                        } else if (itemsContingent.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        } else {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        }
                    }
                } else {

                    // These lists collect person and corporation types. In the trust flow above,
                    // they collect trust types instead.
                    List<String> item = new ArrayList<>();
                    List<String> itemContigent = new ArrayList<>();
                    List<String> itemTertiary = new ArrayList<>();

                    if (beneficiary != null) {
                        // This loop needs itemsPrimary to be non-null, even though the guard above
                        // tests beneficiary.
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsPrimary) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.person)) || itemsList.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                item.add(itemsList.getType());
                            }


                        }
                    }

                    if (itemsContingent != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsContingent) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.person)) || itemsList.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                itemContigent.add(itemsList.getType());
                            }


                        }
                    }
                    if (itemsTertiary != null) {
                        for (BeneficiariesListDTO.Beneficiary itemsList : itemsTertiary) {

                            if (itemsList.getType().equalsIgnoreCase(getString(R.string.person)) || itemsList.getType().equalsIgnoreCase(getString(R.string.corporation))) {
                                itemTertiary.add(itemsList.getType());
                            }


                        }
                    }
                    // The routing below mirrors the trust flow, with the same target screen and
                    // the same extras in every branch.
                    if (bentype_main.equalsIgnoreCase("PRIMARY")) {


                        if (itemsPrimary.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);

                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();

                        } else if (itemsContingent.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        } else {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();
                        }
                    } else {
                        if (itemsPrimary.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();

                        } else if (itemsContingent.size() > 0) {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);


                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        } else {

                            Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new Utils.LongTypeAdapter()).create();
                            String JsonStr2 = gson.toJson(beneficiaries_dto);

                            Intent intent_2 = new Intent(EditBenefeciariesHomeActivity.this, ReviewBeneficiariesActivity.class);
                            intent_2.putExtra("policy_id", policy_id);
                            intent_2.putExtra("index", index);
                            intent_2.putExtra("beneficiaries", beneficiaries);
                            intent_2.putExtra("ben_type", ben_type);
                            intent_2.putExtra("ori_data", ori_data);
                            intent_2.putExtra("beneficiaries_dto", beneficiariesListDTO);
                            intent_2.putExtra("beneficiaries_response", jsonStr);

                            intent_2.putExtra("post_data_primary", (Serializable) itemsPrimary);
                            intent_2.putExtra("post_data_contingent", (Serializable) itemsContingent);
                            intent_2.putExtra("post_data_tertiary", (Serializable) itemsTertiary);
                            intent_2.putExtra("bentype_main", bentype_main);
                            startActivity(intent_2);
                            finish();


                        }
                    }
                }

            }
        });
        // Html.fromHtml renders the label in bold. The only action taken is closing the dialog,
        // with no changes saved.
        builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
