package com.dralalix.sureifylib.slidemenu.devices.view.callback

/**
 * The flag carries the new state; true means now connected.
 */
interface UpdateGoogleFitConnectionCallback {
    /**
     * Fired when the Google Fit connection is updated
     * @param isConnected connected or disconnected
     */
    fun onConnecting(isConnected: Boolean)
}
