/*
 * Holds one store-grid category as five strings (id, name, image, icon and carrier_id), each null
 * until its setter runs.
 */
package com.dralalix.sureifylib.slidemenu.products.service.model;

/**
 * A product category of the store grid ("data" entry of the categories endpoint).
 */
public class ProductCategory {

    /**
     * The id is text, so compare it with equals rather than parsing it as a number.
     */
    private String id;
    private String name;
    private String image;
    private String icon;
    private String carrier_id;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCarrier_id(String carrier_id) {
        this.carrier_id = carrier_id;
    }
}
