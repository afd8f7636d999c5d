/*
 * Shows one leaderboard period (daily, weekly, monthly or all-time) for the current user. The
 * screen has a header with the user's picture or initials, their ordinal rank, points and last
 * update time, and below it a list of ranked users. onCreate reads the DTO, the ranked list and
 * the period label from intent extras, then initViews binds the views, fills the header, builds
 * spoken descriptions and finally calls showDatainRv to fill the RecyclerView. The period label in
 * type decides which rank and points fields are read, which analytics event a tap records and
 * which values the appended current-user row gets.
 */
package com.dralalix.sureifylib.slidemenu.leaderboard.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.LeaderBoardDTO;
import com.dralalix.sureifylib.slidemenu.leaderboard.adapter.LeaderboardTypeAdapter;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardInfoActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView editButton,dialyRankTv;
    private ImageView backButton;
    private TextView titleTv;
    private Context mContext;
    private LeaderBoardDTO leaderBoardDTO;
    /**
     * The same list object that arrives in the intent; showDatainRv may append the current user to
     * it in place.
     */
    private List<LeaderBoardDTO.RankedUser> itemsData;
    private LinearLayout leaderBoardProgressRankLayout,rankUpdateLayout;
    private TextView leaderboardProgressTv,leaderboardProgressNewTv,participantRank,participantPoints,updateTv,participantshortName;
    private ImageView participantImageview;
    private RelativeLayout participantNoImagelayout;
    /**
     * Stays empty when the intent has no "type" extra. Then no period branch matches: the rank and
     * points views keep their layout text, taps log no event, and an appended current-user row
     * gets no rank or points.
     */
    private String type = "";
    private RecyclerView leaderBoardRv;
    private TextView viewLeaderboardTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board_info);
        mContext = this;
        // leaderBoardDTO stays null without this extra, and initViews reads it with no null check,
        // so callers must supply it.
        if (getIntent().hasExtra("leaderboardDTO")){
            leaderBoardDTO  = (LeaderBoardDTO) getIntent().getSerializableExtra("leaderboardDTO");
        }
        // Also required: showDatainRv loops over itemsData and may call add on it, so the list
        // must exist and accept additions.
        if (getIntent().hasExtra("leaderboardList")){
            // This is an unchecked cast. The extra must be a serializable List of RankedUser.
            itemsData  = (List<LeaderBoardDTO.RankedUser>) getIntent().getSerializableExtra("leaderboardList");
        }
        // The label is compared case-insensitively with the localized strings R.string.dialy,
        // weekly, monthly and all_time, so the caller must pass one of those same localized
        // values.
        if (getIntent().hasExtra("type")){
            type  = getIntent().getStringExtra("type");
        }
        // Runs after setContentView so the view lookups succeed, and after the extras are read
        // because it uses all three fields.
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        editButton = (TextView) toolbar.findViewById(R.id.rightOption);
        backButton =  (ImageView)toolbar.findViewById(R.id.back_button);
        titleTv = (TextView)toolbar.findViewById(R.id.title);
        leaderBoardProgressRankLayout = (LinearLayout)findViewById(R.id.leaderBoardProgressRankLayout);
        leaderboardProgressTv = (TextView)findViewById(R.id.leaderboardProgressTv);
        leaderboardProgressNewTv = (TextView)findViewById(R.id.leaderboardProgressNewTv);
        participantImageview = (ImageView)findViewById(R.id.participantImageview);
        participantRank = (TextView)findViewById(R.id.participantRank);
        participantPoints = (TextView)findViewById(R.id.participantPoints);
        rankUpdateLayout = (LinearLayout)findViewById(R.id.rankUpdateLayout);
        dialyRankTv  = (TextView)findViewById(R.id.dialyRankTv);
        participantNoImagelayout = (RelativeLayout) findViewById(R.id.participantnoimageview);
        participantshortName = (TextView) findViewById(R.id.participantshortName);
        updateTv = (TextView)findViewById(R.id.updateTv);
        viewLeaderboardTv  = (TextView)findViewById(R.id.viewLeaderboardTv);
        leaderBoardRv = (RecyclerView)findViewById(R.id.leaderBoardRv);
        // With nested scrolling off, the list does not take nested scroll gestures itself.
        leaderBoardRv.setNestedScrollingEnabled(false);

        leaderboardProgressTv.setTypeface(fontUtils.getAppBoldFont());
        leaderboardProgressNewTv.setTypeface(fontUtils.getAppBoldFont());
        participantRank.setTypeface(fontUtils. getAppBoldFont());
        titleTv.setTypeface(fontUtils.getAppBoldFont());
        participantshortName.setTypeface(fontUtils.getAppRegularFont());
        participantPoints.setTypeface(fontUtils.getAppRegularFont());
        dialyRankTv.setTypeface(fontUtils.getAppBoldFont());

        // The heading reads as the period label, a space, then the localized rank word.
        dialyRankTv.setText(type+" "+ getString(R.string.rank));

        // On API 28 and up the view is marked as an accessibility heading. Older versions have no
        // such call, so " heading" is appended to the spoken description instead.
        if (Build.VERSION.SDK_INT >= 28) {
            leaderboardProgressTv.setAccessibilityHeading(true);
        } else {
            leaderboardProgressTv.setContentDescription(leaderboardProgressTv.getText().toString() + " \n "+" heading");
        }

        if (Build.VERSION.SDK_INT >= 28) {
            leaderboardProgressNewTv.setAccessibilityHeading(true);
        } else {
            leaderboardProgressNewTv.setContentDescription(leaderboardProgressNewTv.getText().toString() + " \n "+" heading");
        }

        updateTv.setTypeface(fontUtils.getAppRegularFont());
        viewLeaderboardTv.setTypeface(fontUtils.getAppBoldFont());
        // The button description string is appended so screen readers announce this text as a
        // button.
        viewLeaderboardTv.setContentDescription(viewLeaderboardTv.getText().toString()+getString(R.string.button_content_description));


        viewLeaderboardTv.setOnClickListener(this);



        backButton.setOnClickListener(this);

        // These collect the names spoken in the header's description. They stay empty when a
        // profile picture is shown, so that description then begins with blank spaces.
        String firstNameAccessibility = "";
        String  lastNameAccessibility = "";
        // A null value, an empty string and the literal text "null" all mean there is no picture,
        // and the initials badge is shown instead.
        if (leaderBoardDTO.getData().getUserRankDetails().getProfilePic()!= null && !leaderBoardDTO.getData().getUserRankDetails().getProfilePic().isEmpty() && !leaderBoardDTO.getData().getUserRankDetails().getProfilePic().equalsIgnoreCase("null")){
            participantImageview.setVisibility(View.VISIBLE);
            participantNoImagelayout.setVisibility(View.GONE);
            Picasso.get().load(leaderBoardDTO.getData().getUserRankDetails().getProfilePic()).into(participantImageview);
        }else {
            participantImageview.setVisibility(View.GONE);
            participantNoImagelayout.setVisibility(View.VISIBLE);
            // Initials are the uppercased first letters of the names that are present. For
            // example, "jane" and "doe" give "JD", and only "jane" gives "J". If both names are
            // null or empty, the badge keeps its layout text.
            if(leaderBoardDTO.getData().getUserRankDetails().getFirstName() != null && !leaderBoardDTO.getData().getUserRankDetails().getFirstName().isEmpty() && leaderBoardDTO.getData().getUserRankDetails().getLastName() != null && !leaderBoardDTO.getData().getUserRankDetails().getLastName().isEmpty()){
                firstNameAccessibility = leaderBoardDTO.getData().getUserRankDetails().getFirstName();
                lastNameAccessibility = leaderBoardDTO.getData().getUserRankDetails().getLastName();
                String shortName = leaderBoardDTO.getData().getUserRankDetails().getFirstName().substring(0,1).toUpperCase() +leaderBoardDTO.getData().getUserRankDetails().getLastName().substring(0,1).toUpperCase();
                participantshortName.setText(shortName);
            }else if (leaderBoardDTO.getData().getUserRankDetails().getFirstName() != null && !leaderBoardDTO.getData().getUserRankDetails().getFirstName().isEmpty()){
                String shortName = leaderBoardDTO.getData().getUserRankDetails().getFirstName().substring(0,1).toUpperCase();
                participantshortName.setText(shortName);
                firstNameAccessibility = leaderBoardDTO.getData().getUserRankDetails().getFirstName();
            }else if (leaderBoardDTO.getData().getUserRankDetails().getLastName() != null && !leaderBoardDTO.getData().getUserRankDetails().getLastName().isEmpty()){
                String shortName = leaderBoardDTO.getData().getUserRankDetails().getLastName().substring(0,1).toUpperCase();
                participantshortName.setText(shortName);
                lastNameAccessibility = leaderBoardDTO.getData().getUserRankDetails().getLastName();
            }
        }


        // Each period branch works the same way. An empty rank or "--" shows "--" after the rank
        // label. Any other value is parsed as an int and given an ordinal suffix, so "22" becomes
        // "22nd". Non-numeric text other than "--" makes Integer.parseInt throw
        // NumberFormatException.
        if (type.equalsIgnoreCase(getString(R.string.dialy))){
            if(!leaderBoardDTO.getData().getUserRankDetails().getDailyRank().isEmpty() && !leaderBoardDTO.getData().getUserRankDetails().getDailyRank().equalsIgnoreCase("--")){
                participantRank.setText(getString(R.string.your_rank)+" "+getDayNumberSuffix(Integer.parseInt(leaderBoardDTO.getData().getUserRankDetails().getDailyRank())));
            }else {
                participantRank.setText(getString(R.string.your_rank)+" "+"--");
            }

            // Points are shown exactly as the DTO gives them. The accessibility check below treats
            // "--" here as having no value.
            participantPoints.setText(leaderBoardDTO.getData().getUserRankDetails().getDailyPoints());


        }else if (type.equalsIgnoreCase(getString(R.string.weekly))){

            if(!leaderBoardDTO.getData().getUserRankDetails().getWeeklyRank().isEmpty() && !leaderBoardDTO.getData().getUserRankDetails().getWeeklyRank().equalsIgnoreCase("--")){
                participantRank.setText(getString(R.string.your_rank)+" "+getDayNumberSuffix(Integer.parseInt(leaderBoardDTO.getData().getUserRankDetails().getWeeklyRank())));
            }else {
                participantRank.setText(getString(R.string.your_rank)+" "+"--");
            }
            participantPoints.setText(leaderBoardDTO.getData().getUserRankDetails().getWeeklyPoints());
        }else if (type.equalsIgnoreCase(getString(R.string.monthly))){

            if(!leaderBoardDTO.getData().getUserRankDetails().getMonthlyRank().isEmpty() && !leaderBoardDTO.getData().getUserRankDetails().getMonthlyRank().equalsIgnoreCase("--")){
                participantRank.setText(getString(R.string.your_rank)+" "+getDayNumberSuffix(Integer.parseInt(leaderBoardDTO.getData().getUserRankDetails().getMonthlyRank())));
            }else {
                participantRank.setText(getString(R.string.your_rank)+" "+"--");
            }
            participantPoints.setText(leaderBoardDTO.getData().getUserRankDetails().getMonthlyPoints());
        }else if (type.equalsIgnoreCase(getString(R.string.all_time))){

            if(!leaderBoardDTO.getData().getUserRankDetails().getAlltimeRank().isEmpty() && !leaderBoardDTO.getData().getUserRankDetails().getAlltimeRank().equalsIgnoreCase("--")){
                participantRank.setText(getString(R.string.your_rank)+" "+getDayNumberSuffix(Integer.parseInt(leaderBoardDTO.getData().getUserRankDetails().getAlltimeRank())));
            }else {
                participantRank.setText(getString(R.string.your_rank)+" "+"--");
            }
            participantPoints.setText(leaderBoardDTO.getData().getUserRankDetails().getAlltimePoints());
        }
        // The update line is the localized "updated" string followed by the raw time text from the
        // DTO.
        updateTv.setText(getString(R.string.updated)+" "+leaderBoardDTO.getData().getUserRankDetails().getUpdatedTime());

        // The period heading and the update line are joined into one description, so the row is
        // read as a single item.
        rankUpdateLayout.setContentDescription(dialyRankTv.getText() + " \n "+updateTv.getText());

        // Four cases depend on whether the rank text and the points text contain "--". The word
        // "undefined" is spoken next to each placeholder. For example, rank "--" with points "120"
        // takes the second branch, so only the rank gets "undefined". The name parts lead each
        // description.
        if (participantRank.getText().toString().contains("--") && participantPoints.getText().toString().contains("--")){
            leaderBoardProgressRankLayout.setContentDescription(firstNameAccessibility+" "+lastNameAccessibility+" \n "+participantRank.getText().toString()+" undefined"+", \n "+" undefined "+participantPoints.getText().toString());
        }else if (participantRank.getText().toString().contains("--") && !participantPoints.getText().toString().contains("--")){
            leaderBoardProgressRankLayout.setContentDescription(firstNameAccessibility+" "+lastNameAccessibility+" \n "+participantRank.getText().toString()+"\n "+" undefined, "+" "+participantPoints.getText().toString());
        }else if (!participantRank.getText().toString().contains("--") && participantPoints.getText().toString().contains("--")){
            leaderBoardProgressRankLayout.setContentDescription(firstNameAccessibility+" "+lastNameAccessibility+" \n "+participantRank.getText().toString()+","+"\n  "+" undefined "+participantPoints.getText().toString());
        }else {
            leaderBoardProgressRankLayout.setContentDescription(firstNameAccessibility+" "+lastNameAccessibility+" \n "+participantRank.getText().toString()+","+"\n  "+" "+participantPoints.getText().toString());
        }


        // The list is filled last, after the header fields are set, and it uses the same period
        // label.
        showDatainRv(itemsData,leaderBoardDTO);

    }

    @Override
    public void onClick(View v) {
        // A new DataController is created on every click and is used only to record the analytics
        // event.
        DataController dataController = new DataController(this);

        // The event name depends on the period label. If no label matches, nothing is recorded,
        // but the screen still closes.
        if (v.getId() == R.id.viewLeaderboardTv){

            if (type.equalsIgnoreCase(getString(R.string.dialy))){
                dataController.saveEvent("tapped_view_leaderboard_in_daily_leaderboard");
            }else if (type.equalsIgnoreCase(getString(R.string.weekly))) {
                dataController.saveEvent("tapped_view_leaderboard_in_weekly_leaderboard");
            }else if (type.equalsIgnoreCase(getString(R.string.monthly))) {
                dataController.saveEvent("tapped_view_leaderboard_in_monthly_leaderboard");
            }else if (type.equalsIgnoreCase(getString(R.string.all_time))) {
                dataController.saveEvent("tapped_view_leaderboard_in_all_time_leaderboard");
            }
            // "View leaderboard" also just closes this screen, returning to whichever screen
            // started it.
            finish();

        } else if (v.getId() == R.id.back_button){

            if (type.equalsIgnoreCase(getString(R.string.dialy))){
                dataController.saveEvent("tapped_back_in_daily_leaderboard");
            }else if (type.equalsIgnoreCase(getString(R.string.weekly))) {
                dataController.saveEvent("tapped_back_in_weekly_leaderboard");
            }else if (type.equalsIgnoreCase(getString(R.string.monthly))) {
                dataController.saveEvent("tapped_back_in_monthly_leaderboard");
            }else if (type.equalsIgnoreCase(getString(R.string.all_time))) {
                dataController.saveEvent("tapped_back_in_all_time_leaderboard");
            }

            // Back likewise records its period-specific event first and then closes the screen.
            finish();
        }
    }


    /**
     * Turns a rank into its English ordinal. Values whose last two digits are 11 to 13 always take
     * "th", so 111 becomes "111th" while 21 becomes "21st" and 102 becomes "102nd". Otherwise the
     * last digit chooses the suffix. For negative input, day % 10 is zero or negative, so it falls
     * to "th".
     */
    private  static  String getDayNumberSuffix(int day) {
        if (day % 100 >= 11 && day % 100 <= 13) {
            return day+ "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day+ "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * Collects the ids of the listed users, appends the current user as a row when their id is
     * missing, then attaches an adapter. The list is changed in place, so the itemsData field sees
     * the new row too.
     */
    private void showDatainRv(List<LeaderBoardDTO.RankedUser> itemsData, LeaderBoardDTO leaderBoardDTO) {

        List<String> userid = new ArrayList<>();
        for (LeaderBoardDTO.RankedUser rankedUser : itemsData){
            userid.add(rankedUser.getUserId());
        }

        // Append the current user when missing from the list
        if (!userid.contains(leaderBoardDTO.getData().getUserRankDetails().getUserId())){
            // The row copies the names, picture, update time and id from the user's rank details.
            // Points and rank come from the fields for the current period, with no row for an
            // unmatched label.
            LeaderBoardDTO.RankedUser currentUser = new LeaderBoardDTO.RankedUser();
            currentUser.setFirstName(leaderBoardDTO.getData().getUserRankDetails().getFirstName());
            currentUser.setLastName(leaderBoardDTO.getData().getUserRankDetails().getLastName());
            if (type.equalsIgnoreCase(getString(R.string.dialy))){
                currentUser.setPoints(leaderBoardDTO.getData().getUserRankDetails().getDailyPoints());
                currentUser.setRank(leaderBoardDTO.getData().getUserRankDetails().getDailyRank());
            }else if (type.equalsIgnoreCase(getString(R.string.weekly))) {
                currentUser.setPoints(leaderBoardDTO.getData().getUserRankDetails().getWeeklyPoints());
                currentUser.setRank(leaderBoardDTO.getData().getUserRankDetails().getWeeklyRank());
            }else if (type.equalsIgnoreCase(getString(R.string.monthly))) {
                currentUser.setPoints(leaderBoardDTO.getData().getUserRankDetails().getMonthlyPoints());
                currentUser.setRank(leaderBoardDTO.getData().getUserRankDetails().getMonthlyRank());
            }else if (type.equalsIgnoreCase(getString(R.string.all_time))) {
                currentUser.setPoints(leaderBoardDTO.getData().getUserRankDetails().getAlltimePoints());
                currentUser.setRank(leaderBoardDTO.getData().getUserRankDetails().getAlltimeRank());
            }
            currentUser.setProfilePic(leaderBoardDTO.getData().getUserRankDetails().getProfilePic());
            currentUser.setUpdatedTime(leaderBoardDTO.getData().getUserRankDetails().getUpdatedTime());
            currentUser.setUserId(leaderBoardDTO.getData().getUserRankDetails().getUserId());

            itemsData.add(currentUser);
        }
        if (itemsData.size()!=0){
            // The adapter gets the list, the whole DTO, the fixed mode string "leaderInfo" and the
            // period label, so rows can be drawn for this screen and period.
            LeaderboardTypeAdapter typeAdapter = new LeaderboardTypeAdapter(mContext, itemsData,leaderBoardDTO,"leaderInfo",type);
            // A LinearLayoutManager built with only a context lays out rows in a single vertical
            // column.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            leaderBoardRv.setLayoutManager(layoutManager);
            // The default animator runs the standard insert, remove and move animations if the
            // adapter's data later changes.
            leaderBoardRv.setItemAnimator(new DefaultItemAnimator());
            leaderBoardRv.setAdapter(typeAdapter);
        }

    }
}
