// Stand-in for Highcharts Android's HIOptions (com.highsoft.highcharts:highcharts, not served
// here): the whole set of chart options a chart view draws.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps only the chart, title, x axis and series options, where the library's HIOptions has many
 * more, such as the y axis, legend, tooltip and plot options.
 */
public class HIOptions extends HIFoundation {
    private HIChart chart;
    private HITitle title;
    private ArrayList<HIXAxis> xAxis;
    private ArrayList<HISeries> series;

    public void setChart(HIChart chart) {
        this.chart = chart;
        setChanged();
        notifyObservers();
    }

    public HIChart getChart() {
        return chart;
    }

    public void setTitle(HITitle title) {
        this.title = title;
        setChanged();
        notifyObservers();
    }

    public HITitle getTitle() {
        return title;
    }

    public void setXAxis(ArrayList<HIXAxis> xAxis) {
        this.xAxis = xAxis;
        setChanged();
        notifyObservers();
    }

    public ArrayList<HIXAxis> getXAxis() {
        return xAxis;
    }

    public void setSeries(ArrayList<HISeries> series) {
        this.series = series;
        setChanged();
        notifyObservers();
    }

    public ArrayList<HISeries> getSeries() {
        return series;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = super.getParams();
        if (chart != null) {
            params.put("chart", chart.getParams());
        }
        if (title != null) {
            params.put("title", title.getParams());
        }
        if (xAxis != null) {
            params.put("xAxis", paramsOf(xAxis));
        }
        if (series != null) {
            params.put("series", paramsOf(series));
        }
        return params;
    }

    private static ArrayList<Object> paramsOf(ArrayList<? extends HIFoundation> items) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (HIFoundation item : items) {
            list.add(item.getParams());
        }
        return list;
    }
}
