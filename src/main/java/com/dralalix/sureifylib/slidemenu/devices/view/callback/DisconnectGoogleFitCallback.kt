package com.dralalix.sureifylib.slidemenu.devices.view.callback

/**
 * The flag reports whether the disconnect actually took effect.
 */
interface DisconnectGoogleFitCallback {
    /**
     * Fired when on disconnecting Google Fit
     * @param isDisconnected connected or disconnected
     */
    fun onDisconnecting(isDisconnected: Boolean)
}
