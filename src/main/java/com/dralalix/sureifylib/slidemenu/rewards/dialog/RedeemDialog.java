/*
 * Shows a bottom-anchored review sheet for a points redemption and submits it to the server when
 * the user confirms. The long constructor stores the display strings, the redemption map and a
 * type code. onCreate inflates the front and back layouts, fills the "redeeming today" label from
 * the map, calls init to bind the other views, and wires the buttons. Confirm runs RedeemPoints,
 * which posts to one of two endpoints chosen by type and logs analytics events. Its result either
 * opens a confirmation activity and finishes the host activity, or shows an alert. The type string
 * is shared by onCreate, the cancel handler and RedeemPoints.
 */
package com.dralalix.sureifylib.slidemenu.rewards.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.rewards.CharityConfirmation;
import com.dralalix.sureifylib.slidemenu.rewards.RewardsConfirmation;
import com.dralalix.sureifylib.slidemenu.rewards.classes.RedemptionDetails;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemDialog extends Dialog {

    /**
     * Host activity: it supplies the layout inflater and the analytics context, and it is finished
     * once a redemption succeeds or the thanks view closes.
     */
    public Activity c;
    private View mFrontView;
    private View mBackView;
    private String title;
    private String desc;
    private String backViewTitle;
    private Button mConfirm;
    private Button mCancel;
    private Button mBackThanks;
    private String backViewDesc;
    private TextView mTitle;
    private TextView mCurrentBalance;
    private TextView mCurrentBalanceVal;
    private TextView mRedeemingToday;
    private TextView mRedeemingTodayVal;
    private TextView mRemainingBalance;
    private TextView mRemainingBalanceVal;
    private TextView mBackTitle;
    private TextView mBackDesc;
    private String currentBalance;
    private String redeemingToday;
    private String remainingBalance;
    /**
     * Redemption entries keyed by Integer. For type "3" the keys carry meaning: key 0 supplies the
     * points text and amount, and key 1 supplies the premium id. For other types every entry is
     * iterated in key-set order.
     */
    private HashMap<Integer, RedemptionDetails> mRedemptionDetails;
    FontUtil fontUtils;
    private TextView mRuleTitle;
    private String ruleTitleStr;
    private WebView mRuleDesc;
    LinearLayout mVariableLayout;
    private RelativeLayout currentBalanceLayout, redeemingLayout, remainingLayout;
    private Animation slideup, slidedown;
    private int dialogType;
    /**
     * Length limit used by addVariableLayout. A 25-character label is cut to its first 20
     * characters plus "...".
     */
    private int mMaxStringLength = 20;
    private String disclaimer;
    /**
     * Intent extra key under which the gift card JSON is handed to RewardsConfirmation.
     */
    private String JSON_OBJECT_STRING = "json_object_string";

    /**
     * Selects the request path and the event names: "3" posts to the premium-discount endpoint,
     * and "1" and "2" choose the gift-card or donation event formats. Defaults to "1" when the
     * short constructor is used.
     */
    private String type="1";

    public Dialog d;

    /**
     * Sets only the window, host activity and fonts. Title, balances, the map and type keep their
     * field defaults.
     */
    public RedeemDialog(Activity activity) {
        // The ContextThemeWrapper applies the DialogSlideAnim style to this dialog's window.
        // Bottom gravity anchors the sheet to the screen's lower edge.
        super(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        this.getWindow().setGravity(Gravity.BOTTOM);
        c = activity;
        fontUtils = new FontUtil(activity);
    }

    /**
     * currentBalance, redeemingToday and remainingBalance must each contain a space, because init
     * takes the text before the first space for screen-reader descriptions. With no space, indexOf
     * returns -1 and substring throws. desc is parsed as JSON for a "disclaimer" key.
     */
    public RedeemDialog(Activity activity, String title, HashMap<Integer, RedemptionDetails> redemptionDetailsHashMap, String currentBalance, String redeemingToday, String remainingBalance, String desc, String ruleTitle, String backViewTitle, String backViewDesc, String type) {
        super(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        this.getWindow().setGravity(Gravity.BOTTOM);
        c = activity;
        this.title = title;
        mRedemptionDetails = redemptionDetailsHashMap;
        this.desc = desc;
        this.currentBalance = currentBalance;
        this.redeemingToday = redeemingToday;
        this.remainingBalance = remainingBalance;
        this.ruleTitleStr = ruleTitle;
        this.backViewDesc = backViewDesc;
        this.backViewTitle = backViewTitle;
        this.type = type;
        fontUtils = new FontUtil(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = c.getLayoutInflater();
        // Inflated with a null parent, so any layout params on each layout's root element are
        // ignored.
        mFrontView = layoutInflater.inflate(R.layout.dialog_redeem, null);
        mBackView = layoutInflater.inflate(R.layout.dialog_redeem_thanks, null);
        slideup = AnimationUtils.loadAnimation(c, R.anim.slide_up_dialog);
        slidedown = AnimationUtils.loadAnimation(c, R.anim.slide_down_dialog);
        mFrontView.startAnimation(slideup);
        setContentView(mFrontView);

        //Event
        new DataController(c).saveEvent("viewed_reward_review_receipt", "Review your order");

        // Looked up here rather than in init because init styles mRedeemingToday without finding
        // it itself.
        mRedeemingToday = mFrontView.findViewById(R.id.redeemingToday);
        // The Amazon check reads entry i, but the text written always comes from the first key.
        // For example, with texts "Amazon $10" then "Other", pass 0 writes "Amazon $10\nGift Card"
        // and pass 1 overwrites it with "Amazon $10". The label therefore reflects only the last
        // non-null entry's check.
        Object[] redemptions =  mRedemptionDetails.keySet().toArray();
        for(int i=0;i<redemptions.length;i++) {
            if(mRedemptionDetails.get(redemptions[i]) != null) {
                String title = mRedemptionDetails.get(redemptions[i]).getText();
                if(title.contains("Amazon") || title.contains("amazon")) {
                    mRedeemingToday.setText(mRedemptionDetails.get(redemptions[0]).getText() + "\nGift Card");
                } else {
                    mRedeemingToday.setText(mRedemptionDetails.get(redemptions[0]).getText());
                }
                Log.e("title", "" + mRedemptionDetails.get(redemptions[i]).getText());
            }
        }

        // Must follow setContentView and the lookup above. It assigns mConfirm, mCancel and
        // mBackThanks, which the listeners below dereference.
        init();
        // Makes the window background transparent so only the layout's own drawn shape is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mBackThanks.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Dismissal and finishing the host activity wait for the slide-down animation to
                // end, so the view does not vanish mid-animation.
                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                        c.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mBackView.setAnimation(slidedown);
                mBackView.startAnimation(slidedown);
            }
        });

        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // For types other than "3", one cancel event is logged per map entry, with the
                // last entry using the same format as the rest. With type "1", amount 10 and name
                // "X", the event is "cancelled_$10_X_gift_card". Any exception, such as a null
                // entry, is swallowed so the sheet still animates out.
                if(!type.equalsIgnoreCase("3")) {

                    try {
                        Object[] redemptions =  mRedemptionDetails.keySet().toArray();
                        for(int i=0; i<redemptions.length; i++) {
                            if(i == redemptions.length -1) {
                                if(type.equalsIgnoreCase("1")) {
                                    new DataController(c).saveEvent("cancelled_$" + mRedemptionDetails.get(redemptions[i]).getAmount() + "_" + mRedemptionDetails.get(redemptions[i]).getName() + "_gift_card");
                                } else if(type.equalsIgnoreCase("2")) {
                                    new DataController(c).saveEvent("cancelled_$" + mRedemptionDetails.get(redemptions[i]).getAmount() + "_to_" + mRedemptionDetails.get(redemptions[i]).getName());
                                }
                            } else {
                                if(type.equalsIgnoreCase("1")) {
                                    new DataController(c).saveEvent("cancelled_$" + mRedemptionDetails.get(redemptions[i]).getAmount() + "_" + mRedemptionDetails.get(redemptions[i]).getName() + "_gift_card");
                                } else if(type.equalsIgnoreCase("2")) {
                                    new DataController(c).saveEvent("cancelled_$" + mRedemptionDetails.get(redemptions[i]).getAmount() + "_to_" + mRedemptionDetails.get(redemptions[i]).getName());
                                }
                            }
                        }
                    } catch (Exception ignored) {

                    }

                }

                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Closes the dialog through Dialog.onBackPressed, which cancels it when it
                        // is cancelable, only after slide-down finishes.
                        onBackPressed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mFrontView.setAnimation(slidedown);
                mFrontView.startAnimation(slidedown);
                // Sends a focus event for the host activity's redeemPoints view so a screen reader
                // lands back on it after the sheet closes.
                UIUtils.sendCustomAccessibilityEvent(c.findViewById(R.id.redeemPoints), AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
            }
        });

        mConfirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Blocks a second submission while the request is in flight. onPostExecute turns
                // it back on.
                mConfirm.setEnabled(false);
                new RedeemPoints().execute();
            }
        });
    }

    /**
     * Binds and styles the front view's rows and the back view's texts, builds accessibility
     * descriptions, and loads the disclaimer HTML. It relies on mFrontView, mBackView and
     * mRedeemingToday having been set by onCreate first.
     */
    public void init() {
        mVariableLayout = mFrontView.findViewById(R.id.variableLayout);

        mConfirm = mFrontView.findViewById(R.id.confirm);
        mCancel = mFrontView.findViewById(R.id.cancel);

        mConfirm.setTypeface(fontUtils.getAppBoldFont());
        mCancel.setTypeface(fontUtils.getAppBoldFont());

        mTitle = mFrontView.findViewById(R.id.title);
        currentBalanceLayout = mFrontView.findViewById(R.id.current_balance_layout);
        redeemingLayout = mFrontView.findViewById(R.id.redeeming_layout);
        remainingLayout = mFrontView.findViewById(R.id.remaining_balance_layout);
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mTitle.setText(title);
        mTitle.setContentDescription(title);
        // API 28 and later can mark a view as a heading. Older versions instead append "heading"
        // to the spoken description.
        if (Build.VERSION.SDK_INT>=28){
            mTitle.setAccessibilityHeading(true);
        } else{
            mTitle.setContentDescription(title+" \n  heading");
        }
            mCurrentBalance = mFrontView.findViewById(R.id.currentBalance);
            mCurrentBalance.setTypeface(fontUtils.getAppRegularFont());
            mCurrentBalanceVal = mFrontView.findViewById(R.id.currentBalanceVal);
            mCurrentBalanceVal.setTypeface(fontUtils.getAppBoldFont());
            mCurrentBalanceVal.setText(currentBalance);
            // Speaks only the number before the first space, so "1,200 pts" becomes "1,200
            // points". The row layout combines label and value so it is read as one item.
            mCurrentBalanceVal.setContentDescription(currentBalance.substring(0, currentBalance.indexOf(" "))+" points");
            currentBalanceLayout.setContentDescription(mCurrentBalance.getText()+" "+mCurrentBalanceVal.getContentDescription());

            mRedeemingToday.setTypeface(fontUtils.getAppRegularFont());
            mRedeemingTodayVal = mFrontView.findViewById(R.id.redeemingTodayVal);
            mRedeemingTodayVal.setTypeface(fontUtils.getAppBoldFont());
            mRedeemingTodayVal.setText("-" + redeemingToday);
            // Same cut as the balance, prefixed with a minus: "300 pts" is read as "-300 points".
            mRedeemingTodayVal.setContentDescription("-" + redeemingToday.substring(0, redeemingToday.indexOf(" ")) + " points");
            redeemingLayout.setContentDescription(mRedeemingToday.getText().toString() + " " + mRedeemingTodayVal.getContentDescription());

            mRemainingBalance = mFrontView.findViewById(R.id.remainingBalance);
            mRemainingBalance.setTypeface(fontUtils.getAppRegularFont());
            mRemainingBalanceVal = mFrontView.findViewById(R.id.remainingBalanceVal);
            mRemainingBalanceVal.setTypeface(fontUtils.getAppBoldFont());

            // A value starting with "$" is shown negated, so "$5 off" becomes "-$5 off"; anything
            // else is shown unchanged. The description still uses the text before the first space,
            // so "$5 off" is read as "$5 points".
            mRemainingBalanceVal.setText(remainingBalance.startsWith("$") ? "-" + remainingBalance : remainingBalance);
            mRemainingBalanceVal.setContentDescription(remainingBalance.substring(0, remainingBalance.indexOf(" ")) + " points");
            remainingLayout.setContentDescription(mRemainingBalance.getText()+" "+mRemainingBalanceVal.getContentDescription());

        mRuleTitle = mFrontView.findViewById(R.id.ruleTitle);
        mRuleTitle.setTypeface(fontUtils.getAppBoldFont());
        mRuleTitle.setText(ruleTitleStr);
        // Same heading treatment as the title, for the rules header.
        if (Build.VERSION.SDK_INT>=28){
            mRuleTitle.setAccessibilityHeading(true);
        } else{
            mRuleTitle.setContentDescription(ruleTitleStr+" \n  heading");
        }


        ImageView icBack = mFrontView.findViewById(R.id.ic_back);
        icBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closes the dialog immediately, without the slide-down animation that the cancel
                // button plays.
                onBackPressed();
            }
        });

        String customHtml;
        mRuleDesc = mFrontView.findViewById(R.id.ruleDesc);
        mRuleDesc.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());

        // Page shell with a transparent, centred, small grey body. Its font comes from the
        // @font-face rule, and the disclaimer is appended as raw HTML before the closing tags.
        customHtml = "<html><head>"
                + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url("+fontUtils.getRegularFontUrl()+")}"
                + "body {font-family: MyFont;font-size: 11px;line-height:12px;color: #707070; background-color: transparent; text-align: center}"
                + "</style></head>"
                + "<body>";

        mRuleDesc.setBackgroundColor(Color.TRANSPARENT);
        mRuleDesc.setWebViewClient(new SuriefyWebClient(c));
        String disclaimer;
        // desc must be a JSON object with a "disclaimer" string. Invalid JSON or a missing key
        // leaves the disclaimer empty, so the WebView shows an empty body.
        try {
            JSONObject jsonObject = new JSONObject(desc);
             disclaimer = jsonObject.getString("disclaimer");
        } catch (Exception e) {
            disclaimer = "";
            e.printStackTrace();
        }
        customHtml +=  disclaimer + "</body></html>";
        // The asset base URL lets relative references in the HTML, such as the font URL, resolve
        // against the app's bundled assets.
        mRuleDesc.loadDataWithBaseURL( "file:///android_asset/", customHtml, "text/html", "utf-8", null);

        // The thanks-screen views live in mBackView, not in the front view, so they are looked up
        // there.
        mBackTitle = mBackView.findViewById(R.id.title);
        mBackTitle.setTypeface(fontUtils.getAppBoldFont());
        mBackTitle.setText(backViewTitle);

        mBackDesc = mBackView.findViewById(R.id.desc);
        mBackDesc.setTypeface(fontUtils.getAppRegularFont());
        mBackDesc.setText(backViewDesc);

        mBackThanks = mBackView.findViewById(R.id.thanks);
        mBackThanks.setTypeface(fontUtils.getAppBoldFont());

    }

    /**
     * Builds one label/value row for a vertical LinearLayout: the label sits on the left,
     * truncated by mMaxStringLength, and the bold value sits on the right. Padding is 20dp
     * horizontally and 13dp vertically, converted to pixels through Utils.
     */
    private RelativeLayout addVariableLayout(String leftText, String rightText) {
        final RelativeLayout currentLayout = new RelativeLayout(c);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currentLayout.setLayoutParams(layoutParams);
        currentLayout.setPadding((int) Utils.convertDpToPixel(20, c.getApplicationContext()), (int) Utils.convertDpToPixel(13, c.getApplicationContext()), (int) Utils.convertDpToPixel(20, c.getApplicationContext()), (int) Utils.convertDpToPixel(13, c.getApplicationContext()));

        TextView currentBalance = new TextView(c);
        RelativeLayout.LayoutParams currentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        currentLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        currentBalance.setLayoutParams(currentLp);
        currentBalance.setText(leftText.length() > mMaxStringLength ? leftText.substring(0, mMaxStringLength) + "..." : leftText);
        int grayDark = UIUtils.themeAttributeToColor(R.attr.greyDarkDark, c, R.color.greyDarkDark);
        currentBalance.setTextColor(grayDark);
        currentBalance.setTypeface(fontUtils.getAppRegularFont());
        currentBalance.setTextSize(16);

        TextView currentBalanceVal = new TextView(c);
        RelativeLayout.LayoutParams currentValLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        currentValLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        currentBalanceVal.setLayoutParams(currentValLp);
        currentBalanceVal.setText(rightText);
        currentBalanceVal.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, c, R.color.greyDarkDark));
        currentBalanceVal.setTypeface(fontUtils.getAppBoldFont());
        currentBalanceVal.setTextSize(16);

        currentLayout.addView(currentBalance);
        currentLayout.addView(currentBalanceVal);
        return currentLayout;
    }

    /**
     * Submits the redemption off the UI thread. onPreExecute shows a blocking progress dialog,
     * doInBackground builds the form map and posts it, and onPostExecute parses the reply and
     * routes to a confirmation screen or an alert. url is recorded so error reports can name the
     * endpoint.
     */
    private class RedeemPoints extends AsyncTask<String, Void, String> {

        String coupons, url, type_of_redemption;
        ProgressDialog progress;

        RedeemPoints() {

        }

        @Override
        protected void onPreExecute() {
            Log.d("rewards", "redeem called");
            progress = new ProgressDialog(c, R.style.AppCompatAlertDialogStyle);
            progress.setMessage("Placing your order");
            progress.show();
            // Not cancelable, so a back press cannot hide the spinner while the request is still
            // running.
            progress.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            // Local accumulator that shadows the field. Only the non-"3" path copies it into the
            // field.
            String coupons="";

            HTTPMethods httpMethods = new HTTPMethods(c);
            HashMap<String, String> map = new HashMap<String, String>();

            if(type.equalsIgnoreCase("3")) {
                try {
                    if (mRedemptionDetails != null && mRedemptionDetails.containsKey(0)) {
                        String redeemingPoints = Objects.requireNonNull(mRedemptionDetails.get(0)).getPoint();
                        // Keeps the text before the first space and strips commas, so "1,500 pts"
                        // is sent as "1500".
                        map.put("points", redeemingPoints.substring(0, redeemingPoints.indexOf(" ")).replace(",",""));
                        new DataController(c).saveEvent("redeemed_$" + Objects.requireNonNull(mRedemptionDetails.get(0)).getAmount() + "_off_next_month's_Premium");
                    }
                    if (mRedemptionDetails != null && mRedemptionDetails.containsKey(1)) {
                        RedemptionDetails redemptionDetails = mRedemptionDetails.get(1);
                        coupons = redemptionDetails != null ? redemptionDetails.getId() : "";
                        map.put("premium_id", coupons);
                    }

                    SharedPreferences prefs = c.getSharedPreferences("user_details", Context.MODE_PRIVATE);
                    // The stored token is decrypted and sent under both the hyphen and the
                    // underscore key names.
                    map.put("access-token", Utils.decrypt(prefs.getString("access_token", "")));
                    map.put("access_token", Utils.decrypt(prefs.getString("access_token", "")));
                    map.put("user_time_zone", Utils.getUserTimezone());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recorded before posting so the catch block in onPostExecute can report which
                // endpoint failed.
                url = Config.PREMIUM_DISCOUNTS;
                return httpMethods.httpPost(Config.PREMIUM_DISCOUNTS, map);
            } else {

                try {

                    SharedPreferences prefs = c.getSharedPreferences("user_details", Context.MODE_PRIVATE);
                    map.put("access-token", Utils.decrypt(prefs.getString("access_token", "")));
                    map.put("access_token", Utils.decrypt(prefs.getString("access_token", "")));
                    map.put("user_time_zone", Utils.getUserTimezone());

                } catch (Exception e) {}
                String[] strings = new String[mRedemptionDetails.size()];
                Object[] redemptions =  mRedemptionDetails.keySet().toArray();

                // Joins entry ids with commas in key-set order, with no trailing comma: ids 7 and
                // 9 give "7,9". Each entry also logs a "redeemed_$amount_name_gift_card" event for
                // type "1" or a "donated_$amount_to_name" event for type "2".
                for(int i=0; i<redemptions.length; i++) {
                    if(i == redemptions.length -1) {
                        coupons += mRedemptionDetails.get(redemptions[i]).getId();
                        try {

                            if(type.equalsIgnoreCase("1")) {
                                new DataController(c).saveEvent("redeemed_$" + mRedemptionDetails.get(redemptions[i]).getAmount() + "_" + mRedemptionDetails.get(redemptions[i]).getName() +"_gift_card");
                            } else if(type.equalsIgnoreCase("2")) {
                                new DataController(c).saveEvent("donated_$" + mRedemptionDetails.get(redemptions[i]).getAmount() + "_to_" + mRedemptionDetails.get(redemptions[i]).getName());
                            }

                        } catch (Exception e) {}
                    } else {
                        coupons += mRedemptionDetails.get(redemptions[i]).getId() + ",";
                        try {

                            if(type.equalsIgnoreCase("1")) {
                                new DataController(c).saveEvent("redeemed_$" + mRedemptionDetails.get(redemptions[i]).getAmount() + "_" + mRedemptionDetails.get(redemptions[i]).getName() +"_gift_card");
                            } else if(type.equalsIgnoreCase("2")) {
                                new DataController(c).saveEvent("donated_$" + mRedemptionDetails.get(redemptions[i]).getAmount() + "_to_" + mRedemptionDetails.get(redemptions[i]).getName());
                            }

                        } catch (Exception exception) {}
                    }
                }

                this.coupons = coupons;
                map.put("coupon_id", coupons);
                // Sent as a fixed value with every coupon redemption.
                map.put("type_of_redemption", "18001");

                url = Config.REDEEM_POINTS;
                return httpMethods.httpPost(Config.REDEEM_POINTS, map);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Re-enabled first, so the button is usable again even when parsing below throws.
                mConfirm.setEnabled(true);

                JSONObject jsonObject = new JSONObject(s);

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("coupon id", coupons);
                    jsonObject1.put("type_of_redemption", type_of_redemption);
                } catch (JSONException ignored) {
                }

                // Routing depends on the reply. With "data", a non-null success opens a
                // confirmation screen by type; a non-null errors object with a message shows that
                // message; type "3" with data.detail also counts as success; anything else gets a
                // generic failure alert. Without "data", only the top-level errors array is
                // checked.
                if(jsonObject.has("data")) {
                    if(!jsonObject.getJSONObject("data").isNull("success")) {
                        if(type.equalsIgnoreCase("1")) {
                            // Only type "1" reads gift_card_data from success and forwards it, as
                            // a JSON string, to RewardsConfirmation.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("success").getJSONObject("gift_card_data");
                            Intent payment_Intent = new Intent(c, RewardsConfirmation.class);
                            payment_Intent.putExtra(JSON_OBJECT_STRING, jsonObject1.toString());
                            dismiss();
                            c.finish();
                            c.startActivity(payment_Intent);
                        } else if(type.equalsIgnoreCase("2")) {
                            Intent payment_Intent = new Intent(c, CharityConfirmation.class);
                            payment_Intent.putExtra("title", "Donation made!");
                            payment_Intent.putExtra("description", "Thank you for your generous donation! You will receive a confirmation email shortly.");
                            dismiss();
                            c.startActivity(payment_Intent);
                            c.finish();
                        } else {
                            Intent payment_Intent = new Intent(c, CharityConfirmation.class);
                            payment_Intent.putExtra("title", "Savings achieved!");
                            payment_Intent.putExtra("description", "Congrats on the savings. You should receive a confirmation email shortly.");
                            dismiss();
                            c.startActivity(payment_Intent);
                            c.finish();
                        }
                    } else if(!jsonObject.getJSONObject("data").isNull("errors")) {
                        JSONObject error = jsonObject.getJSONObject("data").getJSONObject("errors");
                        if(!error.isNull("message")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.AlertDialogTheme);
                            builder.setTitle("Error");
                            builder.setMessage(error.getString("message"));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // After the alert is acknowledged, the review sheet is closed
                                    // as well.
                                    onBackPressed();
                                }
                            });
                            builder.show();
                        }
                    } else if(type.equalsIgnoreCase("3") && jsonObject.getJSONObject("data").has("detail")){

                        Intent payment_Intent = new Intent(c, CharityConfirmation.class);
                        payment_Intent.putExtra("title", "Savings achieved!");
                        payment_Intent.putExtra("description", "Congrats on the savings. You should receive a confirmation email shortly.");
                        dismiss();
                        c.startActivity(payment_Intent);
                        c.finish();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.AlertDialogTheme);
                        builder.setMessage("Redemption failed. Please contact customer support.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                onBackPressed();
                            }
                        });
                        builder.show();
                    }

                } else {
                    // Only the first error's detail is examined. An "Invalid Access Token" detail
                    // clears the app's stored preferences.
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    String string = jsonArray.getJSONObject(0).getString("detail");
                    if (string.equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(c);
                    }
                }

            } catch (Exception exception) {
                // The full stack trace is captured as a string and reported with the endpoint as
                // its source. Running on the thread pool executor keeps the report from queuing
                // behind other AsyncTasks on the default serial executor.
                exception.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                exception.printStackTrace(pw);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("source", "RewardsRedemption API : "+url);
                map.put("message", sw.toString());
                new ErrorEventLog(c, map, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs on every path, including exceptions, so the progress dialog never stays on
                // screen.
                progress.dismiss();
            }
        }
    }

}
