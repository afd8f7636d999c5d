/*
 * Shows one policy offer, built from JSON passed in the launching intent, and lets the user accept
 * it. onCreate reads the policy id and name, records a viewed event, fills the screen from the
 * parsed PolicyAcceptInfo and wires the accept button. Pressing accept shows a progress wheel and
 * posts the tracker status. On a parsed reply the screen sets RESULT_OK, records an accepted event
 * and closes; on an error it hides the wheel and stays open.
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

public class AcceptOffer extends DralalixAppCompactAcivity {

    Toolbar toolbar;
    PolicyAcceptInfo info = null;
    String policyName = "";
    int policyID = 0;
    /**
     * Sent as tracker_status on accept; nothing in this class changes it from 1.
     */
    int trackerStatus = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_offer);
        // A missing policy_id extra gives 0, and that 0 is still sent to the server on accept.
        policyID = getIntent().getIntExtra("policy_id", 0);
        policyName = getIntent().getStringExtra("policy_name");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setElevation(0);
        toolbar.setTranslationZ(0);
        TextView myTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        myTitle.setText(policyName);
        myTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(toolbar);

        DataController dataController = new DataController(this);
        // The event name embeds the policy name as given, e.g. a name of Term gives
        // viewed_Term_offer.
        dataController.saveEvent("viewed_" + policyName + "_offer", "Accept offer, " + policyName);
        // If no action bar is available, the NullPointerException is caught and the screen simply
        // lacks the up arrow.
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

        // Without an info extra, or with a null one, nothing is bound and the accept button gets
        // no listener.
        if (getIntent().hasExtra("info")) {
            String requestParamText = getIntent().getStringExtra("info");
            if (requestParamText != null) {
                try {
                    // Gson returns null for an empty string, which reaches the else branch and
                    // closes the screen; malformed JSON throws into the catch below and leaves the
                    // screen open.
                    info = new Gson().fromJson(requestParamText, PolicyAcceptInfo.class);
                    if (info != null) {

                        TextView title = (TextView) findViewById(R.id.title);
                        TextView sub_title = (TextView) findViewById(R.id.offer_details);
                        TextView offer = (TextView) findViewById(R.id.offer);
                        TextView description = (TextView) findViewById(R.id.offer_description);
                        TextView terms = (TextView) findViewById(R.id.terms);
                        View termsLine = findViewById(R.id.disclaimer_line);
                        Button accept = (Button) findViewById(R.id.accept_button);

                        title.setTypeface(fontUtils.getAppBoldFont());
                        sub_title.setTypeface(fontUtils.getAppRegularFont());
                        offer.setTypeface(fontUtils.getAppBoldFont());
                        description.setTypeface(fontUtils.getAppRegularFont());
                        terms.setTypeface(fontUtils.getAppRegularFont());

                        title.setText(info.title);
                        sub_title.setText(info.offerTitle);
                        offer.setText(info.amountText);
                        description.setText(info.coverageText);
                        terms.setText(info.disclaimerText);
                        // The disclaimer divider shows only when the text has content; null,
                        // blank, or the literal null or <null> in any letter case hides it, e.g. "
                        // NULL " trims to NULL and is hidden.
                        if ((info.disclaimerText != null && !info.disclaimerText.trim().equalsIgnoreCase("null") && !info.disclaimerText.trim().equalsIgnoreCase("") && !info.disclaimerText.trim().equalsIgnoreCase("<null>"))) {
                            termsLine.setVisibility(View.VISIBLE);
                        } else {
                            termsLine.setVisibility(View.GONE);
                        }

                        accept.setTypeface(fontUtils.getAppBoldFont());
                        accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The wheel stays up until the request's parse step or its error
                                // listener dismisses it.
                                showProgressWheel();
                                postApplicationTracker(policyID, trackerStatus);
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
     * Queues a form-encoded POST with the policy id and status; the outcome is handled inside the
     * request, not returned.
     */
    private void postApplicationTracker(int policyId, int trackerStatus) {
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
                    // On a network or HTTP error the activity stays open, so the user can press
                    // accept again.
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
                    Map<String, String> params = new HashMap<String, String>();
                    // Both values go as decimal strings, e.g. id 42 and status 1 become "42" and
                    // "1".
                    params.put("policy_id", "" + policyId);
                    params.put("tracker_status", "" + trackerStatus);
                    return params;
                }

                // Volley calls this on its network thread for replies it treats as successful; the
                // accept outcome is recorded here, before the listener above receives the body.
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed = "";
                    dismissProgressWheel();
                    if (response != null) {
                        try {
                            // A decoding failure leaves the body empty, but the offer still counts
                            // as accepted.
                            parsed = new String(response.data, "UTF-8");
                        } catch (Exception e) {

                        }
                    }

                    dismissProgressWheel();
                    // RESULT_OK tells the launching screen the offer was accepted, because the
                    // activity finishes right after.
                    setResult(RESULT_OK);
                    DataController dataController = new DataController(AcceptOffer.this);
                    dataController.saveEvent("accepted_" + policyName + "_offer");
                    AcceptOffer.this.finish();
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
            });
        } catch (Exception e) {
            // Errors while building or queueing the request are only logged; neither listener
            // runs.
            Log.e("", "" + e.getLocalizedMessage());
        }
    }

}
