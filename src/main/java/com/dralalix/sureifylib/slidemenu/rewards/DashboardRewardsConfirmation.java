/*
 * Shows the confirmation screen after a reward is redeemed, built from a JSON string passed in the
 * launching Intent. onCreate reads that string before init() parses it for the redemption code,
 * and init() runs before the close button gets its listener. The share banner shows a shared
 * "message" when SocialShare returns under request code 100, then hides it after three seconds.
 * System back does nothing here, so the close button finishes only this screen and the continue
 * button restarts the main activity and closes the rest of the task.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONObject;

/**
 * An activity whose views are filled once in onCreate; apart from the share banner, nothing on it
 * changes after setup.
 */
public class DashboardRewardsConfirmation extends DralalixFragmentActivity {
    TextView mRewardRedeemed, mDesc, mRedemptionInstructions;
    TextView  rewards_text;
    Button mTransactionId;
    RelativeLayout mRewardsRedeemedLayout;
    Display display;
    Point size;
    String mGiftCardOrderId = "2";
    ImageView mCloseBtn;
    ImageView mRewardsImg;
    private RelativeLayout mCongratsLayout;
    private ImageView mCongratsClose;
    private TextView mCongratsText;
    Animation slideup,slidedown;
    View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard_rewards_confirmation);

        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        // Must be read before init(), which parses this string for "redemption_code" and forwards
        // it to RewardDetails; a missing extra leaves it null, so the code lookup throws and is
        // caught there.
        mJSONObjectStr  = getIntent().getStringExtra(JSON_OBJECT_STRING);

        View content = findViewById(android.R.id.content).getRootView();
        mRootView = findViewById(R.id.rootView);

        // This view is the same R.id.close that init() later gets as mCloseBtn; a View keeps a
        // single click listener, so the one set below replaces this one.
        ImageView mShareIcon = (ImageView) findViewById(R.id.close);
        mShareIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        Bitmap bitmap = Bitmap.createBitmap(
                this.getWindowManager().getDefaultDisplay().getWidth(),
                this.getWindowManager().getDefaultDisplay().getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //Getting all the UI Elements
        init();
        Resources r = getResources();

        // mCloseBtn is only assigned inside init(), so this call must stay after init() or it
        // dereferences null.
        mCloseBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("closed_rewards_screen_top");
                // onBackPressed is a no-op here (back is blocked), so the close button finishes
                finish();

            }
        });

        // The continue button takes the theme's primary color; R.color.primary is the fallback
        // passed to themeAttributeToColor.
        TextView mFinishButton = (TextView) findViewById(R.id.reward_confirm_continue);
        mFinishButton.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, DashboardRewardsConfirmation.this, R.color.primary));
        mFinishButton.setContentDescription(getString(R.string.continue_string) + "\n button");

        mFinishButton.setTypeface(fontUtils.getAppRegularFont());
        mFinishButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("closed_rewards_screen");

                // finishAffinity() closes this activity and those below it in the task, so the new
                // SlidingMainActivity becomes the base of the back stack.
                Intent homeScreen = new Intent(DashboardRewardsConfirmation.this, SlidingMainActivity.class);
                startActivity(homeScreen);
                finishAffinity();
            }
        });

        // rewards_text is only found inside initialiseShare(), so the announce call on the next
        // line must follow it.
        initialiseShare();
        Utils.announce(rewards_text,rewards_text.getText().toString());
    }

    /**
     * Sets up the heading, the congrats banner and the share row, and finds the views that
     * onActivityResult later uses.
     */
    private void initialiseShare() {
        RelativeLayout mShareLayout = (RelativeLayout) findViewById(R.id.shareLayout);

        ImageView mShareImage = (ImageView) findViewById(R.id.share_image);
        TextView mShareText = (TextView) findViewById(R.id.share_text);
        rewards_text = (TextView) findViewById(R.id.rewards_text);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        mCongratsLayout = (RelativeLayout) findViewById(R.id.congratsLayout);
        mCongratsText = (TextView) findViewById(R.id.congratsText);
        mCongratsText.setTypeface(fontUtils.getAppRegularFont());
        mCongratsClose = (ImageView)findViewById(R.id.congratsClose);
        mCongratsClose.setContentDescription("Close congrats banner");
        mCongratsClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCongratsLayout.setVisibility(View.GONE);
            }
        });
        rewards_text.setTypeface(fontUtils.getAppRegularFont());

        // setAccessibilityHeading exists only from API 28; older versions get "heading" appended
        // to the spoken description.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            rewards_text.setAccessibilityHeading(true);
        }else
            rewards_text.setContentDescription(rewards_text.getText().toString()+"\n heading");


        Drawable mGiftCardImageDrawable = ContextCompat.getDrawable(this, R.drawable.icon_share_blue);
        mGiftCardImageDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this,R.color.white),PorterDuff.Mode.MULTIPLY));
        mShareImage.setImageDrawable(mGiftCardImageDrawable);
        mShareImage.setColorFilter(ContextCompat.getColor(this,R.color.white));
        mShareText.setTypeface(fontUtils.getAppBoldFont());
        mShareText.setText("Tell friends about your reward");
        mShareLayout.setContentDescription("Tell friends about your reward \n button");

        mShareLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String storeName = "";
                try{
                    // optString falls back to "" when the key is absent, and a parse failure is
                    // swallowed, so the message then reads "received a  gift card"; with
                    // store_name "Books" it reads "received a Books gift card from" the client
                    // name.
                    storeName = new JSONObject(mJSONObjectStr).optString("store_name","");
                }catch (Exception e){}
                Intent intent = new Intent(DashboardRewardsConfirmation.this, SocialShare.class);
                intent.putExtra("content", "I turned healthy activities into rewards and received a " + storeName + " gift card from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                intent.putExtra("url", DralalixLib.applicationConfig.getAPP_LINK());
                intent.putExtra("category", "Rewards");
                intent.putExtra("subcategory", storeName);
                // Request code 100 is the value onActivityResult checks before showing the banner.
                startActivityForResult(intent , 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the share screen counts; a cancel or any other request
        // code leaves the banner hidden.
        if(requestCode == 100 && resultCode == RESULT_OK){
            mCongratsLayout.setVisibility(View.VISIBLE);
            mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, DashboardRewardsConfirmation.this, R.color.success));
            mCongratsText.setTypeface(fontUtils.getAppRegularFont());
            // The banner text comes from the result Intent's "message" extra and is also set as
            // the spoken description and announced at once.
            mCongratsText.setText(intent.getStringExtra("message"));
            mCongratsText.setContentDescription(intent.getStringExtra("message"));
            mCongratsLayout.announceForAccessibility(mCongratsText.getText().toString());

            // After 3000 ms the slide-up animation starts and the view is set GONE in the same
            // step, so the banner is hidden when the animation begins.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCongratsLayout.startAnimation(slideup);
                    mCongratsLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Finds the main views, sets their fonts and wires the instructions link and the redemption
     * code button from mJSONObjectStr.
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

        mRedemptionInstructions.setContentDescription(mRedemptionInstructions.getText().toString() + " button");

        // RewardDetails receives the same JSON string under the same key, so it works from the
        // same reward data as this screen.
        mRedemptionInstructions.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DataController dataController = new DataController(getApplicationContext());
                dataController.saveEvent("viewed_redemption_instructions");
                Intent intent = new Intent(DashboardRewardsConfirmation.this, RewardDetails.class);
                intent.putExtra(JSON_OBJECT_STRING, mJSONObjectStr);
                startActivity(intent);

            }
        });


        try {
            // getString throws when "redemption_code" is missing; the catch below then skips both
            // branches, and the button keeps its layout text with no listener.
            final String code = new JSONObject(mJSONObjectStr).getString("redemption_code");
            // A code that is an http or https address opens in the browser; a plain code is shown
            // and copied on tap
            if(URLUtil.isNetworkUrl(code)){
                mTransactionId.setText("View code");
                mTransactionId.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(code));
                        // Without an app that can open the address, ActivityNotFoundException is
                        // caught and the tap does nothing visible.
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                // The code is parsed from the JSON a second time here; the result equals the code
                // already read above.
                mTransactionId.setText(new JSONObject(mJSONObjectStr).getString("redemption_code"));
                mTransactionId.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The button's current text, the code itself, is used as both the clip
                        // label and its content.
                        String text = mTransactionId.getText().toString();
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(text, text);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(DashboardRewardsConfirmation.this, "Copied", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }catch (Exception je){
            // Any parse failure is only printed, so the rest of the screen still opens.
            je.printStackTrace();
        }

        mRewardsRedeemedLayout = (RelativeLayout) findViewById(R.id.rewardsRedeemedLayout);
    }

    /**
     * Holds the reward JSON as received, set in onCreate and read by init(), the share click and
     * the instructions link.
     */
    private String mJSONObjectStr;
    /**
     * The extra key used both to read the reward JSON and to pass it on to RewardDetails.
     */
    private String JSON_OBJECT_STRING = "json_object_string";

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
        // Back does nothing, so the close button, which calls finish(), and the continue button
        // are the only ways to leave this screen.
        return;
    }

}
