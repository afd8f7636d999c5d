package com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal;

import com.google.gson.annotations.SerializedName;

/**
 * A text block of the application tracker reply (accept, reject and confirm info). It is passed on
 * as JSON in the "info" extra and read there as PolicyAcceptInfo, so it keeps the same keys.
 */
public class TrackerInfo {

    @SerializedName("title")
    private String title;
    @SerializedName("offer_title")
    private String offerTitle;
    @SerializedName("amount")
    private String amount;
    @SerializedName("description")
    private String description;
    @SerializedName("coverage_description")
    private String coverageDescription;
    @SerializedName("disclaimer_text")
    private String disclaimerText;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
