package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.BeneficiariesListDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datepicker.DatePickerDialog;
import com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels.PrimaryBeneficiaryViewModel;
import java.util.ArrayList;
import java.util.List;

public class EditBenefeciariesHomeActivity extends DralalixAppCompactAcivity implements PrimaryBeneficiaryViewModel.BeneficiaryData,
        DatePickerDialog.OnDateSetListener,
        DatePickerDialog.OnDateCancelListener
{

    private Context mContext;
    private String ben_type = "";
    private String bentype_main = "";

    /**
     * This is built once, when the activity instance is created, so the support phone text is
     * fixed at that moment.
     */
    private String visitTrustMessage = "to locate the form or call " + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT() + " if you have more than";

    private List<BeneficiariesListDTO.Beneficiary> itemsPrimary;
    private List<BeneficiariesListDTO.Beneficiary> itemsContingent;
    private PrimaryBeneficiaryDTO.Item_______ formData;
    private PrimaryBeneficiaryDTO ori_data;

    /**
     * Opens the option picker for one form field. position indexes formData's form elements and
     * defaults to 0 (the first element); the other fields are passed unchanged to dropdownData().
     */
    class GenderClickListener implements View.OnClickListener {
        TextView mPickerHint;
        int position = 0;
        List<PrimaryBeneficiaryDTO.DropdownValue_> mOptionsList;
        private String placeholder = "";

        // For the beneficiary type field, checks the beneficiary limits before showing the dropdown
        @Override
        public void onClick(View v) {
            // Only the "beneficiary_type" field goes through the limit checks; every other field
            // falls through to the plain dropdown at the end. The key is matched
            // case-insensitively, and position must index an existing element of formData or get()
            // throws.
            if (formData.getFormElements().get(position).getKey().equalsIgnoreCase("beneficiary_type")) {
                // bentype_main decides which side is checked first. The PRIMARY branch tests the
                // primary count before the contingent count, and the other branch does the
                // reverse.
                if (bentype_main.equalsIgnoreCase("PRIMARY")) {
                    // A missing setting defaults to "0", so the limit checks run unless the app
                    // config explicitly sets "1" (any case). With "1", the dropdown opens without
                    // consulting the server rules.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        dropdownData(placeholder, mOptionsList, position, mPickerHint);
                    } else if ((itemsPrimary.size() + itemsContingent.size()) == (ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        // With limits 3 and 2, the message ends "...if you have more than 3
                        // primary or 2 contingent beneficiaries." The support phone text is
                        // already embedded in visitTrustMessage.
                        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                        // The button only dismisses the dialog; the dropdown is not opened and no
                        // beneficiary data changes.
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else if ((ben_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (ben_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (ben_type.equalsIgnoreCase(getString(R.string.trust)))) {
                        // Only the sizes of these lists are used later; the stored type strings
                        // themselves are never read.
                        List<String> tmp_array_Pt = new ArrayList<String>();
                        List<String> tmp_array_Ct = new ArrayList<String>();
                        if (itemsPrimary != null) {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : itemsPrimary) {
                                // Entries are classified with the same three case-insensitive
                                // trust labels used for ben_type, so a label change must be made
                                // in both places.
                                if ((beneficiary.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust)))) {
                                    tmp_array_Pt.add(beneficiary.getType());
                                }
                            }
                        }
                        if (itemsContingent != null) {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : itemsContingent) {
                                if ((beneficiary.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust)))) {
                                    tmp_array_Ct.add(beneficiary.getType());
                                }
                            }
                        }
                        if (tmp_array_Ct.size() >= (ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            // Unlike the general alert, this message quotes the two trust limits.
                            // With trust limits of 1 and 1, it ends "...more than 1 primary or 1
                            // contingent trust beneficiary."
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            dropdownData(placeholder, mOptionsList, position, mPickerHint);
                        }

                    } else if (itemsPrimary.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                        if (itemsContingent.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else {
                            dropdownData(placeholder, mOptionsList, position, mPickerHint);
                        }
                    } else if (itemsContingent.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        dropdownData(placeholder, mOptionsList, position, mPickerHint);
                    }
                } else {
                    // This is the same override flag as in the PRIMARY branch; "1" skips every
                    // check below.
                    if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0").equalsIgnoreCase("1")) {
                        dropdownData(placeholder, mOptionsList, position, mPickerHint);
                    } else if ((itemsPrimary.size() + itemsContingent.size()) == (ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else if ((ben_type.equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (ben_type.equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (ben_type.equalsIgnoreCase(getString(R.string.trust)))) {
                        List<String> tmp_array_Pt = new ArrayList<String>();
                        List<String> tmp_array_Ct = new ArrayList<String>();
                        if (itemsPrimary != null) {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : itemsPrimary) {
                                if ((beneficiary.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust)))) {
                                    tmp_array_Pt.add(beneficiary.getType());
                                }
                            }
                        }
                        if (itemsContingent != null) {
                            for (BeneficiariesListDTO.Beneficiary beneficiary : itemsContingent) {
                                if ((beneficiary.getType().equalsIgnoreCase(getString(R.string.personal_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.testamentary_trust_caps))) || (beneficiary.getType().equalsIgnoreCase(getString(R.string.trust)))) {
                                    tmp_array_Ct.add(beneficiary.getType());
                                }
                            }
                        }
                        // Primary-side trust entries are compared against the primary trust limit.
                        // Reaching the limit blocks the picker, while fewer entries let it open.
                        if (tmp_array_Pt.size() >= (ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryTrustLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentTrustLimit() + " " + getString(R.string.contingent).toLowerCase() + " trust beneficiary.");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            dropdownData(placeholder, mOptionsList, position, mPickerHint);
                        }

                    } else if (itemsContingent.size() >= ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit()) {
                        if (itemsPrimary.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else {
                            dropdownData(placeholder, mOptionsList, position, mPickerHint);
                        }
                    } else if (itemsPrimary.size() >= ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        builder.setMessage(getString(R.string.visit) + " " + DralalixLib.applicationConfig.getCLIENT_WEB_DOMAIN() + " "  + visitTrustMessage + " " + ori_data.getData().getBeneficiaries().getRules().getPrimaryBeneficiariesLimit() + " " + getString(R.string.primary).toLowerCase() + " or " + ori_data.getData().getBeneficiaries().getRules().getContingentBeneficiariesLimit() + " " + getString(R.string.contingent).toLowerCase() + " beneficiaries.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        dropdownData(placeholder, mOptionsList, position, mPickerHint);
                    }
                }
            } else {
                // Fields other than beneficiary_type always open the dropdown, with no limit
                // checks.
                dropdownData(placeholder, mOptionsList, position, mPickerHint);
            }
        }

    }
}
