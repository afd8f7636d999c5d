package com.dralalix.sureifylib.slidemenu.learningCentre.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * One learning centre article as the server sends it (learning-center categories and
 * articles/{id}); Gson fills it.
 */
public class Article {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("label")
    private String label;
    @SerializedName("image")
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
