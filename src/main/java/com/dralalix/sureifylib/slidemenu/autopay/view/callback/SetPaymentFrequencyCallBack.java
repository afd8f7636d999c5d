package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

/**
 * Both outcomes pass a code and a message; which method fires marks the result.
 */
public interface SetPaymentFrequencyCallBack {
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
