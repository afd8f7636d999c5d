/*
 * Feeds a list view from a JSON array, with one row per array element. Each row is a single title
 * TextView that shows the element's "name" field in the app's regular font.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.reportdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityOptionsAdapter extends BaseAdapter {
    public static final int LIST_ITEM = 0;
    FontUtil fontUtil;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty array but is replaced by the constructor's argument. It is held by
     * reference, so later changes to that array show after notifyDataSetChanged.
     */
    private JSONArray mData = new JSONArray();

    public ActivityOptionsAdapter(Context context, JSONArray array) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontUtil = new FontUtil(context);
        mData = array;
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    /**
     * optJSONObject returns null for an index out of range or for an element that is not an
     * object.
     */
    @Override
    public org.json.JSONObject getItem(int position) {
        return mData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With a single view type, any recycled row can be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return LIST_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows are inflated without a parent; reused rows get their font and text set again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_log_list_item, null);
            TextView title = (TextView) convertView.findViewById(R.id.activity_title);
            title.setTypeface(fontUtil.getAppRegularFont());
            JSONObject jsonObject = mData.optJSONObject(position);
            try {
                title.setText(jsonObject.optString("name", ""));
            } catch (Exception e) {

            }
        } else {
            TextView title = (TextView) convertView.findViewById(R.id.activity_title);
            title.setTypeface(fontUtil.getAppRegularFont());
            JSONObject jsonObject = mData.optJSONObject(position);
            try {
                // A missing or non-object element shows an empty title, so a recycled row never
                // keeps a previous row's name.
                title.setText(jsonObject != null ? jsonObject.optString("name", "") : "");
            } catch (Exception e) {

            }
        }

        return convertView;
    }

}
