package com.dralalix.sureifylib.slidemenu.dashboard.areahichart;

import android.content.Context;

import com.highsoft.highcharts.common.HIStop;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.core.HIChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the options of one dashboard chart (steps, floors or cycling) and puts them on its view.
 */
public class ChartsManager {

    /**
     * @param chartType  the series type, such as "area"
     * @param showTitle  whether the chart draws the title above the series
     * @param values     one value a day
     * @param categories the day names; null slots are left out
     * @param stop       the series colour
     * @param title      the series name (and the chart title when shown)
     * @param showData   false when every value is zero: the chart is drawn without its series
     */
    public HIChartView setChart(HIChartView chartView, Context context, String chartType, boolean showTitle,
                                List<Double> values, String[] categories, HIStop stop, String title,
                                boolean showData) {
        HIOptions options = new HIOptions();
        HIChart chart = new HIChart();
        chart.setType(chartType);
        options.setChart(chart);

        HITitle chartTitle = new HITitle();
        chartTitle.setText(showTitle ? title : "");
        options.setTitle(chartTitle);

        ArrayList<String> names = new ArrayList<>();
        for (String category : categories) {
            if (category != null)
                names.add(category);
        }
        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(names);
        ArrayList<HIXAxis> xAxes = new ArrayList<>();
        xAxes.add(xAxis);
        options.setXAxis(xAxes);

        ArrayList<HISeries> series = new ArrayList<>();
        if (showData) {
            HISeries serie = new HISeries();
            serie.setName(title);
            serie.setData(new ArrayList<Object>(values));
            serie.setColor(stop.getColor());
            series.add(serie);
        }
        options.setSeries(series);

        chartView.setOptions(options);
        return chartView;
    }
}
