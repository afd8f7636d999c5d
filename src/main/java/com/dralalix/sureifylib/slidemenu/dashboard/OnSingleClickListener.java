package com.dralalix.sureifylib.slidemenu.dashboard;

import android.os.SystemClock;
import android.view.View;

/**
 * A Wrapper Class for View.OnClickListener. Every {@link #onSingleClick(View)}
 * will only be registered if a 1000ms interval has elapsed between consecutive clicks
 * <p/>
 * This class is abstract. Clients should implement their own onSingleClick
 */

public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private long mLastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        // mLastClickTime starts at 0, so the first click passes. Ignored clicks also reset the
        // timer, so taps every 800 ms keep being dropped after the first one.
        long elapsedTime = currentClickTime - mLastClickTime;
        mLastClickTime = currentClickTime;

        if (elapsedTime <= MIN_CLICK_INTERVAL)
            return;

        onSingleClick(v);
    }
}
