/*
 * Shows a signing page in a WebView, loading the URL passed in the launching intent's "url" extra,
 * under a toolbar titled "Signature" with a back arrow and an optional call button. A progress
 * dialog stays up until the first page finishes loading. That moment flips MyWebViewClient's
 * loaded flag, and only after it are navigations inspected. Once the flag is set, a navigation
 * whose URL contains the configured app web URL or the document-sign redirect URL ends the
 * activity with RESULT_OK. The call button requests CALL_PHONE when it is missing, and
 * onRequestPermissionsResult places the call once the permission is granted.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

public class DocuSignActivity extends DralalixAppCompactAcivity {
  private ProgressDialog progressDialog;

  private android.content.Context context;

  TextView titleView;

  /**
   * Only webappProdRedirectionUrl has an initializer, read from config when the instance is built;
   * url starts null and is filled by getIntentData in onCreate.
   */
  String url, webappProdRedirectionUrl = DralalixLib.applicationConfig.getDOCUMENT_SIGN_URL();

  WebView webView;

  @Override
  protected void onCreate(Bundle savedinstanceState) {
    super.onCreate(savedinstanceState);
    setContentView(R.layout.layout_webview_dralalix);

    // Must run before loadUrl further down, since it is the only place url is assigned.
    getIntentData();
    context = getApplicationContext();

    Toolbar toolbar = findViewById(R.id.toolbar);
    // Assigns titleView, which the announce call at the end of onCreate reads, so this must come
    // first.
    initToolbar(toolbar);
    ImageView imageViewBubble = (ImageView) findViewById(R.id.toolvar_webview_icon);
    imageViewBubble.setVisibility(View.GONE);
    ImageView callIv = (ImageView) findViewById(R.id.callIv);
    // TextUtils.isEmpty is true for both null and "", so the button is hidden when no support
    // number is configured.
    if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
      callIv.setVisibility(View.VISIBLE);
    } else {
      callIv.setVisibility(View.GONE);
    }
    callIv.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View view) {
        try {
          DataController dataController = new DataController(DocuSignActivity.this);
          // The event is saved on every tap, before the permission check, even when no call
          // follows.
          dataController.saveEvent("tapped_call");
          if (ActivityCompat.checkSelfPermission(getApplicationContext(),
              Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The call is not placed here; it is placed in onRequestPermissionsResult, which
            // matches this same request code.
            ActivityCompat
                .requestPermissions(DocuSignActivity.this, new String[] {Manifest.permission.CALL_PHONE},
                    527);
          } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
            startActivity(intent);
          }
        } catch (ActivityNotFoundException activityException) {
          Log.e("Calling a Phone Number", "Call failed", activityException);
        }
      }
    });

    webView = (WebView) findViewById(R.id.dralalixWebView);
    // The client is attached before loadUrl so that the first load's callbacks reach it and end
    // the progress dialog.
    webView.setWebViewClient(new MyWebViewClient(this));
    webView.loadUrl(url);
    webView.getSettings().setJavaScriptEnabled(true);
    progressDialog = new ProgressDialog(this,
        R.style.MyAlertDialogStyle);
    progressDialog.setMessage("Loading");
    // Back can cancel the dialog but a touch outside cannot; otherwise it stays until
    // onPageFinished dismisses it.
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();

    Utils.announce(titleView, titleView.getText().toString());
  }

  private void getIntentData() {
    Intent intent = getIntent();
    url = intent.getStringExtra("url");
  }

  private void initToolbar(Toolbar toolbar) {
    titleView = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
    titleView.setText("Signature");
    titleView.setTypeface(fontUtils.getAppBoldFont());
    titleView.setGravity(4);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);

    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
    }

    // Finishing here sets no result, so the caller gets the Activity default, RESULT_CANCELED,
    // unlike the redirect path in MyWebViewClient.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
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
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      // Other request codes fall through and are ignored.
      case 527: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
            startActivity(intent);
          } catch (SecurityException e) {
            e.printStackTrace();
          }

        }
        return;
      }
    }
  }

  /**
   * mLoaded stays false until the first onPageFinished, so the initial page and any redirects
   * before it finishes load in this WebView untouched.
   */
  public class MyWebViewClient extends WebViewClient {
    private boolean mLoaded = false;

    private Context context;

    public MyWebViewClient(Context context) {
      this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Before the first finished load this defers to WebViewClient, whose default of false lets
      // the WebView load the URL itself.
      if (mLoaded) {
        try {
          Uri uri = Uri.parse(url);

          // The match is a plain substring test, so either configured string appearing anywhere in
          // the URL, even inside a query parameter, counts as completion.
          if (uri != null
              && (uri.toString().contains(DralalixLib.applicationConfig.getAPP_WEB_URL()) || uri.toString()
              .contains(webappProdRedirectionUrl))) {
            Intent intent = new Intent();
            // setResult comes before finish so the caller receives RESULT_OK with an empty intent;
            // returning true stops the WebView from loading the redirect.
            setResult(android.app.Activity.RESULT_OK, intent);
            finish();
            return true;
          }
          return super.shouldOverrideUrlLoading(view, url);
        } catch (Exception e) {
        }

      }
      return super.shouldOverrideUrlLoading(view, url);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      if (mLoaded) {
        try {
          Uri uri = request.getUrl();

          // Same completion test as the String overload; this overload is the one called with a
          // WebResourceRequest.
          if (uri != null
              && (uri.toString().contains(DralalixLib.applicationConfig.getAPP_WEB_URL()) || uri.toString()
              .contains(webappProdRedirectionUrl))) {
            Intent intent = new Intent();
            setResult(android.app.Activity.RESULT_OK, intent);
            finish();
            return true;
          }
          // After the first load, every other URL opens in DralalixWebviewActivity. Returning true
          // keeps this WebView on the signing page.
          Intent in = new Intent(DocuSignActivity.this, DralalixWebviewActivity.class);
          in.putExtra("url", uri.toString());
          startActivity(in);
          return true;
        } catch (Exception e) {
          // Any exception returns false, so the WebView then loads the URL itself.
          return false;
        }
      }
      // Only reached before the first load finishes, where mLoaded is false and the WebView loads
      // the URL itself.
      return mLoaded;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Set after every finished page, but only the first change from false matters to the
      // navigation checks.
      mLoaded = true;
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }
  }
}
