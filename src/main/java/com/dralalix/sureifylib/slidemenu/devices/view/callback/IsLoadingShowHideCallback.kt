package com.dralalix.sureifylib.slidemenu.devices.view.callback

/**
 * DevicesFragment maps both calls straight onto the binding's isLoading flag.
 */
interface IsLoadingShowHideCallback {
    /**
     * Fired on showing loading view
     */
    fun onShow()
    
    /**
     * Fired on hiding loading view
     */
    fun onHide()
}
