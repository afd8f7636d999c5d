/*
 * Lets the devices adapter report a finished data update or a tapped policy item.
 */
package com.dralalix.sureifylib.slidemenu.devices.view.callback

import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy

interface AdapterUpdatedCallback {
    fun onSuccesfulUpdation()

    fun onitemClicked(policy: Policy)
}
