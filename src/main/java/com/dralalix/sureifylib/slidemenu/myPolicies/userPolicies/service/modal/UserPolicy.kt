/*
 * Mutable holder for one user policy's summary values, every one nullable; the constructor
 * parameters are plain arguments that the init block copies into same-named properties.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal

class UserPolicy(
    autoPayEnabled: Boolean?, policyId: Int?, policyName: String?,
    faceAmount: String?, policyNumber: String?, premium: String?,
    billingCycle: String?, dueDate: String?
) {
    var autoPayEnabled: Boolean? = null
    var policyId: Int? = null
    var policyName: String? = null
    var faceAmount: String? = null
    var policyNumber: String? = null
    var premium: String? = null
    var billingCycle: String? = null
    var dueDate: String? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the null defaults
     * above are set first and then replaced by each constructor argument here.
     */
    init {
        this.autoPayEnabled = autoPayEnabled
        this.policyId = policyId
        this.policyName = policyName
        this.faceAmount = faceAmount
        this.policyNumber = policyNumber
        this.premium = premium
        this.billingCycle = billingCycle
        this.dueDate = dueDate
    }
}
