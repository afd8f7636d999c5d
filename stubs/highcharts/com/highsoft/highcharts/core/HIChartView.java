// Stand-in for Highcharts Android's HIChartView (com.highsoft.highcharts:highcharts, not served here).
// The real view runs the Highcharts JavaScript library in a web view; this one draws the options
// itself, plainly: the title, then each series as a filled area in the series colour, its points
// spread evenly across the width and scaled from 0 to the largest value. It redraws when its options
// are replaced or change.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Draws every series as a translucent filled area, whatever the chart type or the series' own
 * type, and draws no axes, x-axis categories, legend or tooltips, all of which the library's chart
 * shows. A point that is not a number is drawn at 0, where the library leaves a gap for a null
 * point.
 */
public class HIChartView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Observer redraw = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            postInvalidate();
        }
    };
    private HIOptions options;

    public HIChartView(Context context) {
        this(context, null);
    }

    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setColor(Color.DKGRAY);
        text.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setOptions(HIOptions options) {
        if (this.options != null) {
            this.options.deleteObserver(redraw);
        }
        this.options = options;
        if (options != null) {
            options.addObserver(redraw);
        }
        invalidate();
    }

    public HIOptions getOptions() {
        return options;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (options == null) {
            return;
        }
        float top = 0;
        if (options.getTitle() != null && options.getTitle().getText() != null) {
            top = text.getTextSize() * 1.5f;
            canvas.drawText(options.getTitle().getText(), 0, text.getTextSize(), text);
        }
        List<HISeries> series = options.getSeries();
        if (series == null) {
            return;
        }
        double max = 0;
        for (HISeries s : series) {
            if (s.getData() != null) {
                for (Object v : s.getData()) {
                    if (v instanceof Number) max = Math.max(max, ((Number) v).doubleValue());
                }
            }
        }
        float w = getWidth(), h = getHeight() - top;
        for (HISeries s : series) {
            List<Object> data = s.getData();
            if (data == null || data.isEmpty() || h <= 0) {
                continue;
            }
            Path path = new Path();
            path.moveTo(0, getHeight());
            for (int i = 0; i < data.size(); i++) {
                double v = data.get(i) instanceof Number ? ((Number) data.get(i)).doubleValue() : 0;
                float x = data.size() == 1 ? w / 2 : w * i / (data.size() - 1);
                path.lineTo(x, (float) (getHeight() - (max > 0 ? v / max : 0) * h));
            }
            path.lineTo(data.size() == 1 ? w / 2 : w, getHeight());
            path.close();
            int color = s.getColor() != null ? s.getColor().toArgb() : Color.GRAY;
            fill.setColor((color & 0x00FFFFFF) | 0x99000000);
            canvas.drawPath(path, fill);
        }
    }
}
