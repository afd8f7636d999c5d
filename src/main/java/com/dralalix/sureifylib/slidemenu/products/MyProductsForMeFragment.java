/*
 * Shows one product from the products-for-me carousel as a pager page and sends the user's
 * response to the server. newInstance puts the product list and context in static fields that all
 * pages share and passes each page's index in its arguments. onCreateView reads that index, fills
 * the image, title, type and HTML description, and chooses which action controls appear and how
 * they are laid out. The interested, skip and call-to-action controls each log an event through
 * DataController and start an AsyncTask that posts to a Config endpoint. On a confirmed response
 * the task removes this page through ProductsPagerAdapter.deleteItem and refreshes the carousel
 * adapter, while the skip and CTA tasks instead go back when only one product is left.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.view.ui.ProductsForMeCarouselActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pager page per product: the statics hold the list shared by every page, and the instance
 * fields hold this page's views, its index and the progress dialog used by its network tasks.
 */
public class MyProductsForMeFragment extends DralalixFragment {
    /**
     * Shared by every page and replaced by each newInstance call, or by the activity when the list
     * is restored from arguments.
     */
    static Context context;
    Button mIMInterested;
    TextView mIDontLike;
    ImageView mProductImage;
    WebView mProductDesc;
    TextView mProductTitle;
    /**
     * Written by every page's onCreateView, so it holds the index of whichever page was created
     * last, not the page on screen.
     */
    static int currentProductID;
    TextView mProductType;
    /**
     * The list every page indexes into with its own "pos"; a null value here means the statics
     * were lost and onCreateView rebuilds it from the "products" argument.
     */
    static ArrayList<ProductStoreItem> mProductStoreItem;
    Activity activity;
    LinearLayout topLayout;
    RelativeLayout mCTAType;
    /**
     * This page's index into mProductStoreItem, set in onCreateView; the click handlers and tasks
     * use it, so they act on the page that was tapped and not on the last page created.
     */
    int position=-1;
    /**
     * Created lazily by whichever task runs first and then reused by both PostProductSelected and
     * DeletePushedProduct on this page.
     */
    ProgressDialog mProgressDialog;
    HashMap<String, String> hashMap;

