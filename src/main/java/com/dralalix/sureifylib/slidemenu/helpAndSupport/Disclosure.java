/*
 * Shows the disclosure text for the help menu by fetching HTML from the CMS endpoint and rendering
 * it in a WebView. onCreate calls init, which styles the labels and hands off to initToolbar.
 * initToolbar sets up the toolbar, wires the WebView and shows a progress dialog, then starts
 * GetWebContent. That task posts a group id off the main thread and, back on it, loads the
 * returned HTML, reacts to an error payload or logs a parse failure. It dismisses the shared
 * dialog in every one of those outcomes.
 */
package com.dralalix.sureifylib.slidemenu.helpAndSupport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class Disclosure extends DralalixAppCompactAcivity {

    /**
     * Receives the CMS HTML; it is assigned in initToolbar, not init, before the fetch is started.
     */
    WebView mTermsWebView;
    TextView mTitle;
    /**
     * Shared between initToolbar, which shows it, and the task and web client callbacks, which
     * dismiss it.
     */
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclosure);
        // mTitle is assigned inside init, so init must run before the announcement that reads it.
        init();
        Utils.announce(mTitle,"Disclosures");
    }

    private void init() {
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        mTitle = (TextView) findViewById(R.id.title);
        TextView mDisclosuresText=(TextView)findViewById(R.id.disclosureText);
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mDisclosuresText.setTypeface(fontUtils.getAppRegularFont());
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        toolbarTitle.setText("Disclosures");
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        toolbarTitle.announceForAccessibility(toolbarTitle.getText().toString());
        // setAccessibilityHeading needs API 28; older versions get the heading wording folded into
        // the content description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            toolbarTitle.setAccessibilityHeading(true);
        } else {
            toolbarTitle.setContentDescription(toolbarTitle.getText().toString() + getString(R.string.heading_content_description));
        }
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed this toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationContentDescription(getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is saved before onBackPressed so it is recorded even as the screen
                // closes.
                new DataController(Disclosure.this).saveEvent("tapped_back_in_disclosures");
                onBackPressed();
            }
        });
        // The view and dialog must exist before the task below starts, because its onPostExecute
        // uses both without waiting for anything else.
        mTermsWebView= (WebView) findViewById(R.id.termsWebView);
        mTermsWebView.setWebViewClient(new SuriefyWebClient(this));
        progressDialog = new ProgressDialog(Disclosure.this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        // Started with no parameters, so arg0 in doInBackground is an empty array; onPostExecute
        // arrives through the main thread queue, after onCreate has returned.
        new GetWebContent().execute();

    }

    public class GetWebContent extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Runs off the main thread and posts group_id 83004 to Config.POST_CMS; the raw
            // response string goes unchanged to onPostExecute.
            HTTPMethods httpMethods = new HTTPMethods(Disclosure.this);
            HashMap<String, String> map = new HashMap<>();
            map.put("group_id","83004");
            return httpMethods.httpPost(Config.POST_CMS, map);
        }

        @Override
        protected void onPostExecute(String results) {
            try {
                // A response that cannot be parsed as a JSON object throws here and falls to the
                // catch block, so the dialog is still dismissed.
                JSONObject jsonObject = new JSONObject(results);
                if(jsonObject.has("errors")){
                    // Only the first entry of the errors array is examined, and its detail is
                    // matched exactly against "Invalid Access Token".
                    JSONObject errorJSONObject = jsonObject.getJSONArray("errors").getJSONObject(0);
                    if (errorJSONObject.getString("detail").equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(Disclosure.this);
                    } else {
                        Toast.makeText(Disclosure.this, errorJSONObject.getString("detail"), Toast.LENGTH_LONG).show();
                    }

                }else if(jsonObject.has("data")){
                    Log.e("loaded","from api");
                    // The HTML string is rendered directly with no base URL.
                    mTermsWebView.loadDataWithBaseURL(null, jsonObject.getString("data"), "text/html", "UTF-8", null);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // The full stack trace is captured as text so ErrorEventLog can report it with the
                // endpoint as its source; the thread pool executor lets that report run alongside
                // other AsyncTasks.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "api/account/cms API : " + Config.POST_CMS);
                map.put("message", errors.toString());
                new ErrorEventLog(Disclosure.this, map,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // The finally block dismisses the dialog whether parsing succeeded, reported an
                // error or threw.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }


        }
    }


    /**
     * Routes mailto: links to a send intent and tel: links to the dialer, logging a support call
     * event for the dialer case; other links go elsewhere.
     */
    private class GeneralWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("mailto:")) {
                    startActivity(new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url)));
                } else if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    new DataController(getApplicationContext()).saveEvent("called_support");
                } else {
                    // With the string overload, ordinary links open in a separate
                    // DralalixWebviewActivity carrying the URL as the "url" extra.
                    Intent i = new Intent(Disclosure.this, DralalixWebviewActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                }
            } catch (Exception e) {
                Toast.makeText(Disclosure.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Returning true in every branch, including after a failure, stops the WebView from
            // navigating on its own.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            try {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith("mailto:")) {
                    startActivity(new Intent(android.content.Intent.ACTION_SENDTO, uri));
                    // After handing the link to another app, the page is reloaded.
                    view.reload();
                } else if (uri.toString().startsWith("tel:")) {
                    new DataController(getApplicationContext()).saveEvent("called_support");
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString())));
                    view.reload();
                } else {
                    view.loadUrl(uri.toString());
                }
            } catch (Exception e) {
                Toast.makeText(Disclosure.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses the same dialog the fetch task dismisses.
            progressDialog.dismiss();
        }
    }

}
