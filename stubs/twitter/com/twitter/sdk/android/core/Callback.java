// Stand-in for Twitter Kit's Callback (twitter-core 3.3.0, not served here): receives the outcome of
// a Twitter call.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
