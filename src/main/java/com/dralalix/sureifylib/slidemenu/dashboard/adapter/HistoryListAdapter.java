/*
 * Feeds a ListView rows of two kinds, weekly header rows and daily activity rows, both held as
 * JSONObjects in one list in insertion order. addSectionHeaderItem records the new index in a
 * sorted set, and getItemViewType checks that set. Together with getViewTypeCount returning 2,
 * this makes the ListView hand back only recycled views of the same kind. getView inflates and
 * fills a new row when convertView is null, and otherwise refills the recycled one. JSON errors
 * are caught and ignored, so a malformed item leaves its row partly filled.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryListAdapter extends BaseAdapter {

    /**
     * Items are only appended and never removed, which keeps the header indexes stored in
     * sectionHeader pointing at the right entries.
     */
    private ArrayList<JSONObject> mData = new ArrayList<JSONObject>();
    /**
     * Indexes into mData of the header rows; every other index is a daily item row.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private LayoutInflater mInflater;
    FontUtil fontUtils;
    public HistoryListAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.fontUtils=new FontUtil(context);

    }

    /**
     * Both type constants must lie in 0..getViewTypeCount()-1, as ListView requires of
     * getItemViewType.
     */
    public static final int LIST_HEADER = 1;

    public static final int LIST_ITEM = 0;

    public void addItem(final JSONObject item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final JSONObject item) {
        mData.add(item);
        // Stores the index of the item just appended, e.g. the third item added records index 2.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }



    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? LIST_HEADER : LIST_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change meaning whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int rowType = getItemViewType(position);

        // A non-null convertView is always of the same row type as this position, because
        // recycling is keyed by getItemViewType.
        if (convertView == null) {

            switch (rowType) {
                case LIST_ITEM:
                    view = mInflater.inflate(R.layout.item1, null);


                    TextView activityDate=(TextView)view.findViewById(R.id.activityDate);
                    TextView activityPoints=(TextView)view.findViewById(R.id.activityPoints);
                    activityDate.setTypeface(fontUtils.getAppRegularFont());
                    activityPoints.setTypeface(fontUtils.getAppRegularFont());
                    // Cleared first so that a day with no usable total shows an empty points
                    // field.
                    activityPoints.setText("");

                    JSONObject object=mData.get(position);

                    try {



                        // getString throws JSONException when "day" is missing. The outer catch
                        // then skips the rest of the row.
                        activityDate.setText(object.getString("day"));

                        JSONObject jsonObjectKeys=object.getJSONObject("dayObject");

                        // optJSONArray gives null when "date_activity" is absent or not an array.
                        // In that case no content description is set.
                        JSONArray subCategory_array = jsonObjectKeys.optJSONArray("date_activity");
                        if (subCategory_array != null) {
                            if (subCategory_array.length() > 0) {
                                try {
                                    JSONObject json_inner =subCategory_array.getJSONObject(0);

                                    // Only the first entry's "Total points" is shown, with " pts"
                                    // appended, e.g. "120" shows "120 pts". An empty or "0" total
                                    // leaves the field blank.
                                    if(!json_inner.optString("Total points", "").equalsIgnoreCase("") && !json_inner.optString("Total points", "").equalsIgnoreCase("0")){

                                        String  base=json_inner.optString("Total points", "");
                                        activityPoints.setText(json_inner.optString("Total points", "") + " pts");
                                        Log.e("",base+" pts");
                                    }
                                }catch (Exception e){}
                            }
                            // Spoken text is the date, a newline, the points with "pts" read as
                            // "points", then "Button". This break leaves the switch, so the later
                            // break is reached only when the array is null or an exception occurs.
                            view.setContentDescription(activityDate.getText()+" \n "+activityPoints.getText().toString().replace(" pts"," points") + "\nButton");
                            break;

                        }



                    } catch (Exception e) {
                    }



                    break;
                case LIST_HEADER:
                    view = mInflater.inflate(R.layout.weekly_header, null);
                    TextView weekRange=(TextView)view.findViewById(R.id.weekRange);
                    TextView weekPoints=(TextView)view.findViewById(R.id.weekPoints);
                    weekRange.setTypeface(fontUtils.getAppBoldFont());
                    weekPoints.setTypeface(fontUtils.getAppBoldFont());

                    JSONObject jObject=mData.get(position);

                    try {
                        weekRange.setText(jObject.getString("weeklyDate"));
                        weekPoints.setText(jObject.getString("weeklyPoints"));

                        String weeklyPoint=jObject.getString("weeklyPoints");
                        // Drops the last three characters, e.g. "150pts" gives "150". A value
                        // shorter than three characters throws StringIndexOutOfBoundsException,
                        // which the catch swallows.
                        String r= weeklyPoint.substring(0, weeklyPoint.length() - 3);

                        String mReadPoint = weekRange.getText().toString()+" "+r+ " points";
                        // Every "-" is spoken as " to ", e.g. a range "1-7" is read as "1 to 7".
                        view.setContentDescription(mReadPoint.replace("-"," to "));
                        // setAccessibilityHeading exists only from API 28. On older versions, the
                        // word "heading" is appended to the spoken text instead.
                        if(Build.VERSION.SDK_INT >=28)
                        {
                            view.setAccessibilityHeading(true);
                        }
                        else {
                            view.setContentDescription(mReadPoint.replace("-"," to ")+" \n  heading");
                        }
                    } catch (Exception e) {
                    }


                    break;

            }
        } else {

            switch (rowType) {
                case LIST_ITEM:

                    TextView activityDate=(TextView)convertView.findViewById(R.id.activityDate);
                    TextView activityPoints=(TextView)convertView.findViewById(R.id.activityPoints);
                    // Reset first so a recycled row whose JSON lacks the activity array does not
                    // keep the previous row's spoken text.
                    convertView.setContentDescription(null);
                    activityDate.setTypeface(fontUtils.getAppRegularFont());
                    activityPoints.setTypeface(fontUtils.getAppRegularFont());
                    activityPoints.setText("");

                    JSONObject object=mData.get(position);

                    try {



                        activityDate.setText(object.getString("day"));

                        JSONObject jsonObjectKeys=object.getJSONObject("dayObject");

                        JSONArray subCategory_array = jsonObjectKeys.optJSONArray("date_activity");
                        if (subCategory_array != null) {
                            if (subCategory_array.length() > 0) {
                                try {
                                    JSONObject json_inner =subCategory_array.getJSONObject(0);

                                    if(!json_inner.optString("Total points", "").equalsIgnoreCase("") && !json_inner.optString("Total points", "").equalsIgnoreCase("0")){

                                        String  base=json_inner.optString("Total points", "");
                                        activityPoints.setText(json_inner.optString("Total points", "") + " pts");
                                        Log.e("",base+" pts");
                                    }
                                }catch (Exception e){}
                            }
                            // Unlike the newly inflated row, the date and points are joined with a
                            // space here, not a newline.
                            convertView.setContentDescription(activityDate.getText()+" "+activityPoints.getText().toString().replace(" pts"," points") + "\nButton");
                            break;

                        }



                    } catch (Exception e) {
                    }



                    break;
                case LIST_HEADER:
                    // Typefaces are not set again here; a recycled header keeps the bold fonts set
                    // when it was first inflated.
                    TextView weekRange=(TextView)convertView.findViewById(R.id.weekRange);
                    TextView weekPoints=(TextView)convertView.findViewById(R.id.weekPoints);

                    JSONObject jObject=mData.get(position);

                    try {
                        weekRange.setText(jObject.getString("weeklyDate"));
                        weekPoints.setText(jObject.getString("weeklyPoints"));

                        String weeklyPoint=jObject.getString("weeklyPoints");
                        String r= weeklyPoint.substring(0, weeklyPoint.length() - 3);
                        String mReadPoints = r+ " points";
                        // Only the recycled header path also gives the points view its own
                        // description and heading mark, besides the row-level one below.
                        weekPoints.setContentDescription(mReadPoints);
                        if(Build.VERSION.SDK_INT >=28)
                        {
                            weekPoints.setAccessibilityHeading(true);
                        }
                        else {
                            weekPoints.setContentDescription(mReadPoints+" heading");
                        }

                        String mReadPoint = weekRange.getText().toString()+" "+r+ " points";
                        convertView.setContentDescription(mReadPoint.replace("-"," to "));
                        if(Build.VERSION.SDK_INT >=28)
                        {
                            convertView.setAccessibilityHeading(true);
                        }
                        else {
                            convertView.setContentDescription(mReadPoint.replace("-"," to ")+" heading");
                        }
                    } catch (Exception e) {
                    }


                    break;

            }

        }

        // Returns the recycled convertView itself when one was given, otherwise the newly inflated
        // row.
        return view;
    }

}
