// Stand-in for Twitter Kit's TwitterAuthClient (twitter-core 3.3.0, not served here). Twitter's
// sign-in (its app or web page) is not rebuilt: authorize hands the callback the session of the
// stand-in's own person at once, as the sign-in does once the user allows the app, and starts
// nothing.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /** The Twitter user id of the stand-in's person. */
    private static final long PERSON_ID = 1000000001L;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.success(new Result<>(new TwitterSession(PERSON_ID)));
    }

    /** No sign-in activity is ever started, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
