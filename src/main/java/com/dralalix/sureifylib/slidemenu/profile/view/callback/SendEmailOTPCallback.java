/*
 * Callback with two hooks: one takes no arguments, the other passes a message.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.callback;

public interface SendEmailOTPCallback {
    void onGenerating();

    void onSuccessBanner(String message);
}
