package com.dralalix.sureifylib.slidemenu.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.bmi.BMIScreen;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Dashboard fragment that builds one row per activity from parallel arrays. The same index in
 * activity, activityValue, activityNumber, metric, targetValue and activityImage describes one
 * activity, so all of them must have equal length.
 */
public class GraphDashboard extends DralalixFragment {
	
	/**
	 * Static, so a pending push target outlives this fragment instance until a matching row
	 * consumes it.
	 */
	public static String pushNotificationActivityType;
	
	String[] activity;
	String[] activityValue;
	String[] activityNumber;
	String[] metric;
	String[] targetValue;
	String[] activityImage;
	
	LinearLayout mactivityLayout;
	RelativeLayout mCongratsLayout;
	TextView mViewHistory, mCongratsText;
	ArrayList<DralalixConfig.Item> dashboadConfigArray;
	
	Animation slideup;
	
	ArrayList<AsyncTask> dashboardAsyncTasks;
	Toolbar mToolbar;
	String bpmDate, sleepDate;

	int stepsIndex,floorsIndex,cyclingIndex;
	String activity_id;
	int page_number;
	int BMI_REQUESTCODE;
	String weight;
	String lastUpdatedWeight;
	boolean userConnectedDevice;


	/**
	 * Creates the goal set layout for one activity
	 *
	 * @param index            Index of the activity in arrays
	 * @param is_goal_achieved Flag indicating if goal is achieved (true) or set (false)
	 */
	@SuppressLint("DefaultLocale")
	private void createGoalSetLayout(final int index, final boolean is_goal_achieved) {

		// Builds one row and appends it to mactivityLayout. For the BMI row it also wires
		// navigation, and it may open the goal screen for a pending push target.
		View goalsSetView = sma.getLayoutInflater().inflate(R.layout.activity_goal_set, null);

		RelativeLayout activityImageLayout = (RelativeLayout) goalsSetView.findViewById(R.id.activityImageLayout);


		ImageView activityImage = new ImageView(sma);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(20, sma.getApplicationContext()), (int) Utils.convertDpToPixel(20, sma.getApplicationContext()));
		activityImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		activityImage.setLayoutParams(linearLayoutParams);

		// When the activity cannot host a Glide request, the row is still added, with an empty
		// 20dp image.
		if(isValidContextForGlide(getActivity()))
			Glide.with(sma).load(this.activityImage[index]).into(activityImage);

		activityImageLayout.addView(activityImage);

		if (activity[index].equalsIgnoreCase("bmi")) {
			ImageView arrow = (ImageView) goalsSetView.findViewById(R.id.goalNavigation);
			arrow.setVisibility(View.VISIBLE);
		}

		TextView activityName = (TextView) goalsSetView.findViewById(R.id.activityName);
		activityName.setTypeface(fontUtils.getAppRegularFont());
		activityName.setText(activity[index]);

		TextView act_date = (TextView) goalsSetView.findViewById(R.id.activityDate);
		// Date labels match these names case-sensitively, while the BMI checks ignore case. The
		// literal string "null" counts as no date.
		if (activity[index].equals("Resting heart rate")) {
			if (bpmDate != null && !bpmDate.isEmpty()
					&& !bpmDate.equals("null")) {
				act_date.setText(bpmDate);
				act_date.setVisibility(View.VISIBLE);
			}
		} else if (activity[index].equals("Sleep")) {
			if (sleepDate != null && !sleepDate.isEmpty()
					&& !sleepDate.equals("null")) {
				act_date.setText(sleepDate);
				act_date.setVisibility(View.VISIBLE);
			}
		}
		TextView actvalue = (TextView) goalsSetView.findViewById(R.id.activityValue);
		actvalue.setTypeface(fontUtils.getAppBoldFont());


