/*
 * Shows an onboarding step that lists currently running challenges, lets the user pick at most
 * one, and either joins it or skips the step. onCreateView sets up the toolbar, fonts and click
 * handlers, then starts a background fetch whose result is cached, filtered by start and end time,
 * and turned into one item view per live challenge. Item and button taps share the fragment's
 * selection state (mSelectedChallengeID, mSelectedChallengeName and the id-to-button map), which
 * also controls whether the next bar is active. Tapping the active next bar posts the join
 * request; success or a confirmed skip both mark the challenge step done and move to the next
 * onboarding screen.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetUpChallenge extends DralalixFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    View rootView;
    Activity mActivity;

    ImageView mNextIcon;
    TextView mNextLabel;
    LinearLayout mNextLayout;
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;

    TextView mChallengDescription, mChallengePointsDesc;

    LinearLayout mChallengesLayout;

    /**
     * JSON field names read from each challenge object returned by the server, and the request key
     * used when joining.
     */
    private String
            ID = "id",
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
            CHALLENGE_ID = "challenge_id";

    /**
     * US currency format with no fraction digits, used only to group thousands in the points
     * label.
     */
    NumberFormat format;
    /**
     * Maps each displayed challenge's id to its Select button, so the previous selection's button
     * can be reset when another item is tapped.
     */
    HashMap<String,View> mChallengeViews;
    /**
     * Id of the selected challenge, or null when nothing is selected; the next bar starts a join
     * only when this is set.
     */
    String mSelectedChallengeID;
    /**
     * Name of the selected challenge, kept so the deselect event can be named after it.
     */
    String mSelectedChallengeName;

    Animation slideup, slidedown;

    public SetUpChallenge() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments bundle so they survive fragment re-creation; onCreate
     * reads them back.
     */
    public static SetUpChallenge newInstance(String param1, String param2) {
        SetUpChallenge fragment = new SetUpChallenge();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent when the fragment is built with the empty constructor, so the
        // params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_set_up_challenge, container, false);
        // init must run before the fetch starts, because the fetch's result handler adds views to
        // mChallengesLayout and relies on format and mChallengeViews, all of which init creates.
        init();
        new ChallengesAPI(false).execute("");
        return rootView;
    }

    private void init() {

        // The toolbar is looked up in the host activity, not in this fragment's layout, so the
        // activity must contain signupSetupToolbar.
        mActivity = getActivity();
        DataController dataController = new DataController(mActivity);
        dataController.saveEvent("viewed_challenges", "Onboarding: Join challenge");

        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.signupSetupToolbar);
        toolbar.setTitle("Join a Challenge");
        TextView title = (TextView) toolbar.findViewById(R.id.devices);
        title.setText("Join a Challenge");

        TextView saveddetails = (TextView) toolbar.findViewById(R.id.saveDetails);
        saveddetails.setVisibility(View.INVISIBLE);
        saveddetails.setText("Back");
        saveddetails.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

        // The skip label is visible here and opens a confirmation dialog instead of skipping at
        // once.
        TextView skip = (TextView) toolbar.findViewById(R.id.skipPage);
        skip.setVisibility(View.VISIBLE);


        skip.setTypeface(fontUtils.getAppRegularFont());


        skip.setText(Html.fromHtml("<b>Skip</b><br> this step"));

        skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                    alertbox.setTitle(R.string.onboarding_skip);
                    alertbox.setMessage(R.string.skip_recommendation);
                    alertbox.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {

                        // On confirmation, the onboarding progress is recorded, a skip event is
                        // logged, SkipActivity runs with the challenge step's config value, and
                        // the next onboarding screen is loaded with that same value.
                        public void onClick(DialogInterface arg0, int arg1) {
                            Utils.saveOnboardingProcess(mActivity, "15005");
                            DataController dataController = new DataController(getActivity().getApplicationContext());
                            dataController.saveEvent("skipped_joining_challenge");
                            arg0.dismiss();
                            new SkipActivity(mActivity, DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "").execute();
                            new Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "", mActivity);
                        }
                    });


                    // Cancel only closes the dialog, so the user stays on this step.
                    alertbox.setNegativeButton(Html.fromHtml("<b>Cancel<b>"), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertbox.show();
                } catch (Exception e) {
                }
            }
        });

        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);
        mChallengeViews = new HashMap<>();
        // Nothing is selected at start, so the next bar ignores taps until an item is chosen.
        mSelectedChallengeID = null;

        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);

        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        mChallengDescription = (TextView) rootView.findViewById(R.id.challengDescription);
        mChallengDescription.setTypeface(fontUtils.getAppRegularFont());

        mChallengePointsDesc = (TextView) rootView.findViewById(R.id.challengePointsDesc);
        mChallengePointsDesc.setTypeface(fontUtils.getAppBoldFont());

        // The headline reads the points value stored under the same id that the join request
        // sends; if no value is stored, the text shows an empty gap before "points".
        SharedPreferences settings = mActivity.getSharedPreferences("point_details", Context.MODE_PRIVATE);
        mChallengePointsDesc.setText("Join a challenge and\ninstantly earn "+settings.getString("15005","")+" points");

        mChallengesLayout = (LinearLayout) rootView.findViewById(R.id.challengesLayout);

        mNextLabel = (TextView) rootView.findViewById(R.id.nextLabel);
        mNextLabel.setTypeface(fontUtils.getAppBoldFont());
        mNextIcon = (ImageView) rootView.findViewById(R.id.nextIcon);
        mNextLayout = (LinearLayout) rootView.findViewById(R.id.nextLayout);
        mNextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // With no selection the tap is ignored; otherwise the join request is posted for
                // the current mSelectedChallengeID.
                if(mSelectedChallengeID != null)
                    new StartChallengeAPI().execute();
            }
        });
    }

    /**
     * Loads the challenge list in the background and builds the item views on the UI thread,
     * holding a non-cancelable progress dialog while it runs.
     */
    private class ChallengesAPI extends AsyncTask<String,Void,String> {

        private boolean isUserChallenge;
        private ProgressDialog progressDialog;

        public ChallengesAPI(boolean isUserChallenge) {
            this.isUserChallenge = isUserChallenge;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            HashMap<String, String> params1 = new HashMap<>();

            // The request sends an empty parameter map and asks the server for at most two
            // challenges through the query string.
            return httpMethods.GET(Config.CLIENT_CHALLENGES +"?limit=2", params1);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                // The raw response is stored under offlineDetails/"challenges" before any parsing,
                // so it is cached even when the parsing below fails.
                SharedPreferences settings = getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("challenges", s);
                editor.commit();
                JSONObject jsnobject = new JSONObject(s);
                // Items are built only when the response has a "type" key; otherwise the list
                // stays empty without an error message.
                if (jsnobject.has("type")) {
                    JSONArray jsonArray = jsnobject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An exception thrown while checking or building one item skips only
                        // that item, so the remaining challenges are still added.
                        try {
                            // Only challenges for which isLiveChallenge returns true are shown; a
                            // missing or malformed time throws and skips that item.
                            if(isLiveChallenge(jsonArray.getJSONObject(i))) {
                                mChallengesLayout.addView(createNonParticipatingChallengeItem(jsonArray.getJSONObject(i)));
                            }
                        } catch (Exception itemEx) {
                            itemEx.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The finally block closes the progress dialog whether parsing succeeds or fails.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Inflates one challenge row, fills each text field only where hasValue finds a usable value,
     * and registers the row's Select button in mChallengeViews. Any exception propagates to the
     * caller, so a row that fails partway is neither added to the layout nor entered in the map.
     */
    private View createNonParticipatingChallengeItem(JSONObject challengesDetailClass) throws Exception {

        View itemView = mActivity.getLayoutInflater().inflate(R.layout.on_boarding_challenges,null);

        RelativeLayout challengeSingleImageLayout = (RelativeLayout) itemView.findViewById(R.id.challengeSingleImageLayout);
        // The image view is created in code and added to the image container, filling it in both
        // directions.
        ImageView challengeSingleImage = new ImageView(getActivity());
        challengeSingleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imgLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        challengeSingleImage.setLayoutParams(imgLp);
        challengeSingleImageLayout.addView(challengeSingleImage);
        challengeSingleImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_image_area,mActivity.getTheme()));
        // getString throws if "image" is missing, which skips this item. The
        // placeholder set just above stays until Glide finishes loading.
        Glide.with(mActivity).load(Utils.getThumbnailURL(challengesDetailClass.getString(IMAGE))).into(challengeSingleImage);


        TextView challengeName = (TextView) itemView.findViewById(R.id.challengeName);
        challengeName.setTypeface(fontUtils.getAppBoldFont());
        if(hasValue(challengesDetailClass,NAME))
            challengeName.setText(challengesDetailClass.getString(NAME));

        TextView noOfWeeks = (TextView) itemView.findViewById(R.id.noOfWeeks);
        noOfWeeks.setTypeface(fontUtils.getAppRegularFont());

        // A "duration" value is shown as given; only when it is missing is number_of_weeks shown
        // with a " wks" suffix, for example 6 becomes "6 wks".
        if (hasValue(challengesDetailClass, "duration")) {
            String temp = challengesDetailClass.optString("duration", "");
            noOfWeeks.setText(temp);
        } else if(hasValue(challengesDetailClass,NUMBER_OF_WEEKS))
            noOfWeeks.setText(challengesDetailClass.getString(NUMBER_OF_WEEKS)+" wks");

        TextView noOfPoints = (TextView) itemView.findViewById(R.id.noOfPoints);
        noOfPoints.setTypeface(fontUtils.getAppRegularFont());
        // The points string must parse as a long or the whole item is skipped. For example, 1500
        // formats as "$1,500", and dropping the first character gives "1,500 pts".
        if(hasValue(challengesDetailClass,TOTAL_POINTS))
            noOfPoints.setText(format.format(Long.parseLong(challengesDetailClass.getString(TOTAL_POINTS))).substring(1) + " pts");

        TextView challengeDescription = (TextView) itemView.findViewById(R.id.desc);
        challengeDescription.setTypeface(fontUtils.getAppRegularFont());
        if(hasValue(challengesDetailClass,DESCRIPTION))
            challengeDescription.setText(challengesDetailClass.getString(DESCRIPTION));

        Button btnSelect = (Button) itemView.findViewById(R.id.selectBtn);
        btnSelect.setTypeface(fontUtils.getAppBoldFont());
        btnSelect.setBackground(getActivity().getResources().getDrawable(R.drawable.unselected_challenge_btn,mActivity.getTheme()));
        btnSelect.setText("Select");
        // The row and its button each get their own listener built from the same challenge, so a
        // tap on either one toggles the same selection.
        itemView.setOnClickListener(new SelectClickListener(challengesDetailClass,btnSelect));
        btnSelect.setOnClickListener(new SelectClickListener(challengesDetailClass,btnSelect));
        // The map entry is written last, so only fully built rows can be looked up later when the
        // selection changes.
        mChallengeViews.put(challengesDetailClass.getString(ID), btnSelect);
        return itemView;
    }

    /**
     * Toggles selection for one challenge row. Tapping the selected row clears the selection, and
     * tapping another row moves the selection to it.
     */
    private class SelectClickListener implements View.OnClickListener {

        JSONObject mChallengesDetailClass;
        Button mSelectBtn;

        public SelectClickListener(JSONObject challengesDetailClass, Button button) {
            mChallengesDetailClass = challengesDetailClass;
            mSelectBtn = button;
        }

        @Override
        public void onClick(View v) {
            try {
                // Any previous selection's button is reset first. For example, with A selected,
                // tapping B resets A's button and then selects B, while tapping A again resets A
                // and returns early.
                if(mSelectedChallengeID != null){
                    Button btn = (Button) mChallengeViews.get(mSelectedChallengeID);
                    btn.setBackground(getActivity().getResources().getDrawable(R.drawable.unselected_challenge_btn,mActivity.getTheme()));
                    btn.setText("Select");
                    if(mSelectedChallengeID.equals(mChallengesDetailClass.getString(ID))){
                        // Clearing the id greys out the next bar, which then ignores taps until a
                        // new selection is made.
                        mSelectedChallengeID = null;
                        mNextLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightDark,mActivity,R.color.greyLightDark));
                        mNextLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium,mActivity,R.color.greyMedium));
                        mNextIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_next,mActivity.getTheme()));
                        DataController dataController = new DataController(getActivity().getApplicationContext());
                        dataController.saveEvent("deselected_"+mSelectedChallengeName);
                        return;
                    }
                }
                // The next bar is shown in the primary color to signal that a join can now be
                // started.
                mNextLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.primary,mActivity,R.color.primary));
                mNextLabel.setTextColor(getActivity().getResources().getColor(android.R.color.white,mActivity.getTheme()));
                mNextIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_next_white,mActivity.getTheme()));
                // The selected button loses its text and shows the selected background instead.
                mSelectBtn.setText("");
                mSelectBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.selected_challenge_teal,mActivity.getTheme()));
                // Both id and name are read with getString, so a row without a name throws here
                // and is logged, leaving the bar and button already restyled but the id unchanged.
                mSelectedChallengeID = mChallengesDetailClass.getString(ID);
                mSelectedChallengeName = mChallengesDetailClass.getString(NAME);
                DataController dataController = new DataController(getActivity().getApplicationContext());
                dataController.saveEvent("selected_"+mSelectedChallengeName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the join request for the selected challenge and, if the response contains data, moves
     * on to the next onboarding screen.
     */
    private class StartChallengeAPI extends AsyncTask<String,Void,String> {

        boolean shouldQuit;
        ProgressDialog progress;
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods((getActivity()));

            HashMap<String,String> params1 = new HashMap<>();
            try {
                // mSelectedChallengeID is read on the background thread; the next bar only starts
                // this task when the id is non-null.
                params1.put(CHALLENGE_ID, mSelectedChallengeID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params1.put("signup_flag","1");
            params1.put("activity_id", "15005");
            // The onboarding progress is saved before the request is sent, so it is recorded even
            // if the join fails.
            Utils.saveOnboardingProcess(mActivity, "15005");
            return httpMethods.httpPost(Config.CLIENT_USER_CHALLENGES, params1);
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            progress.setMessage("Starting your challenge");
            progress.show();
            progress.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                JSONObject jsonObject = new JSONObject(s);
                // A response without "data" is treated as an error, and the first entry's "detail"
                // is shown; if "errors" is missing, the exception path below shows the generic
                // message.
                if (!jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    JSONObject errorObj = jsonArray.getJSONObject(0);
                    Toast.makeText(getActivity(),errorObj.getString("detail"),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(), "Challenge Joined", Toast.LENGTH_SHORT).show();
                    DataController dataController = new DataController(getActivity().getApplicationContext());
                    dataController.saveEvent("joined_challenge");
                    // SkipActivity is run on the thread-pool executor here, whereas the skip
                    // dialog uses execute().
                    new SkipActivity(mActivity, DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new Utils().loadNextOnboardingScreen(DralalixConfig.ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue() + "", mActivity);

                }
            }catch (Exception ex){
                Toast.makeText(getActivity(),"Oops! Something went wrong",Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }finally {
                // The progress dialog is closed on every outcome, including parse failures.
                progress.dismiss();
            }
        }
    }

    /**
     * A challenge counts as live only when the current device time falls strictly between its
     * start_time and end_time; a start equal to now is not yet live.
     */
    private boolean isLiveChallenge(JSONObject challengesDetailClass) throws Exception {
        Date currentTimestamp = Calendar.getInstance().getTime();
        // The server's start_time and end_time must match this pattern exactly, or parse throws
        // and the item is skipped.
        SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startTimestamp = sqlDateFormat.parse(challengesDetailClass.getString(START_TIME));
        Date endTimestamp = sqlDateFormat.parse(challengesDetailClass.getString(END_TIME));
        return currentTimestamp.after(startTimestamp) && currentTimestamp.before(endTimestamp);
    }

    // true when the key holds a value other than JSON null or the text "null"
    private boolean hasValue(JSONObject jsonObject, String key){
        try {
            // org.json's isNull is true both for a missing key and for JSON null, so missing
            // fields also return false.
            if(jsonObject.isNull(key)){
                return false;
            }
            // A value stored as the literal text "null" is treated the same as a real null.
            if(jsonObject.getString(key).equals("null")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
