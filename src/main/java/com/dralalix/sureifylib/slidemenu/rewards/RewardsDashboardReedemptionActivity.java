/*
 * Shows one company's gift card offer, passed in through intent extras, with its description,
 * image and an HTML disclaimer, and lets the user redeem it in two taps. On creation the extras
 * are copied into static fields and the views, then GetCards fetches that company's cards in the
 * background and records a parsed card in mRedemptionDetails. The Redeem button first turns into a
 * Confirm button, and a tap on Confirm runs RedeemPoints, which posts the recorded card and on
 * success opens the confirmation screen and closes this one. Redemption depends on GetCards having
 * parsed at least one card before Confirm is tapped, since an empty map sends nothing.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.rewards.classes.GiftCardsClass;
import com.dralalix.sureifylib.slidemenu.rewards.classes.RedemptionDetails;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, which initViews registers for the back icon and the
 * redeem button.
 */
public class RewardsDashboardReedemptionActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    private Context mContext;
    private ImageView mIcBack;
    private TextView mRuleTitle;
    private WebView mRuleDesc;
    private RelativeLayout mTopLayout;
    /**
     * Cards parsed from the latest GetCards response, in response order.
     */
    ArrayList<GiftCardsClass> mGiftCardsClass;
    TextView mGiftTitle;
    TextView mGiftDescription;
    TextView mNoDataDescription;

    private NumberFormat format;
    /**
     * Balance read from the points extra, 0 when the extra is absent; remainingBalance starts as
     * the same value.
     */
    int currentBalance = 0;
    int remainingBalance = 0;
    private Intent intent;
    private Bitmap bitmap;


    private ProgressDialog progress;


    private Button mRedeemPoints;
    /**
     * Cards chosen for redemption, keyed by integer. GetCards only writes key 0, so the map holds
     * at most one entry, the last card parsed, and RedeemPoints sends whatever is stored here.
     */
    private HashMap<Integer, RedemptionDetails> mRedemptionDetails;
    /**
     * Extra key under which the redeemed card's gift_card_data JSON is passed to
     * DashboardRewardsConfirmation.
     */
    private String JSON_OBJECT_STRING = "json_object_string";

    public static final String DIALOG_TITLE = "Review your order";
    public static final String BACK_VIEW_TITLE = "Points Redeemed!";
    public static final String BACK_VIEW_DESC = "You will receive a confirmation email\nshortly containing the gift card code.";
    private ImageView mNewGiftImage;
    /**
     * Static, so these values are shared by every instance and are overwritten each time initViews
     * reads a new intent; GetCards, onClick and RedeemPoints read them when building requests and
     * event names.
     */
    static String imgName, id_2, amount, desc, name, tango_json;
    /**
     * Keys for intent extras and JSON fields; COMPANY_NAME names both the extra and each card's
     * JSON field, and COMPANY_ID is the query parameter for the card lookup.
     */
    private String COMPANY_ID = "company_id";
    private String ID = "id";
    private String IMAGE = "image";
    private String POINTS = "points";
    private String COMPANY_NAME = "company_name";
    private String TANGO_JSON = "tango_json";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_rewards_redeemption);
        mContext = this;
        initViews();
        // Runs after initViews so the title already holds its composed amount, name and gift card
        // text.
        Utils.announce(mGiftTitle,mGiftTitle.getText().toString());
    }

    private void initViews() {
        // Any extra below may be absent; string extras then become null and the points extra falls
        // back to 0.
        intent = getIntent();
        bitmap = (Bitmap) intent.getParcelableExtra("BitmapImage");
        id_2 = intent.getStringExtra(ID);
        name = intent.getStringExtra(COMPANY_NAME);
        tango_json = intent.getStringExtra(TANGO_JSON);
        desc = intent.getStringExtra("description");
        amount = intent.getStringExtra("gift_cards");
        imgName = intent.getStringExtra(IMAGE);
        currentBalance = intent.getIntExtra(POINTS, 0);
        remainingBalance = currentBalance;

        mIcBack = (ImageView) findViewById(R.id.ic_back);
        mIcBack.setContentDescription(getString(R.string.back));
        mGiftTitle = (TextView) findViewById(R.id.giftTitle);
        mGiftDescription = (TextView) findViewById(R.id.giftDescription);
        mNoDataDescription = (TextView) findViewById(R.id.noDataDescription);

        mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);


        mGiftTitle.setTypeface(fontUtils.getAppRegularFont());
        mGiftDescription.setTypeface(fontUtils.getAppRegularFont());
        mNoDataDescription.setTypeface(fontUtils.getAppRegularFont());
        mRuleDesc = (WebView) findViewById(R.id.ruleDesc);
        mRuleDesc.setWebViewClient(new SuriefyWebClient(this));
        mRuleTitle = (TextView) findViewById(R.id.ruleTitle);
        mRuleTitle.setTypeface(fontUtils.getAppBoldFont());
        // From API 28 the title is flagged as a heading for screen readers; earlier versions get
        // the word heading appended to the spoken description instead, leaving the visible text
        // unchanged.
        if (Build.VERSION.SDK_INT >= 28 ) {
            mRuleTitle.setAccessibilityHeading(true);
        } else {

            mRuleTitle.setContentDescription(mRuleTitle.getText().toString() +"\n heading");
        }
        if (Build.VERSION.SDK_INT >= 28 ) {
            // The title joins the raw extras with spaces, e.g. an amount extra of "$25" and a name
            // of "Books" show as "$25 Books" followed by the gift_card string.
            mGiftTitle.setText(amount +" "+name+" "+getString(R.string.gift_card));
            mGiftTitle.setAccessibilityHeading(true);
        } else {
            String txt=amount +" "+name+" "+ getString(R.string.gift_card)+" \n  heading";
            mGiftTitle.setContentDescription(txt);
            mGiftTitle.setText(amount +" "+name+" "+getString(R.string.gift_card));
        }
        // Linkify.ALL: web URLs, email addresses, phone numbers and map addresses.
        mGiftDescription.setAutoLinkMask(Linkify.ALL);
        // desc is HTML; fromHtml renders its markup, and the auto-link mask set above turns plain
        // URLs, emails and phone numbers into tappable links.
        mGiftDescription.setText(Html.fromHtml(desc));
        mGiftDescription.setLinksClickable(true);



        // US currency with no fraction digits, e.g. 25.0 formats as "$25".
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);

        mRedeemPoints = (Button) findViewById(R.id.redeemPoints);
        mRedeemPoints.setTypeface(fontUtils.getAppBoldFont());

        // The label doubles as the button's state: onClick compares it, ignoring case, against the
        // redeem and confirm strings to decide which step runs.
        mRedeemPoints.setText(getString(R.string.redeem));
        mRedeemPoints.setContentDescription(mRedeemPoints.getText().toString());

        mNewGiftImage = (ImageView) findViewById(R.id.newGiftImage);

        // The image is loaded only when the image extra is present; GetCards may later replace it
        // with a URL from the response.
        if (!TextUtils.isEmpty(imgName))
            Glide.with(mContext).load(imgName).into(mNewGiftImage);
        mRedemptionDetails = new HashMap<>();

        mIcBack.setOnClickListener(this);
        mRedeemPoints.setOnClickListener(this);

        // Logs a store-viewed event before the cards request starts.
        new DataController(getApplicationContext()).saveEvent("viewed_"+name+"_gift_card_store",name+" gift cards");
        // Runs the card fetch off the main thread; its onPostExecute fills mRedemptionDetails,
        // which the Confirm step needs.
        new GetCards().execute();
        mRuleDesc.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
        mRuleDesc.setBackgroundColor(Color.TRANSPARENT);
        String disclaimer = "";
        // A null or malformed tango_json, or one without a disclaimer, throws here and leaves the
        // disclaimer empty, so the WebView shows an empty styled page.
        try {
            JSONObject json = new JSONObject(tango_json);
            disclaimer = json.getString("disclaimer");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wraps the disclaimer in a page that loads the bundled font from assets and centers small
        // grey text on a transparent background so it blends with the layout.
        String html = "<html><head>" +
                "<style type=\"text/css\">@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"file:///android_asset/fonts/FSElliotPro-Regular.otf\")" +
                "}" +
                "body {" +
                "font-family: MyFont;" +
                "font-size: 11px;" +
                "line-height:12px;" +
                "color: #707070; " +
                "background-color: transparent; " +
                "text-align: center" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>"
                + disclaimer +
                "</body></html>";

        mRuleDesc.loadDataWithBaseURL("file:///android_asset/",
                html, "text/html", "utf-8", null);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Back logs an event naming the amount and company before leaving the screen.
        if (viewId == R.id.ic_back) {
            new DataController(this).saveEvent("tapped_back_on_" +amount+" "+name+"_gift_card");
            onBackPressed();
        } else if (viewId == R.id.redeemPoints) {
            // First tap: the label still reads redeem, so this step only logs the tap and restyles
            // the button as the confirm step; nothing is sent yet.
            if (mRedeemPoints.getText().toString().equalsIgnoreCase(getString(R.string.redeem))) {
                new DataController(this).saveEvent("tapped_on_redeem");
                mRedeemPoints.setText(getString(R.string.confirm));
                mRedeemPoints.setContentDescription(mRedeemPoints.getText().toString());
                mRedeemPoints.setBackground(getDrawable(R.drawable.rounded_blue_corners));
                mRedeemPoints.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, RewardsDashboardReedemptionActivity.this, R.color.primary));

            } else if (mRedeemPoints.getText().toString().equalsIgnoreCase(getString(R.string.confirm))) {
                // Second tap: the label reads confirm. The request is sent only when GetCards has
                // stored a card; otherwise the tap does nothing and the button stays on confirm.
                mRedeemPoints.setContentDescription(getString(R.string.confirm));
                if (!mRedemptionDetails.isEmpty())
                    new RedeemPoints().execute();
            }
        }
    }

    /**
     * Creates the dialog on first use and reuses it on later calls; the user cannot cancel it, so
     * dismissProgressbar must run to close it.
     */
    private void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }


    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fetches the gift cards for id_2 behind a loading dialog, then fills mGiftCardsClass and
     * mRedemptionDetails and styles the button for an empty or non-empty list.
     */
    private class GetCards extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            String data = null;
            HTTPMethods h = new HTTPMethods(mContext);
            HashMap<String, String> params = new HashMap<>();
            params.put(COMPANY_ID, id_2);

            // Returns the raw response body; a null result makes the JSON parse in onPostExecute
            // throw, which is caught there.
            data = h.GET(Config.GIFT_STORES_CARDS, params);
            return data;
        }

        @Override
        protected void onPreExecute() {
            // Reset on each run so the index i used in onPostExecute lines up with the cards of
            // this response only.
            mGiftCardsClass = new ArrayList<>();
            if (RewardsDashboardReedemptionActivity.this != null) {
                progress = new ProgressDialog(RewardsDashboardReedemptionActivity.this, R.style.MyAlertDialogStyle);
                progress.setMessage("Loading");
                progress.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObjectMain;

            try {
                // Expected shape: data holds a gift_cards array and a user_points object; a
                // missing key throws and is caught below, keeping whatever cards were parsed
                // before it.
                jsonObjectMain = new JSONObject(s);
                if (jsonObjectMain.has("data")) {
                    JSONObject jsonObject = jsonObjectMain.getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray("gift_cards");
                    JSONObject userPoints = jsonObject.getJSONObject("user_points");

                    int array_length = jsonArray.length();
                    // An empty list shows the no-data text, greys the button and stops it taking
                    // clicks, so the redeem flow cannot start.
                    if (array_length > 0) {
                        mNoDataDescription.setVisibility(View.GONE);
                        mRedeemPoints.setBackground(getDrawable(R.drawable.login_button_bg));
                        mRedeemPoints.setTextColor(getColor(R.color.white));
                    } else {
                        mNoDataDescription.setVisibility(View.VISIBLE);
                        mRedeemPoints.setBackground(getDrawable(R.drawable.corners_grey_light_medium));
                        mRedeemPoints.setTextColor(getColor(R.color.white));
                        mRedeemPoints.setClickable(false);
                    }

                    for (int i = 0; i < array_length; i++) {
                        JSONObject jsonObjects = jsonArray.getJSONObject(i);
                        GiftCardsClass mGiftCards = new GiftCardsClass();
                        mGiftCards.setId(jsonObjects.getString("gift_card_id"));
                        mGiftCards.setName(jsonObjects.getString(COMPANY_NAME));
                        mGiftCards.setAmount(jsonObjects.getString("card_amount"));
                        mGiftCards.setDescription(jsonObjects.getString("description"));
                        mGiftCards.setPoints(jsonObjects.getString("points_required"));
                        mGiftCards.setType(jsonObjects.getString("type_of_redemption"));

                        mGiftCardsClass.add(mGiftCards);
                        // Always key 0, so each card replaces the previous entry and only the last
                        // one stays for redemption. The points text is total_points plus " pts",
                        // e.g. "1,250 pts", which RedeemPoints later trims back to a number.
                        mRedemptionDetails.put(0, new RedemptionDetails(mGiftCardsClass.get(i).getId(), mGiftCardsClass.get(i).getType(), "$" + mGiftCardsClass.get(i).getAmount() + " " + mGiftCardsClass.get(i).getName(), userPoints.optString("total_points") + " pts", mGiftCardsClass.get(i).getAmount(), name));
                        // If a card has no "tango_json" or "imageUrls", no image is loaded for it
                        // and parsing continues with the next card. When a URL is
                        // found, it replaces the image loaded earlier from the intent, and the
                        // last card with a URL wins.
                        JSONObject tangoJson = jsonObjects.optJSONObject("tango_json");
                        JSONObject imageUrls = tangoJson != null ? tangoJson.optJSONObject("imageUrls") : null;
                        String imageUrl = imageUrls != null ? imageUrls.optString("1200w-326ppi") : "";
                        if (!TextUtils.isEmpty(imageUrl))
                            Picasso.get().load(imageUrl).into(mNewGiftImage);

                        // Logged once per card, after that card's entry is stored.
                        Log.i(">>>data>>>", mRedemptionDetails.toString());
                    }
                } else {
                    // Without data, the first error's detail is checked; an Invalid Access Token
                    // response clears the app's shared preferences.
                    JSONArray jsonArray = jsonObjectMain.getJSONArray("errors");
                    String msg = jsonArray.getJSONObject(0).getString("detail");
                    if (msg.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(RewardsDashboardReedemptionActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after a parse failure, so the loading dialog does not stay on screen.
                progress.dismiss();
            }
        }
    }

    /**
     * Posts the stored redemption entry and routes the response: success opens the confirmation
     * screen, server errors show a dialog that leaves this screen, and parse failures are logged.
     */
    private class RedeemPoints extends AsyncTask<String, Void, String> {
        /**
         * Kept as fields so onPostExecute and its error log can read what doInBackground sent and
         * where.
         */
        String coupons;
        String type_of_redemption;
        String url;

        @Override
        protected String doInBackground(String... strings) {

            String data = null;
            HTTPMethods h = new HTTPMethods(mContext);
            HashMap<String, String> params = new HashMap<>();
            String[] message = new String[mRedemptionDetails.size()];
            Object[] keys = mRedemptionDetails.keySet().toArray();
            String key_values = "";

            // Joins the entry ids with commas and no trailing comma, e.g. ids "11" and "12" give
            // "11,12"; with the single key-0 entry it is just that id. A redemption event is
            // logged per entry before the request is sent.
            for (int j = 0; j < keys.length; j++) {
                if (j == keys.length - 1) {
                    key_values += mRedemptionDetails.get(keys[j]).getId();
                    new DataController(mContext).saveEvent("redeemed_$" + mRedemptionDetails.get(keys[j]).getAmount() + "_" + mRedemptionDetails.get(keys[j]).getName() + "_gift_card");
                } else {
                    key_values += mRedemptionDetails.get(keys[j]).getId() + ",";
                    new DataController(mContext).saveEvent("redeemed_$" + mRedemptionDetails.get(keys[j]).getAmount() + "_" + mRedemptionDetails.get(keys[j]).getName() + "_gift_card");
                }
            }


            coupons = key_values;
            // The type comes from the first key and decides which endpoint is used.
            type_of_redemption = mRedemptionDetails.get(keys[0]).getType();
            params.put("coupon_id", key_values);
            params.put("type_of_redemption", mRedemptionDetails.get(keys[0]).getType());
            // Type "18003" goes to PREMIUM_DISCOUNTS and also sends points: the stored text, e.g.
            // "1,250 pts", is cut at its first space and stripped of commas to give "1250". That
            // text needs a space, since indexOf returns -1 otherwise and substring throws. Other
            // types post only coupon_id and type to REDEEM_POINTS.
            if (mRedemptionDetails.get(keys[0]).getType().equals("18003")) {
                params.put("points", mRedemptionDetails.get(keys[0]).getPoint().substring(0, mRedemptionDetails.get(keys[0]).getPoint().indexOf(" ")).replace(",", ""));
                url = Config.PREMIUM_DISCOUNTS;
                data = h.httpPost(url, params);
            } else {
                url = Config.REDEEM_POINTS;
                data = h.httpPost(url, params);
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            Log.d("rewards", "redeem called");

            // Shows the non-cancelable dialog, which stays up until onPostExecute dismisses it.
            showProgress();
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObjectParent;


            try {
                // Dismissed before parsing so a parse failure cannot leave it showing.
                dismissProgressbar();
                jsonObjectParent = new JSONObject(s);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("coupon id", coupons);
                    jsonObject.put("type_of_redemption", type_of_redemption);
                } catch (JSONException e) {
                }

                // Inside data, success leads to the confirmation screen, errors to an error
                // dialog, and neither to a generic failure dialog.
                if (jsonObjectParent.has("data")) {
                    JSONObject jsonObject1 = jsonObjectParent.getJSONObject("data");

                    // finish() after starting the confirmation removes this screen from the back
                    // stack, so backing out of the confirmation does not return to the used
                    // Confirm button.
                    if (jsonObject1.has("success")) {
                        new DataController(RewardsDashboardReedemptionActivity.this).saveEvent("redeemed_+" + amount + " " + name + "_gift_card");
                        JSONObject jsonObject2 = jsonObjectParent.getJSONObject("data").getJSONObject("success");
                        JSONObject jsonObjectFinal = jsonObject2.getJSONObject("gift_card_data");
                        Intent i = new Intent(mContext, DashboardRewardsConfirmation.class);
                        i.putExtra(JSON_OBJECT_STRING, jsonObjectFinal.toString());
                        startActivity(i);
                        finish();
                    } else if (jsonObject1.has("errors")) {
                        // errors given as a single object
                        JSONObject jsonObject = jsonObjectParent.optJSONObject("data").optJSONObject("errors");
                        if (jsonObject != null) {
                            if (!jsonObject.isNull("message")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                builder.setTitle("Error");
                                builder.setMessage(jsonObject.getString("message"));
                                // OK closes the dialog and leaves this screen through
                                // onBackPressed.
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        onBackPressed();

                                    }
                                });

                                builder.show();
                            } else if (!jsonObject.isNull("msg")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                builder.setTitle("Error");
                                builder.setMessage(jsonObject.getString("msg"));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        onBackPressed();

                                    }
                                });

                                builder.show();
                            }

                        }

                        // errors given as an array
                        else {
                            // Only the first array element is read, with the same message-then-msg
                            // preference.
                            JSONArray jsonArray = jsonObjectParent.optJSONObject("data").optJSONArray("errors");
                            if (jsonArray != null) {
                                jsonObject = jsonArray.optJSONObject(0);
                                if (!jsonObject.isNull("message")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                    builder.setTitle("Error");
                                    builder.setMessage(jsonObject.getString("message"));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            onBackPressed();

                                        }
                                    });

                                    builder.show();
                                } else if (!jsonObject.isNull("msg")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                    builder.setTitle("Error");
                                    builder.setMessage(jsonObject.getString("msg"));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            onBackPressed();

                                        }
                                    });

                                    builder.show();
                                }

                            }
                        }


                    } else {
                        // A data object with neither success nor errors still counts as a failed
                        // redemption.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                        builder.setMessage("Redemption failed. Please contact customer support.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                onBackPressed();

                            }
                        });
                        builder.show();
                    }


                } else {
                    // Same token check as GetCards: an Invalid Access Token detail clears shared
                    // preferences, and no dialog is shown.
                    JSONArray jsonArray = jsonObjectParent.getJSONArray("errors");
                    String msg = jsonArray.getJSONObject(0).getString("detail");
                    if (msg.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(RewardsDashboardReedemptionActivity.this);
                    }
                }
            } catch (Exception e) {
                // Any failure here, including a null response, is reported: the full stack trace
                // and the endpoint url are sent through ErrorEventLog on the thread pool executor
                // so it runs alongside other tasks.
                e.printStackTrace();

                // send the stack trace in a custom log

                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("source", "RewardsRedemption API : " + url);
                hashMap.put("message", errors.toString());


                new ErrorEventLog(RewardsDashboardReedemptionActivity.this, hashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


            }


        }
    }

}