		if (is_goal_achieved) {
			if (activity[index].equals("Cycling distance") || activity[index].equals("Cycling")) {
				// Doubles are concatenated as-is, so 5 shows as "5.0".
				double new_value = Double.parseDouble(activityNumber[index]);
				double target = Double.parseDouble(targetValue[index]);
				actvalue.setText(Html.fromHtml("<font color=#557ac1>" + new_value + "</font> <font color=#bbbbbb> / " + target + metric[index] + "</font>"));
			} else {
				// Integer.parseInt throws on decimals or empty text, so only the cycling rows may
				// carry fractional values. Example: 12345 of 10000 shows "12,345 / 10,000" plus
				// the metric.
				int new_value = Integer.parseInt(activityNumber[index]);
				int target = Integer.parseInt(targetValue[index]);
				actvalue.setText(Html.fromHtml("<font color=#557ac1>" + NumberFormat.getNumberInstance(Locale.US).format(new_value) + "</font> <font color=#bbbbbb> / " + NumberFormat.getNumberInstance(Locale.US).format(target) + metric[index] + "</font>"));
			}
		} else {
			if (activity[index].equalsIgnoreCase("bmi")) {
				double value = 0.0;
				// An unparsable BMI falls back to 0.0 and is shown as "0.00".
				try {
					value  = Double.parseDouble(this.activityValue[index]);

				}catch (Exception e){
				}

				// This uses the default locale, so the decimal separator may be a comma, e.g.
				// "24,50".
				actvalue.setText(String.format("%.2f", value));
				ImageView arrow = (ImageView) goalsSetView.findViewById(R.id.goalNavigation);
			} else {
				actvalue.setText(this.activityValue[index]);
				ImageView arrow = (ImageView) goalsSetView.findViewById(R.id.goalNavigation);
			}
		}
		if (activity[index].equalsIgnoreCase("bmi")) {
			// Only the BMI row is clickable here, so only it is announced as a button and made
			// focusable.
			goalsSetView.setContentDescription(activity[index] + " " + actvalue.getText() + "  Button");
			goalsSetView.setBackground(sma.getResources().getDrawable(R.drawable.focusborder, sma.getTheme()));
			goalsSetView.setFocusable(true);
		} else
			goalsSetView.setContentDescription(activity[index] + " " + actvalue.getText());
		if (activity[index].equalsIgnoreCase("bmi")) {
			goalsSetView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(sma, BMIScreen.class);
					i.putExtra("weight", weight);
					i.putExtra("weightdate", lastUpdatedWeight);
					i.putExtra("connecteddevice", userConnectedDevice);
					startActivityForResult(i, BMI_REQUESTCODE);
				}

			});
		} else if (activity[index].equalsIgnoreCase("weight")) {
			// The BMI click listener reads this field when tapped, not when built. The weight row
			// only has to exist before the tap; without one, the extra is null.
			this.weight = this.activityNumber[index];
		}
		mactivityLayout.addView(goalsSetView);

		// Open the goal screen requested by a push notification
		if (Utils.isConnected(sma.getApplicationContext())) {
			// The push target is matched case-sensitively against the row name and only while
			// online. It is cleared before navigating so later rebuilds do not reopen the screen.
			if (pushNotificationActivityType != null
					&& !pushNotificationActivityType.isEmpty()
					&& !pushNotificationActivityType.equals("null")) {
				if (pushNotificationActivityType.equals(activity[index])) {
					Intent goalsIntent = new Intent(sma.getApplicationContext(), StepsGoal.class);
					goalsIntent.putExtra("activity", activity[index]);
					goalsIntent.putExtra("activityNumber",
							activityNumber[index]);
					goalsIntent.putExtra("metric", metric[index]);

					pushNotificationActivityType = null;
					// Pending dashboard tasks are cancelled before leaving so their results do not
					// arrive after navigation.
					killRunningAsyncTasks();
					startActivity(goalsIntent);
				}
			}
		}
	}


	/**
	 * Builds an achieved-goal row with a 30dp image. Both numbers must parse, or the row is not
	 * added.
	 */
	private void createGoalAchievedLayout(final int index) {
		View GoalsAchieved = sma.getLayoutInflater().inflate(R.layout.activity_goal_achieved, null);
		RelativeLayout activityImageLayout = (RelativeLayout) GoalsAchieved.findViewById(R.id.activityImageLayout);

		ImageView activityImage = new ImageView(sma);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(30, sma), (int) Utils.convertDpToPixel(30, sma));
		activityImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		activityImage.setLayoutParams(linearLayoutParams);
		activityImage.setImageDrawable(sma.getResources().getDrawable(R.drawable.ic_image_area, sma.getTheme()));
		Glide.with(sma).load(this.activityImage[index]).into(activityImage);
		activityImageLayout.addView(activityImage);

		TextView activityName = (TextView) GoalsAchieved.findViewById(R.id.activityName);
		activityName.setTypeface(fontUtils.getAppRegularFont());
		activityName.setText(activity[index]);

		TextView actvalue = (TextView) GoalsAchieved.findViewById(R.id.activityValue);
		actvalue.setTypeface(fontUtils.getAppBoldFont());

		if (activity[index].equals("Cycling distance") || activity[index].equals("Cycling")) {
			double new_value = Double.parseDouble(activityNumber[index]);
			double target = Double.parseDouble(targetValue[index]);

			actvalue.setText(Html.fromHtml("<font color=#0091da>" + new_value + "</font> <font color=#bbbbbb> / </font> <font color=#0091da>" + target + metric[index] + "</font>"));
		} else {
			int new_value = Integer.parseInt(activityNumber[index]);
			int target = Integer.parseInt(targetValue[index]);
			actvalue.setText(Html.fromHtml("<font color=#0091da>" + NumberFormat.getNumberInstance(Locale.US).format(new_value) + "</font> <font color=#bbbbbb> / </font> <font color=#0091da>" + NumberFormat.getNumberInstance(Locale.US).format(target) + metric[index] + "</font>"));
		}

		GoalsAchieved.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// When offline, the tap does nothing.
				if (Utils.isConnected(sma)) {
					Intent goalsIntent = new Intent(sma, StepsGoal.class);
					goalsIntent.putExtra("activity", activity[index]);
					goalsIntent.putExtra("activityNumber",
							activityNumber[index]);
					goalsIntent.putExtra("metric", metric[index]);

					killRunningAsyncTasks();
					startActivity(goalsIntent);
				}
			}

		});

		mactivityLayout.addView(GoalsAchieved);

	}

	/**
	 * Uses cancel(true), which may interrupt a running background task. The list is not cleared
	 * here.
	 */
	private void killRunningAsyncTasks() {
		for (int a = 0; a < dashboardAsyncTasks.size(); a++) {
			dashboardAsyncTasks.get(a).cancel(true);
		}
	}

	Activity sma;
	int i;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// sma is null until attach, and every layout builder dereferences it.
		sma = activity;
	}

	// banner
	@Override
	public void onResume() {
		super.onResume();


		// Code "123" shows the fixed identity-verified text. Any other non-empty value is shown
		// verbatim. Resetting to "" makes the banner show once per value.
		if (!DralalixConfig.lexis_nexus_success.isEmpty() && DralalixConfig.lexis_nexus_success.equalsIgnoreCase("123")) {

			// Showing congratulation layout
			mCongratsLayout.setVisibility(View.VISIBLE);
			mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,sma,R.color.success));
			mCongratsText.setText(getString(R.string.identity_verified));
			Utils.announce(mToolbar, mCongratsText.getText().toString());

			// The banner hides 3500 ms after it is shown.
			new Handler().postDelayed(new Runnable() {
				public void run() {

					mCongratsLayout.startAnimation(slideup);
					mCongratsLayout.setVisibility(View.INVISIBLE);
				}
			}, 3500);
			DralalixConfig.lexis_nexus_success = "";
		}else if(!DralalixConfig.lexis_nexus_success.isEmpty()) {
			// Showing congratulation layout
			mCongratsLayout.setVisibility(View.VISIBLE);
			mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,sma,R.color.success));
			mCongratsText.setText(DralalixConfig.lexis_nexus_success);
			Utils.announce(mToolbar, mCongratsText.getText().toString());

			new Handler().postDelayed(new Runnable() {
				public void run() {

					mCongratsLayout.startAnimation(slideup);
					mCongratsLayout.setVisibility(View.INVISIBLE);
				}
			}, 3500);
			mViewHistory.announceForAccessibility("Activity logged successfully");
			DralalixConfig.lexis_nexus_success = "";
		}

		Utils.toggleNotificationSettings(sma);
		// Begin activity AsyncTasks

		dashboadConfigArray = new DralalixConfig().getDashbaordItems();

		SharedPreferences sh_pref = sma.getSharedPreferences(
				"sHealthDetails", 0);
		String connectionStatus = sh_pref.getString("connectionStatus", "0");

		try {
			SharedPreferences pref = sma.getSharedPreferences("user_details", 0);
			boolean goal_complete = pref.getBoolean("appltopolicy", false);
			if(goal_complete)
			{
				// Showing congratulation layout
				mCongratsLayout.setVisibility(View.VISIBLE);
				mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, sma, R.color.success));
				Utils.announce(mToolbar, mCongratsText.getText().toString());

				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("appltopolicy",false ).commit();
				// The flag is committed false before the delayed hide so the banner is not shown
				// again on the next resume. With accessibility enabled, the banner is left
				// visible.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Hide the congratulation layout after a delay
						if(!Utils.isAccessibiltyEnabled(sma)) {
							mCongratsLayout.startAnimation(slideup);
							mCongratsLayout.setVisibility(View.GONE);
						}
					}}, 3500);

			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}

			// A new dashboard task is queued on every resume. killRunningAsyncTasks cancels
			// everything in this list, including tasks that have already finished.
			dashboardAsyncTasks.add(new GetGraphDashboard().execute(new String[]{com.dralalix.sureifylib.utils.Config.DASHBOARD_URL}));

			getApplicationTracker();
		SharedPreferences sp = sma.getSharedPreferences("log", 0);
		long status1 = 0;
		// A missing key reads as "0", so only a stored "1" triggers the message. The key is
		// removed before showing it, so it shows once.
		String sts  = sp.getString("log",""+status1);
		if(sts.equalsIgnoreCase("1")){
			SharedPreferences.Editor ed;
			ed = sp.edit();
			ed.remove("log");
			ed.commit();


			// Setting congratulation message
			mCongratsLayout.setVisibility(View.VISIBLE);
			mCongratsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,sma,R.color.success));
			mCongratsText.setText("Activity logged successfully");
			Utils.announce(mToolbar, mCongratsText.getText().toString());

			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Hide the congratulation layout after a delay
					if(!Utils.isAccessibiltyEnabled(sma)) {
						mCongratsLayout.startAnimation(slideup);
						mCongratsLayout.setVisibility(View.GONE);
					}
				}}, 3500);
		}

	}



	// Opens the goal screen requested by a push notification
	private void checkGoalScreenPush() {
		// Fires only for page 18 with a numeric activity_id. Each known id opens the goal screen
		// for the row whose index field it names. Unknown ids do nothing, and a parse failure is
		// swallowed.
		if (page_number != 0 && page_number == 18) {
			if (activity_id != null && activity_id.trim().length() > 0) {

				try {
					Utils utils = new Utils();
					Intent goalsIntent = new Intent(sma,
							StepsGoal.class);
					int activity_id = Integer.parseInt(this.activity_id);
					switch (activity_id) {
						case 12004:

							goalsIntent.putExtra("activity", activity[stepsIndex]);
							goalsIntent.putExtra("activityNumber",
									activityNumber[stepsIndex]);
							goalsIntent.putExtra("metric", metric[stepsIndex]);
							goalsIntent.putExtra("isGoalSet", true);
							killRunningAsyncTasks();
							startActivity(goalsIntent);
							utils.checkSecurityEnabled(sma);
							// Both fields are cleared so the same request opens the goal screen
							// only once.
							this.activity_id = null;
							this.page_number = 0;
							break;
						case 12013:
							goalsIntent.putExtra("activity", activity[floorsIndex]);
							goalsIntent.putExtra("activityNumber",
									activityNumber[floorsIndex]);
							goalsIntent.putExtra("metric", metric[floorsIndex]);
							goalsIntent.putExtra("isGoalSet", true);
							killRunningAsyncTasks();
							startActivity(goalsIntent);
							utils.checkSecurityEnabled(sma);
							this.activity_id = null;
							this.page_number = 0;
							break;
						case 12014:
							goalsIntent.putExtra("activity", activity[cyclingIndex]);
							goalsIntent.putExtra("activityNumber",
									activityNumber[cyclingIndex]);
							goalsIntent.putExtra("metric", metric[cyclingIndex]);
							goalsIntent.putExtra("isGoalSet", true);
							killRunningAsyncTasks();
							startActivity(goalsIntent);
							utils.checkSecurityEnabled(sma);
							this.activity_id = null;
							this.page_number = 0;
							break;

						default:
							break;
					}

				} catch (Exception e) {
				}

			}
		}

	}




	/** Fetches the application tracker data, stores it encrypted and loads it */
	private void getApplicationTracker() {
		try {
		// The listeners are empty because the work happens in parseNetworkResponse, which Volley
		// runs on its network thread, so loadAtTracker runs off the main thread. Parse and load
		// errors are swallowed, and success is returned either way.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,Config.APPLICATION_TRACK_URL, new Response.Listener<String>() {
			public void onResponse(String response) {  }
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError paramAnonymousVolleyError) { }
		}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				return new HTTPMethods(DralalixLib.applicationConfig.getAppContext()).getHeaders();
			}
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return super.getParams();
			}

			protected Response<String> parseNetworkResponse(NetworkResponse response) {



				String str = "";
				try {
					if (response != null) {
						// The body is decoded as UTF-8 whatever charset the response headers
						// declare.
						str = new String(response.data, StandardCharsets.UTF_8);
						SharedPreferences sharedPreferences = sma.getSharedPreferences("offlineDetails", 0);
						android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
						// An empty body or the literal "null" keeps the previously stored tracker
						// copy, but loadAtTracker still receives the raw string, even when it is
						// empty.
						if(!str.isEmpty()  && !str.equals("null")) {
							editor.putString("applicationtracker",Utils.encrypt(str));
							editor.apply();
						}
					}
				} catch (Exception e) {
				}
				try {
					loadAtTracker(str);
				} catch (Exception e) {
				}

				return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		DralalixAppApplication.getRequestQueue().add(stringRequest);
	} catch (Exception e) {
		}
	}


}
