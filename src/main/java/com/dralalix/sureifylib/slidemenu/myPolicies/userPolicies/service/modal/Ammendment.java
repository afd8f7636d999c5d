/*
 * Holds one state's amendment record as Gson fills it from JSON. Each field is bound to its JSON
 * key by @SerializedName, so a Java field name can differ from the key it reads. Every value, the
 * stop date included, stays a plain string with no parsing or checks, and a key missing from the
 * JSON leaves its field null.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal;

import com.google.gson.annotations.SerializedName;

public class Ammendment {

    @SerializedName("state")
    private String state;
    @SerializedName("abbrevation")
    private String stateAbbrevation;
    @SerializedName("url")
    private String url;
    @SerializedName("amendment")
    private String amendment;
    @SerializedName("amendment_stop_date")
    private String amendmentStopDate;
    @SerializedName("amendment_link")
    private String amendment_link;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAmendment() {
        return amendment;
    }

    public void setAmendment(String amendment) {
        this.amendment = amendment;
    }

    public String getStateAbbrevation() {
        return stateAbbrevation;
    }

    public void setStateAbbrevation(String stateAbbrevation) {
        this.stateAbbrevation = stateAbbrevation;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAmendmentStopDate() {
        return amendmentStopDate;
    }

    public void setAmendmentStopDate(String amendmentStopDate) {
        this.amendmentStopDate = amendmentStopDate;
    }

    public String getAmendment_link() {
        return amendment_link;
    }

    public void setAmendment_link(String amendment_link) {
        this.amendment_link = amendment_link;
    }
}
