/*
 * Holds one sub-stage of a tracked request as Gson reads it from JSON, with each field mapped from
 * the key named in its SerializedName. The getters and setters read and write the same public
 * fields.
 */
package com.dralalix.sureifylib.slidemenu.products.service.model;

import com.google.gson.annotations.SerializedName;

public class SubStageTrack {

    /**
     * Status codes for a sub-stage. Nothing here ties them to requestStatus, which holds whatever
     * number the JSON supplies, or 0 when req_status is absent.
     */
    public static int COMPLETED = 99001;
    public static int IN_PROGRESS = 99002;
    public static int NOT_STARTED = 99003;

    @SerializedName("substage_name")
    public String name;

    @SerializedName("substage_description")
    public String description;

    @SerializedName("req_status")
    public int requestStatus;

    @SerializedName("req_code")
    public String requestCode;

    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName("date_received")
    public String dateReceived;

    public String getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(String dateReceived) {
        this.dateReceived = dateReceived;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
