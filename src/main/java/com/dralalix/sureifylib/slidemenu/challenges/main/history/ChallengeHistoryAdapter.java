/*
 * Binds a list of challenge records, held as one JSONArray, to rows of a list that show an image,
 * name, duration, points and description. Records come in through updateDataSet, addItem or
 * addItems, and each of these calls notifyDataSetChanged so the list redraws. getView reuses
 * recycled row views, so every field is cleared before it is filled. A failure partway through
 * binding is caught, and the row is returned with only the steps done so far.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.history;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.utils.Utils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeHistoryAdapter extends BaseAdapter {

	/**
	 * JSON keys used to read each challenge record.
	 */
	private String ID = "id",
			NAME = "name",
			IMAGE = "image",
			START_TIME = "start_time",
			END_TIME = "end_time",
			DESCRIPTION = "description",
			TOTAL_POINTS = "total_points",
			CHALLENGE_TYPE = "challenge_type",
			NUMBER_OF_WEEKS = "number_of_weeks",
			REJOIN = "rejoin",
			USER_ACTIVITY = "user_activity",
			WEEK = "week",
			CHALLENGE_ID = "challenge_id",
			USER_CHALLENGE_ID = "user_challenge_id",
			JSON_OBJECT_STRING = "json_object_string",
			GOALS_PER_WEEK = "goal_per_week",
			INFO = "info",
			TARGET = "target",
			METRIC = "metric";

	private LayoutInflater mInflater;
	/**
	 * US currency formatter, used only to add thousands separators to point totals; the
	 * constructor sets it to zero fraction digits.
	 */
	NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
	private JSONArray mData = new JSONArray();
	Activity context;
	FontUtil fontUtil;

	public ChallengeHistoryAdapter(Activity context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		fontUtil = new FontUtil(context);
		format.setMaximumFractionDigits(0);
	}

	public void updateDataSet(JSONArray mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	public void addItem(final JSONObject item) {
		mData.put(item);
		notifyDataSetChanged();
	}

	/**
	 * Copies each element onto the held array; an element that can't be read is skipped silently.
	 */
	public void addItems(final JSONArray mData) {
		for(int i = 0; i < mData.length(); i++)
		try {
			this.mData.put(mData.get(i));
		}catch (Exception e){}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public JSONObject getItem(int position) {
		try {
			return mData.getJSONObject(position);
		}catch (Exception e){
			return new JSONObject();
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject data = new JSONObject();
		try{
			data = mData.getJSONObject(position);
		}catch (Exception e){
		}
		if (convertView == null) {
			// Inflated without a parent, so a recycled view keeps the children added to it by
			// earlier binds.
			convertView = mInflater.inflate(R.layout.non_participating_challenge_layout,null);
		}
		try {
			Date currentDate = Calendar.getInstance().getTime();
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A missing or unreadable start_time or end_time gives no date, and the row is still
			// bound. Times are read in the default time zone.
			Date startDate = formatter.parse(data.optString(START_TIME,""), new ParsePosition(0));
			Date endDate = formatter.parse(data.optString(END_TIME,""), new ParsePosition(0));
			boolean started = startDate != null && currentDate.after(startDate);
			boolean ended = endDate != null && currentDate.before(endDate);

			// Set Challenge Image
			RelativeLayout list_image_layout = (RelativeLayout) convertView.findViewById(R.id.challengeSingleImageLayout);
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			img.setLayoutParams(params);
			// Removes image views added by earlier binds, which carry this tag key, so images
			// don't pile up in a reused row.
			for (int i = list_image_layout.getChildCount() - 1; i >= 0; i--) {
				if (list_image_layout.getChildAt(i).getTag(R.id.challengeSingleImageLayout) != null) {
					list_image_layout.removeViewAt(i);
				}
			}
			img.setTag(R.id.challengeSingleImageLayout, IMAGE);
			list_image_layout.addView(img);
			Glide.with(context).load(Utils.getThumbnailURL(data.optString(IMAGE))).into(img);

			// Set Challenge Name
			TextView name = (TextView) convertView.findViewById(R.id.challengeName);
			name.setText("");
			name.setTypeface(fontUtil.getAppBoldFont());
			if(hasValue(data,NAME)){
				name.setText(data.getString(NAME));
			}

			// Set No. of weeks
			TextView number_of_weeks = (TextView) convertView.findViewById(R.id.noOfWeeks);
			number_of_weeks.setText("");
			number_of_weeks.setContentDescription(null);
			number_of_weeks.setTypeface(fontUtil.getAppRegularFont());
			// A ready-made "duration" string is shown as it stands; otherwise number_of_weeks 4
			// shows "4 wks" and is read aloud as "4 weeks".
			if(hasValue(data,"duration")){
				number_of_weeks.setText(data.getString("duration"));
			}else{
				if(hasValue(data,NUMBER_OF_WEEKS)){
					number_of_weeks.setText(data.getString(NUMBER_OF_WEEKS)+ " wks");
					number_of_weeks.setContentDescription(data.getString(NUMBER_OF_WEEKS)+ " weeks");
				}
			}

			// Set No. of pts
			ImageView points = (ImageView) convertView.findViewById(R.id.ptsIcon);
			TextView no_of_points = (TextView) convertView.findViewById(R.id.noOfPoints);
			no_of_points.setTypeface(fontUtil.getAppRegularFont());
			no_of_points.setText("");
			no_of_points.setContentDescription(null);
			if(hasValue(data,TOTAL_POINTS)){
				Log.e("",this.format.format(Long.parseLong(data.getString(TOTAL_POINTS)))
						+ "--"+this.format.format(Long.parseLong(data.getString(TOTAL_POINTS))).substring(1));
			}
			// Visibility depends on whether the key is present, not on hasValue, so a null
			// total_points shows the icon with empty text.
			if (!data.has(TOTAL_POINTS)){
				points.setVisibility(View.GONE);
				no_of_points.setVisibility(View.GONE);
			}else {
				points.setVisibility(View.VISIBLE);
				no_of_points.setVisibility(View.VISIBLE);
				if(hasValue(data,TOTAL_POINTS)){
					// For 1500 the formatter gives "$1,500", and substring(1) drops the dollar
					// sign, giving "1,500 pts". A value that isn't a whole number in int range
					// throws, and the catch then skips the description and the name's content
					// description.
					no_of_points.setText(this.format.format(Integer.parseInt(data.getString(TOTAL_POINTS))).substring(1)+" pts");
					no_of_points.setContentDescription(this.format.format(Integer.parseInt(data.getString(TOTAL_POINTS))).substring(1)+" Points. ");
				}
			}

			// Set Description
			TextView description = (TextView) convertView.findViewById(R.id.desc);
			description.setTypeface(fontUtil.getAppRegularFont());
			description.setText("");
			if(hasValue(data,DESCRIPTION)){
				description.setText(data.getString(DESCRIPTION));
			}
			// Built from the text already shown, so a missing name still gives " Challenge. ".
			name.setContentDescription(name.getText().toString()+" Challenge. ");
		}catch (Exception mE){
		}
		return convertView;
	}

	/**
	 * False when the key is missing or JSON null, when its value is the text "null", or when
	 * reading it throws.
	 */
	private boolean hasValue(JSONObject data, String Key) {
		try{
			if(data.isNull(Key)){
				return false;
			}
			String value = data.getString(Key);
			if(value.equals("null")){
				return false;
			}
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
}
