/*
 * Shows one redeemed reward from a JSON string passed in the launching intent. onCreate wires the
 * banner and its animations, init finds and styles the views, and setDetails fills them from the
 * JSON, using "N/A" for missing, null or empty fields. The redemption code becomes a button that
 * either copies a plain code to the clipboard or opens a code containing "http" as a link, and the
 * instructions and terms are drawn as styled HTML in two WebViews. A share row, shown only when
 * the app settings enable it, launches SocialShare; a successful result slides a message banner
 * down and hides it 3.5 seconds later.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This Class shows the details of a redeemed reward and lets the user
 * copy or open its redemption code and share the reward.
 */

public class RewardDetails extends DralalixAppCompactAcivity {

    /**
     * Reward parsed from the intent's json_object_string extra; setDetails, the history event in
     * onCreate and the share listener all read it, and it stays null when that extra is absent.
     */
    JSONObject mRewardItemDetails;

    ImageView mRewardImage;
    TextView mRewardName;
    TextView mAmount;
    TextView mRedeemedDate;
    TextView mOrderID;
    TextView mFollowToRedeem;
    Button mCard;
    TextView mtAndCTitle;
    WebView mTAndC;
    Resources mRes;
    /**
     * Message banner, slid down after a successful share and slid up by its close button or by the
     * delayed runnable.
     */
    RelativeLayout mGoalNotificationLayout;
    TextView mGoalText;
    ImageView mViewBarClose;
    /**
     * Loaded in onCreate; slideup hides the banner and slidedown reveals it.
     */
    Animation fadein, slideup, slidedown;
    WebView mRewardDesc;

    String mToolbarTitle = "Reward Details";

