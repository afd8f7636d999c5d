/*
 * Callback for reporting that fetching policies failed, carrying no error details.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.callback

interface ErrorFetchingPolicies {
    fun onFailure()
}
