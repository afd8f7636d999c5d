/*
 * Resolves the app's typefaces and font strings from the shared application configuration. The
 * Typeface getters load font resources through ResourcesCompat with the application-wide context.
 * The path, name and URL getters each return one field of the config's font settings. The getters
 * share no state besides that global config.
 */
package com.dralalix.sureifylib.fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.config.DralalixLib;

/**
 * Every getter reads DralalixLib.applicationConfig, so that must be set before any call. Values
 * come from the config, not from AppConstants.
 */
public class FontUtil {

    /**
     * Stored at construction, but every getter below takes its context from
     * DralalixAppApplication.getAppContext() instead.
     */
    Context context;

    public FontUtil(Context context){
        this.context = context;
    }

    public boolean downloadFont(String fontName){
        return false;
    }

    public boolean installFontFromRemoteLocation(String location){
        return false;
    }

    public boolean isFontInstalled(String fontName){
        return false;
    }

    public Typeface getAppBoldFont() {
        // The config value is passed as a font resource ID; ResourcesCompat.getFont throws
        // Resources.NotFoundException if no font resource has that ID.
        return ResourcesCompat.getFont(DralalixAppApplication.getAppContext(), DralalixLib.applicationConfig.getFontBold());
    }

    public Typeface getAppRegularFont() {
        return ResourcesCompat.getFont(DralalixAppApplication.getAppContext(), DralalixLib.applicationConfig.getFontRegular());
    }

    public Typeface getAppLightFont() {
        // Light reuses the regular font resource, so it returns the same typeface as
        // getAppRegularFont.
        return ResourcesCompat.getFont(DralalixAppApplication.getAppContext(), DralalixLib.applicationConfig.getFontRegular());
    }


    /**
     * A null font config makes every path, name and URL getter throw NullPointerException, because
     * each calls a getter on it without checking.
     */
    public String getRegularFontPath(){
        // Paths are strings from the font config, unlike the integer resource IDs used by the
        // Typeface getters above.
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_REGULAR();
    }
    public String getBoldFontPath(){
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_BOLD();
    }
    public String getLightFontPath(){
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_LIGHT();
    }

    public String getRegularFontName(){
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_REGULAR_NAME();
    }
    public String getBoldFontName(){
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_BOLD_NAME();
    }
    public String getLightFontName(){
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_LIGHT_NAME();
    }

    public String getRegularFontUrl(){
        // URL forms of the fonts, each read straight from the font config with no fallback.
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_REGULAR_URL();
    }
    public String getBoldFontUrl(){
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_BOLD_URL();
    }
    public String getLightFontUrl(){
        return DralalixLib.applicationConfig.getFontConfig().getAPP_FONT_LIGHT_URL();
    }

}
