package com.dralalix.sureifylib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dralalix.sureifylib.utils.Utils;
import com.validic.mobile.Session;
import com.validic.mobile.User;
import com.validic.mobile.ValidicMobile;

/**
 * Application subclass that keeps the application context in static fields, so code without a
 * Context can reach it through getAppContext().
 */
public class Dralalix extends Application {
    private static    Context context;
    private static Context appContext;

    public static void init(Context ctx) {

        // getAppContext() returns the field set in onCreate, not this one, so onCreate must have
        // run before init is called.
        Dralalix.appContext=ctx;
        try {
            SharedPreferences details = getAppContext().getSharedPreferences("user_details", Context.MODE_PRIVATE);
            // The Validic session is restored only for a logged-in user; without a stored access
            // token nothing is initialised.
            if (details.contains("access_token")) {
                ValidicMobile.getInstance().initialize(ctx);
                details.getString("access_token", "");

                String organisationId = Utils.encrypt( details.getString("validic_organisation_id", ""));
                String userId = Utils.encrypt(details.getString("validic_user_id", ""));
                String accessToken = Utils.encrypt(details.getString("validic_access_token", ""));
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
        Dralalix.context = getApplicationContext();
        Dralalix.appContext= getApplicationContext();
    }

    public static Context getAppContext() {
        return Dralalix.context;
    }




}
