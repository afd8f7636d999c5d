/*
 * Plain holder that pairs a screen's ScreenInfo with the dynamic form items and saved payment
 * methods shown on it. It only stores and returns the references callers set, and checks nothing.
 * Each field is null until its setter is called.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.model;

import com.dralalix.sureifylib.slidemenu.dynamicForm.model.DynamicFormItem;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo;

import java.util.List;

public class PaymentScreens {

    private ScreenInfo screenInfo;

   /**
    * The wildcard accepts a list of any DynamicFormItem subtype, but code reading it through the
    * getter can add nothing except null.
    */
   private List<? extends DynamicFormItem> dynamicFormItemsList;

    private List<? extends PaymentMethod> savedPaymentMethodsList;

    public List<? extends DynamicFormItem> getDynamicFormItemsList() {
        return dynamicFormItemsList;
    }

    public void setDynamicFormItemsList(List<? extends DynamicFormItem> dynamicFormItemsList) {
        this.dynamicFormItemsList = dynamicFormItemsList;
    }

    public List<? extends PaymentMethod> getSavedPaymentMethodsList() {
        return savedPaymentMethodsList;
    }

    public void setSavedPaymentMethodsList(List<? extends PaymentMethod> savedPaymentMethodsList) {
        this.savedPaymentMethodsList = savedPaymentMethodsList;
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    public void setScreenInfo(ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
    }
}
