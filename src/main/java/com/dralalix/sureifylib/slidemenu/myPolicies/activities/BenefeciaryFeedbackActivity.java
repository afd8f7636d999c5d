/*
 * Collects beneficiary feedback on one screen (a yes/no answer, one of four mood icons and free
 * text) and posts it as JSON to the feedback endpoint. The click handler records each choice in
 * the fields state and status, and Continue reads them together with the text box. When all three
 * are empty, a confirmation dialog is shown first. A POST is sent only when the device reports a
 * connection, and a blocking progress dialog stays up until Volley answers. A 200 reply replaces
 * this screen with the beneficiaries screen, passing on the server's success message.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.widget.ProfilePictureView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BenefeciaryFeedbackActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    private Context mContext;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView rightOption;
    private ArrayList<String> cta;
    private ArrayList<String> ctaKey;
    private ArrayList<String> ctaDescriptionArray;
    private Spinner sp_scores;
    private EditText ed_results;
    private ImageView smileIv, nuetralIv, negativeIv, shockIv;
    private TextView results_heading_tv, feel_tv, continue_tv, scores_heading_tv, feedbackTitleTv, beforeTv;
    private LinearLayout yesLayout, noLayout;
    private ImageView likeImage, dilikeImage;
    /**
     * Holds "yes" or "no" once a thumb layout is tapped; the empty string means nothing is chosen
     * yet, which Continue relies on.
     */
    private String state ="";
    /**
     * Holds one of "Great", "Average", "Unhappy" or "Surprised" from the last mood icon tapped, or
     * the empty string if none.
     */
    private String status="";
    /**
     * Read from the launching intent and handed on to the beneficiaries screen after a successful
     * submit.
     */
    private String policyID = "";
    /**
     * Sent as module_id in the request body; defaults to 160001 when the intent carries no
     * module_id extra.
     */
    private  int module_id=160001;
    LinearLayout footerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_befeedback);
        mContext = BenefeciaryFeedbackActivity.this;

        policyID = getIntent().getStringExtra("policy_id");
        // getIntExtra falls back to 160001 here too, so a missing extra keeps the field's initial
        // value.
        module_id = getIntent().getIntExtra("module_id",160001);

        // Views must be bound before the next line reads feedbackTitleTv, or it would be null.
        initViews();
        // Has the screen title read out by accessibility services as soon as the screen opens.
        Utils.announce(feedbackTitleTv,feedbackTitleTv.getText().toString());
    }


    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rightOption = (TextView) toolbar.findViewById(R.id.rightOption);
        backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        // The toolbar's right-hand option is blanked, so only the back arrow acts on this screen.
        rightOption.setText("");
        backButton.setOnClickListener(this);
        sp_scores = (Spinner) findViewById(R.id.sp_scores);
        ed_results = (EditText) findViewById(R.id.ed_results);
        continue_tv = (TextView) findViewById(R.id.continue_tv);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
        // The footer is hidden from the start, and nothing in this class shows it again.
        footerLayout.setVisibility(View.GONE);
        feel_tv = (TextView) findViewById(R.id.feel_tv);
        // These heading texts are sent to the server later as the question labels, so changing the
        // string resources changes the submitted questions.
        feel_tv.setText("" + getString(R.string.how_was_your_experience_ben));
        results_heading_tv = (TextView) findViewById(R.id.results_heading_tv);
        results_heading_tv.setText("" + getString(R.string.do_you_fell_anything_to_add));
        scores_heading_tv = (TextView) findViewById(R.id.scores_heading_tv);
        scores_heading_tv.setText("" + getString(R.string.was_this_helpful));
        feedbackTitleTv = (TextView) findViewById(R.id.feedbackTitleTv);
        yesLayout = (LinearLayout) findViewById(R.id.yesLayout);
        // The embedded newline and "button" suffix shape how screen readers announce the layout as
        // a control.
        yesLayout.setContentDescription("like\n button");
        noLayout = (LinearLayout) findViewById(R.id.noLayout);
        noLayout.setContentDescription("dislike\n button");
        beforeTv = (TextView) findViewById(R.id.beforeTv);
        beforeTv.setText("" + getString(R.string.help_us_understand));
        likeImage = (ImageView) findViewById(R.id.likeImage);
        dilikeImage = (ImageView) findViewById(R.id.dilikeImage);
        smileIv = (ImageView) findViewById(R.id.smileIv);
        nuetralIv = (ImageView) findViewById(R.id.nuetralIv);
        negativeIv = (ImageView) findViewById(R.id.negativeIv);
        shockIv = (ImageView) findViewById(R.id.shockIv);
        final TextView viewDisclosures = (TextView)findViewById(R.id.viewDisclosures);

        // The disclosures link is styled and wired below, but it is hidden, so its listener fires
        // only if something makes it visible.
        viewDisclosures.setVisibility(View.GONE);
        viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline.
        viewDisclosures.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // OnSingleClickListener is used so a quick double tap does not start the disclosure screen
        // twice.
        viewDisclosures.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent webViewScreen = new Intent(getApplicationContext(), Disclosure.class);
                startActivity(webViewScreen);
            }
        });


        smileIv.setContentDescription("Great");
        nuetralIv.setContentDescription("Average");
        negativeIv.setContentDescription("Unhappy");
        shockIv.setContentDescription("Surprised");

        // All four mood icons share this activity's onClick, which tells them apart by view id.
        smileIv.setOnClickListener(this);
        nuetralIv.setOnClickListener(this);
        negativeIv.setOnClickListener(this);
        shockIv.setOnClickListener(this);


        // The accessibility label is built from the button's current text, so it must run after
        // the layout sets that text.
        continue_tv.setContentDescription(continue_tv.getText().toString()+"\n button");
        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        ed_results.setTypeface(fontUtils.getAppRegularFont());
        feel_tv.setTypeface(fontUtils.getAppRegularFont());
        feedbackTitleTv.setTypeface(fontUtils.getAppBoldFont());
        scores_heading_tv.setTypeface(fontUtils.getAppRegularFont());
        beforeTv.setTypeface(fontUtils.getAppRegularFont());
        results_heading_tv.setTypeface(fontUtils.getAppRegularFont());
        continue_tv.setOnClickListener(this);
        noLayout.setOnClickListener(this);
        yesLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            // The back arrow logs an event, opens the main sliding screen and then finishAffinity
            // closes this activity and the ones below it in the task, so back does not return
            // here.
            new DataController(this).saveEvent("tapped_back_to_dashboard");
            startActivity(new Intent(mContext, SlidingMainActivity.class));
            finishAffinity();

        } else if (id == R.id.smileIv) {
            smileIv.announceForAccessibility("Selected Great\n button");
            status = "Great";
            // themeAttributeToColor is given the theme attribute plus a color resource, which
            // presumably serves as the fallback when the attribute is not resolved.
            smileIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary,mContext,R.color.primary));
            negativeIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
            nuetralIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
            shockIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
        } else if (id == R.id.negativeIv) {
            negativeIv.announceForAccessibility("Selected Unhappy\n button");
            status = "Unhappy";
            negativeIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary,mContext,R.color.primary));
            smileIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
            nuetralIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
            shockIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
        } else if (id == R.id.nuetralIv) {
            nuetralIv.announceForAccessibility("Selected Average\n button");
            status = "Average";
            nuetralIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary,mContext,R.color.primary));
            smileIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
            negativeIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
            shockIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
        } else if (id == R.id.shockIv) {
            shockIv.announceForAccessibility("Selected Surprised\n button");
            status = "Surprised";
            shockIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary,mContext,R.color.primary));
            smileIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
            negativeIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));
            nuetralIv.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium,mContext,R.color.greyMedium));


        } else if (id == R.id.yesLayout) {
            yesLayout.announceForAccessibility("selected like\n button");
            state = "yes";
            // The Resources.getDrawable overload that takes a Theme is used so theme attributes
            // inside the drawables resolve against this activity's theme.
            yesLayout.setBackground(getResources().getDrawable(R.drawable.blue_line_left_rounded_rectangle, getTheme()));
            noLayout.setBackground(getResources().getDrawable(R.drawable.square_relatives, getTheme()));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_ui_thumbs_filled_up, getTheme()));
            dilikeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_dislike, getTheme()));
            likeImage.setColorFilter(UIUtils.themeAttributeToColor(R.attr.white,mContext,R.color.white));
            dilikeImage.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary,mContext,R.color.primary));
        } else if (id == R.id.noLayout) {
            noLayout.announceForAccessibility("selected dislike\n button");
            state = "no";
            noLayout.setBackground(getResources().getDrawable(R.drawable.rounded_right_blue, getTheme()));
            yesLayout.setBackground(getResources().getDrawable(R.drawable.rounded_left_blue_border, getTheme()));
            dilikeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_dislike, getTheme()));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_like, getTheme()));
            dilikeImage.setColorFilter(UIUtils.themeAttributeToColor(R.attr.white,mContext,R.color.white));
            likeImage.setColorFilter(UIUtils.themeAttributeToColor(R.attr.primary,mContext,R.color.primary));

        } else if (id == R.id.continue_tv) {
            sp_scores.getSelectedItem().toString();
            String result = ed_results.getText().toString();
            // The dialog is shown only when all three inputs are empty; any single answer, such as
            // a thumbs-up with no text or mood, skips it and submits straight away.
            if (state.isEmpty() && result.isEmpty()&& status.isEmpty()) {
                showDialog(mContext);
            } else if (Utils.isConnected(mContext)) {
                new DataController(this).saveEvent("tapped_provide_feedback_continue");
                // The arguments line up by position: the "was this helpful" heading is paired with
                // the yes/no state, the "anything to add" heading with the typed text, and the
                // experience heading with the mood status.
                feedbackAPI(state, ed_results.getText().toString(),scores_heading_tv.getText().toString(),results_heading_tv.getText().toString(),feel_tv.getText().toString(),status);
            } else {
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Confirmation shown before sending an empty form. The positive button only closes the dialog
     * so the user can fill it in, while "no thanks" still submits the empty answers if a
     * connection is available.
     */
    public void showDialog(final Context mContext) {

        final AlertDialog.Builder adb = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        final View customView = getLayoutInflater().inflate(R.layout.alert_custom_new, null);
        adb.setView(customView);

        final AlertDialog alertDialog = adb.create();

        final TextView tv_alertTitle = (TextView)
                customView.findViewById(R.id.alertTitle);
        tv_alertTitle.setText(getResources().getString(R.string.set_profile));
        // Not cancelable, so the back key or a tap outside cannot dismiss it; one of the two
        // buttons must be used.
        alertDialog.setCancelable(false);

        final TextView tv_desc = (TextView) customView.findViewById(R.id.logAlertText);
        tv_desc.setText(getResources().getString(R.string.feedback_popup));

        final TextView tv_okay = (TextView) customView.findViewById(R.id.yesText);
        final TextView tv_cancel = (TextView) customView.findViewById(R.id.cancelText);

        tv_okay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                alertDialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                alertDialog.dismiss();
                // Connectivity is checked again here because time may have passed since Continue
                // was tapped.
                if (Utils.isConnected(mContext)) {
                    new DataController(BenefeciaryFeedbackActivity.this).saveEvent("tapped_provide_feedback");
                    feedbackAPI(state, ed_results.getText().toString(),scores_heading_tv.getText().toString(),results_heading_tv.getText().toString(),feel_tv.getText().toString(),status);
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_okay.setText(getResources().getString(R.string.yes));
        tv_cancel.setText(getResources().getString(R.string.no_thanks));
        tv_alertTitle.setTypeface(fontUtils.getAppBoldFont());
        // The title is set and styled but then hidden, so only the description text and the
        // buttons appear.
        tv_alertTitle.setVisibility(View.GONE);
        tv_desc.setTypeface(fontUtils.getAppRegularFont());
        tv_okay.setTypeface(fontUtils.getAppRegularFont());
        tv_cancel.setTypeface(fontUtils.getAppRegularFont());
        alertDialog.show();

    }


    /**
     * Parameters are taken by position: state pairs with the first heading, your_feedback with the
     * second, and select with the third. The request goes on the app-wide Volley queue, and
     * success or failure each come back on a listener that closes the progress dialog.
     */
    public void feedbackAPI(final String state, final String your_feedback, final String feedbackTitleTv_heading,
                            final String scores_heading_tv_heading, final String feel_tv_heading, final String select) {
        // The progress dialog is shown before the request is queued, and it is closed only in the
        // success or error listener.
        showProgress();
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.FEEDBACK_SCREENS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    dismissProgressbar();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply's status is compared as a string, so a "status" of 200 given
                        // as a JSON number also matches through getString. For any other status
                        // the progress dialog is closed and the user stays on this screen with no
                        // message.
                        if (jsonObject.getString("status").equalsIgnoreCase("200")) {
                            JSONObject message = jsonObject.getJSONObject("success");
                            // The server's success.message is passed as postDetails, and finish
                            // removes this screen so back skips the submitted form.
                            startActivity(new Intent(BenefeciaryFeedbackActivity.this, Beneficiaries.class).putExtra("policy_id", policyID).putExtra("postDetails", message.getString("message")));
                            finish();
                        }
                    } catch (JSONException e) {
                        // A reply with a missing status or success key lands here and is only
                        // logged.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    // Network and parse failures only close the progress dialog, so the form stays
                    // filled in and Continue can be tapped again.
                    dismissProgressbar();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {

                        JSONObject sendjsonObject = new JSONObject();
                        sendjsonObject.put("question", feedbackTitleTv_heading);
                        sendjsonObject.put("answer", state);  // yes no

                        JSONObject your_feedback_JO = new JSONObject();
                        your_feedback_JO.put("question", scores_heading_tv_heading);
                        your_feedback_JO.put("answer", your_feedback); // detail

                        JSONObject select_score_JO = new JSONObject();
                        select_score_JO.put("question", feel_tv_heading);
                        select_score_JO.put("answer", select);

                        JSONArray feedbackJA = new JSONArray();

                        feedbackJA.put(sendjsonObject);
                        feedbackJA.put(select_score_JO);
                        feedbackJA.put(your_feedback_JO);

                        JSONObject jsonObjectFinal = new JSONObject();
                        jsonObjectFinal.put("feedback", feedbackJA);
                        jsonObjectFinal.put("module_id", module_id);

                        String body = jsonObjectFinal.toString();
                        // toString on a JSONObject does not return null here, so in practice the
                        // UTF-8 bytes of the body are returned.
                        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
                    } catch (Exception jce) {
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers come from HTTPMethods built on this activity's context on every
                    // send, so they reflect its current values at send time.
                    HTTPMethods httpMethods = new HTTPMethods(mContext);
                    Map<String, String> header = httpMethods.getJSONHeaders();
                    return header;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {

                    try {
                        // The charset comes from the response's Content-Type header, falling back
                        // to Volley's default when none is given.
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                        // This parse only checks that the body is a JSON object; a non-JSON body
                        // becomes a ParseError and goes to the error listener rather than
                        // onResponse.
                        JSONObject result = new JSONObject(jsonString);
                        Log.i("<<json>>", result.toString());
                        // The raw string is passed on, not the parsed object, so onResponse parses
                        // it a second time.
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        Log.e(ProfilePictureView.TAG, e.getMessage());
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    // Matches getBody, which encodes the JSON as UTF-8.
                    return "application/json; charset=utf-8";
                }
            };

            DralalixAppApplication.getRequestQueue().add(stringRequest);
        } catch (Exception e) {
            // This catch covers building and queuing the request. The progress dialog has already
            // been shown and is not closed here.
            Log.e("", "" + e.getLocalizedMessage());
        }


    }


    private void showProgress() {

        // The dialog is created once and reused, so repeat submits do not stack several progress
        // dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        }
        // Not cancelable, so the user cannot dismiss it and tap Continue again while a request is
        // in flight.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");

        progressDialog.show();
    }


    private void dismissProgressbar() {
        // The isShowing check makes extra dismiss calls harmless, for example when the dialog was
        // never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
