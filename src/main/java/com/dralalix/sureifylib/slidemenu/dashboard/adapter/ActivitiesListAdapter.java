/*
 * Builds one list row per date from five parallel string arrays: the date, steps, floors, weight
 * and points values at the same index form one row. Every getView call inflates a new row and
 * fills it, with the typefaces taken from a FontUtil created once in the constructor.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;

public class ActivitiesListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] currentDate;
    private final String[] steps;
    private final String[] floors;
    private final String[] weights;
    private final String[] points;
    FontUtil fontUtils;
    public ActivitiesListAdapter(Activity context, String[] currentDate, String[] steps, String[] floors, String[] weights, String[] points) {
        // Only currentDate goes to ArrayAdapter, so the row count is currentDate.length. The
        // steps, floors, weights and points arrays are read at the same position, so each must be
        // at least that long or getView throws ArrayIndexOutOfBoundsException.
        super(context, R.layout.activities_list, currentDate);
        this.context = context;
        this.currentDate = currentDate;
        this.steps = steps;
        this.floors = floors;
        this.weights = weights;
        this.points = points;
        this.fontUtils=new FontUtil(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view argument is ignored, so each call builds a full row from scratch. With
        // a null root, the attachToRoot flag has no effect and the root's layout params from the
        // XML are not applied.
        View rowView = inflater.inflate(R.layout.activities_list, null, true);
        TextView date=(TextView)rowView.findViewById(R.id.date);
        date.setTypeface(fontUtils.getAppRegularFont());
        date.setText(currentDate[position]);
        //-----stepsValue
        TextView stepsValue=(TextView)rowView.findViewById(R.id.stepsValue);
        stepsValue.setTypeface(fontUtils.getAppBoldFont());
        stepsValue.setText(steps[position]);
        //--------stepsType
        TextView stepsType=(TextView)rowView.findViewById(R.id.stepsType);
        // The "type" label views only get a regular font here, and their text comes from the
        // layout itself. Value views get the bold font and the array text.
        stepsType.setTypeface(fontUtils.getAppRegularFont());
        //--------floorsValue
        TextView floorsValue=(TextView)rowView.findViewById(R.id.floorsValue);
        floorsValue.setTypeface(fontUtils.getAppBoldFont());
        floorsValue.setText(floors[position]);
        //--------floorsType
        TextView floorsType=(TextView)rowView.findViewById(R.id.floorsType);
        floorsType.setTypeface(fontUtils.getAppRegularFont());
        //---------weightValue
        TextView weightValue=(TextView)rowView.findViewById(R.id.weightValue);
        weightValue.setTypeface(fontUtils.getAppBoldFont());
        weightValue.setText(weights[position]);
        //---------weightType
        TextView weightType=(TextView)rowView.findViewById(R.id.weightType);
        weightType.setTypeface(fontUtils.getAppRegularFont());

        //----------pointsValue
        TextView pointsValue=(TextView)rowView.findViewById(R.id.pointsValue);
        pointsValue.setTypeface(fontUtils.getAppBoldFont());
        pointsValue.setText(points[position]);
        //---------pointsType
        TextView pointsType=(TextView)rowView.findViewById(R.id.pointsType);
        pointsType.setTypeface(fontUtils.getAppRegularFont());



        return rowView;
    }
}
