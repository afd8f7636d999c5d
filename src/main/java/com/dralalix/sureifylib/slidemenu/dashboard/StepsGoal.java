/*
 * Shows the user's daily goal progress for steps, floors or cycling distance, taking the current
 * amount and the activity type from the launching intent. Each onResume runs dataInit, which
 * rebuilds the screen and starts GetStepsGoal to fetch that type's goal list. goalPostParsing then
 * fills the shared goal arrays and selected index, and draws the progress bar, its dividers, the
 * button text and the share link. The set or adjust buttons open ChooseStepsGoal with request code
 * 0, and the share link opens SocialShare with request code 100. onActivityResult answers both,
 * and the next resume fetches again and redraws from the fresh response.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepsGoal extends DralalixAppCompactAcivity {
    /**
     * Both come from intent extras; activityType picks the endpoint, the JSON goal field and the
     * event names, and activityNumber is parsed as a number against the selected goal.
     */
    String activityNumber,activityType;
    TextView mGoalText,share;
    RelativeLayout mGoalNotificationLayout;
    ImageView mViewBarClose;
    LinearLayout mProgressbarLayout,mStepsGoalLayout,mProgressDivisions;
    TextView mCurrentSteps, mLowerBound, mUpperBound,mPointsLabel;
    ProgressBar mProgress;
    WebView mpoints_description;
    Button mSetStepsGoal;
    Animation fadein, slideup,slidedown;
    String activityMetric;
    Toolbar mToolbar;
    View actionBarView;
    /**
     * Length of the last parsed goals array, which sizes stepsValue and rewardValue.
     */
    int noOfGoals = 0;
    Display display;
    Point size;
    ListView mactivityList;
    String cyclingMetric = null;
    /**
     * Opening HTML with font-face styles, prepended to the server's goal_screen_text; pas closes
     * the document.
     */
    String pish;
    String pas;
    /**
     * Index into stepsValue of the goal whose "selected" is 1, or -1 when none is; the share link
     * and the progress branch both depend on it.
     */
    int selectedGoalIndex = -1;
    public ProgressDialog progressDialog;
    /**
     * Passed as the second argument to every goal GET.
     */
    HashMap<String, String> hashMap = null;
    public Dialog dialog;
    /**
     * After a successful parse this is true when no goal is selected and false when one is, so it
     * tracks the "Set" button label, not its own name.
     */
    Boolean isGoalSet = false;
    /**
     * Goal text placed in the share messages, for example "10,000 Steps"; it is empty until a goal
     * is selected.
     */
    String goalStr = "";
    String chooseActivityText;
    private boolean buttonTextChange = false;
    /**
     * Parallel arrays, one entry per parsed goal: the goal amount and its points, both kept as
     * strings from the JSON.
     */
    String[] stepsValue, rewardValue;
    protected void onCreate(Bundle savedInstanceStat){
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_steps_goal);
        mToolbar = findViewById(R.id.stepsGoalToolbar);
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        mactivityList = (ListView) findViewById(R.id.list1);
        Intent intent = getIntent();
        activityType = intent.getStringExtra("activity");
        activityNumber = intent.getStringExtra("activityNumber");
        activityMetric = intent.getStringExtra("metric");
        // buttonTextChange starts false on a new instance, so here isGoalSet comes from the extra,
        // which defaults to true when it is absent.
        if(!buttonTextChange) {
            isGoalSet =intent.getBooleanExtra("isGoalSet", true);
        }
        // Defaults a missing amount to "0" so the later parseInt or parseFloat gets a number.
        if(activityNumber==null)
            activityNumber = "0";
        mToolbar.setTitle("");
        mToolbar.setNavigationContentDescription("close");
        TextView mActivityTextView = (TextView) mToolbar.findViewById(R.id.customToolbarTitle);
        mActivityTextView.setText(activityType);
        mActivityTextView.setTypeface(fontUtils.getAppBoldFont());
        // Android P and later can mark the title as a heading; older versions add "heading" to the
        // spoken text instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mActivityTextView.setAccessibilityHeading(true);
        } else {
            mActivityTextView.setContentDescription(mActivityTextView.getText().toString() + " \n  heading");
        }
        Utils.announce(mActivityTextView,mActivityTextView.getText().toString());
        //action bar share text view
        share = mToolbar.findViewById(R.id.goalShareText);
        share.setTypeface(fontUtils.getAppRegularFont());
        share.setContentDescription(share.getText().toString()+getString(R.string.button_content_description));
        share.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Event logging is wrapped so that a failure there cannot stop the share from
                // opening.
                try{
                    DataController dataController = new DataController(StepsGoal.this);
                    dataController.saveEvent("tapped_goal_share");
                }catch(Exception e){
                }

                // At or above 100 percent the message says the goal was achieved; below that, only
                // a selected goal gets the "working" message, and with no goal the tap does
                // nothing.
                if (mProgress.getProgress()>=mProgress.getMax()) {

                    Intent socialIntent=new Intent(StepsGoal.this, SocialShare.class);
                    socialIntent.putExtra("content", "I achieved my " + goalStr + " goal today with encouragement from "+DralalixLib.applicationConfig.getCLIENT_NAME()+"!");
                    socialIntent.putExtra("url",DralalixLib.applicationConfig.getAPP_URL());
                    socialIntent.putExtra("category", "Goals");
                    socialIntent.putExtra("subcategory", activityType + "_goal");
                    // Request code 100 makes onActivityResult show the returned message as a
                    // banner.
                    startActivityForResult(socialIntent, 100);

                }else{
                    if (selectedGoalIndex != -1) {
                        Intent socialIntent = new Intent(StepsGoal.this, SocialShare.class);
                        socialIntent.putExtra("content", "I'm working hard to complete my " + goalStr + " goal with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!");
                        socialIntent.putExtra("url", DralalixLib.applicationConfig.getAPP_URL());
                        socialIntent.putExtra("category", "Goals");
                        socialIntent.putExtra("subcategory", activityType + "_goal");
                        startActivityForResult(socialIntent, 100);

                    }
                }
            }
        });
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationContentDescription(getString(R.string.close_lowercase_text));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three types log a cancel event; any other type just sets the flag and
                // leaves.
                if (activityType.equals("Steps")) {
                    DataController dataController = new DataController(getApplicationContext());
                    dataController.saveEvent("set_steps_goal_cancel");
                } else if (activityType.equals("Floors")) {
                    DataController dataController = new DataController(getApplicationContext());
                    dataController.saveEvent("set_floors_goal_cancel");
                } else if(activityType.equals("Cycling distance")) {
                    DataController dataController = new DataController(getApplicationContext());
                    dataController.saveEvent("set_goal_cycling_cancel");
                }
                SharedPreferences prefs = getSharedPreferences("user_details", MODE_PRIVATE);
                SharedPreferences.Editor prefsEdit = prefs.edit();
                prefsEdit.putBoolean("reloadDashboard", true);
                // commit writes the reloadDashboard flag synchronously, so it is stored before
                // onBackPressed leaves this screen.
                prefsEdit.commit();
                StepsGoal.this.onBackPressed();
            }
        });
    }

    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A successful share returns a "message" extra that is shown as a slide-down banner,
        // announced, and slid away after 3500 ms.
        if(requestCode==100){
            if(resultCode==RESULT_OK){
                mViewBarClose.setContentDescription("Close success banner");
                mGoalText.setText(data.getStringExtra("message"));
                mGoalNotificationLayout.startAnimation(slidedown);
                mGoalNotificationLayout.setVisibility(View.VISIBLE);
                Utils.announce(mToolbar,mGoalText.getText().toString());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoalNotificationLayout.startAnimation(slideup);
                        mGoalNotificationLayout.setVisibility(View.INVISIBLE);
                    }
                }, 3500);

            }

        }
        else if(requestCode==0) {
            if(resultCode== RESULT_OK){
                buttonTextChange =true;
                isGoalSet=false;
                if (isGoalSet) {
                    mSetStepsGoal.setText("Set " + activityType.toLowerCase() + " goal");
                } else {
                    mSetStepsGoal.setText("Adjust " + activityType.toLowerCase() + " goal");
                }
            }
        }

    }

    //Method to fill progressbar divisions.
    public void fillDivisions(int activityValue){
        // Only seven dividers exist, so callers' 0 to 8 scale is clamped. For example, 10000 steps
        // against a 10000 goal gives 8, which becomes 7. A value of zero or less colours none.
        if(activityValue>=8){
            activityValue =7;
        }
        for(int i= 1;i<=activityValue;i++){
            findViewById(R.id.progressDivisions).findViewWithTag("division"+i).setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
        }
    }

    /**
     * Recreates the seven grey dividers tagged division1 to division7. Any old ones with the same
     * tags are removed first, so each resume does not stack extra dividers, and earlier primary
     * colouring is reset. Each divider is 4 by 9 px, with a left margin of 0.09846154 times the
     * screen width; a 1080 px wide screen gives (int) 106.33 = 106 px.
     */
    public void addDivisionsToProgressBar(){
        for(int i=1;i<8;i++){
            View old = mProgressDivisions.findViewWithTag("division"+i);
            if (old != null) {
                mProgressDivisions.removeView(old);
            }
            View v = new View(getApplicationContext());
            v.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyMediumLight, this, R.color.greyMediumLight));
            v.setTag("division"+i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(4, 9);
            lp.leftMargin = (int) (0.09846154f * size.x);
            v.setLayoutParams(lp);
            mProgressDivisions.addView(v);
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        SharedPreferences stepsGoalSharedPrefernces = getSharedPreferences("stepsGoal", 0);
        String backTag = stepsGoalSharedPrefernces.getString("stepsGoal", "");
        // dataInit runs on every resume, including right after a chooser or share result, so the
        // goal data is fetched again each time the screen returns.
        dataInit();
    }

    @Override
    protected void onDestroy() {
        // A screen turned or closed while the goals load takes its dialog with it; the request's
        // late dismiss then finds it closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void dataInit(){
        // The screen size has to be read before addDivisionsToProgressBar, which uses size.x for
        // the divider margins.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        try{
            JSONObject totalProperties = new JSONObject();
            totalProperties.put("Screen","Step");
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        mProgressDivisions = (LinearLayout)findViewById(R.id.progressDivisions);
        addDivisionsToProgressBar();
        Drawable stepsProgress = getResources().getDrawable(R.drawable.background_progressbar,getTheme());
        mProgress = (ProgressBar)findViewById(R.id.progressbar);
        // A maximum of 100 lets goalPostParsing pass a percentage straight to setProgress, and
        // lets the share checks compare progress against the maximum.
        mProgress.setMax(100);
        mProgress.setProgressDrawable(stepsProgress);

        mpoints_description = (WebView) findViewById(R.id.points_description);
        mpoints_description.setWebViewClient(new SuriefyWebClient(this));
        mpoints_description.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());

        pish = "<html><head><style type=\"text/css\">@font-face {font-family: " + fontUtils.getBoldFontName() + ";" + "src: url(\"" + fontUtils.getBoldFontUrl() + "\")}"+ "@font-face {font-family: " + fontUtils.getRegularFontName() + ";" + "src: url(\"" + fontUtils.getRegularFontUrl() + "\")}"+"body {font-family: MyFont;font-size: medium;line-height:25px;color: #343740; background-color: transparent;}</style></head><body>";
        pas = "</body></html>";

        // Colour 0 is fully transparent, so the layout shows through behind the HTML text.
        mpoints_description.setBackgroundColor(0);

        LinearLayout.LayoutParams webview = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webview.topMargin = 15;
        webview.leftMargin = 15;
        webview.bottomMargin = 5;
        mpoints_description.setLayoutParams(webview);

        mpoints_description.clearAnimation();
        mpoints_description.startAnimation(fadein);
        mStepsGoalLayout=(LinearLayout)findViewById(R.id.stepsGoalLayout);
        mCurrentSteps = (TextView)findViewById(R.id.currentSteps);
        mCurrentSteps.setTypeface(fontUtils.getAppBoldFont());
        mPointsLabel = (TextView)findViewById(R.id.pointsLabel);
        mPointsLabel.setTypeface(fontUtils.getAppBoldFont());
        Button setGoal = (Button) findViewById(R.id.setGoal);
        setGoal.setTypeface(fontUtils.getAppBoldFont());
        mProgressbarLayout = (LinearLayout)findViewById(R.id.progressbarLayout);
        setGoal.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The intent is built from this instance's class. The constructor receives the
                // parsed goals, rewards, selected index and cycling unit, which stay null or -1 if
                // no response has been parsed yet.
                ChooseStepsGoal chooseStepsGoal = new ChooseStepsGoal(stepsValue, rewardValue, selectedGoalIndex,cyclingMetric);
                Intent intent1 = new Intent(StepsGoal.this, chooseStepsGoal.getClass());
                intent1.putExtra("activity", activityType);
                intent1.putExtra("isGoalSet",isGoalSet);
                intent1.putExtra("chooseActivityText",chooseActivityText);
                // Request code 0 routes the chooser's result to the relabelling branch in
                // onActivityResult.
                startActivityForResult(intent1,0);
            }
        });
        mGoalNotificationLayout = (RelativeLayout) findViewById(R.id.goalNotificationLayout);
        mGoalText = (TextView) findViewById(R.id.goalText);
        mGoalText.setTypeface(fontUtils.getAppRegularFont());
        mViewBarClose = (ImageView) findViewById(R.id.viewBarClose);
        mViewBarClose.setContentDescription("Close banner");
        mViewBarClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mGoalNotificationLayout.startAnimation(slideup);
                mGoalNotificationLayout.setVisibility(View.INVISIBLE);
            }
        });

        SharedPreferences stepsGoalSharedPrefernces = getSharedPreferences("stepsGoal", 0);
        String backTag = stepsGoalSharedPrefernces.getString("stepsGoal", "");
        // When the "stepsGoal" flag reads "1", the stored goalText is shown as a banner for 3000
        // ms. The flag is then committed back to "0", so that text appears only once.
        if (backTag.equals("1")) {
            mGoalText.setText(stepsGoalSharedPrefernces.getString("goalText", ""));
            mGoalNotificationLayout.startAnimation(slidedown);
            mGoalNotificationLayout.setVisibility(View.VISIBLE);
            mGoalNotificationLayout.announceForAccessibility(mGoalText.getText().toString());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGoalNotificationLayout.startAnimation(slideup);
                    mGoalNotificationLayout.setVisibility(View.INVISIBLE);
                }
            }, 3000);
            SharedPreferences.Editor editor = stepsGoalSharedPrefernces.edit();
            editor.putString("stepsGoal", "0");
            editor.commit();
        }
        mSetStepsGoal = (Button) findViewById(R.id.setStepsGoal);
        mSetStepsGoal.setTypeface(fontUtils.getAppBoldFont());
        // Stays disabled until goalPostParsing finishes without throwing, so a failed or
        // unparseable response leaves it unusable.
        mSetStepsGoal.setEnabled(false);
        mSetStepsGoal.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (activityType.equals("Steps")) {
                    DataController dataController = new DataController(StepsGoal.this);
                    dataController.saveEvent("set_steps_goal");
                    dataController.saveEvent("viewed_steps_goal_list", "Steps set daily goal page");
                } else if (activityType.equals("Floors")) {
                    DataController dataController = new DataController(StepsGoal.this);
                    dataController.saveEvent("set_floors_goal");
                    dataController.saveEvent("viewed_floors_goal_list", "Floors set daily goal page");
                } else if (activityType.equals("Cycling distance")) {
                    DataController dataController = new DataController(StepsGoal.this);
                    dataController.saveEvent("set_cycling_goal");
                    dataController.saveEvent("viewed_cycling_goal_list", "Cycling set daily goal page");
                }
                ChooseStepsGoal chooseStepsGoal = new ChooseStepsGoal(stepsValue, rewardValue, selectedGoalIndex,cyclingMetric);
                Intent intent1 = new Intent(StepsGoal.this, chooseStepsGoal.getClass());
                intent1.putExtra("chooseActivityText",chooseActivityText);
                intent1.putExtra("isGoalSet",isGoalSet);
                intent1.putExtra("activity", activityType);
                startActivityForResult(intent1,0);

            }
        });
        // Initial styling comes from the intent or the previous value of isGoalSet, and stays in
        // place until the response restyles the button.
        if (isGoalSet) {
            mSetStepsGoal.setBackground(getResources().getDrawable(R.drawable.blue_button_border, getTheme()));
            mSetStepsGoal.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
        } else {
            mSetStepsGoal.setBackground(getResources().getDrawable(R.drawable.login_button_bg, getTheme()));
            mSetStepsGoal.setTextColor(getResources().getColor(R.color.white,getTheme()));
        }
        mLowerBound = (TextView) findViewById(R.id.lowerBound);
        mLowerBound.setTypeface(fontUtils.getAppBoldFont());
        // Cycling labels the zero point with its unit, for example "0 km", while other types use
        // their name, for example "0 Steps".
        if(activityType.equals("Cycling distance"))
            mLowerBound.setText("0 "+activityMetric);
        else
            mLowerBound.setText("0 " + activityType);
        mUpperBound = (TextView) findViewById(R.id.upperBound);
        mUpperBound.setTypeface(fontUtils.getAppBoldFont());

        // Each known type logs a view event and fetches its own goal endpoint; for any other type
        // nothing is fetched and the set button stays disabled.
        if (activityType.equals("Steps")) {
            DataController dataController = new DataController(StepsGoal.this);
            dataController.saveEvent("viewed_steps_goal","Steps daily goal overview");
            new GetStepsGoal().execute(Config.CLIENT_STEPS_GOAL);
        } else if (activityType.equals("Floors")) {
            DataController dataController = new DataController(StepsGoal.this);
            dataController.saveEvent("viewed_floors_goal","Floors daily goal overview");
            new GetStepsGoal().execute(Config.CLIENT_FLOORS_GOAL);
        } else if (activityType.equals("Cycling distance")) {
            DataController dataController = new DataController(StepsGoal.this);
            dataController.saveEvent("viewed_cycling_goal","Cycling daily goal overview");
            new GetStepsGoal().execute(Config.CLIENT_CYCLING_GOAL);
        }
    }

    /**
     * Fetches one goal endpoint off the main thread, then hands the raw response to
     * goalPostParsing on the main thread behind a modal loading dialog.
     */
    private class GetStepsGoal extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... sUrl) {
            HTTPMethods mHttpMethods = new HTTPMethods(StepsGoal.this);
            String stepsJsonResponse = mHttpMethods.GET(sUrl[0], hashMap);
            return stepsJsonResponse;
        }

        @Override
        protected void onPreExecute() {
            // One dialog is kept in the field and reused across resumes; it is not cancelable, so
            // the user waits for the response.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(StepsGoal.this,R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                // Any exception from parsing, including a null or malformed response, shows the
                // technical difficulties alert. The full stack trace is also sent as an error
                // event.
                goalPostParsing(res);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.techDifficultiesAlert(StepsGoal.this);
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> log = new HashMap();
                log.put("source","CLIENT STEPS GOAL API : "+Config.CLIENT_STEPS_GOAL);
                log.put("message",errors.toString());
                new ErrorEventLog(StepsGoal.this,log, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // The finally block dismisses the dialog on both success and failure.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * Expects {"data": {"goals": [...], "goal_screen_text", "set_goal_screen_text"}}, where each
     * goal has "points", a type-specific goal field and "selected". Any missing field throws to
     * onPostExecute, which shows the technical difficulties alert; the set-goal button stays
     * disabled.
     */
    private void goalPostParsing(String response) throws JSONException {
        try{
            JSONObject data = new JSONObject(response);
            JSONObject userData = data.getJSONObject("data");
            JSONArray stepsGoal = userData.getJSONArray("goals");
            String goal_screen_text = userData.getString("goal_screen_text");
            chooseActivityText= userData.getString("set_goal_screen_text");

            // The base URL points at the app's assets, so relative URLs in the page, such as font
            // sources, resolve there.
            String html = pish+ goal_screen_text +pas;
            mpoints_description.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
            mpoints_description.clearAnimation();
            mpoints_description.startAnimation(fadein);

            mCurrentSteps.setText(Utils.formatNumber(activityNumber)+" "+activityMetric);
            mCurrentSteps.setContentDescription("Your steps "+mCurrentSteps.getText().toString());
            noOfGoals = stepsGoal.length();

            stepsValue = new String[noOfGoals];
            rewardValue = new String[noOfGoals];
            // Reset before the loop so a selection from an earlier response does not survive. If
            // several goals are marked 1, the last one wins.
            selectedGoalIndex = -1;

            for (int i = 0; i < noOfGoals; i++) {
                JSONObject goal = stepsGoal.getJSONObject(i);
                if (activityType.equals("Steps")) {
                    rewardValue[i] = goal.getString("points");
                    stepsValue[i] = goal.getString("steps_goal");
                } else if (activityType.equals("Floors")) {
                    rewardValue[i] = goal.getString("points");
                    stepsValue[i] = goal.getString("floors_goal");
                } else if(activityType.equals("Cycling distance")){
                    rewardValue[i] = goal.getString("points");
                    stepsValue[i] = goal.getString("cycling_goal");
                    // Overwritten for every goal, so the units of the last goal in the array are
                    // the ones kept.
                    cyclingMetric = goal.getString("measured_units");
                }
                int selected = goal.getInt("selected");
                if (selected == 1) {
                    selectedGoalIndex = i;
                }
            }
            // With no selected goal, the bar is hidden and the button becomes the filled "Set"
            // style. With a selected goal, the bar and the "Adjust" style are shown.
            if (selectedGoalIndex == -1) {
                mProgressbarLayout.setVisibility(View.GONE);
                mSetStepsGoal.setBackground(getResources().getDrawable(R.drawable.login_button_bg, getTheme()));
                mSetStepsGoal.setTextColor(getResources().getColor(R.color.white,getTheme()));
                mPointsLabel.setText("You don’t have a goal set.");
                mPointsLabel.setVisibility(View.VISIBLE);
                isGoalSet = true;
                if(activityType.equals("Cycling distance"))
                    mSetStepsGoal.setText("Set cycling goal");
                else
                    mSetStepsGoal.setText("Set " + activityType.toLowerCase() + " goal");
            } else {
                mProgressbarLayout.setVisibility(View.VISIBLE);
                mSetStepsGoal.setBackground(getResources().getDrawable(R.drawable.blue_button_border,getTheme()));
                mSetStepsGoal.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
                mPointsLabel.setVisibility(View.GONE);
                isGoalSet = false;
                mSetStepsGoal.setText("Adjust " + activityType.toLowerCase() + " goal");
                if(activityType.equals("Cycling distance")){
                    mSetStepsGoal.setText("Adjust cycling goal");
                    // Float math for fractional distances: 7.5 of a 20 goal gives 750 / 20 = 37.5,
                    // which rounds to 38.
                    float percent = Float.parseFloat(activityNumber) * 100/Float.parseFloat(stepsValue[selectedGoalIndex]);
                    mProgress.setProgress(Math.round(percent));
                    mUpperBound.setText(stepsValue[selectedGoalIndex] + " "+activityMetric);
                    goalStr = stepsValue[selectedGoalIndex] + " "+activityMetric+" Cycling";
                    // Progress on an eighths scale for the dividers: 7.5 * 8 / 20 = 3.0, which
                    // rounds to 3 coloured dividers.
                    float pro = Float.parseFloat(activityNumber) *8/Float.parseFloat(stepsValue[selectedGoalIndex]);
                    int divisionNum = Math.round(pro);
                    fillDivisions(divisionNum);
                }
                else {
                    // Integer math, multiplied before dividing so the result is not truncated to
                    // zero: 4500 steps of a 10000 goal gives 450000 / 10000 = 45. activityNumber
                    // and the goal must be whole-number strings, or parseInt throws to
                    // onPostExecute and the button stays disabled.
                    int percent = Integer.parseInt(activityNumber) * 100 / Integer.parseInt(stepsValue[selectedGoalIndex]);
                    mProgress.setProgress(percent);
                    // US grouping turns "10000" into "10,000 Steps", and this same text becomes
                    // goalStr for sharing.
                    mUpperBound.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(stepsValue[selectedGoalIndex])) + " " + activityType);
                    goalStr = mUpperBound.getText().toString();
                    // Integer eighths, truncated: 6000 * 8 / 10000 = 48000 / 10000 = 4 dividers.
                    // Reaching or passing the goal gives 8 or more, which fillDivisions clamps to
                    // 7.
                    int divisionNum = (Integer.parseInt(activityNumber) * 8) / Integer.parseInt(stepsValue[selectedGoalIndex]);
                    fillDivisions(divisionNum);
                }
            }
            // The spoken summary reports "no goal" when the points label is visible, and otherwise
            // reads the lower and upper bounds.
            if(mPointsLabel.getVisibility()==View.VISIBLE)
                mStepsGoalLayout.setContentDescription(mCurrentSteps.getText()+activityType+" "+ mPointsLabel.getText()+" set goal");
            else
                mStepsGoalLayout.setContentDescription(mCurrentSteps.getText()+activityType+" Goal"+mLowerBound.getText()+"of"+mUpperBound.getText());
            mSetStepsGoal.setVisibility(View.VISIBLE);
            mSetStepsGoal.setEnabled(true);
            // Runs last, so the share link reflects the progress just set.
            updateShare();

        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
    }

    private void updateShare(){
        // Sharing is off unless the app settings JSON has "enable_share" set to something other
        // than "0"; a missing key counts as "0".
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share","0").equalsIgnoreCase("0")){
            share.setVisibility(View.GONE);
        }
        else {
            // Uses the same conditions as the share tap: shown at full progress or when a goal is
            // selected, and hidden otherwise.
            if (mProgress.getProgress() >= mProgress.getMax()) {
                share.setVisibility(View.VISIBLE);
            } else if (selectedGoalIndex != -1) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }
        }
    }

}
