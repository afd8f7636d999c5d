/*
 * Shows the rewards store as a list of merchant rows built from a JSON response, with a fixed
 * general disclaimer and per-merchant disclaimers rendered in WebViews. onCreate binds the views
 * and fills the banner from the cached menu. Each onResume redraws the list from the encrypted
 * cached response and, when online, StoresAPI fetches a fresh one off the main thread and hands it
 * back on the UI thread. Both paths go through addRewardsLayout, which clears and refills the
 * store and disclaimer containers, updates the shared points field that row taps read, and then
 * uses the cached response and the stored invitation type to decide whether to cover the screen
 * with the inactive overlay. Tapping a row opens the redemption screen with that merchant's fields
 * as extras.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the list of reward stores along with their disclaimers.
 * The store list is shown from the offline cache first and then refreshed from the server.
 */
public class DashboardRewardsActivity extends DralalixAppCompactAcivity {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Public scale constants; DIFF_SCALE is computed in float as 1.0f - 0.9f, which comes to about
     * 0.1.
     */
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.9f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public static final int LOOPS = 1000;
    public static final int RESULT_BACKPRESSED = 500;
    /**
     * Current points as the string taken from data.user_points.current_points by the last
     * addRewardsLayout call that got a data body, and empty until then. Row taps parse it with
     * Integer.parseInt at tap time, so they use the latest value, and an empty or non-integer
     * value makes the tap fail without opening anything.
     */
    String points = "";
    View mPointsLayoutToolbar;
    RelativeLayout mRewardsHistoryLayout;

