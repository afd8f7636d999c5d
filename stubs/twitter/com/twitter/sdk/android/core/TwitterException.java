// Stand-in for Twitter Kit's TwitterException (twitter-core 3.3.0, JCenter only, not served here).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
