/*
 * Shows a list of daily activity goals, one row per entry of the static goal and reward arrays,
 * lets at most one be checked, and posts the chosen goal to the server. The four-argument
 * constructor fills the static arrays, the selected index and the unit string. onCreate then reads
 * the activity type and texts from the launching intent, and createPointsLayout builds rows whose
 * view ids tie each checkbox to its row and its array index. Checkbox listeners keep
 * didGoalSelected and selectedGoalIndex current, and checkSelection enables the button. The button
 * fills the shared hashMap and starts SetStepsGoal, which saves the server message to preferences
 * and finishes with RESULT_OK.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Goal data lives in static fields, so values given to the four-argument constructor are still
 * seen by the instance the platform creates through the no-arg constructor and runs onCreate on.
 */
public class ChooseStepsGoal extends DralalixAppCompactAcivity {
    RelativeLayout mselectedCheckLayout;
    TextView mgoalText;
    LinearLayout mRewardsLayout;
    Button mselectionSet;
    /**
     * Goal values as integer strings; each must pass Integer.parseInt, because createPointsLayout
     * formats them as numbers with no catch. rewardValue must be at least as long, since both
     * arrays are read by the same index.
     */
    static String[] stepsValue;
    static String[] rewardValue;
    /**
     * Index that was selected when the constructor ran, or -1; the Set button compares the new
     * goal's value with this one to log a higher or lower change event, and skips the comparison
     * while it is -1.
     */
    static int previousselectedGoalIndex=-1;
    View actionBarView;
    Display display;
    Point size;
    /**
     * Zero-based index of the checked goal, -1 when none; set by the constructor and by each
     * checkbox that becomes checked but never reset on uncheck, so the Set button relies on
     * didGoalSelected, not this value, to know whether a goal is chosen.
     */
    static int selectedGoalIndex=-1;
    /**
     * Count of checked boxes, raised on each check and lowered on each uncheck; since checking one
     * box unchecks the previously checked one it stays at 0 or 1, and any value above 0 enables
     * the Set button.
     */
    int didGoalSelected=0;
    /**
     * Request body shared with SetStepsGoal, which posts it from a background thread; it is filled
     * on each Set tap and never cleared, so keys from earlier taps stay in it.
     */
    HashMap<String, String> hashMap;
    public Dialog dialog;
    public ProgressDialog progressDialog;
    HTTPMethods httpMethod;
    int noOfGoals=0;
    private boolean isGoalSet;

