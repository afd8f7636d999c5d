/*
 * Builds a rounded rectangle filled with a three-color gradient running bottom to top, color1 at
 * the bottom, with a stroke borderSize pixels wide in borderColor.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.viewModal;

import android.graphics.drawable.GradientDrawable;

public class GraientDrawableCustom extends GradientDrawable {
    public GraientDrawableCustom(int color1, int color2, int color3, int borderSize, int borderColor, float radius) {
        super(Orientation.BOTTOM_TOP, new int[]{color1, color2, color3});
        setStroke(borderSize, borderColor);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);

    }
}
