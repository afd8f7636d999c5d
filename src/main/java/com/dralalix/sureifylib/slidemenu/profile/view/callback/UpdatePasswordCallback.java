/*
 * Callback with one hook that delivers a single message string to its implementer.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.callback;

public interface UpdatePasswordCallback {
    public void onUpdating(String message);
}