    String activityType;
    static String cyclingMetric;
    ListView mactivityList;
    String chooseActivityText;
    TextView mCancel;
    /**
     * Stores the goal arrays, the preselected index (as both the current and the previous
     * selection) and the distance unit in static fields for the activity instance to read later;
     * pass -1 for no preselection.
     */
    public ChooseStepsGoal(String[] steps,String[] rewards,int selectedSteps,String measureUnits){
        stepsValue=steps;
        rewardValue=rewards;
        selectedGoalIndex=selectedSteps;
        ChooseStepsGoal.previousselectedGoalIndex =selectedSteps;
        cyclingMetric=measureUnits;
    }
    /**
     * Leaves the static fields as the last four-argument call set them, so that call must come
     * first or createPointsLayout meets null arrays.
     */
    public ChooseStepsGoal(){

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dralalix.sureifylib.R.layout.activity_choose_steps_goal);
        mactivityList=(ListView)findViewById(R.id.list1);
        hashMap=new HashMap();
        httpMethod=new HTTPMethods(this);
        Intent intent = getIntent();
        // The type picks request keys, endpoints, event names and label text; only "Steps",
        // "Floors" and "Cycling distance" are matched, and it must not be null since equals and
        // toLowerCase are called on it.
        activityType=intent.getStringExtra("activity");
        chooseActivityText=intent.getStringExtra("chooseActivityText");
        // A missing extra counts as true and gives the "Set daily ... goal" label; false gives
        // "Adjust daily ... goal".
        isGoalSet=intent.getBooleanExtra("isGoalSet",true);
        mCancel=(TextView)findViewById(R.id.cancel);
        mCancel.setTypeface(fontUtils.getAppRegularFont());
        mCancel.setContentDescription(mCancel.getText().toString() + getString(R.string.button_content_description));
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Cancel acts like the back key, so no goal is posted and no result is set here.
                ChooseStepsGoal.this.onBackPressed();
            }
        });
        // Screen size in pixels is read before createPointsLayout runs, because row heights and
        // margins there are scaled from it.
        display=getWindowManager().getDefaultDisplay();
        size=new Point();
        display.getSize(size);
        mRewardsLayout=(LinearLayout)findViewById(R.id.rewardsLayout);

        mselectionSet=(Button)findViewById(R.id.selectionSet);
        mselectionSet.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {


                // checkSelection disables the button while nothing is checked, so the else branch
                // only re-disables it if a click still gets through.
                if(didGoalSelected>0) {
                    Calendar calendar = Calendar.getInstance();
                    // Only the date is sent, in yyyy-MM-dd form; Locale.US keeps the digits ASCII
                    // whatever the device locale.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                    String strDate = simpleDateFormat.format(calendar.getTime());
                    // Exactly one goal key is put, chosen by activity type; for any other type
                    // none is put, and since no branch below matches either, nothing is posted.
                    if(activityType.equals("Steps")) {
                        hashMap.put("steps_goal", stepsValue[selectedGoalIndex]);
                    }else if (activityType.equals("Floors")){
                        hashMap.put("floors_goal",stepsValue[selectedGoalIndex]);

                    }else if (activityType.equals("Cycling distance")){
                        hashMap.put("cycling_goal",stepsValue[selectedGoalIndex]);
                    }
                    // Reward points come from the same index as the goal value, so rewardValue
                    // must line up with stepsValue.
                    hashMap.put("points", rewardValue[selectedGoalIndex]);
                    hashMap.put("current_date_time", strDate);

                    mselectionSet.setEnabled(true);
                    mselectionSet.setFocusable(true);
                    if(activityType.equals("Steps")) {
                        // Each branch first runs SkipActivity with the fitness onboarding config
                        // value, then starts SetStepsGoal on that type's endpoint.
                        SkipActivity item = new SkipActivity(ChooseStepsGoal.this,  "" + DralalixConfig.ConfigItem.ONBOARDING_FITNESS.getconfigItemValue());
                        item.execute();
                        // SetStepsGoal reads hashMap when it runs, so the entries above must
                        // already be in place before this call.
                        new SetStepsGoal().execute(Config.CLIENT_STEPS_GOAL);
                        try{
                            if(previousselectedGoalIndex!=-1){
                                // Goal values are compared as integers. An equal value logs no
                                // event. A value that does not parse, or an
                                // out-of-range index, is swallowed by the empty catch and no event
                                // is logged.
                                if(Integer.parseInt(stepsValue[selectedGoalIndex])>Integer.parseInt(stepsValue[previousselectedGoalIndex]))
                                    new DataController(getApplicationContext()).saveEvent("changed_steps_goal_higher");
                                else if(Integer.parseInt(stepsValue[selectedGoalIndex])<Integer.parseInt(stepsValue[previousselectedGoalIndex]))
                                    new DataController(getApplicationContext()).saveEvent("changed_steps_goal_lower");
                            }
                        }
                        catch (Exception e){}
                    }else if(activityType.equals("Floors")){
                        SkipActivity item = new SkipActivity(ChooseStepsGoal.this,  "" + DralalixConfig.ConfigItem.ONBOARDING_FITNESS.getconfigItemValue());
                        item.execute();
                        // Floors uses the same request map with the floors endpoint, and its own
                        // event names for the comparison below.
                        new SetStepsGoal().execute(Config.CLIENT_FLOORS_GOAL);
                        try{
                            if(previousselectedGoalIndex!=-1){
                                if(Integer.parseInt(stepsValue[selectedGoalIndex])>Integer.parseInt(stepsValue[previousselectedGoalIndex]))
                                    new DataController(getApplicationContext()).saveEvent("changed_floors_goal_higher");
                                else if(Integer.parseInt(stepsValue[selectedGoalIndex])<Integer.parseInt(stepsValue[previousselectedGoalIndex]))
                                    new DataController(getApplicationContext()).saveEvent("changed_floors_goal_lower");
                            }
                        }
                        catch (Exception e){}
                    }
                    else if(activityType.equals("Cycling distance")){
                        SkipActivity item = new SkipActivity(ChooseStepsGoal.this,  "" + DralalixConfig.ConfigItem.ONBOARDING_FITNESS.getconfigItemValue());
                        item.execute();
                        // Cycling uses the same request map with the cycling endpoint, and its own
                        // event names for the comparison below.
                        new SetStepsGoal().execute(Config.CLIENT_CYCLING_GOAL);

                        try{
                            if(previousselectedGoalIndex!=-1){
                                if(Integer.parseInt(stepsValue[selectedGoalIndex])>Integer.parseInt(stepsValue[previousselectedGoalIndex]))
                                    new DataController(getApplicationContext()).saveEvent("changed_cycling_goal_higher");
                                else if(Integer.parseInt(stepsValue[selectedGoalIndex])<Integer.parseInt(stepsValue[previousselectedGoalIndex]))
                                    new DataController(getApplicationContext()).saveEvent("changed_cycling_goal_lower");
                            }
                        }
                        catch (Exception e){}
                    }

                }
                else{
                    mselectionSet.setEnabled(false);
                    mselectionSet.setFocusable(false);

                }
            }
        });
        mselectionSet.setTypeface(fontUtils.getAppBoldFont());
        mgoalText=(TextView)findViewById(R.id.goalText);
        mgoalText.setTypeface(fontUtils.getAppRegularFont());
        mgoalText.setText(chooseActivityText);
        TextView goalLabel=findViewById(R.id.goalLabel);
        goalLabel.setTypeface(fontUtils.getAppBoldFont());
        // For example, type "Steps" with isGoalSet true gives "Set daily steps goal".
        if(isGoalSet)
            goalLabel.setText("Set daily "+activityType.toLowerCase()+" goal");
        else
            goalLabel.setText("Adjust daily "+activityType.toLowerCase()+" goal");

        // On API 28 and above the label is marked as an accessibility heading; older versions get
        // " heading" appended to its spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            goalLabel.setAccessibilityHeading(true);
        else
            goalLabel.setContentDescription(goalLabel.getText().toString()+ " heading");
        Utils.announce( mCancel,goalLabel.getText().toString() );

        // Rows need size, activityType and the static arrays, all set above.
        createPointsLayout();



    }

    /**
     * Builds one row per goal: a bordered RelativeLayout with id i+1 holding the value and reward
     * text on the left, and a CheckBox with id i+1+n on the right, where n is stepsValue.length.
     * Listeners turn ids back into indices. With n = 4, the third row (i = 2) has layout id 3 and
     * checkbox id 7; 7 - 4 = 3 finds the row and 7 - (4 + 1) = 2 gives the index. After the loop
     * it checks the preselected row, if there is one.
     */
    public void createPointsLayout(){
        for(int i=0;i<stepsValue.length;i++){
            final RelativeLayout mStepsRewardLayout;
            TextView mStepsCount;
            final TextView mRewardsValue;
            final CheckBox mCheckSteps;

            mStepsRewardLayout=new RelativeLayout(this);
            // Sizes are fractions of the screen in pixels: on a 1080 x 1920 screen the row is
            // (int)(1080 x 0.23384616) = 252 px high, with a top margin of (int)(1920 x
            // 0.014992503) = 28 px.
            LinearLayout.LayoutParams stepsRewardParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(size.x*0.23384616f));
            stepsRewardParams.topMargin=(int)(size.y * 0.014992503f);
            stepsRewardParams.gravity=Gravity.CENTER_VERTICAL;
            // Rows use ids 1..n and checkboxes n+1..2n; both are looked up later by these ids
            // through the content view.
            mStepsRewardLayout.setId(i+1);
            mStepsRewardLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded,getTheme()));
            mStepsRewardLayout.setLayoutParams(stepsRewardParams);

            LinearLayout stepsRewardLinearLayout=new LinearLayout(this);
            RelativeLayout.LayoutParams stepsRewardLinearParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            stepsRewardLinearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
            stepsRewardLinearParams.leftMargin=(int)(size.x*0.04f);
            stepsRewardLinearParams.topMargin=(int)(size.y * 0.029985007f);
            stepsRewardLinearParams.bottomMargin=(int)(size.y * 0.029985007f);
            stepsRewardLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
            stepsRewardLinearLayout.setOrientation(LinearLayout.VERTICAL);
            stepsRewardLinearLayout.setLayoutParams(stepsRewardLinearParams);


            mStepsCount=new TextView(this);
            mStepsCount.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if(activityType.equals("Cycling distance")){
                // NumberFormat with Locale.US groups thousands with commas, so "10000" with type
                // "Steps" shows "10,000 steps"; cycling rows use the lowercased unit from the
                // constructor instead of the type.
                mStepsCount.setText(NumberFormat.getNumberInstance(java.util.Locale.US).format(Integer.parseInt(stepsValue[i])) + " " + cyclingMetric.toLowerCase());
            }
            else {
                mStepsCount.setText(NumberFormat.getNumberInstance(java.util.Locale.US).format(Integer.parseInt(stepsValue[i])) + " " + activityType.toLowerCase());
            }
            mStepsCount.setTypeface(fontUtils.getAppBoldFont());
            mStepsCount.setTextSize(18.0f);
            mStepsCount.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, ChooseStepsGoal.this, R.color.greyDarkDark));

            mRewardsValue=new TextView(this);
            mRewardsValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mRewardsValue.setText("Reward: "+rewardValue[i]+" points");
            mRewardsValue.setTypeface(fontUtils.getAppRegularFont());
            mRewardsValue.setTextSize(13.0f);
            mRewardsValue.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, ChooseStepsGoal.this, R.color.greyDarkDark));


            stepsRewardLinearLayout.addView(mStepsCount);
            stepsRewardLinearLayout.addView(mRewardsValue);

            mCheckSteps=new CheckBox(this);
            RelativeLayout.LayoutParams checkStepsParam=new RelativeLayout.LayoutParams((int)Utils.convertDpToPixel(35,this),(int)Utils.convertDpToPixel(35,this));
            checkStepsParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            checkStepsParam.rightMargin=(int)(size.x*0.04f);
            checkStepsParam.topMargin=(int)(size.y * 0.03748126f);
            checkStepsParam.bottomMargin=(int)(size.y * 0.029985007f);
            mCheckSteps.setLayoutParams(checkStepsParam);
            mCheckSteps.setId(i+1+stepsValue.length);
            mCheckSteps.setContentDescription(mStepsCount.getText()+" "+mRewardsValue.getText());

            // The row's spoken description switches between these two strings as its box is
            // checked and unchecked.
            final String prevDesc = mStepsCount.getText()+" \n "+ mRewardsValue.getText();
            final String checkboxNotCheckedDesc = prevDesc + " checkbox is not checked";
            final String checkboxCheckedDesc = prevDesc + " checkbox is checked";
            mStepsRewardLayout.setContentDescription(checkboxNotCheckedDesc);

            mCheckSteps .
                    setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The row is found again from the box's own id and kept in the shared
                            // mselectedCheckLayout field, which always points to the row of the
                            // box that changed last.
                            final int checkId=buttonView.getId();
                            int layoutId = checkId-stepsValue.length;

                            Window window = ChooseStepsGoal.this.getWindow();
                            View view = window.getDecorView().findViewById(android.R.id.content);

                            mselectedCheckLayout=(RelativeLayout) view.findViewById(layoutId);
                            if(activityType.equals("Cycling distance")){
                                mCheckSteps.setContentDescription(stepsValue[mselectedCheckLayout.getId()-1] +cyclingMetric+". Reward:"+rewardValue[mselectedCheckLayout.getId()-1]);

                            }
                            else {
                                mCheckSteps.setContentDescription(stepsValue[mselectedCheckLayout.getId()-1] +activityType+". Reward:"+rewardValue[mselectedCheckLayout.getId()-1]);
                            }


                            if (isChecked) {
                                // The id is turned back into a zero-based index, for example
                                // checkbox id 7 with n = 4 gives index 2.
                                selectedGoalIndex = checkId-(stepsValue.length+1);
                                if(activityType.equals("Steps")) {
                                    // Event names are built from the raw value, for example
                                    // "chose_10000_steps"; cycling always uses "_miles", whatever
                                    // the unit.
                                    new DataController(getApplicationContext()).saveEvent("chose_" + stepsValue[selectedGoalIndex] + "_steps");
                                }else if(activityType.equals("Floors")){
                                    new DataController(getApplicationContext()).saveEvent("chose_" + stepsValue[selectedGoalIndex] + "_floors");
                                }
                                else if(activityType.equals("Cycling distance")){
                                    new DataController(getApplicationContext()).saveEvent("chose_" + stepsValue[selectedGoalIndex] + "_miles");
                                }

                                mselectedCheckLayout.setBackground(getResources().getDrawable(com.dralalix.sureifylib.R.drawable.check_layout_bg, getTheme()));

                                // Uncheck every other goal and reset its background
                                for(int i = 0; i< stepsValue.length; i++){
                                    int checkIds= stepsValue.length +(i+1);
                                    layoutId = checkIds -  stepsValue.length;

                                    Window window1 = ChooseStepsGoal.this.getWindow();
                                    View view1 = window1.getDecorView().findViewById(android.R.id.content);

                                    if(checkIds!= checkId){

                                        CheckBox checkBox = (CheckBox)view1.findViewById(checkIds);
                                        checkBox.setChecked(false);
                                        RelativeLayout relativeLayout = (RelativeLayout) view1.findViewById(layoutId);
                                        relativeLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, getTheme()));
                                        // Runs on the newly checked row's own layout, the captured
                                        // one, once for each other row, and gives it the checked
                                        // description.
                                        mStepsRewardLayout.setContentDescription(checkboxCheckedDesc);
                                    }
                                }
                                // Incremented after the loop, so the nested uncheck's decrement
                                // lands first: the count goes 1 to 0 during the loop, then back to
                                // 1 here.
                                didGoalSelected=didGoalSelected+1;
                            }else{
                                // On uncheck selectedGoalIndex keeps its old value; only the
                                // counter, the background and the description change.
                                mselectedCheckLayout.setBackground(getResources().getDrawable(com.dralalix.sureifylib.R.drawable.grey_border_rounded, getTheme()));
                                didGoalSelected= didGoalSelected -1;
                                mStepsRewardLayout.setContentDescription(checkboxNotCheckedDesc);
                            }
                            checkSelection();
                        }
                    });
            // The row itself is not focusable; tapping it clicks the checkbox, which toggles it,
            // so a tap on a checked row unchecks it.
            mStepsRewardLayout
                    .setFocusable(false);
            mStepsRewardLayout .
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCheckSteps.performClick();
                        }
                    });

            mCheckSteps.setGravity(Gravity.CENTER_VERTICAL);
            mCheckSteps.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, getTheme()));
            mCheckSteps.setButtonDrawable(getResources().getDrawable(R.drawable.overview_checkbox_big,getTheme()));

            mStepsRewardLayout.addView(stepsRewardLinearLayout);
            mStepsRewardLayout.addView(mCheckSteps);
            mRewardsLayout.addView(mStepsRewardLayout);

        }
        // Preselection: with n = 4 and selectedGoalIndex 1, checkbox id 6 and row id 2 are used.
        // setChecked(true) runs the listener attached above, so it raises didGoalSelected to 1,
        // enables the Set button and saves a "chose_" event just as a tap would.
        if(selectedGoalIndex !=-1) {
            int checkIds = selectedGoalIndex + 1+ stepsValue.length;
            int layoutId = checkIds - stepsValue.length;

            Window window = ChooseStepsGoal.this.getWindow();
            View view = window.getDecorView().findViewById(android.R.id.content);

            CheckBox checkBox = (CheckBox) view.findViewById(checkIds);
            checkBox.setChecked(true);
            if(activityType.equals("Cycling distance")){
                checkBox.setContentDescription(stepsValue[layoutId-1] +cyclingMetric+". Reward:"+rewardValue[layoutId-1]);
            }
            else {
                checkBox.setContentDescription(stepsValue[layoutId-1] +activityType+". Reward:"+rewardValue[layoutId-1]);
            }


            view = window.getDecorView().findViewById(android.R.id.content);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(layoutId);
            relativeLayout.setBackground(getResources().getDrawable(com.dralalix.sureifylib.R.drawable.check_layout_bg, getTheme()));
        }


    }

    /**
     * Sets the Set button by didGoalSelected: enabled with "Continue", or disabled and grey with
     * "Please make a selection". It runs after every checkbox change, including the one made
     * during createPointsLayout.
     */
    public void checkSelection(){
        if(didGoalSelected>0) {
            mselectionSet.setBackground(getResources().getDrawable(com.dralalix.sureifylib.R.drawable.login_button_bg, getTheme()));
            mselectionSet.setText("Continue");
            mselectionSet.setEnabled(true);
            mselectionSet.setFocusable(true);
        }else {
            mselectionSet.setBackground(getResources().getDrawable(com.dralalix.sureifylib.R.drawable.rounded_button_grey, getTheme()));
            mselectionSet.setText("Please make a selection");
            mselectionSet.setEnabled(false);
            mselectionSet.setFocusable(false);
        }

    }

