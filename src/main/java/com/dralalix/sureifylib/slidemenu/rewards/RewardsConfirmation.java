/*
 * Shows a confirmation screen after a reward is redeemed, driven by a JSON string passed in the
 * launching intent. onCreate sets up a full-screen window and reads that string. init then binds
 * the reward views and wires the redemption-code button, and initialiseShare wires the optional
 * share row and the congratulations banner. The JSON string is state shared by all three: init
 * reads "redemption_code", the share handler reads "store_name", and the instructions link passes
 * the string unchanged to RewardDetails. Sharing opens SocialShare with request code 100, and
 * onActivityResult shows a banner when that returns OK and hides it three seconds later.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONObject;

public class RewardsConfirmation extends DralalixFragmentActivity {
    String mGiftCardOrderId = "2";
    TextView mRewardRedeemed;
    TextView mDesc;
    Button mTransactionId;
    TextView mRedemptionInstructions;
    ImageView mCloseBtn;
    ImageView mRewardsImg;
    /**
     * Raw reward JSON from the intent extra. It is parsed again at each use rather than cached,
     * and every parse is wrapped in a catch, so malformed or absent JSON degrades the screen
     * instead of crashing it.
     */
    private String mJSONObjectStr;

    RelativeLayout mRewardsRedeemedLayout;
    Display display;
    Point size;
    View mRootView;
    private TextView mCongratsText;
    private ImageView mCongratsClose;
    private RelativeLayout mCongratsLayout;
    Animation slideup;
    Animation slidedown;
    /**
     * Key used both to read the incoming extra and to forward the same string to RewardDetails, so
     * the two screens must agree on it.
     */
    private String JSON_OBJECT_STRING = "json_object_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must come before setContentView, or the window rejects it with a runtime
        // exception.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_rewards_confirmation);

        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        // size now holds the display width and height in pixels.
        display.getSize(size);

        // Must be read before init runs, because init parses this string.
        mJSONObjectStr = this.getIntent().getStringExtra(JSON_OBJECT_STRING);
        findViewById(android.R.id.content).getRootView();
        Window w = getWindow();
        Utils.setStatusBarColor(RewardsConfirmation.this, UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
        // This direct window call runs after the helper, so its grey colour is the status bar
        // colour applied last.
        w.setStatusBarColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));

        mRootView = findViewById(R.id.rootView);
        final ImageView i = (ImageView) findViewById(R.id.close);
        i.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                RewardsConfirmation.this.onBackPressed();
            }
        });
        i.setContentDescription("Close");
        i.setFocusable(true);
        i.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Giving the close icon focus first makes it the start of the traversal chain set up at
        // the end of onCreate.
        i.requestFocus();
        Bitmap b = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // init assigns mCloseBtn and the text fields, so it must run before the listener and
        // accessibility calls below that use them.
        init();
        getResources();
        // mCloseBtn is the same view as i above (both use R.id.close), so this listener replaces
        // the earlier one, and a tap logs the event and then goes back.
        mCloseBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController dc = new DataController(getApplicationContext());
                dc.saveEvent("closed_rewards_screen_top");
                RewardsConfirmation.this.onBackPressed();
            }
        });

        TextView mReceivedRewards = (TextView) findViewById(R.id.reward_confirm_continue);
        mReceivedRewards.setTypeface(fontUtils.getAppRegularFont());
        mReceivedRewards.setContentDescription("Continue Button");
        mReceivedRewards.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController dc = new DataController(getApplicationContext());
                dc.saveEvent("confirmed_got_it");
                RewardsConfirmation.this.onBackPressed();
            }
        });
        // Runs after init so the share row can be chained after the redemption instructions in
        // traversal order.
        initialiseShare();
        // Screen-reader order becomes close, continue, reward heading, code button, description,
        // instructions, then the share row.
        mReceivedRewards.setAccessibilityTraversalAfter(R.id.close);
        mRewardRedeemed.setAccessibilityTraversalAfter(R.id.reward_confirm_continue);
        mTransactionId.setAccessibilityTraversalAfter(R.id.rewardRedeemed);
        mDesc.setAccessibilityTraversalAfter(R.id.transactionId);
        mRedemptionInstructions.setAccessibilityTraversalAfter(R.id.desc);
        // setAccessibilityHeading exists only from API 28, so older devices get the word "heading"
        // appended to the spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mRewardRedeemed.setAccessibilityHeading(true);
        } else {
            mRewardRedeemed.setContentDescription(mRewardRedeemed.getText().toString() + " \n  heading");
        }
        Utils.announce(mRewardRedeemed, "Reward Redeemed");


    }

    /**
     * Sets up the share row and the congratulations banner that onActivityResult later fills in;
     * the animations loaded here are kept in fields for that later use.
     */
    private void initialiseShare() {
        RelativeLayout mShareLayout = findViewById(R.id.shareLayout);
        ImageView mShareShare = findViewById(R.id.share_image);
        TextView mShareText = findViewById(R.id.share_text);

        mShareLayout.setAccessibilityTraversalAfter(R.id.redemptionInstructions);


        Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.icon_share_blue);
        // The icon is tinted white twice, through a multiply filter on the drawable and a colour
        // filter on the view.
        unwrappedDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY));
        mShareShare.setImageDrawable(unwrappedDrawable);
        mShareShare.setColorFilter(ContextCompat.getColor(this, R.color.white));

        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        mCongratsLayout = (RelativeLayout) findViewById(R.id.congratsLayout);
        mCongratsText = (TextView) findViewById(R.id.congratsText);
        mCongratsText.setTypeface(fontUtils.getAppRegularFont());

        mCongratsClose = (ImageView) findViewById(R.id.congratsClose);
        mCongratsClose.setContentDescription("Close congrats banner");
        mCongratsClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCongratsLayout.setVisibility(View.GONE);
            }
        });

        mShareText.setTypeface(fontUtils.getAppBoldFont());
        mShareText.setText("Tell friends about your reward");
        mShareLayout.setContentDescription("Tell friends about your reward \n button");

        // A missing "enable_share" setting defaults to "0", so sharing is off unless the config
        // turns it on. INVISIBLE keeps the row's space in the layout, unlike GONE.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share", "0").equalsIgnoreCase("0")) {
            mShareLayout.setVisibility(View.INVISIBLE);
        } else {
            mShareLayout.setVisibility(View.VISIBLE);
            mShareLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    String storeName = "";
                    // If parsing fails, storeName stays empty and the message reads "received a
                    // gift card from ...", with a double space.
                    try {
                        storeName = new JSONObject(mJSONObjectStr).optString("store_name", "");
                    } catch (Exception e) {
                    }
                    Intent i = new Intent(RewardsConfirmation.this, SocialShare.class);
                    i.putExtra("content", "I turned healthy activities into rewards and received a " + storeName + " gift card from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                    i.putExtra("url", DralalixLib.applicationConfig.getAPP_LINK());
                    i.putExtra("category", "RewardsActivity");
                    i.putExtra("subcategory", storeName);
                    // Request code 100 is the value onActivityResult checks to show the banner.
                    startActivityForResult(i, 100);
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the share screen shows the banner, and its text comes from the
        // result's "message" extra.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            mCongratsLayout.setVisibility(View.VISIBLE);
            mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, RewardsConfirmation.this, R.color.success));
            mCongratsText.setTypeface(fontUtils.getAppRegularFont());
            mCongratsText.setText(data.getStringExtra("message"));
            mCongratsLayout.announceForAccessibility(mCongratsText.getText().toString());
            // The Handler is created on the main thread here, so the hide runs on the UI thread.
            // After 3000 ms it starts the slide-up animation and sets the banner to GONE.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCongratsLayout.startAnimation(slideup);
                    mCongratsLayout.setVisibility(View.GONE);
                }
            }, 3000);

        }
    }

    /**
     * Binds the reward views, sets fonts, links the instructions text to RewardDetails, and
     * configures the code button from the JSON.
     */
    private void init() {
        mRewardRedeemed = (TextView) findViewById(R.id.rewardRedeemed);

        mTransactionId = (Button) findViewById(R.id.transactionId);

        mDesc = (TextView) findViewById(R.id.desc);

        mRedemptionInstructions = (TextView) findViewById(R.id.redemptionInstructions);

        mCloseBtn = (ImageView) findViewById(R.id.close);

        mRewardsImg = (ImageView) findViewById(R.id.rewardsImg);

        mRewardRedeemed.setTypeface(fontUtils.getAppBoldFont());
        mTransactionId.setTypeface(fontUtils.getAppBoldFont());
        mDesc.setTypeface(fontUtils.getAppRegularFont());
        mRedemptionInstructions.setTypeface(fontUtils.getAppRegularFont());
        // The description is built from whatever text the layout already gave the view, plus "
        // button".
        mRedemptionInstructions.setContentDescription(mRedemptionInstructions.getText().toString() + " button");
        mRedemptionInstructions.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController dc = new DataController(getApplicationContext());
                dc.saveEvent("viewed_redemption_instructions");
                Intent intent = new Intent(RewardsConfirmation.this, RewardDetails.class);
                intent.putExtra(JSON_OBJECT_STRING, mJSONObjectStr);
                startActivity(intent);
            }
        });
        try {
            // getString throws if "redemption_code" is absent or the JSON does not parse. The
            // catch below then leaves the button with its layout text and no click handler.
            final String code = new JSONObject(mJSONObjectStr).getString("redemption_code");

            // A code that is an http or https address is treated as a link and opened with
            // ACTION_VIEW. Any other code is shown as-is and copied on tap.
            if (URLUtil.isNetworkUrl(code)) {
                mTransactionId.setText("View code");
                mTransactionId.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent browse = new Intent(Intent.ACTION_VIEW);
                        try {
                            // If the URI cannot be set, the intent is still started without data.
                            // A missing handler app is caught below, so a tap does nothing
                            // visible.
                            browse.setData(Uri.parse(code));
                        } catch (Exception e) {
                        }
                        try {
                            startActivity(browse);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Parses the JSON again instead of reusing code, but yields the same value, which
                // is also used as the spoken description.
                mTransactionId.setText(new JSONObject(mJSONObjectStr).getString("redemption_code"));
                mTransactionId.setContentDescription(mTransactionId.getText());
                mTransactionId.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        String text = mTransactionId.getText().toString();
                        ClipboardManager clipboard = (ClipboardManager) RewardsConfirmation.this.getSystemService(CLIPBOARD_SERVICE);
                        // The code serves as both the clip label and the copied text. For example,
                        // "ABC123" is copied and a "Copied" toast is shown.
                        ClipData clip = ClipData.newPlainText(text, text);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(RewardsConfirmation.this, "Copied", Toast.LENGTH_SHORT).show();
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try, so this view is bound even when the redemption code could not be
        // read.
        mRewardsRedeemedLayout = (RelativeLayout) findViewById(R.id.rewardsRedeemedLayout);


    }
}
