/*
 * Runs a question-by-question identity verification flow, where each instance of this activity
 * shows the question at position index of one question set and stores the chosen choice ids in
 * lexisOpList at that same position. The question set arrives in the questionsData extra or, when
 * that extra is absent, is fetched through LexisQuestionsViewModel, which hands it back through
 * lexisQuestionsData. Continue either starts a new instance for index + 1, passing the set, the
 * answers so far and the flags on as extras, or, on the last question, serializes lexisAnswersDTO
 * to JSON and posts it. The reply leads to an error screen, a fresh round that fetches new
 * questions under the secondTime flag, or the main or policy screen on success.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.widget.ProfilePictureView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.viewmodel.LexisQuestionsViewModel;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.datamodals.LexisAnswersDTO;
import com.dralalix.sureifylib.datamodals.LexisAnswersResponseDTO;
import com.dralalix.sureifylib.datamodals.ProfileOutDataDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the Continue button and as the callback target of
 * LexisQuestionsViewModel for fetched questions and answer results.
 */
public class LexisQuestionsActivity extends DralalixAppCompactAcivity implements View.OnClickListener, LexisQuestionsViewModel.LexisQuestionsData {

    private TextView titleTV, subText_tv, continueTv, questionTv;
    private RadioGroup radiogroup;
    private RadioButton radioButton;
    private LinearLayout checkboxLayout;
    private Context mContext;
    private Animation slideup, slidedown;
    private LexisAnswersResponseDTO lexisAnswersResponseDTO;

    private Toolbar mToolbar;
    private TextView mTitle, mCancel, mHelp;

    private String type = "checkbox";
    /**
     * Labels of the boxes found checked on the latest Continue press; only its size is read, to
     * decide whether a checkbox answer is kept.
     */
    private List<String> allCheckbox = new ArrayList<>();

    /**
     * Position of the question this instance shows, from the index extra; it defaults to 0 for the
     * first screen or a newly fetched set.
     */
    private int index = 0;

    /**
     * Request body that is serialized and posted once the last question is answered; its answers
     * are filled in just before posting.
     */
    private LexisAnswersDTO lexisAnswersDTO = new LexisAnswersDTO();

    /**
     * One-element buffer that holds the question just answered between building it and inserting
     * it into lexisOpList; it is cleared after each use.
     */
    private List<LexisAnswersDTO.Question> lexisAnswersDTOList = new ArrayList<>();

    /**
     * Answers collected so far, one entry per question position, so the entry for question n sits
     * at list position n; it is passed to the next screen as a Serializable extra.
     */
    private List<LexisAnswersDTO.Question> lexisOpList = new ArrayList<>();

    private LexisQuestionsViewModel lexisQuestionsViewModel;

    /**
     * Question set being answered; it is null until the extra or the view-model callback supplies
     * it, and every click path checks for that.
     */
    private ProfileOutDataDTO questionsData;
    /**
     * Only read from the intent and forwarded to the next screen.
     */
    private String policyholderTypeId = "";

    /**
     * Non-empty when this screen starts a follow-up round after the server asked for more
     * questions; it turns the toolbar button into Cancel and makes leaving ask for confirmation.
     */
    private String secondTime = "";

