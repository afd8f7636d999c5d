package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency;

public interface GetPaymentFrequencyCallback {
    /**
     * @param response The payment frequency instance of type {@link PaymentFrequency}
     */
    void onFetching(PaymentFrequency response);

    /**
     * @param responseCode
     * @param responseMessage
     * callback to be called on fetching error
     */
    void onFetchingError(String responseCode, String responseMessage);
    /**
     * Kept apart from the error path; it fires with no code, message or data.
     */
    void onFetchingModeDisable();

}