    /**
     * Key names looked up in mRewardItemDetails; TANGO_JSON names a nested object that holds the
     * terms.
     */
    private String IMAGE = "image";
    private String JSON_OBJECT_STRING = "json_object_string";
    private String REDEEMED_DATE = "redeemed_date";
    private String AMOUNT_CHARGED = "amount_charged";
    private String GIFT_CARD_NAME = "gift_card_name";
    private String STORE_NAME = "store_name";
    private String REDEMPTION_INSTRUCTIONS = "redemption_instructions";
    private String REDEMPTION_CODE = "redemption_code";
    private String REFERENCE_ORDER_ID = "reference_order_id";
    private String TANGO_JSON = "tango_json";
    /**
     * US currency formatter set in init with no fraction digits.
     */
    NumberFormat format;
    /**
     * Set to true in onCreate when the intent carries a from_history extra.
     */
    boolean isFromHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_reward_details);

        Intent intent = getIntent();

        mGoalNotificationLayout = findViewById(R.id.goalNotificationLayout);

        mGoalText = findViewById(R.id.goalText);
        mGoalText.setTypeface(fontUtils.getAppRegularFont());

        mViewBarClose = findViewById(R.id.viewBarClose);
        mViewBarClose.setContentDescription("Close banner");

        mViewBarClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // setVisibility INVISIBLE hides the banner but keeps its space in the layout.
                mGoalNotificationLayout.startAnimation(slideup);
                mGoalNotificationLayout.setVisibility(View.INVISIBLE);
            }
        });

        // The animations are assigned before onCreate returns, so they exist before any click can
        // reach the listeners that use them.
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        // init runs before setDetails because setDetails writes into the views init looks up,
        // including mRewardImage, which init creates.
        init();
        try {
            if (intent.hasExtra(JSON_OBJECT_STRING)) {
                mRewardItemDetails = new JSONObject(getIntent().getStringExtra(JSON_OBJECT_STRING));
                setDetails();
            }
            // The history event is only recorded when store_name is present, non-null and
            // non-empty; a store "Books" gives the event "viewed_Books_reward_history_details".
            if (intent.hasExtra("from_history")) {
                isFromHistory = true;
                if (!mRewardItemDetails.isNull(STORE_NAME) && !mRewardItemDetails.getString(STORE_NAME).isEmpty()) {
                    String aName = mRewardItemDetails.optString(STORE_NAME, "");
                    if (!aName.equalsIgnoreCase("")) {
                        DataController dataController = new DataController(this);
                        dataController.saveEvent("viewed_" + aName + "_reward_history_details", aName + " rewards history record");

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initialiseShare();
        // The screen is announced for accessibility only when a reward was passed in.
        if (!intent.hasExtra(JSON_OBJECT_STRING)) return;
        Utils.announce(mGoalText, "Reward Details");
    }

    /**
     * Looks up and styles the views, configures the toolbar and currency formatter, and adds the
     * image view to its container.
     */
    private void init() {
        mRes = getResources();

        initToolbar((Toolbar) findViewById(R.id.toolbar));

        format = NumberFormat.getCurrencyInstance(Locale.US);
        // With no fraction digits, 25 formats as "$25".
        format.setMaximumFractionDigits(0);

        // The image view is created in code and added to rewardImageLayout, filling it; FIT_XY
        // stretches the image to those bounds without keeping its aspect ratio.
        mRewardImage = new ImageView(this);
        RelativeLayout layout = findViewById(R.id.rewardImageLayout);
        mRewardImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mRewardImage.setLayoutParams(layoutParams);
        layout.addView(mRewardImage);

        mRewardName = findViewById(R.id.rewardName);
        mRewardName.setTypeface(fontUtils.getAppBoldFont());
        mAmount = findViewById(R.id.amount);
        mAmount.setTypeface(fontUtils.getAppBoldFont());
        mRedeemedDate = findViewById(R.id.redeemedDate);
        mRedeemedDate.setTypeface(fontUtils.getAppRegularFont());
        mOrderID = findViewById(R.id.orderID);
        mOrderID.setTypeface(fontUtils.getAppRegularFont());
        mFollowToRedeem = findViewById(R.id.followToRedeem);
        mFollowToRedeem.setTypeface(fontUtils.getAppBoldFont());
        mCard = findViewById(R.id.card);
        mCard.setTypeface(fontUtils.getAppBoldFont());
        mtAndCTitle = findViewById(R.id.tAndCTitle);
        mtAndCTitle.setTypeface(fontUtils.getAppRegularFont());
        // The support address comes from the shared application config.
        mtAndCTitle.setText("If you have any questions about your reward, feel free to email " + DralalixLib.applicationConfig.getSUPPORT_EMAIL() + ".");
        mTAndC = findViewById(R.id.tAndC);

        mRewardDesc = findViewById(R.id.rewardDesc);
        // Both WebViews get a SuriefyWebClient bound to this activity before any HTML is loaded
        // into them in setDetails.
        mRewardDesc.setWebViewClient(new SuriefyWebClient(this));
        mTAndC.setWebViewClient(new SuriefyWebClient(this));
    }

    /**
     * Sets up the share row from app settings and launches SocialShare when it is tapped.
     */
    private void initialiseShare() {
        RelativeLayout layout = findViewById(R.id.redemption_share_layout);
        ImageView share = findViewById(R.id.redemption_share_image);
        TextView share_text = findViewById(R.id.redemption_share_text);
        share_text.setTypeface(fontUtils.getAppBoldFont());
        share_text.setText("Tell friends about your reward");
        JSONObject aJsonObject = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON();
        String aEnableShare = aJsonObject.optString("enable_share", "0");
        // enable_share defaults to "0" when the key is absent, which hides the row; any other
        // value shows it.
        if (aEnableShare.equalsIgnoreCase("0"))
            layout.setVisibility(View.GONE);
        else
            layout.setVisibility(View.VISIBLE);

        layout.setContentDescription("Tell friends about your reward \n button");
        layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String name = "";
                try {
                    // If no reward JSON was loaded, the call throws and name stays empty, so the
                    // share text still builds.
                    name = mRewardItemDetails.optString(STORE_NAME, "");
                } catch (Exception e) {
                }
                try {
                    DataController dataController = new DataController(RewardDetails.this);
                    dataController.saveEvent("tapped_rewards_share");
                } catch (Exception e) {

                }
                Intent intent = new Intent(RewardDetails.this, SocialShare.class);
                // A store "Books" gives "...received a Books gift card from " followed by the
                // client name from config.
                intent.putExtra("content", "I turned healthy activities into rewards and received a " + name + " gift card from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                intent.putExtra("url", DralalixLib.applicationConfig.getAPP_LINK());
                intent.putExtra("category", "RewardsActivity");
                intent.putExtra("subcategory", name);
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Reacts only to a successful SocialShare return and shows its message in the banner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {

            // Generic close description, replaced below when a message came back.
            mViewBarClose.setContentDescription("Close");

            if (data.getStringExtra("message") != null) {
                mGoalText.setText(data.getStringExtra("message"));
                mViewBarClose.setContentDescription("Close for " + data.getStringExtra("message"));
            }

            mGoalNotificationLayout.startAnimation(slidedown);
            mGoalNotificationLayout.setVisibility(View.VISIBLE);
            // The banner text is announced so screen-reader users hear the result.
            mGoalNotificationLayout.announceForAccessibility(mGoalText.getText().toString());

            // Created on the main thread, so the runnable posts to the main looper and can change
            // the view.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mGoalNotificationLayout.startAnimation(slideup);
                    mGoalNotificationLayout.setVisibility(View.INVISIBLE);
                }
            };

            // After 3500 ms the banner slides up and becomes invisible.
            handler.postDelayed(runnable, 3500);
        }

    }

    /**
     * Fills every view from mRewardItemDetails; each field falls back to "N/A" when its key is
     * missing, null or empty.
     */
    private void setDetails() {

        try {

            // A non-null, non-empty image URL shows the placeholder and starts a Glide load;
            // otherwise the default placeholder bitmap is decoded and shown.
            if (!mRewardItemDetails.isNull(IMAGE)) {
                if (!mRewardItemDetails.getString(IMAGE).isEmpty()) {
                    mRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area, getTheme()));
                    Glide.with(this)
                            .load(mRewardItemDetails.getString(IMAGE))
                            .into(mRewardImage);
                } else {
                    mRewardImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_placeholder));
                }
            } else {
                mRewardImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img_placeholder));
            }

            if (!mRewardItemDetails.isNull(GIFT_CARD_NAME)) {
                if (!mRewardItemDetails.getString(GIFT_CARD_NAME).isEmpty())
                    mRewardName.setText(mRewardItemDetails.getString(GIFT_CARD_NAME));
                else
                    mRewardName.setText("N/A");
            } else {
                mRewardName.setText("N/A");
            }

            if (!mRewardItemDetails.isNull(AMOUNT_CHARGED)) {
                // The amount is prefixed with "$" as given, so "25" shows as "$25"; the currency
                // formatter is not applied here.
                if (!mRewardItemDetails.getString(AMOUNT_CHARGED).isEmpty())
                    mAmount.setText("$" + mRewardItemDetails.getString(AMOUNT_CHARGED));
                else
                    mAmount.setText("N/A");
            } else {
                mAmount.setText("N/A");
            }

            if (!mRewardItemDetails.isNull(REDEEMED_DATE)) {
                if (!mRewardItemDetails.getString(REDEEMED_DATE).isEmpty()) {
                    // The stored timestamp is parsed as yyyy-MM-dd HH:mm:ss and shown as
                    // MM/dd/yyyy.
                    String date = Utils.parseDate(mRewardItemDetails.getString(REDEEMED_DATE), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");
                    mRedeemedDate.setText("Received on " + date);
                } else
                    mRedeemedDate.setText("N/A");
            } else {
                mRedeemedDate.setText("N/A");
            }

            if (!mRewardItemDetails.isNull(REFERENCE_ORDER_ID)) {
                if (!mRewardItemDetails.getString(REFERENCE_ORDER_ID).isEmpty())
                    mOrderID.setText("Order ID: " + mRewardItemDetails.getString(REFERENCE_ORDER_ID));
                else mOrderID.setText("Order ID: " + "N/A");
            } else {
                mOrderID.setText("Order ID: " + "N/A");
            }

            // Defaults to empty, so the description WebView still loads a styled but empty body.
            String instructions = "";

            if (!mRewardItemDetails.isNull(REDEMPTION_INSTRUCTIONS)) {
                if (!mRewardItemDetails.getString(REDEMPTION_INSTRUCTIONS).isEmpty()) {
                    instructions = mRewardItemDetails.getString(REDEMPTION_INSTRUCTIONS);
                }
            }

            if (!mRewardItemDetails.isNull(REDEMPTION_CODE)) {
                if (!mRewardItemDetails.getString(REDEMPTION_CODE).isEmpty()) {
                    try {
                        String code = mRewardItemDetails.getString(REDEMPTION_CODE);
                        // Any code containing "http", which includes "https", is treated as a
                        // link; all other codes become a copy button.
                        if (!(code.contains("http") || (code.contains("https")))) {
                            mCard.setText(mRewardItemDetails.getString(REDEMPTION_CODE));
                            mCard.setContentDescription(mRewardItemDetails.getString(REDEMPTION_CODE) + " button");
                            mCard.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    String aCode = mCard.getText().toString();
                                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The clip's label and text are both the code shown on the
                                    // button.
                                    ClipData clipData = ClipData.newPlainText(aCode, aCode);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(RewardDetails.this, "Copied", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // Link codes hide the raw URL behind "View code" and open it with
                            // ACTION_VIEW.
                            mCard.setText("View code");
                            mCard.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    try {
                                        intent.setData(Uri.parse(code));
                                    } catch (Exception e) {
                                    }

                                    startActivity(intent);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mCard.setText("N/A");
                }
            } else {
                mCard.setText("N/A");
            }

            //change webview here for rewards desc
            mRewardDesc.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
            // Builds CSS with a font-face from fontUtils and a text colour from the greyDarkMedium
            // theme attribute. toHexString gives eight hex digits for an opaque ARGB colour, and
            // substring(2) drops the alpha pair, so 0xFF555555 becomes "555555".
            String rewardDescHeader = "<html><head>"
                    + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"" + fontUtils.getRegularFontUrl() + "\")}body {font-family: MyFont;font-size: 14px;line-height:19px;color: #" + Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, RewardDetails.this, R.color.greyDarkMedium)).toUpperCase().substring(2) + "; background-color: transparent;}</style>"
                    + "</head><body>";

            // A transparent view background matches the CSS background-color, so the activity
            // background shows behind the text.
            mRewardDesc.setBackgroundColor(Color.TRANSPARENT);
            String rewardDescHtml = rewardDescHeader + instructions.trim() + "</body></html>";
            // The asset base URL makes relative URLs in the HTML resolve against the app's assets
            // folder.
            mRewardDesc.loadDataWithBaseURL("file:///android_asset/", rewardDescHtml, "text/html", "utf-8", null);

            JSONObject tangoDetails;

            // tango_json may arrive as a JSON-encoded string or as a nested object, and both are
            // handled. A missing key throws, but because it is read last, only the terms are
            // skipped.
            if (mRewardItemDetails.get(TANGO_JSON) instanceof String) {
                tangoDetails = new JSONObject(mRewardItemDetails.getString(TANGO_JSON));
            } else {
                tangoDetails = mRewardItemDetails.getJSONObject(TANGO_JSON);
            }

            if (!tangoDetails.isNull("terms")) {
                // Terms are also skipped when the value is the literal text "null".
                if (!tangoDetails.getString("terms").equals("null")) {
                    //change webview here for t&c
                    mTAndC.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
                    // Same styling as the description, but with a smaller 11px font and 12px line
                    // height.
                    String htmlDataHeader = "<html><head>"
                            + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"" + fontUtils.getRegularFontUrl() + "\")}body {font-family: MyFont;font-size: 11px;line-height:12px;color: #" + Integer.toHexString(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, RewardDetails.this, R.color.greyDarkMedium)).toUpperCase().substring(2) + "; background-color: transparent;}</style>"
                            + "</head><body>";

                    mTAndC.setBackgroundColor(Color.TRANSPARENT);
                    String htmlData = htmlDataHeader + tangoDetails.getString("terms").trim() + "</body></html>";
                    mTAndC.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "utf-8", null);
                }
            }

        } catch (Exception e) {

            // A failure stops filling at that step, and the fields already set keep their values.
            e.printStackTrace();
        }
    }

    /**
     * Installs the toolbar as the action bar with an empty title and an up arrow that acts as
     * Back.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
