/*
 * Shows the signed-in user's life events as rows and keeps the list current. Every onResume starts
 * a new GetLifeEvents task. Its onPostExecute either handles a server error or passes the event
 * array to showEvents, which rebuilds every row. Each row opens ViewEventDetail with its own fresh
 * task so the dialog can trigger a reload. A flag in the "delEvent" preferences lets the next
 * successful load show a single deletion toast, and the add flow's result only produces a toast.
 */
package com.dralalix.sureifylib.slidemenu.myLife.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myLife.AddLifeEventCategoriesActivity;
import com.dralalix.sureifylib.slidemenu.myLife.dialog.ViewEventDetail;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My Life: the user's life events (GET users/userlifeevent), newest first as the server sends
 * them. A row opens ViewEventDetail, which edits or deletes the event and reruns GetLifeEvents
 * when it closes; "Add life event" opens AddLifeEventCategoriesActivity, and the list is loaded
 * again when the screen comes back.
 */
public class MyLifeEvents extends DralalixFragment {

    /**
     * Holds one inflated row per event; showEvents empties and refills it on every load.
     */
    private LinearLayout mEventsLayout;
    private TextView mNoEvents;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_life_events, container, false);
        mEventsLayout = view.findViewById(R.id.lifeEventsLayout);
        mNoEvents = view.findViewById(R.id.noLifeEvents);
        Button addEvent = view.findViewById(R.id.addLifeEvent);
        addEvent.setTypeface(fontUtils.getAppBoldFont());
        mNoEvents.setTypeface(fontUtils.getAppRegularFont());
        addEvent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Request code 20000 must match the check in onActivityResult, or the added-event
                // toast never appears.
                startActivityForResult(new Intent(getActivity(), AddLifeEventCategoriesActivity.class), 20000);
            }
        });
        // The toolbar title is set only when the host is SlidingMainActivity; other hosts keep
        // their own title.
        if (getActivity() instanceof SlidingMainActivity) {
            ((SlidingMainActivity) getActivity()).customToolbarTitle.setText(getString(R.string.my_life));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return to the screen, including after the add flow. A
        // new task is made each time because an AsyncTask instance can execute only once.
        new GetLifeEvents().execute(Config.USER_LIFE_EVENTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddLifeEvent (through AddLifeEventCategoriesActivity) hands back the name of the event
        // it saved; onResume then reloads the list.
        if (requestCode == 20000 && resultCode == android.app.Activity.RESULT_OK && data != null
                && data.getStringExtra("event_name") != null && getActivity() != null) {
            Toast.makeText(getActivity(), data.getStringExtra("event_name") + " " + getString(R.string.life_event_added),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showEvents(JSONArray events) {
        // Clears earlier rows so that repeated loads from onResume and from the dialog do not
        // stack duplicates.
        mEventsLayout.removeAllViews();
        // Emptiness is judged by array length. An array whose entries are all non-objects
        // therefore hides this label yet draws no rows.
        mNoEvents.setVisibility(events.length() == 0 ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < events.length(); i++) {
            final JSONObject event = events.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than failing the whole list.
            if (event == null)
                continue;
            View row = inflater.inflate(R.layout.item_life_event, mEventsLayout, false);
            TextView name = row.findViewById(R.id.lifeEventName);
            TextView date = row.findViewById(R.id.lifeEventDate);
            name.setTypeface(fontUtils.getAppBoldFont());
            date.setTypeface(fontUtils.getAppRegularFont());
            name.setText(event.optString("event_name"));
            // Reformats the server's yyyy-MM-dd HH:mm:ss timestamp as month/day/year. A null
            // result from the parse is shown as empty text.
            String shown = Utils.parseDate(event.optString("fb_post_created_time"), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");
            date.setText(shown == null ? "" : shown);
            // Events made from Facebook posts have no answered questions; ViewEventDetail then
            // shows the post and hides edit and delete.
            final boolean isFBPost = event.isNull("queries_json") || event.optString("queries_json").isEmpty();
            row.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A fresh GetLifeEvents is passed on every click, since the dialog's reload
                    // needs a task that has not yet run.
                    new ViewEventDetail(getActivity(), event, new GetLifeEvents(), isFBPost).show();
                }
            });
            mEventsLayout.addView(row);
        }
    }

    /**
     * Loads the user's life events from the URL it is executed with (Config.USER_LIFE_EVENTS)
     * and draws them; after a delete (ViewEventDetail stores delEvent/showDelBanner) it also says
     * so once.
     */
    public class GetLifeEvents extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            Context context = getActivity();
            // When the fragment is already detached, no request is made and the task yields null.
            if (context == null)
                return null;
            return new HTTPMethods(context).GET(urls[0], null);
        }

        @Override
        protected void onPostExecute(String result) {
            // The response can arrive after the user has left the screen. Drawing rows or showing
            // toasts then would touch a detached fragment, so the result is dropped.
            if (!isAdded() || getActivity() == null)
                return;
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("errors")) {
                    // Only the first error is inspected. An "Invalid Access Token" detail wipes
                    // the app's stored preferences, and any error leaves the current rows as they
                    // were.
                    JSONObject error = object.getJSONArray("errors").getJSONObject(0);
                    if ("Invalid Access Token".equals(error.optString("detail"))) {
                        Utils.clearAppSharedPreferences(getActivity());
                    }
                    return;
                }
                showEvents(object.getJSONObject("data").getJSONArray("user_life_events"));
                SharedPreferences deleted = getActivity().getSharedPreferences("delEvent", 0);
                if (deleted.getBoolean("showDelBanner", false)) {
                    // The flag is reset before the toast so the deletion message appears for one
                    // load only.
                    deleted.edit().putBoolean("showDelBanner", false).apply();
                    Toast.makeText(getActivity(), R.string.life_event_deleted, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure in parsing or reading the expected fields ends here with a generic
                // toast, and the previous rows stay on screen.
                e.printStackTrace();
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
