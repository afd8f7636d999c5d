/*
 * Runs after the user picks a share target. It reads the notification id and the chosen component
 * from the broadcast extras and maps the component name to a readable source label. It then sends
 * the share record through ShareTrackAPI on the thread-pool executor.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

public class ShareBroadcastReceiver extends BroadcastReceiver {
    @Override

    public void onReceive(Context context, Intent intent) {

        Log.d("INFORMATION", "Received intent after selection: "+intent.getExtras().toString());
        // Prefixing "" turns a missing extra into the text "null" instead of a null reference.
        String notid = ""+intent.getExtras().getString("notification_id");
        String cloneName = ""+intent.getExtras().get("android.intent.extra.CHOSEN_COMPONENT");
        // checks if shared component is from known source else extract apk name
        String source = "";
        // Checks run in order and the first substring match wins. For example, any component
        // containing "gm" is labelled Gmail before the later checks run.
        String chosenComponent = "" + cloneName.toLowerCase();
        if (chosenComponent.contains("whatsapp")) {
            source = "WhatsApp";
        } else if (chosenComponent.contains("gm")) {
            source = "Gmail";
        } else if (chosenComponent.contains("slack")) {
            source = "Slack";
        } else if (chosenComponent.contains("mms") || chosenComponent.contains("sms")) {
            source = "SMS";
        } else if (chosenComponent.contains("skype")) {
            source = "Skype";
        } else if (chosenComponent.contains("plus")) {
            source = "Google Plus";
        } else if (chosenComponent.contains("talk")) {
            source = "Hangouts";
        } else if (chosenComponent.contains("facebook")) {
            source = "Facebook";
        } else if (chosenComponent.contains("twitter")) {
            source = "Twitter";
        } else if (chosenComponent.contains("instagram")) {
            source = "Instagram";
        } else {
            // Unmatched components fall back to the package name. For example,
            // "componentinfo{com.example.app/com.example.app.share}" gives "com.example.app", the
            // text between "{" and the first "/".
            int from = chosenComponent.indexOf("{") + 1;
            int to = chosenComponent.indexOf("/");
            source = chosenComponent.substring(from, to);

        }

        HashMap<String, String> postData = new HashMap<>();

        // Status "1" is sent with every record, alongside the raw component text, the notification
        // id and the category extras.
        postData.put("status", "1");
        postData.put("source", source);
        postData.put("source_bundle_id", cloneName);
        postData.put("notification_id", notid);
        postData.put("category", intent.getStringExtra("category"));
        postData.put("sub_category", intent.getStringExtra("subcategory"));
        ShareTrackAPI shareTrackAPI = new ShareTrackAPI(context, postData);
        shareTrackAPI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
