/*
 * Feeds an adapter view from a list of strings. It inflates a single-text row for each position
 * and sets the app's regular font on it. Position 0 gets the greyMedium color and every later row
 * gets greyDarkMedium.
 */
package com.dralalix.sureifylib.slidemenu.myAge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.utils.UIUtils;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
        LayoutInflater inflter;
        public FontUtil fontUtils;
    private List<String> countryNames;
        Context context;

        public CustomAdapter(Context applicationContext, List<String> cn) {
            this.context = applicationContext;
            countryNames =cn;
            inflter = (LayoutInflater.from(applicationContext));
            fontUtils=new FontUtil(context);
        }

        @Override
        public int getCount() {
            // The count follows the list passed in. The list is held rather than copied, so later
            // changes show once the adapter is notified.
            return countryNames.size();
        }

        @Override
        public Object getItem(int i) {
            // Every position gives a null item and an id of 0, so callers read the label from
            // their own list by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row instead of reusing the view passed in.
            view = inflter.inflate(R.layout.contact_spinner_row_nothing_selected, null);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setTypeface(fontUtils.getAppRegularFont());
            // Only row 0 gets the lighter greyMedium color; every other row gets greyDarkMedium.
            if (i==0)
                textView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium,context, R.color.greyMedium));
            else
                textView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium,context, R.color.greyDarkMedium));

            textView.setText(countryNames.get(i));
            return view;
        }
    }
