/*
 * Runs the client side of an age-estimate flow. Each public method queues one Volley request,
 * shows a shared blocking progress dialog, and on success either writes values to SharedPref or
 * opens the next screen. Two chained auth calls register the user and store the user id, creation
 * date and token. A later call stores the image id. The questionnaire, age, feedback and next-step
 * posts that follow read those stored values back, so they depend on the earlier writes having
 * happened. Each constructor sets only the activity reference that its own callbacks need.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.GraphDashboard;
import com.dralalix.sureifylib.slidemenu.myAge.dto.QuestionDTO;
import com.dralalix.sureifylib.slidemenu.myAge.dto.DralalixQuestionsDTO;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one screen. The constructor chosen decides which activity reference is
 * non-null, and so which callbacks have a target: the photo branch of authSurefiyAPI,
 * loadQuestionsData, ageCustomComntentData and ctaQUestionsData each need their own constructor.
 * All state shared between calls lives in SharedPref rather than in fields, so two instances on
 * different screens see the same tokens and ids.
 */
public class AgeDataModel {
    /**
     * Created lazily by showProgress and reused by every request of this instance, so a chained
     * call shows the same dialog again rather than stacking a second one on top.
     */
    private ProgressDialog progressDialog;
    /**
     * Used to build intents, toasts and the dialog. The agree path of authSurefiyAPI and the
     * success path of nextStepsAPI cast it to Activity, so those paths need an Activity here.
     */
    private Context mContext;
    /**
     * Set only by the photo constructor; authSurefiyAPI calls uploadImage on it when its content
     * argument is "photo".
     */
    private PhotoTakeUploadingActivity photoTakeUploadingActivity;
    /**
     * Set only by the questionnaire constructor; loadQuestionsData hands each parsed option list
     * to it.
     */
    private AgeQuestionnaireActivity ageQuestionnaireActivity;
    /**
     * Set only by the first constructor; ageCustomComntentData reports the restored age data to it
     * through ageNUmber.
     */
    private SlidingMainActivity slidingMainActivity;
    private NextStepsActivity nextStepsActivity;
    private GraphDashboard.AgeData ageData;
    /**
     * Obtained by casting mContext in the next-steps constructor; ctaQUestionsData delivers its
     * parsed cta list through it.
     */
    private NextStepsInterface nextStepsInterface;

    /**
     * Main-screen constructor, required before ageCustomComntentData. The assignment to ageData
     * compiles only because SlidingMainActivity implements GraphDashboard.AgeData. Unlike the last
     * three constructors it does not call SharedPref.init.
     */
    public AgeDataModel(Context mContext, SlidingMainActivity slidingMainActivity) {
        this.mContext = mContext;
        this.slidingMainActivity = slidingMainActivity;
        this.ageData = slidingMainActivity;
    }

    //Photo taken activity
    public AgeDataModel(Context mContext, PhotoTakeUploadingActivity photoTakeUploadingActivity) {
        // Like the main-screen constructor, this one skips SharedPref.init and sets only the
        // reference used by the photo branch of authSurefiyAPI.
        this.photoTakeUploadingActivity = photoTakeUploadingActivity;
        this.mContext = mContext;
    }

    /**
     * Constructor for calls that only use mContext, such as imageStatusAPI, the questionnaire
     * posts, photoScoreAPI, feedbackAPI and nextStepsAPI.
     */
    public AgeDataModel(Context mContext) {
        this.mContext = mContext;
        SharedPref.init(mContext);
    }

    /**
     * Questionnaire constructor; loadQuestionsData depends on it because this is the only place
     * ageQuestionnaireActivity is set.
     */
    public AgeDataModel(AgeQuestionnaireActivity ageQuestionnaireActivity, Context mContext) {
        this.mContext = mContext;
        this.ageQuestionnaireActivity = ageQuestionnaireActivity;
        SharedPref.init(mContext);

    }

    /**
     * Next-steps constructor, required before ctaQUestionsData.
     */
    public AgeDataModel(NextStepsActivity nextStepsActivity, Context mContext) {
        this.mContext = mContext;
        this.nextStepsActivity = nextStepsActivity;
        SharedPref.init(mContext);
        // The cast throws ClassCastException here, at construction, if the context does not
        // implement NextStepsInterface, rather than later inside the request.
        nextStepsInterface=(NextStepsInterface)mContext;
    }

