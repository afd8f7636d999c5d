// Stand-in for Highcharts Android's HITitle (com.highsoft.highcharts:highcharts, not served here):
// the chart title.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

import java.util.HashMap;

/**
 * Keeps only the text; the library's HITitle also takes alignment and style.
 */
public class HITitle extends HIFoundation {
    private String text;

    public void setText(String text) {
        this.text = text;
        setChanged();
        notifyObservers();
    }

    public String getText() {
        return text;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = super.getParams();
        if (text != null) {
            params.put("text", text);
        }
        return params;
    }
}