    /**
     * Builds a page for index currentProductID, passing the index and the JSON list in the
     * arguments and also storing them in the statics for the fast path.
     */
    public static Fragment newInstance(Context context, int currentProductID, ArrayList<ProductStoreItem> mProductStoreItem) {

        Bundle args = new Bundle();
        args.putInt("pos", currentProductID);
        // The product list and context are static, so every page of the pager reads the list
        // passed by the most recent newInstance call. The per-page index travels in the arguments
        // as "pos", and the list as "products", for a page the system restores after the process
        // was killed (the statics are gone then).
        args.putString("products", new Gson().toJson(mProductStoreItem));
        MyProductsForMeFragment.currentProductID = currentProductID;
        MyProductsForMeFragment.context = context;
        MyProductsForMeFragment.mProductStoreItem=mProductStoreItem;
        // Fragment.instantiate creates the fragment through its no-argument constructor and
        // attaches args, the same way the system recreates it later.
        return Fragment.instantiate(context, MyProductsForMeFragment.class.getName(), args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has no place in a layout, so it shows no view.
        if (container == null) { return null;
        }
        activity=getActivity();
        // Restore path: the statics are empty, so the list comes back from the Gson JSON in the
        // arguments, and the activity stands in for the lost static context.
        if (mProductStoreItem == null) {
            mProductStoreItem = new Gson().fromJson(getArguments().getString("products"), new TypeToken<ArrayList<ProductStoreItem>>() {}.getType());
            context = activity;
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800 * size.x / 1080, 500 * size.x / 1080);
        final RelativeLayout mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_products_for_me_view_pager, container, false);
        final int pos = getArguments().getInt("pos");
        mProductImage = (ImageView) mLayout.findViewById(R.id.productImage);
        // A placeholder drawable fills the image until Glide finishes loading the product image
        // URL into it.
        mProductImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_image_area,context.getTheme()));
        Glide.with(getActivity()).load(mProductStoreItem.get(pos).getImage()).into(mProductImage);
        // From here on, every action on this page uses position rather than the shared static
        // index.
        currentProductID = pos;
        position=pos;

        mProductTitle = (TextView) mLayout.findViewById(R.id.productTitle);
        mProductType = (TextView) mLayout.findViewById(R.id.productType);
        mProductDesc = (WebView) mLayout.findViewById(R.id.productDesc);
        final WebSettings webSettings = mProductDesc.getSettings();
        webSettings.setFixedFontFamily(fontUtils.getRegularFontPath());
        String text;
        // The description is wrapped in a small HTML page whose @font-face points at the app's
        // regular font, with small text, a 15px line height and a transparent body.
        String PRODUCT_TEXT_HTML = "<html><head>"
                + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\""
                + fontUtils.getRegularFontPath()
                + "\")}"
                + "body {font-family: MyFont;font-size: small;line-height:15px;color: #343740; background-color: transparent;}"
                + "</style></head>"
                + "<body>";
        // A zero color is fully transparent, so together with the CSS background the page behind
        // shows through the WebView.
        mProductDesc.setBackgroundColor(0);
        // getProductDesc is inserted as raw HTML between the body tags, so any markup in the
        // description is rendered.
        text = PRODUCT_TEXT_HTML + mProductStoreItem.get(pos).getProductDesc() + "</body></html>";
        mProductDesc.setWebViewClient(new SuriefyWebClient(getActivity()));
        mProductDesc.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);

        mIDontLike = (TextView) mLayout.findViewById(R.id.iDontLike);
        // The skip control is a TextView, so " button" is appended to its label to have screen
        // readers announce it as a button.
        mIDontLike.setContentDescription(mIDontLike.getText().toString()+" button");
        mIMInterested = (Button) mLayout.findViewById(R.id.iMInterested);
        topLayout=(LinearLayout) mLayout.findViewById(R.id.layout);

        mProductTitle.setTypeface(fontUtils.getAppBoldFont());
        mProductType.setTypeface(fontUtils.getAppBoldFont());
        mIDontLike.setTypeface(fontUtils.getAppBoldFont());
        mIMInterested.setTypeface(fontUtils.getAppBoldFont());

        mProductTitle.setText(mProductStoreItem.get(pos).getProductName());
        // Both a missing type and the literal text "null" show as an empty type line.
        if (mProductStoreItem.get(pos).getProductType()==null) {
            mProductType.setText("");
        } else if (mProductStoreItem.get(pos).getProductType().equals("null")) {
            mProductType.setText("");
        }else{
            mProductType.setText(mProductStoreItem.get(pos).getProductType());
        }


        mIMInterested.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logs an event named after the product, e.g. "Gold Plan" gives "selected_Gold
                // Plan_from_products_for_me".
                new DataController(context).saveEvent("selected_" +mProductStoreItem.get(position).getProductName() + "_from_products_for_me");
                new PostProductSelected().execute("");
            }
        });

        mIDontLike.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Skip logs "tapped_skip" and asks the server to drop this pushed product;
                // DeletePushedProduct then removes the page.
                new DataController(context).saveEvent("tapped_skip");
                new DeletePushedProduct().execute("");
            }
        });

        // The CTA view is built from the product's CTA type and JSON; when setCTAView gives no
        // view, the container is hidden, and that hidden state drives the layout choice below.
        mCTAType= (RelativeLayout) mLayout.findViewById(R.id.ctaType);
        View CTAView=setCTAView(mProductStoreItem.get(pos));
        if(CTAView!=null) {
            mCTAType.addView(CTAView);
        }else{
            mCTAType.setVisibility(View.GONE);
        }
        // Feature switch read from the app settings JSON: only "1" (in any case) turns on the
        // apply-now mode, and a missing key counts as "0".
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_products_applynow","0").equalsIgnoreCase("1")) {
            mIMInterested.setVisibility(View.VISIBLE);
            mIMInterested.setText("Apply now");
            // In both modes the interested button shows only for products without a CTA type, so a
            // product with a CTA type relies on its CTA container instead.
            if(mProductStoreItem.get(pos).getCtaType()==null){
                mIMInterested.setVisibility(View.VISIBLE);
            }else{
                mIMInterested.setVisibility(View.GONE);
            }
            mIMInterested.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        // Apply now logs "tapped_" plus the button text, e.g. "tapped_Apply now",
                        // before opening the link.
                        new DataController(activity).saveEvent("tapped_" +mIMInterested.getText().toString());
                        Intent intent;
                        intent = new Intent(Intent.ACTION_VIEW);
                        // The product's own CTA URL wins when it is non-blank; otherwise the
                        // app-wide apply/buy URL from the configuration is opened.
                        if (mProductStoreItem.get(pos).getCtaUrl() !=  null && mProductStoreItem.get(pos).getCtaUrl().trim().length() > 0) {
                            intent.setData(Uri.parse(mProductStoreItem.get(pos).getCtaUrl()));
                        } else {
                            intent.setData(Uri.parse(DralalixLib.applicationConfig.getAPPLY_BUY_URL()));
                        }
                        // If startActivity throws, for example because no app can handle the VIEW
                        // intent, the catch below swallows it and the selection post after it is
                        // skipped.
                        startActivity(intent);
                        new PostProductSelected().execute("");
                    }catch (Exception e){}
                }
            });
        }else {
            if (mProductStoreItem.get(pos).getCtaType() == null) {
                mIMInterested.setVisibility(View.VISIBLE);
            } else {
                mIMInterested.setVisibility(View.GONE);
            }
            mIMInterested.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    new DataController(activity).saveEvent("tapped_" +mIMInterested.getText().toString());
                    // Disabled to block repeated taps while the request runs; the finally block of
                    // PostProductSelected enables it again.
                    mIMInterested.setEnabled(false);
                    hashMap = new HashMap<>();
                    hashMap.put("product_id", mProductStoreItem.get(pos).getId());
                    hashMap.put("interested", "1");//Yes
                    new PostProductSelected().execute("");
                }
            });
        }
        // Three layouts: with neither control, the skip link is pulled 60dp up into the 62dp
        // bottom margin added to the top block; with a CTA, the skip link sits below the CTA
        // container; with only the button, the skip link is pulled up the same way and the button
        // gets the login-style background.
        if(mIMInterested.getVisibility()==View.GONE && mCTAType.getVisibility()==View.GONE){
            RelativeLayout.LayoutParams iDontParams = (RelativeLayout.LayoutParams) mIDontLike.getLayoutParams();
            iDontParams.addRule(RelativeLayout.BELOW, topLayout.getId());
            iDontParams.topMargin=(int) Utils.convertDpToPixel(-60, DralalixLib.applicationConfig.getAppContext());

            mIDontLike.setLayoutParams(iDontParams);
            RelativeLayout.LayoutParams mTopLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            mTopLayoutParams.bottomMargin=(int) Utils.convertDpToPixel(62, DralalixLib.applicationConfig.getAppContext());
            topLayout.setLayoutParams(mTopLayoutParams);

        }else{
            if(mCTAType.getVisibility()==View.VISIBLE){
                RelativeLayout.LayoutParams iDontParams = (RelativeLayout.LayoutParams) mIDontLike.getLayoutParams();
                iDontParams.addRule(RelativeLayout.BELOW, R.id.ctaType);
                mIDontLike.setLayoutParams(iDontParams);

                // With a CTA showing, the top block becomes plain white and the CTA container gets
                // bottom-rounded white corners, so the two read as one card.
                topLayout.setBackground(null);
                topLayout.setBackgroundColor(getResources().getColor(R.color.white,context.getTheme()));
                mCTAType.setBackground(getResources().getDrawable(R.drawable.ic_bottom_corners_white,context.getTheme()));

            }else{
                if(mIMInterested.getVisibility()==View.VISIBLE){
                    RelativeLayout.LayoutParams iDontParams = (RelativeLayout.LayoutParams) mIDontLike.getLayoutParams();
                    iDontParams.addRule(RelativeLayout.BELOW, topLayout.getId());
                    iDontParams.topMargin=(int) Utils.convertDpToPixel(-60, DralalixLib.applicationConfig.getAppContext());
                    mIDontLike.setLayoutParams(iDontParams);
                    RelativeLayout.LayoutParams mTopLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                    mTopLayoutParams.bottomMargin=(int) Utils.convertDpToPixel(62, DralalixLib.applicationConfig.getAppContext());
                    topLayout.setLayoutParams(mTopLayoutParams);
                    mIMInterested.setBackground(getResources().getDrawable(R.drawable.login_button_bg,context.getTheme()));
                }
            }

        }

        // Makes screen readers reach the title after the CTA container rather than in plain layout
        // order.
        mProductTitle.setAccessibilityTraversalAfter(mCTAType.getId());

        return mLayout;
    }

    /**
     * Reports interest in this page's product (interested=1) to Config.PRODUCT_VIEWS while a
     * blocking progress dialog is shown, then shows the server's detail message.
     */
    private class PostProductSelected extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            HashMap<String, String> hashmap = new HashMap<>();
            // Uses this page's position, so a later page's onCreateView changing the static index
            // does not change which product is reported.
            hashmap.put("product_id", mProductStoreItem.get(position).getId());
            hashmap.put("interested", "1");
            System.out.println(Config.PRODUCT_VIEWS);
            return httpMethods.httpPost(Config.PRODUCT_VIEWS, hashmap);
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss it and tap again while the request is in
            // flight; the finally block in onPostExecute dismisses it.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage("Loading");
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A response that isn't JSON object text throws here and is only printed; the
                // finally block still dismisses the dialog and enables the button.
                JSONObject json = new JSONObject(s);
                if (json.has("data")) {
                    JSONObject data = json.optJSONObject("data");
                    // Only a "data" object with a "detail" field produces the alert; a "data"
                    // object without it ends silently.
                    if (data.has("detail")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                        builder.setTitle("");
                        builder.setMessage(data.optString("detail", "Success"));
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends a focus event to the interested button so screen-reader
                                // focus has a place to go when the alert closes.
                                UIUtils.sendCustomAccessibilityEvent(mIMInterested,
                                        AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
                                dialog.dismiss();
                                // The page is removed only when the user presses Ok, not when the
                                // response arrives.
                                ProductsPagerAdapter.deleteItem(position);
                                ProductsForMeCarouselActivity.adapter.notifyDataSetChanged();
                            }
                        });
                        builder.show();
                        // Reads the same detail text aloud, prefixed with "Alert.", for
                        // screen-reader users.
                        mIMInterested.announceForAccessibility("Alert. "
                                + data.optString("detail", "Success"));
                    }
                } else {
                    // Any response without a "data" key is treated as a failure and shown as a
                    // generic toast.
                    Toast.makeText(getActivity(), "Oops! Something went wrong", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mIMInterested.setEnabled(true);
            }

        }
    }

    /**
     * Tells Config.PRODUCTS_PUSHED to drop this page's product, then removes the page from the
     * carousel on success.
     */
    private class DeletePushedProduct extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            HashMap<String, String> hashmap1 = new HashMap<>();
            System.out.println("currentProductID : "+position+"    Size : "+mProductStoreItem.size());
            // Sends only the product id; the page's position selects the product, not the static
            // currentProductID.
            hashmap1.put("product_id", mProductStoreItem.get(position).getId());
            System.out.println(Config.PRODUCTS_PUSHED);
            return httpMethods.httpPost(Config.PRODUCTS_PUSHED, hashmap1);
        }

        @Override
        protected void onPreExecute() {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage("Loading");
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject json = new JSONObject(s);
                if (json.has("data")) {

                    // When this is the only product left, the page is not deleted; the activity
                    // goes back, leaving the carousel.
                    if (ProductsPagerAdapter.productsList.size() == 1) {
                        getActivity().onBackPressed();
                    } else {
                        ProductsPagerAdapter.deleteItem(position);
                        ProductsForMeCarouselActivity.adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        }
    }

    /**
     * Chooses the CTA view from the product's type and JSON: no view for empty JSON, a null type,
     * the sentinel texts "[[]]", "[null]" and "null", type "150001" or any exception; a
     * like/dislike view for "150003"; a button for any other type.
     */
    private View setCTAView(ProductStoreItem item) {
        try {
            String mCTAType = item.getCtaType();
            // Empty or null CTA JSON also forces the interested button visible, so mIMInterested
            // must already be bound, as it is before the call in onCreateView.
            if(item.getCtaJson()!=null && !item.getCtaJson().equals("")){
                String mCTAJson = item.getCtaJson();
                if (mCTAType != null && mCTAJson != null && !mCTAJson.equals("[[]]") && !mCTAJson.equals("[null]") && !mCTAJson.equals("null")) {
                    if (mCTAType.equals("150001")) {
                        return null;
                    } else if (mCTAType.equals("150003")) {
                        return FeedbackView(mCTAType, mCTAJson);
                    } else {
                        return CTAButton(mCTAType, mCTAJson);
                    }
                } else {
                    return null;
                }
            }else {
                mIMInterested.setVisibility(View.VISIBLE);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inflates the like/dislike view, fills the prompt from the first JSON element's
     * "feedback_prompt", marks the saved status, and wires the two choices to post status "1" or
     * "2".
     */
    private View FeedbackView(final String mCTAType, final String mCTAJson) {
        // Inflated with no parent, so it gets layout parameters only when onCreateView adds it to
        // the CTA container.
        View ArticleFeedbackView = getLayoutInflater().inflate(R.layout.article_feedback_like_dislike, null);

        final ImageView mArticleLike = (ImageView) ArticleFeedbackView.findViewById(R.id.articleLike);
        final ImageView mArticleDislike = (ImageView) ArticleFeedbackView.findViewById(R.id.articleDislike);
        TextView mFeedbackPrompt = (TextView) ArticleFeedbackView.findViewById(R.id.feedbackPrompt);
        RelativeLayout mLike = (RelativeLayout) ArticleFeedbackView.findViewById(R.id.articleLikeLayout);
        RelativeLayout mDislike = (RelativeLayout) ArticleFeedbackView.findViewById(R.id.articleDislikeLayout);

        try {
            // If the JSON doesn't parse, the view is still returned but has no prompt text and no
            // click listeners.
            JSONArray jsonArray = new JSONArray(mCTAJson);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            mFeedbackPrompt.setText(jsonObject.optString("feedback_prompt"));
            mFeedbackPrompt.setTypeface(fontUtils.getAppRegularFont());
            // A status of "1" pre-selects like, and any other non-empty value pre-selects dislike.
            if (jsonObject.has("status")) {
                if (!jsonObject.isNull("status") && !jsonObject.optString("status").equals("")) {
                    if (jsonObject.optString("status").equals("1")) {
                        mArticleLike.setImageResource(R.drawable.ic_like_blue);
                    } else {
                        mArticleDislike.setImageResource(R.drawable.ic_dislike_red);
                    }
                }
            }
                // Tapping one choice resets the other icon to its neutral state before
                // highlighting the chosen one, so only one choice looks selected.
                mLike.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mArticleDislike.setImageResource(R.drawable.ic_dislike);
                        mArticleLike.setImageResource(R.drawable.ic_like_blue);
                        new DataController(context).saveEvent("tapped_like");
                        // executeOnExecutor with the thread pool lets the post run alongside other
                        // AsyncTasks instead of waiting in the default serial queue.
                        new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                });
                mDislike.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mArticleLike.setImageResource(R.drawable.ic_like);
                        mArticleDislike.setImageResource(R.drawable.ic_dislike_red);
                        new DataController(context).saveEvent("tapped_dis_like");
                        new PostArticleCTA("2").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ArticleFeedbackView;
    }

    /**
     * Builds a white-text, bold CTA button with the login-style background, then hands it to
     * CTAButtonFunctionality for its label and click behaviour.
     */
    private View CTAButton(final String mCTAType, final String mCTAJson) {
        Button CTAButtonView;
        final Button ctaButton = new Button(context);
        // The button is 50dp high with 20dp side margins and at most 335dp wide.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(50, context));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.leftMargin = (int) Utils.convertDpToPixel(20, context);
        params.rightMargin = (int) Utils.convertDpToPixel(20, context);
        ctaButton.setMaxWidth((int) Utils.convertDpToPixel(335, context));
        ctaButton.setLayoutParams(params);
        ctaButton.setBackground(getResources().getDrawable(R.drawable.login_button_bg,context.getTheme()));
        ctaButton.setTextColor(Color.WHITE);
        ctaButton.setTypeface(fontUtils.getAppBoldFont());
        CTAButtonView = CTAButtonFunctionality(mCTAType, mCTAJson, ctaButton);
        CTAButtonView.setAllCaps(false);
        return CTAButtonView;
    }

    /**
     * Labels the button from the first JSON element's "button_label" and sets the click action by
     * type: "150002" posts and then shows a confirmation alert, "150004" posts and opens a web
     * page, "150005" posts and opens a product detail screen.
     */
    private Button CTAButtonFunctionality(final String mCTAType, final String mCTAJson, final Button ctaButton) {
        try {
            final JSONObject mCTAJSONObj;
            JSONArray jsonArray = new JSONArray(mCTAJson);
            mCTAJSONObj = jsonArray.getJSONObject(0);
            // getString throws when "button_label" is missing; the catch then returns the button
            // with no label and no listener.
            ctaButton.setText(mCTAJSONObj.getString("button_label"));

            // The "product_confirm_message" is passed to PostArticleCTA, which shows it in an
            // alert once the server answers with status 200.
            if (mCTAType.equals("150002")) {
                ctaButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(context).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            new PostArticleCTA("1", mCTAJSONObj.optString("product_confirm_message")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (mCTAType.equals("150004")) {
                // Any other type keeps the label but gets no click listener.
                ctaButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(context).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            // cta_url is read before the post starts, so a missing URL skips both
                            // the post and the navigation.
                            String mCTAURL = mCTAJSONObj.getString("cta_url");
                            new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            String url = mCTAURL;
                            if (!url.startsWith("http"))
                                url = "http://" + url;
                            Uri webpage = Uri.parse(url);
                            Intent intent = new Intent(context, DralalixWebviewActivity.class);
                            intent.putExtra("url", webpage.toString());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (mCTAType.equals("150005")) {
                ctaButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(context).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            // Opens the detail screen for the product id named in the CTA JSON,
                            // which is a different product from this page's.
                            Intent intent = new Intent(context, ProductsDetail.class);
                            intent.putExtra("PRODUCT_ID", mCTAJSONObj.getString("cta_product_id"));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ctaButton;
    }

    /**
     * Posts the user's CTA response for this page's product to Config.PRODUCT_VIEWS, and on a
     * status-200 reply removes the page, after an optional confirmation alert.
     */
    private class PostArticleCTA extends AsyncTask<String, Void, String> {
        /**
         * "1" for a like or a CTA button tap, "2" for a dislike; it is written into the CTA JSON
         * as "status".
         */
        String mStatus;
        /**
         * Empty unless given by the two-argument constructor; only a non-blank message produces
         * the alert.
         */
        String alertMessage = "";

        PostArticleCTA(String mStatus) {
            this.mStatus = mStatus;
        }

        PostArticleCTA(String mStatus, String message) {
            this.mStatus = mStatus;
            this.alertMessage = message;
        }

        /**
         * Unlike the other two tasks, no progress dialog is shown for CTA posts.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();
            HTTPMethods httpMethods = new HTTPMethods(context);
            HashMap<String, String> hashmap = new HashMap<>();
            try {
                // Re-reads the stored CTA JSON of this page's product rather than the copy parsed
                // for the view.
                String selectedCTA = mProductStoreItem.get(position).getCtaJson();
                JSONArray jsonArray = new JSONArray(selectedCTA);
                final JSONObject mCTAJSONObj = jsonArray.getJSONObject(0);
                // getJSONObject returns the element held in the array, so putting "status" also
                // changes jsonArray; e.g. [{"button_label":"Go"}] with "1" is sent as
                // [{"button_label":"Go","status":"1"}].
                mCTAJSONObj.put("status", mStatus);
                hashmap.put("cta_type", mProductStoreItem.get(position).getCtaType());
                hashmap.put("title", mProductStoreItem.get(position).getProductName());
                hashmap.put("product_id", mProductStoreItem.get(position).getId());
                hashmap.put("cta_response_json", jsonArray.toString());
                System.out.println(jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The post runs even if parsing failed above, carrying whatever fields were put before
            // the exception, which is none when the stored JSON doesn't parse.
            return httpMethods.httpPost(Config.PRODUCT_VIEWS, hashmap);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                Log.e("test", "" + s);
                JSONObject jsonObject = new JSONObject(s);
                JSONObject details = jsonObject.optJSONObject("data");
                if (details != null) {
                    if (details.has("status")) {
                        // Only a "data" object whose "status" is "200", compared ignoring case,
                        // counts as success; every other reply, and any exception, is dropped with
                        // no message.
                        if (details.optString("status").equalsIgnoreCase("200")) {
                            // A like or dislike tap has no message, so on success its page is
                            // removed at once, just as for a CTA without a confirmation text.
                            if (alertMessage != null && alertMessage.trim().length() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(alertMessage);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The same last-product rule as DeletePushedProduct: going
                                        // back instead of deleting the only remaining page.
                                        if (ProductsPagerAdapter.productsList.size() == 1) {
                                            getActivity().onBackPressed();
                                        } else {
                                            ProductsPagerAdapter.deleteItem(position);
                                            ProductsForMeCarouselActivity.adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                if (ProductsPagerAdapter.productsList.size() == 1) {
                                    getActivity().onBackPressed();
                                } else {
                                    ProductsPagerAdapter.deleteItem(position);
                                    ProductsForMeCarouselActivity.adapter.notifyDataSetChanged();
                                }

                            }
                            // Returns straight after the success handling; a reply without a 200
                            // status leaves the page in place and shows nothing.
                            return;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
