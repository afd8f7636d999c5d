/*
 * Lets the user spend reward points on a premium discount picked with a seek bar. onCreate reads
 * the starting balance from the intent, binds and styles the views, then starts
 * GetPremiumDiscount, whose background GET fetches the premium, balance, points per dollar and
 * limit percentage. Its onPostExecute, on the UI thread, caps the discount, wires the seek bar and
 * the minus and plus buttons, and fills the point totals. The seek bar listener, the buttons and
 * mRedemptionDetails share currentSeekValue, maxDiscVal and perDollarCost. The redeem button
 * passes the current texts and the details map to RedeemDialog, and leaving sets a refresh flag in
 * shared preferences.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.viewModal.GraientDrawableCustom;
import com.dralalix.sureifylib.slidemenu.rewards.classes.RedemptionDetails;
import com.dralalix.sureifylib.slidemenu.rewards.dialog.RedeemDialog;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class DiscountSlider extends DralalixAppCompactAcivity {

    ImageView action_bar_img;

    Display display;

    Point size;

    TextView mCancel, mAddCoverageText, mDollar, mCoverageValue, mCurrentlyText, mCurrentValue, mNextYearText, mPtsRequired,
            mCurrentPtBal, mCurrentPtBalValue, mRedeemingPts, mRedeemingPtsValue, mRemainingPts, mRemainingPtsValue;

    Button mRedeemPoints;

    /**
     * Result codes exposed for callers of this screen.
     */
    public final static int RESULT_ADD_SUCCESS = 200, RESULT_ADD_FAIL = 400;

    int nextMonthPremium;

    /**
     * Key 0 holds the discount line shown in the redeem dialog and is rewritten on every progress
     * change; key 1 holds the premium id from the response.
     */
    HashMap<Integer,RedemptionDetails> mRedemptionDetails;
    public static final String DIALOG_TITLE = "Review your discount", BACK_VIEW_TITLE = "Points used to discount premiums are final.", BACK_VIEW_DESC = "Congrats on the savings. You should\nreceive a confirmation email shortly.";


    View actionbarView;


    ImageView mMinus, mPlus;

    Animation fadein,fadeout;
    RelativeLayout progressbar;

    SeekBar mSeekBar;

    /**
     * After the response both hold the same cap, the smaller of the affordable dollars and the
     * percentage limit.
     */
    int minSeekVal = 0,maxDiscVal = 0;
    HashMap<String, String> hashMap;

    NumberFormat format;
    public ProgressDialog progressDialog;
    public Dialog dialog = null, subdialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_discount_slider);
        Utils.setStatusBarColor(this, UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
        DataController dc = new DataController(this);
        dc.saveEvent("viewed_Premium_Discount");
        // The "points" extra must be a numeric string; a missing or non-numeric value makes
        // parseInt throw and stops onCreate.
        currentBalance = Integer.parseInt(getIntent().getStringExtra("points"));
        // Currency format with no fraction digits, so 5500 formats as "$5,500".
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);
        mCancel = (TextView) findViewById(R.id.cancel);
        mAddCoverageText = (TextView) findViewById(R.id.addCoverage);
        mDollar = (TextView) findViewById(R.id.dollar);
        mCoverageValue = (TextView) findViewById(R.id.coverageValue);
        mCurrentlyText = (TextView) findViewById(R.id.currentlyText);
        mCurrentValue = (TextView) findViewById(R.id.currentValue);
        mNextYearText = (TextView) findViewById(R.id.nextYearText);
        mPtsRequired = (TextView) findViewById(R.id.ptsRequired);
        mCurrentPtBal = (TextView) findViewById(R.id.currentPtBal);
        mCurrentPtBalValue = (TextView) findViewById(R.id.currentPtBalValue);
        // Shows the balance passed in the intent until the response replaces the totals.
        mCurrentPtBalValue.setText(format.format(currentBalance).substring(1) + " pts");
        mRedeemingPts = (TextView) findViewById(R.id.redeemingPts);
        mRedeemingPtsValue = (TextView)findViewById(R.id.redeemingPtsValue);
        mRemainingPts = (TextView)findViewById(R.id.remainingPts);
        mRemainingPtsValue = (TextView)findViewById(R.id.remainingPtsValue);
        mRedeemPoints = (Button) findViewById(R.id.redeemPoints);
        GraientDrawableCustom gr = new GraientDrawableCustom(R.attr.primary,R.attr.primary,R.attr.primary,1,Color.BLACK,0.0f);
        gr.setColor(UIUtils.themeAttributeToColor(R.attr.primary,this,R.color.primary));
        mRedeemPoints.setEnabled(true);
        mMinus = (ImageView)findViewById(R.id.minus);
        mPlus = (ImageView)findViewById(R.id.plus);

        mCancel.setTypeface(fontUtils.getAppRegularFont());
        mAddCoverageText.setTypeface(fontUtils.getAppBoldFont());
        mDollar.setTypeface(fontUtils.getAppBoldFont());
        mCoverageValue.setTypeface(fontUtils.getAppBoldFont());
        mCurrentlyText.setTypeface(fontUtils.getAppRegularFont());
        mCurrentValue.setTypeface(fontUtils.getAppBoldFont());
        mNextYearText.setTypeface(fontUtils.getAppRegularFont());
        mPtsRequired.setTypeface(fontUtils.getAppBoldFont());
        mCurrentPtBal.setTypeface(fontUtils.getAppRegularFont());
        mCurrentPtBalValue.setTypeface(fontUtils.getAppBoldFont());
        mRedeemingPts.setTypeface(fontUtils.getAppRegularFont());
        mRedeemingPtsValue.setTypeface(fontUtils.getAppBoldFont());
        mRemainingPts.setTypeface(fontUtils.getAppRegularFont());
        mRemainingPtsValue.setTypeface(fontUtils.getAppBoldFont());
        mRedeemPoints.setTypeface(fontUtils.getAppBoldFont());


        mRedemptionDetails = new HashMap<>();

        mRedeemPoints.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The redeeming text is passed with its leading minus removed, so "-5,500 pts"
                // goes in as "5,500 pts".
                new RedeemDialog(DiscountSlider.this,DIALOG_TITLE,mRedemptionDetails,mCurrentPtBalValue.getText().toString(),
                        mRedeemingPtsValue.getText().toString().replace("-",""),
                        mRemainingPtsValue.getText().toString(),"Points used to discount premiums are final..",
                        "Points used to discount premiums are final.","Points used to discount premiums are final.",
                        ""+BACK_VIEW_DESC,"3").show();
            }
        });

        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // This max comes from the field defaults, since the response has not arrived yet;
        // onPostExecute sets the real max.
        mSeekBar.setMax(maxDiscount());
        mSeekBar.setProgress(0);

        currentSeekValue = mSeekBar.getProgress();

        // The request runs off the UI thread; the seek bar and plus and minus buttons get no
        // listeners until onPostExecute succeeds.
        GetPremiumDiscount premiumDiscount = new GetPremiumDiscount();
        premiumDiscount.execute("");

        Utils.announce(mAddCoverageText,"Discounts");
    }

    public void discount(){
        // Points for numberOfDollars of discount at perDollarCost each, e.g. 2 dollars at 1000
        // points gives 2000.
        pointsToRedeem = perDollarCost * numberOfDollars;
    }

    private void setImage(Bitmap img, ImageView imgview) {
        // Ignores a null bitmap or view rather than clearing the image.
        if (imgview == null || img == null) {
            return;
        }
        imgview.setImageBitmap(img);
    }


    private class GetPremiumDiscount extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpConnect = new HTTPMethods(DiscountSlider.this);
            String url = Config.PREMIUM_DISCOUNTS;
            String res = httpConnect.GET(url, null);
            return res;
        }

        @Override
        protected void onPreExecute() {
            if(DiscountSlider.this!=null) {
                // The dialog is built once and reused; it cannot be cancelled, so it stays up
                // until the finally block dismisses it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(DiscountSlider.this, R.style.MyAlertDialogStyle);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading");
                }
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String results) {
            // If the response is null, not JSON, or lacks a field parseInt needs, the exception is
            // printed and the rest of the setup is skipped, leaving the seek bar and buttons
            // without listeners; the finally block still dismisses the progress dialog.
            try {
                JSONObject object = new JSONObject(results);
                JSONObject dataobject = object.getJSONObject("data");

                JSONObject premiumObject = dataobject.getJSONObject("premium_discounts");

                Log.e("premiumDiscounts",""+results);

                currentPremium = Integer.parseInt(premiumObject.optString("initial_premium"));

                currentBalance = Integer.parseInt(premiumObject.optString("current_points"));

                nextMonthPremium = currentBalance;

                // An empty points_qty gives a cost of 0, which makes maxDiscount return 0 and
                // disables the redeem button.
                if(!premiumObject.optString("points_qty").isEmpty()){
                    perDollarCost = Integer.parseInt(premiumObject.optString("points_qty"));
                }
                else{
                    perDollarCost = 0;
                }

                // largest discount allowed, as a percentage of the current premium
                int coverperct = Integer.parseInt(premiumObject.optString("limit_percentage"));
                // The int cast truncates: 20 percent of an 89 premium is 17.8, giving a limit of
                // 17 dollars.
                int discountLimit = (int) (coverperct*currentPremium*0.01);

                mCoverageValue.setText(premiumObject.optString("initial_premium"));

                mCurrentValue.setText("$" + premiumObject.optString("initial_premium") + "/month");

                PremiumID = premiumObject.optString("premium_id");
                if(PremiumID==null){
                    PremiumID = "" + premiumObject.getInt("premium_id");
                }

                mRedemptionDetails.put(1,new RedemptionDetails(PremiumID,"",
                        "","","",""));

                // Redeeming is disabled when the balance buys no whole dollar or the limit rounds
                // to zero.
                if(maxDiscount() == 0 || discountLimit == 0){
                    mRedeemPoints.setEnabled(false);
                    mRedeemPoints.setAlpha(0.5f);
                }

                // maxDiscVal becomes the smaller of the affordable dollars and the limit; with a
                // balance of 6000 at 1000 per dollar and a limit of 17, it is 6.
                if(maxDiscount() > discountLimit) {
                    mSeekBar.setMax(discountLimit);
                    nextMonthPremium = nextMonthPremium - discountLimit;
                    minSeekVal = discountLimit;
                    maxDiscVal = discountLimit;
                }
                else{
                    nextMonthPremium = nextMonthPremium - maxDiscount();
                    mSeekBar.setMax(maxDiscount());
                    minSeekVal = maxDiscount();
                    maxDiscVal = maxDiscount();
                }

                // Starts the displayed premium at the full discount.
                mCoverageValue.setText(Integer.toString(Integer.parseInt(premiumObject.optString("initial_premium")) - maxDiscVal));

                mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    int progress = 0;
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                        progress = progresValue;
                        seekBar.setProgress(progress);
                        mCoverageValue.setText(Integer.toString(progress + currentPremium - maxDiscVal));
                        currentSeekValue = progress;
                        int pointsReq = (maxDiscVal - progress) * perDollarCost;
                        // substring(1) drops the first character of the currency string, the
                        // single leading symbol of the US format, e.g. "$5,500" becomes "5,500".
                        String value1 = format.format(pointsReq).substring(1);
                        mPtsRequired.setText(value1 + " pts required");
                        mRedeemingPtsValue.setText("-" + value1 + " pts");
                        mRemainingPtsValue.setText(format.format(currentBalance - pointsReq).substring(1) + " pts");

                        // Rebuilt on every change so the dialog always gets the discount for the
                        // current position; the redeeming points text is passed without its minus
                        // sign.
                        mRedemptionDetails.put(0,new RedemptionDetails("",mTypeOfRedemption,
                                "$"+(maxDiscVal - progress) + " Premium Discount",mRedeemingPtsValue.getText().toString().substring(1),
                                ""+(maxDiscVal-progress),""));

                        // A zero-point redemption, at the maximum progress, cannot be submitted.
                        if(pointsReq == 0){
                            mRedeemPoints.setEnabled(false);
                            mRedeemPoints.setAlpha(0.5f);
                        }
                        else{
                            mRedeemPoints.setEnabled(true);
                            mRedeemPoints.setAlpha(1.0f);
                        }

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                mMinus.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Lowering progress by one raises the discount by one dollar; the guard
                        // stops at 0, the full discount.
                        if(currentSeekValue > 0) {
                            currentSeekValue -= 1;
                        mSeekBar.setProgress(currentSeekValue);
                        mCoverageValue.setText(Integer.toString(currentPremium - maxDiscVal + currentSeekValue));
                        }
                    }
                });

                mPlus.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Reads the field value at click time through a local copy.
                        int maxDiscVal = DiscountSlider.this.maxDiscVal;
                        // Raising progress lowers the discount; the guard stops at maxDiscVal,
                        // where the discount is zero.
                        if(currentSeekValue < maxDiscVal) {
                            currentSeekValue += 1;
                            mSeekBar.setProgress(currentSeekValue);
                            mCoverageValue.setText(Integer.toString(currentPremium - maxDiscVal + currentSeekValue));
                        }
                    }
                });

                // Totals for the full discount; the setProgress call below replaces them through
                // the listener whenever the progress actually changes.
                mRemainingPtsValue.setText(format.format(currentBalance - maxDiscVal * perDollarCost).substring(1) + " pts");
                mPtsRequired.setText(format.format(maxDiscVal * perDollarCost).substring(1) + " pts required");
                mRedeemingPtsValue.setText("-"+format.format(maxDiscVal * perDollarCost).substring(1) + " pts");

                // Must be set before the setProgress call below, because the listener copies this
                // value into entry 0.
                mTypeOfRedemption = premiumObject.optString("type_of_redemption","");

                mRedemptionDetails.put(0,new RedemptionDetails("",mTypeOfRedemption,
                        "$"+(maxDiscVal - mSeekBar.getProgress()) + " Premium Discount",mRedeemingPtsValue.getText().toString().substring(1),
                        Integer.toString(maxDiscVal-mSeekBar.getProgress()),""));

                // Moves to the no-discount end, so the screen opens with zero points to redeem and
                // the button disabled; if the maximum is 0 the progress does not change and the
                // listener does not run.
                mSeekBar.setProgress(mSeekBar.getMax());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
    /**
     * Whole dollars the balance can buy, by integer division: 6500 points at 1000 per dollar gives
     * 6. A zero cost throws ArithmeticException, which is caught, and 0 is returned.
     */
    public int maxDiscount(){
        int maxDiscount = 0;

        try{
             maxDiscount = currentBalance/perDollarCost;
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return maxDiscount;
    }

    public int minSeekValue(){
        // Premium minus the affordable dollars, e.g. 89 minus 6 gives 83; this division has no
        // catch, so a zero cost throws.
        int minSeekValue = currentPremium - currentBalance/perDollarCost;
        return minSeekValue;
    }

    /**
     * Mirrors the seek bar progress and is shared by the listener and the minus and plus buttons.
     */
    int currentSeekValue;

    private String PremiumID;


    /**
     * Defaults used until the response replaces currentPremium, currentBalance and perDollarCost;
     * the nonzero default cost lets the maxDiscount call in onCreate divide.
     */
    int currentPremium = 89, currentBalance = 20430, pointsToRedeem = 5500, remainingBalance = 0,perDollarCost=2750,numberOfDollars=2;
    String mTypeOfRedemption;
    @Override
    public void onBackPressed() {
        // commit writes synchronously, so the flag is stored before the screen closes.
        SharedPreferences.Editor editor = getSharedPreferences("rewardRefresh",MODE_PRIVATE
        ).edit();
        editor.putString("refresh","1");
        editor.commit();
        // Sets the result before super.onBackPressed finishes the activity, which also runs finish
        // and writes the flag again.
        setResult(RewardsMain.RESULT_BACKPRESSED);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Sets the same refresh flag on every way of closing, not only the back button.
        SharedPreferences.Editor editor = getSharedPreferences("rewardRefresh",MODE_PRIVATE
        ).edit();
        editor.putString("refresh","1");
        editor.commit();
        super.finish();
    }
}
