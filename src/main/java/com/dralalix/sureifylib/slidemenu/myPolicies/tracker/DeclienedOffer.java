/*
 * Shows a policy offer, built from JSON passed in the launching intent, and lets the user remove
 * it with the remove button. The initial_offer extra picks which viewed event is recorded on open
 * and which removed event is recorded after the server replies; it is never sent to the server.
 * Pressing the button shows a progress wheel and posts tracker status 1 for the policy. A parsed
 * reply sets RESULT_OK, records the event and closes the screen, while an error hides the wheel
 * and keeps it open.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.tracker;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.myPolicies.modal.PolicyAcceptInfo;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;

import java.util.HashMap;
import java.util.Map;

public class DeclienedOffer extends DralalixAppCompactAcivity {
    Toolbar toolbar;
    PolicyAcceptInfo info = null;
    String policyName = "";
    int policyID = 0;
    /**
     * Sent as tracker_status on removal; it stays 1, the same value AcceptOffer sends.
     */
    int trackerStatus = 1;
    /**
     * Copied from the initial_offer extra; 2 and 3 select event names, and any other value,
     * including the default 0, records no event.
     */
    int initialStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_declined);
        policyID = getIntent().getIntExtra("policy_id", 0);
        policyName = getIntent().getStringExtra("policy_name");
        initialStatus = getIntent().getIntExtra("initial_offer", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setElevation(0);
        toolbar.setTranslationZ(0);
        TextView myTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        myTitle.setText(policyName);
        myTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(toolbar);
        // For status 2 the viewed event matches AcceptOffer's; for status 3 the name is
        // lowercased, e.g. Term gives viewed_declined_term.
        if (initialStatus == 2) {
            DataController dataController = new DataController(this);
            dataController.saveEvent("viewed_" + policyName + "_offer", "Accept offer, " + policyName);
        } else if (initialStatus == 3) {
            DataController dataController = new DataController(this);
            dataController.saveEvent("viewed_declined_" + policyName.toLowerCase(), "Declined offer, " + policyName);
        }
        // A missing action bar is tolerated; the screen just lacks the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Without an info extra, nothing is bound and the remove button gets no listener.
        if (getIntent().hasExtra("info")) {
            String requestParamText = getIntent().getStringExtra("info");
            if (requestParamText != null) {
                try {
                    // An empty string parses to null and closes the screen; malformed JSON is
                    // caught and leaves the screen open but unbound.
                    info = new Gson().fromJson(requestParamText, PolicyAcceptInfo.class);
                    if (info != null) {

                        TextView title = (TextView) findViewById(R.id.title);
                        // The subtitle here shows description, where AcceptOffer shows the
                        // coverage text.
                        TextView sub_title = (TextView) findViewById(R.id.description);
                        TextView terms = (TextView) findViewById(R.id.terms);
                        View termsLine = findViewById(R.id.disclaimer_line);
                        Button accept = (Button) findViewById(R.id.remove_button);

                        title.setTypeface(fontUtils.getAppBoldFont());
                        sub_title.setTypeface(fontUtils.getAppRegularFont());
                        terms.setTypeface(fontUtils.getAppRegularFont());

                        title.setText(info.title);
                        sub_title.setText(info.description);
                        terms.setText(info.disclaimerText);
                        // The disclaimer divider is hidden for null, blank, or the literal null or
                        // <null> text in any case after trimming.
                        if ((info.disclaimerText != null && !info.disclaimerText.trim().equalsIgnoreCase("null") && !info.disclaimerText.trim().equalsIgnoreCase("") && !info.disclaimerText.trim().equalsIgnoreCase("<null>"))) {
                            termsLine.setVisibility(View.VISIBLE);
                        } else {
                            termsLine.setVisibility(View.GONE);
                        }

                        accept.setTypeface(fontUtils.getAppBoldFont());
                        accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                showProgressWheel();
                                // initialStatus is passed along only so that the success path can
                                // pick the event name.
                                postApplicationTracker(policyID, trackerStatus, initialStatus);
                            }
                        });


                        title.setText(info.title);
                    } else {
                        this.finish();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Queues a form-encoded POST of the policy id and tracker status; initialStatus is captured
     * for the parse step and is not sent.
     */
    private void postApplicationTracker(int policyId, int trackerStatus, int initialStatus) {
        try {

            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.APPLICATION_TRACKSTATUS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("LOG_VOLLEY", response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the wheel is hidden and the screen stays open for another try.
                    dismissProgressWheel();
                    Log.e("LOG_VOLLEY", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HTTPMethods httpMethods = new HTTPMethods(DralalixLib.applicationConfig.getAppContext());
                    Map<String, String> params;
                    params = httpMethods.getHeaders();
                    return params;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Values go as decimal strings, e.g. policy 42 gives policy_id "42" and
                    // tracker_status "1".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("policy_id", "" + policyId);
                    params.put("tracker_status", "" + trackerStatus);
                    return params;
                }

                // Volley runs this on its network thread for replies it treats as successful; it
                // finishes the screen before the listener above sees the body.
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {

                    String parsed = "";
                    dismissProgressWheel();
                    if (response != null) {
                        try {
                            parsed = new String(response.data, "UTF-8");
                        } catch (Exception e) {

                        }
                    }

                    dismissProgressWheel();
                    // RESULT_OK lets the launching screen know the offer was removed.
                    setResult(RESULT_OK);
                    // The removed event follows initialStatus: 2 gives removed_<name>_offer, and 3
                    // gives removed_declined_<name> with the name not lowercased, unlike the
                    // viewed event. DataController is given the application context, not this
                    // activity.
                    if (initialStatus == 2) {
                        DataController dataController = new DataController(DralalixLib.applicationConfig.getAppContext());
                        dataController.saveEvent("removed_" + policyName + "_offer");
                    } else if (initialStatus == 3) {
                        DataController dataController = new DataController(DralalixLib.applicationConfig.getAppContext());
                        dataController.saveEvent("removed_declined_" + policyName);

                    }
                    DeclienedOffer.this.finish();
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
            });
        } catch (Exception e) {

            // Failures while building or queueing the request are only logged; neither listener
            // runs.
            Log.e("", "" + e.getLocalizedMessage());

        }

    }
}
