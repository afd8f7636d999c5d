/*
 * Posts a sign-up request as JSON through the app's Volley queue and routes the outcome to two
 * listeners. LexisSignUp shows a non-cancellable progress dialog, builds the request with custom
 * headers and body, and enqueues it. Both the error listener and parseNetworkResponse dismiss the
 * dialog. Successful bodies are parsed in parseNetworkResponse, where a status of 200 hands the
 * message, ids and data to LexisData. An errors array in any reply body goes to ErrorCallback with
 * the HTTP status code.
 */
package com.dralalix.sureifylib.auth.lexisnexus.createAccount;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.widget.ProfilePictureView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;

import java.util.Map;

import org.json.JSONObject;

public class LexisCreateAccountViewModel {


    private Context mContext;
    private ProgressDialog progressDialog;
    public FontUtil fontUtils;
    private LexisData lexisData;
    private LexisCreateAccount lexisCreateAccount;

    public LexisCreateAccountViewModel(LexisData lexisData, Context mContext, LexisCreateAccount lexisCreateAccount){
        this.lexisData = lexisData;
        this.mContext = mContext;
        fontUtils = new FontUtil(mContext);
        this.lexisCreateAccount = lexisCreateAccount;
    }
    public static String regId = "";

    public void LexisSignUp(final String firstname, final String lastname, final String email, final String password, final String mobileNo, final String dob, final ErrorCallback errorCallback) {
        showProgress();
        try {
            String URL = Config.LEXIS_USER_SIGNUP;
            StringRequest requestSignup = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                    // Only HTTP error replies carry a networkResponse. A timeout, a lost
                    // connection, or a ParseError from parseNetworkResponse has none, so those
                    // only dismiss the dialog and never call errorCallback.
                    if (error.networkResponse != null && error.networkResponse.data != null && errorCallback != null) {
                        try {
                            JSONObject errorRoot = new JSONObject(new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers)));
                            if (errorRoot.has("errors")) {
                                // Only the first entry of errors is reported: for example
                                // {"errors":[{"detail":"A"}]} with status 422 calls onError("A",
                                // 422). A body without errors is ignored.
                                JSONObject errorObject = errorRoot.getJSONArray("errors").getJSONObject(0);
                                errorCallback.onError(errorObject.getString("detail"), error.networkResponse.statusCode);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A new HTTPMethods is built from the stored context each time Volley asks for
                    // headers.
                    HTTPMethods httpMethods = new HTTPMethods(mContext);
                    return httpMethods.getJSONHeaders();
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Names and email are trimmed, while the password and phone number are
                        // sent as given. If any trimmed value is null, trim throws, the empty
                        // catch swallows it and a null body is returned.
                        jsonObject.put("first_name", firstname.trim());
                        jsonObject.put("last_name", lastname.trim());
                        jsonObject.put("email", email.trim());
                        jsonObject.put("password", password);
                        jsonObject.put("phone_number", mobileNo);
                        // date_of_birth is sent only when it is non-blank, so null, "" or "   "
                        // leave the key out.
                        if (dob != null && !dob.trim().equalsIgnoreCase("")) {
                            jsonObject.put("date_of_birth", dob);
                        }
                        // amendment_acceptance is always sent as the string "1".
                        jsonObject.put("amendment_acceptance", "1");
                        String json = jsonObject.toString();
                        body = json == null ? null : json.getBytes("utf-8");
                    } catch (Exception ex) {
                    }
                    return body;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject rootObject = new JSONObject(json);
                        Log.e("LOG_VOLLEY", String.valueOf(response.statusCode));
                        dismissProgressbar();
                        try {
                            // Even a successful HTTP reply is checked for an errors array first,
                            // and only its first detail is reported.
                            if (rootObject.has("errors")) {
                                JSONObject errorObject = rootObject.getJSONArray("errors").getJSONObject(0);
                                if (errorCallback != null) {
                                    errorCallback.onError(errorObject.getString("detail"), response.statusCode);
                                }
                            } else if (rootObject.optString("status").equalsIgnoreCase("200")) {
                                // The access token is taken from the top-level description field,
                                // not from data.
                                String accessToken = rootObject.optString("description");
                                String strMessage = rootObject.optString("message");

                                // Without a data object nothing is forwarded, even when status is
                                // 200.
                                if (rootObject.has("data")) {
                                    JSONObject dataObject = rootObject.optJSONObject("data");
                                    String uniqueId = dataObject.optString("unique_id");
                                    JSONObject userData = dataObject.optJSONObject("user_data");

                                    successDialog(strMessage, uniqueId, accessToken, dataObject.toString(), userData.toString());


                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The raw body is returned as a success whatever its content, so a reply
                        // already reported as an error still reaches the empty onResponse
                        // listener.
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        Log.e(ProfilePictureView.TAG, e.getMessage());
                        // A body that is not JSON becomes a ParseError, which Volley passes to
                        // onErrorResponse. That listener dismisses the dialog, because the dismiss
                        // call above is not reached in this case.
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // The request goes on the shared queue from DralalixAppApplication. The outer catch
            // covers only errors raised while building and enqueuing it, and logs them with an
            // empty tag.
            DralalixAppApplication.getRequestQueue().add(requestSignup);
        } catch (Exception ex) {
            Log.e("", ex.getLocalizedMessage() + "");
        }
    }

    /**
     * Passes the five values to lexisData in the same order.
     */
    private void successDialog(String strMessage, String uniqueId, String accessToken, String apiData, String lexisUserData) {
        lexisData.lexisData(strMessage,uniqueId,accessToken,apiData,lexisUserData);
    }

    public interface LexisData{
        public void lexisData(String message, String uniqueId, String accessToken, String apiData,String lexisUserData);
    }

    private void dismissProgressbar() {
        // Does nothing when no dialog has been created or when it is already closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress() {
        // A new dialog is created on every call. Turning off both cancel options stops the user
        // from closing it with back or an outside tap until a response dismisses it.
        progressDialog = new ProgressDialog(mContext,R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
