/*
 * Handles the Twitter tweet composer's result broadcasts. A successful upload reports a share
 * through ShareTrackAPI, using the category, subcategory and notification id stored in the
 * "twittershare" preferences. An upload failure or a cancelled compose both rebroadcast
 * "com.dralalix.sureifylib.SHARE" with SHARE_RESULT_FAILED.
 */
package com.dralalix.sureifylib.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.slidemenu.challenges.main.ShareTrackAPI;

import java.util.HashMap;

public class MyResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle intentExtras = intent.getExtras();
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("status", "1");
            shareParams.put("source", "Twitter");
            shareParams.put("source_bundle_id", "com.twitter.android");
            // Missing preference entries fall back to empty strings, and to "0" for the
            // notification id, and any exception leaves the map without those keys.
            try {
                SharedPreferences preferences = context.getSharedPreferences("twittershare", Context.MODE_PRIVATE);
                shareParams.put("category", preferences.getString("category", ""));
                shareParams.put("sub_category", preferences.getString("subcategory", ""));
                shareParams.put("notification_id", preferences.getString("notification_id", "0"));
            } catch (Exception e) {

            }
            // Runs on the thread pool rather than AsyncTask's default serial executor, so the
            // report does not wait behind other queued tasks.
            new ShareTrackAPI(context, shareParams).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Long tweetId = intentExtras.getLong("EXTRA_TWEET_ID");
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            Intent retryIntent = (Intent) intentExtras.getParcelable("EXTRA_RETRY_INTENT");
            // Failure and cancel send the same broadcast and value, so listeners cannot tell them
            // apart.
            Intent result = new Intent("com.dralalix.sureifylib.SHARE");
            result.putExtra("share_result", SocialShare.SHARE_RESULT_FAILED);
            DralalixAppApplication.getAppContext().sendBroadcast(result);
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            Intent result = new Intent("com.dralalix.sureifylib.SHARE");
            result.putExtra("share_result", SocialShare.SHARE_RESULT_FAILED);
            DralalixAppApplication.getAppContext().sendBroadcast(result);
        }
    }
}
