/*
 * Fetches the question set over Retrofit and reports the result through LexisQuestionsData,
 * showing a progress dialog that cannot be cancelled until the reply or failure arrives. A
 * successful response passes its body to lexisQuestionsData; a non-success status or a transport
 * failure calls lexisErrorData.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions.viewmodel;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.datamodals.LexisAnswersResponseDTO;
import com.dralalix.sureifylib.datamodals.ProfileOutDataDTO;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LexisQuestionsViewModel {
    /**
     * Receives the outcome of each getQuestionsData call.
     */
    private LexisQuestionsData lexisQuestionsData;
    private ProgressDialog progressDialog;
    private Context mContext;

    /**
     * lexisErrorData runs from onFailure and also when a response arrives with a non-success status.
     */
    public interface LexisQuestionsData {
        void lexisQuestionsData(ProfileOutDataDTO profileOutDataDTO);
        void lexisErrorData();
        void lexisAnswersData(LexisAnswersResponseDTO lexisAnswersResponseDTOS);

    }

    public LexisQuestionsViewModel(LexisQuestionsData data,Context context) {
        this.lexisQuestionsData = data;
        this.mContext = context;
    }

    /**
     * Each call ends in exactly one of lexisQuestionsData or lexisErrorData. The dialog is
     * dismissed before either callback runs, so the receiver can show its own UI.
     */
    public void getQuestionsData() {

        showProgress();

        final DralalixAPIClient retrofitService = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);

        Call<ProfileOutDataDTO> get_profile_question_data = retrofitService.getQuestionsData();

        get_profile_question_data.enqueue(new Callback<ProfileOutDataDTO>() {
            @Override
            public void onResponse(Call<ProfileOutDataDTO> call, Response<ProfileOutDataDTO> response) {
                if (response.isSuccessful()) {
                    dismissProgressbar();
                    ProfileOutDataDTO profileOutDataDTO = response.body();
                    // Builds a Gson that serializes Long values through Utils.LongTypeAdapter; the
                    // body passed to the callback is the same object returned by Retrofit.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Long.class, new Utils.LongTypeAdapter())
                            .create();

                    gson.toJson(profileOutDataDTO);
                    lexisQuestionsData.lexisQuestionsData(profileOutDataDTO);
                } else {
                    dismissProgressbar();
                    lexisQuestionsData.lexisErrorData();
                }
            }

            @Override
            public void onFailure(Call<ProfileOutDataDTO> call, Throwable t) {
                dismissProgressbar();
                Log.d("Error",String.valueOf(t.getMessage()));
                lexisQuestionsData.lexisErrorData();

            }
        });


    }

    /**
     * The dialog is created once and reused, and it cannot be cancelled, so it stays up until
     * dismissProgressbar runs.
     */
    private void showProgress(){
        if(progressDialog  == null)
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

    }

    /**
     * Does nothing if the dialog was never shown or is already hidden.
     */
    private void dismissProgressbar(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
