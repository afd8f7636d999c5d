package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

/**
 * Same success and failure shape as the frequency and disable callbacks.
 */
public interface SetAutoPaymentMethodCallBack {
    /** success
     * @param code status code
     * @param message message description
     */
    void onFetchingSuccess(String  code, String message);


    /** Failure
     * @param code status code
     * @param message message description
     */
    void onFetchingFailure(String  code, String message);
}
