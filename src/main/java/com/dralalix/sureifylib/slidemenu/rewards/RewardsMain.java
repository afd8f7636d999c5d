/*
 * Builds the rewards screen from two parts: a fixed list of three store rows (gift cards, charity,
 * premium discounts), and a carousel of featured stores that is fetched from the server each time
 * the fragment resumes. onCreateView fills parallel lists through sampleInsertion and turns each
 * index into a row whose clicks open the matching screen. onResume starts GetStores, whose
 * onPostExecute parses the response, updates the toolbar points, collects featured entries into
 * the static mGiftAndCharityClass and then calls insertViewPager. Static fields such as count,
 * FIRST_PAGE, coverUrl and mViewPagerButtons are written here and read by RewardsPagerAdapter.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardsMain extends DralalixFragment {

    /**
     * JSON keys for the response paths data.user_points.current_points and data.stores.
     */
    private String USER_POINTS="user_points", CURRENT_POINTS="current_points",STORES="stores";
    Resources res;
    Activity activity;
    TextView mFeaturedText;
    TextView mStoreText;
    TextView mLoading;
    View mPointsLayoutToolbar;
    LinearLayout mStoreItems;
    /**
     * Screen size in pixels, filled by sampleInsertion; createStoreViewItem and insertViewPager
     * scale their sizes from it, so sampleInsertion must run before either.
     */
    Point size;
    Display display;
    LinearLayoutAdapter mLinearLayoutAdapter;
    Toolbar mToolbar;
    /**
     * Zero fraction digits are set in onCreateView. Points are then shown as a grouped whole
     * number, e.g. 1234 -> "1,234" in a US locale.
     */
    NumberFormat format = NumberFormat.getIntegerInstance();
    /**
     * drawables, titleText, descText and classList are parallel lists indexed by row;
     * sampleInsertion fills all four in the same order.
     */
    ArrayList<Integer> drawables = new ArrayList<>();
    ArrayList<String> titleText = new ArrayList<>(), descText = new ArrayList<>();
    /**
     * Target class per row; myOnClickListener compares these entries to choose which screen a
     * click opens.
     */
    ArrayList<Class> classList = new ArrayList<>();

    /**
     * Empty, so each row button shows only its arrow background and no text.
     */
    String btnText = "";


