/*
 * Groups what the tracker receives for one policy into a Gson-mapped object: the policy, its name
 * and number, the ordered stage list under the logs key, four TrackerInfo blocks, a
 * pending-substage count and a subtitle. Every member is a plain getter or setter. The stage list
 * is the kind of list that ApplicationTrackerView.initData and ATProgressView.initData take.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal;

import com.google.gson.annotations.SerializedName;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;

import java.util.ArrayList;

public class Tracker {


    @SerializedName("policy_info")
    private Policy policy;

    @SerializedName("policy_name")
    private String policyName;

    @SerializedName("policy_number")
    private String policyNumber;

    /**
     * The JSON key is logs, not stages. The list order is the order in which tiles and pages
     * appear, because the views index this kind of list directly by position.
     */
    @SerializedName("logs")
    private ArrayList<Stage> stages;

    /**
     * All four TrackerInfo fields share one type, and each stays null when its key is absent from
     * the JSON.
     */
    @SerializedName("dashboard_accept_info")
    private TrackerInfo dashboadAcceptInfo;

    @SerializedName("policy_accept_info")
    private TrackerInfo policyAcceptInfo;

    @SerializedName("reject_info")
    private TrackerInfo rejectInfo;

    @SerializedName("tracker_confirm_info")
    private TrackerInfo trackerConfirmInfo;


    /**
     * Gson builds Tracker through its implicit default constructor, so the initializer runs first.
     * A missing pending_substages key then leaves the value at 0 instead of overwriting it.
     */
    @SerializedName("pending_substages")
    private int pndingSubStages = 0;

    @SerializedName("tracker_sub_title")
    private String trackerSubTitle;


    public TrackerInfo getDashboadAcceptInfo() {
        return dashboadAcceptInfo;
    }

    public void setDashboadAcceptInfo(TrackerInfo dashboadAcceptInfo) {
        this.dashboadAcceptInfo = dashboadAcceptInfo;
    }

    public ArrayList<Stage> getStages() {
        return stages;
    }

    public void setStages(ArrayList<Stage> stages) {
        this.stages = stages;
    }

    public int getPndingSubStages() {
        return pndingSubStages;
    }

    public void setPndingSubStages(int pndingSubStages) {
        this.pndingSubStages = pndingSubStages;
    }

    public TrackerInfo getPolicyAcceptInfo() {
        return policyAcceptInfo;
    }

    public void setPolicyAcceptInfo(TrackerInfo policyAcceptInfo) {
        this.policyAcceptInfo = policyAcceptInfo;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public TrackerInfo getRejectInfo() {
        return rejectInfo;
    }

    public void setRejectInfo(TrackerInfo rejectInfo) {
        this.rejectInfo = rejectInfo;
    }

    public TrackerInfo getTrackerConfirmInfo() {
        return trackerConfirmInfo;
    }

    public void setTrackerConfirmInfo(TrackerInfo trackerConfirmInfo) {
        this.trackerConfirmInfo = trackerConfirmInfo;
    }

    public String getTrackerSubTitle() {
        return trackerSubTitle;
    }

    public void setTrackerSubTitle(String trackerSubTitle) {
        this.trackerSubTitle = trackerSubTitle;
    }
}
