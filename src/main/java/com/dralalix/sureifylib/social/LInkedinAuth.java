/*
 * Runs LinkedIn's OAuth 2 authorization-code sign-in inside a WebView and returns the member's
 * access token and profile id to the caller. The WebView loads an authorization URL built from
 * encrypted values in the "save_config_info" preferences. Its client catches the redirect, checks
 * the state and starts PostRequestAsyncTask to trade the code for a token. On success that task
 * stores the token and its expiry in "linkedin_user_info" and starts GETIDAsyncTask, which fetches
 * the profile id with the token and finishes with RESULT_OK. Every failure path finishes without a
 * result, and the two tasks share one progress dialog.
 */
package com.dralalix.sureifylib.social;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.Utils;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

public class LInkedinAuth extends DralalixActivity
{
    // LinkedIn's OAuth and API addresses; the app settings' linkedin_oauth_url and linkedin_api_url
    // replace them when set.
    private static final String OAUTH_BASE_URL = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("linkedin_oauth_url", "https://www.linkedin.com/oauth/v2/");
    static final String API_BASE_URL = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("linkedin_api_url", "https://api.linkedin.com/v2/");
    private static final String AUTHORIZATION_URL = OAUTH_BASE_URL + "authorization";
    private static final String ACCESS_TOKEN_URL = OAUTH_BASE_URL + "accessToken";
    private static final String PROFILE_URL = API_BASE_URL + "me";
    private static final String SECRET_KEY_PARAM = "client_secret";
    private static final String STATE_PARAM = "state";
    private static final String RESPONSE_TYPE_PARAM = "response_type";
    private static final String GRANT_TYPE_PARAM = "grant_type";
    private static final String GRANT_TYPE = "authorization_code";
    private static final String RESPONSE_TYPE_VALUE = "code";
    private static final String CLIENT_ID_PARAM = "client_id";
    private static final String SCOPE_PARAM = "scope";
    /**
     * Spaces between the scopes are already written as %20 because the URL is built by plain
     * string concatenation, with no encoding step.
     */
    private static final String SCOPES = "r_liteprofile%20r_emailaddress%20w_member_social";
    private static final String REDIRECT_URI_PARAM = "redirect_uri";

    private static final String QUESTION_MARK = "?";
    private static final String AMPERSAND = "&";
    private static final String EQUALS = "=";

    private WebView webView;
    /**
     * Shared by both AsyncTasks: whichever runs first creates it, and the same instance is shown
     * again and dismissed later, including in onPageFinished and onDestroy.
     */
    private ProgressDialog pd;
    TextView titleView;
    ImageView linkImgView;

    /**
     * The title text is blanked and drawn in the app's bold font, and the up arrow finishes the
     * activity without setting a result, so the caller sees a cancelled sign-in.
     */
    private void initToolbar(Toolbar toolbar) {
        titleView = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        titleView.setText("");
        titleView.setTypeface(fontUtils.getAppBoldFont());
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_dralalix);

        webView = (WebView) findViewById(R.id.dralalixWebView);
        initToolbar((Toolbar) findViewById(R.id.toolbar));

