/*
 * Callback with one hook that reports completion with only a success flag.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.callback;

public interface FacebookTokenSavedCallback {
    void onFinished(boolean success);
}
