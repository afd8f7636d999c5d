/*
 * Scrolls like a normal ScrollView until setScrollingEnabled(false) is called. From then on it
 * neither intercepts nor handles touches, until scrolling is enabled again.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be turned off (while the rewards store is inactive).
 */
public class LockedScrollView extends ScrollView {

    /**
     * Starts true, so the view scrolls until it is told not to.
     */
    private boolean scrollingEnabled = true;

    public LockedScrollView(Context context) {
        super(context);
    }

    public LockedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is tested first, so when it is false the parent ScrollView never sees the
        // event. Children then keep every touch, and no drag can start.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves the touch unconsumed, so the view does not scroll.
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
