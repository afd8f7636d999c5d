/*
 * A SwipeRefreshLayout that leaves sideways drags to its child views: it stops intercepting once
 * the horizontal movement passes the touch slop. The X position from the last ACTION_DOWN is the
 * reference point for every later move.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch slop, scaled for the display, is read once when the view is constructed.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Horizontal drags beyond the touch slop are not intercepted, so child views can scroll sideways.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                // Holds the horizontal distance from the down position. For example, with a slop
                // of 8, a 10px sideways move returns false.
                float yDiff = eventX - mPrevX;

                if (Math.abs(yDiff) > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }
}