    /**
     * Method to authentication my age service
     */
    public void authAPI(final Context context, final String content, final Bitmap bm) {
        // The dialog is shown before queueing and closed in parseNetworkResponse; authSurefiyAPI
        // then shows the same dialog again for the second step.
        showProgress();
        try {
            RequestQueue queue = DralalixAppApplication.getRequestQueue();
            // The organisation id, app id and API key are read from the "save_config_info"
            // preferences and pass through Utils.decrypt before use; a missing key is read as "".
            SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);

            // The URL joins the base with the decrypted ids: org "o1" and app "a1" give base +
            // "v2/o/o1/a/a1/users". No body is sent because getBody is not overridden and
            // getParams returns the superclass value. The listener starts the second auth step on
            // every successful HTTP reply, whether or not parsing stored new values.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.AGE_AUTH_URL + "v2/o/" + Utils.decrypt(prefs.getString("lapetus_org_id_key", "")) + "/a/" + Utils.decrypt(prefs.getString("lapetus_app_id_key", "")) + "/users", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Runs after parseNetworkResponse has written the token and ids, so
                    // authSurefiyAPI reads the fresh values from SharedPref rather than older
                    // ones.
                    authSurefiyAPI(content, bm);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the chain stops here: nothing is stored, the second step is not
                    // called and no screen opens.
                    dismissProgressbar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Unlike most calls here, the authorization header is the decrypted API key
                    // rather than a user token, since no user token exists until this reply is
                    // parsed.
                    Map<String, String> headers = new HashMap<String, String>();
                    SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);

                    headers.put("content-type", "application/json");
                    headers.put("authorization", Utils.decrypt(prefs.getString("lapetus_api_key_key","")));

                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Returns the superclass value, which leaves this POST without form
                    // parameters.
                    return super.getParams();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Closes the dialog as soon as the reply arrives and before the body is
                    // parsed; the listener's next step reopens it.
                    dismissProgressbar();
                    String parsed;
                    try {
                        // A null response gives an empty string, which then fails the JSON parse
                        // below and leaves all stored values unchanged.
                        if (response != null) {
                            parsed = new String(response.data, "UTF-8");
                        } else {
                            parsed = "";
                        }
                    } catch (Exception e) {
                        parsed = "";
                    }
                    try {
                        // All three fields must be present. If any is missing, getString throws,
                        // the catch swallows it, and none of the four writes below happen, yet the
                        // request still reports success.
                        JSONObject jsonObject = new JSONObject(parsed);
                        String authtoken = jsonObject.getString("auth_token");
                        String lapetusUserId = jsonObject.getString("id");
                        String createdDate = jsonObject.getString("doa");

                        // The token is stored twice. The copy with the "token " prefix is the
                        // authorization header of qusetionAPI and lifespanAPI, and the bare copy
                        // is the "token" field of JSON bodies: "abc" is stored as "token abc" and
                        // as "abc".
                        SharedPref.write("LAPETUS_AUTH_TOKEN", "token " + authtoken);
                        SharedPref.write("LAPETUS_AUTH_TOKEN_WITHOT_TOKEN", authtoken);
                        SharedPref.write("LAPETUS_USER_ID", lapetusUserId);
                        SharedPref.write("LAPETUS_DOA", createdDate);

                    } catch (Exception e) {

                    }

