/*
 * Shows the detail screen for one checklist item passed in the launching intent, and sets its
 * labels, dates, buttons and accessibility text from the item's type: not_started, in_progress,
 * completed or removed. onCreate reads the extras, initViews fills the views from financialData,
 * and initObjs then creates WriteBudgetDetailsViewModel and asks it for the item's steps. The
 * activity implements WriteBudgetInterface, so the steps arrive in budgetInterface, and server
 * outcomes arrive in quit, completedData, startChallengeIf, deleteData, completeShowingDialog and
 * onError. Every successful outcome finishes with RESULT_OK and a "budget" extra. The removed-item
 * "add to list" call is sent from this class with Volley.
 */
package com.dralalix.sureifylib.slidemenu.checklist.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.checklist.adapter.BudgetDetailsAdapter;
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;
import com.dralalix.sureifylib.slidemenu.checklist.viewmodel.WriteBudgetDetailsViewModel;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button taps for start, skip and back all go through the onClick below. The view model's results
 * come back through the WriteBudgetInterface callbacks.
 */
public class WriteBudgetDetailsActivity extends DralalixAppCompactAcivity implements View.OnClickListener, WriteBudgetDetailsViewModel.WriteBudgetInterface {
    private TableRow awardsRow, completedRow;
    private WriteBudgetDetailsViewModel writeBudgetDetailsViewModel;
    private RecyclerView deatilsRv;
    private TextView rightOption, date_tv, completedTv, descriptionTv, howtocompleteTv, awardedTv, awardedPointsTv, detailsTv, aboutTv, startTv, skipTv, title;
    /**
     * Holds the steps the user has ticked in the adapter during this visit. The adapter's check
     * and uncheck callbacks add and remove entries here.
     */
    private List<FinacialDTO> currentSelectedItems = new ArrayList<>();
    private List<FinacialDTO> previousSelectedItems = new ArrayList<>();
    /**
     * Holds id, name and status copies of the steps the server already reports with a non-empty
     * status. They are sent again, together with the newly ticked steps, when the user completes
     * the item.
     */
    private List<FinacialDTO> compltedSteps = new ArrayList<>();
    /**
     * The item being shown. initViews and onClick read it without a null check, so the intent must
     * carry "checklist_data".
     */
    private FinacialDTO financialData;
    private FinacialDTO fincncialUiData;
    private Context mContext;
    private LinearLayout buttonsLayout;
    private ImageView deadLineIv, backButton;
    private Animation slidedown, slideup;
    private RelativeLayout mInvalidDetailsLayout;
    private ImageView mCloseMessage;
    private TextView mInvalidLabel;
    /**
     * Optional "type" extra. When it equals "removed", initViews turns the start button into "add
     * to the list" and hides the skip button.
     */
    private String type_data = "";
    private Toolbar toolbar;
    /**
     * Created once by showProgress and reused for every add request.
     */
    public ProgressDialog progressDialog;
    Fragment mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_budget_details);
        mContext = this;
        // Both serializable extras are read only when "checklist_data" is present. Without it,
        // financialData stays null and initViews cannot run.
        if (getIntent().hasExtra("checklist_data")) {
            financialData = (FinacialDTO) getIntent().getSerializableExtra("checklist_data");
            fincncialUiData = (FinacialDTO) getIntent().getSerializableExtra("financial_data");
        }
        if (getIntent().hasExtra("type")) {
            type_data = getIntent().getStringExtra("type");
        }
        // initViews runs before initObjs so that deatilsRv and the labels exist before the view
        // model that reports steps to budgetInterface is created.
        initViews();
        initObjs();
        // This runs after initViews, so the announced text is the item name that initViews put
        // into the toolbar title.
        Utils.announce(title, title.getText().toString());
    }

    /**
     * Builds the toolbar, the error banner and the detail views, then picks texts, icons and
     * visibility by financialData.type. Content descriptions are set last so that they read the
     * final texts.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationContentDescription("Back");
        // The toolbar navigation icon finishes without a connectivity check. The separate
        // back_button is handled in onClick and needs a connection.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        title = toolbar.findViewById(R.id.title);
        setTitle("");
        title.setText("" + financialData.name);
        // On API 28 and later the view is marked as a heading. Older versions get the word
        // "heading" appended to the spoken description instead. The same pattern is repeated for
        // the other headings below.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            title.setAccessibilityHeading(true);
        } else {
            title.setContentDescription(title.getText().toString() + " \n heading");
        }
        title.setVisibility(View.VISIBLE);
        title.setTypeface(fontUtils.getAppBoldFont());
        // The two animations are shared by the close button, onError and its delayed hide.
        slideup = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top);
        mInvalidLabel = (TextView) findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout) findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView) findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // The close icon slides the error banner up and makes it invisible. This is the only way
        // to hide it when onError's timer leaves it up for accessibility users.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        awardedTv = findViewById(R.id.awardedTv);
        aboutTv = findViewById(R.id.aboutTv);
        descriptionTv = findViewById(R.id.descriptionTv);
        descriptionTv.setText(financialData.description + "");
        detailsTv = findViewById(R.id.detailsTv);
        awardsRow = findViewById(R.id.awardsRow);
        completedRow = findViewById(R.id.completedRow);
        awardedPointsTv = findViewById(R.id.awardedPointsTv);
        completedTv = findViewById(R.id.completedTv);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            detailsTv.setAccessibilityHeading(true);
        } else {
            detailsTv.setContentDescription(getString(R.string.details) + "\n heading");
        }
        date_tv = findViewById(R.id.date_tv);
        howtocompleteTv = findViewById(R.id.howtocompleteTv);
        deatilsRv = findViewById(R.id.deatilsRv);
        deatilsRv.setNestedScrollingEnabled(false);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        startTv = findViewById(R.id.startTv);
        skipTv = findViewById(R.id.skipTv);
        deadLineIv = findViewById(R.id.deadLineIv);
        // An empty task_title hides the "how to complete" heading altogether.
        if (!financialData.task_title.isEmpty()) {
            howtocompleteTv.setText(financialData.task_title);
            howtocompleteTv.setVisibility(View.VISIBLE);
        } else {
            howtocompleteTv.setVisibility(View.GONE);
        }
        awardedTv.setTypeface(fontUtils.getAppRegularFont());
        descriptionTv.setTypeface(fontUtils.getAppRegularFont());
        aboutTv.setTypeface(fontUtils.getAppBoldFont());
        detailsTv.setTypeface(fontUtils.getAppBoldFont());
        awardedPointsTv.setTypeface(fontUtils.getAppRegularFont());
        completedTv.setTypeface(fontUtils.getAppRegularFont());
        date_tv.setTypeface(fontUtils.getAppRegularFont());
        howtocompleteTv.setTypeface(fontUtils.getAppBoldFont());
        startTv.setTypeface(fontUtils.getAppBoldFont());
        skipTv.setTypeface(fontUtils.getAppBoldFont());

        // Shows the points followed by the localized "pts" suffix, for example "50 pts".
        awardedPointsTv.setText(financialData.points + " " + getResources().getString(R.string.pts));
        String format;
        // Gives the first date text whenever deadline_date is non-empty. The branches below may
        // overwrite it. For not_started, a deadline of the literal text "null" is replaced by TBD
        // or pending.
        if (!financialData.deadline_date.isEmpty()) {
            format = Utils.getFormatDateWithSuffix(financialData.deadline_date, "yyyy-MM-dd HH:mm:ss");
            date_tv.setText(Html.fromHtml(format));
        }
        // For not_started, the texts depend on deadline_date and deadline_missed. For example,
        // "null" with missed "0" gives the "set a deadline" button and TBD. "null" with missed "1"
        // gives "set a new deadline", the missed-deadline text and pending. A real date gives
        // "start" and the formatted date.
        if (financialData.type.equalsIgnoreCase("not_started")) {
            startTv.setBackground(getResources().getDrawable(R.drawable.login_button_bg, mContext.getTheme()));
            startTv.setTextColor(getResources().getColor(R.color.white, mContext.getTheme()));
            skipTv.setText(getResources().getString(R.string.i_have_already_done_this));
            completedTv.setText(getResources().getString(R.string.deadline));
            awardedTv.setText("" + getResources().getString(R.string.reward));
            // The server's literal "null" string is treated as "no deadline set". This is
            // different from an empty string, which skips the formatting above.
            if (financialData.deadline_date.equalsIgnoreCase("null")) {
                if (financialData.deadline_missed.equalsIgnoreCase("0")) {
                    startTv.setText(getResources().getString(R.string.set_a_dead_line));
                    startTv.setContentDescription(startTv.getText().toString() + " \n Button");
                    aboutTv.setText("" + getResources().getString(R.string.overflow_about));
                } else {
                    aboutTv.setText("" + getResources().getString(R.string.you_missed_your_deadline));
                    startTv.setText(getResources().getString(R.string.set_a_new_dead_line));
                    startTv.setContentDescription(startTv.getText().toString() + " \n Button");
                }
            } else {
                startTv.setText(getResources().getString(R.string.start));
                startTv.setContentDescription(startTv.getText().toString() + " \n Button");
            }
            if (financialData.deadline_missed.equalsIgnoreCase("0")) {
                if (!financialData.deadline_date.equalsIgnoreCase("null")) {
                    format = Utils.getFormatDateWithSuffix(financialData.deadline_date, "yyyy-MM-dd HH:mm:ss");
                    date_tv.setText(Html.fromHtml(format));
                } else {
                    date_tv.setText(getResources().getString(R.string.tbd));
                }
            } else {
                if (!financialData.deadline_date.equalsIgnoreCase("null")) {
                    format = Utils.getFormatDateWithSuffix(financialData.deadline_date, "yyyy-MM-dd HH:mm:ss");
                    date_tv.setText(Html.fromHtml(format));
                } else {
                    date_tv.setText(getResources().getString(R.string.pending));
                }
            }

            buttonsLayout.setVisibility(View.VISIBLE);
            // The reward row is hidden when the date shows the pending text (a missed deadline
            // with no new date) or when points is empty. Otherwise it gets a spoken "reward N
            // points" description.
            if (date_tv.getText().toString().equalsIgnoreCase(getResources().getString(R.string.pending)) || financialData.points.isEmpty()) {
                awardsRow.setVisibility(View.GONE);
            } else {
                awardsRow.setVisibility(View.VISIBLE);
                awardsRow.setContentDescription(mContext.getResources().getString(R.string.reward)+" \n" + financialData.points + " " + getResources().getString(R.string.points_new));
            }
            completedRow.setVisibility(View.VISIBLE);
            deadLineIv.setImageDrawable(mContext.getDrawable(R.drawable.ic_bell_deadline));
            deadLineIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.warning, mContext, R.color.warning));
        } else if (financialData.type.equalsIgnoreCase("in_progress")) {
            startTv.setBackground(getResources().getDrawable(R.drawable.rounded_fill_green, mContext.getTheme()));
            startTv.setTextColor(getResources().getColor(R.color.white, mContext.getTheme()));
            startTv.setText(getResources().getString(R.string.complte));
            startTv.setContentDescription(startTv.getText().toString() + " \n Button");
            skipTv.setText(getResources().getString(R.string.opt_out_for_now));
            completedTv.setText(getResources().getString(R.string.deadline));
            awardedTv.setText("" + getResources().getString(R.string.reward));
            buttonsLayout.setVisibility(View.VISIBLE);
            awardsRow.setVisibility(View.VISIBLE);
            awardsRow.setContentDescription(mContext.getResources().getString(R.string.reward)+" \n" + financialData.points + " " + getResources().getString(R.string.points_new));
            completedRow.setVisibility(View.VISIBLE);
            deadLineIv.setImageDrawable(mContext.getDrawable(R.drawable.ic_bell_deadline));
            deadLineIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.warning, mContext, R.color.warning));
        } else if (financialData.type.equalsIgnoreCase("completed")) {
            startTv.setBackground(getResources().getDrawable(R.drawable.rounded_fill_green, mContext.getTheme()));
            startTv.setTextColor(getResources().getColor(R.color.white, mContext.getTheme()));
            skipTv.setText(getResources().getString(R.string.opt_out_for_now));
            completedTv.setText(getResources().getString(R.string.complted));
            aboutTv.setText(financialData.name + " " + getResources().getString(R.string.complted));
            buttonsLayout.setVisibility(View.GONE);
            awardsRow.setVisibility(View.VISIBLE);
            awardedTv.setText("" + getResources().getString(R.string.awarded));
            completedRow.setVisibility(View.VISIBLE);
            awardsRow.setContentDescription(mContext.getResources().getString(R.string.awarded)+" \n" + financialData.points + " " + getResources().getString(R.string.points_new));
            deadLineIv.setImageDrawable(mContext.getDrawable(R.drawable.ic_myage));
            deadLineIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.warning, mContext, R.color.warning));
            if (!financialData.completion_date.isEmpty()) {
                format = Utils.getFormatDateWithSuffix(financialData.completion_date, "yyyy-MM-dd HH:mm:ss");
                date_tv.setText(Html.fromHtml(format));
            }
        } else if (financialData.type.equalsIgnoreCase("removed")) {
            startTv.setBackground(getResources().getDrawable(R.drawable.rounded_fill_green, mContext.getTheme()));
            startTv.setTextColor(getResources().getColor(R.color.white, mContext.getTheme()));
            skipTv.setText(getResources().getString(R.string.opt_out_for_now));
            completedTv.setText(getResources().getString(R.string.deadline));
            awardedTv.setText("" + getResources().getString(R.string.reward));
            awardsRow.setVisibility(View.VISIBLE);
            awardsRow.setContentDescription(mContext.getResources().getString(R.string.reward)+" \n" + financialData.points + " " + getResources().getString(R.string.points_new));
            completedRow.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            deadLineIv.setImageDrawable(mContext.getDrawable(R.drawable.ic_bell_deadline));
            deadLineIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.warning, mContext, R.color.warning));

        }
        completedRow.setContentDescription(completedTv.getText().toString() + " \n" + date_tv.getText().toString());
        startTv.setContentDescription(startTv.getText().toString() + " \n Button");
        skipTv.setContentDescription(skipTv.getText().toString() + " \n Button");
        startTv.setOnClickListener(this);
        skipTv.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            howtocompleteTv.setAccessibilityHeading(true);
        } else {
            howtocompleteTv.setContentDescription(howtocompleteTv.getText().toString() + "\n heading");
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            aboutTv.setAccessibilityHeading(true);
        } else {
            aboutTv.setContentDescription( aboutTv.getText().toString() + "\n heading");
        }
        // This only changes the buttons. onClick still branches on financialData.type, so tapping
        // "add to the list" calls addCheckListItemAdd only when that type is also "removed".
        if (!type_data.isEmpty()) {
            if (type_data.equalsIgnoreCase("removed")) {
                startTv.setText(""+getString(R.string.add_to_the_list));
                startTv.setContentDescription(startTv.getText().toString() + " \n Button");
                startTv.setBackground(getResources().getDrawable(R.drawable.login_button_bg, mContext.getTheme()));
                skipTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the view model with this activity's context and passes it the item and its type. The
     * steps come back through budgetInterface.
     */
    private void initObjs() {
        writeBudgetDetailsViewModel = new WriteBudgetDetailsViewModel(mContext);
        writeBudgetDetailsViewModel.showCheklistData(financialData, financialData.type);
    }

    /**
     * Dispatches on the tapped view's id. Start and skip do nothing except show the no-internet
     * toast when offline. The back button also needs a connection before it logs its event and
     * finishes.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.startTv) {
            if (Utils.isConnected(mContext)) {
                if (financialData.type.equalsIgnoreCase("not_started")) {
                    DataController db = new DataController(getApplicationContext());
                    // The analytics event is chosen from the start button's current text, so it
                    // follows whichever label initViews picked. An item that already has a
                    // deadline logs only the "started_" event.
                    if (startTv.getText().toString().equalsIgnoreCase(getString(R.string.set_a_dead_line))) {
                        db.saveEvent("tapped_set_a_deadline");
                    } else if (startTv.getText().toString().equalsIgnoreCase(getString(R.string.set_a_new_dead_line))) {
                        db.saveEvent("tapped_set_a_new_deadline");
                    }
                    db.saveEvent("started_" + financialData.name);
                    // With no deadline set, WriteBudgetActivity is opened with the item and the
                    // button text under request code 2, and its result is handled in
                    // onActivityResult. With a deadline, the view model starts the challenge
                    // directly, and success comes back through startChallengeIf.
                    if (financialData.deadline_date.equalsIgnoreCase("null")) {
                        Intent intent = new Intent(WriteBudgetDetailsActivity.this, WriteBudgetActivity.class);
                        intent.putExtra("checklist_data", financialData);

                        intent.putExtra("start_string", startTv.getText().toString());
                        startActivityForResult(intent, 2);

                    } else {
                        writeBudgetDetailsViewModel.startChallenge(financialData.id);
                    }
                } else if (financialData.type.equalsIgnoreCase("in_progress")) {
                    // Completing needs at least one step ticked during this visit. The ids sent
                    // are the already-completed steps plus the ticked ones. For example, stored
                    // ids 3 and 5 with step 7 ticked send [3,5,7]. Each id must parse as an
                    // integer.
                    if (currentSelectedItems.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        // Copies into a new list, so repeated taps do not grow compltedSteps.
                        List<FinacialDTO> stepsToSend = new ArrayList<>(compltedSteps);
                        for (FinacialDTO finacialDTO : currentSelectedItems) {
                            FinacialDTO main = new FinacialDTO();
                            main.id = finacialDTO.id;
                            main.name = finacialDTO.name;
                            main.status = finacialDTO.status;
                            stepsToSend.add(main);
                        }

                        for (FinacialDTO finacialDTO : stepsToSend) {
                            jsonArray.put(Integer.parseInt(finacialDTO.id));
                        }
                        writeBudgetDetailsViewModel.completeChallenge(financialData.id, jsonArray);
                    } else {
                        Toast.makeText(mContext, "" + getResources().getString(R.string.please_select_tasks), Toast.LENGTH_SHORT).show();
                    }
                } else if (financialData.type.equalsIgnoreCase("completed")) {

                } else if (financialData.type.equalsIgnoreCase("removed")) {
                    addCheckListItemAdd(financialData.id);
                }
            } else {
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.skipTv) {
            // The opt-out event is logged before the connectivity check, so it is recorded even
            // when the tap then fails offline.
            if (skipTv.getText().toString().equalsIgnoreCase(getResources().getString(R.string.opt_out_for_now))) {
                DataController db = new DataController(getApplicationContext());
                db.saveEvent("tapped_opt_out_for_now");
            }
            if (Utils.isConnected(mContext)) {
                if (financialData.type.equalsIgnoreCase("not_started")) {
                    DataController db = new DataController(getApplicationContext());
                    db.saveEvent("tapped_i_have_already_done_this");
                    skipTv.setContentDescription(mContext.getResources().getString(R.string.i_have_already_done_this)+ " \n Button");
                    writeBudgetDetailsViewModel.deleteCheklistItem(financialData.id);
                } else if (financialData.type.equalsIgnoreCase("in_progress")) {
                    writeBudgetDetailsViewModel.quitCheckList(financialData.id);
                } else if (financialData.type.equalsIgnoreCase("completed")) {

                } else if (financialData.type.equalsIgnoreCase("removed")) {

                }
            } else {
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.back_button) {
            if (Utils.isConnected(mContext)) {
                DataController db = new DataController(getApplicationContext());
                db.saveEvent("tapped_back_to_checklist_main_screen");
                finish();
            } else {
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Copies each step with a non-empty status into compltedSteps, then shows all steps in a new
     * adapter. Each call appends to compltedSteps and does not clear it first.
     */
    @Override
    public void budgetInterface(List<FinacialDTO> finacialDTOS, String type) {
        for (FinacialDTO finacialDTO : finacialDTOS) {
            if (!finacialDTO.status.isEmpty()) {
                FinacialDTO main = new FinacialDTO();
                main.id = finacialDTO.id;
                main.name = finacialDTO.name;
                main.status = finacialDTO.status;
                compltedSteps.add(main);
            }
        }


        // The adapter is given the type, and its check and uncheck callbacks keep
        // currentSelectedItems in step with the ticked boxes that onClick sends on completion.
        BudgetDetailsAdapter budgetDetailsAdapter = new BudgetDetailsAdapter(WriteBudgetDetailsActivity.this, finacialDTOS, type, new BudgetDetailsAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(FinacialDTO item) {
                currentSelectedItems.add(item);
            }

            @Override
            public void onItemUncheck(FinacialDTO item) {
                currentSelectedItems.remove(item);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        deatilsRv.setLayoutManager(linearLayoutManager);
        deatilsRv.setItemAnimator(new DefaultItemAnimator());

        deatilsRv.setAdapter(budgetDetailsAdapter);
    }

    /**
     * quit, completedData, startChallengeIf and deleteData all end the same way. They return
     * RESULT_OK with the "budget" extra and finish.
     */
    @Override
    public void quit() {
        Intent intent = new Intent();
        intent.putExtra("budget", "budget");
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void completedData() {
        Intent intent = new Intent();
        intent.putExtra("budget", "budget");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void startChallengeIf() {
        Intent intent = new Intent();
        intent.putExtra("budget", "budget");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Replaces the whole content root with the given fragment. commitAllowingStateLoss lets the
     * commit go ahead even after the activity state has been saved, instead of throwing.
     */
    public void switchContent(Fragment fragment) {
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mContent).commitAllowingStateLoss();

    }

    /**
     * The view model calls this when completion succeeds with a message to show. Finishing is left
     * to the dialog's buttons.
     */
    @Override
    public void completeShowingDialog(String titleStr, String status) {
        showChecklistCompleteDialog(titleStr, status);
    }

    @Override
    public void deleteData() {
        Intent intent = new Intent();
        intent.putExtra("budget", "budget");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * A null or blank message falls back to the generic "technical difficulties" text.
     * addCheckListItemAdd's error path passes null to get it.
     */
    @Override
    public void onError(String message) {
        if (message != null && !message.trim().isEmpty()) {
            mInvalidLabel.setText(message);
        } else {
            mInvalidLabel.setText(getString(R.string.tech_difficulties));
        }

        // The banner slides in and is read out. After 3000 ms it is hidden only when accessibility
        // is off, so screen reader users keep it until they tap the close icon.
        mInvalidDetailsLayout.startAnimation(slidedown);
        mInvalidDetailsLayout.setVisibility(View.VISIBLE);
        mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!Utils.isAccessibiltyEnabled(WriteBudgetDetailsActivity.this)) {
                    mInvalidDetailsLayout.startAnimation(slideup);
                    mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Shows a full-screen, non-cancelable completion dialog whose body is the title and status
     * joined by spaces. Because back and outside taps are disabled, only the share or close
     * buttons leave it. Each time it is shown, a "completed_" event is logged with the item name.
     */
    public void showChecklistCompleteDialog(String titlStr, String statusStr) {
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_completed_checklist_item);
        dialog.setCancelable(false);
        // getWindow can be null before the dialog is attached, so the transparent background and
        // full-size layout are applied only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView title_tv = dialog.findViewById(R.id.titleTv);
        TextView body_tv = dialog.findViewById(R.id.bodyTv);
        body_tv.setText(titlStr + " " + statusStr + " ");
        TextView share_tv = dialog.findViewById(R.id.shareTv);
        ImageView close_img = dialog.findViewById(R.id.img_close);
        DataController db = new DataController(getApplicationContext());
        db.saveEvent("completed_" + financialData.name);
        title_tv.setTypeface(fontUtils.getAppBoldFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());
        share_tv.setTypeface(fontUtils.getAppRegularFont());
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            title_tv.setAccessibilityHeading(true);
        } else {
            title_tv.setContentDescription(title_tv.getText().toString() + " \n Heading");
        }

        close_img.setContentDescription(mContext.getResources().getString(R.string.close_capitalized_text));
        // The share text only dismisses the dialog and returns RESULT_OK with the "budget" extra.
        // It needs no connection.
        share_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("budget", "budget");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        close_img.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Closing needs a connection. When offline, a toast is shown and the dialog stays
                // open.
                if (Utils.isConnected(mContext)) {
                    DataController db = new DataController(mContext);
                    db.saveEvent("closed_completed_item_pop-up");
                    Intent intent = new Intent();
                    intent.putExtra("budget", "budget");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });


        dialog.show();
    }

    /**
     * Any RESULT_OK child result that carries a "budget" extra is passed on to this activity's
     * caller, and this activity then finishes. The request code is not checked. data is read
     * without a null check, so a RESULT_OK result must come with an intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("budget");
            if (result != null) {
                if (result != null) {
                    Intent intent = new Intent();
                    intent.putExtra("budget", "budget");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

        }
    }

    /**
     * Posts {"id": id} to the checklist add endpoint to put a removed item back on the list. A
     * status of "200" shows a toast and finishes with RESULT_OK. Any other status only closes the
     * progress dialog and leaves the screen as it is.
     */
    public void addCheckListItemAdd(String id) {
        showProgress();
        try {

            RequestQueue queue = DralalixAppApplication.getRequestQueue();
            // The listener and error callbacks run on the main thread, so they can touch views and
            // finish the activity directly.
            StringRequest request = new StringRequest(Request.Method.POST, Config.GET_CHECKLIST_ADD_DATA, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("status")) {
                            // getString turns a numeric status into text, so both 200 and "200"
                            // match here.
                            if (jsonObject.getString("status").equalsIgnoreCase("200")) {
                                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.data_added), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("budget", "budget");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs after finish in the success path too, so the progress dialog is
                    // closed either way. It also runs when the body is not valid JSON.
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, and bodies rejected in parseNetworkResponse, end here.
                    // They show the generic error banner.
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                    onError(null);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        JSONObject job = new JSONObject();
                        job.put("id", id);
                        String jsonData = job.toString();
                        return jsonData == null ? null : jsonData.getBytes(StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HTTPMethods httpMethods = new HTTPMethods(mContext);
                    Map<String, String> headers = httpMethods.getJSONHeaders();
                    return headers;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObject = new JSONObject(jsonString);

                        Log.i("<<json>>", jsonObject.toString());
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));

                    } catch (Exception je) {
                        return Response.error(new ParseError(je));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // The request runs asynchronously on the shared application queue. The outer catch
            // only logs failures that happen while building or queueing it.
            queue.add(request);
        } catch (Exception e) {
            Log.e("", "" + e.getLocalizedMessage());
        }
    }

    //SHOW & HIDE PROGRESSBAR
    private void showProgress() {
        // The dialog is created on first use and reused afterwards. Each call resets it to
        // non-cancelable with the "Loading" message before showing it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    private void dismissProgressbar() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
