package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentApproval;

/**
 * Unlike the sibling callbacks, failure carries only a message and no status code.
 */
public interface SetAutoPaymentApprovalCallBack {
    /** success
     * @param data {@link PaymentApproval} status object
     */
    void onFetchingSuccess(PaymentApproval data);

    /** Failure
     * @param message message description
     */
    void onFetchingFailure(String  message);


}
