/*
 * Gson model of the input rules for a form field: a keyboard rule, min and max bounds, display and
 * mask formats, a regular expression, a required flag, a type and a validation message. Gson
 * matches by the annotated key names, so the mixed declaration order of fields and accessors has
 * no effect.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.model;

import com.google.gson.annotations.SerializedName;

public class Rule {
    /**
     * The JSON key "keyboard" holds a nested object parsed into KeyboardRule.
     */
    @SerializedName("keyboard")
    private KeyboardRule keyboardRule;
    /**
     * Both bounds stay strings exactly as they arrive in the JSON, so callers must parse them; an
     * absent key leaves null.
     */
    @SerializedName("maxVal")
    private String maxVal;

    public KeyboardRule getKeyboardRule() {
        return keyboardRule;
    }

    public void setKeyboardRule(KeyboardRule keyboardRule) {
        this.keyboardRule = keyboardRule;
    }

    public String getMaxVal() {
        return maxVal;
    }

    public void setMaxVal(String maxVal) {
        this.maxVal = maxVal;
    }

    public String getMinVal() {
        return minVal;
    }

    public void setMinVal(String minVal) {
        this.minVal = minVal;
    }

    @SerializedName("minVal")
    private String minVal;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMaskFormat() {
        return maskFormat;
    }

    public void setMaskFormat(String maskFormat) {
        this.maskFormat = maskFormat;
    }

    public String getRegExpression() {
        return regExpression;
    }

    public void setRegExpression(String regExpression) {
        this.regExpression = regExpression;
    }

    /**
     * Backed by a primitive, so it reads false when "required" is absent from the JSON.
     */
    public boolean getRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    @SerializedName("format")
    private String format;
    /**
     * The snake_case key "mask_format" and the short key "regExp" differ from the field names, so
     * renaming these fields does not affect parsing.
     */
    @SerializedName("mask_format")
    private String maskFormat;
    @SerializedName("regExp")
    private String regExpression;
    @SerializedName("required")
    private boolean isRequired;
    @SerializedName("type")
    private String type;
    @SerializedName("validationMessage")
    private String validationMessage;



}
