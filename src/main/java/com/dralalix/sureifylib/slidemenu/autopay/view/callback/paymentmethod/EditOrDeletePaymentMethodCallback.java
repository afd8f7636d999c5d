package com.dralalix.sureifylib.slidemenu.autopay.view.callback.paymentmethod;

/**
 * Delete and edit results come through separate methods, each with a success flag and an error
 * code.
 */
public interface EditOrDeletePaymentMethodCallback {
    /**
     * @param isSuccess A flag identifying the success/failure status.
     * @param errorCode A error code received in case of failure.
     */
    void onDeleting(boolean isSuccess, String errorCode);

    /**
     * @param isSuccess A flag identifying the success/failure status.
     * @param errorCode A error code received in case of failure.
     */
    void onEditing(boolean isSuccess, String errorCode);
}
