package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.DevicesFragment;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Stage;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.TrackerInfo;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.IntTypeAdapter;
import com.dralalix.sureifylib.utils.LongTypeAdapter;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;


@SuppressWarnings("ALL")
public class GraphDashboard extends DralalixFragment {

    public ProgressDialog progressDialog;
    Toolbar mToolbar;
    Activity sma;

    // Requestcodes
    int BMI_REQUESTCODE;
    int BMI_RESPONSE_PUSH_DEVICES;
    int i;
    String[] activity;
    Point size;

    ArrayList<AsyncTask> dashboardAsyncTasks;

    // Controllers
    CallbackManager callbackManager;

    Animation slideup;

    TextView atPendingStagesTV;
    TextView atTitleTV;
    TextView atSubTitleTV;
    LinearLayout atProgressLayout;
    TextView atTitle;
    RelativeLayout atHeader;
    LinearLayout atMainLayout;
    ScrollView scrollMainView;
    LinearLayout streaksLayout;
    RelativeLayout mCongratsLayout;
    View mPointsLayoutToolbar;
    RelativeLayout atPendingStagesLayout;
    TextView mCongratsText;


    private int currentStage;
    private boolean isStreakCancel;
    private boolean isFromStreaks;
    private Handler mHandler;

    // To show progress wheel
    boolean showProgressWheel;

