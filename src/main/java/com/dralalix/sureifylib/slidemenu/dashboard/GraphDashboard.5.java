package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.dashboard.adapter.FeaturedActivityAdapter;
import com.dralalix.sureifylib.slidemenu.dashboard.model.StreakData;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dashboard fragment that builds custom content highlight cards, the streak card with its featured
 * activities, the streak intro and congratulations dialogs, and a sliding error banner.
 */
public class GraphDashboard extends DralalixFragment {

    private String lapetus_age_range;
    private JSONObject userInfoObj;
    private JSONObject streaksIntroJsonObject;
    /**
     * While true, getStreakData does not open the streak intro dialog.
     */
    private boolean isPolicyDialogVisible;

    LinearLayout mCustomContentLayout;
    String[] activity;
    RelativeLayout mInvalidDetailsLayout;
    Animation slidedown, slideup;
    TextView mInvalidLabel;
    Point size;
    int i;
    Activity sma;
    ScrollView scrollMainView;
    LinearLayout streaksLayout;
    boolean isStreaksOpen;
    private Dialog streakIntroDialog;

    /**
     * Open CustomContent Information Data
     *
     * @param item JsonObject with CustomContent information data
     */
    private void openCustomContentInfoData(JSONObject item) {
        // The intent is built outside the try, so startActivity always runs. Any extras added
        // before a failing step are kept, and the ones after it are missing.
        Intent res = new Intent(sma, DashboardCustomContentPopUp.class);
        try {
            res.putExtra("id", item.optString("id"));
            if (item.has("image_urls")) {
                JSONArray imgArray = item.optJSONArray("image_urls");
                if (imgArray != null && imgArray.length() >= 1) {
                    // Reads index 1 of image_urls. Any exception here skips the remaining extras,
                    // but the popup still opens at the end.
                    JSONObject imgUrl = imgArray.optJSONObject(1);
                    res.putExtra("imge_url", imgUrl.getString("url"));
                }
            }
            res.putExtra("contentid", item.optString("custom_content_id"));
            res.putExtra("lapetus_flag", item.optString("lapetus_flag"));
            res.putExtra("cta_json", item.optJSONArray("cta_json").toString());
            res.putExtra("cta_type", item.optString("cta_type"));
            res.putExtra("lapetus_age_range", lapetus_age_range);
            // "contentid" above is always set, and is "" when the key is absent. This duplicate
            // extra is only added when the key really exists.
            if (item.has("custom_content_id"))
                res.putExtra("custom_content_id", item.optString("custom_content_id"));
            if (userInfoObj != null)
                res.putExtra("user_info", userInfoObj.toString());
        } catch (Exception ex) {
        }
        startActivity(res);
    }

