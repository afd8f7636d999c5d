/*
 * Collects a coverage amount for a Facebook-sourced life event and posts it to the server.
 * onCreate reads the event, category and post ids and a title from the launching Intent, binds the
 * views and wires the submit button. A tap runs validate. If the field is non-empty, the ids and
 * coverage go into the shared hashMap, and an EditFBLifeEventAsync posts that map off the main
 * thread. On a status of 200 the activity returns RESULT_OK with the title as "event_name" and
 * finishes; otherwise a toast reports failure and the screen stays open.
 */
package com.dralalix.sureifylib.slidemenu.myLife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * FBLifeEvent.java: Activity for gathering user's Facebook life event post
 * - Facebook life event coverage amount is captured and sent to the server
 */
public class FBLifeEvent extends DralalixAppCompactAcivity {
    /**
     * Intent extra key for the toolbar title; callers that pass the literal "title" use the same
     * key.
     */
    public static final String TOOLBAR_TITLE = "title";

    Toolbar mToolbar;
    String mToolbarTitle;
    ProgressDialog progress;

    TextView mCoverageText;
    EditText mCoverageEditText;
    View mCoverageLayoutView1;
    View mCoverageLayoutView2;
    LinearLayout mCoverageLayout;
    ImageView mCalendarIcon;
    Button mAddEvent;
    LinearLayout mMainLayout;

    Resources mResources;
    Animation mSlideUp;
    Animation mSlideDown;
    String mEventID;
    String mSubEventID;
    String mFBPostID;
    String mEventDateValue;
    String mCalendarDate;
    String mQuestionsString;

    TextView mErrorMessage;
    ImageView mCloseErrorDisplay;
    RelativeLayout mErrorDisplay;

    /**
     * Request body for the update call. The submit handler fills it on the main thread and
     * doInBackground reads it on a worker thread; each submission overwrites the same four keys
     * rather than adding new ones.
     */
    HashMap<String, String> hashMap = new HashMap <>();
    boolean isUpdateRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_life_event);
        Intent intent = getIntent();
        mQuestionsString = intent.getStringExtra("queries_json");
        mEventID = intent.getStringExtra("event_id");
        mSubEventID = intent.getStringExtra("sub_event_id");
        mFBPostID = intent.getStringExtra("fb_post_id");

        mToolbarTitle = intent.getStringExtra(TOOLBAR_TITLE);
        mCalendarDate = intent.getStringExtra("calendar_date");

        // A null or empty date leaves the flag false, so only a caller that supplies a non-empty
        // date marks this as an update.
        if(mCalendarDate != null && ! mCalendarDate.isEmpty())
            isUpdateRequest = true;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        // init must run before the listener below is set, because init is what binds mAddEvent.
        init();

        mAddEvent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(validate()) {

                    hashMap.put("life_event_id", mEventID);
                    hashMap.put("life_event_category_id", mSubEventID);
                    // The typed text is turned into a number by Utils.getNumber and written back
                    // as a decimal string, so the server receives the long value rather than the
                    // raw text.
                    hashMap.put("coverage",Long.toString(Utils.getNumber(mCoverageEditText.getText().toString())));
                    hashMap.put("fb_post_id", mFBPostID);

                    // A fresh task is built for each tap because an AsyncTask instance can only be
                    // executed once.
                    EditFBLifeEventAsync editFBLifeEventAsync = new EditFBLifeEventAsync();
                    editFBLifeEventAsync.execute();
                }
                else {
                    // Reached both for an empty field and for any exception caught inside
                    // validate.
                    displayError("Enter coverage value");
                }
            }
        });

        Utils.announce(toolbar,mToolbarTitle);

    }

    /**
     * Loads the two banner animations, binds the views and applies the app fonts through the
     * inherited fontUtils. The close icon plays the slide-up animation and sets the banner
     * INVISIBLE, so it keeps its layout space.
     */
    private void init() {
        mResources = this.getResources();
        mSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        mSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        mCoverageText = (TextView) findViewById(R.id.coverageText);
        mCoverageEditText = (EditText) findViewById(R.id.coverageEditText);
        mCoverageLayoutView1 = findViewById(R.id.coverageLayoutView1);
        mCoverageLayoutView2 = findViewById(R.id.coverageLayoutView2);
        mCoverageLayout = (LinearLayout) findViewById(R.id.datePickerLayout);
        mCalendarIcon = (ImageView) findViewById(R.id.calendarIcon);
        mAddEvent = (Button) findViewById(R.id.updateEvent);
        mMainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mErrorMessage = (TextView) findViewById(R.id.errorMessage);
        mCloseErrorDisplay = (ImageView) findViewById(R.id.closeErrorDisplay);
        mErrorDisplay = (RelativeLayout) findViewById(R.id.errorDisplay);

        mErrorMessage.setTypeface(fontUtils.getAppRegularFont());
        mCoverageText.setTypeface(fontUtils.getAppRegularFont());
        mCoverageEditText.setTypeface(fontUtils.getAppRegularFont());
        mAddEvent.setTypeface(fontUtils.getAppBoldFont());


        mCloseErrorDisplay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mErrorDisplay.startAnimation(mSlideUp);
                mErrorDisplay.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Installs the toolbar as the action bar and turns the home button into a close icon that
     * routes to onBackPressed. Any exception, such as a missing action bar, is only printed,
     * leaving the toolbar partly set up.
     */
    private void initToolbar(Toolbar toolbar) {
        try {
            toolbar.setTitle(mToolbarTitle);
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            //To handle back button click
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On empty text both underline views are tinted with the theme's warningLight colour, falling
     * back to the resource colour, and false is returned. Any non-empty text passes, even if it is
     * not numeric; conversion happens in the click handler.
     */
    private boolean validate() {
        try {

            String mCoverageValue = mCoverageEditText.getText().toString();
            if(mCoverageValue.isEmpty()) {
                mCoverageLayoutView1.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.warningLight,this,R.color.warningLight));
                mCoverageLayoutView2.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.warningLight,this,R.color.warningLight));
                return false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public void displayError(String errorMessage) {
        mErrorMessage.setText(errorMessage);
        mErrorDisplay.startAnimation(mSlideDown);
        mErrorDisplay.setVisibility(View.VISIBLE);
    }

    //Editing FB Life event
    private class EditFBLifeEventAsync extends AsyncTask<String,Void,String> {
        /**
         * Posts hashMap to Config.FB_EVENT on a worker thread and hands the raw response string to
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(FBLifeEvent.this);
            return  httpMethods.httpPost(Config.FB_EVENT, hashMap);
        }

        @Override
        protected void onPreExecute() {
            // Kept in the activity field so onPostExecute can dismiss it; it is not cancelable, so
            // the user cannot close it while the request runs.
            progress = new ProgressDialog(FBLifeEvent.this,R.style.MyAlertDialogStyle);
            progress.setMessage("Updating your life event");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                // A null or non-JSON response, or one without an integer "status", throws here and
                // falls to the catch branch. That branch shows the same toast as a non-200 status.
                JSONObject response = new JSONObject(data);
                int responseStatus =  response.getInt("status");
                if(responseStatus == 200) {

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("event_name", mToolbarTitle);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    Toast.makeText(FBLifeEvent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(FBLifeEvent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs on every path, so the progress dialog closes whether the update succeeded,
                // failed or threw.
                progress.dismiss();
            }
        }
    }

}
