package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

/**
 * bankType matters only when isValid is true, per the parameter docs.
 */
public interface GetRoutingNumberCallback {
    /**
     * @param isValid     A flag identifying the routing number is valid or not.
     * @param bankType    Bank type returned from server if the routing number is valid.
     */
    void onFetching(boolean isValid, String bankType);
}
