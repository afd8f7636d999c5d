/*
 * Holds the ApplicationConfig that Config reads its URLs from, set through init.
 */
package com.dralalix.sureifylib.config;

public class DralalixLib {
    public static ApplicationConfig applicationConfig;

    public static void init(ApplicationConfig applicationConfig) {
        DralalixLib.applicationConfig = applicationConfig;
    }


}
