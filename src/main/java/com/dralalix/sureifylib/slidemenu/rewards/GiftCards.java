/*
 * Reads the user's point balance from the launching intent, fetches the gift-card stores on a
 * background task, and lays them out as rows of three tappable cells. GetStores.onPostExecute
 * fills mGiftAndCharityClass and totalGridItems, then calls setGrid, which builds each row with
 * setGridLayout from cells made by GridLayoutAdapter.addLayout. The shared cursor drawableId moves
 * forward once per cell, so cells map to stores in list order. Tapping a cell opens
 * GiftCardOverview for a result, and the back path writes a refresh flag to shared preferences.
 * Scrolling past 150 px switches the header to a solid action-bar look.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the gift card stores in a grid so the user can redeem points.
 */

@SuppressWarnings("deprecation")
public class GiftCards extends DralalixAppCompactAcivity {
    public static final String DIALOG_TITLE = "Review your order";
    /**
     * Inside this class these shadow Activity's RESULT_OK and RESULT_CANCELED, so onActivityResult
     * compares against 200 rather than the platform value of -1.
     */
    public static final int RESULT_OK = 200;
    public static final int RESULT_CANCELED = 400;
    ImageView action_bar_img;
    LinearLayout mGridLayout, mPointsLayoutActivity;
    Animation fadein, fadeout;
    private static final int NUMBER_OF_COLUMNS = 3;
    /**
     * Set by setGrid through ceiling division of totalGridItems, then counted down to zero as each
     * row is added.
     */
    int mNumOfRows;
    int totalGridItems;
    RelativeLayout mActionBar, progressbar;
    View actionbarView, mShadow, mActionBarBG;
    ScrollView mScrollView;
    TextView mMyPointsActivity, mPointsActivity, progress_text, mTitle, mSubTitle, mTitleActionBar;
    ImageView mBackArrow, progress_img;
    public Dialog dialog = null, subdialog = null;
    ArrayList<GiftAndCharityClass> mGiftAndCharityClass;
    /**
     * Gets one DownloadImage per grid cell, so stopImageDownloads can cancel them all.
     */
    ArrayList<DownloadImage> mBGImageAsyncTasks = new ArrayList<>();
    Activity mActivity;
    HashMap<String, String> hashMap;
    /**
     * Records which header look is showing, so the scroll listener switches it only once per
     * crossing of the threshold instead of restarting the animations on every scroll event.
     */
    boolean actionBarLoaded = false;
    Resources res;
    /**
     * Cursor into mGiftAndCharityClass. It starts at 0 and addLayout increments it once per cell,
     * and nothing resets it, so setGrid must run only once per loaded list.
     */
    int drawableId = 0;
    int points;
    /**
     * Filled by DownloadImage.onPostExecute at each task's cachingId, which is the store index.
     * The click handler checks the size before reading.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    ThreadPoolExecutor executor;
    public com.dralalix.sureifylib.utils.Progress progress;
    public ProgressDialog progressDialog;
    Display display;
    Point size;
    /**
     * Formats the balance for the points pill and is made integer-only in onCreate.
     */
    NumberFormat format = NumberFormat.getIntegerInstance();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_cards);
        Utils.setStatusBarColor(this, UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
        mActivity = this;
        // The points extra arrives as a String. A missing or non-numeric value makes parseInt
        // throw NumberFormatException, so the activity fails to start.
        points = Integer.parseInt(getIntent().getStringExtra("points"));
        display = mActivity.getWindowManager().getDefaultDisplay();
        size = new Point();
        // The screen size is kept for addLayout, which scales the cell and button heights to the
        // screen height.
        display.getSize(size);
        res = mActivity.getResources();
        int coreCount = Runtime.getRuntime().availableProcessors();
        // Core and maximum sizes are equal, which gives a fixed pool of twice the core count with
        // an unbounded queue. The 60-second keep-alive therefore never shrinks it.
        executor = new ThreadPoolExecutor(coreCount * 2, coreCount * 2, 60l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // No decimals in the points display: 1234 formats as "1,234" rather than "1,234.00".
        format.setMaximumFractionDigits(0);

        final Animation slideIn = AnimationUtils.loadAnimation(mActivity, R.anim.slidein_rtl);

        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        mPointsLayoutActivity = (LinearLayout) mActivity.findViewById(R.id.pointsLayoutActivity);
        mMyPointsActivity = (TextView) mActivity.findViewById(R.id.myPointsActivity);
        mPointsActivity = (TextView) mActivity.findViewById(R.id.pointsActivity);
        mTitle = (TextView) mActivity.findViewById(R.id.title);
        mSubTitle = (TextView) mActivity.findViewById(R.id.subTitle);
        mActionBar = (RelativeLayout) mActivity.findViewById(R.id.actionBar);
        mScrollView = (ScrollView) mActivity.findViewById(R.id.scrollView);
        mTitleActionBar = (TextView) mActivity.findViewById(R.id.titleActionBar);
        mShadow = mActivity.findViewById(R.id.shadow);
        mActionBarBG = mActivity.findViewById(R.id.actionBarBG);
        mBackArrow = (ImageView) mActivity.findViewById(R.id.backArrow);

        mPointsLayoutActivity.clearAnimation();
        // clearAnimation first stops any running animation, so the points pill always starts the
        // slide-in from its beginning.
        mPointsLayoutActivity.startAnimation(slideIn);
        mGridLayout = (LinearLayout) mActivity.findViewById(R.id.gridLayout);


        mTitleActionBar.setTypeface(fontUtils.getAppBoldFont());
        mMyPointsActivity.setTypeface(fontUtils.getAppRegularFont());
        mPointsActivity.setTypeface(fontUtils.getAppBoldFont());
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mSubTitle.setTypeface(fontUtils.getAppRegularFont());

        // Shows the points as a plain grouped number with no currency symbol, so 1234 becomes
        // "1,234".
        mPointsActivity.setText(format.format(points));

        mBackArrow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                onBackPressed();
            }
        });
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = mScrollView.getScrollY();
                // Exactly 150 matches neither branch, so the header keeps its current state there.
                if (scrollY > 150) {
                    if (!actionBarLoaded) {
                        fadein.setDuration(400);
                        mTitleActionBar.startAnimation(fadein);
                        mActionBarBG.startAnimation(fadein);
                        mShadow.startAnimation(fadein);
                        mActionBarBG.setVisibility(View.VISIBLE);
                        mShadow.setVisibility(View.VISIBLE);
                        mTitleActionBar.setVisibility(View.VISIBLE);
                        // In the scrolled state the pill gets a filled background with white text.
                        // The else branch restores the outlined background and the primary theme
                        // color.
                        mPointsLayoutActivity.setBackground(mActivity.getDrawable(R.drawable.dashboard_left_button_filled_bg));
                        mMyPointsActivity.setTextColor(Color.WHITE);
                        mPointsActivity.setTextColor(Color.WHITE);
                        actionBarLoaded = true;
                    }
                } else if (scrollY < 150) {
                    if (actionBarLoaded) {
                        mActionBarBG.setVisibility(View.INVISIBLE);
                        mTitleActionBar.setVisibility(View.INVISIBLE);
                        mShadow.setVisibility(View.INVISIBLE);
                        mPointsLayoutActivity.setBackground(mActivity.getDrawable(R.drawable.dashboard_left_button_bg));
                        mMyPointsActivity.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, GiftCards.this, R.color.primary));
                        mPointsActivity.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, GiftCards.this, R.color.primary));
                        actionBarLoaded = false;
                    }
                }
            }
        });


        GetStores getStores = new GetStores();
        // The grid is built only when this request completes. Until then the layout holds just the
        // header and the points pill.
        getStores.execute("");
        Utils.announce(mTitleActionBar, mTitleActionBar.getText().toString());

    }

    public void setGrid() {
        // Ceiling division: 7 stores give 7/3 = 2, plus 1 for the remainder, which is 3 rows. 6
        // stores give exactly 2 rows.
        mNumOfRows = (totalGridItems / NUMBER_OF_COLUMNS) + (totalGridItems % NUMBER_OF_COLUMNS > 0 ? 1 : 0);
        int storesLeft = totalGridItems;
        while (mNumOfRows > 0) {
            LinearLayout gridlayout;
            if (mNumOfRows == 1) {
                // On the last row fewer than three cells are built when fewer stores remain. With
                // 7 stores, storesLeft is 1 there, so one cell is built. With 6 stores it is 3,
                // and 3 - 3 = 0 fails the test, so a full row is built.
                if (NUMBER_OF_COLUMNS - storesLeft > 0)
                    gridlayout = setGridLayout(storesLeft);
                else
                    gridlayout = setGridLayout(NUMBER_OF_COLUMNS);
            } else {
                gridlayout = setGridLayout(NUMBER_OF_COLUMNS);
            }
            // This can go negative on the last row, which is harmless because the loop ends when
            // mNumOfRows reaches zero.
            storesLeft -= NUMBER_OF_COLUMNS;
            mGridLayout.addView(gridlayout);
            // A 2 px divider follows every row, including the last.
            mGridLayout.addView(addHorizontalLine(2, UIUtils.themeAttributeToColor(R.attr.greyLightLight, this, R.color.greyLightLight)));
            mNumOfRows--;
        }
    }

    public LinearLayout setGridLayout(int column) {
        LinearLayout horizontalLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout.setLayoutParams(lp);
        horizontalLayout.setBackgroundColor(Color.WHITE);
        GridLayoutAdapter gridLayoutAdapter = new GridLayoutAdapter();
        // Each call to addLayout consumes the next store index, so the total cell count across
        // rows must equal the list size.
        for (int i = 0; i < column; i++) {
            RelativeLayout item = gridLayoutAdapter.addLayout();
            // Index 1, the middle column, gets the center background. A one-cell last row never
            // gets it.
            if (i == (NUMBER_OF_COLUMNS - 2)) {
                item.setBackgroundDrawable(res.getDrawable(R.drawable.store_center_item_bg));
            }
            horizontalLayout.addView(item);

        }
        return horizontalLayout;
    }

    private View addHorizontalLine(int height, int color) {
        View v = new View(mActivity);
        // The height is in raw pixels, so the 2 passed by setGrid is 2 px on every screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        v.setBackgroundColor(color);
        v.setLayoutParams(lp);
        return v;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. Only a child result of 200 closes this screen, and it
        // closes through onBackPressed, so the refresh flag is written there too.
        if (resultCode == RESULT_OK)
            onBackPressed();
    }

    private class GridLayoutAdapter {
        private RelativeLayout addLayout() {

            RelativeLayout layout = new RelativeLayout(mActivity);
            // The cell height is scaled from a 667 px reference height. On a 1334 px tall screen
            // that is 1334 * 128 / 667 = 256 px, with the integer division truncating.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size.y * 128 / 667);
            lp.weight = 1;
            layout.setLayoutParams(lp);

            ImageView image = new ImageView(mActivity);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int) com.dralalix.sureifylib.utils.Utils.convertDpToPixel(75, mActivity), (int) com.dralalix.sureifylib.utils.Utils.convertDpToPixel(50, mActivity));
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // The task gets the store index before the increment below, so its cachingId matches
            // this cell's store.
            DownloadImage downloadImage = new DownloadImage(image, drawableId);
            mBGImageAsyncTasks.add(downloadImage);
            // The index stays in range because setGrid builds exactly totalGridItems cells, the
            // same count as the list.
            String url = mGiftAndCharityClass.get(drawableId).getImage();
            // advance to the next store; the click listener below uses the index just consumed
            drawableId++;
            System.out.println(url);
            // The placeholder stays visible until Glide replaces it with the loaded image. If the
            // load fails, the placeholder remains.
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area, getTheme()));
            Glide.with(GiftCards.this)
                    .load(url)
                    .into(image);
            image.setLayoutParams(rl);
            layout.addView(image);

            Button button = new Button(mActivity);
            // The button height uses the same 667 reference: 20 px at that height.
            rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size.y * 20 / 667);
            button.setText("REDEEM");
            button.setTypeface(fontUtils.getAppBoldFont());
            button.setTextSize(8);
            button.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, GiftCards.this, R.color.greyMedium));
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            button.setBackgroundDrawable(res.getDrawable(R.drawable.view_store_bg));
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The bottom margin is 12 raw pixels, not dp.
            rl.bottomMargin = 12;
            button.setLayoutParams(rl);
            layout.addView(button);

            // drawableId has already advanced, so drawableId - 1 is this cell's store index. Both
            // the cell and its button share this listener.
            MyOnClickListener ml = new MyOnClickListener(drawableId - 1);
            layout.setOnClickListener(ml);
            button.setOnClickListener(ml);
            return layout;

        }

        private class MyOnClickListener implements View.OnClickListener {
            /**
             * Fixed at creation, so later changes to the outer cursor don't affect which store a
             * cell opens.
             */
            private int drawableId;

            MyOnClickListener(int drawableId) {
                this.drawableId = drawableId;
            }

            @Override
            public void onClick(View view) {
                Intent i = new Intent(GiftCards.this, GiftCardOverview.class);
                i.putExtra("id", mGiftAndCharityClass.get(drawableId).getId());
                i.putExtra("name", mGiftAndCharityClass.get(drawableId).getName());
                i.putExtra("desc", mGiftAndCharityClass.get(drawableId).getDescription());

                try {
                    // A cached bitmap is sent only if one exists at this index. Otherwise
                    // GiftCardOverview gets only the "image" URL.
                    if (drawableId < bitmaps.size())
                        i.putExtra("BitmapImage", bitmaps.get(drawableId));
                } catch (IndexOutOfBoundsException e) {

                }
                i.putExtra("image", mGiftAndCharityClass.get(drawableId).getImage());
                // Points go out as an int extra, although this screen received them as a String.
                i.putExtra("points", points);
                // onActivityResult ignores the request code 1 and acts only on the result code.
                startActivityForResult(i, 1);

            }
        }
    }

    private class GetStores extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            com.dralalix.sureifylib.http.HTTPMethods httpMethods = new com.dralalix.sureifylib.http.HTTPMethods(mActivity);
            // Runs off the main thread. The raw response string, or whatever HTTPMethods returns
            // on failure, goes to onPostExecute.
            return httpMethods.GET(Config.GIFT_STORE, null);
        }

        @Override
        protected void onPreExecute() {
            if (GiftCards.this != null) {
                // Not cancelable, so the user can't interact until onPostExecute dismisses it in
                // its finally block.
                progressDialog = new ProgressDialog(GiftCards.this, R.style.MyAlertDialogStyle);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading");
                progressDialog.show();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects {"data":{"stores":[...]}}. A null or malformed result throws into the
                // catch, which prints the trace and leaves the grid empty.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray stores = dataObject.getJSONArray("stores");
                totalGridItems = stores.length();
                // With zero stores the list stays null and a toast is shown. The loop then does
                // nothing, and setGrid computes 0 rows and adds no views.
                if (totalGridItems > 0)
                    mGiftAndCharityClass = new ArrayList<>();
                else
                    Toast.makeText(getApplicationContext(), "No gift cards available now", Toast.LENGTH_LONG).show();
                for (int i = 0; i < totalGridItems; i++) {
                    JSONObject storeObject = stores.getJSONObject(i);
                    GiftAndCharityClass giftAndCharityClass = new GiftAndCharityClass();
                    // Each store must have id, company_name, description, image and featured. A
                    // missing key throws JSONException, so setGrid is skipped and no grid appears.
                    giftAndCharityClass.setId(storeObject.getString("id"));
                    giftAndCharityClass.setName(storeObject.getString("company_name"));
                    giftAndCharityClass.setDescription(storeObject.getString("description"));
                    giftAndCharityClass.setImage(storeObject.getString("image"));
                    giftAndCharityClass.setFeatured(storeObject.getString("featured"));
                    mGiftAndCharityClass.add(giftAndCharityClass);
                }
                setGrid();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs on success and on failure, so the loading dialog never stays on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


        }

    }

    public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {
        Integer imageId = null;
        ImageView imageView = null;
        /**
         * -1 means no cache slot. Only the two-argument constructor sets a real store index.
         */
        int cachingId = -1;
        String mImageName;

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
        protected Bitmap doInBackground(String... values) {
            try {
                System.out.println(values[0]);
                // Keeps the tail of the URL from its last slash, slash included. A URL with no
                // slash makes substring(-1) throw, and the catch returns null.
                mImageName = values[0].substring(values[0].lastIndexOf("/"));
                HTTPMethods HTTPMethods = new HTTPMethods(GiftCards.this);
                return HTTPMethods.downloadSecuredImage(values[0]);
            } catch (Exception e) {
                // Every failure, network or parsing, ends as a null bitmap, which onPostExecute
                // handles with the default icon.
                return null;
            }
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (bitmap != null) {
                    setImage(bitmap, imageView);
                    // add(index, element) shifts later entries right. An index beyond the current
                    // size throws, and the empty catch below swallows it.
                    bitmaps.add(cachingId, bitmap);
                } else {
                    // On failure the default gift-card icon is shown instead, and the list still
                    // gets an entry at cachingId, with null as its value.
                    setImage(com.dralalix.sureifylib.utils.Utils.convertResourceToBitmap(getResources(), R.drawable.icon_store_gift_cards), imageView);
                    bitmaps.add(cachingId, bitmap);
                }
            } catch (Exception e) {

            }


        }


    }

    private void setImage(Bitmap bitmap, ImageView imageView) {
        // Does nothing when either the view or the bitmap is null, so the constructor that sets
        // only imageId downloads without showing anything.
        if (imageView != null) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }


    }

    @Override
    public void onBackPressed() {
        SharedPreferences rewardRefresh = getSharedPreferences("rewardRefresh", 0);
        SharedPreferences.Editor editor = rewardRefresh.edit();
        editor.putString("refresh", "1");
        // commit writes synchronously, so the flag is stored before the activity finishes. The
        // back arrow, the system back button and onActivityResult all reach this method.
        editor.commit();

        // RewardsMain.RESULT_BACKPRESSED, not this class's 200 or 400, is what the caller
        // receives.
        setResult(RewardsMain.RESULT_BACKPRESSED);
        super.onBackPressed();
    }

    public void stopImageDownloads() {
        for (int i = 0; i < mBGImageAsyncTasks.size(); i++) {
            // cancel(true) interrupts a task that is running. Tasks not yet started are only
            // marked cancelled, so they never run doInBackground.
            mBGImageAsyncTasks.get(i).cancel(true);
        }
    }

}
