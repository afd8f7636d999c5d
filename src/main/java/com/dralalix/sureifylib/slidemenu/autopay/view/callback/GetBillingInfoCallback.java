/*
 * Declares one hook that receives the fetched BillingInfo object.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

import com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo;

public interface GetBillingInfoCallback {
    void onFetching(BillingInfo billingInfo);
}