//            API communication to set physical activity goal

    private class SetStepsGoal extends AsyncTask<String, Void, String> {
        /**
         * Kept so the catch block can name the endpoint in the error log.
         */
        private String endpoint;
        @Override
        protected String doInBackground(String... strings) {
            endpoint = strings[0];
            // Runs off the UI thread and reads the shared hashMap as it stands at that moment.
            String response = httpMethod.httpPost(endpoint,hashMap);

            return response;
        }


        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks further input until onPostExecute
            // dismisses it in its finally block.
            progressDialog = new ProgressDialog(ChooseStepsGoal.this, com.dralalix.sureifylib.R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
             progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Success needs a JSON body with a "data" object holding "msg"; any other response
                // throws and goes to the catch block.
                JSONObject obj = new JSONObject(response);
                JSONObject dataObj = obj.getJSONObject("data");
                SharedPreferences sharedPreferences = getSharedPreferences("stepsGoal", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The flag "stepsGoal" = "1" and the server message are saved in the "stepsGoal"
                // preferences file; commit writes them synchronously before the activity finishes.
                editor.putString("stepsGoal", "1");

                editor.putString("goalText",dataObj.getString("msg"));
                editor.commit();
                Intent mIntent = new Intent();
                // The caller gets RESULT_OK with isGoalSet set to false.
                mIntent.putExtra("isGoalSet", false);
                setResult(RESULT_OK, mIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the activity stays open and shows the alert; the stack trace goes to
                // ErrorEventLog on the thread-pool executor, with the endpoint in "source".
                Utils.techDifficultiesAlert(ChooseStepsGoal.this);
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                // This local map hides the request field, so the request body is left unchanged.
                HashMap<String, String> hashMap = new HashMap();
                hashMap.put("source", "CLIENT STEPS GOAL API : " + endpoint);
                hashMap.put("message", errors.toString());

                ErrorEventLog errorEventLog = new ErrorEventLog(ChooseStepsGoal.this, hashMap, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            }finally {
                // The dialog is dismissed on success and on failure alike.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }





    }



}
