/*
 * Shows the participants of one group challenge in three tabs: community, favorites and Facebook
 * friends. The tabs share a single ListView, and each tab has its own adapter, page offset,
 * end-of-list flag and in-flight flag. Selecting a tab swaps the adapter and loads the first page
 * if its offset is still 0. Scrolling near the bottom loads further pages, and each Retrofit
 * callback appends rows and then calls updateEmptyState to pick between the list, the empty
 * message and the Facebook prompt. The friends tab depends on a Facebook login, whose token is
 * saved through ProfileRepository; that save reports back through onFinished before friends are
 * fetched.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.retrofit.RetroServiceManager;
import com.dralalix.sureifylib.http.retrofit.DralalixAPIClient;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.FacebookTokenSavedCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Listens to its own list's scroll events to page in more rows, and receives the result of saving
 * the Facebook token as a FacebookTokenSavedCallback.
 */
public class PraticipantsActivity extends DralalixAppCompactAcivity implements AbsListView.OnScrollListener, FacebookTokenSavedCallback {
    ImageView searchIcon;
    ListView participantsList;
    TextView community;
    TextView favorites;
    TextView friends;
    TextView titletextView;
    TextView noItemsTitleTextView,notiemDescription;
    RelativeLayout noItemsLayout;
    RelativeLayout buttonLayout;
    View topLine;
    /**
     * Community tab paging state: offset is the next row index to request, listEnded stops further
     * page requests, and isDownloading blocks a second request while one is in flight.
     */
    ParticipantsAdapter adapter = null;
    boolean listEnded = false;
    boolean isDownloading = false;
    int limit = 100;
    int offset = 0;
    JSONObject challengeObject;
    String challengeId;
    String stage;

    /**
     * Favorites tab paging state, kept apart from the community state so switching tabs does not
     * reset another tab's position.
     */
    ParticipantsAdapter favoritesadapter = null;
    boolean favoriteslistEnded = false;
    boolean favoritesisDownloading = false;
    int favoriteslimit = 100;
    int favoritesoffset = 0;


    /**
     * Friends tab paging state; it is only used once a Facebook session exists.
     */
    ParticipantsAdapter friendsadapter = null;
    boolean friendslistEnded = false;
    boolean friendsisDownloading = false;
    int friendslimit = 100;
    int friendsoffset = 0;
    /**
     * Goal target from the intent, defaulting to 1; it is only passed on to the search and
     * participant detail screens.
     */
    int goalTarget = 1;

    boolean isInprogress = false;
    private ProgressBar progressIndicator;

    /**
     * Stays NORMAL unless group_challenge_type in the challenge JSON matches one of the two codes
     * checked in onCreate.
     */
    ChallengeDetailViewActivity.ChallengeType challengeType =  ChallengeDetailViewActivity.ChallengeType.NORMAL;
    Boolean isHistory = false;

