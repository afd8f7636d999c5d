/*
 * Gson model for one dynamic form item, read from keys such as id, key, title, value,
 * payment_type, infoText and screenInfo. A list of form elements is attached through its setter.
 * Absent int keys leave 0, and absent object and string keys leave null.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicFormItem {

    /**
     * The wildcard lets callers store a list of any FormElement subtype, but readers see items
     * only as FormElement and cannot add to the list. Without an annotation, Gson uses the field
     * name as its key.
     */
    private List<? extends FormElement> formElementsList;

    public List<? extends FormElement> getFormElementsList() {
        return formElementsList;
    }

    public void setFormElementsList(List<? extends FormElement> formElementsList) {
        this.formElementsList = formElementsList;
    }

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @SerializedName("infoText")
    private InfoText infoText;

    public InfoText getInfoText() {
        return infoText;
    }

    public void setInfoText(InfoText infoText) {
        this.infoText = infoText;
    }

    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The snake_case JSON key "payment_type" maps to paymentType and defaults to 0 when it is
     * absent.
     */
    @SerializedName("payment_type")
    private int paymentType;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    @SerializedName("screenInfo")
    private ScreenInfo screenInfo;

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    public void setScreenInfo(ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
    }

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
