/*
 * Shows an onboarding screen where the user picks daily steps, floors and cycling goals and then
 * posts the three choices. onCreateView runs init, which binds the views and listeners, and then
 * starts three GET tasks. Each reply fills one goal list and adds one row, whose arrows move a
 * shared index through that list. Next reads the goal at each index and starts three POST tasks,
 * whose replies share the goalsSet and goalsFailed counts that decide when to move on. init must
 * run before the GETs, since the replies use the activity, layout and lists it sets up.
 */
package com.dralalix.sureifylib.auth.signUp.fragment.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.SignUpDevicesActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFitnessGoals extends DralalixFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Heading text, read from the "title" argument. When it is blank or absent, init falls back to
     * the default heading.
     */
    private String title = "";

    /**
     * Dialog for the goal POSTs. The first SetActivityGoal creates it and later tasks reuse it.
     */
    ProgressDialog setProgressDialog;

    TextView mNextLabel, mGoalPointsDesc;
    LinearLayout mActivityLayout, mNextLayout;
    HTTPMethods httpMethod;
    HashMap<String, String> stepsGoalHashMap;
    NumberFormat format;
    View rootView;
    /**
     * Loading dialog shown while the three goal lists are fetched. The cycling reply or onDestroy
     * closes it.
     */
    ProgressDialog progressDialog;
    Activity mActivity;
    /**
     * Holds the goal count of whichever GET reply was handled last.
     */
    int noOfGoals;
    TextView mStepsGoalDesc, mStepsGoalShortDesc;
    /**
     * Goal choices for each activity, filled by the GET replies; index 0 is the value each row
     * shows first. Next reads these fields, while each arrow listener keeps the list it was built
     * with.
     */
    ArrayList<JSONObject> mStepsList, mFloorsList, mCyclingList;
    ArrayList<JSONObject> mStepsListRev, mFloorsListRev, mCyclingListRev;
    Animation slideup, slidedown;
    /**
     * Completed and failed POSTs in the current batch of three. SetActivityGoal resets both after
     * a batch with a failure.
     */
    int goalsSet = 0;
    int goalsFailed = 0;
    /**
     * Current choice for each row, written by the arrow listeners and read by Next. Starting at 0
     * matches the first value that mAddLayout shows.
     */
    int mStepsInd = 0, mFloorsInd = 0, mCyclingInd = 0;

    public SignUpFitnessGoals() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SignUpFitnessGoals.
     */
    public static SignUpFitnessGoals newInstance(String param1, String param2) {
        SignUpFitnessGoals fragment = new SignUpFitnessGoals();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Only the two params are stored, so the "title" key that onCreate reads stays unset and
        // the default heading is used unless the caller adds that key to the arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, so title stays "".
        if (getArguments() != null) {
            title = getArguments().getString("title", "");
            mParam1 = getArguments().getString(ARG_PARAM1, "");
            mParam2 = getArguments().getString(ARG_PARAM2, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sign_up_fitness_goals, container, false);
        // init runs first because it sets mActivity, the lists and mActivityLayout, which the
        // dialog and the GET replies below rely on.
        init();

        progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // execute queues these tasks on AsyncTask's serial executor, so they run one after another
        // and their replies come back in this order. The cycling reply comes last and is the one
        // that closes the loading dialog.
        new GetActivityGoal().execute(Config.CLIENT_STEPS_GOAL);
        new GetActivityGoal().execute(Config.CLIENT_FLOORS_GOAL);
        new GetActivityGoal().execute(Config.CLIENT_CYCLING_GOAL);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The loading dialog belongs to this screen's window, so it is closed with it; the last
        // reply then finds it closed and leaves it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void init() {
        // The dialogs, requests and listeners below use this activity; it is null if the fragment
        // is not attached.
        mActivity = getActivity();

        // The SetActivityGoal tasks share this single HTTPMethods, while each GET task makes its
        // own.
        httpMethod = new HTTPMethods(mActivity);
        stepsGoalHashMap = new HashMap<>();

        mStepsList = new ArrayList<>();
        mFloorsList = new ArrayList<>();
        mCyclingList = new ArrayList<>();

        mStepsListRev = new ArrayList<>();
        mFloorsListRev = new ArrayList<>();
        mCyclingListRev = new ArrayList<>();

        format = NumberFormat.getCurrencyInstance(Locale.US);

        DataController controller = new DataController(mActivity);
        // Records that this screen was viewed, under the event name and label given.
        controller.saveEvent("viewed_fitness_goals", "Onboarding: Set goals");

        // The toolbar belongs to the host activity, so it is looked up there rather than in
        // rootView, and that activity's layout must contain this id.
        Toolbar toolbar = mActivity.findViewById(R.id.signupSetupToolbar);
        TextView devices = toolbar.findViewById(R.id.devices);

        // A title made only of spaces counts as absent and gives the default heading.
        if (title != null && title.trim().length() > 0) {
            toolbar.setTitle(title);
            devices.setText(title);
        } else {
            toolbar.setTitle("Set Fitness Goals");
            devices.setText("Set Fitness Goals");
        }

        TextView back = toolbar.findViewById(R.id.saveDetails);
        // The back label is hidden. Its listener finishes this activity and opens the devices
        // screen with isSignUp set.
        back.setVisibility(View.INVISIBLE);
        back.setText("Back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent devicesIntent = new Intent(mActivity.getApplicationContext(), SignUpDevicesActivity.class);
                devicesIntent.putExtra("isSignUp", true);
                mActivity.finish();
                startActivity(devicesIntent);
            }
        });

        TextView skip = toolbar.findViewById(R.id.skipPage);
        skip.setVisibility(View.VISIBLE);
        skip.setTypeface(fontUtils.getAppRegularFont());

        skip.setText(Html.fromHtml("Skip"));

        skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Any exception while building or showing the dialog is caught and dropped, so the
                // tap then does nothing.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                    builder.setTitle(R.string.onboarding_skip);


                    builder.setMessage(R.string.skip_recommendation);

                    // Confirming records the skip and runs SkipActivity on the thread pool with
                    // the fitness onboarding config value. It then closes the dialog and loads the
                    // next onboarding screen for that same value; the goals-set path in
                    // SetActivityGoal ends with the same two calls.
                    builder.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DataController dataController = new DataController(mActivity.getApplicationContext());
                            dataController.saveEvent("skipped_fitness_goal");
                            SkipActivity skipActivity = new SkipActivity(mActivity, "" + DralalixConfig.ConfigItem.ONBOARDING_FITNESS.getconfigItemValue());
                            skipActivity.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            dialog.dismiss();

                            Utils utils = new Utils();
                            utils.loadNextOnboardingScreen("" + DralalixConfig.ConfigItem.ONBOARDING_FITNESS.getconfigItemValue(), mActivity);
                        }
                    });

                    // Cancel only closes the dialog and records nothing.
                    builder.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                } catch (Exception e) {
                }

            }
        });

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);

        mStepsGoalDesc = rootView.findViewById(R.id.goalPointsTopDesc);
        mStepsGoalDesc.setTypeface(fontUtils.getAppRegularFont());

        mGoalPointsDesc = rootView.findViewById(R.id.goalPointsDesc);
        mGoalPointsDesc.setTypeface(fontUtils.getAppBoldFont());

        SharedPreferences pointsDetailsSharedPreferences = mActivity.getSharedPreferences("point_details", 0);
        // Points for activity 15006, the same id that SetActivityGoal posts. When the key is
        // absent the text has an empty gap where the number would be.
        String stepsGoalPoints = pointsDetailsSharedPreferences.getString("15006", "");
        mGoalPointsDesc.setText("Set your goals\nand instantly earn " + stepsGoalPoints + " points");

        mNextLabel = rootView.findViewById(R.id.nextLabel);
        mNextLabel.setTypeface(fontUtils.getAppBoldFont());

        mActivityLayout = rootView.findViewById(R.id.activityLayout);

        mNextLayout = rootView.findViewById(R.id.nextLayout);

        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // The arrows keep each index below its list's size and at most 2. If a list
                    // has not loaded yet, get() throws, the catch below prints it, and no goal is
                    // posted. The index fields are shared with the arrow listeners, so this reads
                    // the goal currently shown on each row.
                    JSONObject stepsGoal = mStepsList.get(Math.abs(mStepsInd % 3));
                    JSONObject floorsGoal = mFloorsList.get(Math.abs(mFloorsInd % 3));
                    JSONObject cyclingGoal = mCyclingList.get(Math.abs(mCyclingInd % 3));

                    HashMap<String, String> setGoalStepsHashMap = new HashMap<>();
                    HashMap<String, String> setGoalFloorsHashMap = new HashMap<>();
                    HashMap<String, String> setGoalCyclingHashMap = new HashMap<>();
                    // The date is built fresh on each tap, so a batch posted again after a failure
                    // carries the date of the new tap.
                    Calendar calToday = Calendar.getInstance();

                    Date today = calToday.getTime();
                    // Year-month-day is formatted under Locale.US, so the digits stay ASCII
                    // whatever the device locale is.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String currentDateTime = dateFormat.format(today);

                    DataController dataController = new DataController(mActivity.getApplicationContext());
                    // This event is recorded once all three goals have been read and before any
                    // POST starts, so a batch that later fails still records it.
                    dataController.saveEvent("set_fitness_goals");

                    // This writes the date into the stored goal objects as well; only the hash
                    // maps below are posted.
                    stepsGoal.put("current_date_time", currentDateTime);
                    floorsGoal.put("current_date_time", currentDateTime);
                    cyclingGoal.put("current_date_time", currentDateTime);

                    setGoalStepsHashMap.put("current_date_time", currentDateTime);
                    setGoalFloorsHashMap.put("current_date_time", currentDateTime);
                    setGoalCyclingHashMap.put("current_date_time", currentDateTime);

                    setGoalStepsHashMap.put("points", stepsGoal.getString("points"));
                    setGoalStepsHashMap.put("steps_goal", stepsGoal.getString("steps_goal"));

                    SetActivityGoal stepGoalSet = new SetActivityGoal(setGoalStepsHashMap);
                    // Each POST starts as soon as its map is filled. If a later goal lacks
                    // "points" or its goal key, getString throws, the earlier POSTs are already
                    // running and the later ones are never sent.
                    stepGoalSet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.CLIENT_STEPS_GOAL);

                    setGoalFloorsHashMap.put("points", floorsGoal.getString("points"));
                    setGoalFloorsHashMap.put("floors_goal", floorsGoal.getString("floors_goal"));

                    SetActivityGoal floorsGoalSet = new SetActivityGoal(setGoalFloorsHashMap);
                    floorsGoalSet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.CLIENT_FLOORS_GOAL);

                    setGoalCyclingHashMap.put("points", cyclingGoal.getString("points"));
                    setGoalCyclingHashMap.put("cycling_goal", cyclingGoal.getString("cycling_goal"));

                    SetActivityGoal cyclingGoalSet = new SetActivityGoal(setGoalCyclingHashMap);
                    cyclingGoalSet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.CLIENT_CYCLING_GOAL);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds one goal row for jsonObject's type, shows mGoalsList's first goal and wires both
     * arrows to the same list and value view. It returns null when a JSON field is missing, and a
     * type that matches none of the three keeps the row's default value and unit.
     */
    private View mAddLayout(ArrayList<JSONObject> mGoalsList, JSONObject jsonObject) {
        View rootView = null;
        try {
            // Inflated with no parent, so the caller attaches it with addView.
            rootView = this.getLayoutInflater().inflate(R.layout.set_fitness_goal_component, null);

            TextView activityGoal = rootView.findViewById(R.id.activityGoal);
            activityGoal.setTypeface(fontUtils.getAppRegularFont());
            activityGoal.setText(jsonObject.getString("title"));

            TextView activityValue = rootView.findViewById(R.id.activityValue);
            activityValue.setTypeface(fontUtils.getAppBoldFont());

            TextView metric = rootView.findViewById(R.id.metric);
            metric.setTypeface(fontUtils.getAppRegularFont());

            // The type here is the one GetActivityGoal wrote ("steps", "floors" or "cycling"), and
            // the value shown reads the goal key for that type.
            if (jsonObject.getString("type").contains("steps")) {
                activityValue.setText(mGoalsList.get(0).getString("steps_goal"));
                metric.setText(" steps");
            } else if (jsonObject.getString("type").contains("floors")) {
                activityValue.setText(mGoalsList.get(0).getString("floors_goal"));
                metric.setText(" floors");
            } else if (jsonObject.getString("type").contains("cycling")) {
                activityValue.setText(mGoalsList.get(0).getString("cycling_goal"));
                metric.setText(" miles");
            }

            ImageView left_arrow, right_arrow;

            left_arrow = rootView.findViewById(R.id.arrowLeft);
            right_arrow = rootView.findViewById(R.id.arrowRight);

            // Both listeners get the same list and value view, so either arrow updates the same
            // text and the same shared index.
            right_arrow.setOnClickListener(new RightArrowClick(mGoalsList, left_arrow, activityValue, jsonObject.getString("type")));
            left_arrow.setOnClickListener(new LeftArrowClick(mGoalsList, right_arrow, activityValue, jsonObject.getString("type")));

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return rootView;
    }

    /**
     * Lists the points of every steps goal in the top text. Example: points 10, 20 and 30 give "10
     * , 20 , or 30", two goals give "10 , or 20", and one gives "10". A goal without points adds
     * an empty value. Only the steps reply calls this.
     */
    private void updatePoints() {
        if (mStepsList != null && mStepsList.size() > 0) {
            String tempDesc = "";
            for (int i = 0; i < mStepsList.size(); i++) {
                String value = "";
                try {
                    value = mStepsList.get(i).getString("points");
                } catch (Exception e) {
                }
                if (i == 0) {
                    tempDesc = value;
                } else if (i == mStepsList.size() - 1) {
                    tempDesc = tempDesc + " , or " + value;
                } else {
                    tempDesc = tempDesc + " , " + value;
                }
            }
            mStepsGoalDesc.setText("Set daily fitness goals and you can receive " + tempDesc + " points for every day that you achieve your goals.");
        }
    }

    /**
     * Fetches one goal list from the URL given, adds a row for it on the main thread, and closes
     * the loading dialog after the request whose URL contains "cycling".
     */
    private class GetActivityGoal extends AsyncTask<String, Void, String> {
        String url = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            HTTPMethods httpMethods = new HTTPMethods(mActivity);
            // url is kept in a field so that onPostExecute, on the main thread, can tell which
            // request this was. AsyncTask makes fields set in doInBackground visible there.
            url = params[0];
            result = httpMethods.GET(params[0], null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or non-JSON reply throws here, goes to the error log below and adds no
                // row.
                JSONObject stepsGoalresponseJSONArray = new JSONObject(result);

                String type = stepsGoalresponseJSONArray.optString("type");

                if (stepsGoalresponseJSONArray.has("data")) {

                    // Matching without the first letter accepts both "Steps" and "steps". A type
                    // that matches none of the three fills no list and adds no row.
                    if (type.contains("teps")) {
                        mStepsList = new ArrayList<>();
                    } else if (type.contains("loors")) {
                        mFloorsList = new ArrayList<>();
                    } else if (type.contains("ycling")) {
                        mCyclingList = new ArrayList<>();
                    }

                    // "data" must be an object holding a "goals" array. Otherwise this throws into
                    // the catch below, and the list that was just reset stays empty.
                    JSONArray goalsJSONArray = stepsGoalresponseJSONArray.getJSONObject("data").getJSONArray("goals");

                    noOfGoals = goalsJSONArray.length();
                    for (int i = 0; i < noOfGoals; i++) {
                        JSONObject jsonObject = goalsJSONArray.getJSONObject(i);

                        if (type.contains("teps")) {
                            // The title and type written here overwrite any that the server sent.
                            // mAddLayout and the arrow listeners branch on this type.
                            jsonObject.put("title", "Daily steps goal");
                            jsonObject.put("type", "steps");
                            mStepsList.add(jsonObject);
                        } else if (type.contains("loors")) {
                            jsonObject.put("title", "Daily floors goal");
                            jsonObject.put("type", "floors");
                            mFloorsList.add(jsonObject);
                        } else if (type.contains("ycling")) {
                            jsonObject.put("title", "Daily cycling goal");
                            jsonObject.put("type", "cycling");
                            mCyclingList.add(jsonObject);
                        }
                    }

                    if (type.contains("teps")) {
                        // If the goals array is empty, get(0) throws, the catch below logs it and
                        // no row appears.
                        mActivityLayout.addView(mAddLayout(mStepsList, mStepsList.get(0)));
                        // Only the steps reply updates the points text.
                        updatePoints();
                    } else if (type.contains("loors")) {
                        mActivityLayout.addView(mAddLayout(mFloorsList, mFloorsList.get(0)));
                    } else if (type.contains("ycling")) {
                        mActivityLayout.addView(mAddLayout(mCyclingList, mCyclingList.get(0)));
                    }
                } else {
                    // Without "data", the first entry of "errors" is read, and a reply lacking it
                    // throws into the catch. A detail of "Invalid Access Token" clears the app's
                    // shared preferences.
                    JSONArray dataArray = stepsGoalresponseJSONArray.getJSONArray("errors");
                    JSONObject jsonStrings = dataArray.getJSONObject(0);

                    if (jsonStrings.getString("detail").equals("Invalid Access Token")) {
                        Utils.clearAppSharedPreferences(mActivity);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> map = new HashMap<>();
                // The source label names the steps URL for all three requests.
                map.put("source", "CLIENT STEPS GOAL API : " + Config.CLIENT_STEPS_GOAL);
                map.put("message", errors.toString());
                ErrorEventLog eventLog = new ErrorEventLog(mActivity, map, true);
                eventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // finally runs on success and on failure, so a failed cycling reply still closes
                // the dialog, while the other two replies leave it open.
                if (progressDialog != null && progressDialog.isShowing()) {
                    if (url.contains("cycling")) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Posts one chosen goal to the URL passed in. After the third completion it shows a toast and
     * advances onboarding, or, when any of the three was not saved, an alert and stays.
     */
    private class SetActivityGoal extends AsyncTask<String, Void, String> {
        HashMap<String, String> mHashMap;

        /**
         * The Next listener fills this map with the date, the points and the goal value, and this
         * task alone then owns it.
         */
        SetActivityGoal(HashMap<String, String> hashMap) {
            this.mHashMap = hashMap;
        }

        @Override
        protected void onPreExecute() {
            if (setProgressDialog == null) {
                setProgressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            }
            setProgressDialog.setMessage("Loading");
            setProgressDialog.setCancelable(false);
            setProgressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // signup_flag and activity_id are added on the worker thread just before the POST.
            mHashMap.put("signup_flag", "1");
            mHashMap.put("activity_id", "15006");
            // httpMethod is the fragment's shared instance, used by all three concurrent tasks.
            result = httpMethod.httpPost(params[0], mHashMap);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // This counts every completed POST, whether it succeeded or failed. The three POSTs run
            // in parallel and can finish in any order, so only the count decides when all three
            // are done. A reply without a "data" object, or none, counts as a failed POST.
            goalsSet = goalsSet + 1;
            try {
                // Only the presence of a "data" object is checked; its content is not used.
                new JSONObject(result).getJSONObject("data");
            } catch (Exception e) {
                goalsFailed = goalsFailed + 1;
            }

            try {
                // The check is equality, so only the third completion moves on. If Next is tapped
                // again once all three were saved, the count reaches 4 to 6 and nothing further
                // happens. When a goal was not saved, the counts start again, so Next posts the
                // three goals anew.
                if (goalsSet == 3 && goalsFailed > 0) {
                    goalsSet = 0;
                    goalsFailed = 0;
                    Utils.techDifficultiesAlert(mActivity);
                } else if (goalsSet == 3) {
                    Toast.makeText(mActivity, "Goals set", Toast.LENGTH_SHORT).show();

                    // This ends the same way as the confirmed Skip: SkipActivity runs with the
                    // fitness onboarding value, and then the next screen for that value loads.
                    SkipActivity skipActivity = new SkipActivity(mActivity, "" + DralalixConfig.ConfigItem.ONBOARDING_FITNESS.getconfigItemValue());
                    skipActivity.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    Utils utils = new Utils();
                    utils.loadNextOnboardingScreen("" + DralalixConfig.ConfigItem.ONBOARDING_FITNESS.getconfigItemValue(), mActivity);

                }
            } catch (Exception e) {
                // Errors from the toast or the onboarding calls are logged under the steps URL
                // label.
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "CLIENT STEPS GOAL API : " + Config.CLIENT_STEPS_GOAL);
                map.put("message", errors.toString());
                ErrorEventLog eventLog = new ErrorEventLog(mActivity, map, true);
                eventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    private class LeftClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Moves one step forward through a cycle of the first three goals, or of all of them when
     * there are fewer. Example: with three goals, taps give indexes 1, 2, 0.
     */
    private class RightArrowClick implements View.OnClickListener {
        int total = 3;
        TextView textView;
        ImageView leftArrow;
        String type;
        int mInd;
        ArrayList<JSONObject> mGoalsList;

        /**
         * total is capped at the list's size when the row is built, so a list of two goals cycles
         * 0, 1, 0.
         */
        RightArrowClick(ArrayList<JSONObject> mGoalsList, ImageView left_arrow, TextView activityValue, String s) {
            this.mGoalsList = mGoalsList;
            this.leftArrow = left_arrow;
            this.textView = activityValue;
            this.type = s;
            this.total = Math.min(total, mGoalsList.size());
        }

        RightArrowClick(TextView textView, String type, int ind) {
            this.textView = textView;
            this.type = type;
            this.mInd = ind;
        }

        @Override
        public void onClick(View v) {
            try {
                if (type.contains("teps")) {
                    // Example with two goals: 1 becomes (1 + 1) % 2 = 0, which returns to the
                    // first goal. The index is already in range, so the abs and % in the next line
                    // leave it unchanged.
                    mStepsInd = (mStepsInd + 1) % total;
                    textView.setText((mGoalsList.get(Math.abs(mStepsInd % total)).getString("steps_goal")));
                } else if (type.contains("loors")) {
                    mFloorsInd = (mFloorsInd + 1) % total;
                    textView.setText((mGoalsList.get(Math.abs(mFloorsInd % total)).getString("floors_goal")));
                } else if (type.contains("ycling")) {
                    mCyclingInd = (mCyclingInd + 1) % total;
                    textView.setText((mGoalsList.get(Math.abs(mCyclingInd % total)).getString("cycling_goal")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves one step back through the same cycle that RightArrowClick uses on the same row's list.
     */
    private class LeftArrowClick implements View.OnClickListener {
        int total = 3;
        TextView textView;
        ImageView rightArrow;
        String type;
        int mInd;
        ArrayList<JSONObject> mGoalsList;

        /**
         * Same cap as RightArrowClick, so both arrows of a row cycle through the same number of
         * goals.
         */
        LeftArrowClick(ArrayList<JSONObject> mGoalsList, ImageView right_arrow, TextView activityValue, String s) {
            this.mGoalsList = mGoalsList;
            this.rightArrow = right_arrow;
            this.textView = activityValue;
            this.type = s;
            this.total = Math.min(total, mGoalsList.size());
        }

        LeftArrowClick(TextView textView, String type, int ind) {
            this.textView = textView;
            this.type = type;
            this.mInd = ind;
        }

        @Override
        public void onClick(View v) {
            try {
                // step back one goal, wrapping around without going negative
                if (type.contains("teps")) {
                    // Example: with three goals, an index of 0 becomes (0 + 3 - 1) % 3 = 2. Because
                    // this always stores a value from 0 to total - 1, the shared index never goes
                    // negative on this path.
                    mStepsInd = (mStepsInd % total + total - 1) % total;
                    textView.setText((mGoalsList.get(Math.abs(mStepsInd % total)).getString("steps_goal")));
                } else if (type.contains("loors")) {
                    // Example with two floors goals: 0 becomes (0 + 2 - 1) % 2 = 1, and 1 becomes
                    // 0.
                    mFloorsInd = (mFloorsInd % total + total - 1) % total;
                    textView.setText((mGoalsList.get(Math.abs(mFloorsInd % total)).getString("floors_goal")));
                } else if (type.contains("ycling")) {
                    mCyclingInd = (mCyclingInd % total + total - 1) % total;
                    textView.setText((mGoalsList.get(Math.abs(mCyclingInd % total)).getString("cycling_goal")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
