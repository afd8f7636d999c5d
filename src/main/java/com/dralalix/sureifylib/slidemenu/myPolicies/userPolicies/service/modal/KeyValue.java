package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A titled value of a policy (an overview row or a row of a details section); link is set on rows
 * that open a page.
 */
public class KeyValue implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;
    @SerializedName("value")
    private String value;
    @SerializedName("link")
    private String link;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLink() {
        return link;
    }
}
