/*
 * Shows a per-day activity history list, taken from the server when online and from an encrypted
 * local copy when offline. Online, GetActivityHistory fetches the history in the background. Once
 * the "activityhistory" array parses, it stores the raw response encrypted under "offlineDetails".
 * Both paths end in activityPost, which fills five parallel arrays, one per field. createList then
 * passes those arrays to the list adapter.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.adapter.ActivitiesListAdapter;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiesHistory extends DralalixAppCompactAcivity {

	Button mconnect_btn;
	TextView mdevices_desc, mdo_later, mconnect_devices_text;
	View actionBarView;
	public Dialog dialog;

	ListView mactivityList;

	/**
	 * Parallel arrays of the same length, one slot per history entry; index i in each array
	 * describes the same day, and the adapter reads them together.
	 */
	String[] steps, floors, points, weights, pointsDate;

	/**
	 * Passed unchanged as the parameter map of the GET request; nothing in this class fills it.
	 */
	HashMap<String, String> hashMap = null;
	int noOfDays = 0;
	ActivitiesListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_history);

		Toolbar toolbar = findViewById(R.id.toolbar);

		mactivityList = findViewById(R.id.list1);

		toolbar.setTitle("");
		TextView mtoolbar_title = toolbar.findViewById(R.id.customToolbarTitle);
		mtoolbar_title.setText("History");
		mtoolbar_title.setTypeface(fontUtils.getAppBoldFont());

		// setAccessibilityHeading exists from API 28; older versions append "heading" to the
		// content description so screen readers still announce the title as one.
		if (Build.VERSION.SDK_INT >= 28) {
			mtoolbar_title.setAccessibilityHeading(true);
		} else {
			mtoolbar_title.setContentDescription(mtoolbar_title.getText().toString() + " \n  heading");
		}
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// The online path fills the list later, when onPostExecute runs on the main thread;
		// onCreate returns before any data arrives.
		if (Utils.isConnected(getApplicationContext())) {
			new GetActivityHistory().execute(Config.ACTIVITY_HISTORY_URL);


		} else {
			// Offline: fall back to the last cached history
			SharedPreferences previousData = getSharedPreferences("offlineDetails", MODE_PRIVATE);

			// With no cached history the list gets no adapter and stays empty.
			if (previousData.contains("activitiesHistory")) {
				String activitiesHistory = Utils.decrypt(previousData.getString("activitiesHistory", ""));
				activityPost(activitiesHistory);
			}

		}

		Utils.announce(mtoolbar_title, "History");


	}

	/**
	 * Only valid after activityPost has sized and filled all five arrays.
	 */
	public void createList() {

		adapter = new ActivitiesListAdapter(this, pointsDate, steps, floors, weights, points);
		mactivityList.setAdapter(adapter);

	}


	private class GetActivityHistory extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... uri) {

			String responseString = null;

			HTTPMethods controller = new HTTPMethods(ActivitiesHistory.this);
			responseString = controller.GET(uri[0], hashMap);

			return responseString;

		}

		@Override
		protected void onPostExecute(String result) {


			// The raw response is cached only once its history array parses, so the offline path
			// later parses exactly this payload.
			try {

				// Parsed only as a check; a null or malformed response throws here and is caught,
				// so nothing is cached and the list keeps its previous state.
				new JSONObject(result).getJSONObject("data").getJSONArray("activityhistory");

				SharedPreferences previousData = getSharedPreferences("offlineDetails", MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = previousData.edit();
				prefEditor.putString("activitiesHistory", Utils.encrypt(result));
				prefEditor.commit();


				activityPost(result);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	}

	public void activityPost(String result) {
		try {

			JSONObject response = new JSONObject(result);

			// A missing "data" or "activityhistory" key throws, and no list is built.
			JSONArray activity = response.getJSONObject("data").getJSONArray("activityhistory");

			// For example, 7 entries make every array length 7, and the loop fills indexes 0 to 6.
			noOfDays = activity.length();

			steps = new String[noOfDays];
			floors = new String[noOfDays];
			weights = new String[noOfDays];
			points = new String[noOfDays];
			pointsDate = new String[noOfDays];

			for (int i = 0; i < noOfDays; i++) {
				JSONObject day = activity.getJSONObject(i);

				// If any entry lacks one of these fields, the whole parse stops; the arrays stay
				// partly filled and createList is never called.
				steps[i] = day.getString("steps");
				floors[i] = day.getString("floors");
				weights[i] = day.getString("weights");
				points[i] = day.getString("points");
				pointsDate[i] = day.getString("points_date");

			}

			createList();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
