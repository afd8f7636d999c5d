/*
 * Loads a policy's beneficiary details over Retrofit and shows info-text popups. The details reach
 * the screen only when the first beneficiary entry has form elements, and a blocking progress
 * dialog covers the request until either callback runs. Every other outcome gives the caller
 * nothing: an HTTP error, null data, an empty form or a network failure, the last of which is only
 * logged. The popup saves a fixed close event when online and closes either way.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PrimaryBeneficiaryViewModel {
    private Context mContext;
    private final FontUtil fontUtils;
    private ProgressDialog progressDialog;
    private PrimaryBeneficiaryViewModel.BeneficiaryData beneficiaryData;

    /**
     * The FontUtil is final and built once here, so every popup from this instance shares it.
     */
    public PrimaryBeneficiaryViewModel(PrimaryBeneficiaryViewModel.BeneficiaryData beneficiaryData, Context mContext) {
        this.beneficiaryData = beneficiaryData;
        this.mContext = mContext;
        fontUtils = new FontUtil(mContext);
    }

    /**
     * Returns as soon as the call is enqueued. beneficiaryDetails is called later, at most once
     * per call, and only for a usable form.
     */
    public void getProfileData(String policyID) {
        showProgress();
        Retrofit retrofit = RetroServiceManager.getRetrofitGet(null);
        DralalixAPIClient appService = retrofit.create(DralalixAPIClient.class);
        Call<PrimaryBeneficiaryDTO> call;
        // An absent setting defaults to "0". Only "1", with case ignored, chooses
        // getBeneficiaryDetails; every other value chooses getBeneficiaryDetailsOther.
        String enableStaticValidation = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_static_bene_validation", "0");
        if (enableStaticValidation.equalsIgnoreCase("1")) {
            call = appService.getBeneficiaryDetails(policyID);
        } else {
            call = appService.getBeneficiaryDetailsOther(policyID);
        }
        call.enqueue(new Callback<PrimaryBeneficiaryDTO>() {
            @Override
            public void onResponse(Call<PrimaryBeneficiaryDTO> call, Response<PrimaryBeneficiaryDTO> response) {
                dismissProgressbar();
                // A non-2xx response is dropped without notifying beneficiaryData.
                if (response.isSuccessful()) {
                    PrimaryBeneficiaryDTO detailDto = response.body();
                    if (detailDto.getData() != null) {
                        // The tests run left to right with short-circuit &&, so each get(0) runs
                        // only after the list it reads from has been found non-empty. For example,
                        // a first group with an empty items list stops at the second test.
                        // getFormElements() is null-checked, but getBeneficiaries() and the items
                        // lists are expected to be non-null.
                        if (!detailDto.getData().getBeneficiaries().getItems().isEmpty() && !detailDto.getData().getBeneficiaries().getItems().get(0).getItems().isEmpty() && detailDto.getData().getBeneficiaries().getItems().get(0).getItems().get(0).getFormElements() != null && detailDto.getData().getBeneficiaries().getItems().get(0).getItems().get(0).getFormElements().size() != 0) {
                            beneficiaryData.beneficiaryDetails(detailDto);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PrimaryBeneficiaryDTO> call, Throwable t) {
                dismissProgressbar();
                // Only logged; the caller is not told about the failure.
                Log.d("Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Full-screen, non-cancelable popup for an info text. Unlike the type popups, both title and
     * body use the regular font.
     */
    public void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText infoText) {
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        // Non-cancelable, so back presses and outside taps keep it open until the close icon is
        // tapped.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView tv_title = dialog.findViewById(R.id.title_tv);
        TextView tv_desc = dialog.findViewById(R.id.body_tv);
        ImageView img_close = dialog.findViewById(R.id.img_close);
        // Screen-reader label for the icon-only close button.
        img_close.setContentDescription(mContext.getString(R.string.close));
        tv_title.setText(infoText.getTitle());
        tv_desc.setText(infoText.getDescription());
        tv_title.setTypeface(fontUtils.getAppRegularFont());
        tv_desc.setTypeface(fontUtils.getAppRegularFont());
        img_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Offline, the popup also closes, after a toast is shown.
                if (Utils.isConnected(mContext)) {
                    // The event name here is fixed and carries no beneficiary type, so closes of
                    // every info popup from this class log the same event.
                    new DataController(mContext).saveEvent("closed_info_popup");
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, so the popup closes whether or not the event was
                // saved.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Creates the dialog on first use and reuses it on later loads; the cancelable flag and
     * message are reapplied on each show.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * Skips the dismiss when the dialog was never created or is already hidden, so both callbacks
     * can call it.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Callback for usable beneficiary data only; there is no error counterpart, so the screen
     * hears nothing when loading fails.
     */
    public interface BeneficiaryData {
        void beneficiaryDetails(PrimaryBeneficiaryDTO beneficiaryDTO);
    }

}