    /**
     * Highlight view for CustomContents
     *
     * @param mObject CustomContent information data
     */
    private void createHighlightLayout(final JSONObject mObject) {
        LinearLayout.LayoutParams params;
        // Inflating with a null parent drops the root's XML layout params. That is why
        // match-parent params with a 25dp bottom margin and 15dp side margins are set by hand
        // below.
        View v = sma.getLayoutInflater().inflate(R.layout.highlight_popup, null);
        v.requestLayout();
        LinearLayout highlightLayout = (LinearLayout) v.findViewById(R.id.highlightLayout);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
        params.rightMargin = (int) Utils.convertDpToPixel(15, sma);
        params.leftMargin = (int) Utils.convertDpToPixel(15, sma);
        highlightLayout.setLayoutParams(params);
        ImageView imageFile = (ImageView) v.findViewById(R.id.customImage);
        ImageView customExpandImage = (ImageView) v.findViewById(R.id.customExpandImage);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setTypeface(fontUtils.getAppBoldFont());
        TextView insightdesc = (TextView) v.findViewById(R.id.description);
        insightdesc.setTypeface(fontUtils.getAppRegularFont());
        TextView openArticleTv = (TextView) v.findViewById(R.id.openArticalTv);
        openArticleTv.setTypeface(fontUtils.getAppRegularFont());
        // Each child has a custom_content_column and a value. Only thumbnail, title and
        // short_description change the card, and "hilight" is matched but does nothing. An
        // exception stops all remaining children.
        if (mObject.has("children"))
            try {
                JSONArray array = mObject.getJSONArray("children");
                for (int k = 0; k < array.length(); k++) {
                    JSONObject chObject = array.getJSONObject(k);
                    if (chObject.getString("custom_content_column").equals("thumbnail")) {
                        Utils.getThumbnailURL(chObject.getString("value"));
                        // The placeholder is shown until Glide delivers the image. Glide.with(sma)
                        // ties the load to the activity's lifecycle.
                        imageFile.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
                        Glide
                                .with(sma)
                                .load(chObject.getString("value"))
                                .into(imageFile);
                    } else if (chObject.getString("custom_content_column").equals("title")) {
                        title.setText(chObject.getString("value"));
                    } else if (chObject.getString("custom_content_column").equals("hilight")) {
                    } else if (chObject.getString("custom_content_column").equals("short_description")) {
                        // short_description is rendered as HTML markup, not plain text.
                        insightdesc.setText(Html.fromHtml(chObject.getString("value")));
                    }
                }
            } catch (Exception e) {
            }
        if (mObject.has("custom_content_id")) {
            try {
                // Each card overwrites this key, so after several cards it holds the id of the
                // last one built that has custom_content_id.
                SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID", mObject.getString("custom_content_id"));
            } catch (Exception e) {
            }
            // The expand icon is shown exactly when the click handler below has something to open.
            customExpandImage.setVisibility(View.VISIBLE);
        } else {
            customExpandImage.setVisibility(View.GONE);
        }
        v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        v.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                if (mObject.has("custom_content_id")) {
                    // The view is logged before the popup is launched.
                    new DataController(getActivity()).saveEvent("viewed_my_age", "Viewed My Age");
                    Intent res = new Intent(sma, CustomContentPopup.class);
                    try {
                        res.putExtra("contentid", mObject.optString("custom_content_id"));
                        res.putExtra("lapetus_flag", mObject.optString("lapetus_flag"));
                        res.putExtra("cta_json", mObject.optString("cta_json"));
                        res.putExtra("lapetus_age_range", lapetus_age_range);
                        if (mObject.has("custom_content_id")) {
                            res.putExtra("custom_content_id", mObject.optString("custom_content_id"));
                        }
                        if (userInfoObj != null) {
                            res.putExtra("user_info", userInfoObj.toString());
                        }

                    } catch (Exception ignored) {
                    }
                    startActivity(res);
                }
            }
        });
        // Cards are appended in call order. This layout is not cleared here, so repeated calls add
        // more cards.
        mCustomContentLayout.addView(v);
    }

    /**
     * Fetch Streaks Data
     */
    private void getStreakData() {
        // The intro dialog is shown only when intro data exists, it is not already on screen, and
        // no policy dialog is visible. The streak fetch runs in every case.
        if (streaksIntroJsonObject != null && (streakIntroDialog == null || !streakIntroDialog.isShowing()) && !isPolicyDialogVisible) {
            showStreaksIntroductionDialog(streaksIntroJsonObject);
        }
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        new StreaksActivityListAPI(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Create Streaks Card
     *
     * @param object_data JsonObject with Streaks information data
     */
    private void createStreaksCard(final JSONObject object_data) {
        try {
            // Only one streak card exists at a time. Rebuilding removes the old one first, so if a
            // later step throws, the layout is left empty.
            streaksLayout.removeAllViews();
            View item = sma.getLayoutInflater().inflate(R.layout.item_streaks_card, null);
            item.requestLayout();

            TextView streaksHeading = item.findViewById(R.id.tv_streaks_heading);
            streaksHeading.setTypeface(fontUtils.getAppBoldFont());

            // API 28 and above have real accessibility headings. Older versions append "Heading"
            // to the spoken description instead.
            if (Build.VERSION.SDK_INT >= 28) {
                streaksHeading.setAccessibilityHeading(true);
            } else {
                streaksHeading.setContentDescription(streaksHeading.getText().toString() + " \n Heading");
            }

            // If "data" is missing this is null, and the outer catch ends the build before any
            // card is added.
            JSONObject data = object_data.optJSONObject("data");

            Gson gson = new Gson();
            final StreakData streakData = gson.fromJson(data.toString(), StreakData.class);

            TextView tvCurrentStreakHeading = item.findViewById(R.id.tvCurrentStreakHeading);
            tvCurrentStreakHeading.setTypeface(fontUtils.getAppRegularFont());
            tvCurrentStreakHeading.setText(streakData.getStreakType());

            TextView tvWeekIncomplete = item.findViewById(R.id.tvWeekIncomplete);
            tvWeekIncomplete.setTypeface(fontUtils.getAppBoldFont());

            ImageView ivStreakBg = item.findViewById(R.id.ivStreakWeekCountBg);

            TextView tvEarnPoints = item.findViewById(R.id.tvEarnPoints);
            tvEarnPoints.setTypeface(fontUtils.getAppRegularFont());

            TextView tvLabel = item.findViewById(R.id.tvLabel);
            tvLabel.setTypeface(fontUtils.getAppLightFont());
            tvLabel.setText(streakData.getLabel());

            TextView tvWeekStreaksCount = item.findViewById(R.id.tvWeekStreaksCount);
            tvWeekStreaksCount.setTypeface(fontUtils.getAppBoldFont());
            tvWeekStreaksCount.setText(String.valueOf(streakData.getStreakNumber()));

            TextView tvWeekStreaks = item.findViewById(R.id.tvWeekStreaks);
            tvWeekStreaks.setTypeface(fontUtils.getAppBoldFont());
            tvWeekStreaks.setText(streakData.getStreakName());

            TextView tvWarningCompletePolls = item.findViewById(R.id.tvWarningCompletePolls);
            tvWarningCompletePolls.setTypeface(fontUtils.getAppRegularFont());

            View featureActivityLayout = item.findViewById(R.id.featureActivityLayout);
            RecyclerView rvFeaturedActivity = item.findViewById(R.id.rvFeaturedActivity);

            // A tap on a featured activity logs an event named after its title, then posts its id
            // and code with its activity id.
            FeaturedActivityAdapter.FeaturedActivityOnClickCallback onClickCallback = featureActivity -> {
                new DataController(getActivity()).saveEvent("tapped_on_poll_" + featureActivity.getTitle() + "_in_streak");
                JSONObject objectData = new JSONObject();
                try {
                    objectData.put("id", featureActivity.getId());
                    objectData.put("code", featureActivity.getCode());
                    new PostStreakActivity(getActivity(), String.valueOf(featureActivity.getActivityId())).execute(Config.DASHBOARD_STREAKS_ACTIVITY_URL, objectData.toString());
                } catch (Exception ignored) {
                }
            };

            FeaturedActivityAdapter featuredActivityAdapter = new FeaturedActivityAdapter(context, onClickCallback);

            // Status 0 is shown as incomplete, with the warning colour and the incomplete badge.
            // Any other value is shown as completed with the activity list cleared.
            if (streakData.getStatus() == 0) {
                tvWeekIncomplete.setText(streakData.getTitle());
                tvWeekIncomplete.setTextColor(UIUtils.themeAttributeToColor(R.attr.warning, context, R.color.warning));
                ivStreakBg.setBackgroundResource(R.drawable.ic_streak_incomplete);
                tvEarnPoints.setText(getString(R.string.earn_points_with_streak_activities));

                // A null list clears the adapter. An empty list keeps the adapter but shows the
                // "come back next week" text.
                if (streakData.getStreakActivities() != null) {
                    if (streakData.getStreakActivities().size() > 0) {
                        tvWarningCompletePolls.setText(getString(R.string.complete_activities_each_week_to_keep_your_streak_going));
                    } else {
                        tvWarningCompletePolls.setText(getString(R.string.come_back_next_week_for_new_activities));
                    }
                    featuredActivityAdapter.setStreakActivities(streakData.getStreakActivities());
                } else {
                    featuredActivityAdapter.clearStreakActivities();
                    tvWarningCompletePolls.setText(getString(R.string.come_back_next_week_for_new_activities));
                }
            } else {
                tvWeekIncomplete.setText(streakData.getTitle());
                tvWeekIncomplete.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, context, R.color.success));
                ivStreakBg.setBackgroundResource(R.drawable.ic_streak_completed);
                tvEarnPoints.setText(getString(R.string.all_streak_activities_completed));
                featuredActivityAdapter.clearStreakActivities();
                tvWarningCompletePolls.setText(getString(R.string.come_back_next_week_for_new_activities));
            }

            rvFeaturedActivity.setAdapter(featuredActivityAdapter);
            rvFeaturedActivity.setHasFixedSize(true);

            ImageView ivFeatureActivityArrow = item.findViewById(R.id.ivFeatureActivityArrow);
            View streaksViewLayout = item.findViewById(R.id.streak_view_layout);
            Animation animation = AnimationUtils.loadAnimation(sma, R.anim.slide_down_from_top_short);

            // A null label, or one whose text is "null" in any case with spaces ignored, reads as
            // "" in the spoken descriptions.
            String label = streakData.getLabel() != null && !streakData.getLabel().trim().equalsIgnoreCase("null")
                    ? streakData.getLabel().toLowerCase() : "";

            // Restores the expanded or collapsed state when the card is rebuilt. The arrow uses
            // rotation 0 for expanded and 90 for collapsed.
            if (isStreaksOpen) {
                featureActivityLayout.setVisibility(View.VISIBLE);
                ivFeatureActivityArrow.setRotation(0);
                streaksViewLayout.setContentDescription(tvCurrentStreakHeading.getText().toString() + " \n" + tvWeekIncomplete.getText().toString() + " \n" + label + "  \n" + tvWeekStreaksCount.getText().toString() + " \n" + tvWeekStreaks.getText().toString() + "  \n" + tvEarnPoints.getText().toString() + " \n expanded");
            } else {
                featureActivityLayout.setVisibility(View.GONE);
                ivFeatureActivityArrow.setRotation(90);
                streaksViewLayout.setContentDescription(tvCurrentStreakHeading.getText().toString() + " \n" + tvWeekIncomplete.getText().toString() + " \n" + label + "  \n" + tvWeekStreaksCount.getText().toString() + " \n" + tvWeekStreaks.getText().toString() + "  \n" + tvEarnPoints.getText().toString() + " \n collapsed");
            }

            // The toggle decides by the section's current visibility, not by isStreaksOpen. Every
            // tap is logged with the streak number in the event name, for example
            // "tapped_on_featured_activity_in_streak_4".
            streaksViewLayout.setOnClickListener(v -> {
                new DataController(getActivity()).saveEvent("tapped_on_featured_activity_in_streak_" + streakData.getStreakNumber());
                if (featureActivityLayout.getVisibility() == View.GONE) {
                    streaksViewLayout.setContentDescription(tvCurrentStreakHeading.getText().toString() + " \n" + tvWeekIncomplete.getText().toString() + " \n" + label + "  \n" + tvWeekStreaksCount.getText().toString() + " \n" + tvWeekStreaks.getText().toString() + "  \n" + tvEarnPoints.getText().toString() + " \n expanded");
                    featureActivityLayout.startAnimation(animation);
                    ivFeatureActivityArrow.animate().rotation(0).start();
                    tvWarningCompletePolls.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    // The scroll runs 300 ms later and reads the visible rect only then. The
                    // target is the layout's Y plus (activity count − 1) times rect.bottom. For
                    // example, with 3 activities, Y = 500 and rect.bottom = 200, it scrolls to 500
                    // + 2 × 200 = 900.
                    new Handler().postDelayed(() -> {
                        android.graphics.Rect rect = new android.graphics.Rect();
                        featureActivityLayout.getLocalVisibleRect(rect);
                        scrollMainView.smoothScrollTo(0, (int) (featureActivityLayout.getY() + (
                                (streakData.getStreakActivities().size() - 1) * rect.bottom)));
                    }, 300);
                    Utils.announce(streaksViewLayout, tvEarnPoints.getText().toString() + "is  expanded");
                } else {
                    streaksViewLayout.setContentDescription(tvCurrentStreakHeading.getText().toString() + " \n" + tvWeekIncomplete.getText().toString() + " \n" + label + "  \n" + tvWeekStreaksCount.getText().toString() + " \n" + tvWeekStreaks.getText().toString() + "  \n" + tvEarnPoints.getText().toString() + " \n collapsed");
                    featureActivityLayout.startAnimation(slideup);
                    ivFeatureActivityArrow.animate().rotation(90).start();
                    tvWarningCompletePolls.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    featureActivityLayout.setVisibility(View.GONE);
                    isStreaksOpen = false;
                    Utils.announce(streaksViewLayout, tvEarnPoints.getText().toString() + "is  collapsed");

                }
            });
            streaksLayout.addView(item);
        } catch (Exception ignored) {
        }
    }

    /**
     * Display Streaks Introduction Dialog
     *
     * @param streakIntroJSONObject JsonObject with introduction content
     */
    private void showStreaksIntroductionDialog(final JSONObject streakIntroJSONObject) {
        // The intro dialog is created once and reused. Its texts and listeners are rebound on
        // every call with the latest JSON.
        if (streakIntroDialog == null) {
            streakIntroDialog = new Dialog(context, R.style.full_screen_dialog);

            streakIntroDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            streakIntroDialog.setContentView(R.layout.dialog_streak_introduction);
            // Not cancelable, so Back and outside taps are ignored. Only the close icon or the
            // button dismisses it.
            streakIntroDialog.setCancelable(false);

            if (streakIntroDialog.getWindow() != null) {
                streakIntroDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                streakIntroDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

        }

        TextView tvIntroDialogHeading = streakIntroDialog.findViewById(R.id.tvIntroDialogHeading);
        tvIntroDialogHeading.setTypeface(fontUtils.getAppBoldFont());
        if (streakIntroJSONObject.has("header")) {
            tvIntroDialogHeading.setText(streakIntroJSONObject.optString("header"));
        }

        if (Build.VERSION.SDK_INT >= 28) {
            tvIntroDialogHeading.setAccessibilityHeading(true);
        } else {
            tvIntroDialogHeading.setContentDescription(tvIntroDialogHeading.getText().toString() + " \n Heading");
        }

        TextView tvIntroDialogDescription = streakIntroDialog.findViewById(R.id.tvIntroDialogDescription);
        tvIntroDialogDescription.setTypeface(fontUtils.getAppRegularFont());
        if (streakIntroJSONObject.has("body")) {
            tvIntroDialogDescription.setText(streakIntroJSONObject.optString("body"));
        }
        ImageView ivIntroDialogClose = streakIntroDialog.findViewById(R.id.ivIntroDialogClose);

        ivIntroDialogClose.setContentDescription(context.getResources().getString(R.string.close_capitalized_text));


        ivIntroDialogClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("tapped_close_in_streak_introduction_popup");
                // Both exits post onboarding progress. A missing onboarding_id is sent as "".
                String p_id = streakIntroJSONObject.optString("onboarding_id");
                //save Progress for dashboard
                new PostProgress(getActivity()).execute(Config.PROGRESS_POST, p_id);
                streakIntroDialog.dismiss();
            }
        });

        Button btnIntroDialogLetsGo = streakIntroDialog.findViewById(R.id.btnIntroDialogLetsGo);
        btnIntroDialogLetsGo.setTypeface(fontUtils.getAppBoldFont());
        if (streakIntroJSONObject.has("cta_label")) {
            btnIntroDialogLetsGo.setText(streakIntroJSONObject.optString("cta_label"));
        }
        btnIntroDialogLetsGo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("tapped_lets_go_in_streak_introduction_popup");
                String p_id = streakIntroJSONObject.optString("onboarding_id");
                //save Progress for dashboard
                new PostProgress(getActivity()).execute(Config.PROGRESS_POST, p_id);
                // "Let's go" also scrolls the dashboard so the streak card starts at the top.
                scrollMainView.scrollTo(0, streaksLayout.getTop());
                streakIntroDialog.dismiss();
            }
        });

        new DataController(getActivity()).saveEvent("viewed_streak_introduction_popup");

        streakIntroDialog.show();
        // After showing, focus is sent to the close icon so a screen reader starts there.
        UIUtils.sendCustomAccessibilityEvent(ivIntroDialogClose, AccessibilityEvent.TYPE_VIEW_FOCUSED, ivIntroDialogClose.getContentDescription().toString());

    }

    /**
     * Display Streaks Congratulations Dialog
     *
     * @param streakUpdateJSONObject JsonObject with streak update data
     */
    private void showStreaksCongratsDialog(final JSONObject streakUpdateJSONObject) {
        // Unlike the intro dialog, a new congratulations dialog is built on every call.
        final Dialog streakCongratsDialog;
        streakCongratsDialog = new Dialog(context, R.style.full_screen_dialog);

        streakCongratsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        streakCongratsDialog.setContentView(R.layout.dialog_streak_congratulations);
        streakCongratsDialog.setCancelable(false);

        if (streakCongratsDialog.getWindow() != null) {
            streakCongratsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            streakCongratsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


        TextView tvCongratsDialogStreakCountHeading = streakCongratsDialog.findViewById(R.id.tvCongratsDialogStreakCountHeading);
        tvCongratsDialogStreakCountHeading.setTypeface(fontUtils.getAppBoldFont());
        // label and message replace the layout's text only when they are non-blank after trimming.
        if (streakUpdateJSONObject.has("label")) {
            if (!streakUpdateJSONObject.optString("label", "").trim().isEmpty()) {
                tvCongratsDialogStreakCountHeading.setText(streakUpdateJSONObject.optString("label", "").trim());
            }
        }

        if (Build.VERSION.SDK_INT >= 28) {
            tvCongratsDialogStreakCountHeading.setAccessibilityHeading(true);
        } else {
            tvCongratsDialogStreakCountHeading.setContentDescription(tvCongratsDialogStreakCountHeading.getText().toString() + " \n Heading");
        }


        TextView tvCongratsDialogStreakCountDescription = streakCongratsDialog.findViewById(R.id.tvCongratsDialogStreakCountDescription);
        tvCongratsDialogStreakCountDescription.setTypeface(fontUtils.getAppBoldFont());
        if (streakUpdateJSONObject.has("message")) {
            if (!streakUpdateJSONObject.optString("message", "").trim().isEmpty()) {
                tvCongratsDialogStreakCountDescription.setText(streakUpdateJSONObject.optString("message", "").trim());
            }
        }

        TextView tvCongratsDialogStreakCount = streakCongratsDialog.findViewById(R.id.tvCongratsDialogStreakCount);
        tvCongratsDialogStreakCount.setTypeface(fontUtils.getAppBoldFont());
        // Defaults to "0" and is also used in event names. For example, streak 4 gives
        // "viewed_streak_4_complete_popup".
        final String streakNumber = streakUpdateJSONObject.optString("streakNumber", "0").trim();
        tvCongratsDialogStreakCount.setText(streakNumber);
        final ImageView ivCongratsDialogClose = streakCongratsDialog.findViewById(R.id.ivCongratsDialogClose);

        ivCongratsDialogClose.setContentDescription(context.getResources().getString(R.string.close_capitalized_text));

        ivCongratsDialogClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(getActivity()).saveEvent("tapped_close_in_streak_" + streakNumber + "_complete_popup");
                streakCongratsDialog.dismiss();
            }
        });

        new DataController(getActivity()).saveEvent("viewed_streak_" + streakNumber + "_complete_popup");

        streakCongratsDialog.show();


    }

    /**
     * Show Error when Something goes wrong
     *
     * @param errorText error message
     */
    private void showErrorNotification(String errorText) {
        // Calling startAnimation again replaces the slide-up, so the visible effect is the banner
        // sliding down with the new text.
        mInvalidDetailsLayout.startAnimation(slideup);
        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
        mInvalidLabel.setText(errorText);
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
        // After 3000 ms the banner hides, except when accessibility is enabled. In that case it
        // stays so screen reader users can reach it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(getActivity())) {
                    mInvalidDetailsLayout.startAnimation(slideup);
                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                }


            }
        }, 3000);
    }
}