    //Facebook
    TextView fbTitle;
    TextView fbDescription;
    TextView fbButtonTitle;
    LinearLayout fbButtonlayout;
    private LoginButton loginButton;
    RelativeLayout fbLayout;
    SessionManager mSessionManager;
    AccessToken mAccessToken;
    private CallbackManager callbackManager;
    private ProgressDialog progressDialog;
    /**
     * Set once ProfileRepository reports that the Facebook token was saved; the Graph "me"
     * callback checks it before fetching friends.
     */
    boolean fbTokenSaved = false;
    /**
     * Becomes true only after a successful community response; until then updateEmptyState blanks
     * the empty-state description on every tab.
     */
    boolean apiPulled = false;
    List<Participant>  participants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, and the toolbar is set up
        // first so the title view can be styled later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participants);
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        // The SDK gets its app id and is initialised before the callback manager and login button
        // are used further down.
        FacebookSdk.setApplicationId(DralalixLib.applicationConfig.getFACEBOOK_APP_ID());
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.facebookLoginBtn);

        try{
            // A missing or malformed "challenge" extra throws here and is swallowed, leaving
            // challengeObject null, so the intent values after it in this block are also skipped.
            challengeObject = new JSONObject(getIntent().getStringExtra("challenge"));
            goalTarget = getIntent().getIntExtra("target", 1);
            isInprogress = getIntent().getBooleanExtra("isinprogress", false);
            isHistory = getIntent().getBooleanExtra("isHistory", false);
        }catch (Exception e) {
        }

        // Reads the stored user id through Utils.decrypt, with "0" as the fallback; it is compared
        // with each tapped participant's user_id so the current user's own row does not open the
        // detail screen.
        user_id = Utils.decrypt(getSharedPreferences("personal_info", MODE_PRIVATE).getString("user_id", "0"));

        // Maps the challenge's group_challenge_type code to a ChallengeType, compared without
        // regard to case; this value is handed to all three adapters built below.
        if (challengeObject.optString("group_challenge_type").equalsIgnoreCase("84001")) {
            challengeType = ChallengeDetailViewActivity.ChallengeType.COMMUNITY;
        } else if (challengeObject.optString("group_challenge_type").equalsIgnoreCase("84002")) {
            challengeType = ChallengeDetailViewActivity.ChallengeType.COMPITITIVE;
        }

        fbTitle = findViewById(R.id.fbtitleText);
        fbDescription = findViewById(R.id.fbdescription);
        fbButtonTitle = findViewById(R.id.fbLabel);
        fbTitle.setTypeface(fontUtils.getAppBoldFont());
        fbDescription.setTypeface(fontUtils.getAppRegularFont());
        fbButtonTitle.setTypeface(fontUtils.getAppBoldFont());

        fbLayout = findViewById(R.id.facebooklayout);
        fbButtonlayout = findViewById(R.id.fbButtonLayout);
        progressIndicator = findViewById(R.id.progressIndicator);
        // Tapping the custom Facebook button only clicks the hidden LoginButton when no session is
        // logged in, so the login flow goes through the callback registered later.
        fbButtonlayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!mSessionManager.isLoggedIn()) {
                    loginButton.performClick();
                }
            }
        });

        // The Facebook prompt starts hidden; only friendsSelected or updateEmptyState show it,
        // when the friends tab is open without a session.
        fbLayout.setVisibility(View.GONE);


        // Created before any tab is selected, because friendsSelected, onResume and
        // pullFriendParticipants all ask it whether a Facebook session exists.
        mSessionManager = new SessionManager(PraticipantsActivity.this);

        // One adapter per tab, each told its tab and the challenge type; the list view swaps
        // between them instead of reloading one shared list.
        adapter = new ParticipantsAdapter(PraticipantsActivity.this, ParticipantsAdapter.ParticipantTab.COMMUNITY, challengeType);
        favoritesadapter = new ParticipantsAdapter(PraticipantsActivity.this, ParticipantsAdapter.ParticipantTab.FAVORITES, challengeType);
        friendsadapter = new ParticipantsAdapter(PraticipantsActivity.this, ParticipantsAdapter.ParticipantTab.FRIENDS, challengeType);
        participantsList = findViewById(R.id.participantsList);
        titletextView = findViewById(R.id.customToolbarTitle);
        titletextView.setTypeface(fontUtils.getAppBoldFont());
        searchIcon = findViewById(R.id.search);
        community = findViewById(R.id.community);
        favorites = findViewById(R.id.favorites);
        friends = findViewById(R.id.friends);
        topLine = findViewById(R.id.topLine);
        noItemsLayout = findViewById(R.id.noItemslayout);
        noItemsTitleTextView = findViewById(R.id.titleText);
        notiemDescription = findViewById(R.id.description);
        noItemsTitleTextView.setTypeface(fontUtils.getAppBoldFont());
        notiemDescription.setTypeface(fontUtils.getAppRegularFont());

        // The toolbar title depends on the challenge type. API 28 and above mark it as a heading;
        // older versions append the word "heading" to the spoken description instead.
        if (challengeObject.optString("group_challenge_type").equalsIgnoreCase("84001")) {
            titletextView.setText("Participants");
            titletextView.setContentDescription("Participants");
            if(Build.VERSION.SDK_INT >= 28) {
                titletextView.setAccessibilityHeading(true);
            } else {
                titletextView.setContentDescription("Participants \n  heading");
            }
        } else if (challengeObject.optString("group_challenge_type").equalsIgnoreCase("84002")) {
            titletextView.setText("Leaderboard");
            titletextView.setContentDescription("Leaderboard");
            if(Build.VERSION.SDK_INT >= 28) {
                titletextView.setAccessibilityHeading(true);
            } else {
                titletextView.setContentDescription("Leaderboard \n  heading");
            }
        }

        community.setTypeface(fontUtils.getAppRegularFont());
        favorites.setTypeface(fontUtils.getAppRegularFont());
        friends.setTypeface(fontUtils.getAppRegularFont());

        community.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                communitySelected();
            }
        });
        favorites.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                favoritesSelected();
            }
        });

        // The friends tab appears only when the app config sets enable_facebook_friends to "1" and
        // the stored fb_msg text is not blank; otherwise it is hidden and gets no click listener.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_facebook_friends", "0").equalsIgnoreCase("1")) {
            if (SharedPref.read("fb_msg", "").trim().equalsIgnoreCase("")) {
                friends.setVisibility(View.GONE);
            } else {
                friends.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        friendsSelected();
                    }
                });
            }
        } else {
            friends.setVisibility(View.GONE);
        }

        // Search opens ParticipantSearchActivity with the same challenge context and the open tab
        // as tabindex: "1" for community, "2" for friends, "3" for favorites.
        searchIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(PraticipantsActivity.this, ParticipantSearchActivity.class);
                intent.putExtra("challengeid", challengeId);
                intent.putExtra("stage", stage);
                intent.putExtra("challenge", challengeObject.toString());
                intent.putExtra("target", goalTarget);
                intent.putExtra("isHistory", isHistory);
                intent.putExtra("isinprogress", isInprogress);
                // Only one tab is ever selected, because each tab method sets the other two to
                // unselected, so exactly one branch applies.
                if(community.isSelected()) {
                    intent.putExtra("tabindex","1");
                } else if(friends.isSelected()) {
                    intent.putExtra("tabindex","2");
                } else  if(favorites.isSelected()) {
                    intent.putExtra("tabindex","3");
                }
                startActivity(intent);
            }
        });
        // challengeId and stage must be read before communitySelected at the end of onCreate,
        // because the first page request sends them.
        challengeId = getIntent().getStringExtra("challengeid");
        stage = getIntent().getStringExtra("stage");
        participantsList.setAdapter(adapter);
        participantsList.setOnScrollListener(this);
        participantsList.setDivider(null);
        // Row taps resolve the participant from the adapter of the open tab, since every tab
        // shares this one ListView and position is relative to the current adapter.
        participantsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                if(community.isSelected()) {
                    Participant participant = adapter.getItem(position);

                    // A null item or the user's own row is ignored. The isfavorite extra is only
                    // put when is_favorite equals 1, while the favorites tab always puts true.
                    if (participant != null && !user_id.equalsIgnoreCase(participant.user_id)) {
                        Intent intent = new Intent(PraticipantsActivity.this, ParticipantFavoriteActivity.class);
                        intent.putExtra("participant", new Gson().toJson(participant));
                        if (participant.is_favorite == 1) {
                            intent.putExtra("isfavorite", true);
                        }
                        intent.putExtra("challengetype", challengeType);
                        intent.putExtra("target", goalTarget);
                        intent.putExtra("isinprogress", isInprogress);
                        intent.putExtra("isHistory", isHistory);
                        // Request code 0 lets onActivityResult reload the community list when the
                        // detail screen returns RESULT_OK.
                        startActivityForResult(intent, 0);
                    }

                } else if(favorites.isSelected()) {
                    Participant participant = favoritesadapter.getItem(position);
                    if (participant != null && !user_id.equalsIgnoreCase(participant.user_id)) {
                        Intent intent = new Intent(PraticipantsActivity.this, ParticipantFavoriteActivity.class);
                        intent.putExtra("participant", new Gson().toJson(participant));
                        intent.putExtra("isfavorite", true);
                        intent.putExtra("challengetype", challengeType);
                        intent.putExtra("target", goalTarget);
                        intent.putExtra("isinprogress", isInprogress);
                        intent.putExtra("isHistory", isHistory);
                        startActivityForResult(intent, 0);
                    }
                } else if(friends.isSelected()) {
                    Participant participant = friendsadapter.getItem(position);
                    if (participant != null && !user_id.equalsIgnoreCase(participant.user_id)) {
                        Intent intent = new Intent(PraticipantsActivity.this, ParticipantFavoriteActivity.class);
                        intent.putExtra("participant", new Gson().toJson(participant));
                        if (participant.is_favorite == 1) {
                            intent.putExtra("isfavorite", true);
                        }
                        intent.putExtra("challengetype", challengeType);
                        intent.putExtra("target", goalTarget);
                        intent.putExtra("isinprogress", isInprogress);
                        intent.putExtra("isHistory", isHistory);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
        // Opens the community tab first; with offset still 0 this shows the progress dialog and
        // requests the first page.
        communitySelected();


        loginButton.setPermissions(Utils.getFBPermissions());
        // On a successful login the token goes two ways: ProfileRepository saves it on the server
        // (reporting to onFinished), and a Graph "me" request fetches the profile for the local
        // session.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                mAccessToken = loginResult.getAccessToken();
                HashMap<String, String> map = new HashMap<>();
                map.put("fb_access_token", mAccessToken.getToken());
                // This activity is passed as the FacebookTokenSavedCallback, so completion arrives
                // in onFinished, which sets fbTokenSaved.
                ProfileRepository.getInstance().facebookAccessToken(PraticipantsActivity.this, map, PraticipantsActivity.this);

                GraphRequest request = GraphRequest.newMeRequest(
                        mAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                Log.v("Dashboard", response.toString());
                                // A null profile object ends the callback without creating a
                                // session, so the friends load is not started from here.
                                if (object == null) {
                                    return;
                                }

                                try {
                                    String email = "";
                                    if (object.has("email")) {
                                        email = object.getString("email");
                                    }
                                    if (object.has("birthday")) {
                                        String birthDay = object.getString("birthday");
                                    }
                                    String name = "";
                                    if (object.has("name")) {
                                        name = object.getString("name");
                                    }

                                    // Stores name, email and token in the session; absent fields
                                    // fall back to empty strings. The friends page is then
                                    // requested only if the token save has already finished, no
                                    // friends page has loaded yet and none is in flight.
                                    mSessionManager.createLoginSession(name, email, mAccessToken.getToken());
                                    if (fbTokenSaved && friendsoffset == 0 && !friendsisDownloading) {
                                        pullFriendParticipants();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // Asks the Graph API only for these profile fields; the callback reads email, name
                // and birthday when present.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e("cancel", "cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                Toast.makeText(PraticipantsActivity.this, exception.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Announces the toolbar title for accessibility once the title text has been set.
        Utils.announce(titletextView, titletextView.getText().toString());
    }

    /**
     * Decrypted id of the current user, set in onCreate and compared with participant ids on row
     * taps.
     */
    String user_id;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the Facebook callback manager; without this the LoginButton's
        // login result would never reach the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Only the participant detail screen uses request code 0. A RESULT_OK from it restarts the
        // community list from the first page.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Reads isDownloading from this activity's own launch intent, defaulting to true,
                // before pullParticipants sets it to true anyway.
                isDownloading = getIntent().getBooleanExtra("isDownloading", true);
                offset = 0;
                showProgress();
                pullParticipants();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every tab restarts from offset 0. The end flags are set to true so scroll paging stays
        // off until the fresh first-page response sets them again.
        offset = 0;
        favoritesoffset = 0;
        friendsoffset = 0;
        favoriteslistEnded = true;
        friendslistEnded = true;
        listEnded = true;

        // Only the open tab is refetched, and only when it has no request in flight; friends also
        // require a logged-in session.
        if(community.isSelected() && !isDownloading) {
            showProgress();
            pullParticipants();
        } else if(favorites.isSelected() && !favoritesisDownloading) {
            showProgress();
            pullFavoriteParticipants();
        } else if(friends.isSelected() && !friendsisDownloading && mSessionManager.isLoggedIn()) {
            showProgress();
            pullFriendParticipants();
        }
        // The adapters are emptied right away, before the asynchronous first-page response
        // arrives; that response, with offset 0, clears its adapter again before adding rows.
        adapter.clearItems();
        favoritesadapter.clearItems();
        friendsadapter.clearItems();
    }

    /**
     * Switching to the community tab: the selected flags drive click routing, search tabindex and
     * empty-state logic, and the backgrounds mark the chosen segment.
     */
    private void communitySelected() {
        community.setSelected(true);
        favorites.setSelected(false);
        friends.setSelected(false);
        noItemsTitleTextView.setText("");
        notiemDescription.setText("");

        // The inline spinner is hidden because this tab uses the modal progress dialog when it
        // loads.
        progressIndicator.setVisibility(View.GONE);
        noItemsLayout.setVisibility(View.VISIBLE);
        fbLayout.setVisibility(View.GONE);
        community.setBackground(getResources().getDrawable(R.drawable.focus_white, getTheme()));
        community.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, PraticipantsActivity.this, R.color.colorPrimary));
        favorites.setBackground(getResources().getDrawable(R.drawable.rightcorner_filled, getTheme()));
        favorites.setTextColor(getResources().getColor(R.color.white, getTheme()));
        friends.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, getTheme()));
        friends.setTextColor(getResources().getColor(R.color.white, getTheme()));
        participantsList.setAdapter(adapter);
        // An offset of 0 means no community page has loaded yet, so the first page is fetched;
        // otherwise the rows already in the adapter are reused and only the empty state is
        // refreshed.
        if (offset == 0) {
            showProgress();
            pullParticipants();
        } else {
            updateEmptyState();
        }
        // Records a view event named after the challenge; a challenge named "Walk" gives the key
        // "viewed_Walk_challenge_participants". Any failure here is swallowed so it cannot block
        // the tab switch.
        try {
            DataController dataController = new DataController(PraticipantsActivity.this);
            dataController.saveEvent("viewed_"+ challengeObject.optString("name") +"_challenge_participants", challengeObject.optString("name") +" challenge participants");
        } catch (Exception e) {
        }
    }

    /**
     * Switching to favorites shows the inline spinner instead of the modal dialog.
     * updateEmptyState hides the spinner after the response.
     */
    private void favoritesSelected() {
        community.setSelected(false);
        favorites.setSelected(true);
        friends.setSelected(false);
        noItemsTitleTextView.setText("");
        notiemDescription.setText("");

        progressIndicator.setVisibility(View.VISIBLE);
        noItemsLayout.setVisibility(View.VISIBLE);
        fbLayout.setVisibility(View.GONE);

        // Fetches the first favorites page only when none has loaded; the adapter is attached
        // below, after the request is queued, and the callback only runs later on the main thread.
        if (favoritesoffset == 0) {
            pullFavoriteParticipants();
        } else {
            updateEmptyState();
        }
        community.setBackground(getResources().getDrawable(R.drawable.leftcorner_filled, getTheme()));
        community.setTextColor(getResources().getColor(R.color.white, getTheme()));
        favorites.setBackground(getResources().getDrawable(R.drawable.focus_white, getTheme()));
        favorites.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, PraticipantsActivity.this, R.color.colorPrimary));
        friends.setBackground(getResources().getDrawable(R.drawable.focus_colorprimary, getTheme()));
        friends.setTextColor(getResources().getColor(R.color.white, getTheme()));
        participantsList.setAdapter(favoritesadapter);
        try {
            DataController dataController = new DataController(PraticipantsActivity.this);
            dataController.saveEvent("viewed_"+ challengeObject.optString("name") +"_challenge_favorites", challengeObject.optString("name") +" challenge favorites");
        } catch (Exception e) {
        }
    }

    /**
     * Switching to friends without a Facebook session hides the list and empty state and shows the
     * login prompt; with a session, it loads or reuses friends like the other tabs.
     */
    private void friendsSelected() {
        community.setSelected(false);
        favorites.setSelected(false);
        friends.setSelected(true);
        noItemsTitleTextView.setText("");
        notiemDescription.setText("");

        progressIndicator.setVisibility(View.VISIBLE);
        noItemsLayout.setVisibility(View.VISIBLE);
        fbLayout.setVisibility(View.GONE);
        if (mSessionManager.isLoggedIn()) {
            fbLayout.setVisibility(View.GONE);
            participantsList.setVisibility(View.VISIBLE);
            if (friendsoffset == 0) {
                pullFriendParticipants();
            } else {
                updateEmptyState();
            }
        } else {

            progressIndicator.setVisibility(View.GONE);
            fbLayout.setVisibility(View.VISIBLE);
            participantsList.setVisibility(View.GONE);
            noItemsLayout.setVisibility(View.GONE);
            fbTitle.setVisibility(View.VISIBLE);
            fbDescription.setVisibility(View.VISIBLE);
        }

        community.setBackground(getResources().getDrawable(R.drawable.leftcorner_filled, getTheme()));
        community.setTextColor(UIUtils.getColor(R.color.white, getApplicationContext()));
        favorites.setBackground(getResources().getDrawable(R.drawable.rightcorner_filled, getTheme()));
        favorites.setTextColor(UIUtils.getColor(R.color.white, getApplicationContext()));
        // Unlike the other two tabs, the selected friends segment gets a plain white background
        // color rather than a drawable.
        friends.setBackgroundColor(UIUtils.getColor(R.color.white, getApplicationContext()));
        friends.setTextColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, PraticipantsActivity.this, R.color.colorPrimary));
        participantsList.setAdapter(friendsadapter);
        try {
            DataController dataController = new DataController(PraticipantsActivity.this);
            dataController.saveEvent("viewed_"+ challengeObject.optString("name") +"_challenge_friends", challengeObject.optString("name") +" challenge friends");
        } catch (Exception e) {
        }
    }

    /**
     * Chooses what the open tab shows after a load: the list when its adapter has rows, otherwise
     * a message, or the Facebook prompt for friends without a session. It also hides the inline
     * spinner.
     */
    private void updateEmptyState() {
        noItemsTitleTextView.setText("");
        notiemDescription.setText("");
        progressIndicator.setVisibility(View.GONE);
        if (community.isSelected()) {
            if (adapter.getCount() == 0) {
                topLine.setVisibility(View.GONE);
                participantsList.setVisibility(View.GONE);
                noItemsLayout.setVisibility(View.VISIBLE);

                noItemsTitleTextView.setText("");
                // Both challenge-type branches set the same text; any other type leaves the
                // description blank.
                if (null != challengeObject && challengeObject.optString("group_challenge_type").equalsIgnoreCase("84001")) {
                    notiemDescription.setText("Sign ups for this challenge are still in progress. Check back soon to view the community");
                } else if (null != challengeObject && challengeObject.optString("group_challenge_type").equalsIgnoreCase("84002")) {
                    notiemDescription.setText("Sign ups for this challenge are still in progress. Check back soon to view the community");
                }
            } else {
                participantsList.setVisibility(View.VISIBLE);
                noItemsLayout.setVisibility(View.GONE);
                topLine.setVisibility(View.VISIBLE);
            }
        } else if (favorites.isSelected()) {
            if (favoritesadapter.getCount() == 0) {
                participantsList.setVisibility(View.GONE);
                noItemsLayout.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.GONE);
                noItemsTitleTextView.setText("Don’t have any favorites yet?");
                if (null != challengeObject && challengeObject.optString("group_challenge_type").equalsIgnoreCase("84001")) {
                    notiemDescription.setText("Add favorites from the community");
                }
                if (null != challengeObject && challengeObject.optString("group_challenge_type").equalsIgnoreCase("84002")) {
                    notiemDescription.setText("Add favorites from the community");
                }
            } else {
                participantsList.setVisibility(View.VISIBLE);
                noItemsLayout.setVisibility(View.GONE);
                topLine.setVisibility(View.VISIBLE);
            }
        } else if (friends.isSelected()) {
            if (friendsadapter.getCount() == 0) {
                participantsList.setVisibility(View.GONE);
                // An empty friends list shows the no-friends message only when logged in; without
                // a session the login prompt takes its place.
                if (mSessionManager.isLoggedIn()){
                    noItemsLayout.setVisibility(View.VISIBLE);
                    fbLayout.setVisibility(View.GONE);
                }else {
                    noItemsLayout.setVisibility(View.GONE);
                    fbLayout.setVisibility(View.VISIBLE);
                }
                topLine.setVisibility(View.GONE);
                noItemsTitleTextView.setText("Can’t find any friends");
                if (null != challengeObject && challengeObject.optString("group_challenge_type").equalsIgnoreCase("84001")) {
                    notiemDescription.setText("None of your facebook friends are currently participating in this challenge.");
                }
                if (null != challengeObject && challengeObject.optString("group_challenge_type").equalsIgnoreCase("84002")) {
                    notiemDescription.setText("None of your facebook friends are currently participating in this challenge.");
                }
            } else {
                participantsList.setVisibility(View.VISIBLE);
                noItemsLayout.setVisibility(View.GONE);
                topLine.setVisibility(View.VISIBLE);
                fbLayout.setVisibility(View.GONE);
            }
        }

        // Until the community endpoint has answered successfully, every tab keeps a blank
        // description, so only the title line can appear.
        if (!apiPulled) {
            notiemDescription.setText("");
        }
    }

    /**
     * Clears the toolbar title so only the custom title view shows, and routes the Up arrow to the
     * back action with a spoken "Back" label.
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
     * Requests one community page of limit rows starting at offset. The response appends rows and
     * moves offset forward only when rows came back.
     */
    private void pullParticipants() {
        isDownloading = true;
        DralalixAPIClient apiService =
                RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<ParticipantsResponse> response = apiService.getParticipants(limit, offset, challengeId, stage);

        response.enqueue(new Callback<ParticipantsResponse>() {
            @Override
            public void onResponse(Call<ParticipantsResponse> call, retrofit2.Response<ParticipantsResponse> response) {
                if (response.isSuccessful()) {
                    apiPulled = true;
                    ParticipantsResponse result = response.body();
                    // Paging example with limit 100: a first page of 100 rows clears the adapter,
                    // sets offset to 100 and keeps listEnded false; a next page of 40 sets offset
                    // to 200 and listEnded true. An empty page only sets listEnded.
                    if (result.participants != null && result.participants.size() > 0) {
                        if (offset == 0) {
                            adapter.clearItems();
                        }
                        offset += limit;
                        adapter.addItems(result.participants);
                        listEnded = result.participants.size() >= limit ? false : true;
                    } else {
                        listEnded = true;
                    }
                    // Success and HTTP error both close the dialog and clear the in-flight flag;
                    // an HTTP error leaves offset and listEnded unchanged, so scrolling can retry.
                    dismissProgressbar();
                    isDownloading = false;
                } else {
                    dismissProgressbar();
                    isDownloading = false;
                }
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<ParticipantsResponse> call, Throwable t) {
                // Log error here since request failed
                Log.d("Error", String.valueOf(t.getMessage()));
                // A transport failure resets the same state as an HTTP error, and the empty state
                // is still refreshed so the spinner goes away.
                dismissProgressbar();
                isDownloading = false;
                updateEmptyState();
            }
        });
    }

    /**
     * Same paging scheme as pullParticipants, using the favorites endpoint and the favorites
     * offset, limit and flags; it does not set apiPulled.
     */
    private void pullFavoriteParticipants() {
        favoritesisDownloading = true;
        DralalixAPIClient apiService =
                RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<ParticipantsResponse> response = apiService.getFavoriteParticipants(favoriteslimit, favoritesoffset, challengeId, stage, true);

        response.enqueue(new Callback<ParticipantsResponse>() {
            @Override
            public void onResponse(Call<ParticipantsResponse> call,
                                   retrofit2.Response<ParticipantsResponse> response) {
                if (response.isSuccessful()) {
                    ParticipantsResponse result = response.body();
                    if (result.participants != null && result.participants.size() > 0) {
                        if (favoritesoffset == 0) {
                            favoritesadapter.clearItems();
                        }
                        favoritesoffset += favoriteslimit;
                        favoritesadapter.addItems(result.participants);
                        favoriteslistEnded = result.participants.size() >= favoriteslimit ? false : true;
                    } else {
                        favoriteslistEnded = true;
                    }
                    dismissProgressbar();
                    favoritesisDownloading = false;
                } else {
                    dismissProgressbar();
                    favoritesisDownloading = false;
                }
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<ParticipantsResponse> call, Throwable t) {
                // Log error here since request failed
                Log.d("Error", String.valueOf(t.getMessage()));
                dismissProgressbar();
                favoritesisDownloading = false;
                updateEmptyState();
            }
        });
    }

    private void pullFriendParticipants() {
        // Without a Facebook session nothing is requested and only the dialog is closed, so
        // friendsisDownloading stays as it was.
        if (!mSessionManager.isLoggedIn()) {
            dismissProgressbar();
            return;
        }
        friendsisDownloading = true;
        DralalixAPIClient apiService =
                RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        // Same paging scheme as the other two tabs, applied to the friends endpoint and the
        // friends offset, limit and flags.
        Call<ParticipantsResponse> response = apiService.getFriendParticipants(friendslimit, friendsoffset, challengeId, stage, true);

        response.enqueue(new Callback<ParticipantsResponse>() {
            @Override
            public void onResponse(Call<ParticipantsResponse> call,
                                   retrofit2.Response<ParticipantsResponse> response) {
                if (response.isSuccessful()) {
                    ParticipantsResponse result = response.body();
                    if (result.participants != null && result.participants.size() > 0) {
                        if (friendsoffset == 0) {
                            friendsadapter.clearItems();
                        }
                        friendsoffset += friendslimit;
                        friendsadapter.addItems(result.participants);
                        friendslistEnded = result.participants.size() >= friendslimit ? false : true;
                    } else {
                        friendslistEnded = true;
                    }
                    dismissProgressbar();
                    friendsisDownloading = false;
                } else {
                    dismissProgressbar();
                    friendsisDownloading = false;
                }
                updateEmptyState();

            }

            @Override
            public void onFailure(Call<ParticipantsResponse> call, Throwable t) {
                // Log error here since request failed
                Log.d("Error", String.valueOf(t.getMessage()));
                dismissProgressbar();
                friendsisDownloading = false;
                updateEmptyState();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Asks for the next page once the first visible row passes the total minus twice the visible
     * count. Example: 100 rows with 10 visible gives 80, so row 81 triggers. A short list of 8
     * rows, all visible, gives -8, so every scroll calls the check, and listEnded stops it there.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > (totalItemCount - visibleItemCount * 2)) {
            checkAndUpdateRecords();
        }
    }

    /**
     * Pages only the open tab. The in-flight flag is set before the request so repeated scroll
     * events during one load send no duplicate request.
     */
    private void checkAndUpdateRecords() {
        if (community.isSelected()) {
            if (isDownloading) {
                return;
            }

            if (listEnded == false) {
                isDownloading = true;
                // Only the community tab shows the modal dialog while loading a further page; the
                // other two tabs page in without it.
                showProgress();
                pullParticipants();
            }
        } else if (favorites.isSelected()) {
            if (favoritesisDownloading) {
                return;
            }

            if (favoriteslistEnded == false) {
                favoritesisDownloading = true;
                pullFavoriteParticipants();
            }
        } else if (friends.isSelected()) {
            if (friendsisDownloading) {
                return;
            }

            if (friendslistEnded == false) {
                friendsisDownloading = true;
                pullFriendParticipants();
            }
        }
    }


    /**
     * Called after ProfileRepository saves the Facebook token. It hides the prompt, shows the list
     * and, if no friends page has loaded, requests one; if no session is logged in yet, that
     * request returns early and the Graph callback can start it instead.
     */
    @Override
    public void onFinished(boolean isFinished) {
        fbTokenSaved = true;
        fbLayout.setVisibility(View.GONE);
        participantsList.setVisibility(View.VISIBLE);
        if (friendsoffset == 0) {
            pullFriendParticipants();
        }
    }

    /**
     * Reuses one non-cancelable dialog for the whole activity, creating it on first use, so
     * repeated loads do not stack dialogs.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(PraticipantsActivity.this, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * Only dismisses a dialog that exists and is showing, so it can be called from every callback
     * and after a call that never opened one.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressbar();
        super.onDestroy();
    }
}
