// Stand-in for Highcharts Android's HIChart (com.highsoft.highcharts:highcharts, not served here):
// the chart options (the series type drawn by default).
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

import java.util.HashMap;

public class HIChart extends HIFoundation {
    private String type;

    public void setType(String type) {
        this.type = type;
        setChanged();
        notifyObservers();
    }

    public String getType() {
        return type;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = super.getParams();
        if (type != null) {
            params.put("type", type);
        }
        return params;
    }
}
