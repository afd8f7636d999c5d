package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One section of a policy's "policy_details": a heading, the row type that the whole section is
 * drawn with, and its rows.
 */
public class PolicyDetail implements Serializable {
    @SerializedName("heading")
    private String heading;
    @SerializedName("type")
    private String type;
    @SerializedName("info")
    private List<KeyValue> infoList;

    public String getHeading() {
        return heading;
    }

    public String getType() {
        return type;
    }

    public List<KeyValue> getInfoList() {
        return infoList;
    }
}
