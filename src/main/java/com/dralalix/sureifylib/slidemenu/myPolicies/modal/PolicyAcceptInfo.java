/*
 * Holds the offer text that the offer screens read from a JSON string; Gson fills each field from
 * the snake_case key named in its annotation.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.modal;

import com.google.gson.annotations.SerializedName;

public class PolicyAcceptInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("offer_title")
    public String offerTitle;
    @SerializedName("amount")
    public String amountText;
    @SerializedName("description")
    public String description;
    @SerializedName("coverage_description")
    public String coverageText;
    @SerializedName("disclaimer_text")
    public String disclaimerText;
}
