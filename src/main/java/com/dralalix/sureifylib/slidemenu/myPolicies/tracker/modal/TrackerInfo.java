package com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal;

import com.dralalix.sureifylib.slidemenu.myPolicies.modal.PolicyAcceptInfo;

/**
 * An offer or confirmation text block of the application tracker (policy_accept_info, reject_info,
 * ...). It is handed on as JSON in the "info" extra and read back there as PolicyAcceptInfo, so it
 * is that model, with the getters its own readers call.
 */
public class TrackerInfo extends PolicyAcceptInfo {

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
