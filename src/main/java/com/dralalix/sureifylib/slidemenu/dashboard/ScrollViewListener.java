package com.dralalix.sureifylib.slidemenu.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports scroll changes and restores the scroll position from a
 * stored weight goal on the first layout.
 */
public class ScrollViewListener extends HorizontalScrollView {

    private OnScrollViewListener mOnScrollViewListener;
    private boolean mPositionRestored;

    public ScrollViewListener(Context context) {
        super(context);

    }

    public ScrollViewListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollViewListener {
        void onScrollChanged(ScrollViewListener v, int l, int t, int oldl, int oldt);

    }

    public void setOnScrollViewListener(OnScrollViewListener l) {
        this.mOnScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A listener must be set before the first scroll, since it is called without a null check.
        mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Restores the position only on the first layout, so later layouts keep the user's
        // scroll. weightGoal is stored as text; decimals are truncated. Example: with weightGoal
        // 150 and xValue 1200, the offset is 55 * 150 = 8250.
        super.onLayout(changed, l, t, r, b);
        if (mPositionRestored) {
            return;
        }
        mPositionRestored = true;
        SharedPreferences spweightGoalDets = getContext().getSharedPreferences("weightGoal_details", Context.MODE_PRIVATE);
        String weightGoal = spweightGoalDets.getString("weightGoal", "0");
        int xValue = spweightGoalDets.getInt("xValue", 0);
        spweightGoalDets.getInt("yValue", 0);

        // 36, 55 and 222/3 = 74 equal the tick pitch that SetWeightGoal builds at widths 720, 1080
        // and 1440.
        if (xValue < 1080) {
            this.scrollTo(36 * (int) Double.parseDouble(weightGoal), 0);
        } else if (xValue >= 1080 && xValue < 1440) {
            this.scrollTo(55 * (int) Double.parseDouble(weightGoal), 0);
        } else if (xValue >= 1440) {
            this.scrollTo(222 * (int) Double.parseDouble(weightGoal) / 3, 0);
        } else {
            this.scrollTo(13556, 0);
        }
    }


}
