/*
 * Gson model for one device entry, each field mapped to a JSON key by @SerializedName. JSON
 * display_name fills name while JSON name fills v1Name, and keys missing from a reply leave the
 * defaults false and null.
 */
package com.dralalix.sureifylib.slidemenu.devices.model

import com.google.gson.annotations.SerializedName

class Device {
    @SerializedName("connected")
    var isConnected: Boolean = false

    @SerializedName("type")
    var type: String? = null

    @SerializedName("display_name")
    var name: String? = null

    @SerializedName("tagline")
    var tagLine: String? = null

    @SerializedName("logo_url")
    var logoUrl: String? = null

    @SerializedName("disconnect_url")
    var disconnectUrl: String? = null

    @SerializedName("connect_url")
    var connectUrl: String? = null

    @SerializedName("sync_url")
    var syncUrl: String? = null

    @SerializedName("unsync_url")
    var unsyncUrl: String? = null

    @SerializedName("name")
    var v1Name: String? = null
}
