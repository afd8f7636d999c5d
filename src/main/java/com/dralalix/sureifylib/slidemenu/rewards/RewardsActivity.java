/*
 * Shows a store screen listing either reward merchants or charities, with the user's point
 * balance, chosen by the "type" extra. On each resume the list is rebuilt first from an encrypted
 * cached response kept under "offlineDetails"/"rewards". When online, it is rebuilt again from a
 * background GET, whose response with data replaces that cache before it is drawn.
 * addRewardsLayout turns a response into item views and per-item disclaimers, then decides from
 * the stored copy and the stored invitation type whether an inactive overlay covers the screen.
 * Item taps read the shared status field set by that check, and started tasks are kept in a list
 * that is stopped on destroy.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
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

public class RewardsActivity extends DralalixAppCompactAcivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this and the
        // fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rewards);

        // US currency format with no fraction digits, used with substring(1) to drop the dollar
        // sign: a balance of "2500" formats to "$2,500" and is shown as "2,500".
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);

        backImageView = findViewById(R.id.rewardsBack);
        headerBackgroungImageView = findViewById(R.id.backgroundImg);
        pointsTextView = findViewById(R.id.rewardsPointsVal);
        ((TextView) findViewById(R.id.rewardsPointsVal)).setTypeface(fontUtils.getAppRegularFont());
        // pointsTextView is the same view fetched on the statement before, so this bold face
        // replaces the regular face set just above.
        pointsTextView.setTypeface(fontUtils.getAppBoldFont());
        headerDescriptionTextView = findViewById(R.id.subTitle);
        headerTitletextView = findViewById(R.id.title);
        historyTitleTextView = findViewById(R.id.rewardsHistory);

        mDialogInactive = findViewById(R.id.dialogInactive);
        mTitleInactive = findViewById(R.id.titleInactive);
        mDescInactive = findViewById(R.id.descInactive);
        mContactUsInactive = findViewById(R.id.contactUsInactive);

        mLockedScrollView = findViewById(R.id.scrollView);
        // Scrolling starts enabled; postDialogOverlay turns it off when an inactive overlay is
        // shown, and addRewardsLayout turns it back on before each overlay check.
        mLockedScrollView.setScrollingEnabled(true);
        mTitleInactive.setTypeface(fontUtils.getAppBoldFont());
        mContactUsInactive.setTypeface(fontUtils.getAppBoldFont());
        mDescInactive.setTypeface(fontUtils.getAppRegularFont());

        backImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // Extra "1" selects rewards and "2" selects charities; a missing extra or any other value
        // keeps the REWARDS default with the texts from the layout.
        if (getIntent().hasExtra("type")) {
            if (getIntent().getStringExtra("type").equalsIgnoreCase("1")) {

                DataController dataController = new DataController(this);
                dataController.saveEvent("viewed_rewards_store", "RewardsActivity merchant list");

                type = RewardType.REWARDS;

                headerBackgroungImageView.setImageDrawable(getResources().getDrawable(R.drawable.rewards_banner,getTheme()));
                historyTitleTextView.setText("Rewards history");

                headerDescriptionTextView.setText("Turn your points into digital cash.");
                headerTitletextView.setText("Rewards");


            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("2")) {

                DataController dataController = new DataController(this);
                dataController.saveEvent("viewed_charity_store");

                type = RewardType.CHARITIES;

                headerBackgroungImageView.setImageDrawable(getResources().getDrawable(R.drawable.banner_store_charity,getTheme()));

                headerDescriptionTextView.setText("Put your points to good use.");
                historyTitleTextView.setText("Charities history");
                headerTitletextView.setText("Charities");



            }
        }

        // init clears the item containers and adds the static disclaimer. rewardsInit runs after
        // the type branch, so banner values from the cached menu override the header texts set
        // above for either type. The announcement comes last so it speaks the final title.
        init();
        rewardsInit();
        Utils.announce(headerTitletextView, headerTitletextView.getText().toString());

    }

    /**
     * Runs from both onCreate and onResume, so it runs twice on first start. Clearing the
     * containers and adding the static disclaimer again keeps it from doubling. It also registers
     * the history listener again, which postDialogOverlay may have removed. The task list is
     * created only once, so tasks from earlier resumes stay tracked.
     */
    private void init() {
        if (mAsyncTasks == null) {
            mAsyncTasks = new ArrayList<>();
        }
        mRewardsHistoryLayout = findViewById(R.id.rewardsHistoryLayout);
        mNewRewardsLayout = findViewById(R.id.newRewardsLayout);
        mStaticDisclaimers = findViewById(R.id.staticDisclaimers);
        mDisclaimerText = findViewById(R.id.disclaimerText);
        mNewRewardsLayout.removeAllViews();
        mDisclaimerText.removeAllViews();
        mStaticDisclaimers.removeAllViews();

        mRewardsHistory = findViewById(R.id.rewardsHistory);
        mRewardsHistory.setTypeface(fontUtils.getAppRegularFont());
        headerTitletextView.setTypeface(fontUtils.getAppBoldFont());
        headerDescriptionTextView.setTypeface(fontUtils.getAppRegularFont());

        // Margins are 16dp converted to pixels, and padding is half of that: at a density of 2.0,
        // 16dp gives 32px margins and 16px side padding.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) Utils.convertDpToPixel(16, getApplicationContext());
        layoutParams.rightMargin = (int) Utils.convertDpToPixel(16, getApplicationContext());

        TextView title = new TextView(this);
        title.setTypeface(fontUtils.getAppBoldFont());
        title.setText("General Disclaimer");
        title.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium));
        title.setTextSize(11);
        // Bottom padding of 5 is in raw pixels, unlike the dp-based margins.
        title.setPadding(layoutParams.leftMargin / 2, 0, layoutParams.leftMargin / 2, 5);
        title.setLayoutParams(layoutParams);
        mStaticDisclaimers.addView(title);

        TextView mTextView = new TextView(this);
        mTextView.setTypeface(fontUtils.getAppRegularFont());
        mTextView.setText("The merchants represented are not sponsors of the rewards or otherwise affiliated with "
                + DralalixLib.applicationConfig.getCLIENT_GROUP_NAME()
                + ". The logos and other identifying marks attached are trademarks of and owned by each represented company and/or its affiliates. Please visit each company's website for additional terms and conditions.\n");
        mTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium));
        mTextView.setTextSize(11);
        mTextView.setPadding(layoutParams.leftMargin / 2, 0, layoutParams.leftMargin / 2, 0);
        mTextView.setLayoutParams(layoutParams);
        mStaticDisclaimers.addView(mTextView);

        // History gets the same "1"/"2" type convention this screen reads from its own extra.
        mRewardsHistoryLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(RewardsActivity.this, RewardsHistory.class);
                if (type == RewardType.CHARITIES) {
                    intent.putExtra("type", "2");
                } else {
                    intent.putExtra("type", "1");
                }
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        init();
        try {
            // The cached copy is drawn before any network call so the screen has content offline;
            // any failure while decrypting or reading it is only printed.
            SharedPreferences mSharedPreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            if (mSharedPreferences.contains("rewards")) {
                addRewardsLayout(Utils.decrypt(mSharedPreferences.getString("rewards", "")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task is started only when connected, and it is kept in mAsyncTasks so onDestroy can
        // stop it. The thread pool executor lets it run in parallel with other AsyncTasks instead
        // of queueing behind them.
        if (Utils.isConnected(this)) {
            mAsyncTasks.add((StoresAPI) new StoresAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }

    }

    /**
     * Renders one response body. A body with "data" replaces the balance and the item list; a body
     * without it is read as an error list. The finally block then evaluates the overlay from the
     * stored encrypted copy, not from this argument.
     */
    private void addRewardsLayout(String data) {
        try {

            String rewards_response = data;
            // Logs the whole body under the tag "Charities" for either store type.
            Log.v("Charities", rewards_response);
            View mRewardItemLayout = null;


            // Malformed JSON throws here, which is reported in the catch below; the finally block
            // still runs the overlay check.
            JSONObject jsonObject = new JSONObject(rewards_response);
            if (jsonObject.has("data")) {
                // addRewardsLayout runs once with the cached response and again with the network
                // response on every resume. Both containers are cleared before a body with data is
                // drawn so items and disclaimers are not doubled; an error body leaves the list shown.
                mNewRewardsLayout.removeAllViews();
                mDisclaimerText.removeAllViews();

                // The balance string is kept in the points field so item taps can pass it on as an
                // int. It is set before any item is built, so a tap always sees the value from the
                // same response.
                points = jsonObject.getJSONObject("data").getJSONObject(USER_POINTS).getString(CURRENT_POINTS);
                // A balance that is not an integer throws NumberFormatException. The catch then
                // reports it, and the containers, already cleared, stay empty.
                pointsTextView.setText(String.valueOf(format.format(Integer.parseInt(points)).substring(1)));

                JSONArray mData = jsonObject.getJSONObject("data").getJSONArray(STORES);

                // Only items whose status is exactly "1" and whose reward_type matches the current
                // store type are added. An item with a null or missing status is skipped.
                for (int i = 0, l = mData.length(); i < l; i++) {

                    JSONObject mRewardItemLayoutDetails = mData.getJSONObject(i);

                    if (!mRewardItemLayoutDetails.isNull(STATUS) && mRewardItemLayoutDetails.getString(STATUS).equals("1")) {

                        if (type == RewardType.REWARDS) {

                            if (mRewardItemLayoutDetails.optString("reward_type", "").equalsIgnoreCase(TYPE_REWARD)) {
                                mRewardItemLayout = createRewardItem(mRewardItemLayoutDetails);
                                mNewRewardsLayout.addView(mRewardItemLayout);
                            }

                        } else if (type == RewardType.CHARITIES) {

                            if (mRewardItemLayoutDetails.optString("reward_type", "").equalsIgnoreCase(TYPE_CHARITY)) {
                                mRewardItemLayout = createRewardItem(mRewardItemLayoutDetails);
                                mNewRewardsLayout.addView(mRewardItemLayout);
                            }

                        }

                    }

                }

            } else {
                // Without "data" the body must carry an "errors" array, or the JSONException goes
                // to the catch below. Only the first error's detail is checked.
                JSONArray mErrors = jsonObject.getJSONArray("errors");
                if (mErrors.getJSONObject(0).getString("detail").equals("Invalid Access Token")) {
                    Utils.clearAppSharedPreferences(this);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            HashMap<String, String> mErrorLogData = new HashMap<>();
            // The report's source names this method, and its message carries the full stack trace
            // text.
            mErrorLogData.put("source", "addRewardsLayout()");
            mErrorLogData.put("message", sw.toString());
            ErrorEventLog mErrorEventLog = new ErrorEventLog(this, mErrorLogData, true);
            mErrorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } finally {
            // This block runs whether or not parsing succeeded, and it reads the stored encrypted
            // copy rather than the data argument. StoresAPI commits a new response with data
            // before calling this method, so on a network refresh the overlay is decided from the
            // fresh data.
            SharedPreferences mSharedPreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            String rewards_response = "";
            if (mSharedPreferences.contains("rewards")) {
                rewards_response = mSharedPreferences.getString("rewards", "");
            }
            // The overlay is hidden and scrolling enabled first, so each evaluation starts from a
            // visible, scrollable list; only a condition found below shows the overlay again.
            mDialogInactive.setVisibility(View.GONE);
            mLockedScrollView.setScrollingEnabled(true);
            try {
                JSONObject walletObject = new JSONObject(Utils.decrypt(rewards_response));
                JSONObject jsonObject = walletObject.optJSONObject("data");

                // redeemed_info is read with optString and parsed again. optString gives a nested
                // object's JSON text, so this works whether the server sends an object or JSON in
                // a string.
                if (jsonObject != null && jsonObject.has("redeemed_info")) {
                    String offerInfoString = jsonObject.optString("redeemed_info");
                    JSONObject jsonObject1 = new JSONObject(offerInfoString);
                    if (jsonObject1.has("status")) {
                        // The shared status is updated only when redeemed_info carries a status,
                        // and item taps compare it with "1". A value of "0" shows the overlay with
                        // the server's title and description; any other value leaves the list
                        // usable.
                        status = jsonObject1.optString("status");
                        if (jsonObject1.optString("status").equalsIgnoreCase("0")) {

                            postDialogOverlay();
                            mTitleInactive.setText(jsonObject1.optJSONObject("message_info").optString("title"));
                            mDescInactive.setText(jsonObject1.optJSONObject("message_info").optString("description"));

                            // The contact button appears only when contact_us is "1"; its listener
                            // is set either way.
                            if (jsonObject1.optString("contact_us").equalsIgnoreCase("1")) {
                                mContactUsInactive.setVisibility(View.VISIBLE);
                            } else {
                                mContactUsInactive.setVisibility(View.GONE);
                            }

                            mContactUsInactive.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    startActivity(new Intent(RewardsActivity.this, ContactSupport.class));
                                }
                            });
                        }

                    }
                } else {
                    // Without redeemed_info the overlay comes from the stored invitation type. "5"
                    // or "63002" gets the applicant text with no contact button, and "6" or
                    // "63006" gets the public text with one. Any other value, or none stored,
                    // shows no overlay, and status keeps its previous value.
                    String invitationType = getSharedPreferences("personal_info", MODE_PRIVATE).getString("invitation_type", null);
                    if (invitationType != null) {
                        if (invitationType.equals("5") || invitationType.equals("63002")) {

                            postDialogOverlay();
                            mTitleInactive.setText(getResources().getString(R.string.rewards_inactive_title_applicant));
                            mDescInactive.setText(getResources().getString(R.string.rewards_inactive_desc_applicant));
                            mContactUsInactive.setVisibility(View.GONE);

                        } else if (invitationType.equals("6") || invitationType.equals("63006")) {

                            postDialogOverlay();
                            mTitleInactive.setText(getResources().getString(R.string.rewards_inactive_title_public));
                            mDescInactive.setText(getResources().getString(R.string.rewards_inactive_desc_public));
                            mContactUsInactive.setVisibility(View.VISIBLE);
                            mContactUsInactive.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    startActivity(new Intent(RewardsActivity.this, ContactSupport.class));
                                }
                            });

                        }
                    }
                }
            } catch (JSONException e1) {
                // A parse failure here is only printed, and the overlay stays hidden as set above.
                e1.printStackTrace();
            }


        }


    }

    /**
     * Builds one list row from the reward_history_item layout, with the date and arrow hidden. It
     * also appends the item's disclaimer to mDisclaimerText, so every created row adds at most one
     * disclaimer in list order. A JSONException from here ends the rendering loop in
     * addRewardsLayout, so neither this item nor those after it are added.
     */
    private View createRewardItem(final JSONObject mRewardItemLayoutDetails) throws JSONException {

        // Inflating with no parent means the root's XML layout attributes are not applied.
        // mNewRewardsLayout gives the row its default layout params when it is added.
        View mRewardItemLayout = getLayoutInflater().inflate(R.layout.reward_history_item, null);
        RelativeLayout relativeLayout = mRewardItemLayout.findViewById(R.id.rewardImageLayout);

        ImageView mRewardImageView = new ImageView(this);
        mRewardImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image view fills the rewardImageLayout container and is stretched to it by FIT_XY.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mRewardImageView.setLayoutParams(layoutParams);
        relativeLayout.addView(mRewardImageView);

        // A non-empty URL shows ic_image_area until Glide's load replaces it; a null or empty
        // image uses default_img_placeholder.
        if (!mRewardItemLayoutDetails.isNull(IMAGE)) {
            if (!mRewardItemLayoutDetails.getString(IMAGE).isEmpty())
              {
                mRewardImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area,getTheme()));
                Glide.with(this).load(mRewardItemLayoutDetails.getString(IMAGE)).into(mRewardImageView);
            } else
                mRewardImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_placeholder));
        } else
            mRewardImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_placeholder));

        final TextView mRewardNameTVW = mRewardItemLayout.findViewById(R.id.rewardName);
        mRewardNameTVW.setTypeface(fontUtils.getAppBoldFont());
        // A null or empty company name or gift card value shows an empty string rather than the
        // JSON text.
        if (!mRewardItemLayoutDetails.isNull(COMPANY_NAME))
            if (!mRewardItemLayoutDetails.getString(COMPANY_NAME).isEmpty()) {
                mRewardNameTVW.setText(mRewardItemLayoutDetails.getString(COMPANY_NAME));
            } else mRewardNameTVW.setText("");
        else mRewardNameTVW.setText("");

        final TextView mGiftCardsTVW = mRewardItemLayout.findViewById(R.id.amount);
        mGiftCardsTVW.setTypeface(fontUtils.getAppRegularFont());
        if (!mRewardItemLayoutDetails.isNull(GIFT_CARDS))
            if (!mRewardItemLayoutDetails.getString(GIFT_CARDS).isEmpty())
                mGiftCardsTVW.setText(mRewardItemLayoutDetails.getString(GIFT_CARDS));
            else mGiftCardsTVW.setText("");
        else mGiftCardsTVW.setText("");


        TextView mRedeemedDate = mRewardItemLayout.findViewById(R.id.redeemedDate);
        mRedeemedDate.setVisibility(View.GONE);
        ImageView mArrow = mRewardItemLayout.findViewById(R.id.rightArrow);
        mArrow.setVisibility(View.GONE);

        SharedPreferences sharedPreferences = getSharedPreferences("personal_info", MODE_PRIVATE);
        String invitationType = sharedPreferences.getString("invitation_type", null);
        if (invitationType != null) {
            if (invitationType.equals("1") || invitationType.equals("2")) {
                mRewardItemLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                    }
                });
            }
        }
        // The tap is checked when it happens, so it follows the latest overlay evaluation. A
        // status of "1" always opens redemption; otherwise only invitation types "1" or "2" open
        // it. Any missing key or an unparsable balance throws inside the try, and the tap is
        // dropped after printing.
        mRewardItemLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (status.equalsIgnoreCase("1")) {
                    try {
                        Intent intent = new Intent(RewardsActivity.this, RewardsRedemption.class);
                        // These key names double as the extra names handed to RewardsRedemption;
                        // tango_json is passed as JSON text.
                        intent.putExtra(ID, mRewardItemLayoutDetails.getString(ID));
                        intent.putExtra(IMAGE, mRewardItemLayoutDetails.getString(IMAGE));
                        intent.putExtra(COMPANY_NAME, mRewardItemLayoutDetails.getString(COMPANY_NAME));
                        intent.putExtra(POINTS, Integer.parseInt(points));
                        intent.putExtra(DESCRIPTION, mRewardItemLayoutDetails.getString(DESCRIPTION));
                        intent.putExtra(TANGO_JSON, mRewardItemLayoutDetails.getJSONObject(TANGO_JSON).toString());
                        if (type == RewardType.CHARITIES) {
                            intent.putExtra("type", "2");
                        } else {
                            intent.putExtra("type", "1");
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("personal_info", MODE_PRIVATE);
                    String invitationType = sharedPreferences.getString("invitation_type", null);
                    if (invitationType != null && (invitationType.equalsIgnoreCase("1") || invitationType.equalsIgnoreCase("2"))) {
                        try {
                            Intent intent = new Intent(RewardsActivity.this, RewardsRedemption.class);
                            intent.putExtra(ID, mRewardItemLayoutDetails.getString(ID));
                            intent.putExtra(IMAGE, mRewardItemLayoutDetails.getString(IMAGE));
                            intent.putExtra(COMPANY_NAME, mRewardItemLayoutDetails.getString(COMPANY_NAME));
                            intent.putExtra(POINTS, Integer.parseInt(points));
                            intent.putExtra(DESCRIPTION, mRewardItemLayoutDetails.getString(DESCRIPTION));
                            intent.putExtra(TANGO_JSON, mRewardItemLayoutDetails.getJSONObject(TANGO_JSON).toString());
                            if (type == RewardType.CHARITIES) {
                                intent.putExtra("type", "2");
                            } else {
                                intent.putExtra("type", "1");
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = (int) Utils.convertDpToPixel(16, getApplicationContext());
        layoutParams1.rightMargin = (int) Utils.convertDpToPixel(16, getApplicationContext());
        // Disclaimers follow the order of the rows that are created. Both containers are cleared
        // at the start of each data render, so the two stay in step.
        setDisclaimerText(mRewardItemLayoutDetails);


        return mRewardItemLayout;
    }

    /**
     * Adds a disclaimer only when disclaimer_status is "1": a bold company-name heading, followed
     * by a WebView rendering the HTML in tango_json.disclaimer. Either key missing throws
     * JSONException to the caller.
     */
    private void setDisclaimerText(JSONObject mRewardItemLayoutDetails) throws JSONException {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) Utils.convertDpToPixel(16, getApplicationContext());
        layoutParams.rightMargin = (int) Utils.convertDpToPixel(16, getApplicationContext());


        if (mRewardItemLayoutDetails.optString("disclaimer_status", "").equalsIgnoreCase("1")) {
            TextView title = new TextView(getApplicationContext());
            title.setTypeface(fontUtils.getAppBoldFont());
            title.setText(mRewardItemLayoutDetails.getString(COMPANY_NAME));
            //Accessibility
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                title.setAccessibilityHeading(true);
            } else{
                title.setContentDescription(title.getText().toString() + " heading");
            }
            title.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setPadding(layoutParams.leftMargin / 2, 0, layoutParams.leftMargin / 2, 0);
            title.setLayoutParams(layoutParams);

            WebView webView = new WebView(RewardsActivity.this);
            webView.getSettings().setFixedFontFamily(fontUtils.getBoldFontPath());
            // The style block loads the regular app font through @font-face and sets small grey
            // text on a transparent body. With the asset base URL given below, relative font paths
            // resolve against the app's assets.
            String html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"" + fontUtils.getRegularFontPath() + "\")}" +
                    "body {font-family: MyFont;font-size: 11px;line-height:11px;color: #666666; background-color: transparent;}" +
                    "</style></head><body>";
            webView.setWebViewClient(new SuriefyWebClient(this));
            // The WebView background is also made transparent so the container behind it shows
            // through, matching the CSS body.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The trimmed disclaimer HTML is placed between the style header and the closing tags,
            // and loaded as UTF-8 HTML.
            webView.loadDataWithBaseURL("file:///android_asset/", html + mRewardItemLayoutDetails.getJSONObject(TANGO_JSON).getString("disclaimer").trim() + "</body></html>", "text/html", "utf-8", null);
            webView.setLayoutParams(layoutParams);
            mDisclaimerText.addView(title);
            mDisclaimerText.addView(webView);

        }

    }

    /**
     * Shows the inactive overlay, stops scrolling and removes the history tap. The tap comes back
     * only when init runs on the next resume, before the overlay is evaluated again.
     */
    private void postDialogOverlay() {

        mDialogInactive.setVisibility(View.VISIBLE);
        mLockedScrollView.setScrollingEnabled(false);
        mRewardsHistoryLayout.setOnClickListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every task started on a connected resume of this instance.
        Utils.killAsyncTasks(mAsyncTasks);
    }

    /**
     * Selects the store kind. It sets the reward_type query value and filters items by it, and it
     * becomes the "1"/"2" type extra sent to other screens.
     */
    public enum RewardType {
        REWARDS,
        CHARITIES
    }

    /**
     * These codes are sent as the reward_type query value and also compared with each item's
     * reward_type, so one value serves both the request and the filter.
     */
    private final String TYPE_REWARD = "56001";
    private final String TYPE_CHARITY = "56002";
    /**
     * Filled by rewardsInit from the matching menu entry; only its first element is used.
     */
    private JSONArray banner_info = null;
    private String TOOLBAR_TITLE = "title";
    private String STORES = "stores";
    private String ID = "id";
    private String COMPANY_NAME = "company_name";
    private String SHORT_DESCRIPTION = "short_description";
    private String DESCRIPTION = "description";
    private String IMAGE = "image";
    private String STATUS = "status";
    private String FEATURED = "featured";
    private String GIFT_CARDS = "gift_cards";
    private String USER_POINTS = "user_points";
    private String CURRENT_POINTS = "current_points";
    private String TOTAL_POINTS = "total_points";
    private String POINTS = "points";
    private String TANGO_JSON = "tango_json";

    /**
     * Reads the cached menu response from the app's "menu" preferences and uses the first banner
     * of each entry whose group_value_id is "90003"; when several match, the last one wins. A
     * non-empty body replaces the description, and a title replaces the header title even when
     * empty. A non-empty image loads over a rewards_banner placeholder, while an empty one hides
     * the banner. A JSON error stops the scan and is only printed.
     */
    private void rewardsInit() {
        String string = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu", MODE_PRIVATE).getString("menu_response", "");
        if (!string.isEmpty()) {

            try {

                JSONObject jsonObject = new JSONObject(string);
                JSONArray menu = jsonObject.getJSONArray("data");

                for (int i = 0; i < menu.length(); i++) {

                    JSONObject mJsonObject = menu.getJSONObject(i);
                    if (mJsonObject.getString("group_value_id").equalsIgnoreCase("90003")) {

                        if (mJsonObject.has("banner_info")) {

                            banner_info = mJsonObject.getJSONArray("banner_info");

                            if (!mJsonObject.isNull("banner_info") && banner_info.length() != 0) {

                                JSONObject banner_details = banner_info.getJSONObject(0);

                                if (banner_details.has("body")) {
                                    String body = banner_details.getString("body");
                                    if (!body.isEmpty()) {
                                        headerDescriptionTextView.setText(body);
                                    }
                                }
                                if (banner_details.has("image")) {
                                    String image = banner_details.getString("image");
                                    if (!image.isEmpty())
                                        Glide.with(this).load(image).placeholder(R.drawable.rewards_banner).into(headerBackgroungImageView);
                                    else headerBackgroungImageView.setVisibility(View.GONE);
                                }
                                if (banner_details.has("title")) {
                                    String title = banner_details.getString("title");
                                    headerTitletextView.setText(title);
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the store list in the background. doInBackground returns null and onPostExecute does
     * nothing, so all result handling happens in the Runnable posted to the UI thread.
     */
    private class StoresAPI extends AsyncTask<String, Void, String> {
        ProgressDialog mProgressDialog;

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods mHTTPMethods = new HTTPMethods(RewardsActivity.this);
            final HashMap<String, String> mStringHashMap = new HashMap<>();
            // The query asks only for the current store type, using the same code later used to
            // filter items.
            if (type == RewardType.CHARITIES) {
                mStringHashMap.put("reward_type", TYPE_CHARITY);
            } else {
                mStringHashMap.put("reward_type", TYPE_REWARD);
            }
            final String result = mHTTPMethods.GET(Config.CLIENT_REWARDS, mStringHashMap);

            try {
                // Views and the cache are touched only on the UI thread, so the result is handed
                // over here. A null result, such as a failed request, leaves the screen as drawn
                // from the cache.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (result != null) {
                                SharedPreferences mSharedPreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                // The cache is written with commit(), which is synchronous, before
                                // addRewardsLayout runs. Reversing the order would let the finally
                                // block there evaluate the previous response. An error body (no
                                // "data") is not stored, so the list kept from the last good
                                // response stays.
                                if (new JSONObject(result).has("data")) {
                                    editor.putString("rewards", Utils.encrypt(result));
                                    editor.commit();
                                }
                                addRewardsLayout(result);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            StringWriter sw = new StringWriter();
                            ex.printStackTrace(new PrintWriter(sw));
                            HashMap<String, String> mErrorLogData = new HashMap<>();
                            mErrorLogData.put("source", "RewardsActivity API : " + Config.CLIENT_REWARDS);
                            mErrorLogData.put("message", sw.toString());
                            ErrorEventLog mErrorEventLog = new ErrorEventLog(RewardsActivity.this, mErrorLogData, true);
                            mErrorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        } finally {
                            // Runs after success or failure alike, so the loading dialog never
                            // outlives the request's handling.
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The blocking, non-cancelable dialog appears only when nothing is cached. With a
            // cached copy, onResume has already drawn the list, so the refresh happens silently.
            try {
                SharedPreferences mSharedPreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                if (!mSharedPreferences.contains("rewards")) {
                    mProgressDialog = new ProgressDialog(RewardsActivity.this, R.style.MyAlertDialogStyle);
                    mProgressDialog.setMessage("Loading");
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Grows by one task per connected resume and is handed to Utils.killAsyncTasks in onDestroy.
     */
    ArrayList<AsyncTask> mAsyncTasks;


    NumberFormat format;
    LinearLayout mNewRewardsLayout;

    TextView mRewardsHistory;
    ImageView backImageView, headerBackgroungImageView;
    TextView pointsTextView;
    /**
     * Empty until a response with data is parsed; item taps parse it with Integer.parseInt.
     */
    String points = "";
    RelativeLayout mRewardsHistoryLayout;
    LinearLayout mStaticDisclaimers, mDisclaimerText;

    LinearLayout mDialogInactive;
    TextView mTitleInactive, mDescInactive;
    private Button mContactUsInactive;
    /**
     * Starts empty, so item taps act as not "1" until a redeemed_info status has been read.
     */
    private String status = "";
    TextView headerDescriptionTextView, historyTitleTextView, headerTitletextView;
    private RewardType type = RewardType.REWARDS;

    private LockedScrollView mLockedScrollView;
    public static final int RESULT_BACKPRESSED = 500;
    public static final int LOOPS = 1000;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.9f;
    /**
     * Computed from the two constants above as 1.0f - 0.9f, which is about 0.1 in float
     * arithmetic.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;


}
