package com.dralalix.sureifylib.fonts;

public class AppConstants {

    public static final String APP_FONT_REGULAR = "fonts/Nunito-Regular.ttf";


    public static final String APP_FONT_REGULAR_NAME = "Nunito-Regular";
    public static final String APP_FONT_BOLD_NAME = "Nunito-Bold";
    public static final String WEBAPP_FONT_LIGHT_NAME = "Nunito";

    /**
     * Reads only the static bold path, so any instance returns the same value.
     */
    public String getAppFontBold(){
        return APP_FONT_BOLD;
    }


    public static final String APP_FONT_BOLD = "fonts/Nunito-Bold.ttf";
    public static final String APP_FONT_LIGHT_NAME = "Nunito";
    public static final String WEBAPP_FONT_BOLD_NAME = "Nunito Bold";
    public static final String WEBAPP_FONT_REGULAR_NAME = "Nunito";

    /**
     * Light maps to the regular file, here and in APP_FONT_LIGHT_URL, so the light and regular
     * weights use the same font file.
     */
    public static final String APP_FONT_LIGHT = "fonts/Nunito-Regular.ttf";

    public static final String APP_FONT_REGULAR_URL = "file:///android_asset/fonts/Nunito-Regular.ttf";
    public static final String APP_FONT_BOLD_URL = "file:///android_asset/fonts/Nunito-Bold.ttf";
    public static final String APP_FONT_LIGHT_URL = "file:///android_asset/fonts/Nunito-Regular.ttf";

}
