// Stand-in for the Validic Mobile SDK's ValidicMobile (com.validic.mobile, private repository, not
// served here): the SDK entry point, which keeps the application context it was initialised with.
package com.validic.mobile;

import android.content.Context;

public final class ValidicMobile {
    private static ValidicMobile instance;

    private Context context;

    private ValidicMobile() {
    }

    public static synchronized ValidicMobile getInstance() {
        if (instance == null) {
            instance = new ValidicMobile();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
