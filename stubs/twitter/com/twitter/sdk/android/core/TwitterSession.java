// Stand-in for Twitter Kit's TwitterSession (twitter-core 3.3.0, not served here): a signed-in
// Twitter user.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;

    public TwitterSession(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
