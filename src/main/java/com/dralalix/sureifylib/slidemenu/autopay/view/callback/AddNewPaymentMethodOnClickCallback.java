/*
 * Declares one argument-free onClick hook for implementers to handle.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

public interface AddNewPaymentMethodOnClickCallback {
    void onClick();
}
