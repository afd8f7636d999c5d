/*
 * Shows the charities a user can donate reward points to, as a three-column grid of tiles, and
 * opens a detail screen for the tapped charity. onCreate sets up the header and a scroll listener,
 * then starts GetCharities, which downloads the list in the background. Its onPostExecute fills
 * mGiftAndCharityClass and totalGridItems and only then calls setGrid, which builds rows through
 * setGridLayout and GridLayoutAdapter.addLayout. Tiles take list entries in creation order through
 * the shared drawableId counter. Leaving the screen, by back or by a result of 200 from the detail
 * screen, writes a refresh flag to shared preferences for the rewards screen.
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import com.dralalix.sureifylib.utils.Utils;
import com.dralalix.sureifylib.utils.UIUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Charity extends DralalixAppCompactAcivity {

    LinearLayout mGridLayout;
    /**
     * Fixed tile count per row. setGrid uses it to work out the row count, and the last row holds
     * the remainder.
     */
    private static final int NUMBER_OF_COLUMNS = 3;
    /**
     * This shadows Activity.RESULT_OK (-1), so onActivityResult compares against 200. The launched
     * detail screen must return exactly 200 for this screen to close.
     */
    public static final int RESULT_OK = 200;
    public static final int RESULT_CANCELED = 400;


    TextView mMyPointsActivity, mPointsActivity;
    TextView mTitle;
    TextView mSubTitle;
    TextView mTitleActionBar;
    LinearLayout mPointsLayoutActivity;
    RelativeLayout mActionBar;
    View mShadow;
    View mActionBarBG;
    ScrollView mScrollView;
    ImageView mBackArrow;
    public Dialog dialog = null;
    public Dialog subdialog = null;
    public com.dralalix.sureifylib.utils.Progress progress;
    public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    int mNumOfRows;
    Activity mActivity;
    public ProgressDialog progressDialog;
    View actionbarView;
    ImageView action_bar_img;
    ArrayList<DownloadImage> mBGImageAsyncTasks = new ArrayList<>();
    boolean actionBarLoaded = false;
    Display display;
    Point size;
    Resources res;
    /**
     * Running index into mGiftAndCharityClass. addLayout increments it once per tile and nothing
     * here resets it, so tiles map to entries row by row in creation order.
     */
    int drawableId = 0;
    int points;
    Animation fadein;
    Animation fadeout;
    RelativeLayout progressbar;
    ImageView progress_img;
    TextView  progress_text;

    HashMap<String, String> hashMap;
    ArrayList<GiftAndCharityClass> mGiftAndCharityClass;
    /**
     * Starts at 9 but is overwritten with the server's charity count before setGrid runs.
     */
    int totalGridItems = 9;
    NumberFormat format = NumberFormat.getIntegerInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_charity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.setStatusBarColor(Charity.this, UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
        mActivity = Charity.this;
        // The caller must pass "points" as a decimal string extra. A missing or non-numeric value
        // makes parseInt throw, and onCreate fails.
        points = Integer.parseInt(getIntent().getStringExtra("points"));

        display = mActivity.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        res = mActivity.getResources();
        // Points are whole numbers, so no decimals are printed. For example, 1500 formats as
        // "1,500" rather than "1,500.00".
        format.setMaximumFractionDigits(0);
        Animation slide = AnimationUtils.loadAnimation(mActivity,
                R.anim.slidein_rtl);
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        mPointsLayoutActivity = (LinearLayout) mActivity.findViewById(R.id.pointsLayoutActivity);
        mMyPointsActivity = (TextView) mActivity.findViewById(R.id.myPointsActivity);
        mPointsActivity = (TextView) mActivity.findViewById(R.id.pointsActivity);
        mTitle = (TextView) mActivity.findViewById(R.id.title);
        mSubTitle = (TextView) mActivity.findViewById(R.id.subTitle);
        mActionBar = (RelativeLayout) mActivity.findViewById(R.id.actionBar);
        mScrollView = mActivity.findViewById(R.id.scrollView);
        mTitleActionBar = mActivity.findViewById(R.id.titleActionBar);
        mShadow = mActivity.findViewById(R.id.shadow);
        mActionBarBG = mActivity.findViewById(R.id.actionBarBG);
        mBackArrow = mActivity.findViewById(R.id.backArrow);


        mPointsLayoutActivity.clearAnimation();
        mPointsLayoutActivity.startAnimation(slide);
        mGridLayout = (LinearLayout) mActivity.findViewById(R.id.gridLayout);
        mTitleActionBar.setTypeface(fontUtils.getAppBoldFont());
        mMyPointsActivity.setTypeface(fontUtils.getAppRegularFont());
        mPointsActivity.setTypeface(fontUtils.getAppBoldFont());
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mSubTitle.setTypeface(fontUtils.getAppRegularFont());
        // Points are shown as a grouped whole number with no currency symbol: 1500 becomes "1,500".
        mPointsActivity.setText(format.format(points));
        mBackArrow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        // Swaps between the large header and a compact action bar once the content scrolls past
        // 150 px. actionBarLoaded makes each switch run once rather than on every scroll event. At
        // exactly 150 px neither branch runs, so the current state stays.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = mScrollView.getScrollY();

                if (scrollY > 150) {
                    if (!actionBarLoaded) {
                        fadein.setDuration(400);
                        mTitleActionBar.startAnimation(fadein);
                        mActionBarBG.startAnimation(fadein);
                        mShadow.startAnimation(fadein);
                        mActionBarBG.setVisibility(View.VISIBLE);
                        mShadow.setVisibility(View.VISIBLE);
                        mTitleActionBar.setVisibility(View.VISIBLE);
                        mPointsLayoutActivity.setBackground(mActivity.getDrawable(R.drawable.dashboard_left_button_filled_bg));
                        mMyPointsActivity.setTextColor(Color.WHITE);
                        mPointsActivity.setTextColor(Color.WHITE);
                        actionBarLoaded = true;
                    }
                } else {
                    if (scrollY < 150 && actionBarLoaded) {
                        mActionBarBG.setVisibility(View.INVISIBLE);
                        mTitleActionBar.setVisibility(View.INVISIBLE);
                        mShadow.setVisibility(View.INVISIBLE);
                        mPointsLayoutActivity.setBackground(mActivity.getDrawable(R.drawable.dashboard_left_button_bg));
                        mMyPointsActivity.setTextColor(res.getColor(R.color.primary));
                        mPointsActivity.setTextColor(res.getColor(R.color.primary));
                        actionBarLoaded = false;
                    }
                }
            }
        });
        // The grid is built only after this request returns, because setGrid reads the list it
        // fills.
        new GetCharities().execute("");
        Utils.announce(mTitleActionBar, mTitleActionBar.getText().toString());
    }

    public void setGrid() {
        // Rounds up: 7 items give 7/3 = 2, plus 1 for the remainder, so 3 rows.
        mNumOfRows = totalGridItems / NUMBER_OF_COLUMNS + (totalGridItems % NUMBER_OF_COLUMNS > 0 ? 1 : 0);
        int itemNo = totalGridItems;
        // For 7 items, itemNo goes 7 → 4 → 1. The first two rows get 3 tiles, and the last gets 1
        // because 3 − 1 > 0. For 9 items the last row sees itemNo 3, so 3 − 3 = 0 and it gets a
        // full 3.
        while (mNumOfRows > 0) {
            int column;
            if (mNumOfRows == 1) {
                // the last row only holds the remaining items
                column = NUMBER_OF_COLUMNS - itemNo > 0 ? itemNo : NUMBER_OF_COLUMNS;
                LinearLayout gridLayout = setGridLayout(column);
                itemNo = itemNo - NUMBER_OF_COLUMNS;
                mGridLayout.addView(gridLayout);
            } else {
                LinearLayout gridLayout = setGridLayout(NUMBER_OF_COLUMNS);
                itemNo = itemNo - NUMBER_OF_COLUMNS;
                mGridLayout.addView(gridLayout);
            }
            // Every row, the last included, is followed by a 2 px light divider.
            mGridLayout.addView(addHorizontalLine(2, res.getColor(R.color.greyLightLight)));
            mNumOfRows = mNumOfRows - 1;


        }

    }

    /**
     * Builds one white horizontal row of `column` equal-weight tiles.
     */
    public LinearLayout setGridLayout(int column) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(llp);
        layout.setBackgroundColor(Color.WHITE);
        GridLayoutAdapter gridLayoutAdapter = new GridLayoutAdapter();
        for (int i = 0; i < column; i++) {
            RelativeLayout layout1 = gridLayoutAdapter.addLayout();
            // Only the second tile of each row gets the centre background.
            if (i == 1) {
                layout1.setBackgroundDrawable(res.getDrawable(R.drawable.store_center_item_bg));
            }
            layout.addView(layout1);
        }
        return layout;
    }

    private class GridLayoutAdapter {

        private RelativeLayout addLayout() {
            RelativeLayout relativeLayout = new RelativeLayout(mActivity);
            // Sizes scale with screen height against a 667-unit reference. On a 1334 px screen the
            // tile is 128 × 1334 / 667 = 256 px tall, the image 140 px square and the button 40
            // px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (128 * (size.y)) / 667);
            layoutParams.weight = 1;
            relativeLayout.setLayoutParams(layoutParams);

            ImageView imageView = new ImageView(mActivity);
            RelativeLayout.LayoutParams tvno = new RelativeLayout.LayoutParams((70 * size.y) / 667, (70 * size.y) / 667);
            tvno.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            DownloadImage task = new DownloadImage(imageView, drawableId);
            mBGImageAsyncTasks.add(task);
            String imagev = mGiftAndCharityClass.get(drawableId).getImage();
            // The placeholder shows until Glide replaces it with the loaded image.
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area, mActivity.getTheme()));
            Glide.with(Charity.this)
                    .load(mGiftAndCharityClass.get(drawableId++).getImage())
                    .into(imageView);
            imageView.setLayoutParams(tvno);
            relativeLayout.addView(imageView);

            Button button = new Button(mActivity);
            android.widget.RelativeLayout.LayoutParams btn = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size.y * 20 / 667);
            button.setText("DONATE");
            button.setTypeface(fontUtils.getAppBoldFont());
            button.setTextSize(8);
            button.setTextColor(res.getColor(R.color.greyMedium));
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            button.setBackgroundDrawable(res.getDrawable(R.drawable.view_store_bg));
            btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            btn.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            btn.bottomMargin = 12;
            button.setLayoutParams(btn);
            relativeLayout.addView(button);
            MyOnClickListener onClickListener = new MyOnClickListener(drawableId - 1);
            relativeLayout.setOnClickListener(onClickListener);
            // The tile and its button share one listener, so tapping either opens the same
            // charity.
            button.setOnClickListener(onClickListener);
            return relativeLayout;
        }

        /**
         * Keeps its own copy of the index, because the outer drawableId has moved on by the time a
         * tap happens.
         */
        private class MyOnClickListener implements View.OnClickListener {

            public int drawableId;

            MyOnClickListener(int id) {
                drawableId = id;
            }

            @Override
            public void onClick(View v) {
                Intent intentmore = new Intent(Charity.this, CharityOverview.class);
                intentmore.putExtra("id", mGiftAndCharityClass.get(drawableId).getId());
                intentmore.putExtra("name", mGiftAndCharityClass.get(drawableId).getName());
                intentmore.putExtra("desc", mGiftAndCharityClass.get(drawableId).getDescription());
                intentmore.putExtra("image", mGiftAndCharityClass.get(drawableId).getImage());
                // Points are passed as an int here, though this screen received them as a string.
                intentmore.putExtra("points", points);
                // Request code 1. onActivityResult checks only the result code, not the request
                // code.
                startActivityForResult(intentmore, 1);

            }
        }
    }

    private View addHorizontalLine(int strokeSize, int strokeColor) {
        View view = new View(mActivity);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        strokeSize);
        view.setBackgroundColor(strokeColor);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Goes through onBackPressed rather than finish, so the refresh flag and back-pressed
            // result are also set on this path.
            this.onBackPressed();
        }

    }

    private void setImage(Bitmap bitmap, ImageView image) {
        if (image != null && bitmap != null)
            image.setImageBitmap(bitmap);
    }

    @Override
    public void onBackPressed() {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the flag is stored before the
        // activity finishes.
        SharedPreferences prfs = getSharedPreferences("rewardRefresh", 0);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putString("refresh", "1");
        editor.commit();
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(RewardsMain.RESULT_BACKPRESSED);
        super.onBackPressed();
    }

    /**
     * Fetches one image URL (param[0]) through HTTPMethods. On success it sets the bitmap on
     * imageView, and on failure it falls back to the charity store icon.
     */
    public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {

        Integer imageId = null;
        ImageView imageView = null;
        /* download name */
        String mImageName;
        /**
         * Position in `bitmaps` for the result. It stays −1 unless the two-argument constructor
         * supplies it.
         */
        int cachingId = -1;

        public DownloadImage(int imageid) {
            this.imageId = imageid;
        }

        public DownloadImage(ImageView imageView1) {
            this.imageView = imageView1;
        }

        public DownloadImage(ImageView imageView1, int cacheid) {
            this.imageView = imageView1;
            this.cachingId = cacheid;
        }

        @Override
        protected Bitmap doInBackground(String... param) {
            Bitmap mIcon11 = null;
            try {
                System.out.println(param[0]);
                // Keeps the text from the last '/' onward, slash included. A URL without a slash
                // makes substring(-1) throw, which the catch turns into a null result.
                mImageName = param[0].substring(param[0].lastIndexOf("/"));
                mIcon11 = new HTTPMethods(Charity.this).downloadSecuredImage(param[0]);
            } catch (Exception e) {
            }
            return mIcon11;

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Bitmap bitmap = null;
            try {
                if (result != null) {
                    setImage(result, imageView);
                    bitmap = result;
                    // List.add(index, …) inserts at cachingId. An index of −1 or one past the
                    // list's size throws, and the catch discards that after the image has already
                    // been set.
                    bitmaps.add(cachingId, bitmap);
                } else {
                    setImage(Utils.convertResourceToBitmap(getResources(), R.drawable.icon_store_charity), imageView);
                    bitmaps.add(cachingId, result);
                }


            } catch (Exception e) {
            }

        }

    }

    /**
     * Cancels every task registered by addLayout. cancel(true) also interrupts any task that has
     * started running.
     */
    public void stopImageDownloads() {
        for (int i = 0; i < mBGImageAsyncTasks.size(); i++) {
            mBGImageAsyncTasks.get(i).cancel(true);
        }
    }

    private class GetCharities extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(mActivity);

            return httpMethods.GET(Config.CHARITIES, null);
        }

        @Override
        protected void onPreExecute() {
            if (Charity.this != null) {
                progressDialog = new ProgressDialog(Charity.this, R.style.MyAlertDialogStyle);
                // The dialog cannot be dismissed by the user. Only the finally block in
                // onPostExecute closes it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading");
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Any failure, such as a null or non-JSON response or an entry missing a field, lands
            // in the catch and leaves the grid unbuilt. The finally still dismisses the dialog.
            try {
                Log.v("charities", result);
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                // Expects the response shape {"data": {"charities": [...]}}. Each entry needs
                // "id", "charity_name", "description" and "image" as strings.
                JSONArray charities = data.getJSONArray("charities");
                totalGridItems = charities.length();
                // With zero charities the list stays unset and only a toast shows. The loop then
                // runs no times, and setGrid computes zero rows.
                if (totalGridItems > 0)
                    mGiftAndCharityClass = new ArrayList<>();
                else
                    Toast.makeText(getApplicationContext(), "No charities available now", Toast.LENGTH_LONG).show();
                for (int i = 0; i < totalGridItems; i++) {
                    JSONObject object = charities.getJSONObject(i);
                    GiftAndCharityClass giftAndCharityClass = new GiftAndCharityClass();
                    giftAndCharityClass.setId(object.getString("id"));
                    giftAndCharityClass.setName(object.getString("charity_name"));
                    giftAndCharityClass.setCategoryId(null);
                    giftAndCharityClass.setDescription(object.getString("description"));
                    giftAndCharityClass.setImage(object.getString("image"));
                    giftAndCharityClass.setFeatured(null);
                    mGiftAndCharityClass.add(giftAndCharityClass);

                }
                setGrid();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

        }
    }
}
