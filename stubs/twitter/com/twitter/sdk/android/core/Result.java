// Stand-in for Twitter Kit's Result (twitter-core 3.3.0, not served here): the value a successful
// call hands to its Callback.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
