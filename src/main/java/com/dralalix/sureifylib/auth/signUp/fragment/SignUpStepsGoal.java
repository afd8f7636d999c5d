/*
 * Runs one step of the sign-up flow. It loads the available daily step goals from a server
 * endpoint, fills three difficulty rows (complexity ids 1 to 3) with their label, step count and
 * points, and posts the goal picked on the seekbar back to the same endpoint. onCreateView
 * inflates the layout, runs init to wire the toolbar, skip and next handlers, and then starts
 * GetStepsGoal. GetStepsGoal fills goalObjectsList, which the next handler later reads to build
 * stepsGoalHashMap, and SetStepsGoal posts that map before replacing this fragment with
 * SetUpChallenge. The skip path also reaches SetUpChallenge, but without posting a goal.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.SignUpDevicesActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SignUpStepsGoal#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SignUpStepsGoal extends DralalixFragment {

    /**
     * Set in init and used by every listener and both tasks, so it is null until onCreateView has
     * run.
     */
    Activity mActivity;
    /**
     * Used only by SetStepsGoal; GetStepsGoal builds its own HTTPMethods instance.
     */
    HTTPMethods httpMethod;
    View rootView;

    Animation slideup, slidedown;
    /**
     * Each task owns one of these dialogs, so each task dismisses only its own dialog and never
     * the other's.
     */
    ProgressDialog progressDialog, setProgressDialog;


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read back from the arguments bundle in onCreate.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Holds the length of the goals array from the last successful GET.
     */
    int noOfGoals;
    /**
     * Recreated in init each time the view is built, so every GET appends into a fresh list in
     * server order.
     */
    ArrayList<JSONObject> goalObjectsList;
    /**
     * Form body for the POST: the next handler adds points, steps_goal and current_date_time, and
     * SetStepsGoal adds signup_flag and activity_id.
     */
    HashMap<String, String> stepsGoalHashMap;

    // UI components
    TextView mStepsGoalDesc, mStepsGoalShortDesc, mEasyLevel, mEasyValue, mMediumLevel, mMediumValue, mHardLevel,
            mHardValue, mGoalPointsDesc, mNextLabel;
    LinearLayout mNextLayout;
    SeekBar mGoalSeekbar;

    private static final int PERMISSIONS_REQUEST_CAMERA = 1, PERMISSIONS_REQUEST_CALL_PHONE = 2;

    /**
     * Fragments are re-created by the framework through this no-argument constructor, so
     * configuration must go through the arguments bundle.
     */
    public SignUpStepsGoal() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SignUpStepsGoal.
     */
    public static SignUpStepsGoal newInstance(String param1, String param2) {
        SignUpStepsGoal fragment = new SignUpStepsGoal();
        // A bundle set with setArguments survives fragment re-creation, which constructor
        // arguments would not.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_sign_up_steps_goal, container, false);

        // init must come first: GetStepsGoal's onPostExecute writes into the views and
        // goalObjectsList that init creates.
        init();

        // The same endpoint serves both the GET here and the POST in SetStepsGoal.
        new GetStepsGoal().execute(Config.CLIENT_STEPS_GOAL);

        return rootView;
    }

    private void init() {

        mActivity = getActivity();
        httpMethod = new HTTPMethods(mActivity);
        stepsGoalHashMap = new HashMap<>();
        goalObjectsList = new ArrayList<>();

        new DataController(mActivity).saveEvent("viewed_step_goal", "Onboarding: Set goals");

        // The toolbar belongs to the host activity, so the host layout must contain
        // signupSetupToolbar or the calls that follow throw.
        Toolbar toolbar = mActivity.findViewById(R.id.signupSetupToolbar);
        toolbar.setTitle("Set Steps Goal");
        ((TextView) toolbar.findViewById(R.id.devices)).setText("Set Steps Goal");

        TextView backButton = toolbar.findViewById(R.id.saveDetails);
        // The back view is hidden, but its click listener is still attached.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setText("Back");
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reports activity 15002 on the thread pool, so it does not queue behind tasks
                // started with execute on the serial executor, then restarts the device sign-up
                // screen.
                new SkipActivity(mActivity, "15002").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Intent intent = new Intent(mActivity.getApplicationContext(), SignUpDevicesActivity.class);
                intent.putExtra("isSignUp", true);
                mActivity.finish();
                startActivity(intent);
            }
        });

        TextView skipPage = toolbar.findViewById(R.id.skipPage);
        skipPage.setVisibility(View.VISIBLE);
        skipPage.setTypeface(fontUtils.getAppRegularFont());
        skipPage.setText(Html.fromHtml("<b>Skip</b><br> this step"));
        skipPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Any exception while building or showing the dialog is swallowed, so the tap then
                // does nothing.
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                    builder.setTitle(R.string.onboarding_skip);
                    builder.setMessage(R.string.skip_recommendation);
                    builder.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new DataController(mActivity.getApplicationContext()).saveEvent("skipped_step_goal");

                            // Marks activity 15006 locally and on the server as handled, then
                            // moves on to SetUpChallenge without posting any goal.
                            Utils.saveOnboardingProcess(mActivity, "15006");
                            new SkipActivity(mActivity, "15006").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.container, new SetUpChallenge(), "SignUp");
                            // commitAllowingStateLoss avoids the exception a plain commit throws
                            // if the activity has already saved its state.
                            transaction.commitAllowingStateLoss();
                            dialog.dismiss();
                        }
                    });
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

        mStepsGoalDesc = rootView.findViewById(R.id.stepsGoalDesc);
        mStepsGoalDesc.setTypeface(fontUtils.getAppBoldFont());

        mStepsGoalShortDesc = rootView.findViewById(R.id.stepsGoalShortDesc);
        mStepsGoalShortDesc.setTypeface(fontUtils.getAppRegularFont());

        mEasyLevel = rootView.findViewById(R.id.easyLevel);
        mEasyLevel.setTypeface(fontUtils.getAppRegularFont());

        mEasyValue = rootView.findViewById(R.id.easyValue);
        mEasyValue.setTypeface(fontUtils.getAppRegularFont());

        mMediumLevel = rootView.findViewById(R.id.mediumLevel);
        mMediumLevel.setTypeface(fontUtils.getAppRegularFont());

        mMediumValue = rootView.findViewById(R.id.mediumValue);
        mMediumValue.setTypeface(fontUtils.getAppRegularFont());

        mHardLevel = rootView.findViewById(R.id.hardLevel);
        mHardLevel.setTypeface(fontUtils.getAppRegularFont());

        mHardValue = rootView.findViewById(R.id.hardValue);
        mHardValue.setTypeface(fontUtils.getAppRegularFont());

        mGoalPointsDesc = rootView.findViewById(R.id.goalPointsDesc);
        mGoalPointsDesc.setTypeface(fontUtils.getAppBoldFont());

        // Load your point details
        SharedPreferences pointDetails = mActivity.getSharedPreferences("point_details", 0);
        // With no stored value the default is empty, and the label reads "instantly earn  points".
        String points = pointDetails.getString("15006", "");
        mGoalPointsDesc.setText("Set your goal and\ninstantly earn " + points + " points");

        mNextLabel = rootView.findViewById(R.id.nextLabel);
        mNextLabel.setTypeface(fontUtils.getAppBoldFont());

        mNextLayout = rootView.findViewById(R.id.nextLayout);
        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Progress 0, 1 and 2 log the light, moderate and high events; any other value
                // logs nothing but still goes on to the lookup.
                int goal = mGoalSeekbar.getProgress();
                if (goal == 0) {
                    new DataController(mActivity.getApplicationContext()).saveEvent("selected_light_step_goal");
                } else if (goal == 1) {
                    new DataController(mActivity.getApplicationContext()).saveEvent("selected_moderate_step_goal");
                } else if (goal == 2) {
                    new DataController(mActivity.getApplicationContext()).saveEvent("selected_high_step_goal");
                }

                try {
                    // The seekbar progress picks the goal whose complexity_type_id is progress + 1,
                    // matching the labels, falling back to the list position if no id matches.
                    // If the GET failed or has not finished, the list is
                    // empty, get throws, and the empty catch leaves the screen unchanged with
                    // nothing posted.
                    JSONObject goalObject = goalObjectsList.get(goal);
                    // Example: with server order ids 3, 1, 2 and progress 1, get(1) first yields
                    // the id 1 object, then the loop swaps in the id "2" object.
                    for (JSONObject candidate : goalObjectsList) {
                        if (candidate.optString("complexity_type_id").equals(String.valueOf(goal + 1))) {
                            goalObject = candidate;
                            break;
                        }
                    }
                    // getString throws if the chosen goal lacks points or steps_goal; the empty
                    // catch then skips the POST.
                    stepsGoalHashMap.put("points", goalObject.getString("points"));
                    stepsGoalHashMap.put("steps_goal", goalObject.getString("steps_goal"));

                    Calendar calendar = Calendar.getInstance();

                    // Locale.US keeps the digits in ASCII on any device; the date uses the
                    // device's local time zone.
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            .format(calendar.getTime());

                    stepsGoalHashMap.put("current_date_time", date);
                    new DataController(mActivity.getApplicationContext()).saveEvent("set_step_goal");

                    // The map was filled on the UI thread before execute, and AsyncTask guarantees
                    // doInBackground sees those writes.
                    new SetStepsGoal().execute(Config.CLIENT_STEPS_GOAL);

                } catch (Exception e) {
                }
            }
        });

        mGoalSeekbar = rootView.findViewById(R.id.goalSeekBar);
    }

    private class SetStepsGoal extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Fixed fields are added on the background thread just before the POST.
            stepsGoalHashMap.put("signup_flag", "1");
            stepsGoalHashMap.put("activity_id", "15006");
            // The onboarding step is saved locally before the POST, whatever the server answers.
            Utils.saveOnboardingProcess(mActivity, "15006");
            // A null or non-JSON response makes the JSONObject constructor in onPostExecute throw,
            // which leads to the error alert.
            String response = httpMethod.httpPost(params[0], stepsGoalHashMap);
            return response;
        }

        @Override
        protected void onPreExecute() {
            setProgressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            setProgressDialog.setMessage("Loading");
            setProgressDialog.setCancelable(false);
            setProgressDialog.setCanceledOnTouchOutside(false);
            setProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Success is judged only by the presence of a "data" object; its contents are not
                // read.
                JSONObject jsonObject = new JSONObject(response);
                // Throws when the response carries no "data" object
                jsonObject.getJSONObject("data");

                Toast.makeText(mActivity, "Goal accepted successfully.", Toast.LENGTH_LONG).show();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new SetUpChallenge(), "SignUp");
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Utils.techDifficultiesAlert(mActivity);
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("source", "CLIENT STEPS GOAL API : " + Config.CLIENT_STEPS_GOAL);
                errorMap.put("message", errorMsg);
                new ErrorEventLog(mActivity, errorMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Dismissing in finally removes the blocking dialog on both success and failure.
                setProgressDialog.dismiss();
            }
        }
    }

    private class GetStepsGoal extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The second argument is passed as null.
            String response = new HTTPMethods(mActivity).GET(params[0], null);
            return response;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Default points for the three levels, shown in the summary when the response has
                // no goal with that id.
                String levelPointOne = "100";
                String levelPointTwo = "150";
                String levelPointThree = "200";
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray goalsArray = dataObject.getJSONArray("goals");
                    noOfGoals = goalsArray.length();

                    // Goals with an id other than 1, 2 or 3 are still added to goalObjectsList but
                    // fill no row.
                    for (int i = 0; i < noOfGoals; i++) {
                        JSONObject goalObject = goalsArray.getJSONObject(i);

                        goalObjectsList.add(goalObject);

                        if (goalObject.getString("complexity_type_id").equals("1")) {
                            mEasyLevel.setText(goalObject.getString("complexity_type"));
                            levelPointOne = goalObject.getString("points");
                            // Example: steps_goal "10000" becomes "10,000 steps"; a non-integer
                            // value makes parseInt throw, which jumps to the catch.
                            mEasyValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goalObject.getString("steps_goal"))) + " steps");
                        } else if (goalObject.getString("complexity_type_id").equals("2")) {
                            mMediumLevel.setText(goalObject.getString("complexity_type"));
                            levelPointTwo = goalObject.getString("points");
                            mMediumValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goalObject.getString("steps_goal"))) + " steps");
                        } else if (goalObject.getString("complexity_type_id").equals("3")) {
                            mHardLevel.setText(goalObject.getString("complexity_type"));
                            levelPointThree = goalObject.getString("points");
                            mHardValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(goalObject.getString("steps_goal"))) + " steps");
                        }

                        // The summary is rebuilt on every pass, so after the loop it holds all
                        // three levels. For example, if only id 1 arrives with points 50, it reads
                        // "50,150, or 200". An empty goals array leaves the summary unset.
                        mStepsGoalShortDesc.setText("Set a daily steps goal and you can receive " + levelPointOne + "," + levelPointTwo + ", \nor " + levelPointThree + " points for every day that you achieve your goal.");
                    }
                } else {
                    // Without "data", the first entry of "errors" decides the outcome; a missing
                    // array or entry throws into the catch.
                    JSONArray errorsArray = jsonObject.getJSONArray("errors");
                    JSONObject errorObject = errorsArray.getJSONObject(0);
                    if (errorObject.getString("detail").equals("Invalid Access Token")) {
                        // An invalid token clears the stored preferences and shows no alert.
                        Utils.clearAppSharedPreferences(mActivity);
                    } else {
                        Utils.techDifficultiesAlert(mActivity);
                    }
                }
            } catch (Exception e) {
                Utils.techDifficultiesAlert(mActivity);
                String errorMsg = Log.getStackTraceString(e);
                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("source", "CLIENT STEPS GOAL API : " + Config.CLIENT_STEPS_GOAL);
                errorMap.put("message", errorMsg);
                new ErrorEventLog(mActivity, errorMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // The null and isShowing checks keep dismiss from being called when no dialog is
                // showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


}
