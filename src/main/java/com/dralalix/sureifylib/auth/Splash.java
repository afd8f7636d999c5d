/*
 * Shows the entry screen where a user chooses to log in or sign up. onCreate picks one of two
 * layouts from an app settings flag, then init styles and wires the views, a viewed_splash event
 * is saved and push notifications are registered. The log-in link records an event, finishes this
 * screen and opens Login. The sign-up button shows a progress dialog and sends a GET through the
 * shared Volley queue. The reply either opens SignUpActivity with a signup_type extra chosen from
 * the server's value or shows an alert, while request failures only close the dialog.
 */
package com.dralalix.sureifylib.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.login.Login;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;

import java.util.Map;

import org.json.JSONObject;

public class Splash extends DralalixAppCompactAcivity {
    /**
     * Replaced by a fresh dialog on each sign-up tap. dismissProgressbar closes whichever dialog
     * the field holds when a reply arrives.
     */
    ProgressDialog progressDialog;
    Button mSignUpBtn;
    TextView mAlreadyHaveAccount;
    TextView mClient;
    TextView mLifestyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON()
                .optString("enable_splash_center_aligned", "0").equalsIgnoreCase("1")) {
            setContentView(R.layout.activity_client_splash_aka);
        } else {
            setContentView(R.layout.activity_client_splash);
        }
        init();

        // Saved on every onCreate, so a screen recreated after rotation records the view again.
        DataController dataController = new DataController(this);
        dataController.saveEvent("viewed_splash", "Splash screen");

        FcmServiceManager.registerPushNotificationns(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("",resultCode+"--"+requestCode);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    // Intentionally empty; immediate in-app updates are not started.
    private void startImmediatUpdateDownload(AppUpdateInfo appUpdateInofIntent) {
    }

    /**
     * mClient and mLifestyle are null-checked, so a layout without them is tolerated.
     * mAlreadyHaveAccount and mSignUpBtn are used directly, so both layouts passed to
     * setContentView must contain them.
     */
    private void init() {
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        mClient = (TextView) findViewById(R.id.client);
        if(mClient != null) {
            mClient.setTypeface(fontUtils.getAppBoldFont());
        }

        mLifestyle = (TextView)  findViewById(R.id.lifestyle);
        if(mLifestyle != null) {
            mLifestyle.setTypeface(fontUtils.getAppBoldFont());
        }
        mAlreadyHaveAccount = (TextView) findViewById(R.id.alreadyHaveAccount);
        mAlreadyHaveAccount.setTypeface(fontUtils.getAppRegularFont());
        // The accessibility text is the visible label followed by the button_content_description
        // string.
        mAlreadyHaveAccount.setContentDescription(mAlreadyHaveAccount.getText().toString()
                + getString(R.string.button_content_description));

        // For one configured HTTP client name, the link text takes the theme's black attribute,
        // with the color resource as fallback.
        if (DralalixLib.applicationConfig.getHTTP_CLIENT_NAME().equalsIgnoreCase("farmbureau")) {
            mAlreadyHaveAccount.setTextColor(UIUtils.themeAttributeToColor(R.attr.dralalix_black, this, R.color.dralalix_black));
        }
        mAlreadyHaveAccount.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("tapped_login");
                Intent mIntent = new Intent(getApplicationContext(), Login.class);
                // Finishing before starting Login keeps Splash off the back stack, so Back from
                // Login does not return here.
                finish();
                startActivity(mIntent);
            }
        });

        mSignUpBtn = (Button)findViewById(R.id.signUpBtn);
       mSignUpBtn.setTypeface(fontUtils.getAppBoldFont());
        mSignUpBtn.setContentDescription(mSignUpBtn.getText().toString());
        mSignUpBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
               redirectToSignup();
            }
        });
    }

    private void redirectToSignup(){
        // Asks the server which sign-up flow to use. The progress dialog is dismissed on both the
        // success and the error path, unless the screen is gone by then.
        showProgress();
        StringRequest loginRequest = null;
        try {
            // A GET to the configured URL. Its headers come from HTTPMethods.getJSONHeaders when
            // Volley sends the request.
            loginRequest = new StringRequest(Request.Method.GET, Config.LEXIS_AUTH_CODE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    // A screen turned or closed meanwhile has no window for dialogs: the reply is
                    // dropped, and the screen that replaced it asks again on its own Sign up tap.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The dialog is closed before parsing, so a reply that fails to parse still
                    // leaves no dialog on screen.
                    dismissProgressbar();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the first error is used. Its detail is shown when it has non-blank
                        // text; otherwise the generic tech_difficulties message appears. For
                        // example, a detail of "  " trims to empty and takes the generic path.
                        if (jsonObject.has("errors")) {
                            JSONObject errorObjOne = jsonObject.getJSONArray("errors").getJSONObject(0);
                            errorObjOne.optInt("status", 0);
                            String errMessage = errorObjOne.optString("detail");
                            if (!errMessage.trim().isEmpty()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this, R.style.AlertDialogTheme);
                                builder.setMessage(errMessage);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this, R.style.AlertDialogTheme);
                                builder.setMessage(getResources().getString(R.string.tech_difficulties));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } else if(jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if(dataObj.has("signup_type")) {
                                String type = dataObj.getString("signup_type");
                                if(type.equalsIgnoreCase("93001")) {
                                    Intent intent = new Intent(getApplicationContext(),SignUpActivity.class);
                                    intent.putExtra("signup_type","signup");
                                    // Same finish-then-start order as the log-in link, so the
                                    // sign-up screen also replaces Splash.
                                    finish();
                                    startActivity(intent);
                                } else if(type.equalsIgnoreCase("93002")) {
                                    Intent intent = new Intent(getApplicationContext(),SignUpActivity.class);
                                    intent.putExtra("signup_type","lexis");
                                    finish();
                                    startActivity(intent);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this, R.style.AlertDialogTheme);
                                    builder.setMessage(getResources().getString(R.string.tech_difficulties));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();

                                }

                            }
                        }
                    } catch (Exception e) {
                        // JSON errors in the reply are only printed. The dialog is already closed
                        // and no alert appears.
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    // Network and parse failures only close the dialog (a screen gone by then has
                    // none to close). The user sees no message.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissProgressbar();
                }
            }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(Splash.this).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String json;
                    try {
                        json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        final JSONObject jsonObject = new JSONObject(json);
                        Log.i("<<json>>", jsonObject.toString());
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        Log.e(ProfilePictureView.TAG, e.getMessage());
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };


            // The request goes on the application-wide queue and is not cancelled when this screen
            // ends, so both listeners check isFinishing and isDestroyed before touching dialogs.
            DralalixAppApplication.getRequestQueue().add(loginRequest);
        } catch(Exception e) {
            Log.e("", e.getLocalizedMessage() + "");
        }

    }

    /**
     * The null and isShowing checks make repeated calls harmless.
     */
    private void dismissProgressbar() {
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    private void showProgress()
    {
        progressDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }
}
