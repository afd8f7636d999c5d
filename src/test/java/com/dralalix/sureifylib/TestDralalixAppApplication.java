package com.dralalix.sureifylib;

/**
 * The app's Application as every Robolectric test and ./start's host run it (robolectric.properties):
 * first the device's part, Retrofit choosing its Android platform as on Dalvik, then the app's own start.
 */
public class TestDralalixAppApplication extends DralalixAppApplication {
    @Override
    public void onCreate() {
        try {
            TestSession.retrofitAsOnADevice();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
