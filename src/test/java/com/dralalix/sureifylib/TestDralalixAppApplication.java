package com.dralalix.sureifylib;

/**
 * The app's Application as every Robolectric test and ./start's host run it (robolectric.properties):
 * first the device's part, Retrofit choosing its Android platform as on Dalvik and the device's
 * ANDROID_ID (a device always has one; Robolectric's is unset), then the app's own start.
 */
public class TestDralalixAppApplication extends DralalixAppApplication {
    @Override
    public void onCreate() {
        try {
            TestSession.retrofitAsOnADevice();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        android.provider.Settings.Secure.putString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5d1f0c2a9b8e7f64");
        super.onCreate();
    }
}
