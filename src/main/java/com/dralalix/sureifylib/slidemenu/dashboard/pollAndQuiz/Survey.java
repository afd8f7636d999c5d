/*
 * Shows a survey page, taken from the launching intent, in a WebView under a custom toolbar, with
 * a blocking loading dialog on top. onCreate first builds the toolbar through init, then sets up
 * the WebView with JavaScript and DOM storage on and caching off, shows the dialog and loads the
 * link. A nested WebViewClient checks several navigation and error callbacks. In any of them, if
 * the WebView's current URL no longer contains the link, it writes the same three flags to the
 * "user_details" preferences and finishes the activity. The dialog goes away on the first finished
 * page or in onDestroy.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.utils.Utils;

public class Survey extends DralalixAppCompactAcivity {

    Resources mResources;
    TextView customToolbarTitle;
    /**
     * Read from the "surveyLink" extra; every client callback does a substring test against it, so
     * it is set before loadUrl starts any callback.
     */
    String surveyLink;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        init();
        surveyLink = getIntent().getStringExtra("surveyLink");
        WebView surveyWebView = (WebView) findViewById(R.id.surveyWebView);
        // Clearing the view and the cache (true also drops disk files), together with
        // LOAD_NO_CACHE and the app cache being off, makes each visit fetch the survey fresh from
        // the network.
        surveyWebView.clearView();
        surveyWebView.clearCache(true);
        surveyWebView.getSettings().setJavaScriptEnabled(true);
        surveyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        surveyWebView.getSettings().setDomStorageEnabled(true);
        // Overview mode with a wide viewport scales the page to fit the screen width.
        surveyWebView.getSettings().setLoadWithOverviewMode(true);
        surveyWebView.getSettings().setUseWideViewPort(true);
        surveyWebView.getSettings().setJavaScriptEnabled(true);
        surveyWebView.getSettings().setAppCacheEnabled(false);
        surveyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        surveyWebView.getSettings().setDatabaseEnabled(false);
        surveyWebView.getSettings().setDomStorageEnabled(true);
        surveyWebView.getSettings().setGeolocationEnabled(false);
        surveyWebView.getSettings().setSaveFormData(false);
        // Load progress is only printed to standard output; the loading dialog is indeterminate
        // and does not show it.
        surveyWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                System.out.println(progress);
            }
        });

        // The client must be in place before loadUrl so the first navigation already goes through
        // the exit checks.
        surveyWebView.setWebViewClient(new SurveyWebViewClient());

        // The dialog cannot be cancelled by the user; it is dismissed in onPageFinished or when the
        // screen is destroyed.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        surveyWebView.loadUrl(surveyLink);
        // customToolbarTitle is non-null here only because init ran earlier in onCreate; it holds
        // "Survey" from initToolbar.
        Utils.announce(customToolbarTitle, customToolbarTitle.getText().toString());

    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity
        // if it closes while a page is still loading.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Must run before anything reads customToolbarTitle.
     */
    private void init() {
        mResources = getResources();
        Toolbar surveyToolbar = findViewById(R.id.surveyToolbar);
        initToolbar(surveyToolbar);
    }

    private void initToolbar(Toolbar surveyToolbar) {
        surveyToolbar.setTitle("");
        customToolbarTitle = (TextView) surveyToolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setText("Survey");
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        // On API 28 and up the title is flagged as an accessibility heading; older versions append
        // " heading" to its content description so screen readers still announce it as one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else {
            customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + " \n  heading");
        }

        setSupportActionBar(surveyToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow acts like the system back button.
        surveyToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Once the page leaves the survey link, the survey is treated as done:
    // the flags are stored and the screen closes.
    private class SurveyWebViewClient extends WebViewClient {

        /**
         * Returning true after loading the URL in this same WebView keeps links from opening an
         * outside browser; the new page then goes through the exit checks below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Runs for every resource, but the test uses the page URL (view.getUrl()), not the
         * resource URL. For example, with link "/s/abc", a page at "/s/abc?p=2" still contains it
         * and stays open, while a redirect to "/done" closes the screen.
         */
        @Override
        public void onLoadResource(WebView view, String url) {


            if (!view.getUrl().contains(surveyLink)) {
                SharedPreferences prefs = getSharedPreferences(
                        "user_details", MODE_PRIVATE);
                // All five callbacks write the same block, so changing a flag means changing it in
                // each one. commit() writes synchronously, so the values are stored before
                // finish() returns to the previous screen.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("tobeHidden", "34004");
                edit.putInt("surveyCode", 0);
                edit.putBoolean("reloadDashboard", true);
                edit.commit();
                finish();
            }
        }

        /**
         * An HTTP error while the page is still on the survey link leaves the screen open; only an
         * error after leaving it ends the survey.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (!view.getUrl().contains(surveyLink)) {
                SharedPreferences prefs = getSharedPreferences(
                        "user_details", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("tobeHidden", "34004");
                edit.putInt("surveyCode", 0);
                edit.putBoolean("reloadDashboard", true);
                edit.commit();
                finish();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!view.getUrl().contains(surveyLink)) {
                SharedPreferences prefs = getSharedPreferences(
                        "user_details", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("tobeHidden", "34004");
                edit.putInt("surveyCode", 0);
                edit.putBoolean("reloadDashboard", true);
                edit.commit();
                finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page; after the first one the dialog is already hidden and
            // this call has no visible effect.
            progressDialog.dismiss();
            if (!view.getUrl().contains(surveyLink)) {
                SharedPreferences prefs = getSharedPreferences(
                        "user_details", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("tobeHidden", "34004");
                edit.putInt("surveyCode", 0);
                edit.putBoolean("reloadDashboard", true);
                edit.commit();
                finish();
            }
        }

        /**
         * Uses the same view.getUrl() test as the other callbacks rather than the url parameter.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!view.getUrl().contains(surveyLink)) {
                SharedPreferences prefs = getSharedPreferences(
                        "user_details", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("tobeHidden", "34004");
                edit.putInt("surveyCode", 0);
                edit.putBoolean("reloadDashboard", true);
                edit.commit();
                finish();
            }
        }
    }

}
