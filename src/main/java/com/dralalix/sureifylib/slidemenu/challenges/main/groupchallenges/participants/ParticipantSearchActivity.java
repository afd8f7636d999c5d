/*
 * Lets the user search a challenge's participants by name and open one of them. onCreate reads the
 * challenge and its flags from the launching intent, maps the challenge's type code to a
 * ChallengeType, builds the list and starts a first SearchAPI request with an empty search term.
 * Each edit of the search field cancels the tasks recorded so far and starts a new request. The
 * request URL depends on tabIndex and on whether the trimmed text is empty, and onPostExecute
 * replaces the adapter's contents with the parsed list. Tapping a row other than the signed-in
 * user's opens ParticipantFavoriteActivity with that participant serialized as JSON.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ParticipantSearchActivity extends DralalixAppCompactAcivity {
    boolean isDownloading = false;
    /**
     * Paging values sent with every request; offset is not changed anywhere here, so each search
     * asks for the first 100 rows.
     */
    int limit = 100;
    int offset = 0;
    ChallengeDetailViewActivity.ChallengeType challengeType = ChallengeDetailViewActivity.ChallengeType.NORMAL;
    int goalTarget = 1;
    boolean isInprogress = false;
    String stage;
    /**
     * Selects the server-side filter: "3" adds return_only_favorites, "2" adds
     * return_only_friends, and any other value, null included, adds none. onCreate overwrites it
     * with the "tabindex" extra.
     */
    String tabIndex = "1";
    Boolean isHistory = false;

    EditText editTextSearch;
    ListView searchList;
    ParticipantsAdapter adapter;
    String challengeId;
    /**
     * Holds every SearchAPI task started; killRunningSearchTasks cancels each entry before a new
     * one is added.
     */
    ArrayList<AsyncTask> searchAsyncTasks;
    String user_id;
    JSONObject challengeObject;
    private ProgressDialog progressDialog;
    private TextView textNodata;
    ImageView deleteicon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        // If parsing the "challenge" extra throws, the catch falls back to an empty object, and
        // the extras read after the failing line keep their field defaults.
        try {
            challengeObject = new JSONObject(getIntent().getStringExtra("challenge"));
            goalTarget = getIntent().getIntExtra("target", 1);
            isInprogress = getIntent().getBooleanExtra("isinprogress", false);
            isHistory = getIntent().getBooleanExtra("isHistory", false);
            tabIndex=getIntent().getStringExtra("tabindex");

        } catch (Exception ex) {
            challengeObject = new JSONObject();
        }
        // Type code "84001" maps to COMMUNITY and "84002" to COMPITITIVE; any other or missing
        // value keeps NORMAL, which also decides whether the adapter shows ranks.
        if (challengeObject.optString("group_challenge_type").equalsIgnoreCase("84001")) {
            challengeType = ChallengeDetailViewActivity.ChallengeType.COMMUNITY;

        } else if (challengeObject.optString("group_challenge_type").equalsIgnoreCase("84002")) {
            challengeType = ChallengeDetailViewActivity.ChallengeType.COMPITITIVE;
        }
        // Event logging is best effort; any failure is swallowed so the screen still opens.
        try {
            DataController dataController = new DataController(this);
            dataController.saveEvent("viewed_" + challengeObject.optString("name") + "_challenge_search_participants", challengeObject.optString("name") + " challenge search participants");
        } catch (Exception exception) {

        }

        SharedPreferences settings = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        // The stored id is decrypted with Utils.decrypt and compared below to skip taps on the
        // user's own row.
        user_id = Utils.decrypt(settings.getString("user_id", "0"));

        challengeId = getIntent().getStringExtra("challengeid");
        stage = getIntent().getStringExtra("stage");

        editTextSearch = (EditText) findViewById(R.id.searchEdit);
        editTextSearch.setTypeface(fontUtils.getAppRegularFont());
        searchList = (ListView) findViewById(R.id.participantsList);
        textNodata = (TextView) findViewById(R.id.textNodata);
        textNodata.setTypeface(fontUtils.getAppBoldFont());
        deleteicon = (ImageView) findViewById(R.id.deleteicon);

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Participant participant = adapter.getItem(position);
                // Rows whose user_id matches the signed-in user are ignored, as are positions the
                // adapter cannot resolve, for which getItem returns null.
                if (participant != null && !user_id.equalsIgnoreCase(participant.user_id)) {
                    Intent intent = new Intent(ParticipantSearchActivity.this, ParticipantFavoriteActivity.class);
                    intent.putExtra("participant", new Gson().toJson(participant));
                    // isfavorite is only put when is_favorite is 1, so for other values the
                    // receiver finds the extra absent.
                    if (participant.is_favorite == 1) {
                        intent.putExtra("isfavorite", true);
                    }
                    intent.putExtra("challengetype", challengeType);
                    intent.putExtra("target", goalTarget);
                    intent.putExtra("isinprogress", isInprogress);
                    intent.putExtra("isHistory",isHistory);
                    startActivity(intent);
                }
            }
        });
        searchList.setDivider(null);

        deleteicon.setContentDescription("clear");
        deleteicon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                editTextSearch.setText("");
            }
        });
        adapter = new ParticipantsAdapter(this, ParticipantsAdapter.ParticipantTab.SEARCH,challengeType);
        searchList.setAdapter(adapter);
        searchAsyncTasks = new ArrayList<>();
        // The first request runs while the search field is empty, so the unfiltered list for the
        // tab loads when the screen opens.
        searchAsyncTasks.add(new SearchAPI().execute());

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling earlier tasks before starting a new one keeps an older, slower
                // response from overwriting the results for the latest text; a cancelled AsyncTask
                // does not run onPostExecute.
                killRunningSearchTasks();
                searchAsyncTasks.add(new SearchAPI().execute());
            }
        });

        Utils.announce(toolbar, "Search Participants");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed on pause so it is not left showing over a screen the
        // user has left.
        dismissProgressbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Empties the title, installs the toolbar as the action bar with the up arrow shown, and
     * routes the navigation icon to onBackPressed.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationContentDescription("Back");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Builds the participants URL from the current field text on a background thread and returns
     * the raw GET response; the userToken arguments are not read.
     */
    private class SearchAPI extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... userToken) {
            String API_URL = "";
            String searchKey = "";
            try {
                // The text is trimmed and URL-encoded for search_string, so "ann lee" becomes
                // "ann+lee". If encoding throws, searchKey stays empty.
                searchKey = URLEncoder.encode(editTextSearch.getText().toString().trim(), "utf-8");
            } catch (Exception exception) {

            }
            // Six URL variants: tab "3" adds return_only_favorites=true, tab "2" adds
            // return_only_friends=true, and search_string is appended only for non-empty trimmed
            // text. Example: tab "2", text "Bo", challengeId 7 and stage s give
            // ?limit=100&offset=0&challenge_id=7&stage=s&return_only_friends=true&search_string=Bo.
            if (tabIndex != null && tabIndex.equalsIgnoreCase("3")) {
                if (editTextSearch.getText().toString().trim().length() > 0) {
                    API_URL = Config.CHALLENGES_PARTICIPANTS + "?limit=" + limit +
                            "&offset=" + offset + "&challenge_id=" + challengeId + "&stage=" + stage + "&return_only_favorites=true&search_string=" + searchKey;
                } else {
                    API_URL = Config.CHALLENGES_PARTICIPANTS + "?limit=" + limit +
                            "&offset=" + offset + "&challenge_id=" + challengeId + "&stage=" + stage + "&return_only_favorites=true";
                }
            } else if (tabIndex != null && tabIndex.equalsIgnoreCase("2")) {
                if (editTextSearch.getText().toString().trim().length() > 0) {
                    API_URL = Config.CHALLENGES_PARTICIPANTS + "?limit=" + limit +
                            "&offset=" + offset + "&challenge_id=" + challengeId + "&stage=" + stage + "&return_only_friends=true&search_string=" + searchKey;
                } else {
                    API_URL = Config.CHALLENGES_PARTICIPANTS + "?limit=" + limit +
                            "&offset=" + offset + "&challenge_id=" + challengeId + "&stage=" + stage + "&return_only_friends=true";
                }
            } else {
                if (editTextSearch.getText().toString().trim().length() > 0) {
                    API_URL = Config.CHALLENGES_PARTICIPANTS + "?limit=" + limit +
                            "&offset=" + offset + "&challenge_id=" + challengeId + "&stage=" + stage + "&search_string=" + searchKey;
                } else {
                    API_URL = Config.CHALLENGES_PARTICIPANTS + "?limit=" + limit +
                            "&offset=" + offset + "&challenge_id=" + challengeId + "&stage=" + stage;
                }
            }
            HTTPMethods client = new HTTPMethods(ParticipantSearchActivity.this);
            // The request is sent with an empty header map, and the response string goes to
            // onPostExecute unchanged.
            String response = client.GET(API_URL, new HashMap<String, String>());
            return response;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // A body that cannot be parsed, or one with no data array, ends in the empty catch and
            // leaves the current rows in place.
            try {
                JSONObject responseJson = new JSONObject(result);
                // Only a status field of "200" updates the list; any other status leaves the
                // previous results on screen.
                if (responseJson.optString("status", "0").equalsIgnoreCase("200")) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Participant>>() {
                    }.getType();
                    List participantList = gson.fromJson(responseJson.optJSONArray("data").toString(), type);
                    Log.e("list", participantList.size() + "");
                    // Clearing before adding makes each response replace the shown rows rather
                    // than extend them.
                    adapter.clearItems();
                    adapter.addItems(participantList);
                    // An empty result hides the list and shows textNodata; a non-empty one does
                    // the reverse.
                    if (participantList.size() == 0) {
                        textNodata.setVisibility(View.VISIBLE);
                        searchList.setVisibility(View.GONE);
                    } else {
                        textNodata.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                    }

                }

            } catch (Exception ex) {

            }
        }

    }

    /**
     * Calls cancel(true) on every recorded task; on tasks that have already finished, the call has
     * no effect.
     */
    private void killRunningSearchTasks() {
        for (int i = 0; i < searchAsyncTasks.size(); i++) {
            searchAsyncTasks.get(i).cancel(true);
        }
    }

    /**
     * Creates the dialog once and reuses it afterwards. It is non-cancelable, so the user cannot
     * close it and it has to be closed from code such as dismissProgressbar.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }


    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
