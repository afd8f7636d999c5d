package com.dralalix.sureifylib.slidemenu.autopay.view.callback.paymentmethod;

/**
 * Success and failure share one method, so check isSuccess before using errorCode.
 */
public interface AddPaymentMethodCallback {
    /**
     * @param isSuccess A flag identifying the success/failure status.
     * @param errorCode A error code received in case of failure.
     */
    void onAdding(boolean isSuccess, String errorCode);
}
