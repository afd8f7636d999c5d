/*
 * Callback with one hook that hands its implementer a single message string.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.callback;

public interface GetUserInfoCallback {
    void onFetching(String message);
}
