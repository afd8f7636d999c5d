/*
 * Receives the application tracker fetch result: a parsed Tracker, or an error object.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.tracker;

import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker;

import org.json.JSONObject;

public interface ApplicationTrackerCallback {
    void onSuccess(Tracker result);
    void onFailure(JSONObject error);
}
