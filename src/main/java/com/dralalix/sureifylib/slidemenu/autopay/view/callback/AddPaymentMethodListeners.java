/*
 * Declares three argument-free click hooks: one for EFT, one for card, one for saved methods.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

public interface AddPaymentMethodListeners {
    void onClickOnAddEFT();
    void onClickOnAddCard();
    void onClickOnSavedPaymentMethods();
}
