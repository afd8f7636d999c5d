/*
 * Holds a title and description set by the constructor or by Gson from the same-named keys;
 * neither can change after creation.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.model;

import com.google.gson.annotations.SerializedName;

/**
 * The title and description shown by a form's information icon.
 */
public class InfoText {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    public InfoText(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
