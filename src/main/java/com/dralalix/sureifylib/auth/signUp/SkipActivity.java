/*
 * Marks an onboarding step as skipped. The constructor saves the step locally through
 * Utils.saveOnboardingProcess at once, and executing the task then posts the activity id to
 * Config.CLIENT_ONBOARDING_SKIP in the background.
 */
package com.dralalix.sureifylib.auth.signUp;

import android.app.Activity;
import android.os.AsyncTask;

import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class SkipActivity extends AsyncTask<String, Void, String> {
    Activity activity;
    String activityId;

    public SkipActivity(Activity activity, String activityId) {
        this.activity=activity;
        this.activityId=activityId;
        // Runs on the constructing thread, whether or not the task is later executed or the
        // request succeeds.
        Utils.saveOnboardingProcess(activity,activityId);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... webSiteUrls) {
        HTTPMethods webService = new HTTPMethods(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activityId);
        return webService.httpPost(Config.CLIENT_ONBOARDING_SKIP, params);
    }

    @Override
    protected void onPostExecute(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (!jsonObj.has("errors") && jsonObj.has("type")) {
                jsonObj.getJSONObject("data");
            }

        } catch (Exception e) {
            // Failures to parse the response are only printed; the caller receives nothing back.
            e.printStackTrace();
        }
    }
}
