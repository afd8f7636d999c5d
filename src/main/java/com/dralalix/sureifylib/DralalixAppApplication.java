package com.dralalix.sureifylib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dralalix.sureifylib.config.ApplicationConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.Utils;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.validic.mobile.Session;
import com.validic.mobile.User;
import com.validic.mobile.ValidicMobile;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Application subclass that keeps the application context in static fields, so code without a
 * Context can reach it through getAppContext(). onCreate sets up DralalixLib from the shipped
 * settings file before any activity runs.
 */
public class DralalixAppApplication extends Application {
    /**
     * One JSON file in the assets: the ApplicationConfig values, the APP_SETTINGS_CONFIG_JSON
     * flags and the values stored (encrypted) in the "save_config_info" preferences.
     */
    private static final String SETTINGS_FILE = "dralalix_settings.json";

    private static    Context context;
    private static Context appContext;
    private static RequestQueue requestQueue;

    /**
     * Set when the last started activity stops, i.e. the app went to the background. The base
     * activities' onStart then re-syncs the config and asks for the PIN, and clears it.
     */
    public static boolean wasInBackground;
    /**
     * When set, the next EdulistAsync run makes no request and clears it.
     */
    public static boolean skipEduAPI;

    private int startedActivities;

    public static void init(Context ctx) {

        // getAppContext() returns the field set in onCreate, not this one, so onCreate must have
        // run before init is called.
        DralalixAppApplication.appContext=ctx;
        try {
            SharedPreferences details = getAppContext().getSharedPreferences("user_details", Context.MODE_PRIVATE);
            // The Validic session is restored only for a logged-in user; without a stored access
            // token nothing is initialised.
            if (details.contains("access_token")) {
                ValidicMobile.getInstance().initialize(ctx);
                details.getString("access_token", "");

                String organisationId = Utils.decrypt( details.getString("validic_organisation_id", ""));
                String userId = Utils.decrypt(details.getString("validic_user_id", ""));
                String accessToken = Utils.decrypt(details.getString("validic_access_token", ""));
                User oldUser = Session.getInstance().getUser();
                User newUser = new User(organisationId, userId, accessToken);
                // Only restart the Validic session when the stored user changed
                if (oldUser == null || !oldUser.equals(newUser)) {
                    Session.getInstance().startSessionWithUser(newUser);
                }
            }
        } catch (Exception ex) {
            // Any failure is printed and swallowed, so init never throws to its caller.
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DralalixAppApplication.context = getApplicationContext();
        DralalixAppApplication.appContext= getApplicationContext();
        initLibrary();
        // The default Firebase app (options from the google_* strings), which a device's
        // FirebaseInitProvider makes before onCreate; nothing else makes it here.
        FirebaseApp.initializeApp(this);
        // The Facebook SDK, which a device's FacebookInitProvider starts before onCreate, with the
        // app id of the settings.
        FacebookSdk.setApplicationId(DralalixLib.applicationConfig.getFACEBOOK_APP_ID());
        FacebookSdk.sdkInitialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The next activity starts before the previous one stops, so the count reaches
                // 0 only when no activity of the app is visible any more.
                if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
                    wasInBackground = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Calls DralalixLib.init with the settings file's values, then writes the file's
     * "save_config_info" entries to those preferences, each encrypted as its readers decrypt it.
     */
    private void initLibrary() {
        try {
            JSONObject settings = new JSONObject(Utils.convertInputStreamToString(getAssets().open(SETTINGS_FILE)));
            ApplicationConfig config = new ApplicationConfig();
            config.setAppContext(getApplicationContext());
            config.setAppTheme(R.style.AppTheme);
            config.setAppLogo(R.drawable.app_logo);
            config.setNotification_logo(R.drawable.notification_logo);
            config.setColor(Color.parseColor(settings.getString("COLOR")));
            config.setAPP_NAME(settings.getString("APP_NAME"));
            config.setAPP_VERSION(settings.getString("APP_VERSION"));
            config.setAPP_VERSION_CODE(settings.getInt("APP_VERSION_CODE"));
            config.setCARRIER_ID(settings.getString("CARRIER_ID"));
            config.setCLIENT_NAME(settings.getString("CLIENT_NAME"));
            config.setCLIENT_GROUP_NAME(settings.getString("CLIENT_GROUP_NAME"));
            config.setHTTP_CLIENT_NAME(settings.getString("HTTP_CLIENT_NAME"));
            config.setAPP_BASE_URL(settings.getString("APP_BASE_URL"));
            config.setAPP_WEB_URL(settings.getString("APP_WEB_URL"));
            config.setCHRONOS_BASE_URL(settings.getString("CHRONOS_BASE_URL"));
            config.setAGE_AUTH_URL(settings.getString("AGE_AUTH_URL"));
            config.setAPP_LINK(settings.getString("APP_LINK"));
            config.setAPP_URL(settings.getString("APP_URL"));
            config.setAPPLY_BUY_URL(settings.getString("APPLY_BUY_URL"));
            config.setDOCUMENT_SIGN_URL(settings.getString("DOCUMENT_SIGN_URL"));
            config.setCLIENT_WEB_DOMAIN(settings.getString("CLIENT_WEB_DOMAIN"));
            config.setSUPPORT_EMAIL(settings.getString("SUPPORT_EMAIL"));
            config.setSUPPORT_PHONE(settings.getString("SUPPORT_PHONE"));
            config.setSUPPORT_PHONE_TEXT(settings.getString("SUPPORT_PHONE_TEXT"));
            config.setFACEBOOK_APP_ID(settings.getString("FACEBOOK_APP_ID"));
            // The Facebook SDK reaches graph.<domain> and m.<domain> (facebook.com on a device).
            FacebookSdk.setFacebookDomain(settings.getString("FACEBOOK_DOMAIN"));
            config.setAPP_SETTINGS_CONFIG_JSON(settings.getJSONObject("APP_SETTINGS_CONFIG_JSON"));
            DralalixLib.init(config);

            JSONObject stored = settings.getJSONObject(ApplicationConfig.SAVE_CONFIG_INFO);
            SharedPreferences.Editor editor = getSharedPreferences(ApplicationConfig.SAVE_CONFIG_INFO, Context.MODE_PRIVATE).edit();
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, Utils.encrypt(stored.getString(key)));
            }
            editor.commit();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + SETTINGS_FILE, e);
        }
    }

    public static Context getAppContext() {
        return DralalixAppApplication.context;
    }

    /**
     * One Volley queue for the whole app, made on first use.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }




}
