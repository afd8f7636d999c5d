/*
 * Shows the photo-based age result: it logs an analytics event, reads the age and question extras
 * from the launching Intent, prints an age range, then fetches the user's stored photo from the
 * image service into the profile image. initViews runs last in onCreate because it needs the age
 * extra, and it starts the image request. During the request a non-cancelable progress dialog
 * blocks the screen until the Volley success or error listener dismisses it. parseNetworkResponse
 * both caches the photo as Base64 in SharedPref and posts the decoded bitmap to the UI thread.
 * Continue leads to the feedback screen, redo restarts photo capture, and the toolbar or back key
 * return to the main sliding screen.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.myAge.dto.QuestionDTO;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoScoreActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used for intents, toasts, the progress dialog and connectivity
     * checks.
     */
    private Context mContext;
    private TextView continue_tv,yearsTv,expectTv,numbersTv,lifeTv,yearsText_label;
    private ImageView profile_pic;
    /**
     * Whole-number age parsed from the age extra, with the fractional part dropped.
     */
    private int ageNew;
    private QuestionDTO questiondto;
    /**
     * Defaults to empty so initViews can skip the range text when the Intent carries no age extra.
     */
    private String age = "";
    private AgeDataModel ageDataModel;
    private ArrayList<String> ctaDescriptionArray;
    private ArrayList<String> cta;
    private ArrayList<String> ctaKey;
    private ProgressDialog progressDialog;
    /**
     * Spread in years, read from preferences; when it is empty, a spread of 1 is used instead.
     */
    private String ageRange;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoscore);
        mContext = this;
        // SharedPref has to be initialized before initViews and the image request read the age
        // range, user id and auth token from it.
        SharedPref.init(mContext);
        DataController controller = new DataController(PhotoScoreActivity.this);
        controller.saveEvent("accessed_my_age", "Accessed My Age");
        // The extra is optional; without it questiondto stays null.
        if (getIntent().hasExtra("question3")) {
            questiondto = (QuestionDTO) getIntent().getSerializableExtra("question3");
        }
        if (getIntent().hasExtra("age")) {
            age = getIntent().getStringExtra("age");
        }
        ageDataModel = new AgeDataModel(mContext);
        // Runs after the extras are read, since it formats the range from age.
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.customToolbarTitle);
        TextView tv_redo = findViewById(R.id.tv_redo);
        tvTitle.setTypeface(fontUtils.getAppBoldFont());
        tv_redo.setTypeface(fontUtils.getAppRegularFont());
        tvTitle.setText(getString(R.string.photo_score));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Closing from the toolbar logs the event and opens the main sliding screen.
        // finishAffinity then finishes this activity and those below it with the same affinity, so
        // back does not return here.
        toolbar.setNavigationOnClickListener(v -> {
            DataController controller = new DataController(PhotoScoreActivity.this);
            controller.saveEvent("closed_photo_score", "Closed Photo Score");
            Intent i = new Intent(PhotoScoreActivity.this,SlidingMainActivity.class);
            startActivity(i);
            finishAffinity();

        });

        //finding the id's
        yearsTv=findViewById(R.id.yearsTv);
        expectTv=findViewById(R.id.expectTv);
        numbersTv=findViewById(R.id.numbersTv);
        lifeTv=findViewById(R.id.lifeTv);

        yearsText_label = findViewById(R.id.yearsText_label);
        continue_tv= (TextView) findViewById(R.id.continue_tv);
        //applying fonts to the views
        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        tvTitle.setTypeface(fontUtils.getAppBoldFont());
        lifeTv.setTypeface(fontUtils.getAppRegularFont());
        numbersTv.setTypeface(fontUtils.getAppBoldFont());
        expectTv.setTypeface(fontUtils.getAppRegularFont());
        yearsTv.setTypeface(fontUtils.getAppBoldFont());
        yearsText_label.setTypeface(fontUtils.getAppBoldFont());

        if (!age.isEmpty()) {
            // The cast truncates toward zero, so an age of "34.7" becomes 34.
            ageNew= (int) Double.parseDouble(age);
            ageRange= SharedPref.read("LAPETUS_AGE_RANGE","");
            // Example: age 34 with a stored range of "3" shows "31 - 37"; with no stored range it
            // shows "33 - 35". An empty age leaves the layout's text unchanged.
            if (!ageRange.isEmpty()){
                yearsTv.setText((ageNew-Integer.parseInt(ageRange))+" - "+(ageNew+Integer.parseInt(ageRange)));
            }else {
                yearsTv.setText((ageNew-1)+" - "+(ageNew+1));
            }

        }
        profile_pic=findViewById(R.id.profile_pic_photo);
        continue_tv.setOnClickListener(this);
        tv_redo.setOnClickListener(this);
        // Started only here, after profile_pic is bound, because the response handler writes the
        // bitmap into it.
        imageAuthAPI(mContext);
        Utils.announce(tvTitle,getString(R.string.photo_score));
    }


    /**
     * methid is used for transfer the photo strring to bitmap
     *
     * @param string
     * @return
     */
    public Bitmap StringToBitMap(String string) {
        // Turns Base64 text, such as the string parseNetworkResponse stores, back into a Bitmap.
        // Any decoding exception yields null, and decodeByteArray itself returns null for bytes
        // that are not an image.
        try {
            byte[] encodeByte = Base64.decode(string, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons check connectivity first; when offline they show the no-internet toast and
        // stay on this screen.
        if (view.getId() == R.id.continue_tv) {
            if (Utils.isConnected(mContext)) {
                DataController controller = new DataController(PhotoScoreActivity.this);
                controller.saveEvent("tapped_photo_score_continue", "Tapped Photo Score Continue");
                // Continue opens the feedback screen on top of this one, so this activity stays on
                // the back stack.
                Intent i = new Intent(mContext, AgeFeedbackActivity.class);
                mContext.startActivity(i);
            } else
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.tv_redo) {
            if (Utils.isConnected(mContext)) {
                DataController controller = new DataController(PhotoScoreActivity.this);
                controller.saveEvent("tapped_redo", "Tapped Redo");
                Intent i = new Intent(mContext, PhotoTakeUploadingActivity.class);
                startActivity(i);
                // Redo finishes this activity and those below it, so the capture screen starts
                // without this result behind it.
                finishAffinity();
            } else
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * image getting api if present in user directory he will get the like this
     *
     * @param ctx
     */
    public void imageAuthAPI(Context ctx) {
        // Shown before the request is queued and made non-cancelable, so the screen waits for one
        // of the two listeners to dismiss it.
        showProgress();

        // The organization and app ids are kept encrypted in this preferences file and are
        // decrypted into the URL path.
        SharedPreferences sharePrefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", MODE_PRIVATE);
        try {
            RequestQueue queue = DralalixAppApplication.getRequestQueue();
            // GET to base + "v2/o/{org}/a/{app}/u/{userId}/image", where userId comes from
            // SharedPref; an unset user id leaves that path segment empty.
            StringRequest sr = new StringRequest(Request.Method.GET, Config.IMAGE_LAPETUS_URL + "v2/o/" + Utils.decrypt(sharePrefs.getString("lapetus_org_id_key", "")) + "/a/" + Utils.decrypt(sharePrefs.getString("lapetus_app_id_key", "")) + "/u/" + SharedPref.read("LAPETUS_USER_ID", "") + "/image", new Response.Listener<String>() {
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The stored token is sent unchanged as the authorization header, and an unset
                    // token sends an empty value.
                    String auth = SharedPref.read("LAPETUS_AUTH_TOKEN", "");
                    headers.put("authorization", auth);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = super.getParams();
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // parseNetworkResponse runs on a Volley worker thread rather than the main
                    // thread, so the image view is updated through runOnUiThread below.
                    Bitmap profileBitmap = null;
                    try {
                        // The raw response bytes are the image; Base64 turns them into text so
                        // they fit in a string preference.
                        String image = Base64.encodeToString(response.data, Base64.DEFAULT);
                        SharedPref.write("LAPETUS_PROFILE_BITMAP", image);
                        try {
                            // Decodes the string just stored back to bytes. decodeByteArray
                            // returns null for bytes that are not an image, and setting null
                            // clears the image view.
                            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
                            profileBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                        } catch (Exception e) {
                            e.getMessage();
                            return null;
                        }
                        Bitmap finalProfileBitmap = profileBitmap;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                profile_pic.setImageBitmap(finalProfileBitmap);
                            }
                        });
                    } catch (Exception e) {

                    }
                    // The body is reported as the fixed string "success". onResponse only
                    // dismisses the dialog, because the image has already been handled here.
                    return Response.success("success", HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            // Queued on the application-wide request queue, which delivers the listeners on the
            // main thread.
            queue.add(sr);
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the main screen is opened only when the device is
        // connected; offline, only a toast appears.
        if (Utils.isConnected(mContext)) {
            DataController controller = new DataController(PhotoScoreActivity.this);
            controller.saveEvent("closed_photo_score", "Closed Photo Score");
            Intent i = new Intent(this, SlidingMainActivity.class);
            startActivity(i);
            finishAffinity();
        } else
            Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

    }

    /**
     * for showing the progress bar
     */
    private void showProgress() {
        // The dialog is created once and reused on later calls.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * for dismissing the progress bar
     */
    private void dismissProgressbar() {
        // Does nothing when the dialog was never created or is already hidden, so either listener
        // can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
