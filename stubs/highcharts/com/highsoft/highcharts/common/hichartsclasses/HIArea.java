// Stand-in for Highcharts Android's HIArea (com.highsoft.highcharts:highcharts, not served here): a
// series drawn as an area.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.HashMap;

public class HIArea extends HISeries {

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = super.getParams();
        params.put("type", "area");
        return params;
    }
}
