/*
 * Loads and submits profile details over Retrofit and reports the results through the ProfileData
 * callback given by the caller. A single progress dialog is shown while each request runs.
 * getProfileData picks one of two GET calls. On a successful body it either passes the data to
 * profileDetails, or opens LexisErrorActivity and finishes the screen when the data list is null
 * or empty. When try_gain is non-empty, UserDetails first fetches Config.ACCOUNT_URL and stores it
 * in the "offlineDetails" preferences, then makes that same choice. postProfileData sends a map as
 * a JSON body and routes the reply the same way. The Context must be an Activity, because the
 * error paths cast it and call finish.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions.viewmodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisErrorActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.datamodals.ProfileDetailsViewDTO;
import com.dralalix.sureifylib.datamodals.ProfilePostDataDTO;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LexisCompleteProfileViewModel {
    /**
     * Receives the outcomes from the Retrofit callbacks and from UserDetails.onPostExecute.
     */
    private ProfileData profileData;
    /**
     * Created on the first showProgress and reused after that, so the GET, the POST and the
     * UserDetails task all show and dismiss the same dialog.
     */
    private ProgressDialog progressDialog;
    private Context mContext;
    /**
     * Holds the last successful GET body. UserDetails.onPostExecute reads it later, which works
     * because getProfileData assigns it before starting that task.
     */
    private ProfileDetailsViewDTO profileDetailsViewDTO;
    /**
     * Assigned in UserDetails.onPreExecute; onPostExecute opens its own preferences handle with
     * the same name.
     */
    private SharedPreferences offlineDetails;

    /**
     * profileDetails receives only a body whose data list is non-null and non-empty;
     * profilePostDetails receives only a body whose data is non-null.
     */
    public interface ProfileData {
        void profileDetails(ProfileDetailsViewDTO profileDetailsViewDTO);

        void profilePostDetails(ProfilePostDataDTO profilePostDataDTO);
    }

    public LexisCompleteProfileViewModel(ProfileData data, Context context) {
        this.profileData = data;
        this.mContext = context;
    }

    /**
     * try_again picks the endpoint: true calls getSecondTimeProfileDetails(2), false calls
     * getProfileDetails. policyData only decides whether the error intent carries the
     * "policyDataNew" extra, and it must be non-null on the error path because isEmpty is called
     * on it.
     */
    public void getProfileData(boolean try_again, final String policyData, final String try_gain) {
        showProgress();
        final DralalixAPIClient retrofitService = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<ProfileDetailsViewDTO> get_profile_data = null;
        if (try_again) {
            get_profile_data = retrofitService.getSecondTimeProfileDetails(2);
        } else {
            get_profile_data = retrofitService.getProfileDetails();
        }

        // A non-success HTTP status only dismisses the dialog, so the caller gets no callback and
        // no error screen opens.
        get_profile_data.enqueue(new Callback<ProfileDetailsViewDTO>() {
            @Override
            public void onResponse(Call<ProfileDetailsViewDTO> call, Response<ProfileDetailsViewDTO> response) {

                dismissProgressbar();
                if (response.isSuccessful()) {
                    profileDetailsViewDTO = response.body();

                    // This is checked before the empty-data test, so with try_gain set the empty
                    // check moves to UserDetails.onPostExecute and runs after the account fetch.
                    if (try_gain != null && !try_gain.isEmpty()) {
                        new UserDetails(policyData).execute(Config.ACCOUNT_URL);
                    } else if (profileDetailsViewDTO.getData() == null || profileDetailsViewDTO.getData().size() == 0) {
                        ProfileDetailsViewDTO.Errors errors = profileDetailsViewDTO.getErrors();
                        // For example, policyData "" opens the error screen with "detailDto" only,
                        // while any non-empty value also adds "policyDataNew" with the literal
                        // value "policyDataNew".
                        if (!policyData.isEmpty()) {
                            mContext.startActivity(new Intent(mContext, LexisErrorActivity.class).putExtra("detailDto", errors).putExtra("policyDataNew", "policyDataNew"));
                            ((Activity) mContext).finish();
                        } else {
                            mContext.startActivity(new Intent(mContext, LexisErrorActivity.class).putExtra("detailDto", errors));
                            ((Activity) mContext).finish();
                        }

                    } else
                        profileData.profileDetails(profileDetailsViewDTO);

                }
            }

            @Override
            public void onFailure(Call<ProfileDetailsViewDTO> call, Throwable t) {
                // A transport failure only dismisses the dialog and logs the message; the caller
                // receives no callback.
                dismissProgressbar();
                Log.d("Error", String.valueOf(t.getMessage()));

            }
        });


    }

    /**
     * Each map entry becomes a string field of a JSON object, so {"k":"v"} is sent as-is. The
     * content type is given both on the RequestBody and as the header argument to
     * submitProfileDetails.
     */
    public void postProfileData(HashMap<String, String> hashMap, final String policyData) {
        showProgress();

        final DralalixAPIClient retrofitService = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);

        final JSONObject jsonObject = new JSONObject(hashMap);

        RequestBody profileDataRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                (jsonObject.toString()));

        Call<ProfilePostDataDTO> postProfileData = retrofitService.submitProfileDetails("application/json", profileDataRequestBody);


        postProfileData.enqueue(new Callback<ProfilePostDataDTO>() {
            @Override
            public void onResponse(Call<ProfilePostDataDTO> call, Response<ProfilePostDataDTO> response) {
                dismissProgressbar();
                if (response.isSuccessful()) {
                    ProfilePostDataDTO profilePostDataDTO = response.body();
                    // data takes priority over errors. When both are null, nothing happens after
                    // the dialog closes.
                    if (profilePostDataDTO.getData() != null) {
                        profileData.profilePostDetails(profilePostDataDTO);
                    } else if (profilePostDataDTO.getErrors() != null) {
                        ProfilePostDataDTO.Errors errors = profilePostDataDTO.getErrors();
                        // Uses the key "detailDtoPost", not the "detailDto" key used by the GET
                        // error path, so the error screen can tell the two sources apart.
                        if (!policyData.isEmpty()) {
                            mContext.startActivity(new Intent(mContext, LexisErrorActivity.class).putExtra("detailDtoPost", errors).putExtra("policyDataNew", "policyDataNew"));
                            ((Activity) mContext).finish();
                        } else {
                            mContext.startActivity(new Intent(mContext, LexisErrorActivity.class).putExtra("detailDtoPost", errors));
                            ((Activity) mContext).finish();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ProfilePostDataDTO> call, Throwable t) {
                dismissProgressbar();
                Log.d("Error", String.valueOf(t.getMessage()));

            }
        });


    }

    /**
     * Calling this again while the dialog is showing re-shows the same instance. The dialog cannot
     * be cancelled, so only dismissProgressbar closes it.
     */
    private void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so repeated dismiss calls
     * are harmless.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs HTTPMethods.GET on a background thread with the URL passed as the first execute
     * argument, then stores the reply and routes the profile on the main thread.
     */
    private class UserDetails extends AsyncTask<String, Void, String> {

        boolean showDialog = false;

        String policyData = "";

        public UserDetails(boolean showD) {
            showDialog = true;
        }

        /**
         * getProfileData uses this constructor. policyData defaults to "", so the error intent
         * leaves out the "policyDataNew" extra unless a value is passed.
         */
        public UserDetails(String policyDatas) {
            this.policyData = policyDatas;
        }

        @Override
        protected String doInBackground(String... params) {

            // Only params[0] is read, so execute must be given at least one URL.
            String response = new HTTPMethods(mContext).GET(params[0], null);
            return response;

        }

        @Override
        protected void onPreExecute() {
            showProgress();
            offlineDetails = mContext.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        }


        @Override
        protected void onPostExecute(String response) {
            dismissProgressbar();
            try {

                SharedPreferences sharedPreferences = mContext.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);

                // The value stored under "profile" is whatever Utils.encrypt returns for the raw
                // reply. commit writes synchronously on the main thread. A null reply skips the
                // write.
                if (response != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("profile", Utils.encrypt(response));
                    editor.commit();
                }

                // This decision uses the GET body saved in profileDetailsViewDTO, not the account
                // reply that was just stored.
                if (profileDetailsViewDTO.getData() == null || profileDetailsViewDTO.getData().size() == 0) {
                    ProfileDetailsViewDTO.Errors errors = profileDetailsViewDTO.getErrors();

                    if (!policyData.isEmpty()) {
                        mContext.startActivity(new Intent(mContext, LexisErrorActivity.class).putExtra("detailDto", errors).putExtra("policyDataNew", "policyDataNew"));
                        ((Activity) mContext).finish();
                    } else {
                        mContext.startActivity(new Intent(mContext, LexisErrorActivity.class).putExtra("detailDto", errors));
                        ((Activity) mContext).finish();
                    }


                } else {
                    profileData.profileDetails(profileDetailsViewDTO);
                }


            } catch (Exception e) {

                // Any exception during storing or routing is printed and swallowed; the dialog is
                // already dismissed and the caller then receives no callback.
                e.printStackTrace();

            }
        }

    }


}
