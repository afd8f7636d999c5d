/*
 * Gson fills this product from JSON by the keys named in each annotation. The alternate names let
 * two reply shapes fill the same fields. The setters let other code fill or overwrite fields after
 * parsing. Every field is a String, and any key missing from a reply leaves its field null.
 */
package com.dralalix.sureifylib.slidemenu.products.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * A product of the store (list, detail and "products for me" replies). The pushed-products reply
 * names some keys differently; AsyncTasks.GetProductsForMe copies those through the setters.
 */
public class ProductStoreItem {

    /**
     * Gson accepts "id" or "product_id" here, so {"product_id":"7"} gives an id of "7". If one
     * object carries both keys, the one Gson reads last wins.
     */
    @SerializedName(value = "id", alternate = {"product_id"})
    private String id;

    /**
     * Filled from "product_name" or, in the other reply shape, from "name".
     */
    @SerializedName(value = "product_name", alternate = {"name"})
    private String productName;

    @SerializedName("image")
    private String image;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName(value = "product_desc", alternate = {"description"})
    private String productDesc;

    /**
     * With the alternate key, this field holds the reply's category_name, so productType can be a
     * category name rather than a type.
     */
    @SerializedName(value = "product_type", alternate = {"category_name"})
    private String productType;

    @SerializedName("carrier_id")
    private String carrierId;

    /**
     * The cta fields have getters but no setters, so only Gson fills them. A reply without these
     * keys leaves all four null.
     */
    @SerializedName("cta_type")
    private String ctaType;

    @SerializedName("cta_json")
    private String ctaJson;

    @SerializedName("cta_url")
    private String ctaUrl;

    @SerializedName("cta_response_json")
    private String ctaResponseJson;

    /**
     * Kept as the raw text the server sends; callers compare it as a string.
     */
    @SerializedName("top_flag")
    private String topFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getCtaType() {
        return ctaType;
    }

    public String getCtaJson() {
        return ctaJson;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public String getCtaResponseJson() {
        return ctaResponseJson;
    }

    public String getTopFlag() {
        return topFlag;
    }
}
