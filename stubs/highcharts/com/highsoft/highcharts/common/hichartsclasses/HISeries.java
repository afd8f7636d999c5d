// Stand-in for Highcharts Android's HISeries (com.highsoft.highcharts:highcharts, not served here):
// one data series: its name, values and colour.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.core.HIFoundation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps only the name, data and colour, where the library's HISeries has many more options, such
 * as tooltip and data labels.
 */
public class HISeries extends HIFoundation {
    private String name;
    private ArrayList<Object> data;
    private HIColor color;

    public void setName(String name) {
        this.name = name;
        setChanged();
        notifyObservers();
    }

    public String getName() {
        return name;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
        setChanged();
        notifyObservers();
    }

    public ArrayList<Object> getData() {
        return data;
    }

    public void setColor(HIColor color) {
        this.color = color;
        setChanged();
        notifyObservers();
    }

    public HIColor getColor() {
        return color;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = super.getParams();
        if (name != null) {
            params.put("name", name);
        }
        if (data != null) {
            params.put("data", data);
        }
        if (color != null) {
            params.put("color", color.getData());
        }
        return params;
    }
}
