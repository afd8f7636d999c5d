/*
 * Holds one gift store or charity as seven strings, each null until its setter runs. Nothing here
 * checks or converts the values.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

/**
 * A gift store or charity of the rewards lists: id, name, description, image, featured flag,
 * type and category.
 */
public class GiftAndCharityClass {

    private String id;
    private String name;
    private String description;
    private String image;
    /**
     * The flag is text, not a boolean, so callers compare its value as a string.
     */
    private String featured;
    private String type;
    /**
     * The category id is also text, so matching a category means string equality with the other
     * id.
     */
    private String categoryId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
