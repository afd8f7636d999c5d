package com.dralalix.sureifylib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.ContextCompat;

public class UIUtils {

    private Activity activity;

    public UIUtils(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int colorId, Context context) {
        int color = 0;
        final int sdk = android.os.Build.VERSION.SDK_INT;
        // From API 23 the theme-aware overload is used. Older versions fall back to the
        // one-argument form, which ignores the theme.
        if (sdk >= android.os.Build.VERSION_CODES.M) {
            color = context.getResources().getColor(colorId, context.getTheme());
        } else {
            color = context.getResources().getColor(colorId);
        }
        return color;
    }

    /**
     * Example: 16 dp at density 2.0 gives 32 px. The cast truncates, so 1 dp at density 1.5 gives
     * 1 px. Without an activity the dp value is returned unchanged.
     */
    public int getPxFromDP(int dp) {
        if (activity != null) {
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    activity.getResources().getDisplayMetrics()
            );
        } else {
            return dp;
        }
    }

    /**
     * Return the color associated with a specific attribute from the specified Theme
     */
    public static int themeAttributeToColor(int attributeId, Context context, int fallbackColor) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        boolean wasResolved =
                theme.resolveAttribute(attributeId, outValue, true);
        if (wasResolved) {
            return outValue.resourceId == 0
                    ? outValue.data // not a resource -> it's a color
                    : ContextCompat.getColor(context, outValue.resourceId); // try to resolve it as a resource id -> if it accidentally is one
        } else {
            // failed to resolve
            return fallbackColor;
        }
    }

    /**
     * Return the Drawable associated with a specific attribute from the specified Theme
     */
    public static Drawable getAttributeDrawable(Context context, int attributeId, Resources.Theme theme) {
        TypedValue typedvalueattr = new TypedValue();
        // The attribute is resolved against the context's theme; the theme argument only styles
        // the loaded drawable. If it does not resolve, resourceId stays 0, the lookup throws
        // NotFoundException, and null is returned.
        context.getTheme().resolveAttribute(attributeId, typedvalueattr, true);
        int attributeResourceId = typedvalueattr.resourceId;
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(attributeResourceId, theme);
        } catch (Resources.NotFoundException ignored) {
        }
        return drawable;
    }

    /**
     * Send accessibility updates to views that are announcing incorrectly
     * @param view      the view sending the update
     * @param eventType the integer type for the event
     * @param message   the string message for the event
     */
    @SuppressLint("NewApi")
    public static void sendCustomAccessibilityEvent(View view, int eventType,
                                                    String message) {
        // The event is sent immediately if accessibility is enabled, then sent again from a
        // background thread about 500 ms later. Both sends happen on every call.
        final AccessibilityManager accessibilityManager = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
            view.onInitializeAccessibilityEvent(event);
            event.getText().add(message);
            accessibilityManager.sendAccessibilityEvent(event);
        }


        new Thread() {
            public void run() {
                try {
                    // If the thread is interrupted, the wait ends early and the second event is
                    // still sent.
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                }

                if (accessibilityManager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
                    view.onInitializeAccessibilityEvent(event);
                    event.getText().add(message);
                    accessibilityManager.sendAccessibilityEvent(event);
                }
            }
        }.start();
    }
}
