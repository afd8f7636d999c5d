package com.dralalix.sureifylib;

import com.dralalix.sureifylib.config.ApplicationConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONObject;

/**
 * The app's Application as every Robolectric test and ./start's host run it (robolectric.properties):
 * first the device's part, Retrofit choosing its Android platform as on Dalvik, the device's
 * ANDROID_ID (a device always has one; Robolectric's is unset), Picasso's provider, which the
 * embedding app's merged manifest declares and the system starts before the Application
 * (Robolectric reads only the library's manifest; Picasso.get() takes its context) and FileProvider's
 * folders read afresh, then the app's own start, then the embedding app's settings of this run (system property app.settings,
 * ./start's APP_SETTINGS).
 */
public class TestDralalixAppApplication extends DralalixAppApplication {
    /** "key=value ..." (a value runs to the next " key="), overriding dralalix_settings.json for one run. */
    public static final String SETTINGS = "app.settings";

    @Override
    public void onCreate() {
        try {
            TestSession.retrofitAsOnADevice();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        android.provider.Settings.Secure.putString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5d1f0c2a9b8e7f64");
        new com.squareup.picasso.PicassoProvider().attachInfo(this, null);
        forgetFileProviderRoots();
        super.onCreate();
        String given = System.getProperty(SETTINGS, "").trim();
        if (!given.isEmpty()) {
            try {
                override(given);
            } catch (Exception e) {
                throw new IllegalStateException(SETTINGS + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * A device starts each process with FileProvider's folders unread; Robolectric keeps the class, and with it
     * the folders of an earlier test's data directory.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the embedding app would have handed DralalixLib.init with other values: a top-level
     * text value of the settings file through its setter, any other key as an APP_SETTINGS_CONFIG_JSON flag.
     */
    private void override(String given) throws Exception {
        JSONObject file = new JSONObject(Utils.convertInputStreamToString(getAssets().open("dralalix_settings.json")));
        ApplicationConfig config = DralalixLib.applicationConfig;
        for (String setting : given.split("\\s+(?=[A-Za-z_][\\w-]*=)")) {
            int eq = setting.indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("takes key=value: " + setting);
            }
            String key = setting.substring(0, eq);
            String value = setting.substring(eq + 1);
            if (file.has(key)) {
                if (!(file.get(key) instanceof String)) {
                    throw new IllegalArgumentException(key + " is not a text value");
                }
                ApplicationConfig.class.getMethod("set" + key, String.class).invoke(config, value);
            } else {
                config.getAPP_SETTINGS_CONFIG_JSON().put(key, value);
            }
        }
    }
}
