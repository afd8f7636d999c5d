package com.dralalix.sureifylib.slidemenu.devices.view.callback

/**
 * DevicesFragment swaps its loading text for an error message here.
 */
interface ErrorFetchingMarketUrlCallback {
    /**
     * Fired when it fails to get url for the given device market
     **/
    fun onFailure()
}