    /**
     * Parses the application tracker response and builds the tracker card. The work is posted to
     * mHandler so the views are changed from that handler's thread. Any exception, including a
     * malformed response, is caught here and leaves the card as it was.
     */
    private void loadAtTracker(final String response) {
        mHandler.post(new Runnable() {
            public void run() {

                try {
                    JSONObject json = new JSONObject(response);

                    // An "errors" key takes precedence over "data". Only the first error's detail
                    // is compared, ignoring case, and only a match clears the app's shared
                    // preferences.
                    if (json.has("errors")) {
                        // To check token is valid or not
                        if (json.getJSONArray("errors").getJSONObject(0).getString("detail").equalsIgnoreCase("Invalid Access Token")) {
                            Utils.clearAppSharedPreferences(getActivity());
                        }
                    } else if (json.has("data")) {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(int.class, new IntTypeAdapter())

                                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                                .create();

                        JSONObject dataObject = json.optJSONObject("data");
                        Type type = new TypeToken<Tracker>() {
                        }.getType();
                        Tracker tracker = null;

                        if (dataObject != null)
                            tracker = gson.fromJson(dataObject.toString(), type);

                        TrackerInfo mTrackerConfirmInfo = null;
                        if (tracker != null && tracker.getTrackerConfirmInfo() != null)
                            mTrackerConfirmInfo = tracker.getTrackerConfirmInfo();

                        if (tracker != null && tracker.getPolicy() != null) {
                            // Cases 2 and 3 read the title and description from this object, so an
                            // empty TrackerInfo stands in when the response has none. Nothing is
                            // rendered when the tracker or its policy is missing.
                            if (mTrackerConfirmInfo == null)
                                mTrackerConfirmInfo = new TrackerInfo();
                            int trackerStatus = tracker.getPolicy().getTrackerStatus();
                            // Status 0 shows the stage progress, 1 hides the card, and 2 and 3
                            // show the closed-offer card. Any other value leaves the views
                            // unchanged.
                            switch (trackerStatus) {
                                case 0:
                                    // Show completed and pending process
                                    if (tracker != null && tracker.getStages() != null && tracker.getStages().size() > 0) {
                                        // Defaults to the last stage when no stage is in progress,
                                        // and the first IN_PROGRESS stage wins. For example,
                                        // [COMPLETED, IN_PROGRESS, NOT_STARTED] gives 1, and three
                                        // COMPLETED stages give 2.
                                        int stageindex = tracker.getStages().size() - 1;
                                        int size1 = tracker.getStages().size();
                                        for (int i = 0; i < size1; i++) {
                                            if (tracker.getStages().get(i).getRequestStatus() == Stage.IN_PROGRESS) {
                                                stageindex = i;
                                                break;
                                            }
                                        }
                                        atTitle.setVisibility(View.VISIBLE);
                                        atMainLayout.setVisibility(View.VISIBLE);
                                        atMainLayout.setElevation(Utils.convertDpToPixel(10, DralalixLib.applicationConfig.getAppContext()));
                                        atHeader.setVisibility(View.VISIBLE);

                                        // Final copies for the click listener. This local
                                        // currentStage hides the field of the same name.
                                        final int currentStage = stageindex;
                                        final Tracker policyApplicationTracker = tracker;
                                        atHeader.setOnClickListener(new OnSingleClickListener() {
                                            @Override
                                            public void onSingleClick(View v) {
                                                // Built with the same adapters as the parser above,
                                                // so the extras are written the same way the tracker
                                                // was read.
                                                Gson gson = new GsonBuilder()
                                                        .registerTypeAdapter(int.class, new IntTypeAdapter())

                                                        .registerTypeAdapter(Long.class, new LongTypeAdapter())
                                                        .create();
                                                Intent i = new Intent(getActivity().getApplicationContext(), PolicyCompleteView.class);
                                                i.putExtra("policy", gson.toJson(policyApplicationTracker.getPolicy()));
                                                i.putExtra("policy_id", policyApplicationTracker.getPolicy().getPolicyID());
                                                i.putExtra("policy_name", policyApplicationTracker.getPolicyName());
                                                i.putExtra("current_stage", currentStage);
                                                i.putExtra("at_data", gson.toJson(policyApplicationTracker));
                                                new DataController(DralalixLib.applicationConfig.getAppContext()).saveEvent("clicked_" + policyApplicationTracker.getPolicyName());
                                                startActivity(i);
                                            }
                                        });

                                        // The pending badge appears only for a positive count.
                                        // Zero or negative hides it.
                                        if (tracker.getPndingSubStages() > 0) {
                                            atPendingStagesTV.setText("" + tracker.getPndingSubStages());
                                            atPendingStagesLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            atPendingStagesLayout.setVisibility(View.GONE);
                                        }


                                        atTitleTV.setText(tracker.getPolicyName());
                                        atSubTitleTV.setText(tracker.getTrackerSubTitle());

                                        int rawCount = tracker.getStages().size();


                                        // Cleared before rows are added, so a repeated response
                                        // does not stack duplicate rows.
                                        atProgressLayout.removeAllViews();


                                        for (int i = 0; i < rawCount; i++) {
                                            LinearLayout trackRawView = (LinearLayout) sma.getLayoutInflater().inflate(R.layout.application_track_row, null);
                                            ImageView statusIcon = trackRawView.findViewById(R.id.track_status_icon);
                                            TextView stageTxt = trackRawView.findViewById(R.id.teack_stage_text);
                                            View completedview = trackRawView.findViewById(R.id.completedLine);
                                            LinearLayout pendingDots = trackRawView.findViewById(R.id.pendingDots);

                                            Stage stage = tracker.getStages().get(i);
                                            stageTxt.setText(stage.getStageName());
                                            // The COMPLETED check is separate from the if/else
                                            // below. A status matching none of the three keeps the
                                            // styling from the inflated layout.
                                            if (stage.getRequestStatus() == Stage.COMPLETED) {
                                                statusIcon.setImageDrawable(sma.getResources().
                                                        getDrawable(R.drawable.ic_track_success, sma.getTheme()));
                                                completedview.setVisibility(View.VISIBLE);
                                                pendingDots.setVisibility(View.GONE);
                                                stageTxt.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, sma, R.color.greyDarkMedium));
                                                stageTxt.setTypeface(fontUtils.getAppBoldFont());
                                            }



                                            if (stage.getRequestStatus() == Stage.IN_PROGRESS) {
                                                statusIcon.setImageDrawable(sma.getResources().
                                                        getDrawable(R.drawable.ic_track_progress, sma.getTheme()));
                                                completedview.setVisibility(View.GONE);
                                                pendingDots.setVisibility(View.VISIBLE);
                                                stageTxt.setTextColor(UIUtils.themeAttributeToColor(R.attr.warning, sma, R.color.warning));
                                                stageTxt.setTypeface(fontUtils.getAppBoldFont());
                                            } else if (stage.getRequestStatus() == Stage.NOT_STARTED) {
                                                statusIcon.setImageDrawable(sma.getResources().
                                                        getDrawable(R.drawable.ic_track_pending, sma.getTheme()));
                                                completedview.setVisibility(View.GONE);
                                                pendingDots.setVisibility(View.VISIBLE);
                                                stageTxt.setTextColor(
                                                        UIUtils.themeAttributeToColor(R.attr.greyMedium,
                                                                sma, R.color.greyMedium));
                                                stageTxt.setTypeface(fontUtils.getAppRegularFont());
                                            }

                                            // The last row never gets a connector line or dots,
                                            // whatever its status.
                                            if (i == rawCount - 1) {
                                                completedview.setVisibility(View.GONE);
                                                pendingDots.setVisibility(View.GONE);
                                            }

                                            atProgressLayout.addView(trackRawView);
                                        }
                                    }
                                    break;
                                case 1:
                                    // Just Hide this layout
                                    atTitle.setVisibility(View.GONE);
                                    atMainLayout.setVisibility(View.GONE);
                                    break;
                                case 2:
                                case 3:
                                    // Show offer is no longer open and appropriate message
                                    atTitle.setVisibility(View.VISIBLE);
                                    atMainLayout.setVisibility(View.VISIBLE);
                                    atMainLayout.setElevation(Utils.convertDpToPixel(10, DralalixLib.applicationConfig.getAppContext()));
                                    atHeader.setVisibility(View.GONE);


                                    // Cleared here too, so switching from the stage list to this
                                    // card leaves only the card.
                                    atProgressLayout.removeAllViews();
                                    LinearLayout trackView = (LinearLayout) sma.getLayoutInflater().inflate(R.layout.dashboard_policy_declined, null);
                                    TextView titleTV = trackView.findViewById(R.id.title);
                                    TextView descriptionTV = trackView.findViewById(R.id.description);

                                    titleTV.setText(mTrackerConfirmInfo.getTitle());
                                    descriptionTV.setText(mTrackerConfirmInfo.getDescription());
                                    Button okButton = (Button) trackView.findViewById(R.id.remove_button);
                                    okButton.setTypeface(fontUtils.getAppBoldFont());
                                    final Tracker policyApplicationTracker = tracker;
                                    final int trackerStatus1 = trackerStatus;
                                    okButton.setOnClickListener(new OnSingleClickListener() {
                                        @Override
                                        public void onSingleClick(View v) {
                                            showProgressWheel();
                                            // Sends tracker_status 1 for this policy.
                                            // trackerStatus1 selects which removal event is logged
                                            // after the response.
                                            postApplicationTracker(policyApplicationTracker.getPolicy().getPolicyID(),
                                                    policyApplicationTracker.getPolicyName(), 1, 2, trackerStatus1);
                                        }
                                    });

                                    titleTV.setTypeface(fontUtils.getAppBoldFont());
                                    descriptionTV.setTypeface(fontUtils.getAppRegularFont());

                                    atProgressLayout.addView(trackView);
                                    break;

                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // This branch reads the "message" extra without a null check on data.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {

                mCongratsLayout.setVisibility(View.VISIBLE);
                mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,
                        sma, R.color.success));
                mCongratsText.setText(data.getStringExtra("message"));
                Utils.announce(mToolbar, mCongratsText.getText().toString());
                // The banner hides 3500 ms after being shown. INVISIBLE keeps its space in the
                // layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mCongratsLayout.startAnimation(slideup);
                        mCongratsLayout.setVisibility(View.INVISIBLE);
                    }
                }, 3500);
            }
        } else if (requestCode == 200) {
            // The scroll to the streaks section happens for every result code, before the result
            // is examined.
            if (isFromStreaks) {
                scrollMainView.scrollTo(0, streaksLayout.getTop());
            }
            if (resultCode == Activity.RESULT_OK) {
                isStreakCancel = false;
                String congratsIntentData = null;
                if (data != null)
                    congratsIntentData = data.getStringExtra("streaks_congrats_data");
                if (congratsIntentData != null) {
                    try {
                        showStreaksCongratsDialog(new JSONObject(congratsIntentData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else if (resultCode == 0){
                isStreakCancel = data != null && data.getBooleanExtra("streaks_poll_close", false);
            } else {
                isStreakCancel = false;
            }
        } else if (requestCode == BMI_REQUESTCODE && resultCode == BMI_RESPONSE_PUSH_DEVICES) {
            SlidingMainActivity activity = (SlidingMainActivity) getActivity();

            try {
                activity.devicesToolbarSpec();
                activity.customToolbarTitle.setText("Devices");
                mPointsLayoutToolbar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.switchContent(new DevicesFragment());
        }
    }

    /**
     * One dialog is reused across calls. It cannot be cancelled by the user, so it must be
     * dismissed in code.
     */
    private void showProgress() {
        if (progressDialog == null) {

            progressDialog = new ProgressDialog(getActivity(),
                    R.style.MyAlertDialogStyle);
        }

        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

    }

    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A dialog still showing is dismissed when the fragment pauses, so it does not remain over the
     * paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        killRunningAsyncTasks();
    }

    // Helper method to get facebook sdk version
    @Nullable
    private String getFacebookSDKVersion() {
        String facebookSDKVersion = null;
        ClassLoader loader = getClass().getClassLoader();
        try {
            Class sdkVersion = loader.loadClass("com.facebook.FacebookSdkVersion");
            Field buildField = sdkVersion.getField("BUILD");

            facebookSDKVersion = String.valueOf(buildField.get(null));

        } catch (ClassNotFoundException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }

        return facebookSDKVersion;
    }

    /**
     * Posts policy_id and tracker_status (the requestStatus value) with the shared app headers.
     * Reloading the dashboard happens in parseNetworkResponse, not in the success listener.
     */
    private void postApplicationTracker(final int policyID, final String policyName,
                                        final int requestStatus, final int trackerstatus, final int initialStatus) {
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Config.APPLICATION_TRACKSTATUS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the wheel is only dismissed. No event is saved
                            // and the dashboard is not reloaded.
                            dismissProgressWheel();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(DralalixLib.applicationConfig.getAppContext()).getHeaders();

                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Integer values are sent as their decimal text form.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("policy_id", policyID + "");
                    params.put("tracker_status", requestStatus + "");

                    return params;
                }

                // Volley calls this off the main thread. The finally block runs whether or not the
                // body parses as JSON, and a non-JSON body is still reported as a success.
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        // A null response becomes an empty string, so the JSON parse below fails
                        // and the catch path returns it as a success.
                        parsed = response != null ? new String(response.data, StandardCharsets.UTF_8) : "";
                    } catch (Exception e) {
                        parsed = "";
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(parsed);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    } finally {

                        // The event name depends on the status the card was shown for. With
                        // policyName "Term", status 2 logs "removed_Term_offer" and status 3 logs
                        // "removed_declined_Term". Any other status logs nothing.
                        if (initialStatus == 2)
                            new DataController(DralalixLib.applicationConfig.getAppContext()).saveEvent("removed_" + policyName + "_offer");
                        else if (initialStatus == 3)
                            new DataController(DralalixLib.applicationConfig.getAppContext()).saveEvent("removed_declined_" + policyName);
                        dismissProgressWheel();
                        showProgressWheel = true;
                        // The flag is set before the dashboard request is started again. The new
                        // task is added to dashboardAsyncTasks so that killRunningAsyncTasks in
                        // onDetach can reach it.
                        dashboardAsyncTasks.add(new GetGraphDashboard().execute(Config.DASHBOARD_URL));
                    }
                }
            };

            DralalixAppApplication.getRequestQueue().add(stringRequest);

        } catch (Exception e) {
        }
    }

}
