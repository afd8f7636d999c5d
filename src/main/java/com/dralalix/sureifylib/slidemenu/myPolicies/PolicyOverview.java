/*
 * Shows the signed-in user's policies as a list of cards, and can also show an amendment link and
 * an onboarding dialog. onCreateView wires the success banner and reads the cached menu JSON to
 * decide whether the onboarding dialog appears. It then calls initialize, which starts two
 * parallel tasks when the device is online: one fetches the policies and passes the JSON to
 * addPolicyCard, and the other fetches amendment data. The two tasks meet through the shared
 * fields policiesCount and hasAmmendment, and each calls updateAmmendmentLink, so the link appears
 * no matter which task finishes last. Tracker data in atData and atPolicyInfo can swap one card's
 * overview rows for a stage row.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileActivity;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.slidemenu.products.service.model.StageTrack;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyOverview extends DralalixFragment {
    /**
     * Set in onCreateView, then read by listeners and task callbacks instead of calling
     * getActivity each time.
     */
    Activity activity;
    View rootView;
    LinearLayout mPolicyLayout;
    LinearLayout mIfNoPolicies;
    ImageView mCloseMessage;
    TextView ammendmentTextView;
    TextView mInfoSaved;
    RelativeLayout mSaveLayout;
    /**
     * slidedown plays when the save banner is shown, and slideup plays when it is hidden by a tap
     * or by the delayed runnable.
     */
    Animation slidedown, slideup;
    /**
     * JSON_OBJECT is the intent extra key that carries one policy's full JSON to
     * PolicyCompleteView.
     */
    final String JSON_OBJECT = "json_object", PLAN_NAME = "policy_type_desc", POLICY_NUMBER = "policy_number", POLICY_TYPE = "policy_type", FACE_AMOUNT = "face_amount",
            ANNUAL_PREMIUM = "annual_premium", TERM = "term", ISSUE_DATE = "issue_date", PLAN_COVERAGE = "plan_coverage", CASH_VALUE = "cash_value";
    /**
     * Built in initialize as a US currency format with no fraction digits, so 250000 formats as
     * "$250,000".
     */
    NumberFormat format;
    /**
     * Every task started by this fragment is added here so that onDetach can pass them all to
     * Utils.killAsyncTasks.
     */
    ArrayList<AsyncTask> mAsyncTasks;
    Display display;
    Point size;
    /**
     * The "data" object of the tracker response. Its "logs" array is parsed into StageTrack
     * entries for both the tracker row and the detail screen.
     */
    JSONObject atData;
    /**
     * Set from the length of the policies array in addPolicyCard. Together with hasAmmendment, it
     * decides whether the amendment link is shown.
     */
    int policiesCount = 0;
    /**
     * Set to true only by the amendment task, when an entry's trimmed amendment_link has more than
     * one character.
     */
    boolean hasAmmendment = false;
    /**
     * The tracker's "policy_info" object. Its id and tracker_status pick the single policy card
     * that shows a tracker row.
     */
    JSONObject atPolicyInfo;
    /**
     * Index into the parsed stage list: the first IN_PROGRESS stage, or the last stage when none
     * is in progress. It stays -1 until a card computes it.
     */
    int currentStage = -1;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read from the menu entry. Only the value "1" lets the onboarding dialog show.
     */
    private String onboarding_flag = "";
    /**
     * The onboarding step key. The dialog is shown only while this key is missing from the
     * completed steps.
     */
    private String cta_action = "";
    /**
     * Step keys read from the stored "completed_stpes" JSON array. It is an empty list when
     * nothing is stored or the entry has no onboarding_flag.
     */
    private List<String> data;
    /**
     * Amendment fields filled by the amendment task. On tap, non-empty inline HTML in ammendment
     * takes precedence over ammendment_link.
     */
    private String ammendment_link = "";
    private String ammendment = "";
    /**
     * Taken from the "show_payment_success" argument. The value 1 shows the payment-success dialog
     * once the view is built.
     */
    int showPaymentSuccess = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_policy_overview, container, false);
        // getInt returns 0 when the key is missing, so arguments without this key never show the
        // payment dialog.
        if (getArguments() != null)
            showPaymentSuccess = getArguments().getInt("show_payment_success");
        activity = getActivity();
        slideup = AnimationUtils.loadAnimation(activity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(activity, R.anim.slide_down_from_top);

        mInfoSaved = rootView.findViewById(R.id.infoSaved);
        mInfoSaved.setTypeface(fontUtils.getAppRegularFont());

        mSaveLayout = rootView.findViewById(R.id.saveLayout);
        mCloseMessage = rootView.findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close success banner");
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mSaveLayout.startAnimation(slideup);
                mSaveLayout.setVisibility(View.INVISIBLE);
            }
        });

        display = getActivity().getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        // Logs a "viewed_policy" event each time the view is created, which includes recreations.
        new DataController(activity).saveEvent("viewed_policy", "Policies overview");

        JSONObject customProperties = new JSONObject();
        try {
            customProperties.put("Screen", "Policy Overview");
        } catch (JSONException e) {
        }
        // Must run after rootView is inflated and activity is assigned, because initialize looks
        // up views through both and starts the network tasks.
        initialize();
        // Resets the "challengeAccepted" flag to false each time this screen is built. commit
        // writes it synchronously before the method continues.
        SharedPreferences prefs1 = getActivity().getSharedPreferences("challengeAccepted", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs1.edit();
        editor.putBoolean("challengeAccepted", false);
        editor.commit();
        SharedPreferences pref_menu = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu", Context.MODE_PRIVATE);
        String menu_response = pref_menu.getString("menu_response", "");
        // Without a cached menu response, onboarding is skipped entirely, and onboarding_flag,
        // cta_action and data keep their defaults.
        if (!menu_response.isEmpty()) {
            try {
                JSONObject jo = new JSONObject(menu_response);
                JSONArray ja = jo.getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    // Only the menu entry whose group_value_id equals 90006 (case-insensitive)
                    // drives onboarding here. Other entries are ignored.
                    if (obj.getString("group_value_id").equalsIgnoreCase("90006")) {
                        if (obj.has("onboarding_flag")) {
                            onboarding_flag = obj.getString("onboarding_flag");
                            if (!obj.isNull("onboarding_info")) {
                                // onboarding_info is read as a string and parsed again.
                                // dialogPolicyCentre receives that same string and parses it once
                                // more for its own fields.
                                String onboarding_info = obj.getString("onboarding_info");
                                JSONObject jsonObject = new JSONObject(onboarding_info);
                                if (jsonObject.has("cta_action")) {
                                    cta_action = jsonObject.getString("cta_action");
                                }
                                // The dialog needs flag "1", a cta_action that is not yet
                                // completed, and no arguments. A fragment opened with arguments,
                                // such as the payment-success case, never shows it.
                                if (onboarding_flag.equalsIgnoreCase("1")) {
                                    // A null result means no steps are recorded, so every step
                                    // counts as incomplete and the else branch shows the dialog.
                                    String[] strArr = new Gson().fromJson(SharedPref.read("completed_stpes", ""), String[].class);
                                    if (strArr != null) {
                                        data = new ArrayList<String>(Arrays.asList(strArr));
                                        if (!data.contains(cta_action) && getArguments() == null) {
                                            dialogPolicyCentre(onboarding_info);
                                        }
                                    } else {
                                        data = new ArrayList<>();
                                        if (getArguments() == null)
                                            dialogPolicyCentre(onboarding_info);
                                    }
                                }
                            }
                        } else {
                            data = new ArrayList<>();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The payment case requires arguments, and the onboarding dialog requires none, so the two
        // dialogs never appear together.
        if (showPaymentSuccess == 1){
            new DataController(activity).saveEvent("payment_successful");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            alertDialog.setTitle("Payment successful");
            alertDialog.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();

        }


        return rootView;
    }

    /**
     * Builds the full-screen onboarding dialog from the onboarding_info JSON. Each missing or
     * empty text field hides its view. It throws JSONException when data is not a JSON object.
     */
    private void dialogPolicyCentre(String data) throws JSONException {
        JSONObject onboarding_info = new JSONObject(data);
        String body = "";
        if (onboarding_info.has("body")) {
            body = onboarding_info.optString("body");
        }
        String icon = "";
        if (onboarding_info.has("icon")) {
            icon = onboarding_info.optString("icon");
        }
        String header = "";
        if (onboarding_info.has("header")) {
            header = onboarding_info.optString("header");
        }
        String sub_text = "";
        if (onboarding_info.has("sub_text")) {
            sub_text = onboarding_info.optString("sub_text");
        }
        String cta_label = "";
        if (onboarding_info.has("cta_label")) {
            cta_label = onboarding_info.optString("cta_label");
        }
        String skip_label = "";
        if (onboarding_info.has("skip_label")) {
            skip_label = onboarding_info.optString("skip_label");
        }
        String cancel_label = "";
        if (onboarding_info.has("cancel_label")) {
            cancel_label = onboarding_info.optString("cancel_label");
        }
        String subtext = "";
        if (onboarding_info.has("subtext")) {
            subtext = onboarding_info.optString("subtext");
        }
        // This local cta_action shadows the field. The skip path uses the value from this dialog's
        // own JSON.
        String cta_action = "";
        if (onboarding_info.has("cta_action")) {
            cta_action = onboarding_info.optString("cta_action");
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses cannot close the dialog. Each button closes it and starts another
        // activity, or opens the skip confirmation, whose I'm sure closes it too.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_onboarding_updates);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Clears the blur flag and makes the decor transparent at full size, so the dialog
        // layout's own background covers the screen.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        mWindow.setAttributes(lp);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses cannot close the dialog. It closes only through its buttons or the skip
        // confirmation.
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.titleTv);
        TextView bodyTv = dialog.findViewById(R.id.bodyTv);
        ImageView onboarding_image = dialog.findViewById(R.id.onboarding_image);
        TextView connect_devivce_tv = dialog.findViewById(R.id.connect_devivce_tv);
        TextView cancel_tv = dialog.findViewById(R.id.cancel_tv);
        // An effectively final copy, so the anonymous skip listener can capture it.
        String finalCta_action = cta_action;
        TextView skip = dialog.findViewById(R.id.skipTv);
        TextView subtextTv = dialog.findViewById(R.id.subtextTv);


        // Any label, text or icon that comes in empty removes its view with GONE, so the layout
        // closes up around the remaining content.
        if (!cancel_label.isEmpty()) {
            cancel_tv.setText(cancel_label);
        } else
            cancel_tv.setVisibility(View.GONE);
        if (!skip_label.isEmpty()) {
            skip.setText(skip_label);
        } else
            skip.setVisibility(View.GONE);
        if (!subtext.isEmpty()) {
            subtextTv.setText(subtext);
        } else
            subtextTv.setVisibility(View.GONE);
        if (!header.isEmpty()) {
            title.setText("" + header);
        } else
            title.setVisibility(View.GONE);
        if (!body.isEmpty()) {
            bodyTv.setText("" + body);
        } else
            bodyTv.setVisibility(View.GONE);
        if (!icon.isEmpty()) {
            Picasso.get().load(icon).into(onboarding_image);

        } else
            onboarding_image.setVisibility(View.GONE);

        // The CTA label is set even when it is empty, so the button stays visible with blank text.
        connect_devivce_tv.setText(cta_label);

        //fonts
        title.setTypeface(fontUtils.getAppBoldFont());
        bodyTv.setTypeface(fontUtils.getAppRegularFont());
        connect_devivce_tv.setTypeface(fontUtils.getAppBoldFont());
        cancel_tv.setTypeface(fontUtils.getAppRegularFont());
        skip.setTypeface(fontUtils.getAppRegularFont());
        subtextTv.setTypeface(fontUtils.getAppRegularFont());



        // Cancel dismisses the dialog and opens SlidingMainActivity without recording the step as
        // skipped.
        cancel_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), SlidingMainActivity.class));
            }
        });
        // The CTA always opens LexisCompleteProfileActivity, whatever cta_action holds.
        connect_devivce_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                Intent connect_device = new Intent(getActivity(), LexisCompleteProfileActivity.class);
                startActivity(connect_device);
            }
        });

        skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is not dismissed here. skip closes it only after the user confirms.
                skip(finalCta_action, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before skipping. On confirm it logs skipped_connecting_device, closes
     * the onboarding dialog and runs SkipActivity with the CTA action. SlidingMainActivity then
     * opens 1200 ms later from the Timer's own thread rather than the UI thread.
     */
    public void skip(String finalCta_action, Dialog onboardingDialog) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

            alertDialog.setTitle(R.string.onboarding_skip);
            alertDialog.setMessage(R.string.skip_recommendation);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new DataController(getActivity()).saveEvent("skipped_connecting_device");
                    dialog.dismiss();
                    onboardingDialog.dismiss();
                    // The empty-string concatenation turns a null action into the text "null"
                    // before it reaches SkipActivity.
                    new SkipActivity(getActivity(), finalCta_action + "").execute();

                    Timer m = new Timer();
                    m.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling the timer inside its one run stops its thread after this
                            // single task.
                            m.cancel();
                            // The fragment can detach during the 1200 ms delay, and getActivity
                            // then returns null, so the start is skipped.
                            Activity activity = getActivity();
                            if (activity != null)
                                activity.startActivity(new Intent(activity, SlidingMainActivity.class));
                        }
                    }, 1200);

                }
            });
            alertDialog.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();


        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the footer links, sets up the currency format, and starts both requests when the
     * device is online. Offline, no request starts and the policy area stays as inflated.
     */
    public void initialize() {
        mAsyncTasks = new ArrayList<>();
        mPolicyLayout = rootView.findViewById(R.id.mPolicyLayout);
        TextView footer = rootView.findViewById(R.id.footer);
        TextView viewDisclosures = rootView.findViewById(R.id.viewDisclosures);
        ammendmentTextView = rootView.findViewById(R.id.viewAmmendment);
        footer.setTypeface(fontUtils.getAppRegularFont());
        viewDisclosures.setTypeface(fontUtils.getAppRegularFont());

        // Underlines the disclosures link by adding UNDERLINE_TEXT_FLAG to its existing paint
        // flags.
        viewDisclosures.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewDisclosures.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                getActivity().startActivity(new Intent(getActivity().getApplicationContext(), Disclosure.class));
            }
        });
        ammendmentTextView.setTypeface(fontUtils.getAppRegularFont());
        // Copies the disclosures view's flags, which are already underlined, onto the amendment
        // link, so both links share the same paint flags.
        ammendmentTextView.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ammendmentTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    SharedPreferences user_detail = activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                    String state = user_detail.getString("state", "");
                    String unique_id = user_detail.getString("unique_id", "");
                    String ammendmentLink = Config.WEBAPP_BASE_URL + "amendment?state=" + state + "&unique_id=" + unique_id + "&os=android";
                    // Inline amendment HTML is wrapped in a page whose @font-face rules point at
                    // the app's bold and regular font files, then passed as "htmlcontent".
                    if (ammendment.trim().length() > 0) {
                        String title = "Amendment";

                        Intent webView = new Intent(getActivity(), DralalixWebviewActivity.class);

                        String htmlStart = "<html><head>" +
                                "<style type=\"text/css\">@font-face {font-family: " + fontUtils.getBoldFontName() + ";src: url(\"" + fontUtils.getBoldFontUrl() + "\")" + "}@font-face {font-family: " + fontUtils.getRegularFontName() + ";src: url(\"" + fontUtils.getRegularFontUrl()
                                + "\")}body {font-family: MyFont;font-size: medium;line-height:25px;" + "color: #343740; background-color: transparent;}"
                                + "</style></head><body>";
                        String htmlAmmendment = htmlStart+ammendment + "</body></html>";
                        webView.putExtra("htmlcontent",htmlAmmendment);
                        webView.putExtra("title", title);
                        startActivity(webView);
                    } else if (ammendment_link.trim().length() > 0) {
                        // PDF links go to whichever app handles ACTION_VIEW for the URI; any other
                        // link opens in DralalixWebviewActivity. The .pdf check runs on the
                        // untrimmed link, while the parsed URI is trimmed.
                        if (ammendment_link.endsWith(".pdf")) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ammendment_link.trim()));
                            startActivity(i);
                        } else {
                            Intent webView = new Intent(activity, DralalixWebviewActivity.class);
                            webView.putExtra("url", ammendment_link);
                            webView.putExtra("title", "Amendment");
                            startActivity(webView);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);

        // Looked up in the activity's view hierarchy, not in rootView. It can be null, which is
        // why addPolicyCard checks it.
        mIfNoPolicies = activity.findViewById(R.id.ifNoPolicies);
        SharedPreferences pref = null;

        try {
            pref = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The progress wheel also shows in MyPoliciesAPI.onPreExecute. Only the policies task
        // dismisses it, so the amendment request never holds it open.
        if (Utils.isConnected(getActivity())) {
            showProgressWheel();
            // THREAD_POOL_EXECUTOR lets the policies and amendment requests run in parallel
            // instead of one after the other on the serial executor.
            mAsyncTasks.add(new MyPoliciesAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
            mAsyncTasks.add(new MyPoliciesAmmedmentAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }
    }

    /**
     * Adds one card per entry of "policies" to mPolicyLayout. A card shows a tracker row when it
     * matches the tracker data, and otherwise one row per overview key. It then toggles the
     * no-policies view and the amendment link.
     */
    private void addPolicyCard(JSONObject mResult) {
        int count = 0;
        TextView mPolicyName;
        LinearLayout mPolicyRowsLayout;
        LinearLayout.LayoutParams mLayoutParams;
        ImageView mWarning;
        try {
            // A missing or non-array "policies" returns with count 0, and the finally block still
            // shows the no-policies view.
            if (!mResult.has("policies") || mResult.optJSONArray("policies") == null) {

                return;
            }
            JSONArray jPolicies = mResult.optJSONArray("policies");
            count = jPolicies.length();
            LinearLayout mPolicyOverview;
            TextView mPolicyDetails;

            policiesCount = count;
            // With no tracker info, tracker_status stays -1, which never equals 0, so no card gets
            // a tracker row.
            int at_id = 0;
            int tracker_status = -1;
            if (atPolicyInfo != null) {

                at_id = atPolicyInfo.optInt("id", 0);
                tracker_status = atPolicyInfo.optInt("tracker_status", -1);
            }
            Type listType = new TypeToken<ArrayList<StageTrack>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<StageTrack> mStageTracks = new ArrayList<>();
            // Without tracker logs the stage list stays empty, and the size check below rules out
            // any tracker row.
            if (atData != null && atData.optJSONArray("logs") != null)
                mStageTracks = gson.fromJson(atData.optJSONArray("logs").toString(), listType);

            // currentStage is a field and is not reset here. If no stage is in progress, it keeps
            // its earlier value or -1.
            for (int x = 0; x < mStageTracks.size(); x++) {

                if (mStageTracks.get(x).getStatus() == StageTrack.IN_PROGRESS) {
                    currentStage = x;
                    break;
                }
            }
            for (int i = 0; i < count; i++) {
                final JSONObject mPolicy = jPolicies.getJSONObject(i);
                // If a policy has no policy_json, this chain throws, and the outer catch ends the
                // loop. Cards already added stay on screen.
                JSONObject customized_response = mPolicy.optJSONObject("policy_json").optJSONObject("overview");

                mPolicyOverview = (LinearLayout) getLayoutInflater().inflate(R.layout.policy_overview_list_item, null);
                mPolicyOverview.requestLayout();

                // Each card gets 10dp margins on all sides. The last card's bottom margin grows to
                // 30dp, so with 3 policies only the card at index 2 gets 30dp.
                mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLayoutParams.rightMargin = (int) Utils.convertDpToPixel(10f, getActivity().getApplicationContext());
                mLayoutParams.leftMargin = (int) Utils.convertDpToPixel(10f, getActivity().getApplicationContext());
                mLayoutParams.bottomMargin = (int) Utils.convertDpToPixel(10f, getActivity().getApplicationContext());
                mLayoutParams.topMargin = (int) Utils.convertDpToPixel(10f, getActivity().getApplicationContext());

                if (i == (count - 1)) {
                    mLayoutParams.bottomMargin = (int) Utils.convertDpToPixel(30f, getActivity().getApplicationContext());
                }

                mPolicyName = mPolicyOverview.findViewById(R.id.policy_name);
                mWarning = mPolicyOverview.findViewById(R.id.warning);
                mPolicyName.setTypeface(fontUtils.getAppBoldFont());
                Utils utils = new Utils();
                final String policyName = customized_response.optString("heading", "");

                // A heading holding the literal text "null" is shown as "N/A".
                mPolicyName.setText(policyName.equalsIgnoreCase("null") ? "N/A" : policyName);
                mPolicyRowsLayout = mPolicyOverview.findViewById(R.id.policy_details_layout);

                // A tracker row needs three things: the policy id equals the tracker id,
                // tracker_status is 0, and at least one log exists. The defaults differ (0 for the
                // tracker id, -1 for the policy id), so they cannot match by accident.
                if (mPolicy != null &&
                        at_id == mPolicy.optInt("id", -1) && tracker_status == 0 && mStageTracks.size() > 0) {
                    // When no stage is in progress, the last stage is shown. For example, 4 logs
                    // with none IN_PROGRESS give currentStage 3.
                    if (currentStage == -1)
                        currentStage = mStageTracks.size() - 1;
                    StageTrack currentTrack = mStageTracks.get(0);
                    if (currentStage >= 0)
                        currentTrack = mStageTracks.get(currentStage);

                    LinearLayout app_track_row = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.application_track_row, null);
                    ImageView track_status_icon = app_track_row.findViewById(R.id.track_status_icon);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) track_status_icon.getLayoutParams();
                    UIUtils mUIUtils = new UIUtils(activity);
                    params.leftMargin = mUIUtils.getPxFromDP(20);
                    track_status_icon.setLayoutParams(params);
                    TextView teack_stage_text = app_track_row.findViewById(R.id.teack_stage_text);
                    View completedLine = app_track_row.findViewById(R.id.completedLine);
                    LinearLayout pendingDots = app_track_row.findViewById(R.id.pendingDots);
                    teack_stage_text.setText(currentTrack.stage_name);
                    // Icon, colour and font follow the stage status. COMPLETED is checked on its
                    // own, while IN_PROGRESS and NOT_STARTED share one if/else-if chain.
                    if (currentTrack.getStatus() == StageTrack.COMPLETED) {
                        track_status_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_track_success, activity.getTheme()));
                        completedLine.setVisibility(View.VISIBLE);
                        pendingDots.setVisibility(View.GONE);
                        teack_stage_text.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, activity, R.color.greyDarkMedium));
                        teack_stage_text.setTypeface(fontUtils.getAppBoldFont());
                    }
                    if (currentTrack.getStatus() == StageTrack.IN_PROGRESS) {
                        track_status_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_track_progress, activity.getTheme()));
                        completedLine.setVisibility(View.GONE);
                        pendingDots.setVisibility(View.VISIBLE);
                        teack_stage_text.setTextColor(UIUtils.themeAttributeToColor(R.attr.warning, activity, R.color.warning));
                        teack_stage_text.setTypeface(fontUtils.getAppBoldFont());
                    } else if (currentTrack.getStatus() == StageTrack.NOT_STARTED) {
                        track_status_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_track_pending, activity.getTheme()));
                        completedLine.setVisibility(View.GONE);
                        pendingDots.setVisibility(View.VISIBLE);
                        teack_stage_text.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, activity, R.color.greyMedium));
                        teack_stage_text.setTypeface(fontUtils.getAppRegularFont());
                    }
                    // Both the line and the dots are hidden after the status branches, overriding
                    // whatever visibility those branches set.
                    completedLine.setVisibility(View.GONE);
                    pendingDots.setVisibility(View.GONE);

                    app_track_row.setPadding(0, 0, 0, 10);
                    mPolicyRowsLayout.addView(app_track_row);

                } else {
                    // Overview keys are read in the JSONObject's iteration order. "heading" and
                    // "order" are skipped, and every other key becomes a row: the formatted key as
                    // its title and the cleaned value as its text.
                    Iterator<String> it = customized_response.keys();
                    View line = null;
                    while (it.hasNext()) {
                        String key = it.next();
                        if (!key.equalsIgnoreCase("heading")) {
                            if (key.equalsIgnoreCase("order")) {
                                continue;
                            }
                            String plan_label_data_value = customized_response.optString(key, "");
                            RelativeLayout policy_row = (RelativeLayout) getLayoutInflater().inflate(R.layout.policy_row, null);
                            TextView tv_title = policy_row.findViewById(R.id.policy_row_title);
                            tv_title.setTypeface(fontUtils.getAppRegularFont());
                            tv_title.setText(Utils.capitalizeFirstLetterinWord(Utils.policyTitleFormat(key), " "));

                            TextView tv_value = policy_row.findViewById(R.id.policy_row_value);
                            tv_value.setTypeface(fontUtils.getAppRegularFont());
                            tv_value.setText(utils.getCleanString(plan_label_data_value));
                            line = policy_row.findViewById(R.id.policy_row_line);
                            mPolicyRowsLayout.addView(policy_row);
                        }
                    }
                    // hide the divider under the last row
                    if (line != null)
                        line.setVisibility(View.GONE);
                }

                // The warning icon and warning colour appear only when client_policy_status is
                // 61002 or 61004. A null or missing status leaves the icon hidden.
                mWarning.setVisibility(View.GONE);
                if (!mPolicy.isNull("client_policy_status")) {
                    if (mPolicy.getString("client_policy_status").equals("61002")) {
                        mWarning.setVisibility(View.VISIBLE);
                        mPolicyName.setTextColor(UIUtils.themeAttributeToColor(R.attr.warning, activity, R.color.warning));
                    }
                }
                if (!mPolicy.isNull("client_policy_status"))
                    if (mPolicy.getString("client_policy_status").equals("61004")) {
                        mWarning.setVisibility(View.VISIBLE);
                        mPolicyName.setTextColor(UIUtils.themeAttributeToColor(R.attr.warning, activity, R.color.warning));
                    }

                mPolicyDetails = mPolicyOverview.findViewById(R.id.viewDetails);
                mPolicyDetails.setTypeface(fontUtils.getAppRegularFont());

                mPolicyDetails.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {

                            Intent policy_details = new Intent(getActivity().getApplicationContext(), PolicyCompleteView.class);
                            // Adds the response's top-level policy_link to this policy's JSON as
                            // "payment_link" on each tap, before the JSON is sent to the detail
                            // screen.
                            mPolicy.put("payment_link", mResult.optString("policy_link"));
                            int at_id = -1, tracker_status = -1;
                            if (atPolicyInfo != null) {
                                at_id = atPolicyInfo.optInt("id", 0);
                                tracker_status = atPolicyInfo.optInt("tracker_status", -1);
                            }

                            Type listType = new TypeToken<ArrayList<StageTrack>>() {
                            }.getType();
                            Gson gson = new Gson();

                            // The logs are parsed again here, and the same id, status and
                            // non-empty conditions as the tracker row decide whether current_stage
                            // and at_data are sent along.
                            if (atData != null && atData.optJSONArray("logs") != null) {
                                ArrayList<StageTrack> mStageTracks = gson.fromJson(atData.optJSONArray("logs").toString(), listType);
                                if (at_id == mPolicy.optInt("id", -1) &&
                                        tracker_status == 0 && mStageTracks.size() > 0) {

                                    policy_details.putExtra("current_stage", currentStage);
                                    policy_details.putExtra("at_data", atData.toString());
                                }
                            }

                            policy_details.putExtra("policy_id", mPolicy.optInt("id"));
                            policy_details.putExtra("policy_name", policyName);
                            policy_details.putExtra(JSON_OBJECT, mPolicy.toString());
                            // Request code 10 is what onActivityResult checks before reloading the
                            // list.
                            startActivityForResult(policy_details, 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                mPolicyOverview.setLayoutParams(mLayoutParams);
                mPolicyLayout.addView(mPolicyOverview);
            }
            // Inside the try this shows the empty state for zero policies. The finally block makes
            // the same choice again for runs that ended early in an exception.
            if (count == 0) {
                showIfNoPolicies();
            } else if (mIfNoPolicies != null) {
                mIfNoPolicies.setVisibility(View.GONE);
            }
            // Runs after policiesCount is set, so the link can appear when the amendment task
            // finished first.
            updateAmmendmentLink();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (count != 0) {
                if (mIfNoPolicies != null) {
                    mIfNoPolicies.setVisibility(View.GONE);
                }
            } else {
                showIfNoPolicies();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen with a non-null intent shows the banner
        // and refetches policies and amendments.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        String policyAddressUpdated = data.getStringExtra("address_update_message");

                        displayNotification(policyAddressUpdated);
                        if (Utils.isConnected(getActivity())) {
                            // Reloading is safe to repeat, because MyPoliciesAPI clears
                            // mPolicyLayout before rebuilding the cards.
                            mAsyncTasks.add(new MyPoliciesAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
                            mAsyncTasks.add(new MyPoliciesAmmedmentAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
    }


    /**
     * A null message keeps the previous banner text, but the banner still shows. It hides itself
     * after 5000 ms unless accessibility is on, in which case it stays until the close button is
     * tapped.
     */
    private void displayNotification(String message) {
        if (message != null)
            mInfoSaved.setText(message);
        mSaveLayout.startAnimation(slidedown);
        mSaveLayout.setVisibility(View.VISIBLE);
        Utils.announce(rootView, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!Utils.isAccessibiltyEnabled(activity)) {
                    mSaveLayout.startAnimation(slideup);
                    mSaveLayout.setVisibility(View.INVISIBLE);
                }

            }
        }, 5000);
    }

    /**
     * Needs both a found amendment and at least one policy. This method only ever shows the link.
     * showIfNoPolicies is what hides it.
     */
    private void updateAmmendmentLink() {
        if (hasAmmendment && policiesCount > 0) {
            ammendmentTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the empty-state views in the activity's hierarchy, reassigns mIfNoPolicies, and
     * hides both the policy list and the amendment link.
     */
    private void showIfNoPolicies() {
        mIfNoPolicies = activity.findViewById(R.id.ifNoPolicies);
        TextView mNoPoliciesFound = activity.findViewById(R.id.noPoliciesFound);
        TextView mQuestionsContact = activity.findViewById(R.id.noPoliciesDesc);
        Button mQuestionContactUs = activity.findViewById(R.id.questionsContactUs);
        mNoPoliciesFound.setTypeface(fontUtils.getAppBoldFont());
        mQuestionContactUs.setTypeface(fontUtils.getAppBoldFont());
        mQuestionsContact.setTypeface(fontUtils.getAppRegularFont());

        mQuestionContactUs.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(activity.getApplicationContext(), ContactSupport.class));

            }
        });

        mIfNoPolicies.setVisibility(View.VISIBLE);

        mPolicyLayout.setVisibility(View.GONE);
        ammendmentTextView.setVisibility(View.GONE);

    }

    /**
     * Fetches tracker data with a Volley GET. parseNetworkResponse stores atData and atPolicyInfo,
     * and its finally block starts MyPoliciesAPI, so the cards are rebuilt with the tracker row.
     * The error listener starts MyPoliciesAPI as well.
     */
    private void getApplicationTracker() {
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.GET, Config.APPLICATION_TRACK_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Log.e("LOG_VOLLEY", result);

                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissProgressWheel();
                            Log.e("LOG_VOLLEY", error.toString());
                            mAsyncTasks.add(new MyPoliciesAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HTTPMethods(DralalixLib.applicationConfig.getAppContext()).getHeaders();
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String jsonString = "";
                    try {
                        if (response != null) {
                            jsonString = new String(response.data, StandardCharsets.UTF_8);

                        }
                    } catch (Exception e) {
                    }
                    try {
                        JSONObject resultObject = new JSONObject(jsonString);
                        // A response with "errors" whose first detail is "Invalid Access Token"
                        // clears the app's shared preferences. Otherwise "data" replaces the
                        // tracker fields.
                        if (resultObject.has("errors")) {
                            JSONArray error = resultObject.getJSONArray("errors");
                            JSONObject errorObject = error.getJSONObject(0);
                            if (errorObject.getString("detail").equals("Invalid Access Token")) {
                                Utils.clearAppSharedPreferences(activity);
                            }
                        } else if (resultObject.has("data")) {
                            atData = resultObject.optJSONObject("data");
                            atPolicyInfo = atData.optJSONObject("policy_info");
                        }
                    } catch (Exception e) {
                        Log.e("", "" + e.getLocalizedMessage());
                    } finally {
                        // The policies reload is queued whether or not parsing succeeded, so the
                        // cards are rebuilt in every case.
                        mAsyncTasks.add(new MyPoliciesAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
                    }
                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                }
            });
        } catch (Exception e) {
            Log.e("", "" + e.getLocalizedMessage());
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Hands every task started by this fragment to Utils.killAsyncTasks once the fragment
        // leaves its activity.
        Utils.killAsyncTasks(mAsyncTasks);
    }

    /**
     * Async task to load the user's policies
     */
    private class MyPoliciesAPI extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            SharedPreferences appPrefs = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);

            showProgressWheel();
        }

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods mHTTP = new HTTPMethods(getActivity());
            HashMap<String, String> mData = new HashMap<String, String>();
            SharedPreferences user_detail = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE);
            // The user id is stored encrypted and is decrypted only to build the query string.
            String encryptedUserId = user_detail.getString("user_id", "");
            return mHTTP.GET(Config.POLICIES_URL_GET + "?user_id=" + Utils.decrypt(encryptedUserId), mData);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Clearing the list first keeps repeated loads, such as after returning from
                // details, from duplicating cards.
                mPolicyLayout.removeAllViews();
                if (result != null) {
                    SharedPreferences appPrefs = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);

                    // Editor for Shared preferences
                    SharedPreferences.Editor editor = appPrefs.edit();
                    // The raw response is cached in encrypted form under
                    // offlineDetails/policyDetails before the cards are built.
                    editor.putString("policyDetails", Utils.encrypt(result));
                    editor.commit();
                    addPolicyCard(new JSONObject(result));
                } else {
                    // A null response becomes an empty object. addPolicyCard then returns early,
                    // and its finally block shows the no-policies view.
                    addPolicyCard(new JSONObject());
                }
            } catch (Exception e) {
                e.printStackTrace();

			/* Error Logging */
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));

                HashMap<String, String> mData = new HashMap<String, String>();
                mData.put("source", "My Policies API : " + Config.POLICIES_URL_GET);
                mData.put("message", errors.toString());

                new ErrorEventLog(getActivity(), mData, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // The wheel is dismissed in finally, so it closes on success, on an empty result
                // and on failure alike.
                dismissProgressWheel();
            }
        }
    }

    /**
     * Async task to load the amendment for the user's state
     */
    private class MyPoliciesAmmedmentAPI extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            HTTPMethods mHTTP = new HTTPMethods(getActivity());
            HashMap<String, String> mData = new HashMap<String, String>();
            // Reads the user's state through the activity field, and the state is sent as the only
            // POST parameter.
            SharedPreferences user_detail = activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
            String state = user_detail.getString("state", "");
            mData.put("state", state);
            return mHTTP.httpPost(Config.GET_AMENDMENT, mData);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Any parse failure is swallowed, leaving hasAmmendment false and the link hidden.
                JSONObject obj = new JSONObject(result);
                JSONArray data = obj.getJSONArray("data");
                // Each entry overwrites both amendment fields, and the loop stops at the first
                // entry whose trimmed link is longer than one character. For example, with links
                // "" then "a.pdf", the second entry wins. If none qualifies, the last entry's
                // values remain while the link stays hidden.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject objData = data.getJSONObject(i);
                    ammendment_link = objData.optString("amendment_link", "");
                    ammendment = objData.optString("amendment", "");
                    if (ammendment_link.trim().length() > 1) {
                        hasAmmendment = true;
                        updateAmmendmentLink();
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
