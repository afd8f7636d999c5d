/*
 * Shows the gift cards, or charity donations when the launch type is "2", offered by one company,
 * and lets the user pick one card to redeem points for. onCreate reads the company id, name, image
 * and point balance from the launching Intent and logs a view event. initializations then binds
 * and formats the views, and GetCards fetches the card list over HTTP and hands it to setLayout,
 * which builds one row per card. MyOnClickListener keeps at most one row selected, moving its
 * points between remainingBalance and pointsToRedeem and storing the choice in mRedemptionDetails.
 * The Redeem button passes that state to RedeemDialog.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.rewards.classes.GiftCardsClass;
import com.dralalix.sureifylib.slidemenu.rewards.classes.RedemptionDetails;
import com.dralalix.sureifylib.slidemenu.rewards.dialog.RedeemDialog;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsRedemption extends DralalixAppCompactAcivity {


    LinearLayout redeemPointsLayout;
    TextView mPointsVal;
    TextView mPoints;
    ScrollView pointsScroll;
    LinearLayout pointsRedeemLayout;
    TextView mGiftTitle;
    TextView mRemainingBal;
    TextView mRemainingBalVal;
    TextView mCurrentBal;
    TextView mCurrentBalVal;
    TextView mNoCards;
    Button mRedeemPoints;
    LinearLayout mCardsLayout;
    RelativeLayout mRemainingBalanceLayout;
    RelativeLayout mCurrentBalanceLayout;
    ArrayList<GiftCardsClass> mGiftCardsClass;
    HashMap<CheckBox, Integer> mCheckBoxPoints;
    /**
     * Maps each checkbox built in setLayout to the row that contains it. The map is recreated on
     * every setLayout call.
     */
    HashMap<CheckBox, RelativeLayout> mCheckBoxes;
    /**
     * Points of the currently selected card. The next click refunds this amount before applying a
     * new selection.
     */
    int prevPointsRedeemed = 0;
    int currentBalance = 0;
    int remainingBalance = 0;
    /**
     * pointsToRedeem is the total of the selected card's points; checkSelection uses it to show or
     * hide the Redeem controls. totalSelected is incremented on every successful selection.
     */
    int pointsToRedeem = 0; int totalSelected = 0;
    int prevAmount = 0;
    int prevPos = 0;
    View divider;
    Point size;
    Display mDisplay;
    /**
     * A counter rather than a flag: it goes up on each selection and down on each uncheck.
     */
    int didSelectAtleastOne = 0;
    String prevRewards = "";
    LinearLayout mTopLinearLayout;
    /**
     * These static fields are written both by the argument constructor and by onCreate, so every
     * instance of this activity sees the latest values.
     */
    static String id_2;
    static String name;
    static String tango_json;
    static String desc;
    static String imgName;
    /**
     * The checkbox and row of the current selection; null until a card is picked, and cleared
     * again when the same card is tapped twice.
     */
    private CheckBox prevCheckBox = null;
    private RelativeLayout prevRelLayout = null;
    ImageView mIcBack;
    /**
     * The selected card is always stored under key 0, so the map holds at most one entry from a
     * selection.
     */
    HashMap<Integer,RedemptionDetails> mRedemptionDetails;
    /**
     * A US currency format with no fraction digits. Callers strip the leading symbol with
     * substring(1), so 1500 becomes "$1,500" and then "1,500".
     */
    NumberFormat format;
    public ProgressDialog progress;
    public Dialog dialog = null;
    public Dialog subdialog = null;
    Activity mActivity;
    View actionbarView;
    /**
     * These three texts are passed unchanged to RedeemDialog as its title and as the title and
     * body of its confirmation view.
     */
    public static final String DIALOG_TITLE = "Review your order";
    public static final String BACK_VIEW_TITLE = "Points Redeemed!";
    public static final String BACK_VIEW_DESC = "You will receive a confirmation email\nshortly containing the gift card code.";
    /**
     * Keys shared by the Intent extras read in onCreate and the request parameter sent by
     * GetCards.
     */
    private String COMPANY_ID = "company_id";
    private String ID = "id";
    private String IMAGE = "image";
    private String POINTS = "points";
    private String COMPANY_NAME = "company_name";
    private String TANGO_JSON = "tango_json";
    Animation fadeout;
    Animation fadein;
    HashMap<String, String> hashMap;
    public ProgressDialog progressDialog;
    Bitmap bitmap;
    RelativeLayout progressbar;
    /**
     * "1" selects gift cards and "2" selects charity. The value decides the logged event name, the
     * dialog disclaimer and the reward_type request parameter.
     */
    private String type ="1";

    /**
     * The platform creates activities through this public no-argument constructor.
     */
    public  RewardsRedemption(){};


    /**
     * Only fills the static fields. onCreate overwrites all four from the Intent, so these values
     * last only until the activity is created.
     */
    public RewardsRedemption(String id_2,String name, String desc, String imgName)
    {
        this.id_2 = id_2;
        this.name = name;
        this.desc = desc;
        this.imgName =imgName;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_redemption);
        mActivity=this;
        mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        size = new Point();
        mDisplay.getSize(size);


        Intent intent = getIntent();
        // A bitmap passed in by the caller under "BitmapImage"; the header image itself is loaded
        // from imgName below.
        bitmap = intent.getParcelableExtra("BitmapImage");
        String id = intent.getStringExtra(ID);
        id_2 = id;
        String company_name = intent.getStringExtra(COMPANY_NAME);
        name = company_name;
        String json = intent.getStringExtra(TANGO_JSON);
        tango_json = json;
        String description = intent.getStringExtra("desc");
        desc = description;
        String image = intent.getStringExtra(IMAGE);
        imgName = image;
        // Falling back to "1" keeps type non-null, since the code later calls
        // type.equalsIgnoreCase directly.
        String dealType = intent.getStringExtra("type");
        if(dealType == null)
        {
            dealType = "1";
        }

        type = dealType;
        // Both balances start at the full point total, 0 if the extra is missing. Selections then
        // move points from remainingBalance into pointsToRedeem.
        int points = intent.getIntExtra(POINTS, 0);
        currentBalance = points;
        remainingBalance = points;

        // The event key embeds the company name, for example "viewed_X_gift_card_store" for
        // company X. JSONObject.put declares JSONException, which is why the catch is needed.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Company Name", intent.getStringExtra(COMPANY_NAME));
            obj.put("Company ID", intent.getStringExtra(ID));
            if(type.equalsIgnoreCase("2"))
            {
                new DataController(this).saveEvent("viewed_" + name + "_charity_store",
                        name + " charity");

            } else {
                new DataController(this).saveEvent("viewed_" + name + "_gift_card_store",
                        name + " gift cards");

            }
        } catch (JSONException e) {
            // Do nothing on JSONException
        }

        // Must run before the listener below is attached, because it is what assigns mRedeemPoints
        // and format.
        initializations(mActivity);
        mRedeemPoints.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                    // Each balance is formatted without the currency symbol and given a " pts"
                    // suffix. Charity mode swaps the disclaimer for a note that donations are
                    // final.
                    Dialog dialog = new RedeemDialog(RewardsRedemption.this,DIALOG_TITLE,mRedemptionDetails,format.format(currentBalance).substring(1) + " pts",format.format(pointsToRedeem).substring(1) + " pts", format.format(remainingBalance).substring(1) + " pts",intent.getStringExtra(TANGO_JSON), type.equalsIgnoreCase("2") ? "Points used to make donations are final." : "Disclaimer",BACK_VIEW_TITLE,BACK_VIEW_DESC,type);

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            Runnable rn = new Runnable() {
                                @Override
                                public void run() {
                                    UIUtils.sendCustomAccessibilityEvent(mRedeemPoints, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
                                }
                            };
                            // Waits one second after cancel before sending a focus event to the
                            // redeem button.
                            mRedeemPoints.postDelayed(rn, TimeUnit.SECONDS.toMillis(1));
                        }
                    });


                    dialog.show();

            }
        });


        // Started only after the views exist, because onPostExecute writes to them and builds rows
        // into mCardsLayout.
        GetCards gc = new GetCards();
        gc.execute();
        Utils.announce(mGiftTitle, "Rewards Redemption");

    }





    /**
     * Binds every view, applies fonts and fills the balance texts from the balances set in
     * onCreate. It also creates a fresh mRedemptionDetails and hides the Redeem controls, because
     * nothing is selected yet.
     */
    private void initializations(Activity activity) {
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);
        mIcBack = (ImageView)activity.findViewById(R.id.ic_back);

        redeemPointsLayout = (LinearLayout) activity.findViewById(R.id.redeem_points_layout);
        mPointsVal = (TextView)activity.findViewById(R.id.pointsVal);
        mPointsVal.setTypeface(fontUtils.getAppBoldFont());
        mPoints = (TextView)activity.findViewById(R.id.points);
        mPoints.setTypeface(fontUtils.getAppRegularFont());
        pointsScroll = (ScrollView) activity.findViewById(R.id.pointsScroll);

        pointsRedeemLayout = (LinearLayout) activity.findViewById(R.id.pointsRedeemLayout);
        mGiftTitle = (TextView)activity.findViewById(R.id.giftTitle);
        mGiftTitle.setTypeface(fontUtils.getAppBoldFont());
        mGiftTitle.setText(name);
        // API 28 and later can mark the title as a heading; older versions append the word
        // "heading" to its spoken description instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            mGiftTitle.setAccessibilityHeading(true);
        } else {
            mGiftTitle.setContentDescription(name + " \n  heading");
        }
        mRemainingBal   = (TextView)activity.findViewById(R.id.remainingBal);
        mRemainingBal.setTypeface(fontUtils.getAppRegularFont());
        mRemainingBalVal = (TextView)activity.findViewById(R.id.remainingBalVal);
        mRemainingBalVal.setTypeface(fontUtils.getAppRegularFont());
        mRemainingBalVal.setText( format.format(remainingBalance).substring(1) + " pts");
        mRemainingBalVal.setContentDescription(format.format(remainingBalance).substring(1) + " points" );
        mCurrentBal = (TextView)activity.findViewById(R.id.currentBal);
        mCurrentBal.setTypeface(fontUtils.getAppRegularFont());

        mNoCards = (TextView) activity.findViewById(R.id.noCards);
        mNoCards.setTypeface(fontUtils.getAppRegularFont());
        mNoCards.setVisibility(View.INVISIBLE);



        mCurrentBalVal = (TextView)activity.findViewById(R.id.currentBalVal);
        mCurrentBalVal.setTypeface(fontUtils.getAppRegularFont());
        mCurrentBalVal.setText(format.format(currentBalance).substring(1) + " pts");
        mCurrentBalVal.setContentDescription(format.format(currentBalance).substring(1) + " Points");

        mRedeemPoints = (Button)activity.findViewById(R.id.redeemPoints);
        mRedeemPoints.setTypeface(fontUtils.getAppBoldFont());
        mRedeemPoints.setText("Redeem");
        mTopLinearLayout = (LinearLayout)activity.findViewById(R.id.topLinearLayout);
        mRemainingBalanceLayout = (RelativeLayout)activity.findViewById(R.id.remainingBalanceLayout);
        mCurrentBalanceLayout = (RelativeLayout)activity.findViewById(R.id.currentBalanceLayout);
        mRemainingBalanceLayout.setContentDescription(mRemainingBal.getText() + " " + mRemainingBalVal.getContentDescription());
        mCurrentBalanceLayout.setContentDescription(mCurrentBal.getText() + " " + mCurrentBalVal.getContentDescription());
        divider =  activity.findViewById(R.id.divider);

        mPointsVal.setText(format.format(remainingBalance).substring(1));

        RelativeLayout imageLayout = (RelativeLayout) activity.findViewById(R.id.newGiftImage);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView ivTopImage = new ImageView(this);
        // The placeholder drawable shows until Glide replaces it with the image at imgName.
        ivTopImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area,getTheme()));

        Glide.with(this).load(imgName).into(ivTopImage);
        ivTopImage.setLayoutParams(layoutParam);
        imageLayout.addView(ivTopImage);

        mCardsLayout = (LinearLayout)activity.findViewById(R.id.cardsLayout);
        mRedemptionDetails = new HashMap<Integer, RedemptionDetails>();

        mIcBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        // pointsToRedeem is still 0 here, so this hides the Redeem button, both balance rows and
        // the divider.
        checkSelection();

        redeemPointsLayout.setContentDescription(mPointsVal.getText().toString() + " Points");

    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden controls keep their space and the layout does
     * not jump when a card is picked.
     */
    public void checkSelection() {
        if(pointsToRedeem!=0) {
            mRedeemPoints.setVisibility(View.VISIBLE);
            mRemainingBalanceLayout.setVisibility(View.VISIBLE);
            mCurrentBalanceLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            mRedeemPoints.setVisibility(View.INVISIBLE);
            mRemainingBalanceLayout.setVisibility(View.INVISIBLE);
            mCurrentBalanceLayout.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one 56dp row per entry in mGiftCardsClass, from index 0 to arraySize - 1, and appends
     * each row to mCardsLayout. Rows get ids 1000+i. Every checkbox shares id 101, so it is found
     * by searching inside its own row. The points and amount strings are parsed with
     * Integer.parseInt, so non-numeric server data throws here and is caught in onPostExecute.
     */
    public void setLayout(int arraySize) {


        boolean lessPoints = false;
        RelativeLayout relLayout = null;
        CheckBox checkBox = null;
        RelativeLayout.LayoutParams linearParams;
        mCheckBoxes = new HashMap<CheckBox, RelativeLayout>();
        mCheckBoxPoints = new HashMap<CheckBox, Integer>();
        for (int i = 0; i < arraySize; i++) {
            // once a card needs more points than the balance, this and all later cards are shown as unavailable
            if (Integer.parseInt(mGiftCardsClass.get(i).getPoints()) > currentBalance) {
                lessPoints = true;
            }
            relLayout = new RelativeLayout(mActivity);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Utils.convertDpToPixel(56f, mActivity)));
            linearLayoutParam.topMargin = uiUtils.getPxFromDP(8);

            relLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.grey_border_rounded, mActivity.getTheme()));
            relLayout.setLayoutParams(linearLayoutParam);
            relLayout.setId(1000+i);
            LinearLayout layout = new LinearLayout(mActivity);
            linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            linearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            linearParams.leftMargin = uiUtils.getPxFromDP(13);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(linearParams);

            TextView tvDescription = new TextView(mActivity);
            // With amount "25" and points "2500" this reads "$25 for 2,500 points". The amount
            // keeps its dollar sign; the points have it stripped.
            tvDescription.setText(format.format(Integer.parseInt(mGiftCardsClass.get(i).getAmount())) + " for " + format.format(Integer.parseInt(mGiftCardsClass.get(i).getPoints())).substring(1) + " points");
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            tvDescription.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, mActivity, R.color.greyDarkMedium));
            tvDescription.setTypeface(fontUtils.getAppBoldFont());
            relLayout.setFocusable(false);
            if (lessPoints) {
                tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                layout.addView(tvDescription);
                TextView pointsOrCash = new TextView(this);

                pointsOrCash.setText("Earn more points to get this reward.");
                pointsOrCash.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                pointsOrCash.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, mActivity, R.color.greyDarkMedium));

                pointsOrCash.setTypeface(fontUtils.getAppRegularFont());
                layout.addView(pointsOrCash);
                relLayout.setFocusable(false);
            } else {
                layout.addView(tvDescription);
            }
            relLayout.addView(layout);


            // Only affordable rows get a checkbox and a click handler. The checkbox and the row
            // each get their own MyOnClickListener, so tapping either one selects the card.
            if (!lessPoints) {
                checkBox = new CheckBox(mActivity);
                linearParams = new RelativeLayout.LayoutParams(uiUtils.getPxFromDP(33), uiUtils.getPxFromDP(33));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                linearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                linearParams.rightMargin = (int) Utils.convertDpToPixel(13f,mActivity);
                checkBox.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.grey_border_rounded, mActivity.getTheme()));
                checkBox.setButtonDrawable(R.drawable.poll_checkbox);
                checkBox.setGravity(Gravity.CENTER);
                checkBox.setHovered(false);
                checkBox.setContentDescription(tvDescription.getText());
                checkBox.setLayoutParams(linearParams);
                checkBox.setId(101);
                checkBox.setOnHoverListener(null);
                checkBox.setOnClickListener(new MyOnClickListener(relLayout, Integer.parseInt(mGiftCardsClass.get(i).getAmount()), Integer.parseInt(mGiftCardsClass.get(i).getPoints()), i));
                mCheckBoxes.put(checkBox, relLayout);
                relLayout.addView(checkBox);
                relLayout.setOnClickListener(new MyOnClickListener(relLayout, Integer.parseInt(mGiftCardsClass.get(i).getAmount()), Integer.parseInt(mGiftCardsClass.get(i).getPoints()), i));


            }

            // A per-iteration copy of i, so the hover listener below can capture it.
            int pos = i;
            relLayout.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    // Rows without a checkbox keep their description. Returning false lets the
                    // default hover handling run.
                    CheckBox checked = view.findViewById(101);
                    if(checked!=null) {
                        // Uses the raw amount and points strings, so a row reads, for example, "25
                        // dollars for 2500 points is checked".
                        view.setContentDescription(mGiftCardsClass.get(pos).getAmount() + " dollars for " + mGiftCardsClass.get(pos).getPoints() + " points is " + (checked.isChecked() ? "checked" : "not checked" ));
                    }
                    return false;
                }
            });
            mCardsLayout.addView(relLayout);
        }


    }




    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread; only the HTTP GET runs in the
     * background. The card list is reset before each request.
     */
    private class GetCards extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            mGiftCardsClass = new ArrayList<GiftCardsClass>();
            if (mActivity != null) {
                progress = new ProgressDialog(RewardsRedemption.this,R.style.MyAlertDialogStyle);
                progress.setMessage("Loading");
                progress.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods http = new HTTPMethods(mActivity);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(COMPANY_ID, id_2);
            // The reward_type code sent depends only on type: "2" sends 56002 and anything else
            // sends 56001.
            if(type.equalsIgnoreCase("2")) {
                hashMap.put("reward_type", "56002");

            } else {
                hashMap.put("reward_type", "56001");

            }
            return http.GET(Config.GIFT_STORES_CARDS, hashMap);

        }


        @Override
        protected void onPostExecute(String s) {
            try {
                // A response with "data" is parsed as cards. Otherwise it must contain an "errors"
                // array, or the lookup throws and lands in the catch.
                JSONObject j = new JSONObject(s);
                if (j.has("data")) {
                    JSONObject object = j.getJSONObject("data");

                    JSONArray giftCardsArray = object.getJSONArray("gift_cards");
                    // The returned object is discarded, but a missing "user_points" key throws
                    // JSONException, so no rows are built for such a response.
                    object.getJSONObject("user_points");
                    int size = giftCardsArray.length();
                    // An empty card list hides both the selection area and the top section and
                    // shows the no-cards text.
                    if (size > 0) {
                        pointsRedeemLayout.setVisibility(View.VISIBLE);
                    }  else {
                         pointsRedeemLayout.setVisibility(View.GONE);
                        mTopLinearLayout.setVisibility(View.GONE);
                        mNoCards.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < size; i++) {
                        GiftCardsClass gift = null;
                        JSONObject json = giftCardsArray.getJSONObject(i);
                        gift = new GiftCardsClass();
                        gift.setId(json.getString("gift_card_id"));
                        gift.setName(json.getString("company_name"));
                        gift.setAmount(json.getString("card_amount"));
                        gift.setDescription(json.getString("description"));
                        gift.setPoints(json.getString("points_required"));
                        mGiftCardsClass.add(gift);
                    }
                    // Called only after the loop has filled mGiftCardsClass, because setLayout
                    // reads the list by index.
                    setLayout(size);

                } else {
                    // Only the first error is checked. An "Invalid Access Token" detail clears the
                    // app's shared preferences; any other error is ignored silently.
                    JSONArray errorsArray = j.getJSONArray("errors");
                    JSONObject detailObj = errorsArray.getJSONObject(0);
                    if (detailObj.getString("detail").equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(RewardsRedemption.this);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "Unable to load rewards. Please try again.", Toast.LENGTH_SHORT).show();
            }
            finally
            {
                // Dismisses the loading dialog on every path, success or failure.
                progress.dismiss();


            }
        }
    }

    /**
     * Single-selection handler for one card row. It holds the card's amount, points and list
     * index, and uses the activity's prevCheckBox and prevPointsRedeemed to undo the previous
     * choice before applying a new one.
     */
    private class MyOnClickListener implements View.OnClickListener {
        RelativeLayout relLayout;
        CheckBox checkBox = null;
        int pos, amount, points;
        /**
         * Lets the caller supply the checkbox up front. The other constructor finds it lazily on
         * the first click.
         */
        MyOnClickListener(CheckBox chkBox, RelativeLayout relLayout, int a, int p, int i) {
            checkBox = chkBox;
            amount = a;
            points = p;
            pos = i;
            this.relLayout = relLayout;
        }

        MyOnClickListener(RelativeLayout relLayout, int a, int p, int i) {
            amount = a;
            points = p;
            this.pos = i;
            this.relLayout = relLayout;
        }
        @Override
        public void onClick(View view) {
            // When the checkbox itself is tapped, the platform has already toggled it. When the
            // row is tapped, the checkbox is found by id 101 and toggled by hand, so both taps end
            // in the same state.
            if (checkBox == null) {
                if(view instanceof CheckBox) {
                    checkBox = (CheckBox) view;
                } else {
                    checkBox = relLayout.findViewById(101);
                    checkBox.toggle();
                }
            } else if(!(view instanceof CheckBox)){
                checkBox.toggle();
            }

            // Undoes the previous selection and refunds its points. With a balance of 1000 and a
            // 300-point card selected, remaining is 700. Tapping a 500-point card first refunds
            // the 300, making remaining 1000 and pointsToRedeem 0, and then applies the new card,
            // leaving remaining 500.
            if (prevCheckBox != null) {
                prevCheckBox.setChecked(false);
                remainingBalance +=  prevPointsRedeemed;
                pointsToRedeem -= prevPointsRedeemed;
                checkBox.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, getTheme()));
                prevRelLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, getTheme()));
                checkBox.setBackgroundResource(R.drawable.grey_border_rounded);

                prevRelLayout.setBackgroundResource(R.drawable.grey_border_rounded);
                // For a negative balance, two leading characters are dropped instead of one.
                mRemainingBalVal.setText(format.format(remainingBalance).substring(remainingBalance < 0 ? 2 : 1) + " pts");
                mRemainingBalVal.setContentDescription(format.format(remainingBalance).substring(remainingBalance < 0 ? 2 : 1) + " points");
                mRemainingBalanceLayout.setContentDescription(mRemainingBal.getText() + " " + mRemainingBalVal.getContentDescription());

                // Tapping the selected card again clears the selection entirely. Otherwise
                // prevCheckBox is reassigned in the selection branch below.
                if (prevCheckBox == checkBox) {
                    prevCheckBox = null;
                    prevPointsRedeemed = 0;
                }
            }
            // Marks the row as selected, moves the points from remaining to pointsToRedeem and
            // records the card under key 0, replacing any earlier choice.
            if (checkBox.isChecked()) {
                if (points <= remainingBalance) {
                    prevCheckBox = checkBox;
                    prevRelLayout = relLayout;
                    relLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg, getTheme()));
                    remainingBalance -= points;
                    pointsToRedeem += points;
                    prevPointsRedeemed = points;
                    mRedemptionDetails.put(0, new RedemptionDetails(mGiftCardsClass.get(pos).getId(), mGiftCardsClass.get(pos).getType(),  "$" + amount + " " + mGiftCardsClass.get(pos).getName(), format.format(points).substring(1) + " pts", mGiftCardsClass.get(pos).getAmount(),name));
                    totalSelected++;
                    didSelectAtleastOne++;
                } else {
                    ((CheckBox) view).setChecked(false);
                    Toast.makeText(mActivity,"Insufficient Points",Toast.LENGTH_SHORT).show();
                }

            } else {
                // The uncheck path restores the plain border and removes the entry keyed by this
                // row's index. The refund itself already happened in the block above.
                relLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, getTheme()));
                mRedemptionDetails.remove(pos);

                didSelectAtleastOne--;


            }
            // Runs after the balances change, so the Redeem controls follow the new pointsToRedeem
            // value.
            checkSelection();


            // Announces the new state using the parsed integers, for example "25 dollars for 2500
            // points is checked".
            Utils.announce(relLayout, amount + " dollars for " + points + " points is " + (checkBox.isChecked() ? "checked" : "unchecked" ));





            // Refreshes the balance text after the selection change. The two substring conditions
            // are written differently but drop the same characters.
            mRemainingBalVal.setText(format.format(remainingBalance).substring(remainingBalance < 0 ? 2 : 1) + " pts");

            mRemainingBalVal.setContentDescription(format.format(remainingBalance).substring(remainingBalance >= 0 ? 1 : 2) + " points");

            mRemainingBalanceLayout.setContentDescription(mRemainingBal.getText() + " " + mRemainingBalVal.getContentDescription());


        }


    }


}
