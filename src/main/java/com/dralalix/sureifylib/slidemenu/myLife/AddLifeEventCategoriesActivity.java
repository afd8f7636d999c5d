/*
 * Lets the user pick a life event in two levels, category and then event, and opens the event's
 * form. GetLifeEvents fetches the catalogue under a blocking progress dialog. setCategoriesFromRes
 * fills mUserLifeEvents and mCategories, and categoriesLayout draws one row per name. The header
 * mCategoryNameLayout acts as the level flag: while it is GONE a row tap opens that category, and
 * while it is VISIBLE a row tap sends that event's questions through the three form-field builders
 * into the intent for AddLifeEvent. An OK result with data from that screen is passed up to this
 * activity's caller, and this activity then finishes.
 */
package com.dralalix.sureifylib.slidemenu.myLife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLifeEventCategoriesActivity extends DralalixAppCompactAcivity {

	private Activity activity;
	/**
	 * Top-level row names, in the order of the sorted JSON keys that produced them.
	 */
	String[] mCategories;
	/**
	 * Scratch list, replaced with a new list for each category during parsing; the map keeps each
	 * finished list.
	 */
	ArrayList<EventType> mEvents;
	/**
	 * Maps a category's display name to its events; createSubCategories looks up a category's
	 * events by that name.
	 */
	HashMap<String, ArrayList<EventType>> mUserLifeEvents = new HashMap<String, ArrayList<EventType>>();
	LinearLayout mCategoriesLayout;
	boolean isSubCategory = false;
	/**
	 * Row height in pixels, from 47dp.
	 */
	int mLayoutHeight;
	TextView mSelectCategory;
	Resources mResources;
	int mHeadingColor, mHintColor, mDescriptionColor, mViewColor;

	ProgressDialog progress;

	/**
	 * Name of the private preferences file in which createSubCategories stores the opened
	 * category's index under CATEGORY_ID.
	 */
	public static final String LIFE_EVENT_CATEGORY = "LIFE_EVENT_CATEGORY";
	public static final String CATEGORY_ID = "CATEGORY_ID";

	/**
	 * These keys are used both to read the server's question objects and to write the field
	 * objects passed to AddLifeEvent.
	 */
	public static final String HEADING = "heading";
	public static final String DESCRIPTION = "description";
	public static final String ANSWER = "answer";
	public static final String OPTIONS = "options";
	public static final String HINT = "hint";
	public static final String BOTTOM_TEXT = "bottomtext";
	public static final String INPUT_TYPE = "inputType";
	public static final String IME_OPTION = "imeOption";
	public static final String PLACEHOLDER = "placeholder";
	public static final String SHOW_IF_YES = "showIfYes";
	public static final String HINT_COLOR = "hintColor";
	public static final String HEADING_COLOR = "headingColor";
	public static final String DESCRIPTION_COLOR = "descriptionColor";
	public static final String TYPE = "type";
	public static final String DROPDOWN = "dropdown";
	public static final String TOGGLE = "toggle";
	public static final String NUMBER = "number";
	public static final String TEXT = "text";
	public static final String QUESTION = "question";
	/**
	 * Intent extra key for the converted field array, not a JSON type name.
	 */
	public static final String JSON = "JSONArray";
	public static final String CALENDAR_DATE = "calendar_date";
	public static final String QUERIES_JSON = "queries_json";
	public static final String SUB_EVENT_ID = "sub_event_id";
	public static final String ID = "id";
	public static final String EVENT_ID = "event_id";
	public static final String CARRIER_ID = "carrier_id";
	public static final String EVENT_NAME = "event_name";
	public static final String EVENT_TYPE = "event_type";
	public static final String ROW_STATUS = "row_status";
	public static final String FB_POST_ID = "fb_post_id";

	public static final String[] LIST = {  };

	TextView mCategoryName;
	LinearLayout mCategoryNameLayout;

	public AddLifeEventCategoriesActivity() {
	}

	/**
	 * Fills only the resources and colours from the given activity; the activity field and all
	 * views stay unset.
	 */
	public AddLifeEventCategoriesActivity(Activity activity) {
		mResources = activity.getResources();

		mHeadingColor = UIUtils.themeAttributeToColor(R.attr.greyDarkDark, activity, R.color.greyDarkDark);
		mHintColor = UIUtils.themeAttributeToColor(R.attr.greyLightDark, activity, R.color.greyLightDark);
		mDescriptionColor = UIUtils.themeAttributeToColor(R.attr.greyMedium, activity, R.color.greyMedium);

		mViewColor = UIUtils.themeAttributeToColor(R.attr.greyLightMedium, activity, R.color.greyLightMedium);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before init, because the colour lookups in init and the row theme in
		// categoriesLayout read this field.
		activity = this;

		setContentView(R.layout.activity_add_life_event_categories);
		init();
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView mTitle = toolbar.findViewById(R.id.customToolbarTitle);
    	Utils.announce(mTitle, "Add Life Event");
	}

	private void init() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		initToolbar(toolbar);
		
		mResources = getResources();
		mHeadingColor = UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this.activity, R.color.greyDarkDark);
		mHintColor = UIUtils.themeAttributeToColor(R.attr.greyLightDark, this.activity, R.color.greyLightDark);
		mDescriptionColor = UIUtils.themeAttributeToColor(R.attr.greyMedium, this.activity, R.color.greyMedium);

		mViewColor = UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this.activity, R.color.greyLightMedium);
		mCategoryNameLayout = findViewById(R.id.categoryNameLayout);

		mCategoryName = findViewById(R.id.categoryName);

		mCategoriesLayout = findViewById(R.id.categoriesLayout);
		mSelectCategory = findViewById(R.id.selectCategory);
		mSelectCategory.setTypeface(fontUtils.getAppRegularFont());
		mCategoryName.setTypeface(fontUtils.getAppRegularFont());
		mLayoutHeight = (int) Utils.convertDpToPixel(47, getApplicationContext());
		mCategoryNameLayout.setVisibility(View.GONE);
		// Rows are built only when the response arrives in onPostExecute; until then the layout
		// stays empty.
		new GetLifeEvents().execute();

	}

	/**
	 * A null events array is passed for top-level rows, where it is never read, because the header
	 * is GONE at that level and the tap goes to createSubCategories.
	 */
	private void categoriesLayout(final String[] mCategories,  final ArrayList<EventType> mEventsArray) {
		int textMarginDP = 20;
		int textTopBottomMarginDp = 13;
		int TopBottomMarginDp = 2;

		// Text gets 20dp side margins and 13dp above and below.
		int textMargin = (int) Utils.convertDpToPixel(textMarginDP, getApplicationContext());
		int textTopBottomMargin = (int) Utils.convertDpToPixel(textTopBottomMarginDp, getApplicationContext());
		int TopBottomMargin = (int) Utils.convertDpToPixel(TopBottomMarginDp, getApplicationContext());
		for (int i = 0; i < mCategories.length; i++) {
			final int index = i;

			LinearLayout frame = new LinearLayout(this);
			frame.setBackgroundColor(mResources.getColor(R.color.white, activity.getTheme()));
			// Each row is 5 pixels taller than mLayoutHeight and has a raw 2-pixel bottom margin
			// that is not scaled by density.
			LayoutParams frameparams = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight + 5);
			frameparams.bottomMargin = 2;
			frame.setLayoutParams(frameparams);

			TextView categoryNameTextView = new TextView(this);
			categoryNameTextView.setText(mCategories[index]);
			categoryNameTextView.setTypeface(fontUtils.getAppRegularFont());
			categoryNameTextView.setTextColor(
					UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this.activity, R.color.greyDarkDark));
			categoryNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			categoryNameTextView.setBackgroundColor(mResources.getColor(R.color.white, activity.getTheme()));
			categoryNameTextView.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			tv_params.leftMargin = textMargin;
			tv_params.rightMargin = textMargin;
			tv_params.topMargin = textTopBottomMargin;
			tv_params.bottomMargin = textTopBottomMargin;
			categoryNameTextView.setLayoutParams(tv_params);

			frame.setOrientation(LinearLayout.VERTICAL);
			frame.addView(categoryNameTextView);
			frame.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					// Top level shows categories; once a category is open, rows are its events
					if (mCategoryNameLayout.getVisibility() == View.GONE) {
						createSubCategories(index);
					} else {
						chooseActivity(AddLifeEventCategoriesActivity.this, mCategories[index], index, mEventsArray);
					}
				}
			});

			mCategoriesLayout.addView(frame);

		}
	}

	/**
	 * Replaces the category rows with the chosen category's events and shows the header, which
	 * switches later row taps to chooseActivity.
	 */
	private void createSubCategories(final int categoryIndex) {
		mSelectCategory.setText(mResources.getString(R.string.select_an_event));
		mCategoriesLayout.removeAllViews();
		mCategoryNameLayout.setVisibility(View.VISIBLE);
		mCategoryName.setText(mCategories[categoryIndex]);
		DataController controller = new DataController(this);
		// Logs an analytics event whose name is built from the category name, for example
		// "Viewed_mylife_Family_category" for a category named Family.
		controller.saveEvent("Viewed_mylife_" + mCategories[categoryIndex] + "_category",
				"Add life event, " + mCategories[categoryIndex] + " category");
		
		ArrayList<EventType> mEventsArray = mUserLifeEvents.get(mCategories[categoryIndex]);
		int length = mEventsArray.size();
		String[] mCategoriesArray = new String[length];
		for (int i = 0; i < length; i++) {
			mCategoriesArray[i] = mEventsArray.get(i).getEventName();
		}

		// commit writes the index synchronously, so it is stored before any row of the new list
		// can be tapped.
		final SharedPreferences preferences = getSharedPreferences(LIFE_EVENT_CATEGORY, MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(CATEGORY_ID, categoryIndex);
		editor.commit();
		categoriesLayout(mCategoriesArray,mEventsArray);
	}

	/**
	 * Index is the tapped row's position in mEventsArray, whose order matches the displayed names.
	 */
	public void chooseActivity(Activity activity, String text, int index, ArrayList<EventType> mEventsArray) {
		
		JSONArray jsonArray = null;

		try {
			final SharedPreferences preferences = getSharedPreferences(LIFE_EVENT_CATEGORY, MODE_PRIVATE);
			preferences.getInt(CATEGORY_ID, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(activity, AddLifeEvent.class);
		intent.putExtra("title", text);

		try {
			EventType eventType = mEventsArray.get(index);
			String jsonArrayString = eventType.getQueriesJSON();
			// The event's queries JSON is expected to be an object with a "questions" array, where
			// question 0 holds the date answer.
			JSONObject object = new JSONObject(jsonArrayString);
			jsonArray = object.getJSONArray("questions");

			// The first question carries the calendar date; the rest become form fields
			JSONArray jsonArrayTemp = new JSONArray();
			int length = jsonArray.length();
			int j = -1;
			// The output index j is always i minus 1. An unhandled type still advances j, so the
			// next put pads with null: for the types date, toggle, unknown and text, the result is
			// toggle, null, text.
			for (int i = 1; i < length; i++) {
				j++;
				JSONObject object2 = new JSONObject(jsonArray.get(i).toString());
				
				String type = object2.getString(TYPE);
				String bottomText = null;
				if (object2.has(BOTTOM_TEXT)) {
					bottomText = object2.getString(BOTTOM_TEXT);
				}

				// A toggle's showIfYes is 1 only when its answer is the string "1", and 0 for any
				// other answer.
				if (type.equals(TOGGLE))
					jsonArrayTemp.put(j, yesOrNoJSON(object2.getString(QUESTION), object2.getString(ANSWER), null, object2.getString(ANSWER).equals("1") ? 1 : 0));
				else if (type.equals(NUMBER))
					jsonArrayTemp.put(j, editTextJSON(object2.getString(QUESTION), object2.getString(PLACEHOLDER),
							object2.getString(ANSWER), bottomText, InputType.TYPE_CLASS_NUMBER, (i == (length - 1)) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT));
				else if (type.equals(TEXT)) {
					jsonArrayTemp.put(j, editTextJSON(object2.getString(QUESTION), object2.getString(PLACEHOLDER),
							object2.getString(ANSWER), bottomText, InputType.TYPE_TEXT_VARIATION_PERSON_NAME, i == (length - 1) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT));
				}

				else if (type.equals(DROPDOWN)) {
					JSONArray options = object2.getJSONArray(OPTIONS);
					jsonArrayTemp.put(j, spinnerJSON(object2.getString(QUESTION), object2.getString(PLACEHOLDER), object2.getString(ANSWER), bottomText, options));
				}

			}

			// The subcategory view is logged only while the activity field is unset; it is not
			// logged when onCreate has run.
			if (this.activity == null) {
				DataController controller = new DataController(this);
				if (mCategoryName != null) {
					controller.saveEvent("Viewed_mylife_" + eventType.getEventName() + "_subcategory",
							"Add life event, " + mCategoryName.getText().toString() + " category"
									+ ", " + eventType.getEventName());
				}
			}
			intent.putExtra(JSON, jsonArrayTemp.toString());
			intent.putExtra(ID, eventType.getId());
			intent.putExtra(EVENT_ID, eventType.getEventId());
			intent.putExtra(SUB_EVENT_ID, eventType.getSubEventId());
			// The date comes from the answer of the first question, which the loop above skips.
			intent.putExtra(CALENDAR_DATE, new JSONObject(jsonArray.get(0).toString()).getString(ANSWER));
			intent.putExtra(QUERIES_JSON, jsonArrayString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Request code 20000 is the one onActivityResult checks before it forwards the result.
		activity.startActivityForResult(intent, 20000);
	}
	

	private void initToolbar(Toolbar toolbar) {
		toolbar.setTitle("");
		TextView mTitle = toolbar.findViewById(R.id.customToolbarTitle);
    	mTitle.setText("Add Life Event");
    	mTitle.setTypeface(fontUtils.getAppBoldFont());
    	
		setSupportActionBar(toolbar);
		ActionBar bar = getSupportActionBar();

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeAsUpIndicator(R.drawable.ic_close);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Builds a text-input field tagged type 1. A null description leaves the description key out,
	 * because org.json removes a key when its value is null.
	 */
	public JSONObject editTextJSON(String heading, String hint, String answer, String description, int inputType,
			int imeOption) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put(TYPE, 1);
			object.put(HEADING, heading);
			object.put(HEADING_COLOR, mHeadingColor);
			object.put(HINT, hint);
			object.put(HINT_COLOR, mHintColor);
			object.put(INPUT_TYPE, inputType);
			object.put(IME_OPTION, imeOption);
			object.put(DESCRIPTION, description);
			object.put(ANSWER, answer);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/**
	 * Builds a dropdown field tagged type 4, with the server's options array passed through
	 * unchanged.
	 */
	public JSONObject spinnerJSON(String heading, String hint, String answer, String description, JSONArray options) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put(TYPE, 4);
			object.put(HEADING, heading);
			object.put(HEADING_COLOR, mHeadingColor);
			object.put(HINT, hint);
			object.put(HINT_COLOR, mHintColor);
			object.put(DESCRIPTION, description);
			object.put(OPTIONS, options);
			object.put(ANSWER, answer);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/**
	 * Builds a yes/no field tagged type 3; it carries no hint.
	 */
	public JSONObject yesOrNoJSON(String heading, String answer, String description, int showIfYes) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put(HEADING, heading);

			object.put(HEADING_COLOR, mHeadingColor);
			object.put(TYPE, 3);
			object.put(DESCRIPTION, description);
			object.put(SHOW_IF_YES, showIfYes);
			object.put(ANSWER, answer);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object;
	}

	/**
	 * Builds a one-field array with a numeric coverage input that shows the Done action, and
	 * returns its string form, or null on error.
	 */
	private String coverageEditText() {
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(0, editTextJSON(mResources.getString(R.string.coverage),
					mResources.getString(R.string.dollar_zero), "", null, InputType.TYPE_CLASS_NUMBER,
					EditorInfo.IME_ACTION_DONE));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return jsonArray.toString();
	}

	/**
	 * Throws on malformed input; onPostExecute catches the exception and reports it.
	 */
	private void setCategoriesFromRes(String data) throws Exception {
		JSONObject object = new JSONObject(data);
		if (object.has("data")) {


			object = object.getJSONObject("data");
			JSONObject user_life_events = object.getJSONObject("user_life_events");

			// Equal to the number of keys, so each sorted key gets one slot.
			int length = user_life_events.length();
			Iterator<String> iter = user_life_events.keys();
			List<String> keys = new ArrayList<String>();
			while (iter.hasNext()) {
				keys.add(iter.next());
			}


			String[] keysCategories = keys.toArray(new String[keys.size()]);
			// Keys are sorted alphabetically, but each row shows the event_type of the category's
			// last event, so the shown names follow key order rather than their own order.
			Arrays.sort(keysCategories);
			String[] mCategoriesArray = new String[length];
			JSONArray jsonArray;
			for (int i = 0; i < length; i++) {
				mEvents = new ArrayList<EventType>();
				jsonArray = user_life_events.getJSONArray(keysCategories[i]);
				JSONObject object2 = null;
				for (int j = 0; j < jsonArray.length(); j++) {
					object2 = jsonArray.getJSONObject(j);
					EventType eventType = new EventType();
					eventType.setId(object2.getString(ID));
					eventType.setEventId(object2.getString(EVENT_ID));
					eventType.setSubEventId(object2.getString(SUB_EVENT_ID));
					eventType.setQueriesJSON(object2.getString(QUERIES_JSON));
					eventType.setCarrierId(object2.getString(CARRIER_ID));
					eventType.setEventType(object2.getString(EVENT_TYPE));
					eventType.setEventName(object2.getString(EVENT_NAME));
					mEvents.add(eventType);
				}
				// An empty category leaves its name null. If two categories yield the same name,
				// the later list replaces the earlier one in the map.
				if (object2 != null) {
					mCategoriesArray[i] = object2.getString("event_type");
				}

				mUserLifeEvents.put(mCategoriesArray[i], mEvents);
			}
			mCategories = mCategoriesArray;

			// Tapping the header returns to the top level: it clears the rows, hides the header
			// and redraws the categories.
			mCategoryNameLayout.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					mCategoriesLayout.removeAllViews();
					mSelectCategory.setText(mResources.getString(R.string.select_category));
					mCategoryNameLayout.setVisibility(View.GONE);
					categoriesLayout(mCategories,null);
				}
			});
			categoriesLayout(mCategories,null);
			isSubCategory = !isSubCategory;

		}else{
			// Invalid Access Token
				JSONArray errorsJsonArray =object.getJSONArray("errors");
				if(errorsJsonArray!=null && errorsJsonArray.getJSONObject(0).getString("detail").equals("Invalid Access Token")){
					//Logout
					Utils.clearAppSharedPreferences(this);
				}
		}
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 20000:
			// Passes AddLifeEvent's result data up to this activity's caller and closes this
			// screen. A cancelled result or missing data leaves the user here.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null)
					try {
						setResult(Activity.RESULT_OK, data);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// A screen turned or closed while the categories load takes its dialog with it; the
		// request's late dismiss then finds it closed.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
	}

	private class GetLifeEvents extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			HTTPMethods httpMethod = new HTTPMethods(AddLifeEventCategoriesActivity.this);
			// Runs off the main thread; the raw response string goes on to onPostExecute.
			return httpMethod.GET(Config.LIFEEVENT, null);
		}

		@Override
		protected void onPreExecute() {
			// Resets the scratch list on the main thread before the request starts.
			mEvents = new ArrayList<EventType>();
			if (AddLifeEventCategoriesActivity.this != null) {
				progress = new ProgressDialog(AddLifeEventCategoriesActivity.this, R.style.MyAlertDialogStyle);
				progress.setMessage("Loading");
				// Not cancelable, so the user must wait until onPostExecute dismisses the dialog.
				progress.setCancelable(false);
				progress.show();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				setCategoriesFromRes(result);
			} catch (Exception e) {
				e.printStackTrace();
				// The full stack trace is turned into text so that it can be sent as the report's
				// message.
				Writer writer = new StringWriter();
				e.printStackTrace(new PrintWriter(writer));

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("source", "Life event categories API : " + Config.LIFEEVENT);
				params.put("message", writer.toString());

				ErrorEventLog errorEventlog = new ErrorEventLog(AddLifeEventCategoriesActivity.this, params, true);
				// The report is sent on the thread pool so that it does not queue behind other
				// tasks on the serial executor.
				errorEventlog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

			}finally {
				// The dialog is dismissed whether parsing succeeded or failed.
				progress.dismiss();
			}
		}
	};
}
