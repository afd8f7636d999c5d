/*
 * Declares no methods, only three implicitly public static final font asset paths; the light path
 * reuses the regular file.
 */
package com.dralalix.sureifylib.fonts;

public interface FontUtils {

    //Reg, Bold, Light
    public static String mTypeFaceRegular = "fonts/Nunito-Regular.ttf";
    public static String mTypeFaceBold = "fonts/Nunito-Bold.ttf";
    public static String mTypeFaceLight = "fonts/Nunito-Regular.ttf";
}
