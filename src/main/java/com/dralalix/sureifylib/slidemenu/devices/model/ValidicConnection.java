/*
 * Gson-mapped holder for connection details: an organization access token and id, a user access
 * token, a URL and a user id, each with a plain getter and setter. Fields missing from the JSON
 * stay null.
 */
package com.dralalix.sureifylib.slidemenu.devices.model;

import com.google.gson.annotations.SerializedName;

public class ValidicConnection {
    @SerializedName("validic_organization_access_token")
    private String validic_organization_access_token;
    @SerializedName("validic_organization_id")
    private String validic_organization_id;
    /**
     * The JSON key "token" fills validic_access_token. Renaming the Java field is harmless, but
     * changing the annotation value breaks parsing.
     */
    @SerializedName("token")
    private String validic_access_token;
    @SerializedName("url")
    private String url;
    /**
     * The JSON key "id" fills validic_user_id, not an id of the organization.
     */
    @SerializedName("id")
    private String validic_user_id;

    public String getValidic_organization_access_token() {
        return validic_organization_access_token;
    }

    public void setValidic_organization_access_token(String validic_organization_access_token) {
        this.validic_organization_access_token = validic_organization_access_token;
    }

    public String getValidic_organization_id() {
        return validic_organization_id;
    }

    public void setValidic_organization_id(String validic_organization_id) {
        this.validic_organization_id = validic_organization_id;
    }
    public String getValidic_user_id() {
        return validic_user_id;
    }

    public void setValidic_user_id(String validic_user_id) {
        this.validic_user_id = validic_user_id;
    }

    public String getValidic_access_token() {
        return validic_access_token;
    }

    public void setValidic_access_token(String validic_access_token) {
        this.validic_access_token = validic_access_token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