HashMap<String,String> hashMap;


    LinearLayout viewPagerButtons;
    /**
     * Featured stores from the last fetch. mViewPagerButtons are the page indicator dots, one per
     * featured store, which RewardsPagerAdapter.onPageSelected reads by index.
     */
    static ArrayList<GiftAndCharityClass> mGiftAndCharityClass;    public static  Button[] mViewPagerButtons;
    static ArrayList<Bitmap> bitmaps;
    static Bitmap[] cachedImages;
    public ProgressDialog progressDialog;
    View rootView;
    /**
     * Its length is the modulus RewardsPagerAdapter uses to map a pager position to a dot index;
     * onPostExecute sizes it to the featured count.
     */
    public static   String[] coverUrl;
    public ViewPager pager;
    public RewardsPagerAdapter adapter;
    public static MyRewardsFragment[] myRewardsFramgent;
    public static int currentPage=0;
    /**
     * Number of featured stores; the pager exposes count * LOOPS positions.
     */
    public static int count=0;
    /**
     * Middle pager position so the carousel can be swiped both ways, e.g. 3 stores give 3 * 1000 /
     * 2 = 1500.
     */
    public static int FIRST_PAGE;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.9f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public  float scale;
    /**
     * Current points as the server's string; passed to the discount screen in the "points" extra.
     */
    public static String points;
    /**
     * Multiplier on the pager size that makes a few stores repeat across many positions, so the
     * carousel behaves as if endless.
     */
    public static final int   LOOPS =1000;
    RelativeLayout corouselLayout;
    public static final int RESULT_BACKPRESSED = 500;
    /**
     * Set in insertViewPager by casting the host activity, so the host must be a
     * SlidingMainActivity.
     */
    public static Context mainActivityCtx;

    public RewardsMain() {

    }


    /**
     * Inflates the layout, prepares the row lists and screen size, styles the headings and appends
     * one store row per drawable to mStoreItems. The carousel is not built here but after
     * GetStores returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.fragment_rewards, container, false);
        format.setMaximumFractionDigits(0);

        activity = getActivity();
        res = activity.getResources();

        viewPagerButtons = (LinearLayout) rootView.findViewById(R.id.viewPagerButtons);
        corouselLayout = (RelativeLayout) rootView.findViewById(R.id.corouselLayout);

        // The toolbar belongs to the host activity, not this fragment's layout, so it is looked up
        // there; its points views are filled after the fetch.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        mPointsLayoutToolbar = mToolbar.findViewById(R.id.pointsLayoutToolbar);
        // Must precede the loop below, which reads the lists, and createStoreViewItem, which reads
        // size.
        sampleInsertion();

        mFeaturedText = (TextView) rootView.findViewById(R.id.featuredText);
        mFeaturedText.setTypeface(fontUtils.getAppBoldFont());

        mLoading = (TextView) rootView.findViewById(R.id.loading);
        mLoading.setTypeface(fontUtils.getAppRegularFont());

        mStoreText = (TextView) rootView.findViewById(R.id.storesText);
        mStoreText.setTypeface(fontUtils.getAppBoldFont());

        mStoreItems = (LinearLayout) rootView.findViewById(R.id.storeItems);

        mLinearLayoutAdapter = new LinearLayoutAdapter(activity, mStoreItems);

        // Bounded by drawables.size(), so titleText and descText need at least as many entries.
        for(int i=0; i<drawables.size(); i++){

            RelativeLayout storeView = createStoreViewItem(i, Utils.convertResourceToBitmap(res, drawables.get(i)),
                    titleText.get(i), descText.get(i), btnText);

            // Both the whole row and its arrow button get a listener for the same index, so either
            // opens the same screen.
            storeView.setOnClickListener(new myOnClickListener(i));
            mLinearLayoutAdapter.addLayout(storeView);

            System.out.println("Added : "+i);
        }

        return rootView;    }




    @Override
    public void onResume() {
        super.onResume();
        // A new task on every resume, because an AsyncTask instance can run only once; returning
        // from a store screen thus refreshes points and carousel.
        new GetStores().execute("");
    }
    /**
     * Rebuilds the carousel for count stores: one dot per store, then a fresh ViewPager that
     * replaces any earlier one in corouselLayout. Dot size scales with screen width, e.g. 25 px on
     * a 1080-px-wide screen and 25 * 720 / 1080 = 16 px on a 720-px one.
     */
    public void insertViewPager(int count){


        myRewardsFramgent = new MyRewardsFragment[count];
        // Replaces the array onPostExecute allocated; the adapter reads these dots by index.
        mViewPagerButtons = new Button[count];

        viewPagerButtons.removeAllViews();
        for (int i = 0; i < count; i++) {
            Button myButton = new Button(getActivity());
            myButton.setBackground(getResources().getDrawable(R.drawable.white_circle, activity.getTheme()));
            // Half alpha marks an unselected dot; onPageSelected raises the current one to full
            // alpha.
            myButton.setAlpha(0.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25 * size.x / 1080, 25 * size.x / 1080);
            params.rightMargin=15;
            myButton.setLayoutParams(params);
            mViewPagerButtons[i] = myButton;
            viewPagerButtons.addView(mViewPagerButtons[i]);
        }


        mainActivityCtx = (SlidingMainActivity) getActivity();

        // Drops the pager from a previous fetch so a re-fetch does not stack two carousels.
        if(pager!=null)
            corouselLayout.removeView(pager);

        pager = new ViewPager(getActivity());

        // Fixed id. The pager adapter adds the page fragments to the container with this id.
        pager.setId(0x19999999);
        // Set before the adapter is created so getCount returns count * LOOPS.
        RewardsMain.count = count;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width; with both widths at 1080 the margin below is -540 + 200 * 1080 /
        // 900 = -300 px.
        int pageMargin = dm.widthPixels / 4 * 2;
        // Negative margin lets the neighbouring pages peek in at the sides
        pager.setPageMargin(-pageMargin+(200*size.x/900));

        try {

            adapter = new RewardsPagerAdapter(mainActivityCtx, getActivity().getSupportFragmentManager(), pager);
            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Starts in the middle of the looped range. Because LOOPS is even, the start is a
            // multiple of count, e.g. 1500 % 3 = 0, so the first store shows first.
            FIRST_PAGE = (RewardsMain.count * LOOPS) / 2;
            // The adapter is also the page-change listener, which updates the dots.
            pager.setOnPageChangeListener(adapter);
            pager.setCurrentItem(FIRST_PAGE);

            // Keeps three pages on each side alive so the neighbouring pages that peek in stay
            // rendered.
            pager.setOffscreenPageLimit(3);

            corouselLayout.addView(pager);

        } catch (Exception e) {
            // Any failure is only printed, leaving the carousel absent or partly set up.
            e.printStackTrace();
        }

    }

    /**
     * Reads the display size into size and resets the four parallel lists to three fixed rows.
     * Clearing first keeps them at three entries when onCreateView runs again on the same
     * instance.
     */
    public void sampleInsertion(){


        display = getActivity().getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        drawables.clear(); titleText.clear(); descText.clear(); classList.clear();

        drawables.add(R.drawable.icon_store_gift_cards);
        drawables.add(R.drawable.icon_store_charity);
        drawables.add(R.drawable.icon_store_discounts);

        titleText.add("Gift Cards");
        titleText.add("Donate to Charity");
        titleText.add("Premium Discounts");

        descText.add("Turn your points into digital cash.");
        descText.add("Put your points to good use.");
        descText.add("Save on your premium.");

        // Only the class identity matters for the first two rows, which open RewardsActivity; the
        // DiscountSlider entry is launched directly.
        classList.add(GiftCards.class);
        classList.add(Charity.class);
        classList.add(DiscountSlider.class);
    }


    /**
     * Builds one row: icon at the left, title and description stacked 200 px from the left, arrow
     * button at the right and a 2 px divider along the bottom. Height stays 160 px on screens up
     * to 1400 px tall and scales above that, e.g. 160 * 2560 / 1920 = 213 px.
     */
    private RelativeLayout createStoreViewItem(int i, Bitmap bitmap, String title, String desc, String btnText){

        RelativeLayout storeView = new RelativeLayout(getActivity());
        int size1 = size.y * 160 / 1920;
        int size_end = 160;
        if (size.y > 1400)
            size_end = 160 * size.y / 1920;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,size_end);
        // A fresh holder per row, since each holder owns its views and a view can only have one
        // parent.
        ViewHolder viewHolder = new ViewHolder(activity);
        ImageView imageView = viewHolder.setStoreImage(bitmap);
        RelativeLayout.LayoutParams svParam = new RelativeLayout.LayoutParams(96, 110);
        svParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        svParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        svParam.leftMargin=25;
        svParam.rightMargin=25;
        imageView.setLayoutParams(svParam);

        imageView.setId(i);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        storeView.addView(imageView);

        TextView titleText = viewHolder.setTitleView(title);
        TextView descText = viewHolder.setDescView(desc);
        Button viewStore = viewHolder.setViewStore(btnText);

        titleText.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, activity, R.color.greyDarkDark));
        descText.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, activity, R.color.greyDarkDark));

        LinearLayout textLayout = new LinearLayout(activity);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(titleText);
        textLayout.addView(descText);
        RelativeLayout.LayoutParams lvParam= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lvParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lvParam.leftMargin=200;
        textLayout.setLayoutParams(lvParam);

        storeView.addView(textLayout);

        RelativeLayout.LayoutParams bvParam= new RelativeLayout.LayoutParams(30, 45);
        bvParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        bvParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        bvParam.rightMargin=30;
        // The arrow drawable is the background; the button text is the empty btnText.
        viewStore.setBackground(getResources().getDrawable(R.drawable.ic_arrow_right, activity.getTheme()));
        viewStore.setLayoutParams(bvParam);
        viewStore.setOnClickListener(new myOnClickListener(i));

        storeView.addView(viewStore);

        View view = new View(activity);

        RelativeLayout.LayoutParams vParam= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        vParam.leftMargin = 200;
        vParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        view.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, activity, R.color.greyLightMedium));
        view.setLayoutParams(vParam);

        storeView.addView(view);

        // LinearLayout params because the row goes into mStoreItems, a LinearLayout.
        storeView.setLayoutParams(params);

        return storeView;
    }

    /**
     * Appends views to one LinearLayout in call order; there is no recycling or removal.
     */
    private class LinearLayoutAdapter{

        Activity activity;
        LinearLayout mLinearLayout;
        Context context;

        public LinearLayoutAdapter(Activity activity, LinearLayout linearLayout){
            this.mLinearLayout = linearLayout;
            this.activity = activity;
            context = activity.getApplicationContext();
        }

        public void addLayout(View view){
            mLinearLayout.addView(view);
        }

        public void addLayouts(ArrayList<View> views){

            for(int i=0; i<views.size(); i++){
                mLinearLayout.addView(views.get(i));
            }

        }
    }

    /**
     * Creates the four views of one row; each setter applies text, font, size and colour and
     * returns its view for placement.
     */
    private class ViewHolder{

        ImageView mStoreImage;
        TextView mTitleView;
        TextView mDescView;
        Button mViewStore;

        ViewHolder(Activity activity) {
            mStoreImage = new ImageView(activity);
            mTitleView = new TextView(activity);
            mDescView = new TextView(activity);
            mViewStore = new Button(activity);
        }

         private ImageView setStoreImage(Bitmap bitmap){
             mStoreImage.setImageBitmap(bitmap);
             return mStoreImage;
         }

        private TextView setTitleView(String text){
            mTitleView.setText(text);
            mTitleView.setTypeface(fontUtils.getAppBoldFont());
            mTitleView.setTextSize(14f);
            mTitleView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, activity, R.color.greyDarkDark));

            return mTitleView;
        }

        private TextView setDescView(String text){
            mDescView.setText(text);
            mDescView.setTypeface(fontUtils.getAppRegularFont());
            mDescView.setTextSize(14f);
            mDescView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, activity, R.color.greyDarkDark));
            return mDescView;
        }

        private Button setViewStore(String text){
            mViewStore.setText(text);
            mViewStore.setTypeface(fontUtils.getAppBoldFont());
            mViewStore.setTextSize(10f);
            mViewStore.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, activity, R.color.greyMedium));
            mViewStore.setGravity(Gravity.CENTER);
            mViewStore.setPadding(0,0,0,0);
            return mViewStore;
        }

    }

    /**
     * Maps a row index to a screen through classList. Gift cards and charity both open
     * RewardsActivity with extra type "1" or "2"; any other row launches its own class with the
     * current points.
     */
    private class myOnClickListener implements View.OnClickListener{

        int i;

        public myOnClickListener(int i){
            this.i = i;
        }

        @Override
        public void onClick(View v) {

            if(classList.get(i) == GiftCards.class){
                Intent intent = new Intent(getActivity().getApplicationContext(), RewardsActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
            else if(classList.get(i) == Charity.class){
                Intent intent = new Intent(getActivity().getApplicationContext(),RewardsActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(getActivity().getApplicationContext(),classList.get(i));
                intent.putExtra("points",points);
                // Started from the activity, not the fragment, so request code 100 returns to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Fetches the store list off the main thread, then parses it and updates the views back on the
     * main thread.
     */
    private  class GetStores extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            if(getActivity().getApplicationContext()!=null) {

                // One dialog is reused across fetches; it is dismissed in onPostExecute's finally
                // block.
                if (progressDialog == null)
                    progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading");
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            // Returns the raw response body; all parsing happens in onPostExecute.
            return httpMethods.GET(Config.GIFT_STORE,null);
        }

        /**
         * Parses points and stores, fills the toolbar, keeps only featured stores and then either
         * builds the carousel or shows the empty message.
         */
        @Override
        protected void onPostExecute(String storeDetails) {

            try {
                Log.v("rewards", "" + storeDetails);
                JSONObject data;
                JSONObject data1 = new JSONObject(storeDetails);
                data = data1.getJSONObject("data");
                points=data1.getJSONObject("data").getJSONObject(USER_POINTS).getString(CURRENT_POINTS);
                JSONArray jsonArray = data1.getJSONObject("data").getJSONArray(STORES);
                    int sizeJSON = jsonArray.length();


                TextView points_textview = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsVal);
                points_textview.setTypeface(fontUtils.getAppBoldFont());
                // A non-integer points string throws here and skips the rest; otherwise e.g.
                // "1234" shows as "1,234".
                points_textview.setText(format.format(Integer.parseInt(points)));

                TextView points_textview_text = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsText);
                points_textview_text.setTypeface(fontUtils.getAppRegularFont());
                points_textview_text.setText(" pts");


                points = data.getJSONObject(USER_POINTS).getString(CURRENT_POINTS);

                // Re-reads the same points from the cached data object, so both toolbar updates
                // show the same value.
                Utils.initStringActionBarPoints(getActivity(), LayoutInflater.from(activity).inflate(R.layout.points_title_action_bar, null), "RewardsActivity", null, format.format(Integer.parseInt(points)));

                // The list is rebuilt on every fetch. The "no gift cards" text below shows when
                // it ends up empty.
                mGiftAndCharityClass = new ArrayList<>();
                coverUrl=new String[sizeJSON];

                bitmaps = new ArrayList<>();
                int size=0;

                // First pass counts entries with featured "1" so the arrays can be sized before
                // the second pass.
                for (int i=0; i<sizeJSON;i++) {
                    if (jsonArray.getJSONObject(i).getString("featured").equals("1")) {
                        size++;
                    }
                }

                mViewPagerButtons=new Button[size];

                for(int i=0;i<sizeJSON;i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Entries not marked featured are dropped and never reach the carousel.
                    if(obj.getString("featured").equals("1")) {
                        GiftAndCharityClass gcc= new GiftAndCharityClass();
                        gcc.setId(obj.getString("id"));
                        gcc.setName(obj.getString("company_name"));
                        gcc.setDescription(obj.getString("description"));
                        gcc.setImage(obj.getString("image"));
                        gcc.setFeatured(obj.getString("featured"));
                        gcc.setType(obj.getString("reward_type"));
                        mGiftAndCharityClass.add(gcc);
                    }
                }

                if(!mGiftAndCharityClass.isEmpty()) {
                    mViewPagerButtons=new Button[mGiftAndCharityClass.size()];
                    coverUrl= new String[mGiftAndCharityClass.size()];
                    mLoading.setVisibility(View.INVISIBLE);
                    // size equals mGiftAndCharityClass.size(), since both passes test the same
                    // condition.
                    insertViewPager(size);
                }else {
                    // With no featured stores, the old carousel and dots are removed and the
                    // message is shown.
                    if(pager!=null)
                        corouselLayout.removeView(pager);
                    viewPagerButtons.removeAllViews();
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.setText("Oops! Seems no gift cards are available");
                }


            } catch (Exception e) {
                // A parse failure is only logged; fields assigned before the failure keep their
                // new values.
                e.printStackTrace();
            } finally {

                // In finally so the dialog closes whether parsing succeeds or fails.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

}
