/*
 * A NumberPicker whose text field is display-only, in a fixed 20sp dark grey with the app's
 * regular typeface. Every addView overload hands the new child to updateView, which restyles it
 * only when it is an EditText. The one-argument constructor also hides divider lines, first
 * through setShowDividers and then by clearing the picker's private selection-divider drawable
 * through reflection. The AttributeSet constructor only prepares the fonts.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dralalix.sureifylib.fonts.FontUtil;

import java.lang.reflect.Field;

public class DralalixNumberPicker extends NumberPicker
{
    FontUtil fontUtils;
    public DralalixNumberPicker(Context context)
    {
        super(context);
        fontUtils =new FontUtil(context);
        // 0 is SHOW_DIVIDER_NONE, so LinearLayout draws no dividers between the children.
        this.setShowDividers(0);
        Class<?> numberpicker = null;
        try {
            numberpicker = Class.forName("android.widget.NumberPicker");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Field selectionDivider = null;
        try {
            selectionDivider = numberpicker.getDeclaredField("mSelectionDivider");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Lookup failures above are only printed, so this guard skips the reflective write when
        // the field is not found on the running platform.
        if (selectionDivider != null)
        try
        {
            selectionDivider.setAccessible(true);
            // With the drawable set to null, the picker has nothing to draw as its selection
            // lines; any failure is printed and the picker still works.
            selectionDivider.set(this,null);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    public DralalixNumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        fontUtils =new FontUtil(context);
    }

    @Override
    public void addView(View child)
    {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params)
    {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Updates the view.
     *
     * @param view
     *            the view to be updated.
     */
    private void updateView(View view)
    {
        // Only the text child is restyled, and disabling it means the value cannot be typed in.
        if(view instanceof EditText)
        {
            ((EditText) view).setEnabled(false);
            ((EditText) view).setTextSize(20);
            ((EditText) view).setTextColor(Color.parseColor("#292929"));
            // Children added while the NumberPicker constructor inflates its layout arrive before
            // fontUtils is assigned, so they keep the default typeface but still get the size,
            // color and disabled state.
            if(fontUtils!=null) {
                ((EditText) view).setTypeface(fontUtils.getAppRegularFont());
            }
        }
    }

}
