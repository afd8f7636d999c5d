/*
 * Callback for user actions on policies: a policy tapped, with or without a tracker and stage
 * number, an amendment or a disclosure tapped, or a successful update.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.callback

import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy

interface PolicyAdapterCallback {
    fun onitemClicked(policy: Policy, tracker: Tracker, currentStage: Int)
    fun onitemClicked(policy: Policy)
    fun onAmmendmentClicked()
    fun onSuccesfulUpdation()
    fun onDisclosureClicked()
}
