// Stand-in for Highcharts Android's HIStop (not served here): one stop of a colour gradient, a
// position from 0 to 1 and the colour there.
package com.highsoft.highcharts.common;

public final class HIStop {
    private final float position;
    private final HIColor color;

    public HIStop(float position, HIColor color) {
        this.position = position;
        this.color = color;
    }

    public float getPosition() {
        return position;
    }

    public HIColor getColor() {
        return color;
    }
}
