/*
 * Holds the app's runtime settings as mutable instance fields with plain getters and setters:
 * version, names, server and web URLs, support contacts, theme, font and logo resource IDs, a
 * settings JSON object and a Context. It also declares public string constants that hold key
 * names. Each String starts as "", the JSONObject and FontConfig start as fresh objects, and ints
 * without an initializer start at 0, so every getter returns something before setup. Nothing is
 * validated, copied or saved, so a value lasts only as long as the instance and is read back
 * exactly as stored.
 */
package com.dralalix.sureifylib.config;

import android.content.Context;

import com.dralalix.sureifylib.R;

import org.json.JSONObject;

public class ApplicationConfig {
    /**
     * A getter called before its setter returns "" rather than null, so code that concatenates
     * these into URLs gets an empty piece instead of the text "null".
     */
    String APP_VERSION = "";
    /**
     * Stays 0 until setAPP_VERSION_CODE is called; nothing ties it to APP_VERSION, so the two can
     * disagree if only one is set.
     */
    int APP_VERSION_CODE = 0;
    String APP_NAME = "";
    String APP_LINK = "";
    String APP_URL = "";
    String APP_BASE_URL = "";
    String CHRONOS_BASE_URL = "";
    String LAPETUS_PROFILE_PIC_UPLOAD_URL = "";
    String AGE_AUTH_URL = "";
    String IMAGE_LAPETUS_URL = "";
    String APPLY_BUY_URL = "";
    String APP_WEB_URL = "";
    String CLIENT_WEB_DOMAIN = "";
    String CARRIER_ID = "";
    String CLIENT_NAME = "";
    String CLIENT_GROUP_NAME = "";
    String SUPPORT_EMAIL = "";
    String SUPPORT_PHONE = "";
    String SUPPORT_PHONE_TEXT = "";
    String HTTP_CLIENT_NAME = "";
    String FACEBOOK_APP_ID = "";
    String DOCUMENT_SIGN_URL = "";
    /**
     * getAPP_SETTINGS_CONFIG_JSON returns this very object, so a put() by one caller is seen by
     * every later caller of the getter on this instance.
     */
    JSONObject APP_SETTINGS_CONFIG_JSON = new JSONObject();
    /**
     * One FontConfig per instance, handed out by reference from getFontConfig; setFontConfig(null)
     * makes that getter return null.
     */
    FontConfig fontConfig = new FontConfig();
    /**
     * Only stored and returned; no method here reads it to decide anything.
     */
    boolean isTwitterInitialised = false;
    /**
     * Null until setAppContext runs, so getAppContext can return null; the stored reference keeps
     * that Context reachable for as long as this object is.
     */
    Context appContext = null;
    /**
     * appTheme, appLogo, notification_logo and color have no initializer, so each reads 0 until
     * its setter is called.
     */
    int appTheme;
    /**
     * Defaults are the library's own font resources; setFontRegular and setFontBold accept any int
     * without checking that it names a font.
     */
    int fontRegular = R.font.proxima_regular;
    int fontBold = R.font.proxima_bold;
    int appLogo, notification_logo;
    int color;

    /**
     * These constants are key names only; no method of this class reads or writes them, and the
     * instance fields above are not stored under them.
     */
    public static final String AUTH_ID_KEY = "auth_id_key";
    public static final String AUTH_PASSWORD_KEY = "auth_password_key";
    public static final String PAYMENT_API_URL_KEY = "payment_api_url_key";
    public static final String PAYMENT_ADMIN_KEY = "payment_admin_key";
    public static final String PAYMENT_PASSWORD_KEY = "payment_password_key";
    public static final String ORGANIZATION_ID_KEY = "organization_id_key";
    public static final String ORGANIZATION_ACCESS_TOKEN_KEY = "organization_access_token_key";

    //Config info
    public static final String SAVE_CONFIG_INFO = "save_config_info";
    public static final String ENABLE_SSL_PINNING = "enable_ssl_pinning";
    public static final String CERT_PP_KEY = "cert_pp_key";
    public static final String CERT_ROOT_PP_KEY = "cert_root_pp_key";
    public static final String CERT_ADDITIONAL_PP_KEY = "cert_additional_pp_key";

    //Lapetus Info
    public static final String LAPETUS_APP_ID_KEY = "lapetus_app_id_key";
    public static final String LAPETUS_API_KEY_KEY = "lapetus_api_key_key";
    public static final String LAPETUS_ORG_ID_KEY = "lapetus_org_id_key";

