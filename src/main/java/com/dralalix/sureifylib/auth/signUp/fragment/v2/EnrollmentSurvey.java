/*
 * Shows a sign-up survey whose questions come from the server, records one answer per question,
 * and then either moves on to account creation or, in converting mode, posts the answers and
 * finishes the activity. onCreateView calls init, which sets up the toolbar and starts
 * GetSurveyQuestions. That task's result goes to surveyPost, which builds one row per question
 * with createQuestionLayout and wires the Continue button. Each row's OptionsClickListener writes
 * the picked answer id into the shared mSurveyResponse. In converting mode Continue runs
 * SurveyPostAsync, which on a response with "type" starts ProgressPost.
 */
package com.dralalix.sureifylib.auth.signUp.fragment.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.fragment.CreateAccount;
import com.dralalix.sureifylib.auth.signUp.fragment.SSNsignup;
import com.dralalix.sureifylib.auth.signUp.fragment.TwoFactorAuthentication;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is placed in the activity's R.id.container and expects the activity to have an
 * AppBarLayout with id loginToolbar, which init looks up directly.
 */
public class EnrollmentSurvey extends DralalixFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bundle key for the converting flag, so a fragment rebuilt through the no-arg constructor
     * recovers the mode in onCreate.
     */
    private static final String ARG_IS_CONVERTING = "is_converting";
    private View rootView;

    private String mParam1;
    private String mParam2;

    private Activity mActivity;

    private Button mContinue;
    private LinearLayout mMainLayout;
    private ArrayList<QandASet> mQandASet;
    /**
     * Must match the server's label for the free-text option exactly: both the option dialog and
     * the Continue handler compare the displayed text with this string to decide whether to use
     * the otherOption field.
     */
    private String OTHER_OPTION_STRING = "Other, please specify";

    private SharedPreferences sharedPreferences;
    private SharedPreferences personal_info;
    private SharedPreferences.Editor editor;
    String invitationType;
    ProgressDialog progressDialog;
    /**
     * Shared answer sheet: OptionsClickListener puts question id to answer id here, and the
     * Continue handler adds the free text under OTHERS and then saves or posts the whole object as
     * JSON.
     */
    private JSONObject mSurveyResponse;
    private String INVITATION_TYPE = "invitation_type";
    /**
     * Codes sent as invitation_type when fetching questions; GetSurveyQuestions maps the stored
     * values "1", "5" and "6" onto these three.
     */
    private String PUBLIC_USER = "63003";
    private String APPLICANT_USER = "63002";
    private String POLICYHOLDER_USER = "63001";
    private String ENROLLMENT_SURVEY_RESPONSE = "enrollment_survey_response";
    private String PERSONAL_INFO = "personal_info";
    private String OTHERS = "others";
    private String result;
    String resultData;
    private HashMap<String, String> progressPostHash;
    /**
     * Sent as activity_id by ProgressPost once the converting-mode survey has been accepted.
     */
    private String ActivityId = "83000";
    /**
     * When true, the Back button is hidden, a Cancel action appears, questions are always fetched
     * as a policyholder, and Continue posts the answers instead of opening CreateAccount.
     */
    private boolean isConverting = false;

    public EnrollmentSurvey() {
    }

    /**
     * isConverting is set through this constructor and is also put in the arguments, so a
     * fragment recreated through the no-arg constructor gets it back in onCreate.
     */
    public EnrollmentSurvey(boolean isConverting) {
        this.isConverting = isConverting;
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_CONVERTING, isConverting);
        setArguments(args);
    }

    /**
     * Stores two strings in the arguments; a fragment built here keeps isConverting false because
     * no converting flag is put in the bundle.
     */
    public static EnrollmentSurvey newInstance(String param1, String param2) {
        EnrollmentSurvey fragment = new EnrollmentSurvey();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The current field value is the default, so a missing key keeps whatever the
            // constructor set.
            isConverting = getArguments().getBoolean(ARG_IS_CONVERTING, isConverting);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_enrollment_survey, container, false);
        // mActivity must be set before init, which uses it to find the toolbar and read
        // preferences.
        mActivity = getActivity();
        init();
        mMainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        // Clearing here cannot remove fetched questions: GetSurveyQuestions delivers onPostExecute
        // on the main thread, which only runs after onCreateView has returned.
        mMainLayout.removeAllViews();
        DataController dataController = new DataController(mActivity);
        dataController.saveEvent("veiwed_signup_survey", "Signup: Survey");
        return rootView;
    }

    private void init() {
        // Both maps are rebuilt each time the view is created, so earlier answers and post fields
        // are not kept across view recreation.
        surveyPostHash = new HashMap<>();
        personal_info = getActivity().getSharedPreferences(PERSONAL_INFO,
                Context.MODE_PRIVATE);
        progressPostHash = new HashMap<>();
        progressPostHash.put("imported_user_id", personal_info.getString("imported_user_id", ""));
        AppBarLayout loginToolbar = (AppBarLayout) mActivity.findViewById(R.id.loginToolbar);
        TextView toolbarCancel = (TextView) loginToolbar.findViewById(R.id.toolbarCancel);
        toolbarCancel.setVisibility(View.VISIBLE);
        // Converting mode swaps the Back button for a Cancel action on toolbarHelp and retitles
        // the toolbar; the Back listener set below is still attached to the now-hidden
        // toolbarCancel.
        if (isConverting) {
            toolbarCancel.setVisibility(View.GONE);
            TextView toolbarHelp = (TextView) loginToolbar.findViewById(R.id.toolbarHelp);
            TextView toolbarTitle = (TextView) loginToolbar.findViewById(R.id.toolbarTitle);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText("Account verification");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                toolbarTitle.setAccessibilityHeading(true);
            } else {
                toolbarTitle.setContentDescription(toolbarTitle.getText().toString()+getString(R.string.heading_content_description));
            }
            toolbarHelp.setVisibility(View.VISIBLE);
            toolbarHelp.setText("Cancel");
            toolbarHelp.setContentDescription(toolbarHelp.getText().toString()+getString(R.string.button_content_description));
            // Confirming the cancel sets reloadDashboard in user_details and finishes the whole
            // activity, not just this fragment.
            toolbarHelp.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EnrollmentSurvey.this.getActivity(),
                            R.style.AlertDialogTheme);
                    builder.setTitle(R.string.ssn_cancel_description);
                    builder.setPositiveButton("Yes, cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DataController dataController = new DataController(mActivity);
                            dataController.saveEvent("cancelled_from_ssn");
                            SharedPreferences.Editor editor = mActivity.getSharedPreferences("user_details",
                                    0).edit();
                            editor.putBoolean("reloadDashboard", true);
                            editor.commit();
                            mActivity.finish();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No, go back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // With no connection the confirmation dialog is not shown, so tapping Cancel
                    // then does nothing.
                    if (Utils.isConnected(getActivity())) {
                        builder.show();
                    }
                }
            });
        }


        // The custom focus event makes accessibility services announce the relabelled button as
        // soon as the screen opens.
        toolbarCancel.setText("Back");
        toolbarCancel.setContentDescription(toolbarCancel.getText().toString()+getString(R.string.button_content_description));
        UIUtils.sendCustomAccessibilityEvent(toolbarCancel, AccessibilityEvent.TYPE_VIEW_FOCUSED, toolbarCancel.getContentDescription().toString());
        toolbarCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Back goes to the SSN step when the stored invitation type is the policyholder
                // code or "1", and to TwoFactorAuthentication for every other value, including an
                // empty one.
                if (personal_info.getString(INVITATION_TYPE, "")
                        .equals(POLICYHOLDER_USER) || personal_info.getString(INVITATION_TYPE, "").equals("1")) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container, new SSNsignup(), "SignUp");
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // TwoFactorAuthentication gets the saved auth_result string, empty if none was
                    // stored, plus a fixed second argument.
                    fragmentTransaction.replace(R.id.container, new TwoFactorAuthentication(personal_info.getString("auth_result", ""), "12345"), "SignUp");
                    fragmentTransaction.commitAllowingStateLoss();
                }

            }
        });

        // A fresh empty answer object; no answers are loaded from preferences, so every visit
        // starts unanswered.
        mSurveyResponse = new JSONObject();
        surveyHashMap = new HashMap<>();
        TextView enrollmentTitle = rootView.findViewById(R.id.enrollmentTitle);
        enrollmentTitle.setTypeface(fontUtils.getAppBoldFont());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            enrollmentTitle.setAccessibilityHeading(true);
        } else {
            enrollmentTitle.setContentDescription(enrollmentTitle.getText().toString()+getString(R.string.heading_content_description));
        }
        mMainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        mContinue = (Button) rootView.findViewById(R.id.continueBtn);
        mContinue.setContentDescription(getString(R.string.continue_text));
        mContinue.setTypeface(fontUtils.getAppBoldFont());
        SharedPreferences sharedPreferences = mActivity
                .getSharedPreferences("personal_info", Activity.MODE_PRIVATE);
        invitationType = sharedPreferences.getString(INVITATION_TYPE, "");
        // This holds the raw stored invitation type, not the code mapped in GetSurveyQuestions,
        // because the mapping happens later on the background thread and reassigns only the field.
        surveyHashMap.put(INVITATION_TYPE, invitationType);
        // Runs on the shared thread pool, so it does not wait behind other AsyncTasks started with
        // plain execute().
        new GetSurveyQuestions()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Form fields for the converting-mode survey post: invitation_type from init and
     * security_question added by the Continue handler.
     */
    HashMap<String, String> surveyHashMap;

    /**
     * Fetches the survey for the current user type on a background thread and hands the raw
     * response to surveyPost.
     */
    private class GetSurveyQuestions extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... param) {
            // Re-reads the stored invitation type rather than reusing the field, so the mapping
            // below always starts from the saved value.
            SharedPreferences sharedPreferences = mActivity
                    .getSharedPreferences("personal_info", Activity.MODE_PRIVATE);
            invitationType = sharedPreferences.getString(INVITATION_TYPE, "");
            // Map the stored invitation type to the survey's user type code
            if (isConverting) {
                invitationType = POLICYHOLDER_USER;
            } else if (invitationType.equalsIgnoreCase("1"))
                invitationType = POLICYHOLDER_USER;
            else if (invitationType.equalsIgnoreCase("5"))
                invitationType = APPLICANT_USER;
            else if (invitationType.equalsIgnoreCase("6"))
                invitationType = PUBLIC_USER;
            // Unmatched stored values are sent unchanged; for example a stored "5" becomes the
            // applicant code, while an unmatched value such as "3" goes out as "3".
            HTTPMethods httpMethods = new HTTPMethods(mActivity);
            return httpMethods.GET(Config.SURVEY_QUESTIONS + "?invitation_type=" + invitationType, null);
        }

        @Override
        protected void onPostExecute(String result) {
            // The raw response is saved under security_questions before parsing, so an error
            // response is stored just the same.
            SharedPreferences sharedPreferences = mActivity
                    .getSharedPreferences("personal_info", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("security_questions", result);
            editor.commit();
            // surveyPost shows a toast and rethrows any parse failure as a RuntimeException; it is
            // caught here and reported with the stack trace through ErrorEventLog.
            try {
                surveyPost(result);
            } catch (Exception e) {
                String stackTrace = Log.getStackTraceString(e);
                HashMap<String, String> error = new HashMap<>();
                error.put("source", "SURVEY QUESTIONS API : " + Config.SURVEY_QUESTIONS);
                error.put("message", stackTrace);
                new ErrorEventLog(mActivity, error, true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    /**
     * Expects a body with a "data" object whose entries each hold a "question" object with name
     * and id and an "answer" object mapping option id to label. Without "data" it reads the first
     * error's detail instead.
     */
    private void surveyPost(String result) {

        try {
            JSONObject finalJsonObject = new JSONObject(result);
            // The iteration order of data's keys decides the order of the question rows on screen.
            if (finalJsonObject.has("data")) {
                JSONObject data = finalJsonObject.getJSONObject("data");
                Iterator<String> iter = data.keys();

                // mQandASet is filled along with the rows, but the Continue handler reads answers
                // from the views and mSurveyResponse, not from this list.
                mQandASet = new ArrayList<QandASet>();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject jsonObject = data.getJSONObject(key);

                    JSONObject questionObject = jsonObject.getJSONObject("question");
                    QandASet qAndASet = new QandASet();
                    qAndASet.mQuestion = questionObject.getString("name");
                    qAndASet.mQuestionID = jsonObject.getJSONObject("question").getString("id");

                    JSONObject answerObject = jsonObject.getJSONObject("answer");


                    // Each option's id and label go in at the same index, so a dialog position
                    // maps straight to its answer id. For example {"a1":"Yes","a2":"Other, please
                    // specify"} gives ids [a1, a2] and labels [Yes, Other, please specify].
                    Iterator<String> iter2 = answerObject.keys();
                    ArrayList<String> options = new ArrayList<>();
                    ArrayList<String> answerIDs = new ArrayList<>();
                    int i = 0;
                    while (iter2.hasNext()) {
                        String optionId = iter2.next();
                        options.add(i, answerObject.getString(optionId));
                        answerIDs.add(i, optionId);
                        i++;
                    }

                    qAndASet.mAnswerIDs = answerIDs.toArray(new String[answerIDs.size()]);
                    qAndASet.mAnswers = options.toArray(new String[options.size()]);

                    mQandASet.add(qAndASet);
                    // Each row is added as it is parsed, so a parse failure midway leaves the
                    // earlier rows on screen before the exception is raised.
                    mMainLayout.addView(createQuestionLayout(qAndASet));
                }

                // The listener is set only after a successful load, so Continue does nothing while
                // the survey is loading or if it failed.
                mContinue.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Every child of mMainLayout is treated as one question row, which relies
                        // on surveyPost adding only question rows after the clear in onCreateView.
                        int questions = mMainLayout.getChildCount();
                        sharedPreferences = mActivity.getSharedPreferences(PERSONAL_INFO, Activity.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putInt("totalQuestions", questions);
                        for (int i = 0; i < questions; i++) {
                            View questionView = mMainLayout.getChildAt(i);
                            TextView questionTV = questionView.findViewById(R.id.question);
                            String question = questionTV.getText().toString();
                            TextView userPickedAnswerTV = questionView.findViewById(R.id.pickerHint);
                            String userPickedAnswer = userPickedAnswerTV.getText().toString();
                            // For the free-text option the typed text replaces the label. It is
                            // stored under the single OTHERS key, so if two rows use that option,
                            // the later row's text overwrites the earlier one.
                            if (userPickedAnswer.equals(OTHER_OPTION_STRING)) {
                                EditText otherOption = questionView.findViewById(R.id.otherOption);
                                userPickedAnswer = otherOption.getText().toString();
                                try {
                                    mSurveyResponse.put(OTHERS, userPickedAnswer);
                                } catch (Exception e) {
                                }
                            }
                            // A row counts as unanswered only when its text is empty, including an
                            // Other option whose field was left blank. The early return skips the
                            // commit, so totalQuestions is not saved either.
                            if (userPickedAnswer.equals("")) {
                                Toast.makeText(mActivity, "Please complete the survey",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }

                        }
                        // The response is saved to personal_info in both modes before branching,
                        // so CreateAccount or later steps can read it from preferences.
                        editor.putString(ENROLLMENT_SURVEY_RESPONSE, mSurveyResponse.toString());
                        editor.commit();
                        Context context = mActivity.getApplicationContext();
                        DataController dataController = new DataController(context);
                        dataController.saveEvent("enrollment_survey_completed");
                        // Only converting mode sends the answers to the server here; the other
                        // branch leaves them in preferences and moves on.
                        if (isConverting) {
                            surveyHashMap.put("security_question", mSurveyResponse.toString());
                            new SurveyPostAsync().execute("");
                        } else {
                            // CreateAccount replaces this fragment without adding to the back
                            // stack.
                            FragmentManager manager = getFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.replace(R.id.container, new CreateAccount());
                            transaction.commitAllowingStateLoss();
                        }
                    }
                });
            } else {
                // A body with neither "data" nor "errors" makes getJSONArray throw, which the
                // catch below turns into a toast and a rethrow.
                String errorString = finalJsonObject.getJSONArray("errors").getJSONObject(0).getString("detail");
                if (errorString.equals("Invalid Access Token")) {
                    Utils.clearAppSharedPreferences(mActivity);
                }
            }

        } catch (Exception e) {
            // The toast is shown before rethrowing, so the user sees a message even though the
            // caller only logs the error.
            Toast.makeText(mActivity, "Unable to load the survey. Please try again.",
                    Toast.LENGTH_LONG).show();
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one question row and attaches a single OptionsClickListener, bound to this question's
     * ids and labels, to the hint, the box and the arrow, so tapping any of them opens the same
     * picker.
     */
    private View createQuestionLayout(QandASet qAndASet) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View questionAndAnswerLayout = layoutInflater.inflate(R.layout.question_and_answer_item, null, false);
        TextView questionTV = questionAndAnswerLayout.findViewById(R.id.question);
        // Links the question label to the answer hint for accessibility, so the question is read
        // as the hint's label.
        questionTV.setLabelFor(R.id.pickerHint);
        RelativeLayout dialogBox = questionAndAnswerLayout.findViewById(R.id.dialogBox);

        TextView pickerHint = questionAndAnswerLayout.findViewById(R.id.pickerHint);
        EditText otherOption = questionAndAnswerLayout.findViewById(R.id.otherOption);
        ImageView arrowDown = questionAndAnswerLayout.findViewById(R.id.arrowDown);
        questionTV.setTypeface(fontUtils.getAppRegularFont());
        pickerHint.setTypeface(fontUtils.getAppRegularFont());
        otherOption.setTypeface(fontUtils.getAppRegularFont());
        questionTV.setText(qAndASet.mQuestion);
        // The listener captures this row's otherOption and pickerHint, so a choice updates only
        // its own row.
        OptionsClickListener optionsClickListener = new OptionsClickListener(
                qAndASet.mQuestionID, qAndASet.mAnswerIDs, qAndASet.mAnswers, otherOption, pickerHint);
        pickerHint.setOnClickListener(optionsClickListener);
        dialogBox.setOnClickListener(optionsClickListener);
        arrowDown.setOnClickListener(optionsClickListener);

        return questionAndAnswerLayout;
    }

    /**
     * Opens a list dialog of one question's options and records the choice, both as an answer id
     * in mSurveyResponse and as the displayed text the Continue handler reads back.
     */
    class OptionsClickListener implements View.OnClickListener {
        String mQuestionID;
        String[] mAnswerIDs;
        String[] mOptions;
        EditText mOtherOption;
        TextView mPickerHint;

        OptionsClickListener(String[] options, EditText otherOption, TextView pickerHint) {
            mOptions = options;
            mOtherOption = otherOption;
            mPickerHint = pickerHint;
        }

        /**
         * Keeps the question id and the answer ids in parallel with the labels, so a picked index
         * resolves to the matching answer id.
         */
        OptionsClickListener(String questionId, String[] answerIDs, String[] options,
                             EditText otherOption, TextView pickerHint) {
            mQuestionID = questionId;
            mAnswerIDs = answerIDs;
            mOptions = options;
            mOtherOption = otherOption;
            mPickerHint = pickerHint;
        }

        /**
         * A fresh dialog is built on every tap, so the listener keeps no state about earlier
         * picks.
         */
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                    R.style.AlertDialogTheme);
            builder.setTitle(mActivity.getResources().getString(R.string.select_an_answer));
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        // The question id is the key, so picking again for the same question
                        // replaces the earlier answer id instead of adding one.
                        mSurveyResponse.put(mQuestionID, mAnswerIDs[i]);
                    } catch (Exception e) {
                    }

                    // The free-text field is shown only while the Other option is picked; picking
                    // another option hides it but keeps any text typed into it.
                    if (mOptions[i].equals(OTHER_OPTION_STRING)) {
                        mOtherOption.setVisibility(View.VISIBLE);
                    } else {
                        mOtherOption.setVisibility(View.GONE);
                    }
                    // The hint text is the value the Continue handler checks for emptiness and for
                    // the Other option, so it stands in for the answer itself.
                    mPickerHint.setText(mOptions[i]);
                    mPickerHint.setContentDescription(mPickerHint.getText().toString() + getString(R.string.button_content_description));
                    UIUtils.sendCustomAccessibilityEvent(mPickerHint,
                            AccessibilityEvent.TYPE_VIEW_FOCUSED,
                            mPickerHint.getText().toString());
                }
            });
            builder.show();
        }
    }

    /**
     * Reports the activity step for converting mode; a response with "type" sets the
     * reloadDashboard and appltopolicy flags and closes the activity.
     */
    private class ProgressPost extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... param) {
            HTTPMethods httpMethods = new HTTPMethods(mActivity);
            // imported_user_id was put in during init, with an empty default when none is stored.
            progressPostHash.put("activity_id", ActivityId);
            return httpMethods.httpPost(Config.PROGRESS_POST, progressPostHash);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject lProgressResponse = new JSONObject(result);
                // A response with errors shows the first error's msg. A response with neither
                // errors nor type leaves the activity open and does nothing.
                if (lProgressResponse.has("errors")) {
                    JSONArray errorArray = lProgressResponse.getJSONArray("errors");
                    JSONObject errorObj = errorArray.getJSONObject(0);
                    Toast.makeText(mActivity, errorObj.optString("msg"), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } else if (lProgressResponse.has("type")) {
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("user_details",
                            Context.MODE_PRIVATE).edit();
                    editor.putBoolean("reloadDashboard", true);
                    editor.putBoolean("appltopolicy", true);
                    editor.commit();
                    mActivity.finish();

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The null and isShowing check guards against dismissing a dialog that is already
                // gone, since SurveyPostAsync also dismisses it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Posts the converting-mode survey and shows a blocking progress dialog until the server
     * answers.
     */
    private class SurveyPostAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Not cancelable and not dismissible by an outside touch, so the user cannot start a
            // second post while one is pending.
            progressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // Sends invitation_type and security_question, the saved answer JSON, as form fields.
            return new HTTPMethods(mActivity).httpPost(Config.SURVEY_POST, surveyHashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject firstJSON = new JSONObject(result);
                // Only the first error's msg is shown; any further errors in the array are
                // ignored.
                if (firstJSON.has("errors")) {
                    JSONArray errorArray = firstJSON.getJSONArray("errors");
                    JSONObject errorObj = errorArray.getJSONObject(0);
                    Toast.makeText(mActivity, errorObj.optString("msg"), Toast.LENGTH_LONG).show();
                } else if (firstJSON.has("type")) {
                    new ProgressPost().execute("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The dialog is dismissed even when ProgressPost has just started, so the
                // follow-up request runs with no progress indicator.
                progressDialog.dismiss();
            }
        }
    }

    private HashMap<String, String> surveyPostHash;

}
