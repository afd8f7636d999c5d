// Stand-in for Twitter Kit's SessionManager (twitter-core 3.3.0, not served here): the store of the
// active session. The sign-in (see TwitterAuthClient) hands its session to the caller only, so it
// never holds one and each share signs in again.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    public T getActiveSession() {
        return null;
    }
}
