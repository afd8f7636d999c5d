/*
 * Carries one policy as Gson fills it from JSON, including two free-form sub-trees, autopay and
 * policy_json, kept as Gson JsonObject values. The class is Serializable, so it can go through
 * Java serialization. The private writeObject/readObject pair keeps those two fields out of the
 * default mechanism by writing them as JSON text, then parses that text back on read. Both hooks
 * depend on the same order of extra objects: autopay first, then policy_json.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Policy implements Serializable {

    @SerializedName("policy_number")
    private String policyNumber;
    @SerializedName("policy_name")
    private String policyName;
    @SerializedName("beneficiaries_flag")
    private String beneficiary_flag;
    @SerializedName("address_flag")
    private String addressFlag;
    @SerializedName("policy_status_code")
    private int policyStatusCode;
    @SerializedName("policy_status_text")
    private String policyStatusText;
    @SerializedName("due_date")
    private String dueDate;
    @SerializedName("autopay_status")
    private int autoPayStatus;
    @SerializedName("policy_frequency")
    private String policyFrequency;
    @SerializedName("policy_link")
    private String policyLink;
    @SerializedName("premium_amount")
    private String premiumAmount;
    /**
     * Null when the JSON has no policy_overview key. The getter hands out this list itself, not a
     * copy.
     */
    @SerializedName("policy_overview")
    private ArrayList<KeyValue> policyOverview;
    @SerializedName("bene_e_sign")
    private String beneESign;
    @SerializedName("mode_change")
    private boolean modeChange;
    /**
     * Kept as a raw JsonObject rather than a typed model, so callers read its keys themselves.
     */
    @SerializedName("autopay")
    private JsonObject autopay;

    @SerializedName("client_status_code")
    private int clientStatusCode;

    @SerializedName("client_policy_status")
    private int clientPolicyStatus;
    /**
     * Starts at -1 so a response without tracker_status can be told apart from a real 0. Gson
     * builds this class through its implicit no-arg constructor, so the initializer runs before
     * the JSON values are set.
     */
    @SerializedName("tracker_status")
    private int trackerStatus = -1;
    @SerializedName("qualifying")
    private int qualifying;
    @SerializedName("user_id")
    private int userID;
    /**
     * Same -1 default for a missing id. userID and the other int codes default to 0 instead.
     */
    @SerializedName("id")
    private int policyID = -1;
    @SerializedName("policy_holder_id")
    private String policyHolderID;
    @SerializedName("line_of_business")
    private String lineOfBusiness;
    @SerializedName("policy_json")
    private JsonObject policyJson;

    public String getPolicyFrequency() {
        return policyFrequency;
    }

    public void setPolicyFrequency(String policyFrequency) {
        this.policyFrequency = policyFrequency;
    }

    public boolean getModeChange() {
        return modeChange;
    }

    public void setModeChange(boolean modeChange) {
        this.modeChange = modeChange;
    }

    /**
     * Returns the same value as getAutoPayStatus; both read autoPayStatus.
     */
    public int isAutoPayStatus() {
        return autoPayStatus;
    }

    public String getPolicyLink() {
        return policyLink;
    }

    public void setPolicyLink(String policyLink) {
        this.policyLink = policyLink;
    }

    public int getAutoPayStatus() {
        return autoPayStatus;
    }

    public void setAutoPayStatus(int autoPayStatus) {
        this.autoPayStatus = autoPayStatus;
    }

    public int getPolicyStatusCode() {
        return policyStatusCode;
    }

    public void setPolicyStatusCode(int policyStatusCode) {
        this.policyStatusCode = policyStatusCode;
    }

    public String getBeneESign() {
        return beneESign;
    }

    public void setBeneESign(String beneESign) {
        this.beneESign = beneESign;
    }

    public int getClientStatusCode() {
        return clientStatusCode;
    }

    public void setClientStatusCode(int clientStatusCode) {
        this.clientStatusCode = clientStatusCode;
    }

    public int getClientPolicyStatus() {
        return clientPolicyStatus;
    }

    public void setClientPolicyStatus(int clientPolicyStatus) {
        this.clientPolicyStatus = clientPolicyStatus;
    }

    public int getQualifying() {
        return qualifying;
    }

    public void setQualifying(int qualifying) {
        this.qualifying = qualifying;
    }

    public int getTrackerStatus() {
        return trackerStatus;
    }

    public void setTrackerStatus(int trackerStatus) {
        this.trackerStatus = trackerStatus;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getPolicyID() {
        return policyID;
    }

    public void setPolicyID(int policyID) {
        this.policyID = policyID;
    }

    public String getPolicyHolderID() {
        return policyHolderID;
    }

    public void setPolicyHolderID(String policyHolderID) {
        this.policyHolderID = policyHolderID;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getPolicyStatusText() {
        return policyStatusText;
    }

    public void setPolicyStatusText(String policyStatusText) {
        this.policyStatusText = policyStatusText;
    }

    public String getAddressFlag() {
        return addressFlag;
    }

    public void setAddressFlag(String addressFlag) {
        this.addressFlag = addressFlag;
    }

    public String getBeneficiary_flag() {
        return beneficiary_flag;
    }

    public void setBeneficiary_flag(String beneficiary_flag) {
        this.beneficiary_flag = beneficiary_flag;
    }

    public String getLineOfBusiness() {
        return lineOfBusiness;
    }

    public void setLineOfBusiness(String lineOfBusiness) {
        this.lineOfBusiness = lineOfBusiness;
    }

    public ArrayList<KeyValue> getPolicyOverview() {
        return policyOverview;
    }

    public void setPolicyOverview(ArrayList<KeyValue> policyOverview) {
        this.policyOverview = policyOverview;
    }

    public JsonObject getPolicyJson() {
        return policyJson;
    }

    public void setPolicyJson(JsonObject policyJson) {
        this.policyJson = policyJson;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getPremiumAmount() {
        return premiumAmount;
    }

    public void setPremiumAmount(String premiumAmount) {
        this.premiumAmount = premiumAmount;
    }

    public JsonObject getAutopay() {
        return autopay;
    }

    public void setAutopay(JsonObject autopay) {
        this.autopay = autopay;
    }

    /**
     * Mapped like the other fields even though it is declared after the accessors; neither Gson
     * nor default serialization depends on where a field is declared.
     */
    @SerializedName("policy_details")
    private List<PolicyDetail> policyDetailList;

    public List<PolicyDetail> getPolicyDetailList() {
        return policyDetailList;
    }

    public void setPolicyDetailList(List<PolicyDetail> policyDetailList) {
        this.policyDetailList = policyDetailList;
    }

    /**
     * Stashes both JsonObject fields in locals and nulls the fields, so defaultWriteObject writes
     * null for them. The finally restores them even if the default write throws, which leaves this
     * object unchanged for the caller. Their JSON text is then written as two extra objects. For
     * example, autopay {"on":1} is written as the string "{\"on\":1}", and a null field is written
     * as a null entry.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonObject autopayValue = autopay;
        JsonObject policyJsonValue = policyJson;
        autopay = null;
        policyJson = null;
        try {
            out.defaultWriteObject();
        } finally {
            autopay = autopayValue;
            policyJson = policyJsonValue;
        }
        // These two lines must stay in this order, because readObject reads the strings back in
        // exactly this sequence.
        out.writeObject(autopayValue == null ? null : autopayValue.toString());
        out.writeObject(policyJsonValue == null ? null : policyJsonValue.toString());
    }

    /**
     * Restores the default fields first, then reads the two strings in the order writeObject wrote
     * them and parses each back into a JsonObject; a null string restores null. The String cast
     * throws ClassCastException if the stream's extra objects are not strings.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        autopay = toJsonObject((String) in.readObject());
        policyJson = toJsonObject((String) in.readObject());
    }

    /**
     * Null passes through as null. Otherwise the text must parse to a JSON object: for example,
     * "[1,2]" parses as an array, and getAsJsonObject then throws IllegalStateException.
     */
    private static JsonObject toJsonObject(String json) {
        return json == null ? null : new JsonParser().parse(json).getAsJsonObject();
    }
}