    //Social Info
    public static final String LINKEDIN_API_KEY = "linkedin_api_key";
    public static final String LINKEDIN_SECRET_KEY = "linkedin_secret_key";
    public static final String LINKEDIN_REDIRECT_KEY = "linkedin_state_key";
    public static final String LINKEDIN_STATE_KEY = "linkedin_state_key";
    public static final String TWITTER_KEY_KEY = "twitter_key_key";
    public static final String TWITTER_SECRET_KEY = "twitter_secret_key";
    public static final String GOOGLE_FIT_CODE_KEY = "google_fit_code_key";

    //Health Video Info
    public static final String HEALTH_VIDEO_GRANT_TYPE_KEY = "health_video_grant_type_key";
    public static final String HEALTH_VIDEO_CLIENT_ID_KEY = "health_video_client_id_key";
    public static final String HEALTH_VIDEO_SECRET_KEY = "health_video_secret_key";



    public String getCHRONOS_BASE_URL() {
        return CHRONOS_BASE_URL;
    }

    /**
     * Each setter assigns its argument as given: setCHRONOS_BASE_URL(null) makes
     * getCHRONOS_BASE_URL return null, replacing the "" default.
     */
    public void setCHRONOS_BASE_URL(String CHRONOS_BASE_URL) {
        this.CHRONOS_BASE_URL = CHRONOS_BASE_URL;
    }

    public String getLAPETUS_PROFILE_PIC_UPLOAD_URL() {
        return LAPETUS_PROFILE_PIC_UPLOAD_URL;
    }

    public void setLAPETUS_PROFILE_PIC_UPLOAD_URL(String LAPETUS_PROFILE_PIC_UPLOAD_URL) {
        this.LAPETUS_PROFILE_PIC_UPLOAD_URL = LAPETUS_PROFILE_PIC_UPLOAD_URL;
    }

    public String getAGE_AUTH_URL() {
        return AGE_AUTH_URL;
    }

    public void setAGE_AUTH_URL(String AGE_AUTH_URL) {
        this.AGE_AUTH_URL = AGE_AUTH_URL;
    }

    public String getIMAGE_LAPETUS_URL() {
        return IMAGE_LAPETUS_URL;
    }

    public void setIMAGE_LAPETUS_URL(String IMAGE_LAPETUS_URL) {
        this.IMAGE_LAPETUS_URL = IMAGE_LAPETUS_URL;
    }


    public int getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(int appLogo) {
        this.appLogo = appLogo;
    }


    public int getNotification_logo() {
        return notification_logo;
    }

    public void setNotification_logo(int notification_logo) {
        this.notification_logo = notification_logo;
    }


    public String getFACEBOOK_APP_ID() {
        return FACEBOOK_APP_ID;
    }

    public void setFACEBOOK_APP_ID(String FACEBOOK_APP_ID) {
        this.FACEBOOK_APP_ID = FACEBOOK_APP_ID;
    }

    public int getAppTheme() {
        return appTheme;
    }

    public void setAppTheme(int appTheme) {
        this.appTheme = appTheme;
    }

    public int getFontRegular() {
        return fontRegular;
    }

    public void setFontRegular(int fontRegular) {
        this.fontRegular = fontRegular;
    }

    public int getFontBold() {
        return fontBold;
    }

    public void setFontBold(int fontBold) {
        this.fontBold = fontBold;
    }

    public String getAPP_VERSION() {
        return APP_VERSION;
    }

    public void setAPP_VERSION(String APP_VERSION) {
        this.APP_VERSION = APP_VERSION;
    }

    public int getAPP_VERSION_CODE() {
        return APP_VERSION_CODE;
    }

    public void setAPP_VERSION_CODE(int APP_VERSION_CODE) {
        this.APP_VERSION_CODE = APP_VERSION_CODE;
    }

    public String getAPP_NAME() {
        return APP_NAME;
    }

    public void setAPP_NAME(String APP_NAME) {
        this.APP_NAME = APP_NAME;
    }

    public String getAPP_LINK() {
        return APP_LINK;
    }

    public void setAPP_LINK(String APP_LINK) {
        this.APP_LINK = APP_LINK;
    }

    public String getAPP_URL() {
        return APP_URL;
    }

    public void setAPP_URL(String APP_URL) {
        this.APP_URL = APP_URL;
    }

