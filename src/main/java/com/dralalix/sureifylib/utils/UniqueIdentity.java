/*
 * Keeps a per-install identifier in the "UserSequenceID" preferences file. The first getUniqueID
 * call builds it from ANDROID_ID plus whole seconds since the epoch, and later calls return the
 * stored value. clearUniqueID wipes the file, so the next call generates a fresh value. The
 * no-argument constructor leaves the preferences null, so getUniqueID needs one of the other
 * constructors.
 */
package com.dralalix.sureifylib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

public class UniqueIdentity {

    SharedPreferences mUserSequenceID = null;
    String UserSequenceID = "UserSequenceID";
    Activity mActivity;
    Context mContext;

    public UniqueIdentity() {

    }


    public UniqueIdentity(Activity activity) {

        mActivity = activity;
        mContext = activity.getBaseContext();
        mUserSequenceID = mActivity.getSharedPreferences(UserSequenceID, Context.MODE_PRIVATE);
    }

    public UniqueIdentity(Context context) {
        mContext = context;
        mUserSequenceID = mContext.getSharedPreferences(UserSequenceID, Context.MODE_PRIVATE);
    }


    public String getUniqueID() {

        Log.e("unique", mUserSequenceID + "---" + UserSequenceID);

        // Only the key's presence is checked, so a stored value is never regenerated here.
        if (!mUserSequenceID.contains(UserSequenceID)) {
            Log.e("unique", "generated");
            SharedPreferences.Editor editor = mUserSequenceID.edit();
            String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Integer division drops milliseconds: ANDROID_ID "abc" with 1234567 ms stores
            // "abc1234".
            editor.putString(UserSequenceID, androidId + System.currentTimeMillis() / 1000);
            editor.commit();
        }


        return mUserSequenceID.getString(UserSequenceID, null);
    }

    public void clearUniqueID() {

        SharedPreferences.Editor editor = mUserSequenceID.edit();
        // This removes every key in the file, including the identifier.
        editor.clear();
        editor.apply();
        editor.commit();
    }
}
