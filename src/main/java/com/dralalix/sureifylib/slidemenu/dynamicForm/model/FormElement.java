/*
 * Gson fills every field from the JSON keys named in the annotations. value and invalidValue are
 * then changed at run time through their setters as the user edits and validation runs. Each
 * absent key leaves its field null, or false for invalidValue.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one field of a dynamic form ("formElements" entry). value holds what the user
 * typed or picked; invalidValue marks a value that failed validation.
 */
public class FormElement {

    @SerializedName("type")
    private String type;

    @SerializedName("key")
    private String key;

    @SerializedName("title")
    private String title;

    @SerializedName("placeholder")
    private String placeholder;

    @SerializedName("value")
    private String value;

    /**
     * The JSON key is "rules" but it maps to a single Rule object.
     */
    @SerializedName("rules")
    private Rule rule;

    @SerializedName("infoText")
    private InfoText infoText;

    /**
     * Read from "dropdownValues"; null when the element has no choices.
     */
    @SerializedName("dropdownValues")
    private List<DropdownItem> dropdownList;

    @SerializedName("validationMessage")
    private String validationMessage;

    /**
     * Without an annotation Gson matches the field's own name; it stays false unless set.
     */
    private boolean invalidValue;

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Rule getRule() {
        return rule;
    }

    public InfoText getInfoText() {
        return infoText;
    }

    /**
     * Returns the stored list itself, not a copy; the wildcard type stops callers from adding
     * items through it.
     */
    public List<? extends DropdownItem> getDropdownList() {
        return dropdownList;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public boolean isInvalidValue() {
        return invalidValue;
    }

    public void setInvalidValue(boolean invalidValue) {
        this.invalidValue = invalidValue;
    }
}
