/*
 * Shows a terms or help page in a WebView and reports to the calling activity whether the user
 * accepted, through an "acceptTerms" boolean in the result intent. onCreate builds the toolbar and
 * calls init, which reads the launch extras and picks a content source in this order: a non-empty
 * "groupid" fetches HTML from the CMS endpoint through GetWebContent; otherwise "html_content" is
 * rendered inline; otherwise the "url" extra or Config.PRIVACY_TERMS is loaded.
 * GeneralWebViewClient dismisses the shared progress dialog when a page finishes, and one second
 * later shows at most one of two accept buttons. It also sends tapped links to a mail app, the
 * dialer or another web activity.
 */
package com.dralalix.sureifylib.auth.signUp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpTerms extends DralalixAppCompactAcivity {
    Toolbar mToolbar;
    ImageView linkImgView;
    WebView mTermsWebView;
    ProgressDialog progressDialog;
    TextView mAcceptLabel;
    TextView mAcceptLabel2;
    TextView customToolbarTitle;
    LinearLayout mAcceptLayout;
    LinearLayout mAcceptLayout2;
    /**
     * Set from the "placeAccept" extra; while false, neither accept button is shown after a page
     * loads.
     */
    boolean hasAccept = false;
    /**
     * Set only when the page comes from the "url" extra or Config.PRIVACY_TERMS; it stays null for
     * CMS or inline HTML.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_terms);
        mToolbar = (Toolbar) findViewById(R.id.signUpTermsToolbar);
        mToolbar.setTitle("");
        DataController dataController = new DataController(getApplicationContext());
        // Records this analytics event each time the screen is created.
        dataController.saveEvent("viewed_help_&_support");
        linkImgView = (ImageView) findViewById(R.id.toolvar_webview_icon);
        linkImgView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Inline HTML and CMS content leave url null, so a tap on the icon is ignored
                // rather than parsing a null address.
                if (url == null) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        // init assigns customToolbarTitle, so it must run before the announcement below reads that
        // field.
        init();
        Utils.announce(customToolbarTitle, customToolbarTitle.getText().toString());
    }

    private void init() {
        mAcceptLayout = findViewById(R.id.acceptLayout);
        mAcceptLayout2 = findViewById(R.id.acceptLayout2);
        mAcceptLabel = findViewById(R.id.acceptLabel);
        mAcceptLabel.setTypeface(fontUtils.getAppBoldFont());
        mAcceptLabel2 = findViewById(R.id.acceptLabel2);
        mAcceptLabel2.setTypeface(fontUtils.getAppBoldFont());
        customToolbarTitle = mToolbar.findViewById(R.id.customToolbarTitle);
        // Both accept layouts finish with RESULT_OK and acceptTerms true; only their visibility,
        // chosen in onPageFinished, differs.
        mAcceptLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("acceptTerms", true);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        mAcceptLayout2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("acceptTerms", true);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        // Stays hidden until onPageFinished decides which accept button, if any, to show.
        mAcceptLayout.setVisibility(View.INVISIBLE);
        Intent i = getIntent();
        if (i.hasExtra("groupid")) {
            groupID = i.getStringExtra("groupid");
        }
        if (i.hasExtra("placeAccept")) {
            hasAccept = i.getBooleanExtra("placeAccept", false);
        }
        if (i.hasExtra("html_content")) {
            htmlContent = i.getStringExtra("html_content");
        }
        // With the "color" extra the toolbar uses the primary theme colour and its navigation
        // button finishes without setting a result. Without the extra the toolbar is white with a
        // grey close icon that returns acceptTerms false.
        if (i.hasExtra("color")) {
            mToolbar.setTitle("");
            if (i.hasExtra("title")) {
                customToolbarTitle.setText(i.getStringExtra("title"));
                // In this mode a given title sets the first accept layout to GONE here, but
                // onPageFinished can still make it visible later.
                mAcceptLayout.setVisibility(View.GONE);
            }
            customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
            customToolbarTitle.announceForAccessibility(customToolbarTitle.getText().toString());
            // setAccessibilityHeading exists from API 28; older versions append a heading suffix
            // to the content description instead.
            if (Build.VERSION.SDK_INT >= 28) {
                customToolbarTitle.setAccessibilityHeading(true);
            } else {
                customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
            }
            mToolbar.setTitleTextColor(getResources().getColor(R.color.white, getTheme()));
            mToolbar.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationContentDescription(getString(R.string.back));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            mToolbar.setTitleTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_close, getTheme());
            // MULTIPLY tints the close icon with the theme's dark grey so it shows on the white
            // toolbar.
            drawable.setColorFilter(new PorterDuffColorFilter(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark), PorterDuff.Mode.MULTIPLY));
            mToolbar.setNavigationIcon(drawable);
            setSupportActionBar(mToolbar);
            // Without a title extra the custom title view is hidden entirely.
            if (i.hasExtra("title")) {
                customToolbarTitle.setText(i.getStringExtra("title"));
            } else {
                customToolbarTitle.setVisibility(View.GONE);
            }
            customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
            customToolbarTitle.announceForAccessibility(customToolbarTitle.getText().toString());
            customToolbarTitle.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
            if (Build.VERSION.SDK_INT >= 28) {
                customToolbarTitle.setAccessibilityHeading(true);
            } else {
                customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
            }
            mToolbar.setNavigationContentDescription(getString(R.string.close));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("acceptTerms", false);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    overridePendingTransition( R.anim.stay, R.anim.slide_out_down);
                }
            });
        }
        mTermsWebView = (WebView) findViewById(R.id.termsWebView);
        mTermsWebView.setWebViewClient(new GeneralWebViewClient());
        // The dialog is dismissed in onPageFinished, or in GetWebContent's finally block on the
        // CMS path when no page gets loaded.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        // An empty group id, such as the field's default "", skips the CMS call and falls through
        // to inline HTML or a URL. The link icon is hidden for CMS content because url stays null.
        if (groupID != null && !groupID.equalsIgnoreCase("")) {
            new GetWebContent().execute();
            linkImgView.setVisibility(View.GONE);
        } else {
            // Inline HTML needs more than four characters after trimming; for example "<p>" has
            // three, so a URL is loaded instead.
            if (htmlContent != null && htmlContent.trim().length() > 4) {
                mTermsWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else {
                if (i.hasExtra("url")) {
                    mTermsWebView.loadUrl(i.getStringExtra("url"));
                    url = i.getStringExtra("url");
                } else {
                    mTermsWebView.loadUrl(Config.PRIVACY_TERMS);
                    url = Config.PRIVACY_TERMS;
                }
            }
        }
    }

    /**
     * Keeps every link tap out of this WebView: both overrides return true after handing the link
     * to another activity.
     */
    private class GeneralWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {


        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // mailto opens a mail app through ACTION_SENDTO, and tel opens the dialer and logs
                // "called_support". Any other link opens DralalixWebviewActivity and closes this
                // screen without setting a result.
                if (url.startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(i);
                } else if (url.startsWith("tel:")) {
                    Intent i1 = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(i1);
                    DataController dataController = new DataController(getApplicationContext());
                    dataController.saveEvent("called_support");
                } else {
                    Intent intent = new Intent(SignUpTerms.this, DralalixWebviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // startActivity throws when no app can handle the intent; the toast is shown
                // instead of a crash.
                Toast.makeText(SignUpTerms.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
            }
            return  true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(i);
                    view.reload();
                } else if (uri.toString().startsWith("tel:")) {
                    DataController dataController = new DataController(getApplicationContext());
                    dataController.saveEvent("called_support");
                    Intent i1 = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
                    startActivity(i1);
                    view.reload();
                } else {
                    Intent intent = new Intent(SignUpTerms.this, DralalixWebviewActivity.class);
                    intent.putExtra("url", uri.toString());
                    startActivity(intent);
                    // Finishing without setResult gives the caller RESULT_CANCELED and no
                    // acceptTerms extra.
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(SignUpTerms.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
            }
            return  true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null)
                progressDialog.dismiss();

            getIntent().getStringExtra("title");
            // Show the matching accept button a second after the page has loaded
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // When "enable_must_read_license" is "1" (the default is "0"), the first
                    // layout is shown; otherwise the second is shown. This runs after every
                    // finished page, one second later on the thread that created the Handler.
                    if (hasAccept && DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_must_read_license","0").equalsIgnoreCase("1")) {
                        mAcceptLayout.setVisibility(View.VISIBLE);
                        mAcceptLayout2.setVisibility(View.GONE);
                    }
                    else if (hasAccept) {
                        mAcceptLayout.setVisibility(View.GONE);
                        mAcceptLayout2.setVisibility(View.VISIBLE);
                    } else {
                        mAcceptLayout.setVisibility(View.GONE);
                        mAcceptLayout2.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Only a non-empty "groupid" extra replaces this empty default and triggers the CMS fetch.
     */
    String groupID = "";
    /**
     * Taken from the "html_content" extra and used only when no group id is given.
     */
    private String htmlContent;

    /**
     * Posts the group id to Config.POST_CMS off the main thread, then renders the returned HTML in
     * mTermsWebView on the main thread.
     */
    public class GetWebContent extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods webService = new HTTPMethods(SignUpTerms.this);
            HashMap<String, String> postParameters = new HashMap<>();
            postParameters.put("group_id", groupID);
            return webService.httpPost(Config.POST_CMS, postParameters);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                // An "errors" array wins over "data", and only its first entry is read. "Invalid
                // Access Token" clears the shared preferences with no toast; any other detail is
                // shown in a toast.
                if (jsonObj.has("errors")) {
                    JSONArray errors = jsonObj.getJSONArray("errors");
                    JSONObject error = errors.getJSONObject(0);
                    String message = error.getString("detail");
                    if (message.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(SignUpTerms.this);
                    } else {
                        Toast.makeText(SignUpTerms.this, error.getString("detail"), Toast.LENGTH_LONG).show();
                    }
                } else if (jsonObj.has("data")) {
                    Log.e("loaded", "from api");
                    // Android's getString returns the text "null" for a JSON null, so that literal
                    // is checked to avoid rendering the word.
                    if (jsonObj.getString("data") != null && !"null".equals(jsonObj.getString("data"))) {
                        mTermsWebView.loadDataWithBaseURL(null, jsonObj.getString("data"), "text/html", "UTF-8", null);
                    }
                }
            } catch (Exception e) {
                // A response that fails to parse is reported through ErrorEventLog with the
                // endpoint and stack trace; nothing is rendered.
                String error = Log.getStackTraceString(e);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", "api/account/cms API : " + Config.POST_CMS);
                params.put("message", error);
                new ErrorEventLog(SignUpTerms.this, params, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Dismisses the dialog on every outcome, because the error paths load no page and
                // so never reach onPageFinished.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }
}
