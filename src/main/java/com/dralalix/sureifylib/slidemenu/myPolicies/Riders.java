/*
 * Activity that lists riders passed in as a single comma-separated string in the "riders" extra.
 * onCreate splits that string into the array that backs RidersListAdapter, sets up a toolbar whose
 * back arrow closes the page, and announces the title. Each list row shows one trimmed entry, in a
 * font from the inherited fontUtils.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.utils.Utils;

public class Riders extends DralalixAppCompactAcivity {

    ListView ridersList;
    /**
     * riders is filled in onCreate and must be set before the adapter is built, because the
     * adapter's constructor hands this array to ArrayAdapter.
     */
    String ridersString = "", riders[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Bundle bundle = getIntent().getExtras();
        // A missing "riders" key yields "", which the split below turns into one blank row.
        ridersString = bundle.getString("riders", "");
        // Example: "Waiver, Accident" splits to ["Waiver", " Accident"]; the leading space is
        // removed later by trim in getView.
        riders = ridersString.split(",");
        ridersList = (ListView) findViewById(R.id.list1);
        toolbar.setTitle("");
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        toolbarTitle.setText("Riders");
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter is created only after riders is split, so it sees the filled array.
        ridersList.setAdapter(new RidersListAdapter());
        Utils.announce(toolbarTitle, toolbarTitle.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first

    }

    @Override
    protected void onPause() {
        super.onPause(); // Always call the superclass method first

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class RidersListAdapter extends ArrayAdapter<String> {

        public RidersListAdapter() {
            // R.layout.activities_list is given to the superclass, but getView inflates its own
            // row layout.
            super(Riders.this, R.layout.activities_list, riders);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A fresh rider_list_item row is inflated on each call, and the row text comes
            // straight from riders[position].
            View listViewItem = inflater.inflate(R.layout.rider_list_item, null, true);
            TextView textViewName = (TextView) listViewItem.findViewById(R.id.item_text);
            textViewName.setTypeface(fontUtils.getAppRegularFont());
            textViewName.setText(riders[position].trim());
            return listViewItem;
        }

    }

}
