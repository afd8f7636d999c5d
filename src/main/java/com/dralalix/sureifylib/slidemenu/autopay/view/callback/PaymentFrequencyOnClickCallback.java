/*
 * Declares a click hook that receives one PaymentFrequency.Data entry rather than the enclosing
 * PaymentFrequency object.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency;

public interface PaymentFrequencyOnClickCallback {
    /**
     * @param paymentFrequency Payment frequency type {@link com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentFrequency.Data}
     */
    void onClick(PaymentFrequency.Data paymentFrequency);
}
