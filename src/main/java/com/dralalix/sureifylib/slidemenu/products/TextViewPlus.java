/*
 * A TextView that can take its typeface from a font file in the app's assets, named either by the
 * customFont XML attribute or in a call to setCustomFont. The XML constructors read the attribute
 * and load the font; a failed load keeps the default typeface.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.dralalix.sureifylib.R;

public class TextViewPlus extends AppCompatTextView {

    private static final String TAG = "TextView";

    /**
     * Views created in code keep the default typeface until setCustomFont is called.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        // The attribute array is recycled only after the font has been read and applied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = typedArray.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(context, customFont);
        typedArray.recycle();
    }

    /**
     * Returns false and keeps the current typeface when loading throws, for example for a path not
     * found in assets; returns true once the typeface is set.
     */
    public boolean setCustomFont(Context context, String asset) {
        Typeface typeface = null;

        try {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface:" + e.getMessage());
            return false;
        }

        setTypeface(typeface);
        return true;
    }

}
