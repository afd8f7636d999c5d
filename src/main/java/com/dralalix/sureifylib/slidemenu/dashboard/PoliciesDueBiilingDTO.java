package com.dralalix.sureifylib.slidemenu.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the dashboard's "policies_due_billing_info" list: an upcoming bill shown as a page
 * of the bill pager (UpcomingBillFagment gets it as the serializable argument "currentItem").
 */
public class PoliciesDueBiilingDTO implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("due_date")
    private DueDate dueDate;
    @SerializedName("button_title")
    private String buttonTitle;
    @SerializedName("policy_id")
    private String policyId;
    @SerializedName("client_policy_status")
    private String clientPolicyStatus;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public DueDate getDueDate() {
        return dueDate;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getClientPolicyStatus() {
        return clientPolicyStatus;
    }

    /**
     * The due date as the card shows it (the day text beside the calendar icon).
     */
    public static class DueDate implements Serializable {
        @SerializedName("day")
        private String day;

        public String getDay() {
            return day;
        }
    }
}
