// Stand-in for Highcharts Android's HIFoundation (com.highsoft.highcharts:highcharts, not served
// here): the base of every options object. Each object has its own wrapper id, reports its changes to
// observers (a chart view redraws on them) and turns itself into a map of the options that are set.
package com.highsoft.highcharts.core;

import java.util.HashMap;
import java.util.Observable;
import java.util.UUID;

public class HIFoundation extends Observable {
    protected final String uuid = UUID.randomUUID().toString();

    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("_wrapperID", uuid);
        return params;
    }
}
