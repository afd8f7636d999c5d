/*
 * Each instance sends one share-tracking POST and then turns the reply into a broadcast. The
 * constructor stores the context and the form fields. doInBackground hands them to
 * HTTPMethods.httpPost against Config.CLIENT_SHARE_TRACKING. onPostExecute then runs on the main
 * thread with the response body, or with null if the request threw.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts share-tracking data off the main thread, then reports the outcome in a
 * "com.dralalix.sureifylib.SHARE" broadcast from onPostExecute.
 */
public class ShareTrackAPI extends AsyncTask<String,Void,String> {
    /**
     * Only used to construct HTTPMethods; the broadcast goes through the application context
     * instead.
     */
    Context mActivity;
    /**
     * Form fields posted as-is; the strings passed to execute() are ignored.
     */
    HashMap<String,String> hashMap;


    public ShareTrackAPI(Context activity,HashMap<String,String> linkedHashMap){
        this.mActivity = activity;
        this.hashMap = linkedHashMap;
    }

    @Override
    protected String doInBackground(String... strings) {

        HTTPMethods httpMethods = new HTTPMethods(mActivity);

        try {

            return httpMethods.httpPost(Config.CLIENT_SHARE_TRACKING,hashMap);

        } catch (Exception e) {
            // Any failure is swallowed here, so the caller sees a null result rather than an
            // exception.
            e.printStackTrace();
        }

        // A null result makes onPostExecute skip the broadcast entirely, so listeners hear nothing
        // on failure.
        return null;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {

            if (s!=null)
            {
                JSONObject jsonObject = new JSONObject(s);
                // The server message is only used when it is longer than one character; a missing,
                // empty or one-character "msg" falls through to the default text.
                if(jsonObject.has("msg")  && ( jsonObject.optString("msg","").length()>1))
                {
                    Intent intent = new Intent("com.dralalix.sureifylib.SHARE");
                    intent.putExtra("share_result_message",jsonObject.optString("msg",""));
                    // Both branches report SHARE_RESULT_OK; only the message differs.
                    intent.putExtra("share_result",SocialShare.SHARE_RESULT_OK);
                    (DralalixAppApplication.getAppContext()).sendBroadcast(intent);
                }
                else
                {
                    // Default wording for any parsed reply that has no usable "msg".
                    Intent intent = new Intent("com.dralalix.sureifylib.SHARE");
                    intent.putExtra("share_result_message","Shared successfully!");
                    intent.putExtra("share_result",SocialShare.SHARE_RESULT_OK);
                    (DralalixAppApplication.getAppContext()).sendBroadcast(intent);


                }

                Log.e("response",""+jsonObject);


            }

        }

        catch (Exception e)
        {
            // A body that is not valid JSON fails at the JSONObject constructor, before either
            // broadcast, so nothing is sent.
            e.printStackTrace();

        }
    }

}
