package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;

import java.util.List;

/**
 * Receives the whole list at once; this interface declares no error callback.
 */
public interface GetPaymentMethodsCallback {
    /**
     * @param response List of Payment Methods of type {@link com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod}
     */
    void onFetching(List<PaymentMethod> response);
}
