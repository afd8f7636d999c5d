/*
 * Callback with one hook that delivers a primitive success flag plus a message string.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.callback;

public interface UploadProfilePictureCallback {
    void onUploading(boolean success, String message);
}
