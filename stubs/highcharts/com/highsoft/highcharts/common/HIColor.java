// Stand-in for Highcharts Android's HIColor (not served here): a colour given as "RRGGBB" or
// "#RRGGBB" hex.
package com.highsoft.highcharts.common;

import android.graphics.Color;

public final class HIColor {
    private final int argb;

    private HIColor(int argb) {
        this.argb = argb;
    }

    public static HIColor initWithHexValue(String hex) {
        return new HIColor(Color.parseColor(hex.startsWith("#") ? hex : "#" + hex));
    }

    /** The colour as a "#RRGGBB" string, the form a chart takes it in. */
    public Object getData() {
        return String.format("#%06X", argb & 0xFFFFFF);
    }

    public int toArgb() {
        return argb;
    }
}