        linkImgView = (ImageView) findViewById(R.id.toolvar_webview_icon);
        // The link icon in the shared web-view toolbar layout has no use here, so it is hidden.
        linkImgView.setVisibility(View.GONE);
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Preferences are read again for each URL, so the check uses whatever value is
                // stored at that moment.
                SharedPreferences prefs = getSharedPreferences("save_config_info",Context.MODE_PRIVATE);
                // A URL counts as the OAuth redirect when it starts with the decrypted
                // linkedin_state_key value, the same value that getAuthorizationUrl sends as both
                // state and redirect_uri.
                if( url.startsWith( Utils.decrypt(prefs.getString("linkedin_state_key",""))) )
                {
                    Uri uri = Uri.parse( url );

                    // Check the state parameter and make sure it matches the state we gave the
                    // authorize api. This is to insure no cross-site request forgery is occurring
                    //
                    String stateParameter = uri.getQueryParameter( STATE_PARAM );
                    // A missing or different state stops the flow here: returning true without
                    // loading anything leaves the WebView on its current page and the activity
                    // open.
                    if( stateParameter == null ||
                            !stateParameter.equals(Utils.decrypt(prefs.getString("linkedin_state_key",""))))
                    {
                        return true;
                    }

                    // We now can use the temporary authorization code to get an access token
                    //
                    String authCode = uri.getQueryParameter( "code" );
                    if( authCode == null )
                        return true; // Will be null if the user declined the request to authorize this app

                    // The exchange happens off the UI thread; nothing more is done in this
                    // callback, because the profile request is started by the task's onPostExecute
                    // once the token is saved.
                    String accessTokenUrl = getAccessTokenUrl( authCode );
                    PostRequestAsyncTask task = new PostRequestAsyncTask();
                    String[] p = {accessTokenUrl};
                    task.execute(p);
                    //
                    // Wait until we have the access token before loading the profile...
                }
                else
                {
                    // Every other URL, including LinkedIn's own login pages, is loaded into this
                    // same WebView rather than handed to an external browser.
                    webView.loadUrl( url );
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the dialog once any page finishes loading, so it does not stay over the
                // web content.
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }
        });
        String authUrl = getAuthorizationUrl();
        webView.loadUrl( authUrl );
        // The title view reads this text aloud for accessibility, since its visible text was
        // cleared in initToolbar.
        Utils.announce(titleView, "Linkedin Authentication");
    }

    /**
     * Puts every token-exchange parameter in the query string, with the code under the name "code"
     * through RESPONSE_TYPE_VALUE. No value is URL-encoded, so the stored values and the code are
     * sent exactly as they are.
     */
    private static String getAccessTokenUrl( String authorizationToken )
    {
        SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",Context.MODE_PRIVATE);
        return ACCESS_TOKEN_URL
                + QUESTION_MARK
                + GRANT_TYPE_PARAM + EQUALS + GRANT_TYPE
                + AMPERSAND
                + RESPONSE_TYPE_VALUE + EQUALS + authorizationToken
                + AMPERSAND
                + CLIENT_ID_PARAM + EQUALS + Utils.decrypt(prefs.getString("linkedin_api_key",""))
                + AMPERSAND
                + REDIRECT_URI_PARAM + EQUALS + Utils.decrypt(prefs.getString("linkedin_state_key",""))
                + AMPERSAND
                + SECRET_KEY_PARAM + EQUALS + Utils.decrypt(prefs.getString("linkedin_secret_key",""));
    }

    private static String getAuthorizationUrl()
    {
        SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",Context.MODE_PRIVATE);
        return AUTHORIZATION_URL
                + QUESTION_MARK + RESPONSE_TYPE_PARAM + EQUALS + RESPONSE_TYPE_VALUE
                + AMPERSAND
                + CLIENT_ID_PARAM + EQUALS + Utils.decrypt(prefs.getString("linkedin_api_key",""))
                + AMPERSAND
                + SCOPE_PARAM + EQUALS + SCOPES
                + AMPERSAND
                + STATE_PARAM + EQUALS + Utils.decrypt(prefs.getString("linkedin_state_key",""))
                + AMPERSAND
                + REDIRECT_URI_PARAM + EQUALS + Utils.decrypt(prefs.getString("linkedin_state_key",""));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity's window goes away, because a dialog still
        // showing at that point leaks its window.
        if(pd != null && pd.isShowing()){
            pd.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Exchanges the authorization code for an access token. It returns true only when the token
     * and a positive lifetime are both stored.
     */
    private class PostRequestAsyncTask extends AsyncTask<String,Void,Boolean> {

        @Override
        protected void onPreExecute() {
            if(pd == null) {
                pd = new ProgressDialog(LInkedinAuth.this, R.style.MyAlertDialogStyle);
                pd.setMessage("Loading");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
            }
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if( params.length > 0 ) {

                HttpURLConnection connection = null;
                try {
                    URL url = new URL("" + params[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    // The request is a POST with no body, because setDoOutput(false) means all
                    // parameters travel in the URL built by getAccessTokenUrl.
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Accept", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

                    BufferedInputStream bis = null;
                    int httpResponse = connection.getResponseCode();
                    // A 2xx or 3xx status reads the normal stream and anything else the error
                    // stream, but only exactly 200 is parsed.
                    if (httpResponse >= HttpURLConnection.HTTP_OK && httpResponse < HttpURLConnection.HTTP_BAD_REQUEST) {
                        bis = new BufferedInputStream(connection.getInputStream());
                    } else {
                        bis = new BufferedInputStream(connection.getErrorStream());
                    }
                    if (httpResponse == HttpURLConnection.HTTP_OK) {
                        String ret = Utils.convertInputStreamToString(bis);
                        ///Parse the JSON
                        JSONObject json = new JSONObject(ret);
                        int expiresIn = 0;
                        if (json.has("expires_in")) {
                            expiresIn = json.getInt("expires_in");
                        }
                        String accessToken = null;
                        if (json.has("access_token")) {
                            accessToken = json.getString("access_token");
                        }
                        // Example: with expires_in 5184000 the saved "expires" is the current time
                        // plus 5184000 seconds, in epoch milliseconds. A missing or zero lifetime
                        // or a missing token saves nothing and returns false.
                        if (expiresIn > 0 && accessToken != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.SECOND, expiresIn);
                            long expireDate = calendar.getTimeInMillis();
                            SharedPreferences preferences = getSharedPreferences("linkedin_user_info", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putLong("expires", expireDate);
                            editor.putString("accessToken", accessToken);
                            // commit writes synchronously, which is acceptable on this background
                            // thread and ensures the token is on disk before GETIDAsyncTask reads
                            // it.
                            editor.commit();
                            return true;
                        }
                    }

                } catch (Exception ex) {

                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(pd != null && pd.isShowing())
                pd.dismiss();
            // On failure the activity closes without setResult, so the caller receives
            // Activity.RESULT_CANCELED and no data.
            if( result == false )
            {
                finish();
            } else {
                // The profile request runs only after the token has been committed, because
                // GETIDAsyncTask reads it back from preferences.
                GETIDAsyncTask task = new GETIDAsyncTask();
                String p[] = {PROFILE_URL};
                task.execute(p);
            }
        }

    }

    /**
     * Fetches the member's id from the "me" endpoint using the stored token, then finishes the
     * activity either way. It sets RESULT_OK only when the id is saved.
     */
    private class GETIDAsyncTask extends AsyncTask<String,Void,Boolean> {

        @Override
        protected void onPreExecute() {
            if(pd == null) {
                pd = new ProgressDialog(LInkedinAuth.this, R.style.MyAlertDialogStyle);
                pd.setMessage("Loading");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
            }
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if( params.length > 0 ) {

                HttpURLConnection connection = null;
                try {
                    URL url = new URL("" + params[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setRequestMethod("GET");
                    SharedPreferences userInfo = getSharedPreferences("linkedin_user_info",Context.MODE_PRIVATE);
                    // Reads the token that PostRequestAsyncTask just saved; an empty default would
                    // send "Bearer " alone and the request would not return 200.
                    String accessToken = userInfo.getString("accessToken", "");
                    connection.setRequestProperty("Authorization", "Bearer " + accessToken);

                    BufferedInputStream bis = null;
                    int httpResponse = connection.getResponseCode();
                    if (httpResponse >= HttpURLConnection.HTTP_OK && httpResponse < HttpURLConnection.HTTP_BAD_REQUEST) {
                        bis = new BufferedInputStream(connection.getInputStream());
                    } else {
                        bis = new BufferedInputStream(connection.getErrorStream());
                    }
                    // Success needs both a 200 status and an "id" field in the JSON; any other
                    // status, a missing id or an exception returns false.
                    if (httpResponse == HttpURLConnection.HTTP_OK) {
                        String ret = Utils.convertInputStreamToString(bis);
                        ///Parse the JSON
                        JSONObject json = new JSONObject(ret);
                        String id = null;
                        if (json.has("id")) {
                            id = json.getString("id");
                        }
                        if (id != null) {
                            SharedPreferences.Editor edit = userInfo.edit();
                            edit.putString("id",id);
                            edit.commit();
                            return true;
                        }
                    }

                } catch (Exception ex) {

                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(pd != null && pd.isShowing())
                pd.dismiss();
            if(result){
                // The caller gets both values as extras; the token's expiry stays only in the
                // "linkedin_user_info" preferences.
                Intent p = new Intent();
                SharedPreferences userInfo = getSharedPreferences("linkedin_user_info",Context.MODE_PRIVATE);
                String accessToken = userInfo.getString("accessToken", "");
                p.putExtra("accessToken", accessToken);
                p.putExtra("id", userInfo.getString("id", ""));
                setResult( RESULT_OK , p );
                finish();
            } else {
                finish();
            }
        }

    }

}
