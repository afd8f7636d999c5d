/*
 * Shows a list of redeemed gift cards, as rewards history or, when the "type" extra is "2", as
 * charities history. onCreate reads the type, builds the toolbar and the general disclaimer in
 * init, then either fetches the list with RewardsHistoryAPI when online or decrypts the copy
 * cached under "offlineDetails". Both paths feed showHistory, which switches between the
 * empty-state layout and the list and adds one row per entry through createRewardItem.
 * createRewardItem also appends each store's disclaimer below the list, and DISC_IDS records which
 * stores already have one. A fetched response is encrypted and cached before it is parsed, so the
 * offline path later shows the last fetch.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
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

public class RewardsHistory extends DralalixAppCompactAcivity {

    /**
     * Filled by init; nothing else in the shown code reads it.
     */
    Resources mRes;
    String mToolbarTitle = "Rewards History";
    LinearLayout mTotalLayout;
    LinearLayout mStaticDisclaimers, mDisclaimerText;
    /**
     * Store names whose disclaimer is already on screen; init creates it empty, so
     * createRewardItem must not run before init.
     */
    ArrayList<String> DISC_IDS;

    /**
     * US currency format with no fraction digits, set up in init, so an amount of 25 is shown as
     * "$25".
     */
    NumberFormat format;

    // JSON keys of a redeemed gift card entry
    private String IMAGE = "image";
    private String GIFT_CARD_STORE_ID = "gift_card_store_id";
    private String JSON_OBJECT_STRING = "json_object_string";
    private String REDEEMED_DATE = "redeemed_date";
    private String AMOUNT_CHARGED = "amount_charged";
    private String STORE_NAME = "store_name";
    private String TANGO_JSON = "tango_json";

    /**
     * Only "2" is checked anywhere: it switches the wording, the toolbar title and the reward_type
     * request value; any other value, including the default "1", gives the rewards variant.
     */
    private String type = "1";
    RelativeLayout mNoHistoryLayout;
    ScrollView mScrollViewRewardsHistory;
    String itemDescriptionString = "Your donation cards will live here. Earn and redeem points to fill this up.";
    String charitiesTitle = "Go to charities";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_history);

        Intent intent = getIntent();

        // The type must be read before init, because init and initToolbar both branch on it.
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        init();
        if (Utils.isConnected(getApplicationContext())) {
            new RewardsHistoryAPI().execute();
        } else {
            SharedPreferences sharedpreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            if (sharedpreferences.contains("rewardsHistory")) {
                String details = sharedpreferences.getString("rewardsHistory", "");
                try {
                    String dt = Utils.decrypt(details);
                    showHistory(dt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void init() {
        mRes = getResources();
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        format = NumberFormat.getCurrencyInstance(Locale.US);
        // Cents are dropped by the format as well as by the truncation in createRewardItem.
        format.setMaximumFractionDigits(0);

        mTotalLayout = findViewById(R.id.totalLayout);
        mStaticDisclaimers = findViewById(R.id.staticDisclaimers);
        mDisclaimerText = findViewById(R.id.disclaimerText);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 16dp side margins; the disclaimer views use half of this, about 8dp, as horizontal
        // padding.
        layoutParams.leftMargin = (int) Utils.convertDpToPixel(16F, getApplicationContext());
        layoutParams.rightMargin = (int) Utils.convertDpToPixel(16F, getApplicationContext());

        TextView mDisclaimerHeader = new TextView(this);
        mDisclaimerHeader.setTypeface(fontUtils.getAppBoldFont());
        mDisclaimerHeader.setText("General Disclaimer");
        // Accessibility headings exist from Android P on; older versions get a content description
        // ending in "heading" so screen readers still announce the role.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mDisclaimerHeader.setAccessibilityHeading(true);
        } else {
            mDisclaimerHeader.setContentDescription("General Disclaimer" + "\n" + " heading");
        }
        mDisclaimerHeader.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium));

        mDisclaimerHeader.setTextSize(11);
        mDisclaimerHeader.setPadding(layoutParams.leftMargin / 2, 0, layoutParams.leftMargin / 2, 5);
        mDisclaimerHeader.setLayoutParams(layoutParams);
        mStaticDisclaimers.addView(mDisclaimerHeader);

        TextView mDisclaimer = new TextView(this);
        mDisclaimer.setTypeface(fontUtils.getAppRegularFont());
        // The client group name comes from the library's application config and is inserted into
        // the fixed legal text.
        mDisclaimer.setText("The merchants represented are not sponsors of the rewards or otherwise affiliated with " + DralalixLib.applicationConfig.getCLIENT_GROUP_NAME() + ". The logos and other identifying marks attached are trademarks of and owned by each represented company and/or its affiliates. Please visit each company's website for additional terms and conditions.\n");
        mDisclaimer.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium));

        mDisclaimer.setTextSize(11);
        mDisclaimer.setPadding(layoutParams.leftMargin / 2, 0, layoutParams.leftMargin / 2, 0);
        mDisclaimer.setLayoutParams(layoutParams);
        mStaticDisclaimers.addView(mDisclaimer);

        TextView noHistoryTitle = (TextView) findViewById(R.id.noHistoryTitle);
        noHistoryTitle.setTypeface(fontUtils.getAppBoldFont());
        TextView noHistory = (TextView) findViewById(R.id.noHistory);
        noHistory.setTypeface(fontUtils.getAppRegularFont());
        Button shopRewards = (Button) findViewById(R.id.shopRewards);
        shopRewards.setTypeface(fontUtils.getAppBoldFont());
        // For charities the button label and empty message change; the empty-state title keeps its
        // layout text.
        if (type.equalsIgnoreCase("2")) {
            shopRewards.setText(charitiesTitle);
            noHistory.setText(itemDescriptionString);
        }
        shopRewards.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closing this screen returns to whichever screen opened it, which is where the
                // user shops or donates.
                finish();
            }
        });

        mScrollViewRewardsHistory = (ScrollView) findViewById(R.id.scrollViewRewardsHistory);
        mNoHistoryLayout = (RelativeLayout) findViewById(R.id.noHistoryLayout);
        DISC_IDS = new ArrayList<String>();
    }

    /**
     * Depends on type already being set, since the title text is chosen from it.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        title.setText("Rewards History");
        if (type.equalsIgnoreCase("2")) {
            title.setText("Charities History");
        }
        title.setTypeface(fontUtils.getAppBoldFont());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.setAccessibilityHeading(true);
        } else {
            title.setContentDescription(title.getText().toString() + "\n heading");
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar has just been called with this toolbar, so the action bar is present
        // here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // announce the screen title

        Utils.announce(title, title.getText().toString());
    }

    /**
     * Builds one history row from an entry and, as a side effect, may append that store's
     * disclaimer to mDisclaimerText. It throws JSONException when a disclaimer is needed but
     * tango_json or its "disclaimer" key is missing; showHistory then stops adding rows.
     */
    private View createRewardItem(final JSONObject mRewardItemLayoutDetails) throws JSONException {
        LayoutInflater layoutInflater = getLayoutInflater();
        // With a null parent the XML root's layout params are ignored; the row takes
        // mTotalLayout's defaults when it is added.
        View innerLayout = layoutInflater.inflate(R.layout.reward_history_item, null);
        RelativeLayout mRewardImageLayout = (RelativeLayout) innerLayout.findViewById(R.id.rewardImageLayout);

        final ImageView mRewardImage;
        mRewardImage = new ImageView(this);
        mRewardImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mRewardImage.setLayoutParams(layoutParams);
        mRewardImageLayout.addView(mRewardImage);

        // isNull is true for a missing key as well as for JSON null, so both fall back to the
        // default placeholder.
        if (!mRewardItemLayoutDetails.isNull(IMAGE)) {
            if (!mRewardItemLayoutDetails.getString(IMAGE).isEmpty()) {
                // A loading placeholder is shown until Glide finishes and replaces it with the
                // downloaded image.
                mRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area, getTheme()));
                Glide.with(this).load(mRewardItemLayoutDetails.getString(IMAGE)).into(mRewardImage);
            } else {
                mRewardImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_placeholder));
            }
        } else {
            mRewardImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_placeholder));
        }
        TextView mRewardName = (TextView) innerLayout.findViewById(R.id.rewardName);
        mRewardName.setTypeface(fontUtils.getAppBoldFont());
        if (!mRewardItemLayoutDetails.isNull(STORE_NAME)) {
            if (!mRewardItemLayoutDetails.getString(STORE_NAME).isEmpty()) {
                mRewardName.setText(mRewardItemLayoutDetails.getString(STORE_NAME));
            } else {
                mRewardName.setText("N/A");
            }
        } else {
            mRewardName.setText("N/A");
        }

        TextView mAmout = (TextView) innerLayout.findViewById(R.id.amount);
        mAmout.setTypeface(fontUtils.getAppRegularFont());
        // Missing, null or empty amounts show "N/A"; otherwise the string is parsed as a whole
        // number.
        if (!mRewardItemLayoutDetails.isNull(AMOUNT_CHARGED)) {
            if (!mRewardItemLayoutDetails.getString(AMOUNT_CHARGED).isEmpty()) {

                // The text before the first "." is kept, so "25.75" becomes "25" and is shown as
                // "$25" with no rounding. A non-numeric value throws NumberFormatException, which
                // is not a JSONException and is caught in showHistory.
                if (mRewardItemLayoutDetails.getString(AMOUNT_CHARGED).contains(".")) {
                    mAmout.setText(format.format(Long.parseLong(mRewardItemLayoutDetails.getString(AMOUNT_CHARGED).substring(0, mRewardItemLayoutDetails.getString(AMOUNT_CHARGED).indexOf(".")))));
                } else {
                    mAmout.setText(format.format(Long.parseLong(mRewardItemLayoutDetails.getString(AMOUNT_CHARGED))));
                }
            } else {
                mAmout.setText("N/A");
            }
        } else {
            mAmout.setText("N/A");
        }

        TextView mRedemmedDate = (TextView) innerLayout.findViewById(R.id.redeemedDate);
        mRedemmedDate.setTypeface(fontUtils.getAppRegularFont());
        if (!mRewardItemLayoutDetails.isNull(REDEEMED_DATE)) {
            if (!mRewardItemLayoutDetails.getString(REDEEMED_DATE).isEmpty()) {
                // The server date is reformatted from "yyyy-MM-dd HH:mm:ss" to "MM/dd/yyyy" by
                // Utils.parseDate.
                mRedemmedDate.setText("Received on " + Utils.parseDate(mRewardItemLayoutDetails.getString(REDEEMED_DATE), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy"));
            } else {
                mRedemmedDate.setText("N/A");
            }
        } else {
            mRedemmedDate.setText("N/A");
        }
        // The whole row is clickable, so the date's description ends with "button" to tell screen
        // readers.
        mRedemmedDate.setContentDescription(mRedemmedDate.getText().toString() + ". button");
        innerLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A missing gift_card_store_id makes getString throw; the exception is printed and
                // the details screen does not open.
                try {
                    Intent intent = new Intent(getApplicationContext(), RewardDetails.class);
                    intent.putExtra("type", type);
                    intent.putExtra(GIFT_CARD_STORE_ID, mRewardItemLayoutDetails.getString(GIFT_CARD_STORE_ID));
                    // RewardDetails gets the full entry as a JSON string along with the type, so
                    // it can render without another lookup here.
                    intent.putExtra(JSON_OBJECT_STRING, mRewardItemLayoutDetails.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.leftMargin = (int) Utils.convertDpToPixel(16F, getApplicationContext());
        layoutParams2.rightMargin = (int) Utils.convertDpToPixel(16F, getApplicationContext());

        // each store's disclaimer is shown only once
        if (!mRewardItemLayoutDetails.isNull(STORE_NAME) && !DISC_IDS.contains(mRewardItemLayoutDetails.getString(STORE_NAME)) && mRewardItemLayoutDetails.optString("disclaimer_status", "").equalsIgnoreCase("1")) {
            TextView disclaimerTitle = new TextView(this);
            disclaimerTitle.setTypeface(fontUtils.getAppBoldFont());
            disclaimerTitle.setText(mRewardItemLayoutDetails.getString(STORE_NAME));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                disclaimerTitle.setAccessibilityHeading(true);
            } else {
                disclaimerTitle.setContentDescription(mRewardItemLayoutDetails.getString(STORE_NAME) + " \n  heading");
            }
            disclaimerTitle.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium));

            disclaimerTitle.setPadding(layoutParams2.leftMargin / 2, 0, layoutParams2.leftMargin / 2, 0);
            disclaimerTitle.setTextSize(11);
            disclaimerTitle.setLayoutParams(layoutParams2);
            mDisclaimerText.addView(disclaimerTitle);

            WebView disclaimerTextWeb = new WebView(this);
            disclaimerTextWeb.setWebViewClient(new SuriefyWebClient(this));
            disclaimerTextWeb.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
            // The colour is the theme's ARGB int in hex with the first two characters cut off,
            // which drops the alpha byte: 0xFF666666 becomes "FF666666" and then "666666".
            String text = "<html><head>"
                    + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(" + fontUtils.getRegularFontUrl() + ")}"
                    + "body {font-family: MyFont;font-size: 11px;line-height:11px;color: #"
                    + Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium)).toUpperCase().substring(2) + "; background-color: transparent;}"
                    + "</style></head>"
                    + "<body>";
            disclaimerTextWeb.setBackgroundColor(Color.TRANSPARENT);
            String pishTag = "</body></html>";

            String dt = "";
            JSONObject o;
            // tango_json may arrive either as a string holding JSON or as a nested object; both
            // are turned into a JSONObject. get throws if the key is missing.
            if (mRewardItemLayoutDetails.get(TANGO_JSON) instanceof String) {
                o = new JSONObject(mRewardItemLayoutDetails.getString(TANGO_JSON));
            } else {
                o = mRewardItemLayoutDetails.getJSONObject(TANGO_JSON);
            }
            dt = o.getString("disclaimer").trim();
            // With this base URL, relative links in the page, such as the font URL, resolve
            // against the app's assets folder.
            disclaimerTextWeb.loadDataWithBaseURL("file:///android_asset/", text + dt + pishTag, "text/html", "utf-8", null);
            disclaimerTextWeb.setLayoutParams(layoutParams2);
            mDisclaimerText.addView(disclaimerTextWeb);

            // Recorded only after the views are added, so if anything above throws, the store is
            // not marked as done.
            DISC_IDS.add(mRewardItemLayoutDetails.getString(STORE_NAME));
        }
        return innerLayout;
    }

    /**
     * Parses a response or cached body. A "data" array sets which layout is visible and appends
     * rows; without it, the first entry of "errors" is checked for an expired token. Any exception
     * is printed, and rows already appended stay on screen.
     */
    private void showHistory(String rewardsData) {

        try {
            JSONObject rewardsDataRoot = new JSONObject(rewardsData);
            if (rewardsDataRoot.has("data")) {
                JSONArray data = rewardsDataRoot.getJSONArray("data");
                int size = data.length();

                // An empty array shows the empty-state layout; otherwise the scroll view with the
                // rows is shown.
                if (size == 0) {
                    mNoHistoryLayout.setVisibility(View.VISIBLE);
                    mScrollViewRewardsHistory.setVisibility(View.GONE);
                } else {
                    mNoHistoryLayout.setVisibility(View.GONE);
                    mScrollViewRewardsHistory.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < size; i++) {
                    JSONObject object = data.getJSONObject(i);
                    // Rows are appended to mTotalLayout without clearing it first.
                    mTotalLayout.addView(createRewardItem(object));
                }
            } else {

                JSONArray errors = rewardsDataRoot.getJSONArray("errors");

                // Only the first error is checked; an "Invalid Access Token" detail clears the
                // app's shared preferences, which ends the stored session data.
                if (errors.getJSONObject(0).getString("detail").equals("Invalid Access Token")) {
                    Utils.clearAppSharedPreferences(this);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the redeemed-cards request. onPreExecute shows a blocking dialog, doInBackground sends
     * the GET, and onPostExecute caches and renders the result, then dismisses the dialog.
     */
    private class RewardsHistoryAPI extends AsyncTask<String, Void, String> {

        ProgressDialog mProgressDialog;

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(RewardsHistory.this);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Charities are requested with reward_type 56002 and rewards with 56001; the matching
            // analytics event is saved on the background thread before the request.
            if (type.equalsIgnoreCase("2")) {
                hashMap.put("reward_type", "56002");
                //for analytics
                DataController dataController = new DataController(RewardsHistory.this);
                dataController.saveEvent("viewed_donation_history", "Donations history");
            } else {
                //for analytics
                DataController dataController = new DataController(RewardsHistory.this);
                dataController.saveEvent("viewed_reward_history", "Rewards history");

                hashMap.put("reward_type", "56001");
            }
            // The raw response body is handed to onPostExecute on the UI thread.
            return httpMethods.GET(Config.REDEEMED_GIFT_CARDS, hashMap);
        }

        @Override
        protected void onPreExecute() {
            try {
                mProgressDialog = new ProgressDialog(RewardsHistory.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage("Loading");
                mProgressDialog.show();
                // Not cancelable, so the back key cannot hide the dialog while the request runs.
                mProgressDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String s) {

            try {
                SharedPreferences sharedpreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // The raw response is cached before it is parsed, so an error body also replaces
                // the earlier cached history.
                editor.putString("rewardsHistory", Utils.encrypt(s));
                editor.commit();

                showHistory(s);

            } catch (Exception e) {
                // Reaches here mainly for caching failures, because showHistory catches its own
                // exceptions. The stack trace and the endpoint are sent to ErrorEventLog in the
                // background.
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                final HashMap<String, String> dataToSave = new HashMap<String, String>();
                dataToSave.put("source", "RewardsHistory API : " + Config.REDEEMED_GIFT_CARDS);
                dataToSave.put("message", errors.toString());
                ErrorEventLog errorEventLog = new ErrorEventLog(RewardsHistory.this, dataToSave, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs on both the success and the failure path, so the dialog closes once the
                // request has finished.
                mProgressDialog.dismiss();
            }
        }

    }

}