    /**
     * Acts as a flag: non-empty only when the policyData extra was present. It decides where exit
     * and success lead and is passed on to each screen this one starts.
     */
    private String policyData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lexis_questions);
        mContext = this;

        if (getIntent().hasExtra("answersData")) {
            lexisAnswersDTO = (LexisAnswersDTO) getIntent().getSerializableExtra("answersData");
        }
        if (getIntent().hasExtra("policyholderTypeId")) {
            policyholderTypeId = getIntent().getStringExtra("policyholderTypeId");
        }
        if (getIntent().hasExtra("index")) {
            // The index extra is put as an int, so it is read through the generic getter and
            // parsed back from its string form, e.g. 2 becomes "2" and then 2.
            index = Integer.parseInt(getIntent().getExtras().get("index").toString());
        }
        if (getIntent().hasExtra("lexisOpList")) {
            lexisOpList = (List<LexisAnswersDTO.Question>) getIntent().getSerializableExtra("lexisOpList");
        }
        if (getIntent().hasExtra("secondTime")) {
            secondTime = getIntent().getStringExtra("secondTime");
        }
        if (getIntent().hasExtra("policyData")) {
            // Only the presence of the extra matters; its value is replaced by a fixed non-empty
            // marker.
            policyData = "policyData";
        }

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.id_verification));
        mCancel = mToolbar.findViewById(R.id.skipPage);
        mHelp = mToolbar.findViewById(R.id.saveDetails);
        // The label chosen here is checked again in backNavigation, so both must use the same
        // string resources.
        if(!secondTime.isEmpty()){
            mCancel.setText(getString(R.string.cancel));
        }else{
            mCancel.setText(getString(R.string.back));
        }
        mCancel.setTypeface(fontUtils.getAppRegularFont());
        mHelp.setTypeface(fontUtils.getAppRegularFont());

        mTitle = (TextView) mToolbar.findViewById(R.id.devices);
        mTitle.setText(getString(R.string.id_verification));
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(mToolbar);

        // With the set passed in, the views are built at once; otherwise initViews runs later,
        // from lexisQuestionsData, after the fetch returns.
        if (getIntent().hasExtra("questionsData")) {
            questionsData = (ProfileOutDataDTO) getIntent().getSerializableExtra("questionsData");
            initViews();
        } else {
            initObjs();
        }

        Utils.announce(mTitle, mTitle.getText().toString());
    }

    /**
     * Created lazily on the first showProgress call and reused for later requests from this
     * instance.
     */
    private ProgressDialog progressDialogNew;

    private void initObjs() {
        // The view model is given this activity as its callback, so lexisQuestionsData or
        // lexisErrorData are invoked when the fetch ends.
        lexisQuestionsViewModel = new LexisQuestionsViewModel(this, mContext);
        lexisQuestionsViewModel.getQuestionsData();
    }

    private void initViews() {

        slideup = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top);

        // The navigation icon closes the screen directly and skips the confirmation dialogs in
        // backNavigation.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // These toolbar listeners are set only in initViews, so until the questions are present
        // the buttons do nothing; the system back key still reaches backNavigation through
        // onBackPressed.
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backNavigation();
            }
        });
        // Records the help tap as an event before opening the support screen.
        mHelp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController controller = new DataController(
                        mContext.getApplicationContext());
                controller.saveEvent("tapped_verification_questions_help");
                startActivity(new Intent(mContext, ContactSupport.class));
            }
        });

        titleTV = findViewById(R.id.titleTV);
        subText_tv = findViewById(R.id.subText_tv);
        continueTv = findViewById(R.id.continueTv);
        questionTv = findViewById(R.id.questionTv);
        radiogroup = findViewById(R.id.radiogroup);
        checkboxLayout = findViewById(R.id.checkboxLayout);

        titleTV.setTypeface(fontUtils.getAppBoldFont());
        subText_tv.setTypeface(fontUtils.getAppRegularFont());
        continueTv.setTypeface(fontUtils.getAppBoldFont());
        questionTv.setTypeface(fontUtils.getAppRegularFont());

        continueTv.setOnClickListener(this);

        // Renders only when index points at an existing question: with 3 questions, index 2 passes
        // because 3 >= 2 + 1, while index 3 leaves the screen empty.
        if (questionsData != null && questionsData.getData().getQuestions() != null && questionsData.getData().getQuestions().size() > 0 && questionsData.getData().getQuestions().size() >= index + 1) {
            // Only the type singlechoice (any case) gets radio buttons; every other type is shown
            // as checkboxes, which allow several picks.
            if (questionsData.getData().getQuestions().get(index).getType().equalsIgnoreCase("singlechoice")) {
                radiogroup.setVisibility(View.VISIBLE);
                checkboxLayout.setVisibility(View.GONE);

                questionTv.setText(Html.fromHtml(questionsData.getData().getQuestions().get(index).getText().getStatement()));
                // Help text is optional; without it, the subtitle keeps whatever the layout
                // defines.
                if (questionsData.getData().getQuestions().get(index).getHelpText() != null) {
                    subText_tv.setText(Html.fromHtml(questionsData.getData().getQuestions().get(index).getHelpText().getStatement()));
                }
                titleTV.setText(Html.fromHtml(questionsData.getData().getScreenName()));
                addRadioButtons(questionsData.getData().getQuestions().get(index).getChoices());

            } else {
                checkboxLayout.setVisibility(View.VISIBLE);
                radiogroup.setVisibility(View.GONE);
                questionTv.setText(Html.fromHtml(questionsData.getData().getQuestions().get(index).getText().getStatement()));
                if (questionsData.getData().getQuestions().get(index).getHelpText() != null) {
                    subText_tv.setText(Html.fromHtml(questionsData.getData().getQuestions().get(index).getHelpText().getStatement()));
                }
                titleTV.setText(Html.fromHtml(questionsData.getData().getScreenName()));
                addCheckboxes(questionsData.getData().getQuestions().get(index).getChoices());
            }
        }
    }

    /**
     * Chooses the exit path from two flags: in a follow-up round (secondTime set) the user must
     * confirm before leaving, otherwise the screen closes at once. policyData decides whether a
     * confirmed exit returns to the policy screen or to the main screen.
     */
    private void backNavigation() {

        if(!policyData.isEmpty()){
            if(!secondTime.isEmpty()){
                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
                builder.setMessage(R.string.do_u_want_to_exit_verification);
                builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DataController controller = new DataController(
                                mContext.getApplicationContext());
                        controller.saveEvent("tapped_back_to_dashboard_screen");
                        // secondTime is non-empty in this branch, and onCreate set the label to
                        // the cancel string in that case, so this check follows that label; the
                        // CLEAR_TOP and SINGLE_TOP flags return to an existing PolicyCompleteView
                        // instead of stacking a new one.
                        if(mCancel.getText().toString().equalsIgnoreCase(getString(R.string.cancel))){
                            Intent home = new Intent(LexisQuestionsActivity.this, PolicyCompleteView.class);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(home);
                        }else {
                            finish();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.no_thanks),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }else {
                finish();
            }

        }else {
            // Confirmed exit here restarts the main screen and finishAffinity closes every
            // activity of this task below it, dropping all earlier question screens.
            if (!secondTime.isEmpty()) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                    builder.setMessage(R.string.do_u_want_to_exit_verification);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DataController controller = new DataController(
                                    mContext.getApplicationContext());
                            controller.saveEvent("tapped_back_to_dashboard_screen");
                            startActivity(new Intent(mContext, SlidingMainActivity.class));
                            finishAffinity();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                }

            } else {
                // On a first round without confirmation the screen just closes, returning to the
                // previous question or the screen that started the flow.
                DataController controller = new DataController(
                        mContext.getApplicationContext());
                controller.saveEvent("tapped_back_to_questionnaire_screen");
                finish();
            }
        }
    }

    /**
     * Each radio button gets its position in choicesList as its view id, which lets onClick map
     * the checked id straight back to a choice; the group is cleared first so a repeated call does
     * not keep old buttons or a stale selection.
     */
    public void addRadioButtons(List<ProfileOutDataDTO.Choice> choicesList) {
        radiogroup.clearCheck();
        radiogroup.removeAllViews();
        for (int i = 0; i <= (choicesList.size() - 1); i++) {
            radioButton = new RadioButton(this);
            radioButton.setId(i);

            radioButton.setTypeface(fontUtils.getAppRegularFont());
            radioButton.setText(choicesList.get(i).getText().getStatement());
            radiogroup.addView(radioButton);
        }
    }

    /**
     * Checkboxes are appended in list order, so child position i matches choicesList.get(i) while
     * the layout holds only the boxes added here; onClick relies on that match.
     */
    public void addCheckboxes(List<ProfileOutDataDTO.Choice> choicesList) {
        for (int i = 0; i <= (choicesList.size() - 1); i++) {

            CheckBox checkBox = new CheckBox(getApplicationContext());
            checkBox.setTypeface(fontUtils.getAppRegularFont());
            checkBox.setText(choicesList.get(i).getText().getStatement());
            checkboxLayout.addView(checkBox);
        }
    }

    /**
     * Continue handler: it validates the selection for the current question, writes it into
     * lexisOpList at index, and then either opens the next question screen or submits all answers.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.continueTv) {

            DataController controller = new DataController(
                    mContext.getApplicationContext());
            controller.saveEvent("tapped_verification_questions_continue");

            if (questionsData != null && questionsData.getData().getQuestions() != null) {
                if (questionsData.getData().getQuestions().get(index).getType().equalsIgnoreCase("singlechoice")) {
                    // -1 is what RadioGroup reports when nothing is checked, which leads to the
                    // prompt below.
                    if (radiogroup.getCheckedRadioButtonId() != -1) {
                        int id = radiogroup.getCheckedRadioButtonId();

                        LexisAnswersDTO.Choice choice = new LexisAnswersDTO.Choice();
                        // The checked id is the position assigned in addRadioButtons, so id 1
                        // picks the second choice's id.
                        choice.setChoice(questionsData.getData().getQuestions().get(index).getChoices().get(id).getChoiceId());

                        List<LexisAnswersDTO.Choice> choiceList = new ArrayList<>();
                        choiceList.add(choice);

                        LexisAnswersDTO.Question question = new LexisAnswersDTO.Question();
                        question.setQuestionId(questionsData.getData().getQuestions().get(index).getQuestionId());
                        question.setChoices(choiceList);

                        lexisAnswersDTOList.add(question);

                        // Replaces any stored answer for this position, otherwise inserts it. With
                        // 2 entries and index 1, entry 1 is removed and the new one goes in its
                        // place, keeping the size at 2; with 1 entry and index 1, nothing is
                        // removed and the answer is appended. The insert needs lexisOpList to hold
                        // at least index entries, which each earlier screen provides by storing
                        // its answer before launching the next.
                        if (lexisOpList.size() > index) {
                            lexisOpList.remove(index);
                        }
                        lexisOpList.addAll(index, lexisAnswersDTOList);
                        lexisAnswersDTOList.clear();

                        // The last question is reached when the set size equals index + 1, e.g.
                        // index 4 in a set of 5.
                        if (questionsData.getData().getQuestions().size() == (index + 1)) {

                            List<LexisAnswersDTO.Question> lexisAnswersDTOList1 = new ArrayList<>();
                            lexisOpList.addAll(lexisAnswersDTOList1);

                            LexisAnswersDTO.Answers answers = new LexisAnswersDTO.Answers();
                            answers.setQuestionSetId(questionsData.getData().getQuestionSetId());
                            answers.setQuestions(lexisOpList);

                            lexisAnswersDTO.setAnswers(answers);

                            Gson gson = new GsonBuilder()
                                    .create();
                            // Gson builds the JSON body from the whole DTO, including the answers
                            // set just above.
                            String lexisOPData = gson.toJson(lexisAnswersDTO);

                            // Exceptions thrown while building or queueing the request are only
                            // logged, and no message is shown to the user.
                            try {
                                postQuestionsData(lexisOPData);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            lexisAnswersDTOList.clear();

                            // The next screen gets the whole state as extras, because each
                            // instance reads its question set, answers and flags only from its own
                            // intent.
                            Intent i = new Intent(mContext, LexisQuestionsActivity.class);
                            i.putExtra("index", (index + 1));
                            i.putExtra("questionsData", questionsData);
                            i.putExtra("answersData", lexisAnswersDTO);
                            i.putExtra("lexisOpList", (Serializable) lexisOpList);
                            i.putExtra("policyholderTypeId", policyholderTypeId);
                            i.putExtra("previousIndex", index);

                            if (!policyData.isEmpty()) {
                                i.putExtra("policyData", "policyData");
                            }

                            startActivity(i);
                            overridePendingTransition(R.anim.slidein_rtl, R.anim.stay);

                        }

                    } else {
                        Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_any_of_answer), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An empty layout means no choices were rendered for this question, which gets
                    // a different message than an unticked list.
                    if (checkboxLayout.getChildCount() != 0) {
                        allCheckbox.clear();
                        List<LexisAnswersDTO.Choice> choiceList = new ArrayList<>();
                        // The child position i doubles as the choice index, matching the order
                        // used in addCheckboxes.
                        for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
                            View v1 = checkboxLayout.getChildAt(i);
                            if (v1 instanceof CheckBox) {
                                if (((CheckBox) v1).isChecked()) {
                                    allCheckbox.add(((CheckBox) v1).getText().toString());

                                    LexisAnswersDTO.Choice choice = new LexisAnswersDTO.Choice();
                                    choice.setChoice(questionsData.getData().getQuestions().get(index).getChoices().get(i).getChoiceId());
                                    choiceList.add(choice);
                                }
                            }
                        }

                        LexisAnswersDTO.Question question = new LexisAnswersDTO.Question();
                        question.setQuestionId(questionsData.getData().getQuestions().get(index).getQuestionId());
                        question.setChoices(choiceList);

                        lexisAnswersDTOList.add(question);

                        // The stored answer for this position is removed before the check below,
                        // so a press with nothing ticked also drops an answer kept from an earlier
                        // visit.
                        if (lexisOpList.size() > index) {
                            lexisOpList.remove(index);
                        }

                        // allCheckbox holds labels of the boxes checked on this press. The answer is
                        // stored only once it holds at least one entry.
                        if (allCheckbox.size() != 0) {
                            lexisOpList.addAll(index, lexisAnswersDTOList);
                            lexisAnswersDTOList.clear();

                            if (questionsData.getData().getQuestions().size() == (index + 1)) {

                                List<LexisAnswersDTO.Question> lexisAnswersDTOList1 = new ArrayList<>();
                                lexisOpList.addAll(lexisAnswersDTOList1);

                                LexisAnswersDTO.Answers answers = new LexisAnswersDTO.Answers();
                                answers.setQuestionSetId(questionsData.getData().getQuestionSetId());
                                answers.setQuestions(lexisOpList);

                                lexisAnswersDTO.setAnswers(answers);

                                Gson gson = new GsonBuilder()
                                        .create();
                                String lexisOPData = gson.toJson(lexisAnswersDTO);

                                try {
                                    postQuestionsData(lexisOPData);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                lexisAnswersDTOList.clear();

                                Intent i = new Intent(mContext, LexisQuestionsActivity.class);
                                i.putExtra("index", (index + 1));
                                i.putExtra("questionsData", questionsData);
                                i.putExtra("answersData", lexisAnswersDTO);
                                i.putExtra("lexisOpList", (Serializable) lexisOpList);
                                i.putExtra("policyholderTypeId", policyholderTypeId);

                                if (!policyData.isEmpty()) {
                                    i.putExtra("policyData", "policyData");
                                }
                                i.putExtra("previousIndex", index);
                                startActivity(i);

                            }

                        } else {
                            // Dropping the unused buffer entry keeps it empty for the next press.
                            lexisAnswersDTOList.clear();
                            Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_any_of_answer), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "" + getResources().getString(R.string.no_answers), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void lexisQuestionsData(ProfileOutDataDTO data) {
        // View-model callback for a fetched set; it draws the screen for the current index, which
        // is 0 for a newly fetched round.
        questionsData = data;
        initViews();
    }

    @Override
    public void lexisAnswersData(LexisAnswersResponseDTO data) {
        // Reached when the server wants another round; the new instance gets no questionsData, so
        // it fetches a fresh set, and secondTime makes its exits ask for confirmation.
        lexisAnswersResponseDTO = data;

        if(!policyData.isEmpty()){
            startActivity(new Intent(mContext,LexisQuestionsActivity.class)
                    .putExtra("secondTime","secondTime")
                    .putExtra("policyData","policyData"));
        }else {
            startActivity(new Intent(mContext,LexisQuestionsActivity.class)
                    .putExtra("secondTime","secondTime"));
        }

    }

    @Override
    public void lexisErrorData() {
    }

    /**
     * Posts the serialized answers and routes on the reply. The progress dialog shown first is
     * dismissed in both the success and the error listener. A reply that matches none of the
     * branches below only dismisses the dialog and leaves the user on this screen.
     */
    public void postQuestionsData(String param) {
        showProgress();
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.LEXIS_VERIFY_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("LOG_VOLLEY", response);
                            dismissProgressbar();
                            Gson gson = new Gson();
                            Type collectionType = new TypeToken<LexisAnswersResponseDTO>() {
                            }.getType();
                            LexisAnswersResponseDTO data = gson.fromJson(response, collectionType);

                            // Errors are checked before status, so a reply carrying errors goes to
                            // LexisErrorActivity whatever its status, and this screen is closed.
                            if (data != null && data.getErrors() != null) {
                                LexisAnswersResponseDTO.Errors e = data.getErrors();
                                if(!policyData.isEmpty()){
                                    mContext.startActivity(new Intent(mContext, LexisErrorActivity.class)
                                            .putExtra("detailDtoQuestions", e)
                                            .putExtra("policyData", "policyData"));
                                    ((Activity) mContext).finish();
                                }else {
                                    mContext.startActivity(new Intent(mContext, LexisErrorActivity.class)
                                            .putExtra("detailDtoQuestions", e));
                                    ((Activity) mContext).finish();
                                }

                            } else if (data != null && data.getStatus() == 200 && data.getData().getQuestions() == true) {
                                // A 200 reply whose data flags more questions starts a new round
                                // instead of finishing.
                                lexisAnswersData(data);
                            } else if (data != null && data.getStatus() == 200 && data.getSuccess() != null) {
                                // On success the step is reported through SkipActivity with its
                                // fixed code, a global success marker is set, and the user is sent
                                // on.
                                SkipActivity skipActivity = new SkipActivity(LexisQuestionsActivity.this, "15019");
                                skipActivity.execute();

                                DralalixConfig.lexis_nexus_success = "123";

                                // With policyData the flow returns to the existing policy screen;
                                // otherwise the main screen is started and finishAffinity clears
                                // the task under it.
                                if(!policyData.isEmpty()){
                                    Intent home = new Intent(LexisQuestionsActivity.this, PolicyCompleteView.class);
                                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(home);
                                }else {
                                    mContext.startActivity(new Intent(mContext, SlidingMainActivity.class));
                                    ((Activity) mContext).finishAffinity();
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                    Toast.makeText(mContext, "Unable to submit answers. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
            ) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON as UTF-8 bytes, matching the charset declared in
                        // getBodyContentType.
                        return param == null ? null : param.getBytes(StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // The body is decoded with the charset from the response headers, and
                        // building a JSONObject from it means a reply that is not a JSON object
                        // becomes a ParseError, which reaches onErrorResponse and its toast
                        // instead of onResponse.
                        String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        Log.i("<<json>>", new JSONObject(str).toString());
                        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        Log.e(ProfilePictureView.TAG, e.getMessage());
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers, such as any auth values, come from HTTPMethods for each request
                    // instead of being kept here.
                    HTTPMethods httpMethods = new HTTPMethods(mContext);

                    return httpMethods.getJSONHeaders();
                }
            };

            // The retry policy is attached to the request returned by add, with an initial timeout
            // of 0 and Volley's default retry count and backoff multiplier.
            DralalixAppApplication.getRequestQueue().add(stringRequest).setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        } catch (Exception ex) {
            Log.e("", "" + ex.getLocalizedMessage());

        }

    }
    /**
     * The hardware back key takes the same path as the toolbar cancel button, including its
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        backNavigation();
    }

    /**
     * Not cancelable, so the user cannot dismiss it while the request is running; only
     * dismissProgressbar closes it.
     */
    private void showProgress() {
        if (progressDialogNew == null) {
            progressDialogNew = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        }
        progressDialogNew.setCancelable(false);
        progressDialogNew.setMessage("Loading");

        progressDialogNew.show();
    }

    /**
     * The isShowing check makes a repeated call harmless after the dialog has already been closed.
     */
    private void dismissProgressbar() {
        if (progressDialogNew != null && progressDialogNew.isShowing()) {
            progressDialogNew.dismiss();
        }
    }

}
