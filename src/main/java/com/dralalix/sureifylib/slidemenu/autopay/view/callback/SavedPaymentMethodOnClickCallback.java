/*
 * Declares a click hook that receives a saved PaymentMethod together with an int position.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;

public interface SavedPaymentMethodOnClickCallback {
    void onClick(PaymentMethod savedPaymentMethod, int position);

}
