/*
 * Loads a policy's beneficiary details over Retrofit and routes the result, showing a blocking
 * progress dialog while the call runs. If data is present but the first beneficiary entry has no
 * form elements, the user is sent to an error screen and the current Activity is finished. A
 * usable result goes to benResponse, while HTTP errors and network failures go to errorResponse. A
 * config flag picks which of two endpoints is called, and a separate helper reads a bundled JSON
 * asset into a string.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisErrorActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;

import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BenefeciariesViewModel {
    private Context mContext;
    private BenefeciariesResponse benefeciariesResponse;
    private ProgressDialog progressDialog;

    public BenefeciariesViewModel(BenefeciariesResponse benefeciariesResponse, Context mContext) {
        this.benefeciariesResponse = benefeciariesResponse;
        this.mContext = mContext;
    }

    /**
     * Asynchronous: it returns right after enqueue, and the outcome arrives later through the
     * response interface. The progress dialog is shown first and dismissed at the start of both
     * callbacks, so it closes on every outcome that reaches them.
     */
    public void getProfileData(String policyID) {
        showProgress();
        Retrofit retrofit = RetroServiceManager.getRetrofitGet(null);
        DralalixAPIClient appService = retrofit.create(DralalixAPIClient.class);
        Call<PrimaryBeneficiaryDTO> call;
        // A missing setting counts as "0". Only "1", in any letter case, selects
        // getBeneficiaryDetails; any other value, such as "0" or "true", selects
        // getBeneficiaryDetailsOther.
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
                if (response.isSuccessful()) {
                    PrimaryBeneficiaryDTO detailDto = response.body();
                    // A successful response whose data is null calls neither benResponse nor
                    // errorResponse.
                    if (detailDto.getData() != null) {
                        // Only the first item of the first beneficiary group is checked. Empty
                        // lists, null and empty form-element lists all count as "no form".
                        if (detailDto.getData().getBeneficiaries().getItems().isEmpty() || detailDto.getData().getBeneficiaries().getItems().get(0).getItems().isEmpty() || detailDto.getData().getBeneficiaries().getItems().get(0).getItems().get(0).getFormElements() == null || detailDto.getData().getBeneficiaries().getItems().get(0).getItems().get(0).getFormElements().size() == 0) {
                            PrimaryBeneficiaryDTO.Errors errors = detailDto.getErrors();
                            // Starts the error screen with the response's errors, not its data,
                            // then finishes the current screen, so mContext must be an Activity.
                            // Neither callback is called on this path.
                            mContext.startActivity(new Intent(mContext, LexisErrorActivity.class)
                                    .putExtra("detailDto", errors));
                            ((Activity) mContext).finish();
                        } else {
                            benefeciariesResponse.benResponse(detailDto);
                        }
                    }
                } else {
                    // Any non-2xx status lands here; the body is not inspected.
                    benefeciariesResponse.errorResponse();
                }
            }

            @Override
            public void onFailure(Call<PrimaryBeneficiaryDTO> call, Throwable t) {
                dismissProgressbar();
                // Network errors and failures to process the response both arrive here. The caller
                // is told only that an error occurred, and the message is only logged.
                benefeciariesResponse.errorResponse();
                Log.d("Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Reads the whole bene.json asset into a UTF-8 string, or returns null if opening or reading
     * throws IOException. The buffer is sized from the stream's available() count and filled with
     * a single read call.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("bene.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * One ProgressDialog is kept per view model, created on first use and reused after that.
     * Making it non-cancelable means the user waits for the call to finish.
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
     * The isShowing check lets either callback call this without acting on a dialog that is
     * already hidden.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Implemented by the screen. benResponse gets only DTOs that passed the form check, and
     * errorResponse carries no detail.
     */
    public interface BenefeciariesResponse {
        void benResponse(PrimaryBeneficiaryDTO primaryBeneficiaryDTO);
        void errorResponse();
    }
}
