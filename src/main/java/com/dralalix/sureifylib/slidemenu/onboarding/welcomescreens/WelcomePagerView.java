/*
 * Runs the welcome walkthrough. onCreate parses the infoScreensArray intent extra into
 * WelcomePageDTO objects, and initViews then wires a ViewPager through SectionsPagerAdapter,
 * builds one indicator dot per page and sets up the action button. The field page mirrors the
 * current pager position and, together with the list size, decides whether the button reads
 * continue or get started. Tapping continue records an event and advances one page; tapping get
 * started records another event, opens SlidingMainActivity and finishes the task's activities.
 * When no pages were parsed, the activity goes straight to SlidingMainActivity.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.welcomescreens;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePagerView extends DralalixAppCompactAcivity
        implements View.OnClickListener, WelcomePagerViewModel.WelcomeInterface {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CoordinatorLayout mCoordinator;
    private ImageButton mNextBtn;
    private Button mFinishBtn;
    private Button mSkipBtn;
    private ImageView zero, one, two;
    private ImageView[] indicators;
    /**
     * Kept equal to the pager position by onPageSelected and advanced by the continue click; it
     * starts at the first page.
     */
    int page = 0;  //  to control pager
    private LinearLayout pager_dots;
    private ImageView[] ivArrayDotsPager;
    private TextView connect_devivce_tv;
    /**
     * Starts empty; if the extra holds an empty array, or parsing fails before any page is added,
     * the list stays empty and initViews moves on to SlidingMainActivity.
     */
    private List<WelcomePageDTO> welcomePageList = new ArrayList<>();
    private WelcomePagerViewModel welcomePagerPresenter;

    private String dataArray = "[{\"id\":\"1\",\"group_id\":\"90001\",\"screen_info\":\"{\\\"icon\\\": \\\"https:\\/\\/assets" +
            ".example\\/customcontent\\/1566387406" +
            ".png\\\", \\\"heading\\\": \\\"Dashboard\\\", \\\"description\\\": \\\"Dashboard to view all the data\\\"}\",\"name\":\"Dashboard\"},{\"id\":\"2\",\"group_id\":\"90002\",\"screen_info\":\"{\\\"icon\\\": \\\"https:\\/\\/assets.example\\/customcontent\\/1566387424.png\\\", \\\"heading\\\": \\\"Challenges\\\", \\\"description\\\": \\\"List of all challenges\\\"}\",\"name\":\"Challenges\"},{\"id\":\"3\",\"group_id\":\"90003\",\"screen_info\":\"{\\\"icon\\\": \\\"https:\\/\\/assets.example\\/customcontent\\/1566387397.png\\\", \\\"heading\\\": \\\"Rewards updated\\\", \\\"description\\\": \\\"List of rewards\\\"}\",\"name\":\"Rewards\"},{\"id\":\"4\",\"group_id\":\"90005\",\"screen_info\":\"{\\\"icon\\\": \\\"https:\\/\\/assets.example\\/customcontent\\/1566387576.png\\\", \\\"heading\\\": \\\"mylife\\\", \\\"description\\\": \\\"my life desc\\\"}\",\"name\":\"My Life\"}]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The edge-to-edge layout flags and the status bar colour are applied only on API 21 and
        // later, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_overlay));
        }
        setContentView(R.layout.activity_welcome_screens);

        try {
            // The extra is a JSON array whose items carry a name and a screen_info field;
            // screen_info is itself a JSON string, so it is parsed a second time below.
            String infoScreensStr = getIntent().getStringExtra("infoScreensArray");
            JSONArray array = new JSONArray(infoScreensStr);
            if(array.length() > 0){
                // A fresh list is created only for a non-empty array, so an empty array keeps the
                // initial empty list.
                welcomePageList = new ArrayList<>();
                for(int i = 0; i < array.length(); i++){
                    WelcomePageDTO welcomePageDTO = new WelcomePageDTO();
                    JSONObject jsonObject = array.getJSONObject(i);

                    String screenInfoObjectString = jsonObject.getString("screen_info");
                    JSONObject screenInfoObject = new JSONObject(screenInfoObjectString);

                    // Each optional key is copied only if present, and absent keys keep the DTO's
                    // empty-string default.
                    if(screenInfoObject.has("heading")) {
                        welcomePageDTO.heading = screenInfoObject.getString("heading");
                        Utils.announce(mViewPager, screenInfoObject.getString("heading"));
                    }

                    if(jsonObject.has("name"))
                        welcomePageDTO.name = jsonObject.getString("name");

                    if(screenInfoObject.has("description"))
                        welcomePageDTO.body = screenInfoObject.getString("description");

                    if(screenInfoObject.has("progress"))
                        welcomePageDTO.progress = screenInfoObject.getString("progress");

                    if(screenInfoObject.has("cta_action"))
                        welcomePageDTO.cta_action = screenInfoObject.getString("cta_action");

                    if(screenInfoObject.has("cta_label"))
                        welcomePageDTO.cta_label = screenInfoObject.getString("cta_label");

                    if(screenInfoObject.has("image"))
                        welcomePageDTO.icon = screenInfoObject.getString("image");

                    // This runs after the image check, so when both keys exist the icon value
                    // wins; for example, image a and icon b gives icon b.
                    if(screenInfoObject.has("icon"))
                        welcomePageDTO.icon = screenInfoObject.getString("icon");

                    if(screenInfoObject.has("skip_label"))
                        welcomePageDTO.skip_label = screenInfoObject.getString("skip_label");

                    if(screenInfoObject.has("subtext"))
                        welcomePageDTO.subtext = screenInfoObject.getString("subtext");

                    if(screenInfoObject.has("cancel_label"))
                        welcomePageDTO.cancel_label = screenInfoObject.getString("cancel_label");

                    welcomePageList.add(welcomePageDTO);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse error and works with whatever pages were collected.
        initViews();

    }

    private void initViews(){

        welcomePagerPresenter = new WelcomePagerViewModel(this);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),
                welcomePageList, this);

        mNextBtn = (ImageButton) findViewById(R.id.intro_btn_next);
        mSkipBtn = (Button) findViewById(R.id.intro_btn_skip);
        mFinishBtn = (Button) findViewById(R.id.intro_btn_finish);
        connect_devivce_tv = (TextView) findViewById(R.id.connect_devivce_tv);

        connect_devivce_tv.setTypeface(fontUtils.getAppBoldFont());
        connect_devivce_tv.setOnClickListener(this);

        // A single page needs only get started, while several pages begin with continue; onClick
        // later compares against this label text.
        if (welcomePageList.size() == 1) {
            connect_devivce_tv.setText(""+getString(R.string.get_started));

        }else if (welcomePageList.size() > 1) {
            connect_devivce_tv.setText(""+getString(R.string.continue_string));

        }else if (welcomePageList.size() == 0){
            Intent main = new Intent(this, SlidingMainActivity.class );
            startActivity(main);
            finishAffinity();
            return;
        }

        pager_dots = (LinearLayout) findViewById(R.id.pager_dots);

        zero = (ImageView) findViewById(R.id.intro_indicator_0);
        one = (ImageView) findViewById(R.id.intro_indicator_1);
        two = (ImageView) findViewById(R.id.intro_indicator_2);
        mCoordinator = (CoordinatorLayout) findViewById(R.id.main_content);

        indicators = new ImageView[]{zero, one, two};

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(page);
        setupPagerIndidcatorDots();
        // The first dot is marked selected by hand because the page-change listener is attached
        // only afterwards.
        ivArrayDotsPager[0].setImageResource(R.drawable.page_indicator_selected);

        final int color1 = ContextCompat.getColor(this, R.color.white);

        final ArgbEvaluator evaluator = new ArgbEvaluator();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                /*color update */
                int colorUpdate = (Integer) evaluator.evaluate(positionOffset, color1, color1);
                // The evaluator blends color1 with itself, so the computed background stays white
                // at every scroll offset.
                mViewPager.setBackgroundColor(colorUpdate);

            }

            @Override
            public void onPageSelected(int position) {
                // Syncing page here keeps swipes and button taps consistent, since onClick
                // increments page from this value.
                page = position;
                for (int i = 0; i < ivArrayDotsPager.length; i++) {
                    ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
                }
                ivArrayDotsPager[position].setImageResource(R.drawable.page_indicator_selected);

                // For example, with three pages, positions 0 and 1 show continue and position 2,
                // which equals size minus one, shows get started.
                if (page == welcomePageList.size() - 1) {
                    connect_devivce_tv.setText("" + getResources().getString(R.string.get_started));

                } else
                    connect_devivce_tv.setText("" + getResources().getString(R.string.continue_string));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mNextBtn.setOnClickListener(this);


        mSkipBtn.setOnClickListener(this);

    }

    private void setupPagerIndidcatorDots() {
        // One dot per page; the sizes and margins are plain numbers, so they are pixels, giving a
        // 25 by 25 dot with 5 on each side.
        ivArrayDotsPager = new ImageView[welcomePageList.size()];
        for (int i = 0; i < ivArrayDotsPager.length; i++) {

            ivArrayDotsPager[i] = new ImageView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    25, 25);
            params.setMargins(5, 0, 5, 0);

            ivArrayDotsPager[i].setLayoutParams(params);

            ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.setAlpha(1);
                }
            });
            pager_dots.addView(ivArrayDotsPager[i]);
            // Keeps the dot row drawn above sibling views in its parent.
            pager_dots.bringToFront();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mSectionsPagerAdapter != null){
            // Asks the adapter to refresh its pages each time the activity returns to the
            // foreground, guarded against a null adapter.
            mSectionsPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.connect_devivce_tv) {
            // The branch depends on the visible label, compared ignoring case, so it must match
            // the strings set by initViews and onPageSelected.
            if(connect_devivce_tv.getText().toString().equalsIgnoreCase(getString(R.string.continue_string))) {
                new DataController(getApplicationContext()).saveEvent("tapped_info_screen_continue");
                // page is advanced first and the pager then animates to it; onPageSelected later
                // writes the same position back.
                page++;
                mViewPager.setCurrentItem(page, true);

            }else{
                new DataController(getApplicationContext()).saveEvent("tapped_info_screen_get_started");
                Intent intent = new Intent(this, SlidingMainActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back does not return to the walkthrough.
                finishAffinity();
            }
        } else if (v.getId() == R.id.intro_btn_next) {
            // Moves one page forward from the pager's own current position.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        } else if (v.getId() == R.id.intro_btn_skip) {
            // Skip only closes this screen, without recording an event or starting
            // SlidingMainActivity.
            finish();
        }
    }

    @Override
    public void updateAPI() {

    }
}
