/*
 * Holds one substage row of a tracker stage, filled by Gson from JSON keys via @SerializedName.
 * ApplicationTrackerView reads these plain getters and setters when it builds and styles each row.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal;

import com.google.gson.annotations.SerializedName;

public class SubStage {

    /**
     * These are the same three codes as in Stage. ApplicationTrackerView styles a row as completed
     * only when requestStatus equals COMPLETED. IN_PROGRESS, NOT_STARTED and an absent req_status
     * (which leaves 0) all get the pending look.
     */
    public static int COMPLETED = 99001;
    public static int IN_PROGRESS = 99002;
    public static int NOT_STARTED = 99003;

    /**
     * Gson creates instances through this explicit no-arg constructor, and every field stays at
     * its Java default until it is set.
     */
    public SubStage() {

    }


    @SerializedName("substage_name")
    private String subStageName;

    @SerializedName("substage_description")
    private String substageDescription;

    @SerializedName("req_status")
    private int requestStatus;

    @SerializedName("req_code")
    private String requestCode;

    @SerializedName("policy_number")
    private String policyNumber;

    @SerializedName("requirement_description")
    private String requirementDescription;

    /**
     * This is kept as the raw JSON string. ApplicationTrackerView passes it to Utils.parseDate
     * with the pattern yyyy-MM-dd HH:mm:ss for reading and MM/dd/yy for display, and shows it only
     * on completed rows.
     */
    @SerializedName("date_received")
    private String dateReceived;

    @SerializedName("date_ordered")
    private String dateOrdered;

    public String getSubStageName() {
        return subStageName;
    }

    public void setSubStageName(String subStageName) {
        this.subStageName = subStageName;
    }

    public String getSubstageDescription() {
        return substageDescription;
    }

    public void setSubstageDescription(String substageDescription) {
        this.substageDescription = substageDescription;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getRequirementDescription() {
        return requirementDescription;
    }

    public void setRequirementDescription(String requirementDescription) {
        this.requirementDescription = requirementDescription;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(String dateReceived) {
        this.dateReceived = dateReceived;
    }

    public String getDateOrdered() {
        return dateOrdered;
    }

    public void setDateOrdered(String dateOrdered) {
        this.dateOrdered = dateOrdered;
    }
}
