package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

/**
 * Success and failure share the same code-and-message shape.
 */
public interface OnDisableAutoPayCallBack {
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
