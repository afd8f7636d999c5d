/*
 * Shows one product's detail screen, loaded by the product id passed in the launching intent.
 * onCreate binds the toolbar views and starts GetProduct, which shows a loading dialog, fetches
 * the product, parses its "data" object into productStoreItem and calls assignValues to fill the
 * title, image, HTML description and call-to-action area. Each onResume runs GetMyProducts to
 * refresh the toolbar badge count and store it in shared preferences. Product views and interest
 * taps are posted by PostProductSelected, and CTA taps by PostArticleCTA; both send to the same
 * product-views endpoint. The click handlers and background tasks share productStoreItem,
 * currentProductID and the activity-level mProgressDialog.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.view.ui.ProductsForMeCarouselActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsDetail extends DralalixAppCompactAcivity {

    Toolbar mToolbar;
    WebView mproductDesc;
    String currentProductID;
    String currentProductName;
    String currentProductDesc;
    ImageView mProductImage;
    Animation fadein;
    TextView customToolbarTitle;
    TextView badgeText;
    String ctaURL = "";
    String imageUrl = "";
    /**
     * Key under which PostArticleCTA sends the updated CTA array to the server.
     */
    String CTA_RESPONSE_JSON = "cta_response_json";

    Button interestedButton;
    /**
     * Stays null until GetProduct.onPostExecute parses a response with a "data" object;
     * assignValues finishes the activity if it is still null, and the click listeners and
     * PostArticleCTA read it later.
     */
    ProductStoreItem productStoreItem = null;
    RelativeLayout badgeLayout;
    /**
     * Activity-level dialog that PostProductSelected creates on first use and then reuses for each
     * interest post; GetProduct declares its own field with the same name.
     */
    ProgressDialog mProgressDialog;
    /**
     * Points at GetProduct's loading dialog so that onDestroy can dismiss it while the fetch is
     * still running.
     */
    ProgressDialog mLoadingDialog;
    ImageView action_bar_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        try {
            // With no PRODUCT_ID extra this is null, and string concatenation in GetProduct then
            // builds a URL ending in "/null".
            currentProductID = getIntent().getStringExtra("PRODUCT_ID");
            // execute runs onPreExecute at once, so the loading dialog appears during onCreate,
            // while onPostExecute is posted to the main thread and runs only after onCreate
            // returns, by which time the view fields below are bound.
            new GetProduct(currentProductID).execute("");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }


        interestedButton = findViewById(R.id.iamInterestedButton);
        interestedButton.setTypeface(fontUtils.getAppBoldFont());
        // Hidden until assignValues decides from the product's cta_type and the apply-now setting
        // whether it should show.
        interestedButton.setVisibility(View.GONE);
        mToolbar = findViewById(R.id.toolbar);
        badgeLayout = (RelativeLayout) mToolbar.findViewById(R.id.products_badge_layout);
        // Stays hidden until GetMyProducts gets back a non-empty list.
        badgeLayout.setVisibility(View.GONE);
        action_bar_img = (ImageView) mToolbar.findViewById(R.id.action_bar_img);


        // Tapping the toolbar image opens the carousel of the user's products.
        action_bar_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivityCorousel();
            }
        });

        badgeText = (TextView) mToolbar.findViewById(R.id.products_badge);
        badgeText.setTypeface(fontUtils.getAppBoldFont());
        // INVISIBLE keeps the badge's space in the layout; GetMyProducts later sets it to VISIBLE
        // or GONE.
        badgeText.setVisibility(View.INVISIBLE);

        // currentProductName is still null at this point because assignValues has not run yet, and
        // org.json's put with a null value removes the key instead of storing it.
        JSONObject mProductPostParams = new JSONObject();
        try {
            mProductPostParams.put("Product ID", currentProductID);
            mProductPostParams.put("Product Name", currentProductName);
        } catch (JSONException ignored) {
        }

        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        mToolbar.setTitle("");
        customToolbarTitle = (TextView) mToolbar.findViewById(R.id.customToolbarTitle);
        // The name is still null here, so the title starts empty; assignValues sets the real
        // product name once the fetch returns.
        customToolbarTitle.setText(currentProductName);
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        // Accessibility headings exist only from API 28; older versions append " heading" to the
        // content description so screen readers still announce the title as a heading.
        if (Build.VERSION.SDK_INT >= 28) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else {
            customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + " heading");
        }
        // The default title is cleared first so that only the custom title TextView shows once the
        // toolbar becomes the action bar.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationContentDescription(getString(R.string.back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mProductImage = findViewById(R.id.productImage);
        mproductDesc = findViewById(R.id.productDesc);

    }

    /**
     * Runs only from GetProduct.onPostExecute, on the main thread. It shows a placeholder image,
     * then fills every view from productStoreItem and wires the CTA area and the interested
     * button. A null item finishes the activity. Any exception is only printed, which can leave
     * the screen partly filled.
     */
    private void assignValues() {
        try {
            mProductImage.setImageDrawable(DralalixLib.applicationConfig.getAppContext().getResources().getDrawable(R.drawable.ic_image_area,DralalixLib.applicationConfig.getAppContext().getTheme()));
            if (null != productStoreItem) {
                currentProductID = productStoreItem.getId();
                currentProductName = productStoreItem.getProductName();
                // Two events are saved per view; for a product named "Gold" they are "viewed_Gold"
                // and "viewed_product_Gold", the second with the label "Product: Gold".
                new DataController(getApplicationContext()).saveEvent("viewed_" + currentProductName);
                currentProductDesc = productStoreItem.getProductDesc();
                new DataController(this).saveEvent(
                        "viewed_product_" + productStoreItem.getProductName(),
                        "Product: " + productStoreItem.getProductName());


                mToolbar.setTitle("");
                customToolbarTitle.setText(productStoreItem.getProductName());
                if (Build.VERSION.SDK_INT >= 28) {
                    customToolbarTitle.setAccessibilityHeading(true);
                } else {
                    customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + " \n  heading");
                }

                // Glide loads the image asynchronously and replaces the placeholder set at the top
                // of this method.
                Glide.with(DralalixLib.applicationConfig.getAppContext()).load(productStoreItem.getImage()).into(mProductImage);

                mproductDesc.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
                mproductDesc.setBackgroundColor(Color.TRANSPARENT);


                // The description HTML is wrapped in a full document whose @font-face points at
                // the app's regular font, so the WebView text matches the native font, size and
                // colour with a transparent background.
                String htmlStart = "<html><head><style type=\"text/css\">"
                        + "@font-face {" +
                        "font-family: MyFont;" +
                        "src: url(" + fontUtils.getRegularFontUrl() + ")" +
                        "}" +
                        "body {" +
                        "font-family: MyFont;" +
                        "font-size: medium;" +
                        "line-height:21px;" +
                        "text-align:justify;" +
                        "margin:0px!important;" +
                        "color: #343740; background-color: transparent;" +
                        "}" +
                        "</style></head><body>";
                String htmlEnd = "</body></html>";

                String htmlCode = htmlStart + currentProductDesc + htmlEnd;
                mproductDesc.setWebViewClient(new SuriefyWebClient(this));
                // The asset base URL lets relative references inside the HTML, such as the font
                // URL, resolve against the app's assets folder.
                mproductDesc.loadDataWithBaseURL("file:///android_asset/", htmlCode, "text/html", "utf-8", null);
                mproductDesc.setNextFocusForwardId(mToolbar.getId());

                RelativeLayout ctaLayout = findViewById(R.id.ctaType);

                // The CTA view (feedback or button) depends on the item's cta_type
                View CTAView = setCTAView(productStoreItem);
                if (CTAView != null)
                    ctaLayout.addView(CTAView);
                else
                    ctaLayout.setVisibility(View.GONE);

                // "0" records a plain view; the button handlers below send "1" to record interest.
                new PostProductSelected("0").execute("");
                // When the app setting enable_products_applynow is "1", the button reads "Apply
                // now" and opens a web URL; otherwise it keeps its layout text and posts interest,
                // and the server's reply is shown in a dialog.
                if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_products_applynow", "0").
                        equalsIgnoreCase("1")) {
                    interestedButton.setVisibility(View.VISIBLE);

                    interestedButton.setText("Apply now");
                    // The button shows only when the item has no cta_type. For example, with
                    // cta_type "150003" and no CTA JSON, setCTAView makes the button visible, and
                    // this branch hides it again. The focus order then runs description, button,
                    // toolbar.
                    if (productStoreItem.getCtaType() == null) {
                        interestedButton.setVisibility(View.VISIBLE);
                        mproductDesc.setNextFocusForwardId(interestedButton.getId());
                        mproductDesc.setNextFocusRightId(interestedButton.getId());
                        interestedButton.setNextFocusForwardId(mToolbar.getId());
                    } else {
                        mproductDesc.setNextFocusForwardId(mToolbar.getId());
                        interestedButton.setVisibility(View.GONE);
                    }
                    interestedButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                new DataController(ProductsDetail.this).saveEvent("tapped_" + interestedButton.getText().toString());

                                Intent mIntent = new Intent(Intent.ACTION_VIEW);

                                // A non-blank item CTA URL wins; a null or blank one falls back to
                                // the app-wide apply/buy URL.
                                if (productStoreItem.getCtaUrl() != null && productStoreItem.getCtaUrl().trim().length() > 0) {
                                    mIntent.setData(Uri.parse(productStoreItem.getCtaUrl()));
                                } else
                                    mIntent.setData(Uri.parse(DralalixLib.applicationConfig.getAPPLY_BUY_URL()));
                                // If no app can handle the URL, startActivity throws, the catch
                                // logs it, and the interest post on the next line is skipped.
                                startActivity(mIntent);
                                new PostProductSelected("1").execute("");
                            } catch (Exception ex) {
                                Log.e("Products detail", ex.getLocalizedMessage());
                            }
                        }
                    });


                } else {
                    // Same visibility and focus rules as the apply-now branch, but the click posts
                    // interest without leaving the app.
                    if (productStoreItem.getCtaType() == null) {
                        interestedButton.setVisibility(View.VISIBLE);
                        mproductDesc.setNextFocusForwardId(interestedButton.getId());
                        mproductDesc.setNextFocusRightId(interestedButton.getId());
                        interestedButton.setNextFocusForwardId(mToolbar.getId());
                    } else {
                        interestedButton.setVisibility(View.GONE);
                        if (productStoreItem.getCtaType() == null) {
                            mproductDesc.setNextFocusForwardId(mToolbar.getId());
                        }
                    }
                    interestedButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Disabled until PostProductSelected.onPostExecute enables it again,
                            // so repeated taps cannot queue several interest posts while one is in
                            // flight.
                            interestedButton.setEnabled(false);
                            new DataController(ProductsDetail.this).saveEvent("tapped_" + interestedButton.getText().toString());

                            new PostProductSelected("1").execute("");
                        }
                    });
                }

            } else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including back from the carousel, so the badge
        // count stays current.
        new GetMyProducts().execute("");
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the product-loading dialog if the activity is destroyed before GetProduct
        // finishes, so the dialog is not left attached to a finished activity.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }


    public void startActivityCorousel() {
        Intent productCarousel = new Intent(this, ProductsForMeCarouselActivity.class);
        startActivity(productCarousel);
    }

    /**
     * Chooses the view for the CTA area. The item's response JSON is preferred and its base CTA
     * JSON is the fallback; when both are null or empty, the interested button is shown and null
     * is returned. A null cta_type or the literal JSON strings "[[]]", "[null]" or "null" also
     * return null. A null result makes assignValues hide the CTA layout, and any exception returns
     * null as well.
     */
    private View setCTAView(ProductStoreItem item) {

        try {
            // cta_type 150001: no CTA view, 150003: like/dislike feedback, any other type: CTA button
            String cta_type = item.getCtaType();
            String cta_response_json = "";
            if (item.getCtaResponseJson() != null && !item.getCtaResponseJson().equals("")) {
                cta_response_json = item.getCtaResponseJson();
            } else if (item.getCtaJson() != null && !item.getCtaJson().equals("")) {
                cta_response_json = item.getCtaJson();
            } else {
                interestedButton.setVisibility(View.VISIBLE);
                return null;
            }
            // A null cta_type returns null even when CTA JSON is present, and it is checked before
            // the equals calls below, which would otherwise throw.
            if ((cta_type == null) || (cta_response_json != null && cta_response_json.equals("[[]]"))) {
                return null;
            }
            if ((cta_response_json != null && cta_response_json.equals("[null]"))) {
                return null;
            }
            if ((cta_response_json != null && cta_response_json.equals("null"))) {
                return null;
            }


            if (cta_type.equals("150001")) {
                return null;

            } else if (cta_type.equals("150003")) { // feedback type CTA

                return FeedbackView(cta_type, cta_response_json);

            } else {
                return CTAButton(cta_type, cta_response_json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the like/dislike view from the first object of the CTA JSON array. Both icons start
     * grey. A stored "status" of "1" marks like as selected, any other non-empty status marks
     * dislike, and a missing, null or empty status marks neither. A JSONException is printed, and
     * the view is still returned, possibly without its prompt or click handlers.
     */
    private View FeedbackView(String cta_type, String cta_response_json) {
        View ctaFeedBack = getLayoutInflater().inflate(R.layout.article_feedback_like_dislike, null); // Inflate
        //CTA Feedback ... like/dislike view

        ImageView mArticleLike = ctaFeedBack.findViewById(R.id.articleLike);
        ImageView mArticleDislike = ctaFeedBack.findViewById(R.id.articleDislike);
        TextView feedbackPrompt = ctaFeedBack.findViewById(R.id.feedbackPrompt);
        RelativeLayout articleLikeLayout = ctaFeedBack.findViewById(R.id.articleLikeLayout);
        RelativeLayout articleDislikeLayout = ctaFeedBack.findViewById(R.id.articleDislikeLayout);
        try {
            JSONArray mCTAArrObj = new JSONArray(cta_response_json);
            JSONObject mCTAJSONObj = mCTAArrObj.getJSONObject(0);
            feedbackPrompt.setText(mCTAJSONObj.optString("feedback_prompt"));
            feedbackPrompt.setTypeface(fontUtils.getAppRegularFont());
            if (Build.VERSION.SDK_INT >= 28) {
                feedbackPrompt.setAccessibilityHeading(true);
            } else {
                feedbackPrompt.setContentDescription(feedbackPrompt.getText().toString() + " \n  heading");
            }
            feedbackPrompt.setTypeface(fontUtils.getAppRegularFont());

            // Focus order runs description, dislike layout, and from the like layout back to the
            // toolbar.
            mproductDesc.setNextFocusForwardId(articleDislikeLayout.getId());
            mproductDesc.setNextFocusRightId(articleDislikeLayout.getId());
            articleLikeLayout.setNextFocusForwardId(mToolbar.getId());

            // Grey tint comes from the theme attribute, with the colour resource as fallback.
            int sColor = UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium);
            mArticleLike.setImageTintList(ColorStateList.valueOf(sColor));
            mArticleDislike.setImageTintList(ColorStateList.valueOf(sColor));
            mArticleLike.setContentDescription("Like, Button, Not Selected");
            mArticleDislike.setContentDescription("Dislike, Button, Not Selected");
            // For example, {"status":"2"} clears the dislike tint and shows the red dislike icon,
            // while like stays grey.
            if (mCTAJSONObj.has("status")) {
                if (!mCTAJSONObj.isNull("status") && !mCTAJSONObj.optString("status").equals("")) {
                    if (mCTAJSONObj.optString("status").equals("1")) {
                        mArticleLike.setImageTintList(null);
                        mArticleLike.setImageResource(R.drawable.ic_like_blue);
                        mArticleLike.setContentDescription("Like, Button, Selected");
                        mArticleDislike.setImageTintList(ColorStateList.valueOf(sColor));
                    } else {
                        mArticleDislike.setImageTintList(null);
                        mArticleDislike.setImageResource(R.drawable.ic_dislike_red);
                        mArticleDislike.setContentDescription("Dislike, Button, Selected");
                        mArticleLike.setImageTintList(ColorStateList.valueOf(sColor));
                    }
                }
            }
                // Selecting like clears its tint so the blue drawable shows in its own colours,
                // resets dislike to the plain grey icon, announces the new state, and posts status
                // "1".
                articleLikeLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mArticleLike.setImageTintList(null);
                        mArticleDislike.setImageResource(R.drawable.ic_dislike);
                        mArticleLike.setImageResource(R.drawable.ic_like_blue);
                        mArticleLike.setContentDescription("Like, Button, Selected");
                        mArticleDislike.setContentDescription("Dislike, Button, Not Selected");
                        mArticleLike.announceForAccessibility("Like, Button, Selected");
                        mArticleDislike.setImageTintList(ColorStateList.valueOf(sColor));
                        new DataController(ProductsDetail.this).saveEvent("tapped_like");
                        // The thread-pool executor lets this post run in parallel instead of
                        // waiting behind other AsyncTasks on the default serial executor.
                        new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    }
                });
                // Mirror of the like handler: the red dislike icon is shown, like is reset to
                // grey, and status "2" is posted.
                articleDislikeLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mArticleDislike.setImageTintList(null);
                        mArticleLike.setImageResource(R.drawable.ic_like);
                        mArticleDislike.setImageResource(R.drawable.ic_dislike_red);
                        mArticleLike.setContentDescription("Like, Button, Not Selected");
                        mArticleDislike.setContentDescription("Dislike Button, Selected");
                        mArticleDislike.announceForAccessibility("Dislike, Button, Selected");
                        mArticleLike.setImageTintList(ColorStateList.valueOf(sColor));
                        new DataController(ProductsDetail.this).saveEvent("tapped_dis_like");
                        new PostArticleCTA("2").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    }
                });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ctaFeedBack;
    }

    /**
     * Builds the CTA button in code: full width with 20dp side margins, 50dp tall, centred in the
     * CTA layout, capped at 335dp wide, with the app's button background and bold white text.
     * Label and click behaviour come from CTAButtonFunctionality.
     */
    private View CTAButton(String cta_type, String cta_response_json) {
        Button mCTAButton = new Button(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.convertDpToPixel(50, getApplicationContext()));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.leftMargin = (int) Utils.convertDpToPixel(20, getApplicationContext());
        params.rightMargin = (int) Utils.convertDpToPixel(20, getApplicationContext());
        mCTAButton.setMaxWidth((int) Utils.convertDpToPixel(335, getApplicationContext()));
        mCTAButton.setLayoutParams(params); //causes layout update
        mCTAButton.setBackground(getResources().getDrawable(R.drawable.login_button_bg, getTheme()));
        mCTAButton.setTextColor(Color.WHITE);
        mCTAButton.setTypeface(fontUtils.getAppBoldFont());
        mCTAButton = CTAButtonFunctionality(cta_type, cta_response_json, mCTAButton);
        mCTAButton.setAllCaps(false);
        mproductDesc.setNextFocusForwardId(mCTAButton.getId());
        mproductDesc.setNextFocusRightId(mCTAButton.getId());
        mCTAButton.setNextFocusForwardId(mToolbar.getId());
        return mCTAButton;
    }

    /**
     * Sets the label from "button_label" in the first array object and attaches a handler chosen
     * by cta_type: 150002 shows a confirmation dialog, 150004 opens a URL in the in-app web view,
     * and 150005 opens another product. Any other type gets a label with no handler. A missing
     * "button_label" throws before any handler is attached, so the button is returned blank and
     * inert.
     */
    private Button CTAButtonFunctionality(String cta_type, String cta_response_json, Button mCTAButton) {
        try {
            JSONArray mCTAArrObj = new JSONArray(cta_response_json);
            final JSONObject mCTAJSONObj = mCTAArrObj.getJSONObject(0);
            mCTAButton.setText(mCTAJSONObj.getString("button_label"));

            if (cta_type.equals("150002")) {
                mCTAButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(ProductsDetail.this).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            // Posts status "1" before showing the dialog, so the tap is recorded
                            // even if the dialog is never confirmed.
                            new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProductsDetail.this, R.style.AlertDialogTheme);
                            alertDialog.setTitle("");
                            // The dialog text is the CTA's "product_confirm_message"; with
                            // setCancelable(false), OK is the only way to close it.
                            alertDialog.setMessage(mCTAJSONObj.optString("product_confirm_message"));
                            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            alertDialog.setCancelable(false);
                            alertDialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (cta_type.equals("150004")) {
                mCTAButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(ProductsDetail.this).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            String url = mCTAJSONObj.optString("cta_url");
                            new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                            if (!url.startsWith("http"))
                                url = "http://" + url;
                            Uri webpage = Uri.parse(url);
                            Intent mDralalixWebviewActivity = new Intent(ProductsDetail.this, DralalixWebviewActivity.class);
                            mDralalixWebviewActivity.putExtra("url", webpage.toString());
                            startActivity(mDralalixWebviewActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (cta_type.equals("150005")) {
                mCTAButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(ProductsDetail.this).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                            // Opens a new instance of this activity on top for the linked product.
                            // A missing "cta_product_id" makes getString throw after the event and
                            // post have already been sent, so nothing opens.
                            Intent mIntent = new Intent(getApplicationContext(), ProductsDetail.class);
                            mIntent.putExtra("PRODUCT_ID", mCTAJSONObj.getString("cta_product_id"));
                            startActivity(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCTAButton;
    }

    /**
     * Posts the user's CTA choice. Status "1" is a like or a button tap, and "2" is a dislike.
     */
    private class PostArticleCTA extends AsyncTask<String, Void, String> {

        String mStatus;

        PostArticleCTA(String status) {
            mStatus = status;
        }

        @Override
        protected String doInBackground(String... params) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();

            HTTPMethods httpMethods = new HTTPMethods(getApplicationContext());
            HashMap<String, String> postParams = new HashMap<>();
            try {
                // This starts from the item's base cta_json, or the response JSON when there is
                // none, and overwrites its status. "1" is like or a button tap, "2" is dislike.
                String ctaJson = productStoreItem.getCtaJson();
                // This prefers the base cta_json, while setCTAView prefers the response JSON. For
                // example, a base JSON of [{"button_label":"Call"}] with status "1" is sent as
                // [{"button_label":"Call","status":"1"}].
                JSONArray mCTAArrObj = new JSONArray(ctaJson != null ? ctaJson : productStoreItem.getCtaResponseJson());
                JSONObject mCTAJsonObject = mCTAArrObj.getJSONObject(0);
                mCTAJsonObject.put("status", mStatus);

                // These keys are added only after the JSON parses; on a JSONException the post
                // still goes out, with an empty parameter map.
                postParams.put("cta_type", productStoreItem.getCtaType());
                postParams.put("title", productStoreItem.getProductName());
                postParams.put("product_id", productStoreItem.getId());
                postParams.put(CTA_RESPONSE_JSON, mCTAArrObj.toString());
                System.out.println(mCTAArrObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Same endpoint as PostProductSelected, which sends product_id and interested instead.
            return httpMethods.httpPost(Config.PRODUCT_VIEWS, postParams);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.e("test", "" + result);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches one product by id and drives the first screen fill. The id is stored by the
     * constructor, but the request URL is built from the activity's currentProductID, which holds
     * the same value set in onCreate.
     */
    private class GetProduct extends AsyncTask<String, Void, String> {
        String mCurrentArticleID;
        ProgressDialog mProgressDialog;

        GetProduct(String id) {
            mCurrentArticleID = id;
        }

        @Override
        protected String doInBackground(String... params) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();

            HTTPMethods httpMethods = new HTTPMethods(getApplicationContext());

            HashMap<String, String> postParams = new HashMap<>();

            return httpMethods.GET((Config.PRODUCTS_GET_URL + "/" + currentProductID), postParams);
        }

        @Override
        protected void onPreExecute() {

            // Non-cancelable, so the user waits for the fetch; it is also stored in mLoadingDialog
            // so that onDestroy can dismiss it.
            mProgressDialog = new ProgressDialog(ProductsDetail.this, R.style.MyAlertDialogStyle);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.show();
            mLoadingDialog = mProgressDialog;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Gson gson = new Gson();
                // Without a "data" object, productStoreItem stays null, and assignValues then
                // finishes the activity.
                if (jsonObject.optJSONObject("data") != null) {
                    productStoreItem = gson.fromJson(jsonObject.optJSONObject("data").toString(), ProductStoreItem.class);
                }
                System.out.println("Article Response 123456:");
                System.out.println(result);
                assignValues();
            } catch (Exception e) {
                e.printStackTrace();

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);

                HashMap<String, String> articlePostErrorParams = new HashMap<>();
                articlePostErrorParams.put("source", "Products Main Screen API : " + Config.PRODUCTS_GET_URL);
                articlePostErrorParams.put("message", sw.toString());
                new ErrorEventLog(ProductsDetail.this, articlePostErrorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                Toast.makeText(ProductsDetail.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                finish();

            } finally {
                // Runs on success and on failure, so the loading dialog always closes once the
                // fetch completes.
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the user's pushed products only to count them. The count becomes the toolbar badge
     * text and is saved as "productscount" in the "myproducts" preferences. An empty list hides
     * the badge and the carousel image; a non-empty list shows them.
     */
    private class GetMyProducts extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(ProductsDetail.this);
            System.out.println(Config.PRODUCTS_PUSHED);
            return httpMethods.GET(Config.PRODUCTS_PUSHED, null);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray resultArray = jsonObject.optJSONArray("data");

                // A response with no "data" array counts as zero products.
                if (resultArray == null) {
                    resultArray = new JSONArray();
                }
                badgeText.setText(Integer.toString(resultArray.length()));
                SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("myproducts", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("productscount", resultArray.length());
                // commit writes synchronously on the main thread and finishes before the
                // visibility update below.
                editor.commit();
                if (resultArray.length() == 0) {
                    badgeText.setVisibility(View.GONE);
                    action_bar_img.setVisibility(View.GONE);
                } else {
                    badgeLayout.setVisibility(View.VISIBLE);
                    badgeText.setVisibility(View.VISIBLE);
                    action_bar_img.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the title is announced even when parsing fails; it uses the name
            // set by assignValues, or null if that has not run yet.
            Utils.announce(customToolbarTitle, currentProductName);
        }
    }//GetMyProducts

    /**
     * Posts a product view ("0") or interest ("1"). Only interest shows a loading dialog, and only
     * interest outside apply-now mode shows the server's "detail" message. The button is enabled
     * again whatever the outcome.
     */
    private class PostProductSelected extends AsyncTask<String, Void, String> {

        String isVieworInterested = "";

        HashMap hashMapParams;

        public PostProductSelected(String param) {
            this.isVieworInterested = param;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(ProductsDetail.this);
            hashMapParams = new HashMap();
            hashMapParams.put("product_id", currentProductID);
            hashMapParams.put("interested", isVieworInterested);
            return httpMethods.httpPost(Config.PRODUCT_VIEWS, hashMapParams);
        }


        @Override
        protected void onPreExecute() {
            // Plain view posts run silently; the shared dialog is created on the first interest
            // post and reused after that.
            if (isVieworInterested.equalsIgnoreCase("1")) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(ProductsDetail.this, R.style.MyAlertDialogStyle);
                    mProgressDialog.setMessage("Loading");
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.show();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Enabled again before parsing, so a failed or malformed response still leaves the
                // button usable.
                interestedButton.setEnabled(true);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data")) {
                    // For example, with enable_products_applynow "0", param "1" and a reply of
                    // {"data":{"detail":"Thanks"}}, a dialog shows "Thanks". In apply-now mode the
                    // user has already been sent to a URL, so no dialog appears.
                    if (!DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_products_applynow", "0").
                            equalsIgnoreCase("1") && isVieworInterested.equalsIgnoreCase("1")) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (obj.has("detail")) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProductsDetail.this, R.style.AlertDialogTheme);
                            alertDialog.setTitle("");
                            alertDialog.setMessage(obj.optString("detail", "Success"));
                            alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                } else
                    Toast.makeText(getApplicationContext(), "Oops! Something went wrong", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // Parse failures, including a null or non-JSON result, are reported through
                // ErrorEventLog with the endpoint named as the source.
                e.printStackTrace();

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                HashMap<String, String> articlePostErrorParams = new HashMap<>();
                articlePostErrorParams.put("source", "ProductsDetails API : " + Config.PRODUCT_VIEWS);
                articlePostErrorParams.put("message", sw.toString());
                new ErrorEventLog(ProductsDetail.this, articlePostErrorParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            } finally {
                // The null and isShowing checks are needed because view posts ("0") never create
                // or show the dialog.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }
}
