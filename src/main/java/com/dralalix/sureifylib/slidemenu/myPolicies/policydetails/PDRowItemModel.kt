/*
 * Describes one policy-details row: optional texts and link, a type string, and mutable flags for
 * a divider line (on by default) and an arrow (off by default).
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.policydetails

data class PDRowItemModel(
    val heading: String? = null,
    val key: String? = null,
    val title: String? = null,
    val value: String? = null,
    val link: String? = null,
    val type: String = "",
    var hasLine: Boolean = true,
    var hasArrow: Boolean = false
)