    /**
     * Opens the rewards history. postDialogOverlay takes it off the link, and lifting the overlay
     * puts it back.
     */
    private final View.OnClickListener openHistory = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // mActivity is set in init before this listener is attached, so it is non-null by the
            // time a tap arrives.
            startActivity(new Intent(mActivity, RewardsHistory.class));
        }
    };
    /**
     * Inactive-rewards overlay; addRewardsLayout fills its title, description and contact button.
     */
    LinearLayout mDialogInactive;
    TextView mTitleInactive;
    TextView mDescInactive;
    Button mContactUsInactive;

    LinearLayout mNewRewardsLayout;
    LinearLayout mDisclaimerText,mStaticDisclaimers;
    LockedScrollView mLockedScrollView;
    /**
     * Covers the list while the inactive overlay shows; its visibility always changes together
     * with mDialogInactive.
     */
    View mWall;

    private String mParam1;
    private String mParam2;
    private List<String> data;

    /**
     * US currency format with no fraction digits, set in init; setPoints formats with it and
     * strips the leading dollar sign.
     */
    NumberFormat format;

    Activity mActivity;
    /**
     * Each StoresAPI that onResume starts while connected is added here, and a new task starts on
     * every such resume.
     */
    ArrayList<AsyncTask> mAsyncTasks;
    ImageLoader mImageLoader;

    TextView mRewardsHistory;
    ImageView mRewardsBackImg;

    /**
     * Key names in the rewards response; several of them also serve as Intent extra names for the
     * redemption screen.
     */
    private String TOOLBAR_TITLE="title";
    private String  STORES ="stores";
    private String ID = "id";
    private String COMPANY_NAME = "company_name";
    private String SHORT_DESCRIPTION = "short_description";
    private String DESCRIPTION = "description";
    private String IMAGE ="image";
    private String STATUS ="status";
    private String FEATURED ="featured";
    private String GIFT_CARDS ="gift_cards";
    private String USER_POINTS ="user_points";
    private String CURRENT_POINTS ="current_points";
    private String TOTAL_POINTS ="total_points";
    private String POINTS ="points";
    private String TANGO_JSON ="tango_json";
    private Toolbar toolbar;
    private TextView titleTV;


    TextView mTitle;
    TextView mSubTitle;
    private String onboarding_flag="";
    private String cta_action="";
    private String onboarding_id="";
    /**
     * Last banner_info array read by rewardsInit from a matching menu entry; it stays null when
     * none is found.
     */
    private JSONArray banner_info= null;
    private ImageView backgroundImg;
    /**
     * Value of the group_type Intent extra, or empty when the extra is absent.
     */
    private String group_type_string = "";
    /**
     * Same instance as mActivity, but set at the start of onCreate so DataController and the
     * toolbar icon's theme lookup in init can use it.
     */
    private Activity sma;

    public DashboardRewardsActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity_rewards);
        sma=this;

        // Logging the view event is best-effort: any exception from DataController is swallowed so
        // the screen still opens.
        try {

            new DataController(sma).saveEvent("viewed_rewards_store","Rewards merchant list");
        }catch (Exception e){

        }

        if (getIntent().hasExtra("group_type")){
            group_type_string = getIntent().getStringExtra("group_type");
        }


        // init must run before the announce below, because rewardsInit inside it may replace the
        // toolbar title with the banner title, and the announced text is read from titleTV
        // afterwards.
        init();

        // Resets the challengeAccepted flag to false each time this screen is created; commit()
        // writes it synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("challengeAccepted", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("challengeAccepted", false);
        editor.commit();
        Utils.announce(titleTV,titleTV.getText().toString());

    }

    /**
     * Binds and styles the views, builds the static general disclaimer, wires the click handlers
     * and loads the banner last; the store list itself is left empty here for onResume to fill.
     */
    private void init(){

        mActivity = this;
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.focus_back,sma.getTheme()));
        toolbar.setNavigationContentDescription(getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DataController(DashboardRewardsActivity.this).saveEvent("tapped_back_on_rewards");
                onBackPressed();
            }
        });
        titleTV = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        titleTV.setText(getString(R.string.rewards));
        titleTV.setTypeface(fontUtils.getAppBoldFont());
        // On API 28 and above the title is marked as an accessibility heading; older versions lack
        // that call, so the word heading is appended to its spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleTV.setAccessibilityHeading(true);
        }else{
            titleTV.setContentDescription(getString(R.string.rewards)+"\n heading");
        }

        mAsyncTasks = new ArrayList<AsyncTask>();
        TextView footer = (TextView) findViewById(R.id.footer);
        TextView viewDisclosures = (TextView) findViewById(R.id.viewDisclosures);
        // The second setText below replaces this one, so the footer ends up holding the client
        // name, and it is hidden with GONE.
        footer.setText(DralalixLib.applicationConfig.getCLIENT_GROUP_NAME());
        footer.setTypeface(fontUtils.getAppRegularFont());
        footer.setVisibility(View.GONE);
        footer.setText(DralalixLib.applicationConfig.getCLIENT_NAME());
        viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
        viewDisclosures.setContentDescription(viewDisclosures.getText().toString()+"\n button");
        viewDisclosures.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        viewDisclosures.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getApplicationContext(), Disclosure.class));
            }
        });

        // Example: 1500 formats as $1,500; with zero fraction digits no value gets a .00 part.
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);

        mPointsLayoutToolbar = findViewById(R.id.pointsLayoutToolbar);
        mRewardsHistoryLayout = (RelativeLayout) findViewById(R.id.rewardsHistoryLayout);
        mRewardsBackImg = (ImageView) findViewById(R.id.rewardsBack);

        mNewRewardsLayout = (LinearLayout) findViewById(R.id.newRewardsLayout);
        mStaticDisclaimers = (LinearLayout) findViewById(R.id.staticDisclaimers);
        mDisclaimerText = (LinearLayout) findViewById(R.id.disclaimerText);
        backgroundImg = findViewById(R.id.backgroundImg);

        mDialogInactive = (LinearLayout) findViewById(R.id.dialogInactive);

        // The containers start empty, so nothing from the layout file mixes with the rows and
        // disclaimers added in code.
        mNewRewardsLayout.removeAllViews();
        mDisclaimerText.removeAllViews();
        mStaticDisclaimers.removeAllViews();

        mRewardsHistory = (TextView) findViewById(R.id.rewardsHistory);
        mRewardsHistory.setContentDescription(mRewardsHistory.getText().toString()+" button");
        mTitle = (TextView) findViewById(R.id.title);
        mSubTitle = (TextView) findViewById(R.id.subTitle);

        mTitleInactive = (TextView) findViewById(R.id.titleInactive);
        mDescInactive = (TextView) findViewById(R.id.descInactive);
        mContactUsInactive = (Button) findViewById(R.id.contactUsInactive);

        mTitleInactive.setTypeface(fontUtils.getAppBoldFont());
        mContactUsInactive.setTypeface(fontUtils.getAppBoldFont());
        mDescInactive.setTypeface(fontUtils.getAppRegularFont());

        mRewardsHistory.setTypeface(fontUtils.getAppRegularFont());
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mSubTitle.setTypeface(fontUtils.getAppRegularFont());

        mLockedScrollView = (LockedScrollView) findViewById(R.id.scrollView);
        // Scrolling starts enabled; postDialogOverlay turns it off and every addRewardsLayout call
        // turns it back on first.
        mLockedScrollView.setScrollingEnabled(true);
        mWall = findViewById(R.id.wall);


        // 16dp side margins; the static disclaimer views also use half of the left margin as side
        // padding, so at a density of 2 that is a 32px margin and 16px padding.
        LinearLayout.LayoutParams mDisclaimerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDisclaimerParams.leftMargin = (int)Utils.convertDpToPixel(16, getApplicationContext());
        mDisclaimerParams.rightMargin = (int)Utils.convertDpToPixel(16, getApplicationContext());

        TextView mTitleDisclaimer = new TextView(this);
        mTitleDisclaimer.setTypeface(fontUtils.getAppBoldFont());
        mTitleDisclaimer.setText("General Disclaimer");
        mTitleDisclaimer.setContentDescription("General Disclaimer");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        mTitleDisclaimer.setAccessibilityHeading(true);
        }else{
            mTitleDisclaimer.setContentDescription("General Disclaimer \n  heading");
        }
        mTitleDisclaimer.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, this, R.color.greyMedium ));
        // The one-argument setTextSize uses sp, so this matches the 11sp set on the per-store
        // disclaimer titles.
        mTitleDisclaimer.setTextSize(11);
        mTitleDisclaimer.setPadding(mDisclaimerParams.leftMargin/2,0,mDisclaimerParams.leftMargin/2,5);
        mTitleDisclaimer.setLayoutParams(mDisclaimerParams);
        mStaticDisclaimers.addView(mTitleDisclaimer);

        TextView mGeneralTextDisclaimer = new TextView(this);
        mGeneralTextDisclaimer.setTypeface(fontUtils.getAppRegularFont());
        // The client group name is spliced into the disclaimer text exactly as the config returns
        // it.
        mGeneralTextDisclaimer.setText("The merchants represented are not sponsors of the rewards or otherwise affiliated with "+DralalixLib.applicationConfig.getCLIENT_GROUP_NAME()+". The logos and other identifying marks attached are trademarks of and owned by each represented company and/or its affiliates. Please visit each company's website for additional terms and conditions.\n");
        mGeneralTextDisclaimer.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, this, R.color.greyMedium ));
        mGeneralTextDisclaimer.setTextSize(11);
        mGeneralTextDisclaimer.setPadding(mDisclaimerParams.leftMargin/2,0,mDisclaimerParams.leftMargin/2,0);
        mGeneralTextDisclaimer.setLayoutParams(mDisclaimerParams);
        mStaticDisclaimers.addView(mGeneralTextDisclaimer);


        // Attached here and again at the start of every addRewardsLayout finally block;
        // postDialogOverlay clears it while the overlay is up.
        mRewardsHistoryLayout.setOnClickListener(openHistory);

        mRewardsBackImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // Runs last, so the toolbar title, subtitle and background views are already bound when
        // the banner overwrites them.
        rewardsInit();
    }

    /**
     * Fills the banner from the cached menu response in the menu preferences, read through the
     * application context. It walks every entry of data and uses the first banner of each entry
     * whose group_value_id equals 90003 ignoring case, so a later matching entry overwrites an
     * earlier one. A missing or empty cache leaves the default texts, and a JSONException stops
     * the walk but keeps whatever was already set.
     */
    private void rewardsInit() {

        SharedPreferences sharedPreferences  = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu", Context.MODE_PRIVATE);
        String menuJsonString = sharedPreferences.getString("menu_response", "");
        if (!menuJsonString.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(menuJsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    if (jsonObject1.getString("group_value_id").equalsIgnoreCase("90003")) {
                        if (jsonObject1.has("banner_info")) {
                             banner_info = jsonObject1.getJSONArray("banner_info");
                            // An empty banner array skips the entry, leaving the default subtitle,
                            // image and title untouched.
                            if (jsonObject1.isNull("banner_info") || banner_info.length() == 0) {
                                continue;
                            }
                            JSONObject jsonObjectBanner = banner_info.getJSONObject(0);
                            if (jsonObjectBanner.has("body")) {
                                String rewards_sub_title = jsonObjectBanner.getString("body");
                                // An empty body keeps the subtitle from the layout.
                                if (!rewards_sub_title.isEmpty()) {
                                    mSubTitle.setText(rewards_sub_title);
                                }
                            }
                            if (jsonObjectBanner.has("image")) {
                                String image_url = jsonObjectBanner.getString("image");
                                // A non-empty URL loads through Glide with the bundled banner as
                                // placeholder, and an empty one hides the background image; a
                                // banner without an image key leaves the image view as laid out.
                                if (!image_url.isEmpty()) {
                                    Glide.with(this).load(image_url).placeholder(R.drawable.rewards_banner).into(backgroundImg);
                                } else {
                                    backgroundImg.setVisibility(View.GONE);
                                }
                            }
                            if (jsonObjectBanner.has("title")) {
                                String rewards_title = jsonObjectBanner.getString("title");
                                // The title is applied even when it is empty, unlike the body.
                                titleTV.setText(rewards_title);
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
     * Draws from the cache first so the list appears without waiting for the network, then
     * refreshes online.
     */
    @Override
    public void onResume() {

        super.onResume();

        SharedPreferences sharedPreferences;

        try {
            sharedPreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            // The cache holds the encrypted body of the last response that had data; a failure to
            // decrypt or draw is printed, and the network refresh below still runs.
            if (sharedPreferences.contains("rewards")) {
                String decryptedString = Utils.decrypt(sharedPreferences.getString("rewards", ""));
                addRewardsLayout(decryptedString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        if (Utils.isConnected(DashboardRewardsActivity.this))
            mAsyncTasks.add((StoresAPI) (new StoresAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)));


    }

    /**
     * Fetches the rewards response on a background thread and handles it on the UI thread through
     * runOnUiThread; onPostExecute does nothing, and doInBackground returns null on every path.
     */
    private class StoresAPI extends AsyncTask<String, Void, String> {

        /**
         * Created only when there is no cached list to show, and read and dismissed from the
         * UI-thread runnable.
         */
        ProgressDialog mProgressDialog;

        @Override
        protected String doInBackground(String... params) {

            // Runs on the background thread; a null result means no body came back.
            final String result = new HTTPMethods(mActivity).GET(Config.CLIENT_REWARDS, null);

            try{
            // Preferences, views and the dialog are touched only on the UI thread, so all result
            // handling is posted there, and doInBackground returns without waiting for it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try{
                        // A null result draws nothing and keeps whatever the cache already showed;
                        // the finally block still dismisses the dialog.
                        if (result == null) {
                        } else {
                            SharedPreferences sharedPreferences;
                            SharedPreferences.Editor editor;
                            sharedPreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                            editor = sharedPreferences.edit();
                            // The body is stored encrypted because onResume and the finally block
                            // of addRewardsLayout decrypt it. It is written with commit() before
                            // addRewardsLayout runs, so that finally block reads this response and
                            // not the previous one. An error body (no "data") is not stored, so
                            // the list kept from the last good response stays.
                            if (new JSONObject(result).has("data")) {
                                editor.putString("rewards", Utils.encrypt(result));
                                editor.commit();
                            }
                            addRewardsLayout(result);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // The full stack trace goes to ErrorEventLog tagged with the rewards
                        // endpoint; this also covers bodies that are not JSON.
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));

                        HashMap<String, String> error = new HashMap<>();
                        error.put("source", "Rewards API : "+ Config.CLIENT_REWARDS);
                        error.put("message", errors.toString());

                        new ErrorEventLog(mActivity, error, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    } finally {
                        // Runs whether the body was stored, drawn or failed, so the non-cancelable
                        // dialog does not stay up after a reply.
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. With a cache the list is already on
            // screen, so the dialog is shown only on a first load, and setCancelable(false) keeps
            // the back key from dismissing it.
            try {
                if (!getSharedPreferences("offlineDetails", Context.MODE_PRIVATE).contains("rewards")) {
                    mProgressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
                    mProgressDialog.setMessage("Loading");
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Builds one store row from a store object and, as a side effect, appends that store's
     * disclaimer to mDisclaimerText, so disclaimers appear in the same order as the rows. The
     * caller adds the returned row; a JSONException from the disclaimer step escapes before the
     * row is returned.
     */
    private View createRewardItem(final JSONObject mRewardItemLayoutDetails) throws JSONException {

        // Inflated without a parent, so layout_ attributes on the row's root are not applied and
        // the container supplies default params on addView.
        View mRewardItem = getLayoutInflater().inflate(R.layout.reward_history_item, null);

        RelativeLayout mRewardImgLayout = (RelativeLayout) mRewardItem.findViewById(R.id.rewardImageLayout);
        // The image view is created in code to fill the image area; FIT_XY stretches the logo to
        // that area without keeping its aspect ratio.
        ImageView mRewardImg = new ImageView(this);
        mRewardImg.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams mRewardImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRewardImgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mRewardImg.setLayoutParams(mRewardImgParams);
        mRewardImgLayout.addView(mRewardImg);
        // isNull is true for both a missing key and a JSON null, so either case falls back to the
        // default placeholder bitmap, as an empty string does; while a URL loads, Glide shows
        // ic_image_area.
        if (!mRewardItemLayoutDetails.isNull(IMAGE)) {
            if (!mRewardItemLayoutDetails.getString(IMAGE).isEmpty())
                Glide.with(this).load(mRewardItemLayoutDetails.getString(IMAGE)).placeholder(R.drawable.ic_image_area).into(mRewardImg);
            else
                mRewardImg.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_img_placeholder));
        } else
            mRewardImg.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_img_placeholder));

        TextView mRewardName = (TextView) mRewardItem.findViewById(R.id.rewardName);
        mRewardName.setTypeface(fontUtils.getAppBoldFont());
        // A missing, null or empty company name shows N/A, and gift_cards below follows the same
        // rule.
        if (!mRewardItemLayoutDetails.isNull(COMPANY_NAME)) {
            if (!mRewardItemLayoutDetails.getString(COMPANY_NAME).isEmpty())
                mRewardName.setText(mRewardItemLayoutDetails.getString(COMPANY_NAME));
            else mRewardName.setText("N/A");
        } else
            mRewardName.setText("N/A");

        TextView mAmount = (TextView) mRewardItem.findViewById(R.id.amount);
        mAmount.setTypeface(fontUtils.getAppRegularFont());
        if (!mRewardItemLayoutDetails.isNull(GIFT_CARDS)) {
            if (!mRewardItemLayoutDetails.getString(GIFT_CARDS).isEmpty())
                mAmount.setText(mRewardItemLayoutDetails.getString(GIFT_CARDS));
            else mAmount.setText("N/A");
        } else
            mAmount.setText("N/A");

        // Built after the text is set, so screen readers hear the amount or N/A followed by
        // button.
        mAmount.setContentDescription(mAmount.getText().toString()+". button");

        // The row layout is shared with history items; the redeemed date and the arrow are hidden
        // for store rows.
        TextView mRedeemedDate = (TextView) mRewardItem.findViewById(R.id.redeemedDate);
        mRedeemedDate.setVisibility(View.GONE);

        ImageView rightArrow = (ImageView) mRewardItem.findViewById(R.id.rightArrow);

        rightArrow.setVisibility(View.GONE);

        SharedPreferences sharedPreferences  = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        String invitation_type = sharedPreferences.getString("invitation_type", null);

        // The tap reads the store object captured here and the current points field. getString and
        // getJSONObject throw for a missing id, image, company_name, description or tango_json,
        // and parseInt throws for an empty or non-integer points value; any such failure is
        // printed and no screen opens. gift_cards uses optString, so a missing value is passed as
        // an empty string.
        mRewardItem.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                try {

                    Intent intent = new Intent(DashboardRewardsActivity.this, RewardsDashboardReedemptionActivity.class);
                    intent.putExtra(ID, mRewardItemLayoutDetails.getString(ID));
                    intent.putExtra(IMAGE, mRewardItemLayoutDetails.getString(IMAGE));
                    intent.putExtra(GIFT_CARDS, mRewardItemLayoutDetails.optString(GIFT_CARDS));
                    intent.putExtra(COMPANY_NAME, mRewardItemLayoutDetails.getString(COMPANY_NAME));
                    // Example: a points value of "1200" is sent as the int 1200.
                    intent.putExtra(POINTS, Integer.parseInt(points));
                    intent.putExtra(DESCRIPTION, mRewardItemLayoutDetails.getString(DESCRIPTION));
                    intent.putExtra(TANGO_JSON, mRewardItemLayoutDetails.getJSONObject(TANGO_JSON).toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        LinearLayout.LayoutParams mDisclaimerTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDisclaimerTextParams.leftMargin = (int)Utils.convertDpToPixel(16, getApplicationContext());
        mDisclaimerTextParams.rightMargin = (int)Utils.convertDpToPixel(16, getApplicationContext());

        // Adds this store's disclaimer views, if any, to the shared disclaimer container.
        setDisclaimerText(mRewardItemLayoutDetails);

        return mRewardItem;
    }

    /**
     * Appends a bold company-name heading and a WebView holding the store's disclaimer HTML to
     * mDisclaimerText, but only when disclaimer_status is "1" ignoring case; a missing status
     * defaults to empty and adds nothing. Both views are added at the end, so a missing
     * company_name, tango_json or disclaimer throws JSONException before either one is added.
     */
    private void setDisclaimerText(final JSONObject mRewardItemLayoutDetails) throws JSONException {

        LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleParams.leftMargin = (int)Utils.convertDpToPixel(16, getApplicationContext());
        mTitleParams.rightMargin = (int)Utils.convertDpToPixel(16, getApplicationContext());
        if(mRewardItemLayoutDetails.optString("disclaimer_status","").equalsIgnoreCase("1")) {
            TextView mTitleDisclaimer = new TextView(this);
            mTitleDisclaimer.setTypeface(fontUtils.getAppBoldFont());
            mTitleDisclaimer.setText(mRewardItemLayoutDetails.getString(COMPANY_NAME));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mTitleDisclaimer.setAccessibilityHeading(true);
            }else{
                mTitleDisclaimer.setContentDescription(mTitleDisclaimer.getText().toString()+"\n heading");
            }
            mTitleDisclaimer.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, this, R.color.greyMedium));
            mTitleDisclaimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            mTitleDisclaimer.setPadding(mTitleParams.leftMargin / 2, 0, mTitleParams.leftMargin / 2, 0);
            mTitleDisclaimer.setLayoutParams(mTitleParams);

            String mWebviewTxt = "";
            WebView mTextDisclaimer = new WebView(this);
            mTextDisclaimer.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());


            // The regular app font is loaded into the page with @font-face, and the body is styled
            // as 11px grey text on a transparent background so the disclaimer blends with the
            // native text above it.
            mWebviewTxt = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(" + fontUtils.getRegularFontUrl() + ")}" +
                    "body {font-family: MyFont;font-size: 11px;line-height:11px;color: #979797; background-color: transparent;}" +
                    "</style></head><body>";


            mTextDisclaimer.setWebViewClient(new SuriefyWebClient(sma));
            // Color 0 is fully transparent, so the screen background shows through the transparent
            // page body.
            mTextDisclaimer.setBackgroundColor(0);
            // The asset base URL makes relative references, such as a relative font URL, resolve
            // against the app's assets. The disclaimer is trimmed and inserted as raw HTML between
            // the style block and the closing tags.
            mTextDisclaimer.loadDataWithBaseURL("file:///android_asset/", mWebviewTxt + mRewardItemLayoutDetails.getJSONObject(TANGO_JSON).getString("disclaimer").trim() + "</body></html>", "text/html", "utf-8", null);
            mTextDisclaimer.setLayoutParams(mTitleParams);


            mDisclaimerText.addView(mTitleDisclaimer);
            mDisclaimerText.addView(mTextDisclaimer);
        }
    }

    /**
     * Appends a row for each store whose status is the string "1"; a missing or null status, or
     * any other value such as "0", is skipped. It does not clear the container first, and a
     * JSONException stops it with the earlier rows already added.
     */
    private void setRewardItems(JSONArray storeJSONArray) throws JSONException{

        int storeJSONArrayLength = storeJSONArray.length();
        for (int i = 0; i < storeJSONArrayLength; i++) {

            JSONObject currentlyConsideredStore = storeJSONArray.getJSONObject(i);
            if(!currentlyConsideredStore.isNull(STATUS) && currentlyConsideredStore.getString(STATUS).equals("1")) {

                View v = createRewardItem(currentlyConsideredStore);
                mNewRewardsLayout.addView(v);
            }
        }
    }

    /**
     * Example: "1500" formats as $1,500, and substring(1) drops the dollar sign to show 1,500. A
     * non-integer string throws NumberFormatException to the caller.
     */
    private void setPoints(String points){
        TextView mTotalPoints = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsVal);
        mTotalPoints.setTypeface(fontUtils.getAppBoldFont());
        mTotalPoints.setText(format.format(Integer.parseInt(points)).substring(1));
    }

    /**
     * Rebuilds the store list and the per-store disclaimers from one response body. It runs first
     * with the cached body and again with the server body, so both containers are emptied before a
     * body with data is drawn, to keep rows from doubling; an error body leaves the list shown.
     * The static disclaimers are left alone.
     */
    private void addRewardsLayout(String result) {

        try {

            // A body that is not JSON throws here, before the containers are cleared, so the
            // previous rows stay and the error is logged.
            JSONObject responseJSONObject = new JSONObject(result);
            if(responseJSONObject.has("data")) {

                mNewRewardsLayout.removeAllViews();
                mDisclaimerText.removeAllViews();

                // getString returns a numeric current_points as its text, so 1200 becomes "1200"
                // for later row taps. It is read before the stores, so a missing user_points
                // leaves both containers empty.
                points = responseJSONObject.getJSONObject("data").getJSONObject(USER_POINTS).getString(CURRENT_POINTS);

                JSONArray storesJSonArray = responseJSONObject.getJSONObject("data").getJSONArray(STORES);
                int storesLength = storesJSonArray.length();
                for (int i = 0; i < storesLength; i++) {

                    JSONObject mResponseJSONObject = storesJSonArray.getJSONObject(i);


                    // status is compared as text, so a numeric 1 matches through getString, while
                    // "0", null or a missing key hides the store. A failure on one store stops the
                    // loop and keeps the rows already added.
                    if(!mResponseJSONObject.isNull(STATUS) && mResponseJSONObject.getString(STATUS).equals("1")) {

                        View mRewardItemLayout = createRewardItem(mResponseJSONObject);
                        mNewRewardsLayout.addView(mRewardItemLayout);
                    }
                }

            } else {


                // A body without data must carry an errors array. Only the first error's detail is
                // checked, and an exact Invalid Access Token clears the app's shared preferences;
                // a body without errors throws and is logged.
                JSONArray errorsJSONArray = responseJSONObject.getJSONArray("errors");

                JSONObject errorJSONObject = errorsJSONArray.getJSONObject(0);
                if(errorJSONObject.getString("detail").equals("Invalid Access Token"))
                    Utils.clearAppSharedPreferences(this);
            }
        }catch(Exception e){
            e.printStackTrace();

            // The stack trace is logged with source addRewardsLayout, which sets it apart from
            // StoresAPI failures.
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));

            HashMap<String, String> error = new HashMap<>();
            error.put("source", "addRewardsLayout()");
            error.put("message", errors.toString());

            new ErrorEventLog(mActivity, error, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


        } finally {
            // The inactive overlay is driven by the cached response, whatever happened above
            SharedPreferences sharedPreferences;
            // Only JSONException is caught here; other exceptions leave the method and reach the
            // caller, and both onResume and StoresAPI catch Exception.
            String decryptedString="";
            try {
                sharedPreferences = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                if (sharedPreferences.contains("rewards")) {
                    decryptedString = sharedPreferences.getString("rewards", "");
                }
                // Reset first, so each call works out the overlay afresh instead of keeping the
                // state an earlier call left.
                mDialogInactive.setVisibility(View.GONE);
                mWall.setVisibility(View.GONE);
                mLockedScrollView.setScrollingEnabled(true);
                mRewardsHistoryLayout.setOnClickListener(openHistory);
                JSONObject jsonObject = new JSONObject(Utils.decrypt(decryptedString));
                JSONObject data = jsonObject.optJSONObject("data");

                // Whenever the cached data has redeemed_info, it alone decides: only status "0"
                // shows the overlay, and any other status leaves it hidden without checking the
                // invitation type.
                if (data != null && data.has("redeemed_info")) {
                    // optString yields the JSON text whether redeemed_info is stored as a nested
                    // object or as a string of JSON, and both forms parse here.
                    String redeemed_info = data.optString("redeemed_info");
                    JSONObject redeemed_info_jsonObject = new JSONObject(redeemed_info);

                    if(redeemed_info_jsonObject.has("status")) {
                        String status = redeemed_info_jsonObject.optString("status");
                        if(status.equalsIgnoreCase("0")){

                            postDialogOverlay();
                            mTitleInactive.setText(redeemed_info_jsonObject.optJSONObject("message_info").optString("title"));
                            mDescInactive.setText(redeemed_info_jsonObject.optJSONObject("message_info").optString("description"));

                            // The contact button shows only when contact_us is "1", but its
                            // listener is set either way.
                            if(redeemed_info_jsonObject.optString("contact_us").equalsIgnoreCase("1")) {
                                mContactUsInactive.setVisibility(View.VISIBLE);
                            }else{
                                mContactUsInactive.setVisibility(View.GONE);
                            }
                            mContactUsInactive.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {

                                    startActivity(new Intent(getApplicationContext(), ContactSupport.class));
                                }
                            });

                        }

                    }

                }else{

                    // With no cached data or no redeemed_info, the invitation type stored under
                    // personal_info picks the overlay text: 5 or 63002 gets the applicant texts
                    // without contact, 6 or 63006 gets the public texts with contact, and any
                    // other value, or none, leaves the overlay hidden.
                    SharedPreferences sharedPreferences1 = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                    String invitation_type = sharedPreferences1.getString("invitation_type", null);

                    if(invitation_type != null){
                        if(invitation_type.equals("5") || invitation_type.equals("63002")) {

                            postDialogOverlay();

                            mTitleInactive.setText(getResources().getString(R.string.rewards_inactive_title_applicant));
                            mDescInactive.setText(getResources().getString(R.string.rewards_inactive_desc_applicant));
                            mContactUsInactive.setVisibility(View.GONE);

                        }else if(invitation_type.equals("6") || invitation_type.equals("63006")) {

                            postDialogOverlay();

                            mTitleInactive.setText(getResources().getString(R.string.rewards_inactive_title_public));
                            mDescInactive.setText(getResources().getString(R.string.rewards_inactive_desc_public));
                            mContactUsInactive.setVisibility(View.VISIBLE);

                            mContactUsInactive.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {

                                    startActivity(new Intent(getApplicationContext(), ContactSupport.class));
                                }
                            });

                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the inactive overlay and the wall, stops scrolling, and drops the history click so
     * nothing behind the overlay can be reached. A later reply that does not call it hides the
     * overlay and the wall, lets the list scroll again and puts the history click back.
     */
    private void postDialogOverlay() {
        // Callers fill the overlay's title, description and contact button after this returns.
        mDialogInactive.setVisibility(View.VISIBLE);
        mWall.setVisibility(View.VISIBLE);
        mLockedScrollView.setScrollingEnabled(false);
        mRewardsHistoryLayout.setOnClickListener(null);
    }


}
