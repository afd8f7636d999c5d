/*
 * Shows four leaderboards (daily, weekly, monthly and all time) behind four tab views over one
 * list. onCreateView fetches the daily board. A tab tap either redraws that board from its cached
 * field or fetches it, and leaderBoardAPI stores each successful reply in the matching field
 * before calling the matching tab method. Every tab method resets the accessibility text and
 * colors of all four tabs, then passes the board's first ranked list to showDatainRv. showDatainRv
 * adds the current user's row when it is missing and sets a new adapter. One shared loading dialog
 * covers each fetch.
 */
package com.dralalix.sureifylib.slidemenu.leaderboard.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.datamodals.LeaderBoardDTO;
import com.dralalix.sureifylib.datamodals.LeaderBoardDTO.RankedUser;
import com.dralalix.sureifylib.slidemenu.leaderboard.adapter.LeaderboardTypeAdapter;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderBoardFragment extends DralalixFragment implements View.OnClickListener {
    private TextView dialyTv,weeklyTv,monthlyTv,allTimeTv,titleText,description;
    private View topLine,bottomLine;
    private RecyclerView leaderBoardRv;
    private RelativeLayout noItemslayout;
    private Context mContext;
    /**
     * Board types: each is sent as the request parameter and matched in the reply switch to pick
     * which cache field and which tab method apply.
     */
    private final String DAILY_BOARD = "daily";
    private final String WEEKLY_BOARD ="weekly";
    private final String MONTHLY_BOARD = "monthly";
    private final String ALL_TIME_BOARD = "alltime";
    /**
     * One cached reply per board, null until that board's first successful fetch. While it is
     * non-null, a tab tap redraws from it instead of fetching again.
     */
    private LeaderBoardDTO dailyLeaderBoardDTO,weeklyLeaderBoardDTO,monthlyLeaderBoardDTO,allTimeLeaderBoardDTO;
    /**
     * Logs the tab events raised inside showWeekly, showMonthly and showAllTime.
     */
    private DataController controller;
    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard,container,false);
        mContext=getActivity();
        controller=new DataController(getActivity());
        initViews(view);
        // The daily board is fetched first, so the screen opens on the daily tab once the reply
        // arrives.
        leaderBoardAPI(DAILY_BOARD);

        return view;

    }
    private void initViews(View view) {

        dialyTv = (TextView) view.findViewById(R.id.dialyTv);
        weeklyTv = (TextView) view.findViewById(R.id.weeklyTv);
        monthlyTv = (TextView) view.findViewById(R.id.monthlyTv);
        allTimeTv = (TextView) view.findViewById(R.id.allTimeTv);
        topLine = view.findViewById(R.id.topLine);
        bottomLine = view.findViewById(R.id.bottomLine);
        leaderBoardRv = (RecyclerView) view.findViewById(R.id.leaderBoardRv);
        noItemslayout = (RelativeLayout) view.findViewById(R.id.noItemslayout);
        titleText = (TextView) view.findViewById(R.id.titleText);
        description = (TextView) view.findViewById(R.id.description);
        dialyTv.setTypeface(fontUtils.getAppRegularFont());
        weeklyTv.setTypeface(fontUtils.getAppRegularFont());
        monthlyTv.setTypeface(fontUtils.getAppRegularFont());
        allTimeTv.setTypeface(fontUtils.getAppRegularFont());
        description.setTypeface(fontUtils.getAppRegularFont());
        titleText.setTypeface(fontUtils.getAppRegularFont());
        dialyTv.setOnClickListener(this);
        weeklyTv.setOnClickListener(this);
        monthlyTv.setOnClickListener(this);
        allTimeTv.setOnClickListener(this);

        // The descriptions start with the daily tab marked "Selected", which matches the board
        // loaded at start. Each tab method rewrites all four descriptions so that only the shown
        // tab carries the prefix.
        dialyTv.setContentDescription("Selected " + dialyTv.getText().toString() + getString(R.string.tab_content_description));
        weeklyTv.setContentDescription(weeklyTv.getText().toString() + getString(R.string.tab_content_description));
        monthlyTv.setContentDescription(monthlyTv.getText().toString() + getString(R.string.tab_content_description));
        allTimeTv.setContentDescription(allTimeTv.getText().toString() + getString(R.string.tab_content_description));


    }

    @Override
    public void onClick(View view) {

        // The daily event is logged here, on a tap only. The other tabs log their events inside
        // their show methods, so those events are also logged when a fetch reply draws the tab.
        DataController dataController=new DataController(getActivity());
        if (view.getId()==R.id.dialyTv){
            dataController.saveEvent("tapped_daily_leaderboard");
            // A cached board is redrawn at once; otherwise a fetch is sent, and its reply draws
            // the tab.
            if (dailyLeaderBoardDTO != null) {
                dailyData();
            }else {
                leaderBoardAPI(DAILY_BOARD);
            }
        }else if (view.getId()==R.id.weeklyTv){
            if (weeklyLeaderBoardDTO != null) {
                showWeekly();
            }else {
                leaderBoardAPI(WEEKLY_BOARD);
            }
        }else if (view.getId()==R.id.monthlyTv){
            if (monthlyLeaderBoardDTO != null) {
                showMonthly();
            }else {
                leaderBoardAPI(MONTHLY_BOARD);
            }
        }else if (view.getId()==R.id.allTimeTv){
            if (allTimeLeaderBoardDTO != null) {
                showAllTime();
            }else {
                leaderBoardAPI(ALL_TIME_BOARD);
            }
        }
    }

    /**
     * Marks the daily tab as selected for accessibility and announces it, restyles all four tabs,
     * then fills the list from the daily cache or shows the unable-to-load message when nothing is
     * cached.
     */
    private void dailyData(){
        dialyTv.setContentDescription("Selected " + dialyTv.getText().toString() + getString(R.string.tab_content_description));
        dialyTv.announceForAccessibility(dialyTv.getContentDescription());
        weeklyTv.setContentDescription(weeklyTv.getText().toString() + getString(R.string.tab_content_description));
        monthlyTv.setContentDescription(monthlyTv.getText().toString() + getString(R.string.tab_content_description));
        allTimeTv.setContentDescription(allTimeTv.getText().toString() + getString(R.string.tab_content_description));

        // The selected tab gets the focus_white background with the theme's primary color as text.
        // Unselected tabs get white text, with rightcorner_filled behind the all-time tab and
        // focus_colorprimary behind the others.
        dialyTv.setBackground(getResources().getDrawable(R.drawable.focus_white, getActivity().getTheme()));
        dialyTv.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
        allTimeTv.setBackground(getResources().getDrawable(R.drawable.rightcorner_filled, getActivity().getTheme()));
        allTimeTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        weeklyTv.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
        weeklyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, getActivity().getTheme()));
        weeklyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        monthlyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, getActivity().getTheme()));
        monthlyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));

        if (dailyLeaderBoardDTO != null) {
            // The rows come from the first entry of the data's items, so a cached board must hold
            // at least one entry to be drawn.
            showDatainRv(dailyLeaderBoardDTO.getData().getItems().get(0).getItems(), getString(R.string.dialy), dailyLeaderBoardDTO);
        }else{
            titleText.setText(getString(R.string.unable_to_load_leaderboard));
            titleText.setContentDescription(titleText.getText().toString());
            titleText.setVisibility(View.VISIBLE);
            leaderBoardRv.setVisibility(View.GONE);
        }

    }
    /**
     * Builds the rows for one board from its ranked users, adds the current user's own entry when
     * absent, and binds a fresh adapter. content is the board's label string; it selects which
     * points and rank fields of the user's rank details go into that extra row and is passed on to
     * the adapter.
     */
    private void showDatainRv(List<RankedUser> rankedUsers, String content, LeaderBoardDTO leaderBoardByType) {

        // The ids are gathered so that the check below is a single contains call. For example,
        // ranked ids A, B and C with current user D give a fourth row for D, carrying D's own
        // rank, which can be far below third.
        List<String> userIds = new ArrayList<>();
        for (RankedUser models : rankedUsers) {
            userIds.add(models.getUserId());
        }
        // Append the current user's own rank when they are not already in the list
        if (!userIds.contains(leaderBoardByType.getData().getUserRankDetails().getUserId())) {
            RankedUser model = new RankedUser();
            model.setFirstName(leaderBoardByType.getData().getUserRankDetails().getFirstName());
            model.setLastName(leaderBoardByType.getData().getUserRankDetails().getLastName());


            // The tab methods pass one of these four label strings, so one branch matches. With
            // any other string the added row keeps no points or rank.
            if (content.equalsIgnoreCase(getString(R.string.dialy))) {
                model.setPoints(leaderBoardByType.getData().getUserRankDetails().getDailyPoints());
                model.setRank(leaderBoardByType.getData().getUserRankDetails().getDailyRank());
            } else if (content.equalsIgnoreCase(getString(R.string.weekly))) {
                model.setPoints(leaderBoardByType.getData().getUserRankDetails().getWeeklyPoints());
                model.setRank(leaderBoardByType.getData().getUserRankDetails().getWeeklyRank());
            } else if (content.equalsIgnoreCase(getString(R.string.monthly))) {
                model.setPoints(leaderBoardByType.getData().getUserRankDetails().getMonthlyPoints());
                model.setRank(leaderBoardByType.getData().getUserRankDetails().getMonthlyRank());
            } else if (content.equalsIgnoreCase(getString(R.string.all_time))) {
                model.setPoints(leaderBoardByType.getData().getUserRankDetails().getAlltimePoints());
                model.setRank(leaderBoardByType.getData().getUserRankDetails().getAlltimeRank());
            }


            model.setProfilePic(leaderBoardByType.getData().getUserRankDetails().getProfilePic());
            model.setUpdatedTime(leaderBoardByType.getData().getUserRankDetails().getUpdatedTime());
            model.setUserId(leaderBoardByType.getData().getUserRankDetails().getUserId());
            rankedUsers.add(model);
        }

        // The list and its divider lines become visible, and titleText is hidden. The failure
        // branches write their message into titleText, show it and hide the list.
        leaderBoardRv.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);

        // A new adapter and layout manager replace the previous ones on every draw, so the list
        // shows only the board just selected.
        LeaderboardTypeAdapter typeAdapter = new LeaderboardTypeAdapter(mContext, rankedUsers, leaderBoardByType, "", content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        leaderBoardRv.setLayoutManager(layoutManager);
        leaderBoardRv.setItemAnimator(new DefaultItemAnimator());
        leaderBoardRv.setAdapter(typeAdapter);
    }
    /**
     * Does the same steps as dailyData for the weekly tab, and also logs the weekly tab event on
     * each call, whether the call comes from a tap or from a fetch reply.
     */
    private void showWeekly() {

        controller.saveEvent("tapped_weekly_leaderboard");

        dialyTv.setContentDescription(dialyTv.getText().toString() + getString(R.string.tab_content_description));
        weeklyTv.setContentDescription("Selected " + weeklyTv.getText().toString() + getString(R.string.tab_content_description));
        weeklyTv.announceForAccessibility(weeklyTv.getContentDescription());
        monthlyTv.setContentDescription(monthlyTv.getText().toString() + getString(R.string.tab_content_description));
        allTimeTv.setContentDescription(allTimeTv.getText().toString() + getString(R.string.tab_content_description));

        // The weekly tab takes the selected style, and daily and monthly take the unselected
        // focus_colorprimary style.
        weeklyTv.setBackground(getResources().getDrawable(R.drawable.focus_white, getActivity().getTheme()));
        weeklyTv.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
        allTimeTv.setBackground(getResources().getDrawable(R.drawable.rightcorner_filled, getActivity().getTheme()));
        allTimeTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        dialyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, mContext.getTheme()));
        dialyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        monthlyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, mContext.getTheme()));
        monthlyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));

        if (weeklyLeaderBoardDTO != null) {
            showDatainRv(weeklyLeaderBoardDTO.getData().getItems().get(0).getItems(), getString(R.string.weekly), weeklyLeaderBoardDTO);
        }else{
            titleText.setText(getString(R.string.unable_to_load_leaderboard));
            titleText.setContentDescription(titleText.getText().toString());
            titleText.setVisibility(View.VISIBLE);
            leaderBoardRv.setVisibility(View.GONE);
        }
    }
    /**
     * Does the same steps as dailyData for the monthly tab and logs the monthly tab event on each
     * call.
     */
    private void showMonthly() {

        controller.saveEvent("tapped_monthly_leaderboard");

        dialyTv.setContentDescription(dialyTv.getText().toString() + getString(R.string.tab_content_description));
        weeklyTv.setContentDescription(weeklyTv.getText().toString() + getString(R.string.tab_content_description));
        monthlyTv.setContentDescription("Selected " + monthlyTv.getText().toString() + getString(R.string.tab_content_description));
        monthlyTv.announceForAccessibility(monthlyTv.getContentDescription());
        allTimeTv.setContentDescription(allTimeTv.getText().toString() + getString(R.string.tab_content_description));

        // The monthly tab takes the selected style, while daily and weekly return to
        // focus_colorprimary with white text.
        monthlyTv.setBackground(getResources().getDrawable(R.drawable.focus_white, mContext.getTheme()));
        monthlyTv.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
        allTimeTv.setBackground(getResources().getDrawable(R.drawable.rightcorner_filled, getActivity().getTheme()));
        allTimeTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        dialyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, mContext.getTheme()));
        dialyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        weeklyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, mContext.getTheme()));
        weeklyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));

        if (monthlyLeaderBoardDTO != null) {
            showDatainRv(monthlyLeaderBoardDTO.getData().getItems().get(0).getItems(), getString(R.string.monthly), monthlyLeaderBoardDTO);
        }else{
            titleText.setText(getString(R.string.unable_to_load_leaderboard));
            titleText.setContentDescription(titleText.getText().toString());
            titleText.setVisibility(View.VISIBLE);
            leaderBoardRv.setVisibility(View.GONE);
        }
    }
    /**
     * Does the same steps as dailyData for the all-time tab and logs the all-time tab event on
     * each call.
     */
    private void showAllTime() {

        controller.saveEvent("tapped_all_time_leaderboard");

        dialyTv.setContentDescription(dialyTv.getText().toString() + getString(R.string.tab_content_description));
        weeklyTv.setContentDescription(weeklyTv.getText().toString() + getString(R.string.tab_content_description));
        monthlyTv.setContentDescription(monthlyTv.getText().toString() + getString(R.string.tab_content_description));
        allTimeTv.setContentDescription("Selected " + allTimeTv.getText().toString() + getString(R.string.tab_content_description));
        allTimeTv.announceForAccessibility(allTimeTv.getContentDescription());

        allTimeTv.setBackgroundColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        // When selected, the all-time tab uses focus_white like the other tabs instead of its
        // unselected rightcorner_filled shape.
        allTimeTv.setBackground(getResources().getDrawable(R.drawable.focus_white, mContext.getTheme()));
        allTimeTv.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
        dialyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, mContext.getTheme()));
        dialyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        weeklyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, mContext.getTheme()));
        weeklyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));
        monthlyTv.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, mContext, R.color.colorPrimary));
        monthlyTv.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, mContext.getTheme()));
        monthlyTv.setTextColor(getResources().getColor(R.color.white, getActivity().getTheme()));

        if (allTimeLeaderBoardDTO != null) {
            showDatainRv(allTimeLeaderBoardDTO.getData().getItems().get(0).getItems(), getString(R.string.all_time), allTimeLeaderBoardDTO);
        }else {
            titleText.setText(getString(R.string.unable_to_load_leaderboard));
            titleText.setContentDescription(titleText.getText().toString());
            titleText.setVisibility(View.VISIBLE);
            leaderBoardRv.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one board by type. A successful response with non-null data is cached and its tab is
     * drawn. A failure redraws the tab from whatever is cached. An unsuccessful HTTP status or
     * null data leaves both the cache and the tabs unchanged. A reply that comes after the
     * fragment left its screen only takes the loading dialog away.
     */
    private void leaderBoardAPI(String type) {
        // The dialog opens before the request is queued. Each callback closes it before anything
        // else, even when the fragment is no longer attached.
        showProgress();
        DralalixAPIClient service = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<LeaderBoardDTO> call = service.getLeaderBoardByType(type);
        call.enqueue(new Callback<LeaderBoardDTO>() {
            @Override
            public void onResponse(Call<LeaderBoardDTO> call, Response<LeaderBoardDTO> response) {
                dismissProgressbar();
                // A fragment that left its screen meanwhile (turned or closed) has no resources or
                // activity to draw with: the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    LeaderBoardDTO leaderBoardDTO = response.body();
                    if (leaderBoardDTO.getData() != null) {

                        // Callers in this class pass only the four board constants, so one case is
                        // taken.
                        switch (type) {
                            case DAILY_BOARD:
                               // The cache is filled before the tab method runs because each tab
                               // method reads its field; if the method ran first, it would find
                               // null and show the unable-to-load message.
                               dailyLeaderBoardDTO = leaderBoardDTO;
                                dailyData();
                                break;
                            case WEEKLY_BOARD:
                                weeklyLeaderBoardDTO = leaderBoardDTO;
                                showWeekly();
                                break;
                            case MONTHLY_BOARD:
                              monthlyLeaderBoardDTO = leaderBoardDTO;
                                showMonthly();
                                break;
                            case ALL_TIME_BOARD:
                               allTimeLeaderBoardDTO = leaderBoardDTO;
                                showAllTime();
                                break;
                            default:
                                break;

                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<LeaderBoardDTO> call, Throwable t) {
                dismissProgressbar();
                if (!isAdded()) {
                    return;
                }
                // Nothing new is cached here. A board that was never loaded falls into its tab
                // method's else branch and shows the unable-to-load message.
                switch (type) {
                    case DAILY_BOARD:
                        dailyData();
                        break;
                    case WEEKLY_BOARD:
                        showWeekly();
                        break;
                    case MONTHLY_BOARD:
                        showMonthly();
                        break;
                    case ALL_TIME_BOARD:
                        showAllTime();
                        break;
                    default:
                        break;

                }


            }
        });
    }

    /**
     * One dialog per fragment instance, built on first use with the activity as context and reused
     * by every fetch. It is non-cancelable, so it stays up until a reply or failure closes it.
     */
    private ProgressDialog progressDialog;

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext,
                    R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * The isShowing check means a reply that finds the dialog already closed does nothing.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
