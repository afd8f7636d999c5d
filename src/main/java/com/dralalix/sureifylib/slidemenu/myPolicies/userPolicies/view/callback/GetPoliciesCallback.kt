/*
 * Callback that delivers fetched results as lists: one method for the user's policies and another
 * for their amendments, each called on its own.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.callback

import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Ammendment
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy

interface GetPoliciesCallback {
    fun onFetching(userPolicies: ArrayList<Policy>)
    fun onFetchingAmmendment(amendment: ArrayList<Ammendment>)
}
