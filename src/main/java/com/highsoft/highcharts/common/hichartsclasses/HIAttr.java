package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

import java.util.HashMap;

/**
 * Holds the zIndex option for a series. getParams turns it into a map keyed by option name, and a
 * field left null is left out of that map.
 */
public class HIAttr extends HIFoundation {

    /**
     * The <code>zIndex</code> of the series in relation to other series, depending on the
     * z-index of the markerGroup, the dataLabelsGroup and the series container group itself.
     */
    private Number zIndex;

	public HIAttr(){
		super();
	}
	
    /**
     * The <code>zIndex</code> of the series in relation to other series, depending on the
     * z-index of the markerGroup, the dataLabelsGroup and the series container group itself.
     */
    public void setZIndex(Number zIndex) {
        this.zIndex = zIndex;
        // Every call marks the object changed and notifies its observers, even for null or an
        // unchanged value.
        setChanged();
        notifyObservers();
    }

    /**
     * The <code>zIndex</code> of the series in relation to other series, depending on the
     * z-index of the markerGroup, the dataLabelsGroup and the series container group itself.
     */
    public Number getZIndex() {
        return zIndex;
    }

    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("_wrapperID", this.uuid);
        // A null zIndex is left out of the map rather than sent as null, so that option stays
        // unset.
        if (zIndex != null) {
            params.put("zIndex", zIndex);
        }
        return params;
    }
}
