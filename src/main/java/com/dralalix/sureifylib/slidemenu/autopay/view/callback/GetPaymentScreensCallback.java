package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

/**
 * Screens arrive as raw JSON text, and parsing is left to the implementer.
 */
public interface GetPaymentScreensCallback {
    /**
     * @param jsonScreens Json String of payment screens
     */
    void onFetchingScreens(String jsonScreens);
}
