/*
 * Shows a help page in a WebView. onCreate picks one of three sources from the intent extras: a
 * group id, whose HTML GetWebContent fetches from the CMS endpoint in the background; inline HTML
 * passed in the intent; or a url. A progress dialog, shown at the end of onCreate, is dismissed
 * when a page finishes, when the fetch completes, or in onPause. MyWebViewClient lets the first
 * load run untouched. After that it sends mailto and tel links to external apps and loads other
 * links in the same view. The toolbar shows the title as an accessibility heading and logs an
 * event on back before finishing.
 */
package com.dralalix.sureifylib.slidemenu.helpAndSupport;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DralalixWebviewActivity extends DralalixAppCompactAcivity {
    WebView webView;
    TextView titleView;
    /**
     * Read from the "url" extra and may be null. onCreate adds the https prefix when it lacks
     * "http". The API 24+ overload of MyWebViewClient.shouldOverrideUrlLoading compares
     * navigations against this field.
     */
    String url;
    ImageView linkImgView;
    String title = "";
    /**
     * groupID and htmlContent default to "". When their extras are absent, the checks in onCreate
     * fall through to the next content source.
     */
    String groupID = "";
    String htmlContent = "";
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_dralalix);

        //region init parameter
        Intent intent = getIntent();
        // Title and group id are read before initToolbar, which puts the title into the toolbar
        // view.
        url = intent.getStringExtra("url");
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("groupid")) {
            groupID = intent.getStringExtra("groupid");

        }

        if (intent.hasExtra("htmlcontent")) {
            htmlContent = intent.getStringExtra("htmlcontent");
        }

        //endregion

        //region init toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        //endregion

        linkImgView = (ImageView) findViewById(R.id.toolvar_webview_icon);
        // The link icon opens the current url in an external app. It is hidden when there is no
        // url, and for group content.
        linkImgView.setVisibility(url != null ? View.VISIBLE : View.GONE);

        linkImgView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // url is read at click time, so it already carries the https prefix added later in
                // onCreate.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        webView = (WebView) findViewById(R.id.dralalixWebView);
        // A transparent background lets the layout show through behind the page.
        webView.setBackgroundColor(0x00000000);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.requestFocus(163);
        // Forward focus traversal moves from the page to the toolbar.
        webView.setNextFocusForwardId(toolbar.getId());

        if (url != null && !url.contains("http")) {
            url = "https://" + url;
        }
        // Group content takes precedence over inline HTML, and inline HTML over the url. The link
        // icon is hidden for group content even when a url was also passed.
        if (groupID != null && !groupID.equalsIgnoreCase("")) {
            //get html content from API call
            new GetWebContent().execute();
            linkImgView.setVisibility(View.GONE);
        } else if (htmlContent != null && htmlContent.trim().length() > 0) {
            // loadData reads plain data as URL text, so characters such as '#' or '%' in the HTML
            // would be misread. Base64 encoding avoids that.
            String encodedHTML = Base64.encodeToString(htmlContent.getBytes(), Base64.DEFAULT);
            webView.loadData(encodedHTML, "text/html; charset=UTF-8", "base64");
        } else {
            webView.loadUrl(url);
        }


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //progress bar
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, but a touch outside cannot.
        progressDialog.show();

        //announce
        Utils.announce(titleView, title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is not shown again on resume, so a paused load finishes without it.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Also fills the titleView field, which onCreate later passes to Utils.announce, so this must
     * run before that call.
     */
    private void initToolbar(Toolbar toolbar) {
        titleView = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        titleView.setText(title);
        titleView.setTypeface(fontUtils.getAppBoldFont());
        titleView.announceForAccessibility(titleView.getText().toString());
        /* Announce and make toolbar title headings */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            titleView.setAccessibilityHeading(true);
        }else{
            // Before API 28 there is no heading flag, so the spoken description gets the heading
            // suffix instead.
            titleView.setContentDescription(titleView.getText().toString() + getString(R.string.heading_content_description));
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationContentDescription(getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name is built from the title, so a title "FAQ" logs
                // "tapped_back_on_FAQ".
                new DataController(DralalixWebviewActivity.this).saveEvent("tapped_back_on_" + title);
                finish();
            }
        });
        addIdToBackButton(toolbar);
    }

    /**
     * Gives the toolbar's back button an id and makes it focusable.
     * @param toolbar, current toolbar
     */
    private void addIdToBackButton(Toolbar toolbar) {
        // Takes the first AppCompatImageButton child as the navigation button and stops there. It
        // runs last in initToolbar, after the up button has been enabled.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof AppCompatImageButton) {
                v.setId(R.id.back_button);
                v.setFocusable(true);
                break;
            }
        }
    }

    //inner class
    public class MyWebViewClient extends WebViewClient {
        private Context context;
        /**
         * False until the first onPageFinished. Until then both overrides leave every navigation
         * to the WebView, so redirects during the first load go through.
         */
        private boolean mLoaded = false;
        public MyWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Used on devices below API 24. Here the url parameter hides the activity field, so
            // the comparison further down is made against this same string.
            if(!mLoaded){
                return super.shouldOverrideUrlLoading(view, url);
            }
            Uri uri = null;
            try{
                uri = Uri.parse(url);
                if(uri.toString().startsWith("mailto:")){
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    context.startActivity(intent);
                    view.reload();
                    return true;
                }else if(uri.toString().startsWith("tel:")){
                    DataController dataController = new DataController(context);
                    dataController.saveEvent("called_support");
                    // ACTION_DIAL only opens the dialer with the number filled in, so it needs no
                    // call permission.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
                    context.startActivity(dialIntent);
                    view.reload();
                    return true;
                } else if (uri != null && !uri.toString().equalsIgnoreCase(url)) {
                    view.loadUrl(uri.toString());
                    return true;
                }else{
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }catch (Exception ignored){

            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Returning true tells the WebView the app has handled the navigation. Returning false
         * lets the WebView load the link itself.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            //ignore event until 1st load is finished
            if(!mLoaded){
                return false;
            }
            Uri uri = null;
            try{
                uri = request.getUrl();
                /* mailto should be sent to email app*/
                if(uri.toString().startsWith("mailto:")){
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                    view.reload();
                    return true;
                }else if(uri.toString().startsWith("tel:")){
                    DataController dataController = new DataController(context);
                    dataController.saveEvent("called_support");
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
                    startActivity(dialIntent);
                    view.reload();
                    return true;
                } else if (uri != null && !uri.toString().equalsIgnoreCase(url)) { //Check if URL is not the URL we load
                    view.loadUrl(uri.toString());
                    return true;
                }

            }catch (Exception ignored){

            }


            // Reached for links equal to the starting url and for any exception swallowed above.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs on every page finish, not only the first. Dismissing a dialog that is no longer
            // showing has no effect.
            mLoaded = true;
            progressDialog.dismiss();
        }

    }

    /**
     * Posts the group id to Config.POST_CMS off the main thread, then loads the returned HTML on
     * the UI thread. The execute arguments are not used.
     */
    public class GetWebContent extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String[] params) {


            HTTPMethods httpMethods = new HTTPMethods(DralalixWebviewActivity.this);
            HashMap<String, String> loginParam = new HashMap<>();
            loginParam.put("group_id", groupID);
            // Returns the raw response body. onPostExecute parses it.
            return httpMethods.httpPost(Config.POST_CMS, loginParam);
        }

        @Override
        protected void onPostExecute(String results) {

            try {

                // A null or non-JSON response makes JSONObject throw, so it ends in the catch
                // block below and is logged.
                JSONObject obj = new JSONObject(results);

                if (obj.has("errors")) {
                    JSONArray array = obj.getJSONArray("errors");
                    // Only the first error in the array is examined.
                    JSONObject err = array.getJSONObject(0);

                    if (err.getString("detail").equals("Invalid Access Token")) {
                        // An invalid token clears stored preferences and shows no message. The
                        // page stays blank.
                        Utils.clearAppSharedPreferences(DralalixWebviewActivity.this);

                    } else {
                        Toast.makeText(DralalixWebviewActivity.this, err.getString("detail"), Toast.LENGTH_LONG).show();
                    }

                } else if (obj.has("data")) {

                    Log.e("loaded", "from api");

                    String data = null;

                    // With org.json, getString turns a JSON null into the text "null". That case
                    // is skipped and the page is left empty.
                    if (obj.getString("data") != null && !obj.getString("data").equals("null")) {
                        data = obj.getString("data");
                        String ans = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
                        webView.loadData(ans, "text/html; charset=UTF-8", "base64");

                    }

                }

            } catch (Exception e) {
                // The stack trace and the endpoint are sent through ErrorEventLog on the thread
                // pool executor, so logging runs in parallel with other tasks.
                String stackTrace = Log.getStackTraceString(e);
                HashMap<String, String> errLogs = new HashMap();
                errLogs.put("source", "api/account/cms API : " + Config.POST_CMS);
                errLogs.put("message", stackTrace);

                ErrorEventLog errEvent = new ErrorEventLog(DralalixWebviewActivity.this, errLogs, true);
                errEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            } finally {
                // The finally block dismisses the dialog for every outcome: success, API error or
                // exception.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

        }
    }

}
