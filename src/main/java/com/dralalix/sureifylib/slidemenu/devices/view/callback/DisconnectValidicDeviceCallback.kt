package com.dralalix.sureifylib.slidemenu.devices.view.callback

/**
 * DevicesFragment responds by calling validicCall on its view model again.
 */
interface DisconnectValidicDeviceCallback {
    /**
     * Fired when on disconnecting Validic devices
     **/
    fun onDisconnecting()
}
