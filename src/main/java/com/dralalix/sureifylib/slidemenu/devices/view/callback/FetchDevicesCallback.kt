package com.dralalix.sureifylib.slidemenu.devices.view.callback

import com.dralalix.sureifylib.slidemenu.devices.model.Device

/**
 * Receives a mutable ArrayList rather than a read-only List.
 */
interface FetchDevicesCallback {
    /**
     * Fired when on fetching devices
     * @param devices : containing the devices list
     */
    fun onFetching(devices: ArrayList<Device>)
}
