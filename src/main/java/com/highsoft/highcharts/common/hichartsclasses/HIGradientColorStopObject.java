package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

import java.util.HashMap;

/**
 * One gradient colour stop. zero holds the offset and one holds the colour. getParams sends them
 * under the keys "0" and "1", so the stop takes the [offset, colour] shape of the colorStops
 * example below.
 */
public class HIGradientColorStopObject extends HIFoundation {
	/**
     * <p>Defines the position within the gradient of this color stop.</p>
     *
     * <pre>offset: <offset: e.g., 0, 1, 0.5, '25%', '50%', '75%', or '60%'>
     * <stop-color: e.g., '#eeeeee', '#000000'></p>
     *
     * <pre><code>
     * Creates a linear gradient with three colors stops from
     * intense blue to white (upper left to lower right)
     *
     * colorStops: [
     *     [0, '#003399'],
     *  	[0.5, '#ffffff'],
     * 	[1, '#000'] // use rgb(0, 0, 0) &amp; alpha 0 to make it transparent
     * ]
     * </code></pre>
     *
     */
	private Number zero;
	/**
     * <p>Defines the position within the gradient of this color stop.</p>
     *
     * <pre>offset: <offset: e.g., 0, 1, 0.5, '25%', '50%', '75%', or '60%'>
     * <stop-color: e.g., '#eeeeee', '#000000'></p>
     *
     * <pre><code>
     * Creates a linear gradient with three colors stops from
     * intense blue to white (upper left to lower right)
     *
     * colorStops: [
     *     [0, '#003399'],
     *  	[0.5, '#ffffff'],
     * 	[1, '#000'] // use rgb(0, 0, 0) &amp; alpha 0 to make it transparent
     * ]
     * </code></pre>
     *
     */
	private String one;

	public HIGradientColorStopObject() {
        super();
    }

    /**
     * <p>Defines the position within the gradient of this color stop.</p>
     *
     * <pre>offset: <offset: e.g., 0, 1, 0.5, '25%', '50%', '75%', or '60%'>
     * <stop-color: e.g., '#eeeeee', '#000000'></p>
     *
     * <pre><code>
     * Creates a linear gradient with three colors stops from
     * intense blue to white (upper left to lower right)
     *
     * colorStops: [
     *     [0, '#003399'],
     *  	[0.5, '#ffffff'],
     * 	[1, '#000'] // use rgb(0, 0, 0) &amp; alpha 0 to make it transparent
     * ]
     * </code></pre>
     *
     */
	public void setZero(Number zero) {
		this.zero = zero;
		setChanged();
		notifyObservers();
	}

	/**
     * <p>Defines the position within the gradient of this color stop.</p>
     *
     * <pre>offset: <offset: e.g., 0, 1, 0.5, '25%', '50%', '75%', or '60%'>
     * <stop-color: e.g., '#eeeeee', '#000000'></p>
     *
     * <pre><code>
     * Creates a linear gradient with three colors stops from
     * intense blue to white (upper left to lower right)
     *
     * colorStops: [
     *     [0, '#003399'],
     *  	[0.5, '#ffffff'],
     * 	[1, '#000'] // use rgb(0, 0, 0) &amp; alpha 0 to make it transparent
     * ]
     * </code></pre>
     *
     */
	public Number getZero() {
		return zero;
	}

	/**
     * <p>Defines the position within the gradient of this color stop.</p>
     *
     * <pre>offset: <offset: e.g., 0, 1, 0.5, '25%', '50%', '75%', or '60%'>
     * <stop-color: e.g., '#eeeeee', '#000000'></p>
     *
     * <pre><code>
     * Creates a linear gradient with three colors stops from
     * intense blue to white (upper left to lower right)
     *
     * colorStops: [
     *     [0, '#003399'],
     *  	[0.5, '#ffffff'],
     * 	[1, '#000'] // use rgb(0, 0, 0) &amp; alpha 0 to make it transparent
     * ]
     * </code></pre>
     *
     */
    public void setOne(String one) {
        this.one = one;
        setChanged();
        notifyObservers();
    }

    /**
     * <p>Defines the position within the gradient of this color stop.</p>
     *
     * <pre>offset: <offset: e.g., 0, 1, 0.5, '25%', '50%', '75%', or '60%'>
     * <stop-color: e.g., '#eeeeee', '#000000'></p>
     *
     * <pre><code>
     * Creates a linear gradient with three colors stops from
     * intense blue to white (upper left to lower right)
     *
     * colorStops: [
     *     [0, '#003399'],
     *  	[0.5, '#ffffff'],
     * 	[1, '#000'] // use rgb(0, 0, 0) &amp; alpha 0 to make it transparent
     * ]
     * </code></pre>
     *
     */
    public String getOne(){
    	return one;
    }

    /**
     * For zero = 0.5 and one = "#ffffff" the result is {"_wrapperID": uuid, "0": 0.5, "1":
     * "#ffffff"}. The wrapper ID is always included.
     */
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("_wrapperID", this.uuid);
        // The offset is typed as Number, so the percentage strings in the field documentation
        // cannot be stored here.
        if (zero != null) {
            params.put("0", zero);
        }
        // Each half is checked on its own. A stop with only one side set produces a map with just
        // that key.
        if ( one != null){
        	params.put("1", one);
        }
        return params;
    }
}
