package com.dralalix.sureifylib.slidemenu.dynamicForm.model;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a radio or dropdown field.
 */
public class DropdownItem {

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
