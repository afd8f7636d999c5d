/*
 * Callback with one hook that delivers a success flag and a message string.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.callback;

public interface EditUserPhoneInfoCallback {
    void onEditing(boolean success, String message);
}
