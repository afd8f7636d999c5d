/*
 * Serves the library's palette through static getters. Each getter returns the color last stored
 * by its setter or, while that stored value is 0, reads the matching R.color entry through the
 * application context. The overrides are static fields, so one setter call changes the color that
 * every caller in the process sees until it is set again. Setters only store the int, and getters
 * never write a looked-up fallback back into the field, so the resource is read again on each call
 * while a color is unset.
 */
package com.dralalix.sureifylib.config;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;

public class ColorConfig {

    //Color overrides; 0 means the color resource is used instead
    private static int colorPrimary, colorPrimaryLight, colorPrimaryDark;
    /**
     * colorPrimary* and primary* are separate fields backed by separate resources, so
     * setColorPrimary leaves getPrimary unchanged, and the reverse.
     */
    private static int primary, primaryLight, primaryDark;
    private static int success, successLight, successDark;
    private static int warning, warningLight, warningDark;
    private static int danger, dangerLight, dangerDark;
    private static int greyLightLight, greyLightMedium, greyLightDark;
    private static int greyMedium, greyMediumLight, greyMediumDark;
    private static int greyDarkMedium, greyDarkDark;
    private static int purple, purpleLight, purpleDark;
    private static int teal, tealLight, tealDark;
    private static int yellow, yellowLight, yellowDark;

    /**
     * For example, after setColorPrimary(0xFF2196F3) this returns 0xFF2196F3. Before any call it
     * returns R.color.colorPrimary. That fallback needs DralalixAppApplication.getAppContext() to
     * return a context.
     */
    public static int getColorPrimary() {
        return colorPrimary != 0 ? colorPrimary : DralalixAppApplication.getAppContext().getResources().getColor(R.color.colorPrimary);
    }

    public static void setColorPrimary(int colorPrimary) {
        ColorConfig.colorPrimary = colorPrimary;
    }

