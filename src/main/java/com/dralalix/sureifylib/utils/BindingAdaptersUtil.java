/*
 * Data binding adapters: app:showHide switches a view between VISIBLE and GONE, and android:src
 * loads an ImageView through Glide using the library's application context.
 */
package com.dralalix.sureifylib.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.config.DralalixLib;

public class BindingAdaptersUtil {
    @BindingAdapter("app:showHide")
    public static void showHide(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @BindingAdapter("android:src")
    public static void loadImage(ImageView view, String imageUrl) {
        // A string that parses as an int, such as "2131230840", is loaded as a resource id; any
        // other string goes to Glide as a path.
        if(BindingAdaptersUtil.isInteger(imageUrl)){
            int resId = Integer.parseInt(imageUrl);
            Glide.with(DralalixLib.applicationConfig.getAppContext()).load(resId).into(view);
        }else {
            Glide.with(DralalixLib.applicationConfig.getAppContext()).load(imageUrl).into(view);
        }
    }

    /**
     * Returns false for null too, since Integer.parseInt throws NumberFormatException on null.
     */
    private static boolean isInteger(String mString){
        try{
            Integer.parseInt(mString);
        }catch(NumberFormatException nFE){
            return false;
        }
        return true;
    }
}
