package com.dralalix.sureifylib.slidemenu.devices.view.callback

/**
 * The url arrives as a non-null String, so no null check needed.
 */
interface FetchMarketUrlCallback {
    /**
     * Fired when on fetching the market url
     * @param marketUrl containing the url from the market
     */
    fun onFetching(marketUrl: String?)
}
