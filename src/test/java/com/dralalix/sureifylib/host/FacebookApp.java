package com.dralalix.sureifylib.host;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.ServerProtocol;
import com.facebook.internal.Utility;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Set;

/**
 * The device's Facebook app, signed in to Facebook (for ./start's host and the tests): it answers the
 * Facebook SDK's login screen (com.facebook.FacebookActivity, which the app starts for a result) as
 * the Facebook app does, with a token for its person. The token comes from the Facebook stand-in's
 * login dialog (m.<FACEBOOK_DOMAIN of the settings>), for the app id and permissions of the request.
 */
public final class FacebookApp {
    private FacebookApp() {
    }

    /** Whether the started intent is the SDK's login screen. */
    public static boolean isLoginScreen(Intent intent) {
        return intent.getComponent() != null && "com.facebook.FacebookActivity".equals(intent.getComponent().getClassName());
    }

    /** The login screen's result (with RESULT_OK) for the request the intent carries: the person allows all it asks. */
    @SuppressWarnings("unchecked")
    public static Intent signIn(Intent loginScreen) throws Exception {
        Parcelable request = loginScreen.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        String appId = (String) call(request, "getApplicationId");
        Set<String> permissions = (Set<String>) call(request, "getPermissions");
        String dialog = "https://" + ServerProtocol.getDialogAuthority() + "/" + FacebookSdk.getGraphApiVersion()
                + "/dialog/oauth?client_id=" + appId + "&scope=" + URLEncoder.encode(TextUtils.join(",", permissions), "UTF-8")
                + "&response_type=token,signed_request,graph_domain&return_scopes=true&redirect_uri=fbconnect://success";
        HttpURLConnection page = (HttpURLConnection) new URL(dialog).openConnection();
        page.setInstanceFollowRedirects(false);
        if (page.getResponseCode() != 302) {
            throw new IllegalStateException("the Facebook login dialog answered " + page.getResponseCode());
        }
        Bundle values = Utility.parseUrlQueryString(URI.create(page.getHeaderField("Location")).getRawFragment());
        // The SDK's own (package-private) steps from the answer to the login screen's result.
        Object token = sdk("LoginMethodHandler", "createAccessTokenFromWebBundle", new Class<?>[] {Collection.class, Bundle.class,
                AccessTokenSource.class, String.class}, permissions, values, AccessTokenSource.FACEBOOK_APPLICATION_WEB, appId);
        Object result = sdk("LoginClient$Result", "createTokenResult", new Class<?>[] {request.getClass(), AccessToken.class}, request, token);
        Bundle extras = new Bundle();
        extras.putParcelable("com.facebook.LoginFragment:Result", (Parcelable) result);
        return new Intent().putExtras(extras);
    }

    private static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private static Object sdk(String cls, String method, Class<?>[] types, Object... args) throws Exception {
        Method m = Class.forName("com.facebook.login." + cls, true, AccessToken.class.getClassLoader()).getDeclaredMethod(method, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }
}
