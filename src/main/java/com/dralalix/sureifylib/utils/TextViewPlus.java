/*
 * A text view that loads a typeface from the app's assets, using the path given in the customFont
 * XML attribute. Constructors that take attributes apply the font. The context-only constructor
 * keeps the default typeface. setCustomFont(ctx, asset) can also be called directly.
 */
package com.dralalix.sureifylib.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.dralalix.sureifylib.R;

public class TextViewPlus extends AppCompatTextView {

    private static final String TAG = "TextView";

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }


    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = a.getString(R.styleable.TextViewPlus_customFont);
        // The boolean result is ignored here, so a missing or unloadable font just leaves the
        // default typeface.
        setCustomFont(context, customFont);
        // The TypedArray is recycled only after the string has been read from it.
        a.recycle();
    }

    /**
     * Returns false and keeps the current typeface if the asset cannot be loaded; otherwise it
     * applies the font and returns true.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

}
