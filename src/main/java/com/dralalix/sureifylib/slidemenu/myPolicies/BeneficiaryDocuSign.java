/*
 * Shows a signing page in a WebView and runs the steps that follow once the user reaches a finish
 * URL. The page URL, envelope id, policy id and beneficiaries JSON come from the intent extras.
 * After the first page has loaded, MyWebViewClient treats any navigation containing the app web
 * URL or the document sign URL as the end of signing. It then calls PostBeneficieriesDocuSign, a
 * Volley PUT with the envelope id. A success there leads to postData, a Retrofit post of the
 * beneficiaries JSON, whose result shows an error alert, a feedback dialog, or moves on to
 * Beneficiaries. One progressDialog field is shared by the page load and the requests, and a
 * toolbar icon dials support after the CALL_PHONE permission is granted.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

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
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.PostSuccessDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.BenefeciaryFeedbackActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class BeneficiaryDocuSign extends DralalixAppCompactAcivity {
    WebView webView;
   TextView titleView;
    /**
     * Read once, when the activity instance is built; a navigation URL that contains this string
     * is treated as a finish URL.
     */
    String webappProdRedirectionUrl = DralalixLib.applicationConfig.getDOCUMENT_SIGN_URL();
    /**
     * Shared by the initial page load, the PUT request and PostBeneficieries; each path shows it,
     * and a later callback dismisses it.
     */
    private ProgressDialog progressDialog;
    String url;
    /**
     * envolopeID goes into the PUT body as envelope_id, and beneficieries is a JSON string sent
     * unchanged as the body of the beneficiary post.
     */
    String envolopeID, beneficieries;
    /**
     * onCreate overwrites this default with the policy_id extra, which is null when the intent
     * lacks it.
     */
    private String policyID = "";

    /**
     * Sets up the toolbar, the support call icon and the WebView, then shows the progress dialog
     * that MyWebViewClient.onPageFinished later dismisses.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_dralalix);
        // All four extras are read before any view is set up; getStringExtra gives null for any
        // that is missing.
        Intent i = getIntent();
        url = i.getStringExtra("url");
        envolopeID = i.getStringExtra("envolopeID");
        policyID = i.getStringExtra("policy_id");
        beneficieries = i.getStringExtra("beneficieries");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must run before the announce call at the end of onCreate, because it assigns titleView.
        initToolbar(toolbar);
        ImageView webViewIcon = findViewById(R.id.toolvar_webview_icon);
        webViewIcon.setVisibility(View.GONE);
        ImageView iv_call = (ImageView) findViewById(R.id.callIv);
        // The call icon is shown only when a support phone text is configured; a null or empty
        // value hides it.
        if( !TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()))
        {
            iv_call.setVisibility(View.VISIBLE);
        }
        else {
            iv_call.setVisibility(View.GONE);
        }
        iv_call.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {

                    // The tap is logged before the permission check, so it is recorded even when
                    // the call itself waits for the permission prompt.
                    new DataController(BeneficiaryDocuSign.this).saveEvent("tapped_call");
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // the call is placed from onRequestPermissionsResult once granted
                        ActivityCompat.requestPermissions(BeneficiaryDocuSign.this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                        return;
                    }
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why CALL_PHONE must be granted first.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    // Only the case with no activity to handle the intent is caught; it is logged
                    // and nothing is shown to the user.
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }
            }
        });
        webView = findViewById(R.id.dralalixWebView);
        // The client starts with mLoaded false, so redirects during the initial load reach the
        // signing page without being intercepted.
        webView.setWebViewClient(this.new MyWebViewClient(this));
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        // Back can dismiss the dialog during a slow load, but taps outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Reads the text that initToolbar set, "Signature", and passes it to Utils.announce.
        Utils.announce(titleView,titleView.getText().toString());

    }

    /**
     * Puts the text in the custom title view and makes the navigation icon log the back tap and
     * close the activity.
     */
    private void initToolbar(Toolbar toolbar) {
         titleView = toolbar.findViewById(R.id.customToolbarTitle);
        titleView.setText("Signature");
        titleView.setTypeface(fontUtils.getAppBoldFont());
        titleView.setGravity(4);
        // Clearing the built-in title keeps it from showing next to the custom title view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DataController(BeneficiaryDocuSign.this).saveEvent("tapped_back_in_begin_signing");
                // Finishes without calling setResult, so a caller waiting for a result does not
                // receive the signed flag from this path.
                finish();
            }
        });
    }

    /**
     * Sends a PUT to Config.POST_DOCUSIGN_GETPDF with the envelope id; MyWebViewClient calls it
     * when a finish URL is reached. A JSON response without an errors key but with data moves on
     * to postData. A response with an errors object shows its message in an alert.
     */
    public void PostBeneficieriesDocuSign() {
        // Reuses the shared dialog and makes it non-cancelable, so the back key cannot hide it
        // while the request runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BeneficiaryDocuSign.this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        try {
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.PUT, Config.POST_DOCUSIGN_GETPDF, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Dismissed first, so every outcome below, including the early returns,
                        // leaves no dialog on screen.
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        JSONObject response;
                        try {
                            // A null body ends the handler without showing anything.
                            if (null == result) {
                                return;
                            }
                            response = new JSONObject(result);
                            // For example, {"data":{}} calls postData, {} with neither key just
                            // returns, and {"errors":{"message":"x"}} falls through to the alert
                            // that shows x.
                            if ((!response.has("errors")) ) {
                                if(response.has("data")){
                                    postData(beneficieries);
                                }
                                return;
                            }
                        } catch (Exception e2) {

                            StringWriter writer = new StringWriter();
                            e2.printStackTrace(new PrintWriter(writer));
                            HashMap<String, String> map = new HashMap<>();
                            map.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                            map.put("message", writer.toString());
                            new ErrorEventLog(BeneficiaryDocuSign.this, map, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            return;
                        }
                        try {
                            // getJSONObject expects errors to be an object with a message field;
                            // any other type throws into the empty catch below, and no alert is
                            // shown.
                            JSONObject jSONArray = response.getJSONObject("errors");
                            if (jSONArray != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryDocuSign.this, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(jSONArray.optString("message"));
                                builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } catch (Exception e2) {

                        }
                    } finally {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network failures, HTTP error statuses and the ParseError from
                    // parseNetworkResponse all end here: the error is logged, the dialog is
                    // dismissed, and nothing is shown to the user.
                    Log.e("LOG_VOLLEY", error.toString());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] outPut = null;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("envelope_id", envolopeID);
                        String strParam = obj.toString();
                        if (strParam != null) {
                            outPut = strParam.getBytes(StandardCharsets.UTF_8);
                        }
                    } catch (Exception e) {

                    }
                    return outPut;
                }

                @Override
                public String getBodyContentType() {
                    // Declares the JSON type that matches the bytes produced by getBody.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are built again on each call through HTTPMethods.getJSONHeaders.
                    return new HTTPMethods(BeneficiaryDocuSign.this).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        Log.i("<<json>>", new JSONObject(json).toString());
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        Log.e(ProfilePictureView.TAG, e.getMessage());
                        return Response.error(new ParseError(e));
                    }
                }
            };
            // Adds the request to the queue held by DralalixAppApplication; the listeners above
            // receive its outcome.
            DralalixAppApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

            // Only exceptions thrown while building or queueing the request land here; failures of
            // the request itself go to the error listener.
            Log.e("", "" + e.getLocalizedMessage());
        }
    }

    /**
     * Posts the beneficiaries JSON string as the request body through the Retrofit client, with
     * application/json passed as an explicit argument. In this class it is called only from the
     * success path of the PUT.
     */
    public void postData(String beneficieries) {
        RequestBody requestBlob = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), beneficieries);
        RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class).postBeneficiaryDetails("application/json", requestBlob).enqueue(new Callback<PostSuccessDTO>() {
            @Override
            public void onResponse(Call<PostSuccessDTO> call, retrofit2.Response<PostSuccessDTO> response) {
                // Only a 2xx response is handled; for any other status this callback does nothing
                // further.
                if (response.isSuccessful()) {
                    PostSuccessDTO postSuccessDTO = response.body();
                    // An errors object takes priority: its message is shown in an alert, and the
                    // user stays on this screen.
                    if (postSuccessDTO.getErrors() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryDocuSign.this, R.style.AlertDialogTheme);
                        builder.setMessage(postSuccessDTO.getErrors().getMessage());
                        builder
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        builder.show();
                    } else {

                        // When feedback is present, the feedback dialog decides where to go next.
                        // Without it, the activity opens Beneficiaries with the policy id and
                        // success message, then finishes.
                        if(postSuccessDTO.getFeedback() != null){
                            showSuccessDialog(postSuccessDTO);
                        }else {
                            startActivity(new Intent(BeneficiaryDocuSign.this, Beneficiaries.class).putExtra("policy_id", policyID).putExtra("postDetails", postSuccessDTO.getSuccess().getMessage()));
                            finish();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<PostSuccessDTO> call, Throwable t) {


                // String.valueOf turns a null message into the text "null", so Log.d always gets a
                // string.
                Log.d("Error", String.valueOf(t.getMessage()));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

            }
        });
    }

    /**
     * Shows a full-screen dialog built from the feedback part of the response. Its close icon
     * leads to Beneficiaries, and its action label leads to BenefeciaryFeedbackActivity; both pass
     * policy_id and the success message.
     */
    public void showSuccessDialog(final PostSuccessDTO response) {
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_beneficiary);
        // Not cancelable, so back cannot close it; the user must pick one of the two actions, and
        // both leave this activity.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        }
        TextView title = dialog.findViewById(R.id.title_tv);
        TextView body = dialog.findViewById(R.id.body_tv);
        final ImageView imgClose = dialog.findViewById(R.id.img_close);
        TextView soundsGoodTv = dialog.findViewById(R.id.soundsGoodTv);
        soundsGoodTv.setContentDescription(soundsGoodTv.getText().toString() + "\n button");
        TextView scoreTv = dialog.findViewById(R.id.scoreTv);
        // Prefixing an empty string turns a null title, message or label into the text "null"
        // rather than a null argument.
        title.setText("" + response.getFeedback().getTitle());
        body.setText("" + response.getFeedback().getMessage());
        soundsGoodTv.setText("" + response.getFeedback().getLabelName());
        // Points show only when they are non-null, non-empty and not "0". For example, "25" shows
        // +25 pts and reads out as +25 points, while "0" hides the score view.
        if (response.getFeedback().getPoints() != null && !response.getFeedback().getPoints().isEmpty()  && !response.getFeedback().getPoints().equalsIgnoreCase("0")) {
            scoreTv.setText("+" + response.getFeedback().getPoints() + " pts");
            scoreTv.setContentDescription("+" + response.getFeedback().getPoints() + " points");
        } else {
            scoreTv.setVisibility(View.GONE);
        }
        title.setTypeface(fontUtils.getAppBoldFont());
        body.setTypeface(fontUtils.getAppRegularFont());
        soundsGoodTv.setTypeface(fontUtils.getAppBoldFont());
        scoreTv.setTypeface(fontUtils.getAppRegularFont());
        imgClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The close path needs a connection; when offline, the dialog stays open and a
                // no-internet toast appears.
                if (Utils.isConnected(BeneficiaryDocuSign.this)) {
                    new DataController(BeneficiaryDocuSign.this).saveEvent("closed_provide_feedback_popup");
                    dialog.dismiss();
                    startActivity(new Intent(BeneficiaryDocuSign.this, Beneficiaries.class).putExtra("policy_id", policyID).putExtra("postDetails", response.getSuccess().getMessage()));
                    finish();
                } else {
                    Toast.makeText(BeneficiaryDocuSign.this, "" + getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
        soundsGoodTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.dismiss();
                new DataController(BeneficiaryDocuSign.this).saveEvent("tapped_provide_feedback");
                startActivity(new Intent(BeneficiaryDocuSign.this, BenefeciaryFeedbackActivity.class).putExtra("policy_id", policyID).putExtra("module_id", response.getFeedback().getModuleId()).putExtra("postDetails", response.getSuccess().getMessage()));
                // finishAffinity closes this activity and the ones below it in the same task,
                // whereas the close path finishes only this one.
                finishAffinity();
            }
        });
        // The dialog is not shown when the activity is already finishing, so it is never attached
        // to a window that is going away.
        if (!isFinishing()) {

            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            // 527 matches the request code that the call icon passes to requestPermissions.
            case 527: {
                // When the permission is denied, no call is placed and no message is shown.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Posts beneficieries to Config.GET_BENIFICIARIES on a background thread through
     * HTTPMethods.JSONPost. When the response has data, it saves that data and finishes with a
     * signed result; when it has an errors array, it shows the first entry's detail.
     */
    private class PostBeneficieries extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The params argument is ignored; the body is read from the beneficieries field of the
            // activity.
            return new HTTPMethods(BeneficiaryDocuSign.this).JSONPost(Config.GET_BENIFICIARIES, beneficieries);
        }

        @Override
        protected void onPreExecute() {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BeneficiaryDocuSign.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    JSONObject response;
                    try {
                        response = new JSONObject(result);
                        if (response.has("data")) {
                            // The data value is stored as a string under allocations in the
                            // allocations preferences file. commit writes it synchronously, before
                            // finish runs.
                            SharedPreferences.Editor editor = getSharedPreferences("allocations", MODE_PRIVATE).edit();
                            editor.putString("allocations", response.optString("data"));
                            editor.commit();
                            Intent intent = new Intent();
                            // RESULT_OK with signed set to true is returned to whichever activity
                            // started this one for a result.
                            intent.putExtra("signed", true);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                        // A response with neither data nor errors ends without a message; the
                        // finally block still dismisses the dialog.
                        if (!response.has("errors")) {
                            return;
                        }
                    } catch (Exception e) {

                        StringWriter writer = new StringWriter();
                        e.printStackTrace(new PrintWriter(writer));
                        HashMap<String, String> map = new HashMap<>();
                        map.put("source", "Get Beneficieries doc sign : " + Config.POST_DOCUSIGN_GETPDF);
                        map.put("message", writer.toString());
                        new ErrorEventLog(BeneficiaryDocuSign.this, map, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        return;
                    }
                    try {
                        // Here errors is read as an array, unlike the object form the PUT handler
                        // reads; only the detail of the first entry is shown.
                        JSONArray array = response.optJSONArray("errors");
                        if (array != null) {
                            JSONObject errObj = array.optJSONObject(0);
                            if (errObj != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryDocuSign.this, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(errObj.optString("detail"));
                                builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } finally {
                // Runs on every path, including the early returns above.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }
    }

    /**
     * Intercepts navigation only after the first page has finished, and reads the activity's
     * fields and methods through the enclosing instance.
     */
    public class MyWebViewClient extends WebViewClient {
        private Context context;
        /**
         * Becomes true in onPageFinished and is never reset.
         */
        private boolean mLoaded = false;
        public MyWebViewClient(Context context) {
            this.context = context;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This overload sends only finish URLs to the PUT; any other URL falls to the default
            // handling, which lets this WebView load it.
            if (mLoaded) {
                try {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        // Matching is by substring, so any URL containing either configured value
                        // counts as a finish URL.
                        if (uri.toString().contains(DralalixLib.applicationConfig.getAPP_WEB_URL()) ||
                                uri.toString().contains(webappProdRedirectionUrl)) {
                            PostBeneficieriesDocuSign();
                            return true;
                        }
                    }
                } catch (Exception e) {

                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * This overload is the one the platform calls from API 24 on. Once loaded, a matching URL
         * logs the finish event and starts the completion requests; any other URL opens in
         * DralalixWebviewActivity with the "bene" extra. Returning true keeps this WebView from
         * loading either one.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mLoaded) {
                try {
                    Uri uri = request.getUrl();
                    if (uri != null) {
                        if (uri.toString().contains(DralalixLib.applicationConfig.getAPP_WEB_URL()) ||
                                uri.toString().contains(webappProdRedirectionUrl)) {
                            new DataController(BeneficiaryDocuSign.this).saveEvent("tapped_finish_in_signature");
                            PostBeneficieriesDocuSign();
                            return true;
                        } else {
                            Intent in = new Intent(BeneficiaryDocuSign.this, DralalixWebviewActivity.class);
                            in.putExtra("url", uri.toString());
                            in.putExtra("bene", "bene");
                            BeneficiaryDocuSign.this.startActivity(in);

                            return true;
                        }
                    } else {
                        // Returning false lets the WebView load the URL itself.
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            // Before the first page has finished, every navigation loads in this WebView.
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Set on each finished page, but only the first change has any effect.
            mLoaded = true;
            if (progressDialog != null) {

                // Called without an isShowing check; dismissing a dialog that is not showing has
                // no effect.
                progressDialog.dismiss();
            }
        }
    }
}
