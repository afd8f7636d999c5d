/*
 * Holds twelve font settings as plain strings, a bold, regular and light variant in each of four
 * groups, with a getter and setter per field and no other logic.
 */
package com.dralalix.sureifylib.config;

public class FontConfig {

    /**
     * Each field starts as the empty string, so a getter called before its setter returns ""
     * rather than null. The fields are package-private, so classes in this package can read or
     * overwrite them without the accessors.
     */
    String APP_FONT_BOLD = "";
    String APP_FONT_REGULAR = "";
    String APP_FONT_LIGHT = "";
    String APP_FONT_BOLD_NAME = "";
    String APP_FONT_REGULAR_NAME = "";
    String APP_FONT_LIGHT_NAME = "";
    String WEBAPP_FONT_BOLD_NAME = "";
    String WEBAPP_FONT_REGULAR_NAME = "";
    String WEBAPP_FONT_LIGHT_NAME = "";
    String APP_FONT_BOLD_URL = "";
    String APP_FONT_REGULAR_URL = "";
    String APP_FONT_LIGHT_URL = "";

    /**
     * Getters return the stored value as is; nothing falls back to a default when a setter stored
     * null or an empty value.
     */
    public String getAPP_FONT_BOLD() {
        return APP_FONT_BOLD;
    }

    /**
     * Setters assign without checks, so null, empty or repeated values each replace the previous
     * one.
     */
    public void setAPP_FONT_BOLD(String APP_FONT_BOLD) {
        this.APP_FONT_BOLD = APP_FONT_BOLD;
    }

    public String getAPP_FONT_REGULAR() {
        return APP_FONT_REGULAR;
    }

    public void setAPP_FONT_REGULAR(String APP_FONT_REGULAR) {
        this.APP_FONT_REGULAR = APP_FONT_REGULAR;
    }

    public String getAPP_FONT_LIGHT() {
        return APP_FONT_LIGHT;
    }

    public void setAPP_FONT_LIGHT(String APP_FONT_LIGHT) {
        this.APP_FONT_LIGHT = APP_FONT_LIGHT;
    }

    public String getAPP_FONT_BOLD_NAME() {
        return APP_FONT_BOLD_NAME;
    }

    public void setAPP_FONT_BOLD_NAME(String APP_FONT_BOLD_NAME) {
        this.APP_FONT_BOLD_NAME = APP_FONT_BOLD_NAME;
    }

    public String getAPP_FONT_REGULAR_NAME() {
        return APP_FONT_REGULAR_NAME;
    }

    public void setAPP_FONT_REGULAR_NAME(String APP_FONT_REGULAR_NAME) {
        this.APP_FONT_REGULAR_NAME = APP_FONT_REGULAR_NAME;
    }

    public String getAPP_FONT_LIGHT_NAME() {
        return APP_FONT_LIGHT_NAME;
    }

    public void setAPP_FONT_LIGHT_NAME(String APP_FONT_LIGHT_NAME) {
        this.APP_FONT_LIGHT_NAME = APP_FONT_LIGHT_NAME;
    }

    /**
     * The WEBAPP group has only name fields, with no value or URL fields like the APP group.
     */
    public String getWEBAPP_FONT_BOLD_NAME() {
        return WEBAPP_FONT_BOLD_NAME;
    }

    public void setWEBAPP_FONT_BOLD_NAME(String WEBAPP_FONT_BOLD_NAME) {
        this.WEBAPP_FONT_BOLD_NAME = WEBAPP_FONT_BOLD_NAME;
    }

    public String getWEBAPP_FONT_REGULAR_NAME() {
        return WEBAPP_FONT_REGULAR_NAME;
    }

    public void setWEBAPP_FONT_REGULAR_NAME(String WEBAPP_FONT_REGULAR_NAME) {
        this.WEBAPP_FONT_REGULAR_NAME = WEBAPP_FONT_REGULAR_NAME;
    }

    public String getWEBAPP_FONT_LIGHT_NAME() {
        return WEBAPP_FONT_LIGHT_NAME;
    }

    public void setWEBAPP_FONT_LIGHT_NAME(String WEBAPP_FONT_LIGHT_NAME) {
        this.WEBAPP_FONT_LIGHT_NAME = WEBAPP_FONT_LIGHT_NAME;
    }

    public String getAPP_FONT_BOLD_URL() {
        return APP_FONT_BOLD_URL;
    }

    public void setAPP_FONT_BOLD_URL(String APP_FONT_BOLD_URL) {
        this.APP_FONT_BOLD_URL = APP_FONT_BOLD_URL;
    }

    public String getAPP_FONT_REGULAR_URL() {
        return APP_FONT_REGULAR_URL;
    }

    public void setAPP_FONT_REGULAR_URL(String APP_FONT_REGULAR_URL) {
        this.APP_FONT_REGULAR_URL = APP_FONT_REGULAR_URL;
    }

    public String getAPP_FONT_LIGHT_URL() {
        return APP_FONT_LIGHT_URL;
    }

    public void setAPP_FONT_LIGHT_URL(String APP_FONT_LIGHT_URL) {
        this.APP_FONT_LIGHT_URL = APP_FONT_LIGHT_URL;
    }
}
