// Stand-in for Twitter Kit's SessionManager (twitter-core 3.3.0, not served here): the store of the
// active session. Nobody can sign in from this build (see TwitterAuthClient), so it never holds one.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    public T getActiveSession() {
        return null;
    }
}
