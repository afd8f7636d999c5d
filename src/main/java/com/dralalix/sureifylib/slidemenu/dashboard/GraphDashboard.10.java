package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.bmi.BMIScreen;
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity;
import com.dralalix.sureifylib.slidemenu.rewards.DashboardRewardsActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.HeightWrappingViewPager;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that builds the dashboard: fixed sections first, then sections in the order the
 * dashboard config lists them, with share and footer at the end.
 */
public class GraphDashboard extends DralalixFragment {

    LinearLayout atMainLayout;
    String[] activity;
    String[] activityImage;
    String[] activityNumber;
    LinearLayout pointsLayout;
    TextView atTitle;
    TextView mApplicationProgressTitle;
    LinearLayout mApplicationProgressLayout;

    LinearLayout mactivityLayout;
    LinearLayout activity_main_layout;
    String[] metric;

    LinearLayout mPolicyLayout;
    TextView mYourPoliciesTv;
    LinearLayout mAutopayLayout;
    LinearLayout mem_layout;
    LinearLayout tipsLayout;
    LinearLayout mProgressLayout;
    LinearLayout custom_content_layout;

    LinearLayout mRewardsLayout;
    LinearLayout mRewardsDynamicViewLayout;
    LinearLayout streaksLayout;

    LinearLayout contentDashbaord;
    RelativeLayout dashboardShareLayout;
    LinearLayout footerLayout;
    int i;

    Activity sma;
    LinearLayout mOtherActivitiesLayout;

    int BMI_REQUESTCODE;
    LinearLayout challenges_layout;

    private LinearLayout pager_dots;
    private HeightWrappingViewPager mUpcomingBillViewpager;

    int noOfActivities;

    String weight;
    String lastUpdatedWeight;
    private boolean isStreakAvailable;
    boolean userConnectedDevice;


