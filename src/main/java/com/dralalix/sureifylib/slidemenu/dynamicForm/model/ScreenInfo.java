/*
 * Gson fills title and description from the same-named JSON keys, and the setters let code replace
 * either afterwards; an absent key leaves its field null.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.model;

import com.google.gson.annotations.SerializedName;

/**
 * The title and description heading a payment screen.
 */
public class ScreenInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
