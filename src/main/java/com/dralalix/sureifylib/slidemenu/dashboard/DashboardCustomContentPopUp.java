/*
 * Shows one piece of dashboard custom content (title, HTML description and an optional image) and
 * lets the user either send a single like or dislike or continue into the Lapetus flow. onCreate
 * runs init, which reads the intent extras, binds the views, reads the first entry of the cta_json
 * array for the button and heading text, and chooses from cta_type whether the feedback row or the
 * continue row is visible. It then fetches the content by id. The GET response fills the title and
 * WebView and decides through canLike whether feedback is still open; a like or dislike tap then
 * posts likeHashMap. Both requests share one progress dialog, which is shown before each request
 * and dismissed in every success and error listener.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.login.widget.ProfilePictureView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.datamodals.DashboardHighightDTO;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.myAge.EnableLaptusActivity;
import com.dralalix.sureifylib.slidemenu.myAge.PhotoTakeUploadingActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the like, dislike and continue views, and onClick
 * dispatches on the view id.
 */
public class DashboardCustomContentPopUp extends DralalixAppCompactAcivity implements View.OnClickListener {

    private TextView titleTv,continue_tv;
    private TextView shortDescriptionTv;
    private WebView shortDescriptionWv;
    private ImageView mVideoLike;
    private ImageView mVideoDislike,customImage;
    SharedPreferences shared_user_details;
    /**
     * Raw-typed map that becomes the JSON body of the feedback POST; init creates it and onClick
     * fills it before calling postFeedbackData.
     */
    HashMap likeHashMap = null;
    private RelativeLayout video_like_layout, video_dislike_layout;
    private LinearLayout feedbackLayout,lapetus_contunue_linear;
    private Context mContext;
    public FontUtil fontUtils;
    /**
     * Gate for the like and dislike taps: it stays false until the content response shows no
     * earlier feedback, and the first tap sets it back to false, so at most one feedback post is
     * sent per screen.
     */
    private boolean canLike = false;
    private String contentId;
    /**
     * Content id from the "id" extra; it is both the path segment of the info request and the
     * content_id in the feedback body.
     */
    private String id_2 = "";
    private TextView customToolbarTitle,tellUsTv;
    private String imgeUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_custom_content);
        mContext = this;
        // SharedPref is initialised before init, since the continue click later writes Lapetus
        // values through it.
        SharedPref.init(mContext);
        fontUtils = new FontUtil(this);
        // A malformed cta_json makes the JSONArray constructor throw, and the exception is only
        // printed, so the click listeners and the content fetch later in init are then never set
        // up.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() throws JSONException {
        likeHashMap = new HashMap();
        shared_user_details = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        id_2 = getIntent().getStringExtra("id");
        imgeUrl = getIntent().getStringExtra("imge_url");
        Toolbar toolbar = (Toolbar) findViewById(R.id.contentToolbar);
        toolbar.setTitle("");
        customToolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setTextSize(14.0f);
        customToolbarTitle.setMaxLines(1);
        customToolbarTitle.setText("");
        customToolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(toolbar);
        video_like_layout = (RelativeLayout) findViewById(R.id.video_like_layout);
        titleTv = (TextView) findViewById(R.id.titleTv);
        shortDescriptionTv = (TextView) findViewById(R.id.shortDescriptionTv);
        tellUsTv = (TextView) findViewById(R.id.tellUsTv);
        tellUsTv.setTypeface(fontUtils.getAppRegularFont());
        shortDescriptionWv = (WebView) findViewById(R.id.shortDescriptionWv);
        shortDescriptionWv.setWebViewClient(new SuriefyWebClient(this));
        titleTv.setTypeface(fontUtils.getAppBoldFont());
        shortDescriptionTv.setTypeface(fontUtils.getAppRegularFont());
        video_like_layout.setContentDescription("Like  Button");

        video_dislike_layout = (RelativeLayout) findViewById(R.id.video_dislike_layout);
        customImage = (ImageView) findViewById(R.id.customImage);
        // The placeholder is set first and Glide replaces it only when an image URL was passed, so
        // a null or empty imge_url keeps the placeholder.
        customImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area,getTheme()));
        if (imgeUrl != null && !imgeUrl.isEmpty()){
            Glide.with(mContext).load(imgeUrl).into(customImage);
        }
        video_dislike_layout.setContentDescription("Dis like Button");
        mVideoLike = (ImageView) findViewById(R.id.videoLike);
        mVideoDislike = (ImageView) findViewById(R.id.videoDislike);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedbackLayout);
        contentId = getIntent().getStringExtra("contentid");
        cta_json = getIntent().getStringExtra("cta_json");
        lapetus_age_range = getIntent().getStringExtra("lapetus_age_range");
        user_info = getIntent().getStringExtra("user_info");
        cta_type = getIntent().getStringExtra("cta_type");
        custom_content_id = getIntent().getStringExtra("custom_content_id");

        lapetus_contunue_linear = (LinearLayout) findViewById(R.id.lapetus_contunue_linear);
        continue_tv = (TextView) findViewById(R.id.continue_tv);
        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        // cta_label still holds its empty field value here, so this starts the continue row
        // hidden; the cta_json parse and the cta_type check below can show it again.
        if (cta_label != null && !cta_label.isEmpty()){
            lapetus_contunue_linear.setVisibility(View.VISIBLE);
        }else {
            lapetus_contunue_linear.setVisibility(View.GONE);
        }


        // Only the first object of the array is read. For example, [{"button_label":"Get
        // started"}] sets button_label and cta_label to "Get started" and shows the continue row.
        // optString gives an empty string for an absent key, so a missing label leaves the row
        // hidden.
        if (cta_json != null && !cta_json.isEmpty()){
            JSONArray jsonArray = new JSONArray(cta_json);
            if (jsonArray.length() != 0) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                if (jsonObject1 != null && !jsonObject1.equals("")){
                    button_label = jsonObject1.optString("button_label");
                    cta_label = button_label;
                    if (!cta_label.isEmpty()){
                        lapetus_contunue_linear.setVisibility(View.VISIBLE);
                    }
                   feedback_prompt = jsonObject1.optString("feedback_prompt");
                   heading_title = jsonObject1.optString("heading_title");
                   like_or_dislike = jsonObject1.optString("like_or_dislike");
                }
            }
        }

		// heading_title replaces the tellUsTv text only when the CTA supplied one; otherwise the
		// layout's own text stays.
		if (heading_title != null && !heading_title.isEmpty()){
            tellUsTv.setText(""+heading_title);
        }
        continue_tv.setOnClickListener(this);
        video_like_layout.setOnClickListener(this);
        video_dislike_layout.setOnClickListener(this);

        // cta_type overrides the visibility set above: "97002" shows only the continue row,
        // "97003" only the feedback row, and any other value hides both. A null cta_type keeps
        // what the CTA parse decided.
        if (cta_type != null){
            if (cta_type.equals("97002")){
                feedbackLayout.setVisibility(View.GONE);
                lapetus_contunue_linear.setVisibility(View.VISIBLE);
            } else if (cta_type.equals("97003")){
                feedbackLayout.setVisibility(View.VISIBLE);
                lapetus_contunue_linear.setVisibility(View.GONE);
            }else {
                feedbackLayout.setVisibility(View.GONE);
                lapetus_contunue_linear.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(button_label)){
            continue_tv.setText(""+button_label);
        }

        // Back navigation closes the screen first and then logs the back-to-dashboard event.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            new DataController(mContext).saveEvent("tapped_back_to_dashboard");

            }
        });
        // The id extra must be numeric text; otherwise parseInt throws NumberFormatException,
        // which the JSONException catch in onCreate does not catch.
        getCustomContentInfoData(Integer.parseInt(id_2));
    }


    private String cta_json = "";
    private String cta_type = "";
    private String lapetus_age_range = "";
    private String cta_label = "";
    private String feedback_prompt = "";
    private String like_or_dislike = "";
    private String button_label = "";
    private String heading_title = "";
    private String user_info;
    private String custom_content_id;
    /**
     * Like and dislike taps do nothing until canLike is true, and a continue tap routes the user
     * into the Lapetus flow depending on user_info.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.video_like_layout){
            if (canLike) {
                new DataController(this.mContext).saveEvent("tapped_like_in_dashboard_highlights");
                canLike = false;
                Drawable like_color = getResources().getDrawable(R.drawable.ic_like_blue,getTheme());
                mVideoLike.setImageDrawable(like_color);
                // A like posts {"like":true,"content_id":id_2,"content_type":"91010"}. Because
                // canLike was cleared first, a later tap cannot add a dislike key to the same map.
                likeHashMap.put("like", true);
                likeHashMap.put("content_id", id_2);
                likeHashMap.put("content_type","91010");
                // The content descriptions change so accessibility services announce which choice
                // was recorded.
                video_like_layout.setContentDescription("Like Answered");
                video_dislike_layout.setContentDescription("Dis like");
                postFeedbackData(likeHashMap);
            }
        }else if(view.getId() == R.id.video_dislike_layout){
            if (canLike) {
                new DataController(this.mContext).saveEvent("tapped_dislike_in_dashboard_highlights");
                canLike = false;
                Drawable dis_like_color = getResources().getDrawable(R.drawable.ic_dislike_red,getTheme());
                mVideoDislike.setImageDrawable(dis_like_color);
                likeHashMap.put("dislike", true);
                likeHashMap.put("content_id", id_2);
                likeHashMap.put("content_type","91010");
                video_like_layout.setContentDescription("Like");
                video_dislike_layout.setContentDescription("Dis like Answered");
                postFeedbackData(likeHashMap);
            }
        }else if (view.getId() == R.id.continue_tv){
            new DataController(mContext).saveEvent("tapped_lapetus_get_started");
            String lapetus_id = null;
            // Without user_info there are no Lapetus credentials, so the user is sent to enable
            // Lapetus first.
            if (user_info == null){
                Intent intent = new Intent(this, EnableLaptusActivity.class);
                startActivity(intent);
            }else {
                String token = null;
                try {
                    JSONObject jsonObject = new JSONObject(user_info);
                    token = jsonObject.getString("lapetus_token");
                    lapetus_id = jsonObject.getString("lapetus_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // a missing or unreadable id is treated like "null": the user still has to enable Lapetus
                if (lapetus_id == null || lapetus_id.equals("null")){
                    SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID", custom_content_id);
                    SharedPref.write("LAPETUS_AGE_RANGE", lapetus_age_range);
                    Intent intent = new Intent(this, EnableLaptusActivity.class);
                    startActivity(intent);
                }else {
                    // The token is stored in two forms: for token abc, LAPETUS_AUTH_TOKEN is
                    // "token abc" and LAPETUS_AUTH_TOKEN_WITHOT_TOKEN is "abc".
                    SharedPref.write("LAPETUS_AGE_RANGE", lapetus_age_range);
                    SharedPref.write("LAPETUS_AUTH_TOKEN","token "+token);
                    SharedPref.write("LAPETUS_AUTH_TOKEN_WITHOT_TOKEN",token);
                    SharedPref.write("LAPETUS_USER_ID",lapetus_id);
                    SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID", custom_content_id);
                    Intent intent = new Intent(this, PhotoTakeUploadingActivity.class);
                    intent.putExtra("agree","agree");
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Fetches the content by GET (Volley method 0) from CUTOM_CONTENT_INFO_DATA plus "/" and the
     * id, so id 42 gives .../42. It sends the JSON headers from HTTPMethods and keeps the progress
     * dialog up until either listener runs.
     */
    public void getCustomContentInfoData(int id) {
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(0, Config.CUTOM_CONTENT_INFO_DATA + "/" + id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    dismissProgressbar();
                    Gson gson = new Gson();
                    Type listOfcontentType = new TypeToken<DashboardHighightDTO>() {}.getType();
                    DashboardHighightDTO dashboardHighightDTO = null;
                    // The body is mapped to DashboardHighightDTO. If that object or its data is
                    // null, the screen stays unchanged and canLike stays false.
                    dashboardHighightDTO = gson.fromJson(response.toString(), listOfcontentType);
                    if (dashboardHighightDTO != null && dashboardHighightDTO.getData() != null) {
                        titleTv.setText(Html.fromHtml(dashboardHighightDTO.getData().getTitle()));
                        shortDescriptionWv.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
                        String mimeType = "text/html";
                        String encoding = "utf-8";
                        String fontType = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"" + fontUtils.getRegularFontPath() + "\")}body {font-family: MyFont;font-size: 14px;line-height:12px;color: #707070; background-color: transparent;}</style></head><body>";
                        shortDescriptionWv.setBackgroundColor(0x00000000);
                        String fontSize = fontType + dashboardHighightDTO.getData().getDescription() + "</body></html>";
                        shortDescriptionWv.loadDataWithBaseURL("file:///android_asset/", fontSize, mimeType, encoding, null);
                        // Earlier feedback from the server colours the matching icon and leaves
                        // canLike false, so that choice cannot be changed. With no feedback or
                        // like value, or with neither flag set, feedback is opened.
                        if (dashboardHighightDTO.getData() != null && dashboardHighightDTO.getData().getFeedback() != null && dashboardHighightDTO.getData().getFeedback().getLike() != null) {
                            if (dashboardHighightDTO.getData().getFeedback().getLike()) {
                                Drawable like_color = getResources().getDrawable(R.drawable.ic_like_blue,getTheme());
                                mVideoLike.setImageDrawable(like_color);
                            }else if ( dashboardHighightDTO.getData().getFeedback().getDislike()){
                                Drawable dis_like_color = getResources().getDrawable(R.drawable.ic_dislike_red,getTheme());
                                mVideoDislike.setImageDrawable(dis_like_color);
                            }else {
                                canLike = true;
                            }
                        }else {
                            canLike = true;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject result = new JSONObject(jsonString);
                        Log.i("<<json>>", result.toString());
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });
        } catch (Exception e2) {
            Log.e("", "" + e2.getLocalizedMessage());
        }
    }

    /**
     * Sends the feedback map as a JSON POST (Volley method 1) to CUTOM_CONTENT_FEEDBACK_POST.
     * Headers and response checking work as in getCustomContentInfoData, and the dialog is
     * dismissed on success or error.
     */
    public void postFeedbackData(final HashMap likeHashMap) {
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(1, Config.CUTOM_CONTENT_FEEDBACK_POST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                    dismissProgressbar();
                    Gson gson = new Gson();
                    DashboardHighightDTO dashboardHighightDTO = null;
                    Type listOfcontentType = new TypeToken<DashboardHighightDTO>() {
                    }.getType();
                    dashboardHighightDTO = gson.fromJson(response.toString(), listOfcontentType);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject result = new JSONObject(jsonString);
                        Log.i("<<json>>", result.toString());
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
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
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        String requestBody = new JSONObject(likeHashMap).toString();
                        if (requestBody != null) {
                            body = requestBody.getBytes("utf-8");
                        }
                    } catch (Exception e) {
                    }
                    return body;
                }
            });
        } catch (Exception e2) {
            Log.e("", "" + e2.getLocalizedMessage());
        }
    }

    /**
     * One dialog is created lazily and reused by both requests. It cannot be cancelled, so the
     * screen stays blocked until a listener dismisses it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * The guard lets listeners call this when the dialog was never created or is already closed.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