    /**
     * Light and dark variants are not derived from the base color: setColorPrimary(0xFF2196F3)
     * leaves getColorPrimaryLight on its resource until setColorPrimaryLight is called.
     */
    public static int getColorPrimaryLight() {
        return colorPrimaryLight != 0 ? colorPrimaryLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.colorPrimaryLight);
    }

    public static void setColorPrimaryLight(int colorPrimaryLight) {
        ColorConfig.colorPrimaryLight = colorPrimaryLight;
    }

    public static int getColorPrimaryDark() {
        return colorPrimaryDark != 0 ? colorPrimaryDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.colorPrimaryDark);
    }

    public static void setColorPrimaryDark(int colorPrimaryDark) {
        ColorConfig.colorPrimaryDark = colorPrimaryDark;
    }

    public static int getPrimary() {
        return primary != 0 ? primary : DralalixAppApplication.getAppContext().getResources().getColor(R.color.primary);
    }

    /**
     * Storing 0 clears the override: after setPrimary(0xFF112233) and then setPrimary(0),
     * getPrimary returns R.color.primary's value again, so fully transparent black cannot be set
     * this way.
     */
    public static void setPrimary(int primary) {
        ColorConfig.primary = primary;
    }

    public static int getPrimaryLight() {
        return primaryLight != 0 ? primaryLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.primaryLight);
    }

    public static void setPrimaryLight(int primaryLight) {
        ColorConfig.primaryLight = primaryLight;
    }

    /**
     * The fallback passes the resource ID to Resources.getColor and gets back a packed ARGB int,
     * the same form the setters expect.
     */
    public static int getPrimaryDark() {
        return primaryDark != 0 ? primaryDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.primaryDark);
    }

    public static void setPrimaryDark(int primaryDark) {
        ColorConfig.primaryDark = primaryDark;
    }

    /**
     * Any nonzero int counts as set, negatives included: 0xFF4CAF50 is negative as a Java int
     * because its alpha byte sets the sign bit, and it is stored and returned unchanged.
     */
    public static int getSuccess() {
        return success != 0 ? success : DralalixAppApplication.getAppContext().getResources().getColor(R.color.success);
    }

    /**
     * No check is made that the argument is a color rather than a resource ID;
     * setSuccess(R.color.success) stores the ID number itself, and getSuccess then returns that
     * number as the color.
     */
    public static void setSuccess(int success) {
        ColorConfig.success = success;
    }

    public static int getSuccessLight() {
        return successLight != 0 ? successLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.successLight);
    }

    public static void setSuccessLight(int successLight) {
        ColorConfig.successLight = successLight;
    }

    public static int getSuccessDark() {
        return successDark != 0 ? successDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.successDark);
    }

    public static void setSuccessDark(int successDark) {
        ColorConfig.successDark = successDark;
    }

    public static int getWarning() {
        return warning != 0 ? warning : DralalixAppApplication.getAppContext().getResources().getColor(R.color.warning);
    }

    /**
     * Because setters take colors, not IDs, a caller holding a resource ID must first resolve it,
     * for example with getResources().getColor(id), before calling setWarning.
     */
    public static void setWarning(int warning) {
        ColorConfig.warning = warning;
    }

    public static int getWarningLight() {
        return warningLight != 0 ? warningLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.warningLight);
    }

    public static void setWarningLight(int warningLight) {
        ColorConfig.warningLight = warningLight;
    }

    public static int getWarningDark() {
        return warningDark != 0 ? warningDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.warningDark);
    }

    public static void setWarningDark(int warningDark) {
        ColorConfig.warningDark = warningDark;
    }

    /**
     * getDanger, getDangerLight and getDangerDark each check only their own field, so overriding
     * one shade and not the others mixes a custom shade with resource shades.
     */
    public static int getDanger() {
        return danger != 0 ? danger : DralalixAppApplication.getAppContext().getResources().getColor(R.color.danger);
    }

    public static void setDanger(int danger) {
        ColorConfig.danger = danger;
    }

    public static int getDangerLight() {
        return dangerLight != 0 ? dangerLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.dangerLight);
    }

    public static void setDangerLight(int dangerLight) {
        ColorConfig.dangerLight = dangerLight;
    }

    public static int getDangerDark() {
        return dangerDark != 0 ? dangerDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.dangerDark);
    }

    public static void setDangerDark(int dangerDark) {
        ColorConfig.dangerDark = dangerDark;
    }

    /**
     * Each grey name pairs a range with a shade; greyLightLight, greyLightMedium and greyLightDark
     * are three independent overrides, each with its own resource.
     */
    public static int getGreyLightLight() {
        return greyLightLight != 0 ? greyLightLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.greyLightLight);
    }

    public static void setGreyLightLight(int greyLightLight) {
        ColorConfig.greyLightLight = greyLightLight;
    }

    public static int getGreyLightMedium() {
        return greyLightMedium != 0 ? greyLightMedium : DralalixAppApplication.getAppContext().getResources().getColor(R.color.greyLightMedium);
    }

    public static void setGreyLightMedium(int greyLightMedium) {
        ColorConfig.greyLightMedium = greyLightMedium;
    }

    public static int getGreyLightDark() {
        return greyLightDark != 0 ? greyLightDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.greyLightDark);
    }

    public static void setGreyLightDark(int greyLightDark) {
        ColorConfig.greyLightDark = greyLightDark;
    }

    public static int getGreyMedium() {
        return greyMedium != 0 ? greyMedium : DralalixAppApplication.getAppContext().getResources().getColor(R.color.greyMedium);
    }

    public static void setGreyMedium(int greyMedium) {
        ColorConfig.greyMedium = greyMedium;
    }

    public static int getGreyMediumLight() {
        return greyMediumLight != 0 ? greyMediumLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.greyMediumLight);
    }

    public static void setGreyMediumLight(int greyMediumLight) {
        ColorConfig.greyMediumLight = greyMediumLight;
    }

    public static int getGreyMediumDark() {
        return greyMediumDark != 0 ? greyMediumDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.greyMediumDark);
    }

    public static void setGreyMediumDark(int greyMediumDark) {
        ColorConfig.greyMediumDark = greyMediumDark;
    }

    /**
     * The dark grey family has only Medium and Dark entries; there is no plain greyDark field or
     * getter.
     */
    public static int getGreyDarkMedium() {
        return greyDarkMedium != 0 ? greyDarkMedium : DralalixAppApplication.getAppContext().getResources().getColor(R.color.greyDarkMedium);
    }

    public static void setGreyDarkMedium(int greyDarkMedium) {
        ColorConfig.greyDarkMedium = greyDarkMedium;
    }

    public static int getGreyDarkDark() {
        return greyDarkDark != 0 ? greyDarkDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.greyDarkDark);
    }

    public static void setGreyDarkDark(int greyDarkDark) {
        ColorConfig.greyDarkDark = greyDarkDark;
    }

    /**
     * The ternary is evaluated on every call, so an unset color reflects whatever the context's
     * resources return at that moment, while a set one stays fixed.
     */
    public static int getPurple() {
        return purple != 0 ? purple : DralalixAppApplication.getAppContext().getResources().getColor(R.color.purple);
    }

    public static void setPurple(int purple) {
        ColorConfig.purple = purple;
    }

    public static int getPurpleLight() {
        return purpleLight != 0 ? purpleLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.purpleLight);
    }

    public static void setPurpleLight(int purpleLight) {
        ColorConfig.purpleLight = purpleLight;
    }

    public static int getPurpleDark() {
        return purpleDark != 0 ? purpleDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.purpleDark);
    }

    public static void setPurpleDark(int purpleDark) {
        ColorConfig.purpleDark = purpleDark;
    }

    /**
     * Setters need no context; only the getters' fallback path calls DralalixAppApplication, so
     * overrides can be stored before the application context is available.
     */
    public static int getTeal() {
        return teal != 0 ? teal : DralalixAppApplication.getAppContext().getResources().getColor(R.color.teal);
    }

    public static void setTeal(int teal) {
        ColorConfig.teal = teal;
    }

    public static int getTealLight() {
        return tealLight != 0 ? tealLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.tealLight);
    }

    public static void setTealLight(int tealLight) {
        ColorConfig.tealLight = tealLight;
    }

    public static int getTealDark() {
        return tealDark != 0 ? tealDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.tealDark);
    }

    public static void setTealDark(int tealDark) {
        ColorConfig.tealDark = tealDark;
    }

    public static int getYellow() {
        return yellow != 0 ? yellow : DralalixAppApplication.getAppContext().getResources().getColor(R.color.yellow);
    }

    public static void setYellow(int yellow) {
        ColorConfig.yellow = yellow;
    }

    public static int getYellowLight() {
        return yellowLight != 0 ? yellowLight : DralalixAppApplication.getAppContext().getResources().getColor(R.color.yellowLight);
    }

    public static void setYellowLight(int yellowLight) {
        ColorConfig.yellowLight = yellowLight;
    }

    public static int getYellowDark() {
        return yellowDark != 0 ? yellowDark : DralalixAppApplication.getAppContext().getResources().getColor(R.color.yellowDark);
    }

    /**
     * Nothing in this class resets an override except storing 0, so a value set here lasts until
     * the class is unloaded or the process ends.
     */
    public static void setYellowDark(int yellowDark) {
        ColorConfig.yellowDark = yellowDark;
    }
}
