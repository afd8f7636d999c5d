/*
 * Callback with one hook that passes a boxed Boolean success flag, which may be null, and a
 * message.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.callback;

public interface VerifyEmailOTPCallback {
    public void onVerifying(Boolean success, String message);
}
