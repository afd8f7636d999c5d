// Stand-in for Highcharts Android's HIXAxis (com.highsoft.highcharts:highcharts, not served here):
// the x axis (the category names of the points).
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

import java.util.ArrayList;
import java.util.HashMap;

public class HIXAxis extends HIFoundation {
    private ArrayList<String> categories;

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
        setChanged();
        notifyObservers();
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = super.getParams();
        if (categories != null) {
            params.put("categories", categories);
        }
        return params;
    }
}
