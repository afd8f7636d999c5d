/*
 * Shows the user's latest weight and their progress toward a weight goal. onCreate sets up the
 * toolbar, the fonts, the HTML wrapper for the points description and seven marker views above the
 * progress bar. It then starts GetWeightsGoal, which fetches the goal record off the main thread
 * while a progress dialog that cannot be cancelled is shown. Back on the main thread, the response
 * fills in the weight text, the rules HTML and either the weighed-today layout or the not-weighed
 * layout. When a goal exists it also sets the marker count and the bar percentage, and it saves
 * the goal weight and screen size to the weightGoal_details preferences. onResume restarts the
 * activity when the weightsGoal preference reads "1", which fetches the data again.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import java.text.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightsGoal extends DralalixAppCompactAcivity {
    TextView mCurrentWeight,mLowerBound,mUpperBound ;
	LinearLayout mcheckWeightLayout, mnocheckWeightLayout
            ,mprogressbarLayout,mProgressDivisions;
    WebView mpoints_description;
    ProgressBar mProgress;
    ListView mactivityList;
    public ProgressDialog progressDialog;
    Animation fadein;
	Display display ;
	/**
	 * Screen size in pixels, read in onCreate. addDivisionsToProgressBar uses its width to space
	 * the markers, and onPostExecute saves both values to preferences.
	 */
	Point size;
    View actionBarView;
    public Dialog dialog;
    String pish; // The head of the html file includes style sheet
    String pas; // The end of the html file

	//HashMaps to store the request params
	HashMap<String, String> hashMap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weights_goal);

        Toolbar myChildToolbar =
                (Toolbar) findViewById(R.id.toolbar);


		fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        
        JSONObject mixpanelProp = new JSONObject();
        try {
            mixpanelProp.put("Screen","Weight Goal");
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }


        mactivityList = (ListView) findViewById(R.id.list1);

        // Blanks the toolbar's own title so that only the customToolbarTitle view shows a title.
        myChildToolbar.setTitle("");



        TextView toolbarTitle =
                (TextView) myChildToolbar.findViewById(R.id.customToolbarTitle);

        toolbarTitle.setText("Weight");
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        // API 28 and later can mark the view as a heading directly. Older versions instead get "
        // heading" appended to the spoken content description.
        if(Build.VERSION.SDK_INT >= 28) {
            toolbarTitle.setAccessibilityHeading(true);
        }
        else {
            toolbarTitle.setContentDescription(toolbarTitle.getText().toString()
                    + " \n  heading");
        }

        setSupportActionBar(myChildToolbar);

        myChildToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The size must be read before addDivisionsToProgressBar runs below, because every marker
        // margin is computed from size.x.
        display = getWindowManager().getDefaultDisplay();
		size = new Point();
		display.getSize(size);

		mcheckWeightLayout = (LinearLayout) findViewById(R.id.checkWeightLayout);
		mnocheckWeightLayout = (LinearLayout) findViewById(R.id.nocheckWeightLayout);
		mProgressDivisions = (LinearLayout) findViewById(R.id.progressDivisions);


		addDivisionsToProgressBar();

		Drawable drawable =getResources().getDrawable(R.drawable.background_progressbar, getTheme());
        mProgress = (ProgressBar) findViewById(R.id.progressbar);
        // A maximum of 100 lets onPostExecute pass its computed percentage straight to
        // setProgress.
        mProgress.setMax(100);
        mProgress.setProgressDrawable(drawable);

		mCurrentWeight = (TextView) findViewById(R.id.currentWeight);
		mCurrentWeight.setTypeface(fontUtils.getAppBoldFont());

        mprogressbarLayout = (LinearLayout) findViewById(R.id.progressbarLayout);

        TextView lb_measure = (TextView) findViewById(R.id.measure);
        lb_measure.setTypeface(fontUtils.getAppBoldFont());
        TextView points_heading = (TextView) findViewById(R.id.pointsLabel);
		points_heading.setTypeface(fontUtils.getAppBoldFont());
        TextView nopoints_heading = (TextView) findViewById(R.id.nopointsLabel);
		nopoints_heading.setTypeface(fontUtils.getAppBoldFont());
		TextView points_to_earn = (TextView) findViewById(R.id.earnPointsLabel);
		points_to_earn.setTypeface(fontUtils.getAppBoldFont());
		
		Button setWeightGoal = (Button) findViewById(R.id.setWeightGoal);
		setWeightGoal.setTypeface(fontUtils.getAppBoldFont());
        setWeightGoal.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent mainIntent = new Intent(WeightsGoal.this, SetWeightGoal.class);
                startActivity(mainIntent);
            }
        });


        mLowerBound = (TextView) findViewById(R.id.lowerBound);
        mLowerBound.setTypeface(fontUtils.getAppBoldFont());
        mUpperBound = (TextView) findViewById(R.id.upperBound);
        mUpperBound.setTypeface(fontUtils.getAppBoldFont());

        mpoints_description = (WebView) findViewById(R.id.points_description);
		mpoints_description.getSettings().setFixedFontFamily( fontUtils.getRegularFontPath());

		// Prefix html string
		pish = "<html><head><style type=\"text/css\">"
				+ "@font-face {font-family: ProximaNova-Light;" + "src: url("
				+ fontUtils.getRegularFontUrl() + ")}" + "@font-face {font-family: ProximaNova-Bold;"
				+ "src: url(\"file:///android_asset/fonts/ProximaNova-Bold.otf\")}"
				+ "body {font-family: MyFont;font-size: medium;line-height:25px;"
				+ "color: #343740; background-color: transparent;}"

				+ "</style></head><body>";
		// Suffix html string
		pas = "</body></html>";
		mpoints_description.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.topMargin = 15;
        layout.leftMargin = 15;
		layout.bottomMargin = 5;
		mpoints_description.setLayoutParams(layout);

        // The fetch starts as the last step of onCreate, so every view that onPostExecute writes
        // to is already bound.
        new GetWeightsGoal().execute(Config.WEIGHTS_GOAL_URL);
        Utils.announce(toolbarTitle, "Weight");

    }

	/**
	 * Colours markers 1 through numDivisions with the theme's primary colour, finding each one by
	 * the tag set in addDivisionsToProgressBar. Only seven markers exist, so a value of 8 or more
	 * is capped at 7; zero or a negative count colours none. Markers are never set back to grey
	 * here.
	 */
	public void fillDivisions(int numDivisions){
		if (numDivisions >= 8)
			numDivisions = 7;
		for(int i = 1; i <= numDivisions; i++) {

            findViewById(R.id.progressDivisions).findViewWithTag("division"+i).setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.primary,this, R.color.primary));
        }
	}

	/**
	 * Adds seven grey markers, 4 by 9 pixels each, tagged division1 to division7. Each has a left
	 * margin of size.x * 0.09846154, truncated; on a screen 1080 pixels wide that is 106 pixels.
	 */
	public void addDivisionsToProgressBar(){
        for (int i = 1; i < 8; i++) {
            View v = new View(getApplicationContext());
            v.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyMediumLight,this, R.color.greyMediumLight));

            v.setTag("division"+i);
            LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams( 4, 9);
            int marginLeft = (int)(size.x * .09846154f);
            lp.leftMargin = marginLeft;
            v.setLayoutParams(lp);
            mProgressDivisions.addView(v);
        }
	}
    private class GetWeightsGoal extends AsyncTask<String, Void, String>{
        //Fetch the weight goal from the server and populate the screen
        @Override
        protected String doInBackground(String... urls) {
            //Fetch weight goal
            HTTPMethods httpMethods = new HTTPMethods(WeightsGoal.this);
            // hashMap is never assigned in this class, so the request parameter argument is null.
            // The raw response string is handed to onPostExecute.
            String responseAsString = httpMethods.GET(urls[0], hashMap);
            return responseAsString;
        }

        /**
         * Runs on the main thread before doInBackground. The dialog is kept in the activity field
         * so that onPostExecute can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            // display a progress dialog
            progressDialog = new ProgressDialog(WeightsGoal.this , R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

        	// Any failure here, such as a missing field, a non-numeric weight or a division by
        	// zero, is logged and leaves the screen partly filled.
        	try{
				Calendar calendar = Calendar.getInstance();
		    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		    	// Today's local date in the same yyyy-MM-dd form that weight_date is normalised to
		    	// below, so the two strings can be compared.
		    	String currentDate = dateFormat.format(calendar.getTime());

		    	// Construct JSON
		    	JSONObject responseJson = new JSONObject(result);
		    	
		    	JSONObject data = responseJson.getJSONObject("data");
		    	JSONObject current_weight = data.getJSONObject("latest_weight");

                String text = current_weight.getString("weight");

                // Only the whole-number part is displayed: "172.5" shows as 172, and a value
                // without a dot is shown as it is.
                if(text.contains(".")){
            	    text = text.substring(0, text.indexOf("."));
                }

                mCurrentWeight.setText(text);


		    	String point_rules = pish + data.getString("point_rules")
                        + pas;
		    	
		    	mpoints_description.loadDataWithBaseURL(
                        "file:///android_asset/", point_rules, "text/html",
                        "utf-8", null);

                // Clearing first makes the fade restart from the beginning if a previous run left
                // an animation on the view.
                mpoints_description.clearAnimation();
                mpoints_description.startAnimation(fadein);
                 
		    	String latest_weight_date = null;
				try {
					// Parsing and reformatting normalises weight_date to yyyy-MM-dd, and parse
					// ignores trailing text such as a time. If parsing fails the value stays null,
					// so the comparison below is false and the not-weighed layout is shown.
					latest_weight_date = dateFormat.format(dateFormat.parse(current_weight.getString("weight_date")));
				} catch (ParseException e) {
					e.printStackTrace();
				}

		    	 
		    	if (currentDate.equals(latest_weight_date)) {
                    mcheckWeightLayout.setVisibility(View.VISIBLE);
                    mnocheckWeightLayout.setVisibility(View.GONE);
		    	}
		    	else {
                    mcheckWeightLayout.setVisibility(View.GONE);
                    mnocheckWeightLayout.setVisibility(View.VISIBLE);
		    	}
		    	
		    	// No weight goal set yet
		    	if (data.isNull("weight_goal")) {
		    		// With no goal set, the latest weight is stored under the same "weightGoal"
		    		// key used when a goal exists, so anything reading that key finds a value
		    		// either way.
		    		SharedPreferences sharedPref = getSharedPreferences("weightGoal_details", Context.MODE_PRIVATE);
		    		SharedPreferences.Editor editor = sharedPref.edit();
		    		editor.putString("weightGoal", current_weight.getString("weight"));
		    		editor.putInt("xValue", size.x);
		    		editor.putInt("yValue", size.y);
		    		editor.commit();
		    	}
		    	else {
		    		JSONObject weight_goal = data.getJSONObject("weight_goal");
		    		
		    		// Decimal values are truncated to whole pounds, so "172.5" is used as 172.
		    		int CurenntWeight = (int) Double.parseDouble(weight_goal.getString("current_weight"));
		    		int LatestWeight = (int) Double.parseDouble(current_weight.getString("weight"));
                    int WeightGoal = (int) Double.parseDouble(weight_goal.getString("weight"));

		    		// Worked example: start 200, latest 190, goal 180. Earned is 10 and total is
		    		// 20, so markers = 80/20 = 4 and the bar is 1000/20 = 50 percent. Integer
		    		// division rounds down: 7 earned out of 20 gives 56/20 = 2 markers and 35
		    		// percent.
		    		int progressEarned = CurenntWeight - LatestWeight;
		    		int totalProgress = CurenntWeight - WeightGoal;
		    		
		    		int divisionTofill = (progressEarned * 8)/totalProgress;
		    		fillDivisions(divisionTofill);
		    		
		    		int widthPercentage = (progressEarned * 100)/totalProgress;
                    mProgress.setProgress(widthPercentage);
		    		
		    		// The bound labels use the raw strings, so a decimal goal such as "180.5"
		    		// appears in full even though the arithmetic above used 180.
		    		mLowerBound.setText(weight_goal.getString("current_weight")+" lbs");
		    		mUpperBound.setText(weight_goal.getString("weight")+" lbs");
		    		
		    		// commit writes synchronously, so the values are already saved by the time the
		    		// bar layout is revealed.
		    		SharedPreferences sharedPref = getSharedPreferences("weightGoal_details", Context.MODE_PRIVATE);
		    		SharedPreferences.Editor editor = sharedPref.edit();
		    		editor.putString("weightGoal", weight_goal.getString("weight"));
		    		editor.putInt("xValue", size.x);
		    		editor.putInt("yValue", size.y);
		    		editor.commit();
                    // The bar and its bounds are shown only in this branch, so without a goal they
                    // stay in their layout's default visibility.
                    mprogressbarLayout.setVisibility(View.VISIBLE);
		    	}
                progressDialog.dismiss();


			}
			catch (Exception e){
        		e.printStackTrace();
			} 
			finally {
                // Runs even after a parse failure, so the dialog that cannot be cancelled never
                // stays on screen.
                progressDialog.dismiss();
			}
        }
    }
    /**
     * The flag is reset to "0" before the restart so the new instance does not restart again. The
     * intent is captured before finish, and starting it rebuilds the screen, which triggers a
     * fresh fetch in onCreate.
     */
    @Override
	public void onResume() {
    	super.onResume();
    	SharedPreferences sharedPref = getSharedPreferences("weightsGoal", Context.MODE_PRIVATE);
    	boolean b = sharedPref.getString("weightsGoal", "").equals("1");
    	if (b) {
    		Intent i = getIntent();
            SharedPreferences sharedPref1 = getSharedPreferences("weightsGoal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref1.edit();
            editor.putString("weightsGoal", "0");
            editor.commit();
	    	finish();
	    	startActivity(i);
	    }
    }




}
