package com.dralalix.sureifylib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.ui.UserPoliciesFragment;
import com.dralalix.sureifylib.slidemenu.dashboard.GraphDashboard;
import com.dralalix.sureifylib.slidemenu.challenges.main.Challenges;
import com.dralalix.sureifylib.slidemenu.leaderboard.view.LeaderBoardFragment;
import com.dralalix.sureifylib.slidemenu.myAge.AgeDataModel;
import com.dralalix.sureifylib.slidemenu.myAge.EnableLaptusActivity;
import com.dralalix.sureifylib.slidemenu.myAge.PhotoScoreActivity;
import com.dralalix.sureifylib.slidemenu.myAge.PhotoTakeUploadingActivity;
import com.dralalix.sureifylib.slidemenu.myLife.main.MyLifeEvents;
import com.dralalix.sureifylib.slidemenu.payments.Payments;
import com.dralalix.sureifylib.slidemenu.products.view.ui.ProductsGridFragment;
import com.dralalix.sureifylib.slidemenu.rewards.Rewards;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;

/**
 * Main screen: a toolbar, a content frame for the menu screens and a side menu built from the
 * server's menu config (DralalixConfig). Fragments hosted here reach the toolbar through
 * customToolbarTitle, mPointsLayoutToolbar and the ids inside R.id.toolbar, and change screen with
 * switchContent. The extras it is started with (page_number and the push extras) pick the first
 * screen.
 */
