/*
 * Holds one tracker stage that Gson fills from JSON, using @SerializedName to map each snake_case
 * key to a field, and carries its substages in a list. The tracker views compare requestStatus
 * against the three static status codes to pick filled or empty styling.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Stage {

    /**
     * These are the codes stored in requestStatus. ATProgressView styles COMPLETED and IN_PROGRESS
     * alike as filled. Any other value is styled as empty, including the int default 0 left when
     * req_status is absent.
     */
    public static int COMPLETED = 99001;
    public static int IN_PROGRESS = 99002;
    public static int NOT_STARTED = 99003;

    @SerializedName("stage_id")
    private String stageId;
    @SerializedName("stage_name")
    private String stageName;
    @SerializedName("stage_description")
    private String stageDescription;
    @SerializedName("future_description")
    private String futureDescription;
    @SerializedName("past_description")
    private String pastDescription;
    @SerializedName("present_description")
    private String presentDescription;
    @SerializedName("req_status")
    private int requestStatus;

    /**
     * This is null when the JSON has no sub_stages_info key, and ApplicationTrackerView replaces
     * null with an empty list before it builds rows.
     */
    @SerializedName("sub_stages_info")
    private ArrayList<SubStage> subStages;

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getStageDescription() {
        return stageDescription;
    }

    public void setStageDescription(String stageDescription) {
        this.stageDescription = stageDescription;
    }

    public String getFutureDescription() {
        return futureDescription;
    }

    public void setFutureDescription(String futureDescription) {
        this.futureDescription = futureDescription;
    }

    public String getPastDescription() {
        return pastDescription;
    }

    public void setPastDescription(String pastDescription) {
        this.pastDescription = pastDescription;
    }

    public String getPresentDescription() {
        return presentDescription;
    }

    public void setPresentDescription(String presentDescription) {
        this.presentDescription = presentDescription;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public ArrayList<SubStage> getSubStages() {
        return subStages;
    }

    public void setSubStages(ArrayList<SubStage> subStages) {
        this.subStages = subStages;
    }
}