    /**
     * Rebuilds the one-time rewards card, replacing any card already shown. An empty string skips
     * parsing, so the card keeps the layout's own texts and icon. Input that is not valid JSON
     * throws.
     */
    private void addRewardsLayout(String object) throws JSONException {
        mRewardsDynamicViewLayout.removeAllViews();
        View mRewardsPopupView = sma.getLayoutInflater().inflate(R.layout.dashboard_rewards_popup, null);

        ImageView imageView = (ImageView) mRewardsPopupView.findViewById(R.id.imageView);
        TextView rewardTv = (TextView) mRewardsPopupView.findViewById(R.id.rewardTv);
        TextView exploreTv = (TextView) mRewardsPopupView.findViewById(R.id.exploreTv);
        exploreTv.setTypeface(fontUtils.getAppRegularFont());
        rewardTv.setTypeface(fontUtils.getAppBoldFont());


        String mRewardsAccessibilityDescription = "";

        if (!object.isEmpty()) {
            JSONObject jsonObj = new JSONObject(object);

            String rewardIconUrl = jsonObj.optString("icon");
            String rewardHeader = jsonObj.optString("header");
            String rewardBody = jsonObj.optString("body");
            String rewardCtaAction = jsonObj.optString("cta_action");
            String rewardCtaLabel = jsonObj.optString("cta_label");
            String rewardInfoObject = jsonObj.optString("onboarding_id");

            if (!rewardIconUrl.isEmpty()) {
                Glide.with(this).load(rewardIconUrl)
                        .placeholder(R.drawable.ic_image_area)
                        .into(imageView);
            }

            if (!rewardHeader.isEmpty()) {
                rewardTv.setText("" + rewardHeader);
                mRewardsAccessibilityDescription = mRewardsAccessibilityDescription + rewardHeader + ", ";
            }

            if (!rewardBody.isEmpty()) {
                exploreTv.setText("" + rewardBody);
                mRewardsAccessibilityDescription = mRewardsAccessibilityDescription + rewardBody + ", ";
            }
        }

        // Built from what the views show now, so with an empty or partial object it still reads
        // the layout's default texts.
        mRewardsPopupView.setContentDescription(rewardTv.getText().toString() + ", " + exploreTv.getText().toString() + ", " + "button");
        mRewardsPopupView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(sma).saveEvent("tapped_one_time_rewards");
                startActivity(new Intent(getActivity(), DashboardRewardsActivity.class).putExtra("group_type", "18002"));

            }
        });

        mRewardsDynamicViewLayout.addView(mRewardsPopupView);
    }


    /**
     * Replaces the onboarding card with one built from the JSON. Keys that are absent leave the
     * layout's text in place. An unparsable string throws before the card is added.
     */
    private void newOnBoardingProgress(String object) throws JSONException {
        mProgressLayout.removeAllViews();

        LinearLayout.LayoutParams params = null;

        View progressView = sma.getLayoutInflater().inflate(R.layout.device_popup, null);
        progressView.requestLayout();
        LinearLayout progressLayout = (LinearLayout) progressView.findViewById(R.id.progressLayout);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
        params.rightMargin = (int) Utils.convertDpToPixel(15, sma);
        params.leftMargin = (int) Utils.convertDpToPixel(15, sma);

        progressLayout.setLayoutParams(params);
        ImageView onBoardingImage = (ImageView) progressView.findViewById(R.id.onboarding_image);
        TextView mHeader = progressView.findViewById(R.id.headerTv);
        mHeader.setTypeface(fontUtils.getAppBoldFont());
        // Heading semantics need API 28. Older releases get the word "heading" added to the
        // content description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mHeader.setAccessibilityHeading(true);
        } else {
            mHeader.setContentDescription(mHeader.getText().toString() + " heading");
        }
        TextView mBody = progressView.findViewById(R.id.bodyTv);
        mBody.setTypeface(fontUtils.getAppRegularFont());
        TextView mSubmit = progressView.findViewById(R.id.submit_tv);
        mSubmit.setTypeface(fontUtils.getAppBoldFont());


        JSONObject jsonObj = new JSONObject(object);
        if (jsonObj.has("header")) {
            mHeader.setText(jsonObj.getString("header"));
        }
        if (jsonObj.has("body")) {
            mBody.setText(jsonObj.getString("body"));
        }

        String cta_action = "";
        if (jsonObj.has("cta_action")) {
            cta_action = jsonObj.getString("cta_action");
        }
        if (jsonObj.has("icon")) {
            String iconUrl = jsonObj.getString("icon");
            if (!iconUrl.isEmpty()) {
                Picasso.get().load(iconUrl).into(onBoardingImage);
            }
        }
        if (jsonObj.has("cta_label")) {
            mSubmit.setText("" + jsonObj.getString("cta_label"));
        }
        String info_object = "";
        if (jsonObj.has("info")) {
            info_object = jsonObj.getString("info");
        }

        // Stored when the card is built, not on tap, so the value is saved even if the user never
        // presses the button.
        if (cta_action.equalsIgnoreCase("15003")) {//Facebook merging
            SharedPref.write("facebook_object", info_object);
        }


        mSubmit.setContentDescription(mSubmit.getText().toString() + getString(R.string.button_content_description));

        // Effectively final copies for the anonymous listener. The originals are reassigned above,
        // so they cannot be captured.
        String finalCta_action = cta_action;
        String finalInfo_object = info_object;
        mSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                DataController dralalixDataController = new DataController(getActivity());
                Intent onboardingIntent = new Intent(getActivity(), ConnectOnboaringActivity.class);
                // org.json returns the text "null" for a JSON null value. Each branch treats that
                // text as "no info" and does nothing. Codes not listed here also do nothing on
                // tap.
                if (finalCta_action.equalsIgnoreCase("15001") && !finalInfo_object.equalsIgnoreCase("null")) {


                    new DataController(getActivity()).saveEvent("started_onboarding_device");
                    // An empty info string sends the whole card JSON instead, so the next screen
                    // always gets an object.
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    // Request code 1. The challenge branch uses 2. The other branches start the
                    // activity without asking for a result.
                    startActivityForResult(onboardingIntent, 1);

                } else if (finalCta_action.equalsIgnoreCase("15002") && !finalInfo_object.equalsIgnoreCase("null")) {
                    // no action for this type
                } else if (finalCta_action.equalsIgnoreCase("15003") && !finalInfo_object.equalsIgnoreCase("null")) {


                    dralalixDataController.saveEvent("started_onboarding_facebook");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivity(onboardingIntent);
                } else if (finalCta_action.equalsIgnoreCase("15004") && !finalInfo_object.equalsIgnoreCase("null")) {
                    // no action for this type
                } else if (finalCta_action.equalsIgnoreCase("15005") && !finalInfo_object.equalsIgnoreCase("null")) {

                    new DataController(getActivity()).saveEvent("started_onboarding_challenge");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivityForResult(onboardingIntent, 2);

                } else if (finalCta_action.equalsIgnoreCase("15006") && !finalInfo_object.equalsIgnoreCase("null")) {

                    dralalixDataController.saveEvent("started_onboarding_goal");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivity(onboardingIntent);
                } else if (finalCta_action.equalsIgnoreCase("15019") && !finalInfo_object.equalsIgnoreCase("null")) {
                    dralalixDataController.saveEvent("tapped_verify_my_identity");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivity(onboardingIntent);
                } else if (finalCta_action.equalsIgnoreCase("15013") && !finalInfo_object.equalsIgnoreCase("null")) {
                    dralalixDataController.saveEvent("started_onboarding_notifications");
                    if (!finalInfo_object.isEmpty()) {
                        onboardingIntent.putExtra("object", finalInfo_object);
                    } else {
                        onboardingIntent.putExtra("object", object);
                    }
                    startActivity(onboardingIntent);

                }

            }
        });

        mProgressLayout.addView(progressView);

    }

    /**
     * Removing every child first also detaches the shared section views from this container.
     * Adding a view that still has a parent throws.
     */
    private void orderDashboard() {
        // Reset before the loop so the flag reflects only the current config.
        isStreakAvailable = false;
        contentDashbaord.removeAllViews();
        contentDashbaord.addView(mApplicationProgressTitle);
        contentDashbaord.addView(mApplicationProgressLayout);
        contentDashbaord.addView(atTitle);
        contentDashbaord.addView(atMainLayout);
        contentDashbaord.addView(mProgressLayout);
        contentDashbaord.addView(mRewardsLayout);
        contentDashbaord.addView(mRewardsDynamicViewLayout);


        ArrayList<DralalixConfig.Item> mConfigList = new DralalixConfig().getDashbaordItems();

        // The field i is the counter for every loop in this class, so these loops must never nest
        // or call one another.
        for (i = 0; i < mConfigList.size(); i++) {
            DralalixConfig.Item mItenObj = mConfigList.get(i);
            switch (DralalixConfig.ConfigItem.fromString(mItenObj.getGroup_value_id())) {
                case CUSTOM_CONTENT:
                    contentDashbaord.addView(custom_content_layout);
                    break;
                case ACTIVITY_INFO:
                    // The points layout is added only when the setting is exactly "1". A missing
                    // key counts as "0".
                    String enableAccessibility = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_accessibility", "0");
                    if (enableAccessibility.equalsIgnoreCase("1"))
                        contentDashbaord.addView(pointsLayout);
                    contentDashbaord.addView(activity_main_layout);
                    break;
                case ENGAGEMENT:
                    contentDashbaord.addView(mem_layout);
                    break;
                case CHALLENGES:
                    contentDashbaord.addView(challenges_layout);
                    break;
                case HEALTH_TIP:
                    contentDashbaord.addView(tipsLayout);
                    break;
                case DASHOARD_POLICIES:
                    contentDashbaord.addView(mYourPoliciesTv);
                    contentDashbaord.addView(mPolicyLayout);

                    break;
                case DASHBOARD_AUTOPAY:
                    contentDashbaord.addView(mAutopayLayout);
                    break;
                case DASHBOARD_UPCOMING_BILLPAYMENT:
                    contentDashbaord.addView(mUpcomingBillViewpager);
                    contentDashbaord.addView(pager_dots);
                    break;

                case DASHBOARD_STREAKS:
                    isStreakAvailable = true;
                    contentDashbaord.addView(streaksLayout);
                    break;

                default:
                    break;

            }
        }
        String enableShare = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share", "0");
        // Any value other than "0" turns sharing on, for example "1" or "true".
        if (!enableShare.equalsIgnoreCase("0"))
            contentDashbaord.addView(dashboardShareLayout);
        // Footer is always added last, whatever the config holds.
        contentDashbaord.addView(footerLayout);
    }

    /**
     * Starts the policies request only when the config holds group 91012 and the invitation type
     * is "1" or "2".
     */
    private void policiesData() {

        ArrayList<DralalixConfig.Item> mConfigList = new DralalixConfig().getDashbaordItems();
        for (i = 0; i < mConfigList.size(); i++) {
            DralalixConfig.Item mItenObj = mConfigList.get(i);
            // Every group id must parse as a number here, because Long.valueOf sits outside the
            // try.
            if (Long.valueOf(mItenObj.getGroup_value_id()) == 91012L) {
                try {
                    // With no stored invitation_type this yields null. The comparison then throws,
                    // and the catch drops it, so no request is made.
                    String userType = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE).
                            getString("invitation_type", null);
                    if (userType.equalsIgnoreCase("1") || userType.equalsIgnoreCase("2")) {
                        new MyPoliciesAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Adds one row per activity from index 3 onward. Entries 0–2 are skipped. Rows are appended:
     * nothing here removes earlier rows. All four arrays must hold at least noOfActivities
     * entries.
     */
    private void createOtherActivityLayout() {
        View otherActivitySingleView = null;
        for (i = 3; i < noOfActivities; i++) {

            otherActivitySingleView = sma.getLayoutInflater().inflate(R.layout.other_activity_layout, null);
            otherActivitySingleView.requestLayout();

            ImageView otherActivityImage = (ImageView) otherActivitySingleView.findViewById(R.id.activityImage);

            otherActivityImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            otherActivityImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
            Glide.with(sma).load(activityImage[i]).into(otherActivityImage);

            TextView mOtherActivityName = (TextView) otherActivitySingleView.findViewById(R.id.activityName);
            mOtherActivityName.requestLayout();
            mOtherActivityName.setTypeface(fontUtils.getAppRegularFont());
            mOtherActivityName.setText(activity[i]);

            TextView mOtherActivityNumber = (TextView) otherActivitySingleView.findViewById(R.id.activityValue);
            mOtherActivityNumber.requestLayout();
            mOtherActivityNumber.setTypeface(fontUtils.getAppBoldFont());

            // For example, number "72" with metric "bpm" renders as "72 bpm" with the number in
            // bold.
            String midDataToShow = "<b>" + activityNumber[i] + "</b>" + " " + metric[i];
            // A resting heart rate of exactly "0" means no reading, so it is shown as "--".
            if (activity[i].equalsIgnoreCase("Resting heart rate") && activityNumber[i].equalsIgnoreCase("0")) {
                midDataToShow = "--";
            }
            mOtherActivityNumber.setText(Html.fromHtml(midDataToShow));


            mOtherActivitiesLayout.addView(otherActivitySingleView);

        }
        // Moves accessibility focus to the first row. This happens only when at least one row was
        // added, that is, noOfActivities above 3.
        if (mOtherActivitiesLayout.getChildAt(0) != null)
            mOtherActivitiesLayout.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * Two passes so the BMI tile always comes first, followed by the other activities in array
     * order. Floors, Steps, Cycling and Cycling distance get no tile. Those names match
     * case-sensitively, while "bmi" matches in any case.
     */
    private void createActivityTiles() {
        mactivityLayout.removeAllViews();

        for (i = 0; i < noOfActivities; i++) {
            if (activity[i].equals("Floors") || activity[i].equals("Steps") || activity[i].equals("Cycling distance") || activity[i].equals("Cycling")) {

            } else {
                if (activity[i].equalsIgnoreCase("bmi")) {
                    System.out.print("bmi value" + activityNumber[i]);
                    // Only "0" and "0.00" count as no BMI yet and show the calculate prompt. Any
                    // other text, such as "0.0", gets the goal tile.
                    if (activityNumber[i].equals("0") || activityNumber[i].equals("0.00")) {
                        createNoGoalLayout(i);
                    } else {
                        createGoalSetLayout(i, false);
                    }
                }
            }
        }

        for (i = 0; i < noOfActivities; i++) {
            if (activity[i].equals("Floors") || activity[i].equals("Steps") || activity[i].equals("Cycling distance") || activity[i].equals("Cycling")) {

            } else {
                if (activity[i].equalsIgnoreCase("bmi")) {

                } else {
                    createGoalSetLayout(i, false);
                }
            }

        }

    }

    /**
     * Tile that prompts the user to set a goal, or to calculate BMI. Tapping it opens BMIScreen or
     * StepsGoal.
     */
    private void createNoGoalLayout(final int index) {

        View otherActivitySingleView = sma.getLayoutInflater().inflate(R.layout.activity_no_goal, null);

        RelativeLayout activityImageLayout = (RelativeLayout) otherActivitySingleView.findViewById(R.id.activityImageLayout);
        ImageView activityImageView = new ImageView(sma);
        // The icon is fixed at 20 dp square, converted to pixels for this device.
        LinearLayout.LayoutParams activityImageParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(20, sma.getApplicationContext()), (int) Utils.convertDpToPixel(20, sma.getApplicationContext()));
        activityImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        activityImageView.setLayoutParams(activityImageParams);
        // Glide is skipped when the host activity can no longer accept an image load, leaving the
        // tile without an icon.
        if (isValidContextForGlide(getActivity()))
            Glide.with(this).load(activityImage[index]).into(activityImageView);
        activityImageLayout.addView(activityImageView);

        TextView mActivityName = (TextView) otherActivitySingleView.findViewById(R.id.activityName);
        mActivityName.setTypeface(fontUtils.getAppRegularFont());
        if (activity[index].equals("Cycling distance") || activity[index].equals("Cycling")) {
            mActivityName.setText("Set cycling goal");
        } else {
            if (activity[index].equalsIgnoreCase("bmi")) {
                mActivityName.setText("Calculate BMI");
                otherActivitySingleView.setContentDescription(mActivityName.getText() + "  Button");
            } else
                mActivityName.setText("Set " + activity[index].toLowerCase() + " goal");
        }

        otherActivitySingleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabled for 1000 ms to swallow double taps. The Handler uses the looper of the
                // thread handling the click.
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);

                    }
                }, 1000);
                // Offline taps do nothing beyond the one-second disable.
                if (Utils.isConnected(sma.getApplicationContext())) {

                    if (activity[index].equalsIgnoreCase("bmi")) {
                        Intent bmiIntent = new Intent(sma, BMIScreen.class);
                        // Weight, its date and the device flag travel to BMIScreen. Its result
                        // comes back under BMI_REQUESTCODE.
                        bmiIntent.putExtra("weight", weight);
                        bmiIntent.putExtra("weightdate", lastUpdatedWeight);
                        bmiIntent.putExtra("connecteddevice", userConnectedDevice);
                        startActivityForResult(bmiIntent, BMI_REQUESTCODE);

                    } else {
                        Intent intent = new Intent(sma.getApplicationContext(), StepsGoal.class);
                        intent.putExtra("activity", activity[index]);
                        intent.putExtra("activityNumber", activityNumber[index]);
                        intent.putExtra("metric", metric[index]);
                        intent.putExtra("isGoalSet", false);
                        // Running tasks are cancelled before leaving for the goal screen, so they
                        // do not keep updating this fragment.
                        killRunningAsyncTasks();
                        startActivity(intent);
                    }
                }
            }
        });
        mactivityLayout.addView(otherActivitySingleView);
    }


}