    public String getAPP_BASE_URL() {
        return APP_BASE_URL;
    }

    public void setAPP_BASE_URL(String APP_BASE_URL) {
        this.APP_BASE_URL = APP_BASE_URL;
    }

    public String getAPP_WEB_URL() {
        return APP_WEB_URL;
    }

    public void setAPP_WEB_URL(String APP_WEB_URL) {
        this.APP_WEB_URL = APP_WEB_URL;
    }

    public String getCARRIER_ID() {
        return CARRIER_ID;
    }

    public void setCARRIER_ID(String CARRIER_ID) {
        this.CARRIER_ID = CARRIER_ID;
    }

    public String getCLIENT_NAME() {
        return CLIENT_NAME;
    }

    public void setCLIENT_NAME(String CLIENT_NAME) {
        this.CLIENT_NAME = CLIENT_NAME;
    }

    public boolean isTwitterInitialised() {
        return isTwitterInitialised;
    }

    public void setTwitterInitialised(boolean twitterInitialised) {
        isTwitterInitialised = twitterInitialised;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public int getColor() {
        return color;
    }

    /**
     * Unlike ColorConfig, this field has no fallback: 0 is stored and returned as is, with no
     * resource lookup.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public String getSUPPORT_EMAIL() {
        return SUPPORT_EMAIL;
    }

    public void setSUPPORT_EMAIL(String SUPPORT_EMAIL) {
        this.SUPPORT_EMAIL = SUPPORT_EMAIL;
    }

    public FontConfig getFontConfig() {
        return fontConfig;
    }

    public void setFontConfig(FontConfig fontConfig) {
        this.fontConfig = fontConfig;
    }

    public String getHTTP_CLIENT_NAME() {
        return HTTP_CLIENT_NAME;
    }

    public void setHTTP_CLIENT_NAME(String HTTP_CLIENT_NAME) {
        this.HTTP_CLIENT_NAME = HTTP_CLIENT_NAME;
    }

    public String getSUPPORT_PHONE() {
        return SUPPORT_PHONE;
    }

    public void setSUPPORT_PHONE(String SUPPORT_PHONE) {
        this.SUPPORT_PHONE = SUPPORT_PHONE;
    }

    public JSONObject getAPP_SETTINGS_CONFIG_JSON() {
        return APP_SETTINGS_CONFIG_JSON;
    }

    /**
     * Stores the caller's JSONObject itself, so later changes the caller makes to it show through
     * getAPP_SETTINGS_CONFIG_JSON.
     */
    public void setAPP_SETTINGS_CONFIG_JSON(JSONObject APP_SETTINGS_CONFIG_JSON) {
        this.APP_SETTINGS_CONFIG_JSON = APP_SETTINGS_CONFIG_JSON;
    }

    public String getAPPLY_BUY_URL() {
        return APPLY_BUY_URL;
    }

    public void setAPPLY_BUY_URL(String APPLY_BUY_URL) {
        this.APPLY_BUY_URL = APPLY_BUY_URL;
    }

    public String getCLIENT_GROUP_NAME() {
        return CLIENT_GROUP_NAME;
    }

    public void setCLIENT_GROUP_NAME(String CLIENT_GROUP_NAME) {
        this.CLIENT_GROUP_NAME = CLIENT_GROUP_NAME;
    }

    public String getDOCUMENT_SIGN_URL() {
        return DOCUMENT_SIGN_URL;
    }

    public void setDOCUMENT_SIGN_URL(String DOCUMENT_SIGN_URL) {
        this.DOCUMENT_SIGN_URL = DOCUMENT_SIGN_URL;
    }

    public String getSUPPORT_PHONE_TEXT() {
        return SUPPORT_PHONE_TEXT;
    }

    public void setSUPPORT_PHONE_TEXT(String SUPPORT_PHONE_TEXT) {
        this.SUPPORT_PHONE_TEXT = SUPPORT_PHONE_TEXT;
    }

    public String getCLIENT_WEB_DOMAIN() {
        return CLIENT_WEB_DOMAIN;
    }

    /**
     * Like every setter here, this does no trimming or format check; the string comes back from
     * getCLIENT_WEB_DOMAIN unchanged.
     */
    public void setCLIENT_WEB_DOMAIN(String CLIENT_WEB_DOMAIN) {
        this.CLIENT_WEB_DOMAIN = CLIENT_WEB_DOMAIN;
    }
}
