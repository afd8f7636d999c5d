/*
 * WebViewClient that keeps link navigation out of the hosting WebView by handing each URL to
 * another activity. Both overrides apply the same prefix checks to the URL string. The String
 * overload serves the legacy callback and the WebResourceRequest overload serves the API 24+
 * callback.
 */
package com.dralalix.sureifylib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

/**
 * Routes links out of the WebView: mailto goes to an email app, tel goes to the dialer and logs an
 * event, and anything else opens in DralalixWebviewActivity.
 */
public class SuriefyWebClient extends WebViewClient {

    /**
     * Used for every startActivity call and for the DataController that logs the support call.
     */
    private Context context;
    public SuriefyWebClient(Context context){
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            // The prefix test is case-sensitive. A URL beginning with MAILTO: in capitals is
            // therefore not matched and opens in DralalixWebviewActivity instead.
            if(uri.toString().startsWith("mailto:"))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                context.startActivity(intent);
                view.reload();
                return true;
            }
            else if(uri.toString().startsWith("tel:")) {
                // The support-call event is saved before the dialer starts, so it is recorded even
                // if startActivity then throws.
                new DataController(context).saveEvent("called_support");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
                context.startActivity(intent);
                view.reload();
                return true;
            }
            else {
                Intent intent = new Intent(context, DralalixWebviewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                // Every handled branch returns true. Only an exception falls through to the result
                // of the superclass call.
                return true;
            }
        }catch(Exception e){}
        // Reached only after an exception, such as no app being available for the intent. The
        // WebView then falls back to the superclass result.
        return super.shouldOverrideUrlLoading(view,url);


    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            Uri uri = request.getUrl();
            if(uri.toString().startsWith("mailto:"))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                context.startActivity(intent);
                view.reload();
            }
            else if(uri.toString().startsWith("tel:")) {
                // Logged before the dial intent is started, as in the String overload.
                new DataController(context).saveEvent("called_support");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
                context.startActivity(intent);
                view.reload();
            }
            else {
                Intent intent = new Intent(context, DralalixWebviewActivity.class);
                Log.e("", request.getUrl().toString()+"");
                intent.putExtra("url", request.getUrl().toString());
                context.startActivity(intent);
            }
        }catch(Exception e){}
        // True on every path, including a caught exception, so this client always handles the
        // navigation itself.
        return true;


    }
}