public class SlidingMainActivity extends DralalixAppCompactAcivity
        implements GraphDashboard.AgeData, GraphDashboard.DeleteRewardsFromMenu {

    public TextView customToolbarTitle;
    public View mPointsLayoutToolbar;

    /**
     * The side menu's picture. MyAccountFragment sets it after a profile picture change, so it is
     * static; it is null while no main screen exists.
     */
    private static ImageView profilePicImage;

    private DrawerLayout mDrawerLayout;
    private ListView mMenuList;
    private MenuAdapter mMenuAdapter;
    private View mSyncData;
    private View mEduLists;
    private View mNotificationsIcon;
    /**
     * Set by the dashboard (deleteRewardsFromLeftmenu) for users who get no rewards; the side menu
     * then leaves the Rewards entry out.
     */
    private boolean hideRewardsEntry;

    /**
     * DralalixConfig sends "menu_synced" after a new menu and "menu_info_synced" after new labels
     * (or a cleared "New" label); both re-read the cached menu.
     */
    private final BroadcastReceiver menuSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMenu();
        }
    };

    public static ImageView getProfilePicImage() {
        return profilePicImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_main);
        SharedPref.init(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        customToolbarTitle = toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        mPointsLayoutToolbar = toolbar.findViewById(R.id.pointsLayoutToolbar);
        mSyncData = toolbar.findViewById(R.id.syncData);
        mEduLists = toolbar.findViewById(R.id.eduLists);
        mNotificationsIcon = toolbar.findViewById(R.id.notificationsToolbar);
        // Payments and NotificationsFragment use getSupportActionBar(), so the toolbar is the
        // action bar; the title is shown by customToolbarTitle instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.menu_drawer_open, R.string.menu_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Redraws the rows, so the products badge shows the current myproducts count.
                mMenuAdapter.notifyDataSetChanged();
            }
        };
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        profilePicImage = findViewById(R.id.menuProfilePic);
        showProfilePicture();
        // A tap on the picture opens the profile.
        profilePicImage.setOnClickListener(v -> {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            setToolbarTitle(getString(R.string.menu_profile));
            switchContent(new com.dralalix.sureifylib.slidemenu.profile.view.ui.MyAccountFragment());
        });

        mMenuList = findViewById(R.id.menuList);
        mMenuAdapter = new MenuAdapter(this);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DralalixConfig.Item item = mMenuAdapter.getItem(position);
                // Clears the item's "New" label; DralalixConfig then broadcasts menu_info_synced.
                new DralalixConfig().resetMenuInfo(item);
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Provide Feedback and My Age open their own screen over this one, whose title stays.
                DralalixConfig.ConfigItem entry = DralalixConfig.ConfigItem.fromString(item.getGroup_value_id());
                if (entry != DralalixConfig.ConfigItem.MENU_PROVIDE_FEEDBACK && entry != DralalixConfig.ConfigItem.MENU_MYAGE)
                    setToolbarTitle(item.getName());
                openMenuScreen(item.getGroup_value_id());
            }
        });
        mNotificationsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToolbarTitle(getString(R.string.menu_notifications));
                openMenuScreen(String.valueOf(DralalixConfig.ConfigItem.MENU_NOTIFICATIONS.getconfigItemValue()));
            }
        });
        updateMenu();
        // The adapter has its rows only after updateDataSet (updateMenu): the list counts them at once.
        mMenuList.setAdapter(mMenuAdapter);

        IntentFilter menuSyncFilter = new IntentFilter(Config.MENU_SYNCED);
        menuSyncFilter.addAction(Config.MENU_INFO_SYNCED);
        LocalBroadcastManager.getInstance(this).registerReceiver(menuSyncReceiver, menuSyncFilter);

        // A recreated activity keeps the screen its fragment manager restores.
        if (savedInstanceState == null)
            openStartScreen(getIntent());
    }

    /**
     * Push taps and the policy screens restart this screen with CLEAR_TOP; a reused instance gets
     * their extras here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openStartScreen(intent);
    }

    /**
     * The checklist's rows start an item's screen from this activity; its OK result (extra
     * "budget") reaches here, and the checklist on screen loads anew.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.hasExtra("budget")
                && getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof com.dralalix.sureifylib.slidemenu.checklist.view.FinancialWellnessFragment)
            switchContent(new com.dralalix.sureifylib.slidemenu.checklist.view.FinancialWellnessFragment());
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(menuSyncReceiver);
        if (profilePicImage != null && profilePicImage.getContext() == this)
            profilePicImage = null;
        super.onDestroy();
    }

    /**
     * Replaces the screen in the content frame. Nothing is added to the back stack: the menu and
     * the screens that call this swap one screen for another.
     */
    public void switchContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentFrame, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Toolbar for the devices screen: no points, sync or educational-list icon.
     */
    public void devicesToolbarSpec() {
        mPointsLayoutToolbar.setVisibility(View.GONE);
        mSyncData.setVisibility(View.GONE);
        mEduLists.setVisibility(View.GONE);
    }

    /**
     * The My Age reply (AgeDataModel.ageCustomComntentData, made with new AgeDataModel(this, this)
     * when the My Age entry is chosen). It arrives on Volley's network thread. AgeDataModel and
     * GraphDashboard cast this activity to GraphDashboard.AgeData.
     */
    @Override
    public void ageNUmber(String lifeExpectancyAge, String lapetusId, String userInfoJson, String customContentId,
                          String lapetusFlag, String lapetusAgeRange, String ctaJson) {
        // My Age, on the UI thread: a user with an age sees its score (PhotoScoreActivity, which
        // leads on to feedback and next steps); one who agreed but has no age yet goes on with the
        // photo step; anyone else is asked to agree first (EnableLaptusActivity).
        runOnUiThread(() -> {
            int age = 0;
            try {
                age = (int) Double.parseDouble(lifeExpectancyAge);
            } catch (Exception e) {
                // no age yet
            }
            if (age > 0) {
                startActivity(new Intent(this, PhotoScoreActivity.class).putExtra("age", lifeExpectancyAge));
            } else if (lapetusId != null && !lapetusId.isEmpty()) {
                startActivity(new Intent(this, PhotoTakeUploadingActivity.class));
            } else {
                startActivity(new Intent(this, EnableLaptusActivity.class));
            }
        });
    }

    /**
     * GraphDashboard, when the app hides rewards from the public (hide_rewards_public): the user's
     * signup type shows the Rewards entry again, until deleteRewardsFromLeftmenu hides it for the
     * types that get none.
     */
    @Override
    public void viewSignupType(String signupType) {
        setRewardsEntryHidden(false);
    }

    @Override
    public void deleteRewardsFromLeftmenu() {
        setRewardsEntryHidden(true);
    }

    private void setRewardsEntryHidden(final boolean hidden) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hideRewardsEntry != hidden) {
                    hideRewardsEntry = hidden;
                    updateMenu();
                }
            }
        });
    }

    private void updateMenu() {
        DralalixConfig config = new DralalixConfig();
        ArrayList<DralalixConfig.Item> items = config.getMenuItems();
        if (hideRewardsEntry && items != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (DralalixConfig.ConfigItem.fromString(items.get(i).getGroup_value_id()) == DralalixConfig.ConfigItem.MENU_REWARDS)
                    items.remove(i);
            }
        }
        mMenuAdapter.updateDataSet(items, config.getMenuInfoItems());
        // getMenuItems has just stored whether the menu config holds the notifications entry,
        // which the list leaves out; the toolbar icon takes its place.
        mNotificationsIcon.setVisibility(config.isNotificationVisible() ? View.VISIBLE : View.GONE);
    }

    private void setToolbarTitle(String title) {
        customToolbarTitle.setText(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else {
            customToolbarTitle.setContentDescription(title + " \n  heading");
        }
    }

    /**
     * Opens the screen of a menu entry (group_value_id, DralalixConfig.ConfigItem). A screen that
     * needs the points, sync or educational-list icon shows it itself.
     */
    private void openMenuScreen(String groupValueId) {
        devicesToolbarSpec();
        switch (DralalixConfig.ConfigItem.fromString(groupValueId)) {
            case MENU_DASHBOARD: // 90001 Dashboard
                switchContent(new GraphDashboard());
                break;
            case MENU_CHALLENGES: // 90002 Challenges
                Challenges challenges = new Challenges();
                Bundle challengesArguments = new Bundle();
                challengesArguments.putString("challenges", "challenges");
                challenges.setArguments(challengesArguments);
                switchContent(challenges);
                break;
            case MENU_REWARDS: // 90003 Rewards
                switchContent(new Rewards());
                break;
            case MENU_PRODUCTS: // 90004 Products
                switchContent(ProductsGridFragment.newInstance(""));
                break;
            case MENU_MYLIFE: // 90005 My Life
                switchContent(new MyLifeEvents());
                break;
            case MENU_POLICIES: // 90006 Policies
                switchContent(new UserPoliciesFragment());
                break;
            case MENU_PAYMENTS: // 90007 Payments
                switchContent(new Payments());
                break;
            case MENU_LEARNING_CENTER: // 90008 Learning centre
                switchContent(new com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.LearningCenterFragment());
                break;
            case MENU_DEVICES: // 90009 Devices
                switchContent(new com.dralalix.sureifylib.slidemenu.devices.view.ui.DevicesFragment());
                break;
            case MENU_SETTINGS: // 90010 Settings
                switchContent(new com.dralalix.sureifylib.slidemenu.settings.Settings());
                break;
            case MENU_HELP: // 90011 Help & Support
                switchContent(new com.dralalix.sureifylib.slidemenu.helpAndSupport.HelpAndSupport());
                break;
            case MENU_PROVIDE_FEEDBACK: // 90012 Provide feedback: the contact form, General feedback chosen
                startActivity(new Intent(this, com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport.class)
                        .putExtra("is_provide_feedback", true));
                break;
            case MENU_NOTIFICATIONS: // 90013 Notifications (toolbar icon)
                switchContent(new com.dralalix.sureifylib.slidemenu.notification.view.ui.NotificationsFragment());
                break;
            case MENU_MYHEALTH: // 90014 My Health: left out of the menu by DralalixConfig and MenuAdapter
                break;
            case MENU_MYAGE: // 90015 My Age: the reply comes back through ageNUmber
                new AgeDataModel(this, this).ageCustomComntentData();
                break;
            case MENU_CHECKLIST: // 90016 Checklist
                switchContent(new com.dralalix.sureifylib.slidemenu.checklist.view.FinancialWellnessFragment());
                break;
            case MENU_LEADERBOARD: // 90017 Leaderboard
                switchContent(new LeaderBoardFragment());
                break;
            default:
                break;
        }
    }

    /**
     * The first screen, from the extra page_number or else the page of a dynamic link
     * (LoadingActivity stores its "pageno" as SharedPref "deeplink").
     */
    private void openStartScreen(Intent intent) {
        String pageNumber = intent.getStringExtra(Config.PAGE_NUMBER);
        if (pageNumber == null || pageNumber.trim().isEmpty()) {
            pageNumber = SharedPref.read("deeplink", "");
            SharedPref.write("deeplink", "");
        }
        if (pageNumber == null)
            pageNumber = "";
        devicesToolbarSpec();
        switch (pageNumber.trim()) {
            case "5": // Payments (PolicyCompleteView, PolicyDetailsActivity)
                switchContent(new Payments());
                break;
            case "9": // Educational list (EdulistAsync, push)
                startActivity(new Intent(this, com.dralalix.sureifylib.slidemenu.educationalLists.CardStackView.EducationalListsActivity.class)
                        .putExtra("educational_list_id", intent.getStringExtra("educational_list_id")));
                break;
            case "16": // Autopay set up (SetupAutoPayActivity, SelectPaymentFrequencyActivity): the policies with the set-up message
                Bundle policiesArguments = new Bundle();
                policiesArguments.putString("message", intent.getStringExtra("message"));
                UserPoliciesFragment policies = new UserPoliciesFragment();
                policies.setArguments(policiesArguments);
                switchContent(policies);
                break;
            case "17": // Poll, quiz, video card (push)
            case "18": // Goal screen (push): GraphDashboard opens StepsGoal for activity_id
            case "19":
            case "20":
                switchContent(GraphDashboard.initPushRedirection(intent.getStringExtra("activity_id"), pageNumber.trim()));
                break;
            default:
                // A push (FcmServiceManager, NotificationsFragment) with challenge_id opens the
                // challenges built from its message; no page number stands for it, and the app
                // reads no push status as a completed one, so isCompleted stays false as the other
                // callers (new Challenges()) leave it.
                String challengeId = intent.getStringExtra("challenge_id");
                if (challengeId != null && !challengeId.trim().isEmpty()) {
                    setToolbarTitle(getString(R.string.menu_challenges));
                    switchContent(new Challenges(intent.getStringExtra("completeMessage"),
                            intent.getStringExtra("push_notification_id"), challengeId, false));
                    break;
                }
                // Dashboard (GraphDashboard). It also serves
                // "upcomingBillpay" (back from a bill paid from its pager) and "successData" (the
                // Lexis screens; its banner shows DralalixConfig.lexis_nexus_success, set with it).
                // ProductsGridFragment.newInstance(product_id) takes a push's product_id, but no
                // page number stands for it, so such a push opens the dashboard too.
                switchContent(new GraphDashboard());
                break;
        }
    }

    /**
     * The cached picture (offlineDetails "profilePic", stored by MyAccountFragment), else the
     * picture URL stored at login (personal_info "profile_pic").
     */
    private void showProfilePicture() {
        String cached = getSharedPreferences("offlineDetails", Context.MODE_PRIVATE).getString("profilePic", "");
        if (!cached.isEmpty()) {
            String encoded = Utils.decrypt(cached);
            try {
                byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    profilePicImage.setImageBitmap(bitmap);
                    return;
                }
            } catch (Exception e) {
                // not a picture: falls back to the URL below
            }
        }
        SharedPreferences personalInfo = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        String url = Utils.decrypt(personalInfo.getString("profile_pic", ""));
        if (url != null && !url.trim().isEmpty())
            Glide.with(this).load(url).into(profilePicImage);
    }
}