                    // Always reports success with the raw text, so the listener runs even when the
                    // parse above stored nothing.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            queue.add(stringRequest);

        } catch (Exception e) {

        }
    }

    /**
     * Second authentication method
     */
    private void authSurefiyAPI(final String content, final Bitmap bm) {
        // Second registration step. It posts the stored user id, creation date and bare token,
        // then either opens the photo screen or uploads the photo, depending on content.
        showProgress();
        try {
            // Queued on the same application-wide RequestQueue as every other call here; the
            // method returns at once and the outcome arrives only through the listeners.
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.ENABLE_LAPETUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();

                    // content must not be null, since equalsIgnoreCase is called on it. "Agree"
                    // and "PHOTO" match as well, because case is ignored. Any other value only
                    // closes the dialog.
                    if (content.equalsIgnoreCase("agree")) {

                        // Connectivity is checked after the server has answered, so the photo
                        // screen is not opened when offline even though this request succeeded.
                        if (Utils.isConnected(mContext)) {
                            // Opens the photo screen with the "agree" extra and then finishes the
                            // current screen, which requires mContext to be an Activity.
                            Intent intent = new Intent(mContext, PhotoTakeUploadingActivity.class);
                            intent.putExtra("agree", "agree");
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        } else {
                            Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }

                    } else if (content.equalsIgnoreCase("photo")) {
                        // This branch needs the photo constructor; with any other constructor,
                        // photoTakeUploadingActivity is null at this point.
                        photoTakeUploadingActivity.uploadImage(bm);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        SharedPreferences prefs = mContext.getSharedPreferences("linkedin_user_info", Context.MODE_PRIVATE);
                        String accessToken = prefs.getString("accessToken", "");
                        String id = prefs.getString("id", "");

                        JSONObject jsonObject = new JSONObject();
                        // These are the values written by authAPI or by ageCustomComntentData;
                        // each falls back to "" when nothing was stored.
                        jsonObject.put("lapetus_id", SharedPref.read("LAPETUS_USER_ID", ""));
                        jsonObject.put("doa", SharedPref.read("LAPETUS_DOA", ""));
                        jsonObject.put("token", SharedPref.read("LAPETUS_AUTH_TOKEN_WITHOT_TOKEN", ""));

                        String requestBody = jsonObject.toString();
                        // Any exception while building the body leaves body null, and the request
                        // then goes out without a body.
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception ex) {

                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers for this endpoint come from HTTPMethods, unlike the auth and
                    // age-calculation calls, which build their own.
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // HttpHeaderParser.parseCharset uses the charset named in Content-Type and
                        // falls back to ISO-8859-1 when none is named.
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        // The parse only validates the reply. A reply that is not a JSON object
                        // becomes a ParseError, so the error listener runs and only closes the
                        // dialog, and the next screen is not opened.
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Posts the uploaded image status and stores the returned image id
     */
    public void imageStatusAPI(final boolean status) {
        // Reports whether the photo upload worked and keeps the id the server returns for every
        // later post of the flow.
        showProgress();

        try {
            // Same endpoint as the questionnaire, photo score, feedback and next-steps posts; only
            // the body fields differ between them.
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.ENABLE_LAPETUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The "data" field becomes the image id sent as "id" by questionOneAPI,
                        // questionTwoAPI, questionThreeAPI, photoScoreAPI, feedbackAPI and
                        // nextStepsAPI. If it is missing, the stack trace is printed and no screen
                        // opens; the dialog is already closed.
                        String imageId = jsonObject.getString("data");
                        SharedPref.write("LAPETUS_IMAGE_ID", imageId);

                        // The image id is written before this check, so it is kept even when the
                        // questionnaire is not opened for lack of a connection.
                        if (Utils.isConnected(mContext)) {
                            mContext.startActivity(new Intent(mContext, AgeQuestionnaireActivity.class));
                        } else {
                            Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // status is sent as a JSON boolean, for example {"image":true,...},
                        // together with the same user id, creation date and bare token as
                        // authSurefiyAPI.
                        jsonObject.put("image", status);
                        jsonObject.put("lapetus_id", SharedPref.read("LAPETUS_USER_ID", ""));
                        jsonObject.put("doa", SharedPref.read("LAPETUS_DOA", ""));
                        jsonObject.put("token", SharedPref.read("LAPETUS_AUTH_TOKEN_WITHOT_TOKEN", ""));

                        String requestBody = jsonObject.toString();
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Posts the answers of the first questionnaire screen
     */
    public void questionOneAPI(final QuestionDTO questionDTO, final ArrayList<String> tobaccoArray,
                               final ArrayList<String> phyArray, final ArrayList<String> eduArray,
                               final ArrayList<String> ctaArray, final ArrayList<String> eduKeyArray,
                               final ArrayList<String> tobaccoKeyArray, final ArrayList<String> phyKeyArray,
                               final ArrayList<String> ctaKeyArray, final ArrayList<String> ctaDescriptionArray,
                               final String height) {

        // Posts the first questionnaire page and, on success, forwards the answered DTO and the
        // option arrays to the second page.
        showProgress();

        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.ENABLE_LAPETUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is closed before the connectivity check, so it is already gone
                    // when the toast appears instead of the next page.
                    dismissProgressbar();

                    if (Utils.isConnected(mContext)) {
                        // The second page receives the answered DTO under "question1" plus nine
                        // arrays: four lists of labels, four matching lists of keys, and the cta
                        // descriptions. Nothing here reads the reply body.
                        Intent ageQuestionIntent = new Intent(mContext, AgeQuestionnaireTwoActivity.class);
                        ageQuestionIntent.putExtra("tobacco", tobaccoArray);
                        ageQuestionIntent.putExtra("edu", eduArray);
                        ageQuestionIntent.putExtra("cta", ctaArray);
                        ageQuestionIntent.putExtra("phy", phyArray);
                        ageQuestionIntent.putExtra("eduKey", eduKeyArray);
                        ageQuestionIntent.putExtra("question1", questionDTO);
                        ageQuestionIntent.putExtra("tobaccoKey", tobaccoKeyArray);
                        ageQuestionIntent.putExtra("phyKey", phyKeyArray);
                        ageQuestionIntent.putExtra("ctaKey", ctaKeyArray);
                        ageQuestionIntent.putExtra("ctaDescriptionArray", ctaDescriptionArray);
                        mContext.startActivity(ageQuestionIntent);

                    } else {
                        Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The body pairs the stored image id with this page's answers. Height
                        // comes from the height parameter, while sleep, weight, date of birth and
                        // gender come from the DTO.
                        jsonObject.put("id", SharedPref.read("LAPETUS_IMAGE_ID", ""));
                        jsonObject.put("sleep", questionDTO.sleep);
                        jsonObject.put("height", height);
                        jsonObject.put("weight", questionDTO.weight);
                        jsonObject.put("dob", questionDTO.dob);
                        jsonObject.put("gender", questionDTO.gender);

                        String requestBody = jsonObject.toString();
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception ex) {

                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Posts the answers of the second questionnaire screen
     */
    public void questionTwoAPI(final QuestionDTO questionDTO, final ArrayList<String> ctaArray,
                               final ArrayList<String> phyArray, final ArrayList<String> ctaDescriptionArray,
                               final String tobacco_key) {
        // Posts the second page. Tobacco is sent from the tobacco_key parameter, while physical
        // activity and education come from the DTO.
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.ENABLE_LAPETUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();

                    if (Utils.isConnected(mContext)) {
                        // Opens the third page with the DTO under "question2" and the cta arrays;
                        // as on the first page, the reply is only validated and never read.
                        Intent ageTwoIntent = new Intent(mContext, AgeQuestionnaireThreeActivity.class);
                        ageTwoIntent.putExtra("question2", questionDTO);
                        ageTwoIntent.putExtra("cta", ctaArray);
                        ageTwoIntent.putExtra("ctaKey", ctaArray);
                        ageTwoIntent.putExtra("ctaDescriptionArray", ctaDescriptionArray);
                        mContext.startActivity(ageTwoIntent);
                    } else {
                        Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", SharedPref.read("LAPETUS_IMAGE_ID", ""));
                        jsonObject.put("tobacco", tobacco_key);
                        jsonObject.put("physact", questionDTO.physact);
                        jsonObject.put("edu", questionDTO.edu);

                        String requestBody = jsonObject.toString();
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception ex) {

                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Loads the custom content and stored age info and passes them to the main activity
     */
    public void ageCustomComntentData() {
        // Restores a returning user's state. The GET reply may carry stored tokens, the image id,
        // the last computed age and custom content, which are written to SharedPref and then
        // handed to the main screen. Requires the main-screen constructor.
        showProgress();

        try {
            // GET to the custom-content URL. The headers come from HTTPMethods and no body is set,
            // so getBodyContentType only labels an empty request.
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.GET, Config.ENABLE_CUSTOM_CONTENT_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Parsing, the SharedPref writes and the ageNUmber call all happen inside
                    // parseNetworkResponse, before onResponse; onResponse itself only closes the
                    // dialog.
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObj = new JSONObject(json);
                        // A reply without a "data" object throws here and becomes a ParseError, so
                        // nothing is written and ageNUmber is not called.
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        // Without the nested info object, or without its user id field, nothing is
                        // stored and ageNUmber is not called; the reply still counts as success.
                        if (dataObj.has("lapetus_info")) {
                            JSONObject lapetusObj = dataObj.getJSONObject("lapetus_info");
                            if (lapetusObj.has("lapetus_id")) {
                                // When the image "id" is present, "life_expectancy_age" must be
                                // present too, because it is read with getString. Otherwise the
                                // image id is written first and the rest of the reply then becomes
                                // a ParseError.
                                if (lapetusObj.has("id")) {
                                    SharedPref.write("LAPETUS_IMAGE_ID", lapetusObj.getString("id"));
                                    SharedPref.write("LAPETUS_AGE", lapetusObj.getString("life_expectancy_age"));
                                }
                                String lapetusId = lapetusObj.getString("lapetus_id");
                                String lapetusToken = lapetusObj.getString("lapetus_token");
                                // Stored in the same two forms as in authAPI: bare for JSON bodies
                                // and with the "token " prefix for authorization headers.
                                SharedPref.write("LAPETUS_AUTH_TOKEN_WITHOT_TOKEN", lapetusToken);
                                SharedPref.write("LAPETUS_AUTH_TOKEN", "token " + lapetusToken);
                                SharedPref.write("LAPETUS_USER_ID", lapetusId);
                                String lapetus_range = null;
                                // The age range is optional; when it is absent, lapetus_range
                                // stays null and null is passed to ageNUmber.
                                if (lapetusObj.has("lapetus_age_range")) {
                                    SharedPref.init(mContext);
                                    lapetus_range = lapetusObj.getString("lapetus_age_range");
                                    SharedPref.write("LAPETUS_AGE_RANGE", lapetus_range);
                                }
                                if (lapetusObj.has("life_expectancy_age")) {
                                    // The age string must parse as an integer. "72" takes the
                                    // positive branch, "0" or "-1" take the other, and "72.5"
                                    // throws, which turns the reply into a ParseError. Both
                                    // branches pass the same arguments to ageNUmber.
                                    if (Integer.parseInt(lapetusObj.getString("life_expectancy_age")) > 0) {
                                        if (dataObj.has("custom_content")) {
                                            // Only the first custom_content entry is used, and its
                                            // id, flag and cta_json must all be present or
                                            // getString throws. An empty or absent array sends ""
                                            // for all three.
                                            if (dataObj.getJSONArray("custom_content").length() > 0) {
                                                slidingMainActivity.ageNUmber(lapetusObj.getString("life_expectancy_age"), lapetusObj.getString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), dataObj.getJSONArray("custom_content").getJSONObject(0).getString("custom_content_id"), dataObj.getJSONArray("custom_content").getJSONObject(0).getString("lapetus_flag"), lapetus_range, dataObj.getJSONArray("custom_content").getJSONObject(0).getString("cta_json"));
                                            } else {
                                                slidingMainActivity.ageNUmber(lapetusObj.getString("life_expectancy_age"), lapetusObj.getString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), "", "", lapetus_range, "");
                                            }
                                        } else {
                                            slidingMainActivity.ageNUmber(lapetusObj.getString("life_expectancy_age"), lapetusObj.getString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), "", "", lapetus_range, "");
                                        }
                                    } else {
                                        if (dataObj.has("custom_content")) {
                                            if (dataObj.getJSONArray("custom_content").length() > 0) {
                                                slidingMainActivity.ageNUmber(lapetusObj.getString("life_expectancy_age"), lapetusObj.getString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), dataObj.getJSONArray("custom_content").getJSONObject(0).getString("custom_content_id"), dataObj.getJSONArray("custom_content").getJSONObject(0).getString("lapetus_flag"), lapetus_range, dataObj.getJSONArray("custom_content").getJSONObject(0).getString("cta_json"));
                                            } else {
                                                slidingMainActivity.ageNUmber(lapetusObj.getString("life_expectancy_age"), lapetusObj.getString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), "", "", lapetus_range, "");
                                            }
                                        } else {
                                            slidingMainActivity.ageNUmber(lapetusObj.getString("life_expectancy_age"), lapetusObj.getString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), "", "", lapetus_range, "");
                                        }
                                    }
                                } else {
                                    // With no age in the reply, "0" is passed as the age, and the
                                    // opt getters give "" for missing custom-content fields.
                                    // "user_info" is still read with getJSONObject, so it stays
                                    // required.
                                    if (dataObj.has("custom_content")) {
                                        if (dataObj.getJSONArray("custom_content").length() > 0) {
                                            slidingMainActivity.ageNUmber("0", lapetusObj.optString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), dataObj.getJSONArray("custom_content").optJSONObject(0).optString("custom_content_id"), dataObj.getJSONArray("custom_content").optJSONObject(0).optString("lapetus_flag"), lapetus_range, dataObj.getJSONArray("custom_content").optJSONObject(0).optString("cta_json"));
                                        } else {
                                            slidingMainActivity.ageNUmber("0", lapetusObj.optString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), "", "", lapetus_range, "");
                                        }
                                    } else {
                                        slidingMainActivity.ageNUmber("0", lapetusObj.optString("lapetus_id"), dataObj.getJSONObject("user_info").toString(), "", "", lapetus_range, "");
                                    }
                                }

                            }
                        }
                        // Also returned when the info object is absent, so onResponse runs and
                        // only closes the dialog.
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Loads the dropdown values of the questionnaire
     */
    public void loadQuestionsData() {
        // Fetches the option lists for the questionnaire and passes each list to the questionnaire
        // screen; requires the questionnaire constructor.
        showProgress();
        try {
            // Same GET URL as ctaQUestionsData; this method delivers all four lists, while that
            // one delivers only the cta actions.
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.GET, Config.QUESTION_DATA_LOAD_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObj = new JSONObject(json);
                        // Sections are handled in the order tobacco, physact, edu, cta_actions.
                        // Each section that is present is delivered as soon as it is built, so an
                        // exception in a later section leaves the earlier deliveries made but
                        // still turns the reply into a ParseError.
                        List<DralalixQuestionsDTO> list = new ArrayList<DralalixQuestionsDTO>();
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        if (dataObj.has("tobacco")) {
                            JSONArray jsonArray = dataObj.getJSONArray("tobacco");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                // Every key/value pair of every element becomes one DTO, so
                                // [{"a":"x","b":"y"},{"c":"z"}] yields three entries. Values that
                                // are not strings are turned into text, so 3 becomes "3".
                                Iterator<String> keys = objectInArray.keys();
                                while (keys.hasNext()) {
                                    DralalixQuestionsDTO dralalixQuestionsDTO = new DralalixQuestionsDTO();
                                    String key = keys.next();
                                    dralalixQuestionsDTO.tobaccokeys = key;
                                    try {
                                        String value = String.valueOf(objectInArray.get(key));
                                        dralalixQuestionsDTO.tobaccovalues = value;
                                        list.add(dralalixQuestionsDTO);
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                            // An empty tobacco array still delivers an empty list; a missing
                            // section delivers nothing at all.
                            ageQuestionnaireActivity.tobaccoArray(list);
                        }

                        if (dataObj.has("physact")) {

                            // Same flattening as tobacco, filling the physical-activity key and
                            // value of each DTO into a separate list.
                            List<DralalixQuestionsDTO> phylist = new ArrayList<DralalixQuestionsDTO>();
                            JSONArray jsonArray = dataObj.getJSONArray("physact");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                Iterator<String> keys = objectInArray.keys();
                                while (keys.hasNext()) {
                                    DralalixQuestionsDTO dralalixQuestionsDTO = new DralalixQuestionsDTO();
                                    String key = keys.next();
                                    dralalixQuestionsDTO.physactKeys = key;
                                    try {
                                        String value = String.valueOf(objectInArray.get(key));
                                        dralalixQuestionsDTO.physactValues = value;
                                        phylist.add(dralalixQuestionsDTO);
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                            ageQuestionnaireActivity.physact(phylist);
                        }

                        if (dataObj.has("edu")) {

                            // Same flattening again, for the education key and value of each DTO.
                            List<DralalixQuestionsDTO> edulist = new ArrayList<DralalixQuestionsDTO>();
                            JSONArray jsonArray = dataObj.getJSONArray("edu");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                Iterator<String> keys = objectInArray.keys();
                                while (keys.hasNext()) {
                                    DralalixQuestionsDTO dralalixQuestionsDTO = new DralalixQuestionsDTO();
                                    String key = keys.next();
                                    dralalixQuestionsDTO.eduKeys = key;
                                    try {
                                        String value = String.valueOf(objectInArray.get(key));
                                        dralalixQuestionsDTO.eduValues = value;
                                        edulist.add(dralalixQuestionsDTO);
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                            ageQuestionnaireActivity.edu(edulist);
                        }

                        if (dataObj.has("cta_actions")) {

                            List<DralalixQuestionsDTO> ctalist = new ArrayList<DralalixQuestionsDTO>();
                            JSONArray jsonArray = dataObj.getJSONArray("cta_actions");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Unlike the option sections, each cta element yields exactly one
                                // DTO and must carry "id", "name" and "description", or getString
                                // throws.
                                DralalixQuestionsDTO dralalixQuestionsDTO = new DralalixQuestionsDTO();
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                String ctaId = objectInArray.getString("id");
                                String ctaName = objectInArray.getString("name");
                                String ctaDescription = objectInArray.getString("description");
                                dralalixQuestionsDTO.ctaId = ctaId;
                                dralalixQuestionsDTO.ctaName = ctaName;
                                dralalixQuestionsDTO.ctaDescription = ctaDescription;
                                ctalist.add(dralalixQuestionsDTO);
                            }
                            ageQuestionnaireActivity.cta(ctalist);
                        }
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Builds the dialog once per instance from mContext with the app's dialog style. It is made
     * non-cancellable, so the user cannot close it and only dismissProgressbar does.
     */
    private void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);

        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so the parse step and
     * both listeners of a request can each call it.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uploads the photo score in my age
     */
    public void photoScoreAPI(final String photoscore, final ArrayList<String> tobaccoKeyArray,
                              final ArrayList<String> phyKeyArray,
                              final ArrayList<String> ctaKeyArray) {
        // Posts the photo-based age with the stored image id and custom-content id; the reply is
        // only validated, and no screen opens.
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.ENABLE_LAPETUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", SharedPref.read("LAPETUS_IMAGE_ID", ""));
                        // photoscore must be an integer string. "45" is sent as 45, while "45.0"
                        // or "" throws, and the catch below then leaves the body null.
                        jsonObject.put("life_expectancy_age", Integer.parseInt(photoscore));
                        // Falls back to "" when no custom-content id is stored in SharedPref.
                        jsonObject.put("custom_content_id", SharedPref.read("LAPETUS_CUSTOM_CONTENT_ID", ""));

                        String requestBody = jsonObject.toString();
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception ex) {

                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Posts the answers of the third questionnaire screen with the calculated age
     *
     * @param questionDTO
     * @param editString
     * @param age
     */
    public void questionThreeAPI(final QuestionDTO questionDTO, final String editString, final Double age,
                                 final ArrayList<String> ctaArray, final ArrayList<String> ctaKeyArray,
                                 final ArrayList<String> ctaDescriptionArray,
                                 final String baseline_survival) {
        // Final questionnaire post, reached from lifespanAPI with the computed age; on success it
        // opens the photo score screen.
        showProgress();

        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.ENABLE_LAPETUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();

                    if (Utils.isConnected(mContext)) {
                        Intent photoIntent = new Intent(mContext, PhotoScoreActivity.class);
                        photoIntent.putExtra("question3", questionDTO);
                        // The age is truncated to whole years, both for this extra and for the
                        // body: 32.75 becomes "32" here and 32 below.
                        photoIntent.putExtra("age", String.valueOf(age.intValue()));
                        photoIntent.putExtra("cta", ctaArray);
                        photoIntent.putExtra("ctaKey", ctaKeyArray);
                        photoIntent.putExtra("ctaDescriptionArray", ctaDescriptionArray);
                        mContext.startActivity(photoIntent);
                    } else {
                        Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", SharedPref.read("LAPETUS_IMAGE_ID", ""));
                        // editString is sent as given here, whereas qusetionAPI wraps it in a
                        // longevity object.
                        jsonObject.put("longevity", editString);
                        // baseline_survival is JSON text but is put as a String, so it is sent as
                        // one quoted string value rather than as a nested object.
                        jsonObject.put("lapetus_json", baseline_survival);
                        jsonObject.put("life_expectancy_age", age.intValue());
                        jsonObject.put("custom_content_id", SharedPref.read("LAPETUS_CUSTOM_CONTENT_ID", ""));

                        String requestBody = jsonObject.toString();
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception ex) {

                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Updates the user's answers at the age service
     */
    public void qusetionAPI(final QuestionDTO questionDTO, final Context mContext, final String editString,
                            final ArrayList<String> ctaArray, final ArrayList<String> ctaKeyArray,
                            final ArrayList<String> ctaDescriitonArray) {

        // PUTs the user's answers to the age service. A reply containing "developerMessage" shows
        // that message and stops the chain. Any other JSON reply continues to lifespanAPI. The
        // mContext parameter hides the field: the toast uses the parameter, while
        // showProgress uses the field.
        showProgress();
        // The DTO is serialised with Gson once, up front; getBody parses that text back into a
        // JSONObject so the longevity object can be added to it.
        Gson gson = new GsonBuilder().create();
        final String json = gson.toJson(questionDTO);
        SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
        try {
            // Get the shared RequestQueue.
            RequestQueue queue = DralalixAppApplication.getRequestQueue();

            // PUT to the user's resource: base + "v2/o/" + org + "/a/" + app + "/u/" + stored user
            // id. The user id must therefore have been stored by authAPI or by
            // ageCustomComntentData first.
            StringRequest stringRequest = new StringRequest(Request.Method.PUT, DralalixLib.applicationConfig.getAGE_AUTH_URL() + "v2/o/" + Utils.decrypt(prefs.getString("lapetus_org_id_key", "")) + "/a/" + Utils.decrypt(prefs.getString("lapetus_app_id_key", "")) + "/u/" + SharedPref.read("LAPETUS_USER_ID", ""),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // A successful reply can still carry "developerMessage". In that
                                // case the message is shown and lifespanAPI is not called, so the
                                // chain stops here.
                                if (jsonResponse.has("developerMessage")) {
                                    String dev_message = jsonResponse.getString("developerMessage");
                                    Toast.makeText(mContext, "" + dev_message, Toast.LENGTH_LONG).show();
                                } else {
                                    lifespanAPI(questionDTO, mContext, editString, ctaArray, ctaKeyArray, ctaDescriitonArray);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dismissProgressbar();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        JSONObject lifeJsonObject = new JSONObject(json);
                        JSONObject longvityJsonObject = new JSONObject();
                        try {
                            // Builds longevity with "85" taken from editString and "86" to "90"
                            // set to 0, so "40" gives
                            // {"85":40,"86":0,"87":0,"88":0,"89":0,"90":0}. A non-numeric
                            // editString throws NumberFormatException, which this inner catch does
                            // not take, and the outer catch then leaves the body null.
                            longvityJsonObject.put("85", Integer.parseInt(editString));
                            longvityJsonObject.put("86", 0);
                            longvityJsonObject.put("87", 0);
                            longvityJsonObject.put("88", 0);
                            longvityJsonObject.put("89", 0);
                            longvityJsonObject.put("90", 0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        lifeJsonObject.put("longevity", longvityJsonObject);

                        String requestBody = lifeJsonObject.toString();
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception ex) {

                    }
                    return body;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("content-type", "application/json");
                    // Authorises with the stored token carrying the "token " prefix, as written by
                    // authAPI or by ageCustomComntentData.
                    headers.put("authorization", SharedPref.read("LAPETUS_AUTH_TOKEN", ""));
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            };
            queue.add(stringRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the lifespan from the age service and posts it with the third screen answers
     *
     * @param questionDTO
     * @param mContext
     * @param editString
     * @param ctaArray
     * @param ctaKeyArray
     */
    public void lifespanAPI(final QuestionDTO questionDTO, final Context mContext, final String editString,
                            final ArrayList<String> ctaArray, final ArrayList<String> ctaKeyArray,
                            final ArrayList<String> ctaDescriitonArray) {
        // Reads the computed lifespan for the stored user and forwards the adjusted age and
        // baseline survival to questionThreeAPI.
        showProgress();
        Gson gson = new GsonBuilder().create();
        SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
        try {
            // Get the shared RequestQueue.
            RequestQueue queue = DralalixAppApplication.getRequestQueue();

            // GET on the same user resource as qusetionAPI, plus "/lifespan"; getBody below
            // returns null, so nothing is sent.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Config.AGE_AUTH_URL + "v2/o/" + Utils.decrypt(prefs.getString("lapetus_org_id_key", "")) + "/a/" + Utils.decrypt(prefs.getString("lapetus_app_id_key", "")) + "/u/" + SharedPref.read("LAPETUS_USER_ID", "") + "/lifespan",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // Same "developerMessage" check as in qusetionAPI; when it is
                                // present, questionThreeAPI is not called.
                                if (jsonResponse.has("developerMessage")) {
                                    String dev_message = jsonResponse.getString("developerMessage");
                                    Toast.makeText(mContext, "" + dev_message, Toast.LENGTH_LONG).show();
                                } else {
                                    // age and adjusted arrive as strings and are summed as
                                    // doubles: "30.5" and "2.25" give 32.75, which
                                    // questionThreeAPI later truncates to 32.
                                    String age = jsonResponse.getString("age");
                                    String adjusted = jsonResponse.getString("adjusted");
                                    Double add = Double.parseDouble(age) + Double.parseDouble(adjusted);
                                    // baseline_survival must be a JSON object, or getJSONObject
                                    // throws and questionThreeAPI is not called; it is forwarded
                                    // as its text.
                                    JSONObject baseline_survival_object = jsonResponse.getJSONObject("baseline_survival");
                                    questionThreeAPI(questionDTO, editString, add, ctaArray, ctaKeyArray, ctaDescriitonArray, baseline_survival_object.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            dismissProgressbar();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("content-type", "application/json");
                    // Same prefixed-token authorization header as qusetionAPI.
                    headers.put("authorization", SharedPref.read("LAPETUS_AUTH_TOKEN", ""));

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Returns null explicitly, so the GET carries no body.
                    return null;
                }
            };
            queue.add(stringRequest);
        } catch (Exception e) {

        }
    }

    /**
     * service method to upload feed back call
     *
     * @param scores_string
     * @param results_string
     * @param score_heading
     * @param results_heading
     * @param ctaArray
     * @param ctaKeyArray
     */
    public void feedbackAPI(final String scores_string, final String results_string,
                            final String score_heading, final String results_heading,
                            final ArrayList<String> ctaArray, final ArrayList<String> ctaKeyArray,
                            final ArrayList<String> ctaDescriptionArray, final String feel,final String status) {
        // Posts three question/answer pairs as feedback, tied to the stored image id, and then
        // opens the next-steps screen.
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.ENABLE_LAPETUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();

                    if (Utils.isConnected(mContext)) {
                        Intent nextStepsIntent = new Intent(mContext, NextStepsActivity.class);
                        mContext.startActivity(nextStepsIntent);
                    } else {
                        Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {

                        JSONObject scoreJsonObject = new JSONObject();
                        scoreJsonObject.put("question", score_heading);
                        scoreJsonObject.put("answer", scores_string);

                        JSONObject resutJsonObject = new JSONObject();
                        resutJsonObject.put("question", results_heading);
                        resutJsonObject.put("answer", results_string);

                        JSONObject needToKnowJsonObject = new JSONObject();
                        needToKnowJsonObject.put("question", feel);
                        needToKnowJsonObject.put("answer", status);

                        // The array order is score, then feel/status, then results, whatever the
                        // parameter order: {"feedback":[{score_heading, scores_string},{feel,
                        // status},{results_heading, results_string}],"id":imageId}.
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(scoreJsonObject);
                        jsonArray.put(needToKnowJsonObject);
                        jsonArray.put(resutJsonObject);


                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("feedback", jsonArray);
                        jsonObject.put("id", SharedPref.read("LAPETUS_IMAGE_ID", ""));

                        String requestBody = jsonObject.toString();
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception ex) {

                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * service method of authentication for next steps functionality
     */
    public void nextStepsAPI(final String ctaaction) {
        // Posts the chosen cta action with the stored image id and, on success, returns to the
        // main screen.
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, Config.ENABLE_LAPETUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();
                    if (Utils.isConnected(mContext)) {
                        // Starts the main screen first, then finishAffinity closes the current
                        // activity and those below it in the task with the same affinity; the cast
                        // requires mContext to be an Activity.
                        mContext.startActivity(new Intent(mContext, SlidingMainActivity.class));
                        ((Activity) mContext).finishAffinity();
                    } else {
                        Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // cta_action is sent exactly as passed in, next to the stored image id.
                        jsonObject.put("id", SharedPref.read("LAPETUS_IMAGE_ID", ""));
                        jsonObject.put("cta_action", ctaaction);

                        String requestBody = jsonObject.toString();
                        body = requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (Exception ex) {

                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(json);
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Loads the cta items for next steps
     */
    public void ctaQUestionsData(final Context context) {
        // Reloads only the cta actions from the questionnaire data URL and delivers them through
        // nextStepsInterface; requires the next-steps constructor.
        showProgress();
        try {
            DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.GET, Config.QUESTION_DATA_LOAD_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressbar();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressbar();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HTTPMethods(mContext).getJSONHeaders();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObj = new JSONObject(json);
                        List<DralalixQuestionsDTO> ctalist = new ArrayList<DralalixQuestionsDTO>();
                        JSONObject dataObj = jsonObj.getJSONObject("data");


                        if (dataObj.has("cta_actions")) {

                            // Each element must carry "id", "name" and "description"; a missing
                            // field turns the reply into a ParseError, and the interface is then
                            // not called.
                            ctalist = new ArrayList<DralalixQuestionsDTO>();
                            JSONArray jsonArray = dataObj.getJSONArray("cta_actions");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DralalixQuestionsDTO dralalixQuestionsDTO = new DralalixQuestionsDTO();
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                String ctaId = objectInArray.getString("id");
                                String ctaName = objectInArray.getString("name");
                                String ctaDescription = objectInArray.getString("description");
                                dralalixQuestionsDTO.ctaId = ctaId;
                                dralalixQuestionsDTO.ctaName = ctaName;
                                dralalixQuestionsDTO.ctaDescription = ctaDescription;
                                ctalist.add(dralalixQuestionsDTO);
                            }
                            // Called whenever "cta_actions" is present, even if it is empty; when
                            // it is absent, nothing is delivered.
                            nextStepsInterface.nextSteps(ctalist);
                        }
                        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });
        } catch (Exception e) {

        }
    }


    public interface AuthenticationKey {
        void response(String authenticationKey);
    }

    public interface QuestionResponse {
        void response(String questionResponse);
    }

    /**
     * Implemented by the context given to the next-steps constructor, which receives the cta list
     * parsed by ctaQUestionsData.
     */
    public interface NextStepsInterface {
        void nextSteps(List<DralalixQuestionsDTO> ctaactions);
    }
}
