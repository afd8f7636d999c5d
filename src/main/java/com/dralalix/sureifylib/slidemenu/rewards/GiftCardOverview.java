/*
 * Shows the gift cards offered by one store, lets the user tick cards to spend reward points, and
 * keeps the point balances up to date as they do. onCreate reads the store id, texts, image and
 * point balance from the intent, binds the views, and starts GetCards to fetch the store's cards
 * for that id. When the cards arrive, setLayout builds one checkbox row per card. Each row's
 * MyOnClickListener then updates remainingBalance, pointsToRedeem and mRedemptionDetails, and
 * calls checkSelection to switch the redeem button on or off. The header image comes from the
 * intent bitmap when one is passed, otherwise from DownloadImage. finish leaves a refresh flag in
 * shared preferences for the caller.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.viewModal.GraientDrawableCustom;
import com.dralalix.sureifylib.slidemenu.rewards.classes.GiftCardsClass;
import com.dralalix.sureifylib.slidemenu.rewards.classes.RedemptionDetails;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Progress;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCardOverview extends DralalixAppCompactAcivity {
    public static final String DIALOG_TITLE = "Review your order";
    public static final String BACK_VIEW_TITLE = "Points Redeemed!";
    public static final String BACK_VIEW_DESC = "You will receive a confirmation email\nshortly containing the gift card code.";

    View actionbarView;

    /**
     * These are static, so every instance of this activity shares them; each onCreate overwrites
     * them from the intent extras, and a missing extra sets the field to null.
     */
    static String id_2;
    static String name;
    static String desc;
    static String imgName;

    Activity mActivity;
    Bitmap bitmap;

    Display mDisplay;
    Point size;

    public Dialog dialog = null, subdialog = null;
    TextView mCancel, mGiftTitle, mGiftDesc;
    /**
     * All three are point counts. remainingBalance starts equal to currentBalance; each ticked
     * card moves its points from remainingBalance to pointsToRedeem, so their sum stays at
     * currentBalance.
     */
    int currentBalance = 0, remainingBalance = 0, pointsToRedeem = 0;
    TextView mRemainingBal, mRemainingBalVal, mCurrentBal, mCurrentBalVal;
    Button mRedeemPoints;
    Animation fadein, fadeout;
    ImageView mGiftCardImg, mNewGiftImage;

    public ProgressDialog progressDialog;
    /**
     * didSelectAtleastOne rises and falls with ticks and unticks, so it holds the number of cards
     * currently ticked; checkSelection only tests whether it is above zero.
     */
    int totalSelected = 0, didSelectAtleastOne = 0;
    ScrollView pointsScroll;

    ArrayList<String> texts, points;
    TextView m_100Dollars, m_50Dollars, m_25Dollars, mNoCards;
    CheckBox mCheckBox100, mCheckBox50, mCheckBox25;
    RelativeLayout mLayout100, mLayout50, mLayout25;
    /**
     * Filled by GetCards in server order; a row's index in this list is the pos that its listener
     * uses as the mRedemptionDetails key.
     */
    ArrayList<GiftCardsClass> mGiftCardsClass;
    LinearLayout mCardsLayout;
    RelativeLayout progressbar;
    public Progress progress;
    /**
     * A US currency formatter with no decimals; callers drop its first character to get a bare
     * grouped number.
     */
    NumberFormat format;

    HashMap<String, String> hashMap;
    LinearLayout pointsRedeemLayout;

    /**
     * Stores the values in the shared static fields, but onCreate replaces all four from the
     * intent extras anyway.
     */
    public GiftCardOverview(String id, String name, String desc,
                            String imgName) {
        super();
        GiftCardOverview.id_2 = id;
        GiftCardOverview.name = name;
        GiftCardOverview.desc = desc;
        GiftCardOverview.imgName = imgName;
    }

    public GiftCardOverview() {
        super();
    }
    /**
     * Checked in finish; the value "1" makes finish write the refresh flag.
     */
    String prevRewards = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_overview);
        mActivity = this;
        mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        size = new Point();
        mDisplay.getSize(size);

        Utils.setStatusBarColor(this,
                UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
        Intent intent = getIntent();
        // A null bitmap here makes initializations download the image from the "image" URL
        // instead.
        bitmap = intent.getParcelableExtra("BitmapImage");
        prevRewards = intent.getStringExtra("prevRewards");

        id_2 = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        desc = intent.getStringExtra("desc");
        imgName = intent.getStringExtra("image");
        // Defaults to 0 when the extra is absent, so every card costing points would then be
        // refused as insufficient.
        currentBalance = intent.getIntExtra("points", 0);
        remainingBalance = currentBalance;

        // Must run after the extras are read, since it shows name and desc and branches on bitmap.
        initializations(mActivity);

        // Built before GetCards starts, because setLayout and the row listeners format points with
        // it.
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);

        // Dropping the first character strips the currency symbol so only the grouped number
        // remains, e.g. 12500 becomes "$12,500" and then "12,500 pts". The formatter uses the US
        // locale, which always puts a one-character symbol first.
        mCurrentBalVal.setText(format.format(currentBalance).substring(1) + " pts");
        mRemainingBalVal.setText(format.format(remainingBalance).substring(1) + " pts");

        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        mRedeemPoints.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
            }

        });

        // The "" argument is ignored; the request uses id_2 as the company_id parameter.
        new GetCards().execute("");

        Utils.announce(mGiftTitle, "Gift Overview");
    }

    /**
     * Binds and styles the views, then shows the image and sets the button's starting state.
     */
    private void initializations(Activity mActivity) {
        pointsScroll = (ScrollView) mActivity.findViewById(R.id.pointsScroll);
        pointsRedeemLayout = (LinearLayout) mActivity.findViewById(R.id.pointsRedeemLayout);

        mCancel = (TextView) mActivity.findViewById(R.id.cancel);
        mCancel.setTypeface(fontUtils.getAppRegularFont());

        mGiftTitle = (TextView) mActivity.findViewById(R.id.giftTitle);
        mGiftTitle.setTypeface(fontUtils.getAppBoldFont());
        mGiftTitle.setText(name);

        mGiftDesc = (TextView) mActivity.findViewById(R.id.giftDesc);
        mGiftDesc.setTypeface(fontUtils.getAppRegularFont());
        mGiftDesc.setText(desc);

        mRemainingBal = (TextView) mActivity.findViewById(R.id.remainingBal);
        mRemainingBal.setTypeface(fontUtils.getAppRegularFont());

        mRemainingBalVal = (TextView) mActivity.findViewById(R.id.remainingBalVal);
        mRemainingBalVal.setTypeface(fontUtils.getAppRegularFont());

        mCurrentBal = (TextView) mActivity.findViewById(R.id.currentBal);
        mCurrentBal.setTypeface(fontUtils.getAppRegularFont());

        mNoCards = (TextView) mActivity.findViewById(R.id.noCards);
        mNoCards.setTypeface(fontUtils.getAppRegularFont());
        // Stays hidden unless GetCards receives an empty card list.
        mNoCards.setVisibility(View.INVISIBLE);

        mCurrentBalVal = (TextView) mActivity.findViewById(R.id.currentBalVal);
        mCurrentBalVal.setTypeface(fontUtils.getAppRegularFont());

        mRedeemPoints = (Button) mActivity.findViewById(R.id.redeemPoints);
        mRedeemPoints.setTypeface(fontUtils.getAppBoldFont());
        mRedeemPoints.setText("PLEASE MAKE A SELECTION");
        mGiftCardImg = (ImageView) mActivity.findViewById(R.id.giftCardImg);
        mNewGiftImage = (ImageView) mActivity.findViewById(R.id.newGiftImage);
        // With a passed bitmap, the large view shows it as is, and the small view shows a copy
        // scaled down to 100 and rounded; the download path fills only the large view.
        if (bitmap != null) {
            mNewGiftImage.setImageBitmap(bitmap);
            Bitmap scaledBitmap = Utils.scaleDown(bitmap, 100, true);
            Bitmap roundedBitmap = Utils.getRoundedShape(scaledBitmap, getApplicationContext());
            mGiftCardImg.setImageBitmap(roundedBitmap);
        } else {
            DownloadImage dImageTask = new DownloadImage(mNewGiftImage);
            dImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgName);
        }
        mCardsLayout = (LinearLayout) mActivity.findViewById(R.id.cardsLayout);

        // Created before any rows exist, so the listeners can always put into and remove from it.
        mRedemptionDetails = new HashMap<Integer, RedemptionDetails>();

        // No card is ticked yet, so this greys out the button and disables it.
        checkSelection();
    }

    /**
     * Paints and labels the redeem button from the current selection: primary colour and enabled
     * when at least one card is ticked, grey and disabled otherwise.
     */
    public void checkSelection() {
        GraientDrawableCustom myGrad = new GraientDrawableCustom(
                R.attr.primary, R.attr.primary, R.attr.primary, 1, Color.BLACK, 0.0f);

        if (didSelectAtleastOne > 0) {
            myGrad.setColor(UIUtils.themeAttributeToColor(R.attr.primary, GiftCardOverview.this, R.color.primary));
            mRedeemPoints.setText("REDEEM POINTS");
            mRedeemPoints.setEnabled(true);
        } else {
            myGrad.setColor(UIUtils.themeAttributeToColor(R.attr.greyMediumLight, mActivity, R.color.greyMediumLight));
            mRedeemPoints.setText("PLEASE MAKE A SELECTION");
            mRedeemPoints.setEnabled(false);
        }
        mRedeemPoints.setBackground(myGrad);
    }

    /**
     * count must not exceed the size of mGiftCardsClass, because each row reads its card by index.
     */
    public void setLayout(int count) {
        // One row per gift card: label on the left, checkbox on the right
        for (int i = 0; i < count; ++i) {


            RelativeLayout mLayouts = new RelativeLayout(mActivity);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils
                    .convertDpToPixel(46, mActivity));

            lparams.topMargin = (int) Utils.convertDpToPixel(8, mActivity);

            mLayouts.setBackgroundDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.grey_border_rounded, this.getTheme()));

            mLayouts.setLayoutParams(lparams);

            TextView mTexts = new TextView(mActivity);
            RelativeLayout.LayoutParams rparams_text = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rparams_text.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rparams_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rparams_text.leftMargin = (int) Utils.convertDpToPixel(13, mActivity);
            // For amount "25" and points "2500", the label reads "$25 for 2,500 points". A
            // non-numeric points value throws here, and the exception is caught in
            // GetCards.onPostExecute.
            mTexts.setText("$" + mGiftCardsClass.get(i).getAmount() + " for " + format.format(Integer.parseInt(mGiftCardsClass.get(i).getPoints())).substring(1) + " points");
            // The size shrinks as the screen widens, using integer division: on a 720 px wide
            // screen this gives 12, on 1080 px 8640/1080 = 8, and on 1440 px 6, before converting
            // dp to pixels.
            mTexts.setTextSize(Utils.convertDpToPixel((12 * 720) / size.x, mActivity));
            mTexts.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, mActivity, R.color.greyDarkDark));
            mTexts.setLayoutParams(rparams_text);
            mTexts.setTypeface(fontUtils.getAppBoldFont());

            mLayouts.addView(mTexts);

            CheckBox mCheckBox = new CheckBox(mActivity);
            RelativeLayout.LayoutParams rparams_check = new RelativeLayout.LayoutParams(
                    (int) Utils.convertDpToPixel(30, mActivity),
                    (int) Utils.convertDpToPixel(30, mActivity));
            rparams_check.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rparams_check.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rparams_check.rightMargin = (int) Utils.convertDpToPixel(13, mActivity);

            mCheckBox.setBackground(mActivity.getResources().getDrawable(
                    R.drawable.grey_border_rounded, this.getTheme()));
            mCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.overview_checkbox, this.getTheme()));
            mCheckBox.setGravity(Gravity.CENTER);
            mCheckBox.setLayoutParams(rparams_check);
            // The listener gets the row so it can restyle it, the parsed amount and points, and
            // the index into mGiftCardsClass.
            mCheckBox.setOnClickListener(new MyOnClickListener(mLayouts, Integer.parseInt(mGiftCardsClass.get(i).getAmount()), Integer.parseInt(mGiftCardsClass.get(i).getPoints()), i));

            mLayouts.addView(mCheckBox);

            mCardsLayout.addView(mLayouts);
        }
    }

    /**
     * Skips a null view or a null bitmap, so a failed download leaves the view unchanged.
     */
    private void setImage(Bitmap bitmap, ImageView imageView) {
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back presses also end here, since the default onBackPressed finishes the activity.
     */
    @Override
    public void finish() {
        // When the screen was opened with prevRewards "1", it writes refresh = "1" to the
        // "rewardRefresh" preferences; commit writes it synchronously before the activity ends.
        if (prevRewards != null && prevRewards.equals("1")) {
            SharedPreferences sharedPref = getSharedPreferences("rewardRefresh", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("refresh", "1");
            editor.commit();
        }
        super.finish();
    }

    /**
     * Holds one entry per ticked card, keyed by row position; unticking removes that key.
     */
    HashMap<Integer, RedemptionDetails> mRedemptionDetails;

    /**
     * Handles a tick or untick on one card row, holding that row's layout, parsed amount, points
     * and list index.
     */
    private class MyOnClickListener implements View.OnClickListener {
        int pos;
        int amount;
        int points;
        RelativeLayout relLayout;

        MyOnClickListener(RelativeLayout relLayout, int amount, int points, int pos) {

            this.amount = amount;
            this.points = points;
            this.pos = pos;
            this.relLayout = relLayout;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {

            // A CheckBox toggles before its click listener runs, so isChecked already shows the
            // state the user just chose.
            CheckBox mCheckBox = (CheckBox) v;
            if (mCheckBox.isChecked()) {
                // A tick is accepted only if the card fits in what is left. With 3000 remaining, a
                // 2500-point card is accepted and leaves 500; a second 2500-point card is then
                // refused, unticked again and a toast is shown.
                if (points <= remainingBalance) {
                    relLayout.setBackground(getResources().getDrawable(
                            R.drawable.check_layout_bg, GiftCardOverview.this.getTheme()));
                    remainingBalance -= points;
                    pointsToRedeem += points;

                    // Records what will be redeemed for this row: the card's id and type, a label
                    // such as "$25 <company>", the points formatted as "2,500 pts", the raw
                    // amount, and RewardsRedemption.name.
                    mRedemptionDetails.put(
                            pos,
                            new RedemptionDetails(
                                    mGiftCardsClass.get(pos).getId(),
                                    mGiftCardsClass.get(pos).getType(),
                                    "$" + amount + " " + mGiftCardsClass.get(pos).getName(),
                                    format.format(points).substring(1) + " pts",
                                    mGiftCardsClass.get(pos).getAmount(), RewardsRedemption.name));
                    totalSelected++;
                    didSelectAtleastOne++;
                } else {
                    mCheckBox.setChecked(false);
                    Toast.makeText(mActivity, "Insufficient Points", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // This path reverses an accepted tick. A refused box was unticked at once, so its
                // next click takes the tick path instead.
                relLayout.setBackground(getResources().getDrawable(
                        R.drawable.grey_border_rounded, GiftCardOverview.this.getTheme()));
                remainingBalance += points;
                pointsToRedeem -= points;
                mRedemptionDetails.remove(pos);
                didSelectAtleastOne--;
            }
            // Runs for every click, refused ones included, so the button state and the
            // remaining-points label always match the balances.
            checkSelection();
            mRemainingBalVal.setText(format.format(remainingBalance).substring(1) + " pts");
        }
    }

    /**
     * Fetches the store's gift cards off the UI thread, then parses them and builds the rows on
     * the UI thread.
     */
    private class GetCards extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods methods = new HTTPMethods(mActivity);
            HashMap<String, String> args = new HashMap<String, String>();
            // id_2 is read from the intent in onCreate before this task starts.
            args.put("company_id", id_2);

            String response = methods.GET(Config.GIFT_STORES_CARDS, args);
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Starts each fetch with an empty list so rows and indexes line up with this response
            // only.
            mGiftCardsClass = new ArrayList<GiftCardsClass>();
            if (GiftCardOverview.this != null) {
                progress = new Progress(GiftCardOverview.this,
                        R.drawable.ic_refresh, "Loading");
                Utils.showProgressBar(GiftCardOverview.this, progress);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects data.gift_cards as an array and data.user_points as an object. A missing
                // key, bad JSON or a null response throws, and no rows are built.
                JSONObject obj = new JSONObject(result);
                JSONObject data = obj.getJSONObject("data");
                JSONArray gift_cards = data.getJSONArray("gift_cards");
                JSONObject userPoints = data.getJSONObject("user_points");

                int length = gift_cards.length();
                // An empty array shows the no-cards message and leaves the points area in its
                // layout default state.
                if (!(length > 0)) {
                    mNoCards.setVisibility(View.VISIBLE);
                } else {
                    pointsRedeemLayout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < length; ++i) {
                    JSONObject card = gift_cards.getJSONObject(i);
                    GiftCardsClass gcc = new GiftCardsClass();
                    gcc.setId(card.getString("gift_card_id"));
                    gcc.setName(card.getString("company_name"));
                    gcc.setAmount(card.getString("card_amount"));
                    gcc.setDescription(card.getString("description"));
                    gcc.setPoints(card.getString("points_required"));
                    gcc.setType(card.getString("type_of_redemption"));

                    mGiftCardsClass.add(gcc);
                }
                // Called inside the try, so a parse failure in setLayout is caught here too.
                setLayout(length);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike, so the loading indicator never stays on
                // screen.
                Utils.hideProgressBar(GiftCardOverview.this, progress, "");
            }
        }
    }

    /**
     * Downloads one image in the background and puts it into the given ImageView; only the
     * ImageView constructor is used in this file.
     */
    public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {
        Integer imageId = null;
        ImageView imageView = null;
        /**
         * cachingId and imageId are stored by their constructors but never read by this task.
         */
        int cachingId = -1;

        public DownloadImage(int imageId) {
            this.imageId = imageId;
        }

        public DownloadImage(ImageView imageView) {
            this.imageView = imageView;
        }

        public DownloadImage(ImageView imageView, int cachingId) {
            this.imageView = imageView;
            this.cachingId = cachingId;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                System.out.println(urls[0]);
                HTTPMethods client = new HTTPMethods(GiftCardOverview.this);
                return client.downloadSecuredImage(urls[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                setImage(bitmap, imageView);

            } catch (Exception e) {
            }
        }

    }
}
