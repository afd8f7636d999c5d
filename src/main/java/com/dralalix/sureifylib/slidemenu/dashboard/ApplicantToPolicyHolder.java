/*
 * A dialog offering an applicant two choices: continue on to becoming a policy holder, or skip for
 * now. Both buttons post the same progress payload to the progress endpoint: the imported user id
 * from the constructor and a fixed activity id. The server reply only counts as success when it
 * has a "type" key and no "errors" key. On success, continue dismisses the dialog and opens
 * sign-up. Not now sets a "reloadDashboard" flag, notifies the listener and dismisses. On any
 * other reply the dialog stays open.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicantToPolicyHolder extends Dialog {

    private Activity activity;
    private View mdialogLayout;
    private ApplicantToPolicyHolderClickListeners applicantToPolicyHolderClickListeners;

    //Buttons of UI
    private Button mContinueToPolicy;
    private TextView mNotNow;

    FontUtil fontUtils;

    private HashMap<String, String> progressPostHash;
    /**
     * Sent as activity_id by both buttons; only the post-response branch tells the two choices
     * apart.
     */
    private String ActivityId = "81000";
    private String importedUserId;


    public ApplicantToPolicyHolder(Activity activity, String importedUserId, ApplicantToPolicyHolderClickListeners applicantToPolicyHolderClickListeners) {

        // The activity is wrapped in the slide-animation theme. The window is centred vertically
        // and stretched to the full width.
        super(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        this.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        this.activity = activity;
        this.importedUserId = importedUserId;
        fontUtils = new FontUtil(activity);
        this.applicantToPolicyHolderClickListeners = applicantToPolicyHolderClickListeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Kept in a field so init can find the views inside it; init must run after
        // setContentView.
        mdialogLayout = activity.getLayoutInflater().inflate(R.layout.activity_applicant_to_policy_holder, null);
        setContentView(mdialogLayout);

        init();

    }

    private void init() {

        // Rebuilt on each onCreate; the clicks below add activity_id to this same map before
        // posting.
        progressPostHash = new HashMap<>();
        progressPostHash.put("imported_user_id", importedUserId);

        TextView title = mdialogLayout.findViewById(R.id.titleApproved);
        title.setTypeface(fontUtils.getAppBoldFont());

        TextView mtitleDesc = mdialogLayout.findViewById(R.id.titleDesc);
        mtitleDesc.setTypeface(fontUtils.getAppRegularFont());

        /*
         * Initializing Buttons of UI
         */

        mContinueToPolicy = mdialogLayout.findViewById(R.id.continueToPolicy);
        mContinueToPolicy.setTypeface(fontUtils.getAppBoldFont());
        mContinueToPolicy.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                progressPostHash.put("activity_id", ActivityId);
                new ProgressPost(true).execute("");
            }
        });


        mNotNow = mdialogLayout.findViewById(R.id.notNow);
        mNotNow.setTypeface(fontUtils.getAppBoldFont());
        mNotNow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                progressPostHash.put("activity_id", ActivityId);
                new ProgressPost(false).execute("");
            }
        });

    }

    /**
     * Interface for handling dialog button clicks in your activity.
     */
    interface ApplicantToPolicyHolderClickListeners {

        /*
         * Called when the user chooses "not now".
         */
        void onSkipForNow();
    }

    private class ProgressPost extends AsyncTask<String, Void, String> {

        /**
         * Decides which success branch onPostExecute takes.
         */
        boolean hasClickedContinue;

        private ProgressPost(boolean hasClickedContinue) {
            this.hasClickedContinue = hasClickedContinue;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods controller = new HTTPMethods(activity);
            // Runs on a background thread and posts the shared progressPostHash.
            String result = controller.httpPost(Config.PROGRESS_POST, progressPostHash);
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            try {

                JSONObject resultJson = new JSONObject(result);

                // A reply with "errors" is treated as failure: only the first entry's msg is read,
                // and the dialog stays open.
                if (resultJson.has("errors")) {

                    JSONArray errors = resultJson.getJSONArray("errors");
                    JSONObject msg = errors.getJSONObject(0);
                    String erroMsg = msg.getString("msg");
                    if (erroMsg.equals("device_token is missing")) {

                    }

                } else if (resultJson.has("type")) {

                    if (hasClickedContinue) {

                        SharedPreferences pref = activity.getSharedPreferences("user_details", 0);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.commit();

                        Intent i = new Intent(activity.getApplicationContext(), SignUpActivity.class);
                        // The sign-up screen receives "80000" under onboarding_activity; the
                        // dialog is dismissed before it starts.
                        i.putExtra("onboarding_activity", "80000");
                        dismiss();
                        activity.startActivity(i);

                    } else {

                        SharedPreferences pref = activity.getSharedPreferences("user_details", 0);
                        SharedPreferences.Editor editor = pref.edit();
                        // Saved before the listener is called, so the flag is already committed by
                        // the time onSkipForNow runs.
                        editor.putBoolean("reloadDashboard", true);
                        editor.commit();

                        // The listener is optional; without it, this branch only saves the flag
                        // and dismisses.
                        if (applicantToPolicyHolderClickListeners != null) {
                            applicantToPolicyHolderClickListeners.onSkipForNow();
                        }

                        dismiss();
                    }

                }

            } catch (Exception e) {

                // A null or unparsable reply lands here and leaves the dialog showing.
                e.printStackTrace();

            }

        }

    }

}
