/*
 * Shows a terms page in a WebView and tells the caller whether the user agreed, through the
 * boolean extra "acceptTerms" on an activity result. onCreate prepares the toolbar, then init
 * reads the intent extras. A non-empty "groupid" makes GetWebContent fetch the HTML from the CMS
 * endpoint; otherwise the "url" extra or Config.PRIVACY_TERMS is loaded directly. The accept
 * button starts hidden and is shown later, either by the scroll listener or by the delayed check
 * in GeneralWebViewClient; both need the "placeAccept" extra. The progress dialog created in init
 * is dismissed by whichever load path finishes.
 */
package com.dralalix.sureifylib.auth.lexisnexus.createAccount;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LexisSignUpTerms extends DralalixAppCompactAcivity {

    WebView mTermsWebView;

    RelativeLayout mAcceptLayout;
    LinearLayout mReviewLayout;
    TextView mAcceptLabel,reviewLabel;

    Toolbar mToolbar;

    /**
     * Set from the "placeAccept" extra; every path that makes the accept button visible checks it
     * first.
     */
    boolean hasAccept=false;

    /**
     * Shared by init, onPageFinished and GetWebContent, so it must exist before any page load
     * starts.
     */
    ProgressDialog progressDialog;
    /**
     * Empty by default, which selects a direct URL load; a non-empty value switches to the CMS
     * fetch.
     */
    String groupID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lexis_signup_terms);


        mToolbar = findViewById(R.id.signUpTermsToolbar);
        mToolbar.setTitle("");

        init();
    }

    private void init() {

        mAcceptLayout = findViewById(R.id.acceptLayout);
        mReviewLayout = findViewById(R.id.reviewLayout);
        mAcceptLabel = (TextView)findViewById(R.id.acceptLabel);
        reviewLabel=findViewById(R.id.reviewLabel);
        mAcceptLabel.setTypeface(fontUtils.getAppBoldFont());
        reviewLabel.setTypeface(fontUtils.getAppBoldFont());
        mReviewLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getApplicationContext()).saveEvent("tapped_review");
                mReviewLayout.setVisibility(View.GONE);
            }
        });
        // Builds the accessibility label from the visible label text plus a shared button suffix
        // string.
        mAcceptLayout.setContentDescription(mAcceptLabel.getText().toString()+getString(R.string.button_content_description));
        mAcceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DataController(getApplicationContext()).saveEvent("tapped_i_agree");

                // Both this handler and the plain close handler return RESULT_OK, so the caller
                // must read "acceptTerms" to tell agreement from dismissal.
                Intent i = new Intent();
                i.putExtra("acceptTerms",true);
                LexisSignUpTerms.this.setResult(RESULT_OK, i);
                finish();
            }
        });
        // Hidden until the page is read or loaded; the scroll listener and onPageFinished decide
        // when to show it.
        mAcceptLayout.setVisibility(View.GONE);

        Intent intent = getIntent();

        if(intent.hasExtra("groupid")){
            groupID= intent.getStringExtra("groupid");
        }
        if(intent.hasExtra("placeAccept")){
            hasAccept= intent.getBooleanExtra("placeAccept",false);
        }

        // The "color" extra selects the themed toolbar with a centred custom title; otherwise a
        // white toolbar with a close icon is used.
        if (intent.hasExtra("color")){
            mToolbar.setTitle("");

            TextView tv = (TextView) mToolbar.findViewById(R.id.customToolbarTitle);

            if (intent.hasExtra("title")){
                tv.setText(intent.getStringExtra("title"));
                // The button is already hidden at this point, so this does not stop the scroll or
                // load logic from showing it later.
                mAcceptLayout.setVisibility(View.GONE);
            }
            // On API 28 and later the title is marked as an accessibility heading; older versions
            // append a heading suffix to its description instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                tv.setAccessibilityHeading(true);
            else
                tv.setContentDescription(tv.getText().toString()+getString(R.string.heading_content_description));
            tv.setTypeface(fontUtils.getAppBoldFont());
            mToolbar.setTitleTextColor(UIUtils.themeAttributeToColor(R.attr.white, this, R.color.white));
            mToolbar.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationContentDescription(getString(R.string.close_lowercase_text));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes without setResult, so the caller receives RESULT_CANCELED with no
                    // extras rather than an "acceptTerms" value.
                    finish();
                }
            });
        }else{

            //set toolbar for close button
            mToolbar.setTitleTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
            mToolbar.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.white, this, R.color.white));
            Drawable drawable = getResources().getDrawable(R.drawable.focus_close_blue_whitebg, getTheme());

            mToolbar.setNavigationIcon(drawable);
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationContentDescription(getString(R.string.close_lowercase_text));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing in this branch reports an explicit refusal ("acceptTerms" false),
                    // then plays a slide-down exit animation.
                    Intent i = new Intent();
                    i.putExtra("acceptTerms",false);
                    LexisSignUpTerms.this.setResult(RESULT_OK, i);
                    finish();
                    overridePendingTransition(R.anim.stay,R.anim.slide_out_down);
                }
            });
        }

        mTermsWebView = (WebView)findViewById(R.id.termsWebView);

        mTermsWebView.setWebViewClient(new GeneralWebViewClient());

        // Shown before either load path starts; it is dismissed in onPageFinished or in
        // GetWebContent's finally block.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        // The null check covers a "groupid" extra that is present but holds null.
        if(groupID!=null && !groupID.equalsIgnoreCase("")){
            new GetWebContent().execute();
        }else{
            if(intent.hasExtra("url")){
                mTermsWebView.loadUrl(intent.getStringExtra("url"));
            }else{
                mTermsWebView.loadUrl(Config.PRIVACY_TERMS);
            }
        }

        mTermsWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // Shows the button once scrolling reaches within 10 px of the rendered bottom. For
                // example, content height 2000 at scale 1.5 gives 3000 px; with a view height of
                // 800 the threshold is 3000 - 800 - 10 = 2190, so any scrollY of 2190 or more
                // reveals it.
                int scrollY = i1;
                if(scrollY >= (int) Math.floor(mTermsWebView.getContentHeight()*mTermsWebView.getScale()) - mTermsWebView.getHeight() - 10) {
                    if(hasAccept) {
                        mAcceptLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The title extra may be absent, in which case null is passed to the announcement.
        Utils.announce(mToolbar, intent.getStringExtra("title"));

    }

    /**
     * Keeps every tapped link out of this WebView. Mail links go to the mail composer, phone links
     * go to the dialer, and anything else opens in DralalixWebviewActivity.
     */
    private class GeneralWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Older overload. Returning true leaves the terms page in place. Any exception, such
            // as no activity being able to handle the intent, only shows a toast.
            try{
                if(url.startsWith("mailto:")) {
                    Intent getMoreInfo = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(getMoreInfo);
                } else if(url.startsWith("tel:")) {
                    Intent getMoreInfo = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(getMoreInfo);

                    new DataController(getApplicationContext()).saveEvent("called_support");

                } else {

                    Intent getMoreInfo = new Intent(LexisSignUpTerms.this, DralalixWebviewActivity.class);
                    getMoreInfo.putExtra("url", url);
                    startActivity(getMoreInfo);
                }
            } catch (Exception e) {
                Toast.makeText(LexisSignUpTerms.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            try {
                Uri uri = request.getUrl();

                if(uri.toString().startsWith("mailto:")) {
                    Intent getMoreInfo = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(getMoreInfo);
                    view.reload();
                } else if(uri.toString().startsWith("tel:")) {
                    new DataController(getApplicationContext()).saveEvent("called_support");


                    Intent getMoreInfo = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
                    startActivity(getMoreInfo);
                    view.reload();

                } else {
                    Intent getMoreInfo = new Intent(LexisSignUpTerms.this, DralalixWebviewActivity.class);
                    getMoreInfo.putExtra("url", uri.toString());
                    startActivity(getMoreInfo);

                }
            } catch (Exception e) {
                Toast.makeText(LexisSignUpTerms.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Dismisses the dialog for direct URL loads and again after CMS HTML is rendered.
            progressDialog.dismiss();
            String title = getIntent().getStringExtra("title");
            // After 2000 ms, the button's visibility is decided.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If must-read is enabled ("enable_must_read_license" equals "1", default
                    // "0"), the button appears here only when the page cannot scroll further down.
                    // Otherwise it waits for the scroll listener.
                    if (hasAccept && DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_must_read_license", "0").equalsIgnoreCase("1")) {
                        if (!mTermsWebView.canScrollVertically(1)) {
                            //bottom of page
                            mAcceptLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Without must-read, visibility follows hasAccept alone.
                        if (hasAccept) {
                            mAcceptLayout.setVisibility(View.VISIBLE);
                        } else
                            mAcceptLayout.setVisibility(View.GONE);
                    }
                }
            }, 2000);
        }
    }
    /**
     * Posts group_id to Config.POST_CMS off the main thread and renders the returned HTML in
     * mTermsWebView on the main thread.
     */
    public class GetWebContent extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods parser = new HTTPMethods(LexisSignUpTerms.this);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("group_id",groupID);
            // The raw response string is handed to onPostExecute unchanged.
            String json = parser.httpPost(Config.POST_CMS,hashMap);
            return json;
        }

        @Override
        protected void onPostExecute(String Json) {
            try {

                // A null or non-JSON response throws here and is routed to the error log below
                // instead of crashing.
                JSONObject jsonObject = new JSONObject(Json);
                JSONObject singleEntry = null;

                // Only the first error entry is read. "Invalid Access Token" clears the app's
                // shared preferences silently; any other detail is shown as a toast.
                if(jsonObject.has("errors")){

                    JSONArray errors = jsonObject.getJSONArray("errors");
                    singleEntry = errors.getJSONObject(0);

                    if(singleEntry.getString("detail").equals("Invalid Access Token")){
                        Utils.clearAppSharedPreferences(LexisSignUpTerms.this);
                    } else {
                        Toast.makeText(LexisSignUpTerms.this, singleEntry.getString("detail"), Toast.LENGTH_LONG).show();
                    }
                }
                else if (jsonObject.has("data")) {
                    Log.e("loaded", "from api");
                    // JSONObject.getString returns the text "null" for a JSON null, so this check
                    // skips rendering when the API sends no content.
                    if (jsonObject.getString("data") != null && !"null".equals(jsonObject.getString("data"))){
                        mTermsWebView.loadDataWithBaseURL(null, jsonObject.getString("data"), "text/html", "UTF-8", null);
                    }
                }
            } catch (Exception e) {

                // Sends the full stack trace, tagged with the endpoint, to ErrorEventLog on the
                // thread pool so it does not wait on other AsyncTasks.
                String stack = Log.getStackTraceString(e);

                HashMap<String, String> hashMapErrorEventLog = new HashMap<String, String>();
                hashMapErrorEventLog.put("source", "api/account/cms API : " + Config.POST_CMS);
                hashMapErrorEventLog.put("message", stack);
                new ErrorEventLog(LexisSignUpTerms.this, hashMapErrorEventLog, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");

            } finally {

                // Runs on every outcome, including error responses where no page is loaded and
                // onPageFinished would never dismiss the dialog.
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }
    }
}
