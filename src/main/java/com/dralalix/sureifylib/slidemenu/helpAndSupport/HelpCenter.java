/*
 * Shows the list of FAQ categories and lets the user call support from the toolbar menu. On
 * creation it draws any FAQ payload cached encrypted under "faqs" in the "offlineDetails"
 * preferences, shows a blocking progress dialog only when no cache exists, and then always
 * requests fresh FAQs through Volley. The response is parsed and re-cached in parseNetworkResponse
 * on Volley's worker thread, then drawn on the UI thread, replacing the cached rows. Each category
 * row opens Subject with that category's name and its FAQ array. The call item asks for CALL_PHONE
 * under request code 527, and onRequestPermissionsResult places the call once that request is
 * granted.
 */
package com.dralalix.sureifylib.slidemenu.helpAndSupport;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class HelpCenter extends DralalixAppCompactAcivity {

    /**
     * Container that categoriesLayout clears and refills with one row per FAQ category.
     */
    LinearLayout mCategoriesLayout;
    /**
     * Row height in pixels, from Utils.convertDpToPixel for 47 dp in init; it sizes each row's
     * name-and-arrow area.
     */
    int mLayoutHeight;
    Resources mResources;

    /**
     * Latest parsed FAQ payload, set from the decrypted cache in init and replaced by each network
     * response; its "data" array drives the rows.
     */
    JSONObject faqsResponse = null;

    public final static String GETTING_STARTED = "Getting started";
    public final static String FACEBOOK = "Facebook";
    public final static String MY_DATA = "My data";
    public final static String MY_ACCOUNT = "My account";
    public final static String DEVICES = "Devices";
    public final static String POINTS = "Points";
    public final static String CHALLENGES = "Challenges";
    public final static String GIFT_CARDS = "Gift cards";

    /**
     * This is read once, when the class is first loaded, so DralalixLib.applicationConfig must
     * already be set by then.
     */
    public  final static String MY_CLIENT_LIFESTYLE_PROGRAM = DralalixLib.applicationConfig.getAPP_NAME();

    /**
     * Created lazily by showProgress and reused afterwards; it stays null when the cache path
     * skipped showProgress.
     */
    public ProgressDialog progressDialog; //The progress dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);

        init();

    }

    /**
     * Assigns mResources and mCategoriesLayout before anything else, because categoriesLayout uses
     * both and may run from the cache branch below. It then sets fonts and accessibility, builds
     * the toolbar, logs the view event, fills the list from cache and finally starts the network
     * fetch.
     */
    private void init() {

        mResources = getResources();
        mLayoutHeight = (int) Utils.convertDpToPixel(47f, getApplicationContext());
        mCategoriesLayout = (LinearLayout) findViewById(R.id.categoriesLayout);

        TextView tv = (TextView) findViewById(R.id.stillHaveTrouble);
        tv.setTypeface(fontUtils.getAppBoldFont());

        // setAccessibilityHeading exists from API 28; older releases get a spoken "heading" suffix
        // in the content description instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            tv.setAccessibilityHeading(true);
        } else {
            tv.setContentDescription(tv.getText().toString() + " \n  heading");
        }

        TextView contactUs = (TextView) findViewById(R.id.supportText);
        contactUs.setTypeface(fontUtils.getAppRegularFont());

        contactUs.setText("Please contact customer service by sending a message through the Help and Support page.");
        contactUs.setContentDescription(contactUs.getText().toString());


        initToolbar((Toolbar) findViewById(R.id.toolbar));

        //make api call to get faqs

        DataController dataController = new DataController(HelpCenter.this);
        dataController.saveEvent("viewed_faq_list", "FAQs List");

        // The payload from the last successful fetch is kept here encrypted, so the list can
        // appear before the network answers or without a connection.
        SharedPreferences sharedPreferences = getSharedPreferences("offlineDetails", Activity.MODE_PRIVATE);

        // With no cache, the blocking progress dialog is shown instead and stays until the
        // response is parsed or the request fails.
        if (sharedPreferences.contains("faqs")) {

            String faqs = sharedPreferences.getString("faqs", "");

            // Any failure in decrypting or parsing is swallowed; then no rows appear and no dialog
            // is shown, but getFAQs below still runs and can fill the list.
            try {
                String de = Utils.decrypt(faqs);
                faqsResponse = new JSONObject(de);
                if (faqsResponse != null && faqsResponse.optJSONArray("data") != null)
                    categoriesLayout(faqsResponse.optJSONArray("data"));

            } catch (Exception e) {

            }
        } else
            showProgress();

        // The fetch runs whether or not the cache was used; its result overwrites the cache and
        // redraws the rows.
        getFAQs();
    }


    /**
     * Queues a GET to Config.FAQS_URL with headers from HTTPMethods. The caching and drawing
     * happen in parseNetworkResponse; onResponse only logs the text it is handed.
     */
    private void getFAQs() {

        try {
            StringRequest request = new StringRequest(Request.Method.GET, Config.FAQS_URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Receives the string returned by parseNetworkResponse through
                    // Response.success; the rows have already been posted for drawing by then.
                    Log.e("LOG_VOLLEY", response);

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the dialog is closed and whatever the cache drew stays on screen.
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are built again for every request that Volley sends.
                    HTTPMethods methods = new HTTPMethods(HelpCenter.this);
                    return methods.getHeaders();
                }


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = super.getParams();
                    return params;
                }


                // Volley calls this on its worker thread, so parsing and the cache write happen
                // off the UI thread, and view work is posted with runOnUiThread below.
                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                    dismissProgressbar();

                    String parsed;
                    try {
                        // A null response gives empty text, which makes the JSONObject constructor
                        // below throw, so nothing is cached or drawn in that case.
                        parsed = response != null ? new String(response.data, StandardCharsets.UTF_8) : "";
                    } catch (Exception e) {
                        parsed = "";
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(parsed);
                        faqsResponse = jsonObject;

                        SharedPreferences.Editor editor =
                                getSharedPreferences("offlineDetails", MODE_PRIVATE)
                                        .edit();
                        // Only non-empty text other than the literal "null" is encrypted and
                        // stored under "faqs".
                        if (!parsed.isEmpty()) {
                            if (!parsed.equals("null")) {
                                editor.putString("faqs", Utils.encrypt(parsed));
                            }
                        }
                        // commit writes synchronously; this method is not running on the UI
                        // thread.
                        editor.commit();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A missing or non-array "data" gives null, and then the rows
                                // already on screen are left as they are.
                                JSONArray data = faqsResponse.optJSONArray("data");
                                if (data != null)
                                    categoriesLayout(data);

                            }
                        });

                    } catch (Exception e) {
                        // Parse errors are only logged; rows drawn from the cache remain.
                        Log.e("", "" + e.getLocalizedMessage());
                    }
                    // The raw text is passed on with cache headers parsed from the response, and
                    // it reaches onResponse.
                    return com.android.volley.Response.success(
                            parsed,
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            DralalixAppApplication.getRequestQueue().add(request);
        } catch (Exception e) {
            Log.e("", "" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds one row per element of the "data" array, each expected to be an object with a "name"
     * string and a "faqs" array. It creates and attaches views, so it runs on the UI thread:
     * directly from init for cached data and through the posted runnable for network data.
     */
    private void categoriesLayout(JSONArray mCategories) {

        mCategoriesLayout.removeAllViews(); // Removed all views to avoid duplicate entries

        // Margins are converted from dp once per call and shared by every row.
        int marginLeft = (int) Utils.convertDpToPixel(20f, getApplicationContext());
        int marginTop = (int) Utils.convertDpToPixel(2f, getApplicationContext());
        int strokeWidth = (int) Utils.convertDpToPixel(3f, getApplicationContext());

        for (int i = 0; i < mCategories.length(); i++) {

            //Getting tab layout
            LinearLayout tabLayout = new LinearLayout(HelpCenter.this);
            tabLayout.setFocusable(true);
            tabLayout.setBackground(mResources.getDrawable(R.drawable.focus_white, getTheme()));
            // The outer row is 3 px taller than the inner name-and-arrow layout, which is exactly
            // mLayoutHeight.
            LinearLayout.LayoutParams tablLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutHeight + 3);
            tabLayout.setLayoutParams(tablLayoutParams);

            //Getting left textview
            TextView categoryAvatar = new TextView(HelpCenter.this);
            // optString gives an empty string when "name" is absent, so such a row shows no text.
            categoryAvatar.setText(mCategories.optJSONObject(i).optString("name"));

            categoryAvatar.setTypeface(fontUtils.getAppRegularFont());
            categoryAvatar.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
            categoryAvatar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            categoryAvatar.setBackgroundColor(mResources.getColor(R.color.white, getTheme()));
            categoryAvatar.setGravity(Gravity.CENTER_VERTICAL);
            // The button suffix tells screen reader users that the row can be activated.
            categoryAvatar.setContentDescription(categoryAvatar.getText().toString() + getString(R.string.button_content_description));

            RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            nameLayoutParams.leftMargin = marginLeft;
            nameLayoutParams.rightMargin = marginLeft;
            nameLayoutParams.topMargin = marginTop;
            nameLayoutParams.bottomMargin = marginTop;
            nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            categoryAvatar.setLayoutParams(nameLayoutParams);


            //Getting faq arrow icon layout
            RelativeLayout faqLogoLayout = new RelativeLayout(HelpCenter.this);
            LinearLayout.LayoutParams faqLogoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutHeight);
            faqLogoLayout.setLayoutParams(faqLogoLayoutParams);


            //Getting right arrow
            ImageView rightArrowImageView = new ImageView(HelpCenter.this);
            Drawable rightArrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_right, getTheme());
            RelativeLayout.LayoutParams rightArrowImageParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            rightArrowImageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rightArrowImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Right margin is two thirds of the left margin with the fraction cut off: a 60 px
            // left margin gives 40 px, and 50 px gives 33 px.
            rightArrowImageParams.rightMargin = (int) (marginLeft / 1.5);
            rightArrowImageView.setLayoutParams(rightArrowImageParams);
            rightArrowImageView.setImageDrawable(rightArrowDrawable);

            //Separator
            View separator = new View(HelpCenter.this);
            LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, strokeWidth);
            separator.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
            separator.setLayoutParams(separatorLayoutParams);


            // Each row stacks the name-and-arrow layout above the separator; inside the
            // RelativeLayout the arrow is right-aligned and the name sits at the left.
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            faqLogoLayout.addView(rightArrowImageView);
            faqLogoLayout.addView(categoryAvatar);
            tabLayout.addView(faqLogoLayout);
            tabLayout.addView(separator);
            // The loop index is copied into a final local so each row's listener opens its own
            // category.
            final int finalI = i;
            tabLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(HelpCenter.this, Subject.class);
                    intent.putExtra("title", mCategories.optJSONObject(finalI).optString("name"));

                    // The category's FAQ array is sent as JSON text under "object", which Subject
                    // parses back in its onCreate.
                    intent.putExtra("object", mCategories.optJSONObject(finalI).optJSONArray("faqs").toString());
                    startActivity(intent);
                }
            });
            mCategoriesLayout.addView(tabLayout);

        }


    }

    /**
     * Clears the default title and shows the fixed "FAQs" text in the custom title view, marks it
     * as a heading and sends navigation clicks to onBackPressed. announceForAccessibility speaks
     * the title as soon as it is set, and Utils.announce is called with the same text after the
     * toolbar is attached.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        TextView customToolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setText("FAQs");
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());

        customToolbarTitle.announceForAccessibility(customToolbarTitle.getText().toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else {
            customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
        }



        // The toolbar has to become the support action bar before the up arrow can be enabled on
        // it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationContentDescription(getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Utils.announce(customToolbarTitle, customToolbarTitle.getText().toString());
    }


    /**
     * Covers the whole text with three spans: a click span forwarding to listener, the theme's
     * primary color, and an UnderlineSpan whose draw state turns the underline off, so the link is
     * colored but not underlined. A TextView holding it also needs a link movement method, as set
     * by makeLinksFocusable, before taps reach the span.
     */
    private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableString(listener), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        link.setSpan(new ForegroundColorSpan(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary)), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        link.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setUnderlineText(false);
            }
        }, 0, text.length(), 0);
        return link;
    }

    /**
     * Enables TextView links to be clickable by the keyboard (dpad center or enter)
     */
    private void makeLinksFocusable(TextView tv) {
        // The movement method is only replaced when the view does not already use
        // LinkMovementMethod and its links are clickable, so an existing link setup is left alone.
        MovementMethod m = tv.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Clickable span that forwards clicks to the given listener.
     */
    private static class ClickableString extends ClickableSpan {
        /**
         * Set once in the constructor; every click on the span is passed to it.
         */
        private View.OnClickListener mListener;

        public ClickableString(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from empty each time, so the call item is present only when a
        // support phone number is configured.
        menu.clear();
        if(DralalixLib.applicationConfig.getSUPPORT_PHONE().length() > 0) {
            getMenuInflater().inflate(R.menu.menu_contact_support, menu);
        }


        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_call) {
            try {
                // Without CALL_PHONE the permission is requested with code 527 and the call is
                // placed later in onRequestPermissionsResult; with it, the call starts right away.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            527);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);//use ACTION_CALL class
                    // The tel: URI targets the configured support number, and ACTION_CALL places
                    // the call without showing the dialer first.
                    intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));    //this is the phone number calling
                    startActivity(intent);

                }
            } catch (ActivityNotFoundException e) {
                Log.e("Calling a Phone Number", "Call failed", e);
            }

        }
        // Every item, including the call item, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the call item was not inflated; the exception that
        // setContentDescription then raises is caught below.
        MenuItem item = menu.findItem(R.id.action_call);

        // MenuItem.setContentDescription is available from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                item.setContentDescription(item.getTitle().toString() + getString(R.string.button_content_description));
            } catch (Exception e) {

            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * This is a call back for requestPermission method,it  should be called when the user response is received.
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 527, the call request from onOptionsItemSelected, is handled; an empty result
        // array, as when the request is interrupted, or a denial places no call.
        switch (requestCode) {
            case 527: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);//use ACTION_CALL class
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));    //this is the phone number calling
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
     * The dialog cannot be cancelled by the user; it stays until dismissProgressbar runs on a
     * parsed response or an error.
     */
    private void showProgress() {

        if (progressDialog == null)
            progressDialog = new ProgressDialog(HelpCenter.this, R.style.MyAlertDialogStyle);

        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already closed, as on the cache path.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
