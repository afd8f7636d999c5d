/*
 * Shows a rewards store inside the host activity: the user's point balance goes into the activity
 * toolbar, and each active merchant becomes a card with an optional disclaimer below the list.
 * onCreateView runs init first, then rewardsInit, which reads a cached menu response for the
 * banner and a possible onboarding dialog. It then draws the list from an encrypted stored rewards
 * response before StoresAPI fetches a fresh one, stores it and redraws. onResume fetches again but
 * refreshes only the points. After every draw, the stored copy and the invitation type decide
 * whether an inactive overlay blocks the store.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileActivity;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are kept as fields because the request callbacks and the finally block of
 * addRewardsLayout change them later. They are usable only after onCreateView has run init.
 */
public class Rewards extends DralalixFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final float SMALL_SCALE = 0.9f;
    public static final float BIG_SCALE = 1.0f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    /**
     * Current balance as the raw string from user_points.current_points. addRewardsLayout and
     * updateCurrentPoints set it, and a card tap parses it again, so a card opened after a resume
     * refresh carries the newer balance.
     */
    String points = "";
    Activity mActivity;
    /**
     * US currency format with no fraction digits. Callers cut the first character, so 1500 formats
     * as "$1,500" and is shown as "1,500".
     */
    NumberFormat format;
    RelativeLayout mRewardsHistoryLayout;

    /**
     * Opens the rewards history. postDialogOverlay takes it off the link, and lifting the overlay
     * puts it back.
     */
    private final View.OnClickListener openHistory = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            startActivity(new Intent(mActivity, RewardsHistory.class));
        }
    };
    /**
     * Holds the store cards. addRewardsLayout empties and refills it each time it draws a body
     * that has data.
     */
    LinearLayout mNewRewardsLayout;
    /**
     * Holds a heading and a WebView for each shown store whose disclaimer_status is "1".
     * setDisclaimerText appends them in card order.
     */
    LinearLayout mDisclaimerText;
    LinearLayout mStaticDisclaimers;
    /**
     * Overlay card that blocks the store. postDialogOverlay shows it, and the start of the finally
     * block in addRewardsLayout hides it again.
     */
    LinearLayout mDialogInactive;
    TextView mSubTitle;
    TextView mTitle;
    TextView mTitleInactive;
    TextView mDescInactive;
    Button mContactUsInactive;
    private String mParam1;
    private String mParam2;
    View mRootView;
    /**
     * Requests started by onCreateView and onResume, handed to Utils.killAsyncTasks in onDetach.
     * init creates the list, so it must run before any task is added.
     */
    ArrayList<AsyncTask> mAsyncTasks;
    View mPointsLayoutToolbar;
    TextView mRewardsHistory;
    /**
     * Host activity captured in onCreateView. It serves as the theme source for colours and as the
     * context for the disclaimer web client.
     */
    private Activity sma;
    /**
     * JSON keys that also serve as intent extra names. RewardsRedemption therefore receives each
     * value under the same key the response used.
     */
    private String TOOLBAR_TITLE = "title";
    private String STORES = "stores";
    private String ID = "id";
    private String COMPANY_NAME = "company_name";
    private String SHORT_DESCRIPTION = "short_description";
    private String DESCRIPTION = "description";
    private String IMAGE = "image";
    private String STATUS = "status";
    private String FEATURED = "featured";
    private String GIFT_CARDS = "gift_cards";
    private String USER_POINTS = "user_points";
    private String CURRENT_POINTS = "current_points";
    private String TOTAL_POINTS = "total_points";
    private String POINTS = "points";
    private String TANGO_JSON = "tango_json";
    /**
     * Scrolling is switched off while the inactive overlay shows and switched back on whenever a
     * draw lifts it.
     */
    LockedScrollView mLockedScrollView;
    /**
     * Covering view shown and hidden together with mDialogInactive.
     */
    View mWall;
    Toolbar mToolbar;

    /**
     * Banner views. onCreateView hides the mask and title for one client name, and rewardsInit
     * loads the image or hides it.
     */
    ImageView bannerImageView;
    View bannerImageMask;
    LinearLayout bannerImageTitleLayout;

    /**
     * These three fields are read from the menu group in rewardsInit. The onboarding dialog is
     * considered only when onboarding_flag is "1" and onboarding_info is present.
     */
    private String onboarding_flag ="";
    private String cta_action="";
    /**
     * Read from the fragment arguments in init. When it is not empty, it is reported through
     * SkipActivity as soon as the view is built.
     */
    private String onboarding_id="";
    /**
     * Banner entries from the menu group; only the first entry is used.
     */
    private JSONArray banner_info=null;
    private String status = "";
    /**
     * Completed onboarding step ids. It is assigned only when the group has no onboarding_flag, or
     * has flag "1" with onboarding_info present. Otherwise it keeps its previous value, which
     * starts as null.
     */
    private List<String> data;
    public static final int LOOPS = 1000;
    public static final int RESULT_BACKPRESSED = 500;

    public Rewards() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Rewards.
     */
    public static Rewards newInstance(String param1, String param2) {
        Rewards fragment = new Rewards();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Any arguments bundle stops rewardsInit from showing the onboarding dialog, because the
        // dialog shows only when getArguments() is null. Fragments made by this factory therefore
        // do not show it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the screen in a fixed order: find the views, read the menu banner and onboarding,
     * draw the stored list, then refresh from the network.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_new_rewards, container, false);
        bannerImageView = mRootView.findViewById(R.id.backgroundImg);
        bannerImageMask = mRootView.findViewById(R.id.rewards_image_mask);
        bannerImageTitleLayout = mRootView.findViewById(R.id.rewards_title_layout);
        // For this one client name only the banner image stays; the dark mask and the title over
        // it are removed.
        if(DralalixLib.applicationConfig.getCLIENT_NAME().equalsIgnoreCase("vantis") ) {
            bannerImageMask.setVisibility(View.GONE);
            bannerImageTitleLayout.setVisibility(View.GONE);

        }
        sma = getActivity();

        // SharedPref must be initialised before rewardsInit, which reads the completed onboarding
        // steps through SharedPref.read.
        SharedPref.init(getActivity());

        // The view event is best effort. Any exception from creating the controller or saving the
        // event is swallowed, so the screen still builds.
        try {
            DataController dataController = new DataController(sma);
            dataController.saveEvent("viewed_rewards_store", "Rewards merchant list");
        }catch (Exception e) {

        }
        // init must come first: it finds mSubTitle, which rewardsInit writes the banner body into,
        // creates mAsyncTasks and builds the static disclaimer.
        init(); // initialize the objects
        rewardsInit(); // Initialize objects belongs to rewards
        try {
            // The last stored response is drawn right away, so the list appears without waiting
            // for the network. The request tasks store it encrypted, so it is decrypted first. Any
            // failure here, decryption included, only prints the trace.
            SharedPreferences sharedPref = (getActivity()).getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            if (sharedPref.contains("rewards")) {
                String rewards = sharedPref.getString("rewards", "");
                rewards = Utils.decrypt(rewards);
                addRewardsLayout(rewards);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a connection only the stored list, if any, is shown and no refresh starts. The
        // task is kept so onDetach can stop it.
        if (Utils.isConnected(getActivity()))
            mAsyncTasks.add((new StoresAPI()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));

        return mRootView;
    }

    /*
     * Initialize the banner image view from the
     * dynamic menu response
     * */
    private void rewardsInit() {
        // The menu response is read from the application context's "menu" preferences. An empty
        // value skips all banner and onboarding setup, leaving the layout's defaults in place.
        String res = "";
        SharedPreferences preferences = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu", Context.MODE_PRIVATE);
        res = preferences.getString("menu_response", "");
        if(!res.isEmpty())
        {
            JSONArray groups=null;
            try {
                JSONObject jsonObject = new JSONObject(res);
                groups = jsonObject.getJSONArray("data");
                // Only groups whose group_value_id matches "90003", case-insensitively, are used.
                // If several match, each is processed in turn and later ones overwrite the banner
                // and onboarding fields.
                for(int i=0;i<groups.length();i++)
                {
                    JSONObject object = groups.getJSONObject(i);
                    if(object.getString("group_value_id").equalsIgnoreCase("90003"))
                    {


                        if(object.has("banner_info")) {
                            // optJSONArray gives null when banner_info is not an array. Null or
                            // empty leaves the layout's banner untouched, and only index 0 is
                            // read.
                            banner_info = object.optJSONArray("banner_info");
                            if(banner_info != null && banner_info.length() != 0 ){
                                JSONObject banner_object = banner_info.getJSONObject(0);
                                if(banner_object.has("body"))
                                {
                                    String  body = banner_object.getString("body");
                                    if(!body.isEmpty())
                                        mSubTitle.setText(body);
                                }

                                if(banner_object.has("image"))
                                {
                                    String  body = banner_object.getString("image");
                                    // Glide shows the bundled rewards_banner as a placeholder
                                    // until the URL loads. An empty image string hides the banner
                                    // view instead.
                                    if(!body.isEmpty())
                                        Glide.with(getActivity()).load(body).placeholder(R.drawable.rewards_banner).into(bannerImageView);
                                    else
                                        bannerImageView.setVisibility(View.GONE);
                                }
                                if(banner_object.has("title"))
                                {
                                    banner_object.getString("title");
                                }
                            }
                        }
                        if(object.has("onboarding_flag"))
                        {
                            // onboarding_info is taken as a string and parsed again, so it works
                            // whether the server sends an object or its JSON text. dialogRewards
                            // receives the same string and parses it once more.
                            onboarding_flag=object.getString("onboarding_flag");

                            if(!object.isNull("onboarding_info")){
                                String onboarding_info = object.getString("onboarding_info");
                                JSONObject jsonObject1 = new JSONObject(onboarding_info);

                                if(jsonObject1.has("cta_action"))
                                    cta_action=jsonObject1.getString("cta_action");
                                if(onboarding_flag.equalsIgnoreCase("1"))
                                {
                                    // Completed steps are stored as a JSON array of strings. The
                                    // dialog opens only when cta_action is not among them. For
                                    // example, stored ["12","15"] with cta_action "15" shows
                                    // nothing, while cta_action "20" opens the dialog.
                                    String onboarding = SharedPref.read("completed_stpes","");
                                    Gson gson = new Gson();
                                    String [] steps =gson.fromJson(onboarding, String[].class);
                                    if(steps != null) {
                                        data = new ArrayList<>(Arrays.asList(steps));
                                        if (!data.contains("" + cta_action)) {
                                            if (getArguments() == null) {
                                                dialogRewards(onboarding_info);
                                            }
                                        }
                                    }else {
                                        // When no steps array can be read, no step counts as
                                        // completed, so the dialog opens as long as there are no
                                        // arguments.
                                        data = new ArrayList<>();
                                        if(getArguments() == null){
                                            dialogRewards(onboarding_info);
                                        }
                                    }
                                }

                            }
                        }else
                        {
                            data = new ArrayList<>();
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error anywhere ends the loop over groups, keeping whatever banner and
                // onboarding fields were already set.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a full-screen onboarding dialog from onboarding_info. Each optional text or icon that
     * is missing or empty hides its view; the call-to-action label is set even when empty, leaving
     * a blank but visible button. Cancel returns to SlidingMainActivity, the call to action opens
     * LexisCompleteProfileActivity, and skip asks for confirmation first. Throws JSONException
     * when onboarding_info is not a JSON object.
     */
    private void dialogRewards(String onboarding_info) throws JSONException {

        String body="";
        String icon="";
        String header="";
        String sub_text="";
        String cta_label="";
        String skip_label="";
        String cancel_label="";
        String subtext="";
        // This local holds the cta_action from the payload and is the value skip reports. It
        // shadows the field of the same name.
        String cta_action="";
        JSONObject object = new JSONObject(onboarding_info);
        if(object.has("body"))
            body=object.getString("body");
        if(object.has("icon"))
            icon=object.getString("icon");
        if(object.has("header"))
            header=object.getString("header");
        if(object.has("sub_text"))
            sub_text=object.getString("sub_text");
        if(object.has("cta_label"))
            cta_label=object.getString("cta_label");
        if(object.has("skip_label"))
            skip_label=object.getString("skip_label");
        if(object.has("cancel_label"))
            cancel_label=object.getString("cancel_label");
        if(object.has("subtext"))
            subtext=object.getString("subtext");
        if(object.has("cta_action"))
            cta_action=object.getString("cta_action");


        Dialog dialog = new Dialog(getActivity(),R.style.full_screen_dialog );
        // Window setup: no title bar, centred gravity, blur flag cleared, transparent decor and a
        // MATCH_PARENT size, so the layout fills the screen over a transparent window background.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so it is left only through the cancel or launch choices,
        // which close it, or skip, whose I'm sure closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_onboarding_updates);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);

        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        if (dialog.getWindow() != null) {

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.titleTv);
        TextView bodyT = dialog.findViewById(R.id.bodyTv);
        ImageView image=dialog.findViewById(R.id.onboarding_image);
        TextView launch_popup = dialog.findViewById(R.id.connect_devivce_tv);
        TextView cancel_popup = dialog.findViewById(R.id.cancel_tv);
        // Copied into an effectively final local because cta_action is reassigned above, and the
        // anonymous skip listener can only capture a final value.
        String final_cta_action = cta_action;

        TextView skipTv = dialog.findViewById(R.id.skipTv);
        TextView subtextT = dialog.findViewById(R.id.subtextTv);
        if(!cancel_label.isEmpty())
            cancel_popup.setText(cancel_label);
        else{
            cancel_popup.setVisibility(View.GONE);
        }
        if(!skip_label.isEmpty())
            skipTv.setText(skip_label);
        else{
            skipTv.setVisibility(View.GONE);
        }

        if(!subtext.isEmpty())
            subtextT.setText(subtext);
        else{
            subtextT.setVisibility(View.GONE);
        }

        if(!header.isEmpty())
            title.setText(""+header);
        else{
            title.setVisibility(View.GONE);
        }
        if(!body.isEmpty())
            bodyT.setText(""+body);
        else{
            bodyT.setVisibility(View.GONE);
        }

        if(!icon.isEmpty())
            Picasso.get().load(icon).into(image);
        else{
            image.setVisibility(View.GONE);
        }
        // Set without an empty check, unlike the other labels, so an empty cta_label still leaves
        // the button on screen.
        launch_popup.setText(cta_label);
        title.setTypeface(fontUtils.getAppBoldFont());
        bodyT.setTypeface(fontUtils.getAppRegularFont());
        launch_popup.setTypeface(fontUtils.getAppBoldFont());
        cancel_popup.setTypeface(fontUtils.getAppRegularFont());
        skipTv.setTypeface(fontUtils.getAppRegularFont());
        subtextT.setTypeface(fontUtils.getAppRegularFont());

        cancel_popup.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), SlidingMainActivity.class));
            }
        });

        launch_popup.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), LexisCompleteProfileActivity.class));

            }
        });

        skipTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is passed along so that confirming the skip can close both the
                // confirmation and this dialog.
                skip(final_cta_action, dialog);
            }
        });

        dialog.show();

    }

    /*
     * showing a confirmation dialog to the
     * user once they select skip button; I'm sure
     * closes the onboarding dialog too.
     * */
    public void skip(String cta_action, Dialog onboardingDialog) {
        // Any exception while building or showing the confirmation is swallowed, so nothing
        // appears and the onboarding dialog stays open.
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
            builder1.setTitle(R.string.onboarding_skip);
            builder1.setMessage(R.string.skip_recommendation);
            // The dialog cannot be cancelled by back or outside taps; it closes only through its
            // two buttons.
            builder1.setCancelable(false);

            builder1.setPositiveButton("I'm sure",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            DataController controller = new DataController(getActivity());
                            controller.saveEvent("skipped_rewards_dialog");
                            dialog.dismiss();
                            onboardingDialog.dismiss();
                            // SkipActivity is told which step was skipped. A one-shot Timer then
                            // opens SlidingMainActivity 1200 ms later on the timer's own thread.
                            // Calling cancel inside run ends that thread after the single run.
                            new SkipActivity(getActivity(), cta_action + "").execute();

                            Timer m = new Timer();
                            TimerTask mt = new TimerTask() {
                                public void run() {
                                    m.cancel();
                                    Activity activity = getActivity();
                                    // getActivity() returns null once the fragment is detached,
                                    // and in that case nothing is started.
                                    if (activity != null)
                                        activity.startActivity(new Intent(activity, SlidingMainActivity.class));

                                }
                            };
                            m.schedule(mt, 1200);


                        }
                    });

            // Cancel closes only the confirmation, so the user is back on the onboarding dialog.
            builder1.setNegativeButton(Html.fromHtml("<b>" + "Cancel" + "<b>"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            builder1.show();

        } catch (Exception e) {
        }
    }

    /**
     * Finds and styles the fragment's views, builds the static general disclaimer and reports an
     * onboarding_id from the arguments. It reaches into the host activity's toolbar, so the
     * activity must be attached and hold R.id.toolbar with pointsLayoutToolbar inside. Otherwise
     * requireNonNull or a null view throws.
     */
    private void init() {
        mActivity = getActivity();
        mAsyncTasks = new ArrayList<>();
        TextView footer = (TextView) mRootView.findViewById(R.id.footer);
        TextView viewDisclosures = (TextView) mRootView.findViewById(R.id.viewDisclosures);
        footer.setTypeface(fontUtils.getAppRegularFont());
        footer.setText(DralalixLib.applicationConfig.getCLIENT_NAME());
        // The footer and disclosures link start hidden. The link appears, underlined and opening
        // Disclosure, only when app settings set enable_default_disclosures to "1"; a missing key
        // counts as "0".
        footer.setVisibility(View.GONE);
        viewDisclosures.setVisibility(View.GONE);
        JSONObject appSettingsObject = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON();
        if(appSettingsObject.optString("enable_default_disclosures", "0").equalsIgnoreCase("1")) {
            viewDisclosures.setVisibility(View.VISIBLE);
            viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
            viewDisclosures.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewDisclosures.setOnClickListener(view4 -> Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity().getApplicationContext(), Disclosure.class)));
        }
        // Currency formatting is used for its US thousands grouping. updatePointsViews and
        // setPoints cut off the leading symbol.
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);
        mToolbar = Objects.requireNonNull(getActivity()).findViewById(R.id.toolbar);
        mPointsLayoutToolbar = mToolbar.findViewById(R.id.pointsLayoutToolbar);
        // The points badge belongs to the activity toolbar, not to this layout, so it is made
        // visible here.
        mPointsLayoutToolbar.setVisibility(View.VISIBLE);
        mRewardsHistoryLayout = mRootView.findViewById(R.id.rewardsHistoryLayout);
        mNewRewardsLayout = mRootView.findViewById(R.id.newRewardsLayout);
        mStaticDisclaimers = mRootView.findViewById(R.id.staticDisclaimers);
        mDisclaimerText = (LinearLayout) mRootView.findViewById(R.id.disclaimerText);
        mDialogInactive =mRootView.findViewById(R.id.dialogInactive);
        // Any children these containers have in the layout are dropped, so they hold only what
        // this fragment adds afterwards.
        mNewRewardsLayout.removeAllViews();
        mDisclaimerText.removeAllViews();
        mStaticDisclaimers.removeAllViews();
        mRewardsHistory = (TextView) mRootView.findViewById(R.id.rewardsHistory);
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mSubTitle = (TextView) mRootView.findViewById(R.id.subTitle);
        mTitleInactive = (TextView) mRootView.findViewById(R.id.titleInactive);
        mDescInactive = (TextView) mRootView.findViewById(R.id.descInactive);
        mContactUsInactive =(Button) mRootView.findViewById(R.id.contactUsInactive);
        mTitleInactive.setTypeface(fontUtils.getAppBoldFont());
        mContactUsInactive.setTypeface(fontUtils.getAppBoldFont());
        mDescInactive.setTypeface(fontUtils.getAppRegularFont());
        mRewardsHistory.setTypeface(fontUtils.getAppRegularFont());
        // " button" is appended to the spoken description so screen readers announce the history
        // text as a control.
        mRewardsHistory.setContentDescription(mRewardsHistory.getText().toString()+" button");
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mSubTitle.setTypeface(fontUtils.getAppRegularFont());
        mLockedScrollView = (LockedScrollView) mRootView.findViewById(R.id.scrollView);
        mLockedScrollView.setScrollingEnabled(true);
        mWall = mRootView.findViewById(R.id.wall);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each side gets a 16 dp margin. The padding below is half of the converted margin, so a
        // 32 px margin gives 16 px of padding.
        params.leftMargin = (int) Utils.convertDpToPixel(16, getActivity().getApplicationContext());
        params.rightMargin = (int) Utils.convertDpToPixel(16, getActivity().getApplicationContext());
        TextView generalDisclaimerHeading = new TextView(getActivity());
        generalDisclaimerHeading.setTypeface(fontUtils.getAppBoldFont());
        generalDisclaimerHeading.setText("General Disclaimer");
        generalDisclaimerHeading.setContentDescription("General Disclaimer");
        // On API 28 and up the heading is flagged as an accessibility heading. Older versions
        // append "heading" to the description instead. The same check repeats after the view is
        // added, with the same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            generalDisclaimerHeading.setAccessibilityHeading(true);
        }else{
            generalDisclaimerHeading.setContentDescription("General Disclaimer \n  heading");
        }
        generalDisclaimerHeading.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, sma, R.color.greyDarkMedium));
        generalDisclaimerHeading.setTextSize(11);
        generalDisclaimerHeading.setPadding((params.leftMargin) / 2, 0, (params.leftMargin) / 2, 5);
        generalDisclaimerHeading.setLayoutParams(params);
        mStaticDisclaimers.addView(generalDisclaimerHeading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            generalDisclaimerHeading.setAccessibilityHeading(true);
        }else{
            generalDisclaimerHeading.setContentDescription(generalDisclaimerHeading.getText().toString()+"\n heading");
        }
        TextView generalDisclaimerText = new TextView(getActivity());
        generalDisclaimerText.setTypeface(fontUtils.getAppRegularFont());
        // The disclaimer text names the client group taken from the application config.
        generalDisclaimerText.setText("The merchants represented are not sponsors of the rewards or otherwise affiliated with " + DralalixLib.applicationConfig.getCLIENT_GROUP_NAME() + ". The logos and other identifying marks attached are trademarks of and owned by each represented company and/or its affiliates. Please visit each company's website for additional terms and conditions.\n" );
        generalDisclaimerText.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, sma, R.color.greyDarkMedium));
        generalDisclaimerText.setTextSize(11);
        generalDisclaimerText.setPadding((params.leftMargin) / 2, 0, (params.leftMargin) / 2, 0);
        generalDisclaimerText.setLayoutParams(params);
        mStaticDisclaimers.addView(generalDisclaimerText);
        mRewardsHistoryLayout.setOnClickListener(openHistory);
        // The same bundle that supplies onboarding_id also keeps rewardsInit from opening the
        // onboarding dialog.
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            onboarding_id = bundle.getString("onboarding_id","");
        }

        if(!onboarding_id.isEmpty()){
            new SkipActivity(getActivity(), onboarding_id + "").execute();
        }

    }

    /*
     * fetching and updating the user's current
     * points in the toolbar views
     * */
    private void updateCurrentPoints(String res) {
        // Used by the resume refresh. It reads data.user_points.current_points and redraws only
        // the toolbar. A body without "data" is ignored, and a missing user_points or
        // current_points throws a JSONException that is printed, leaving the old balance shown.
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONObject userPoints = dataObject.getJSONObject(USER_POINTS);
                points = userPoints.getString(CURRENT_POINTS);
                updatePointsViews();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updatePointsViews() {
        // Worked example: points "12345" formats to "$12,345", and substring(1) drops the dollar
        // sign, giving "12,345". A non-numeric value throws NumberFormatException out to the
        // caller.
        String pointsValue = format.format(Integer.parseInt(points)).substring(1);

        TextView totalPointsText = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsText);
        totalPointsText.setTypeface(fontUtils.getAppRegularFont());
        // The " pts" suffix is hidden from accessibility, so a screen reader hears only the
        // value's own description.
        totalPointsText.setText(" pts");
        totalPointsText.setContentDescription(null);
        totalPointsText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        TextView totalPoints = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsVal);
        totalPoints.setTypeface(fontUtils.getAppBoldFont());
        totalPoints.setText(pointsValue);
        totalPoints.setFocusable(false);
        // The value is read after the toolbar title and described as, for example, "12,345 points
        // ".
        totalPoints.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        totalPoints.setAccessibilityTraversalAfter(R.id.customToolbarTitle);
        totalPoints.setContentDescription(pointsValue + " points ");

    }

    /**
     * Runs after onCreateView on the first display too, so two requests go out at that point. This
     * one only refreshes the toolbar balance.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isConnected(getActivity()))
            mAsyncTasks.add((new StoresAPIResume()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
    }


    /*
     * rewards details are populating dynamically
     * from the tango API response
     * */
    private View createRewardItem(JSONObject mRewardItemLayoutDetails) throws JSONException {
        // Inflates one store card, fills its image, name and gift card range, and wires the tap
        // according to the stored invitation_type. It also appends the store's disclaimer to
        // mDisclaimerText. Throws JSONException when gift_cards is missing or setDisclaimerText
        // fails. addRewardsLayout then stops drawing, and cards added earlier stay.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent; the caller adds the returned view to mNewRewardsLayout.
        View imageLayout  = inflater.inflate(R.layout.reward_history_item, null);
        RelativeLayout rewardImageLayout = (RelativeLayout) imageLayout.findViewById(R.id.rewardImageLayout);
        // The image view is created in code and fills rewardImageLayout, stretched with FIT_XY.
        ImageView rewardItemImageView = new ImageView(getActivity());
        rewardItemImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rewardItemImageView.setLayoutParams(params);
        rewardImageLayout.addView(rewardItemImageView);

        if (!mRewardItemLayoutDetails.isNull(IMAGE)) {
            if (!mRewardItemLayoutDetails.getString(IMAGE).isEmpty()) {
                // ic_image_area shows until Glide replaces it with the loaded image.
                rewardItemImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_image_area, getActivity().getTheme()));
                Glide.with(getActivity()).load(mRewardItemLayoutDetails.getString(IMAGE)).into(rewardItemImageView);
            }
            else {
                // An empty image string, like a null one below, falls back to
                // default_img_placeholder.
                rewardItemImageView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),  R.drawable.default_img_placeholder));
            }
        } else {
            rewardItemImageView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_img_placeholder));
        }

        TextView rewardItemImageTitle = (TextView) imageLayout.findViewById(R.id.rewardName);
        rewardItemImageTitle.setTypeface(fontUtils.getAppBoldFont());

        if (!mRewardItemLayoutDetails.isNull(COMPANY_NAME)) {
            if (!mRewardItemLayoutDetails.getString(COMPANY_NAME).isEmpty()) {
                rewardItemImageTitle.setText(mRewardItemLayoutDetails.getString(COMPANY_NAME));
            } else {
                // A missing or empty company name shows "N/A" with the content description
                // cleared, so the visible text is read instead.
                rewardItemImageTitle.setText("N/A");
                rewardItemImageTitle.setContentDescription(null);
            }
        } else {
            rewardItemImageTitle.setText("N/A");
            rewardItemImageTitle.setContentDescription(null);
        }

        TextView rewardsCardType = (TextView) imageLayout.findViewById(R.id.amount);
        rewardsCardType.setTypeface(fontUtils.getAppRegularFont());

        String amount = mRewardItemLayoutDetails.getString(GIFT_CARDS);
        if (amount != null && !TextUtils.isEmpty(amount)) {
            rewardsCardType.setText(amount);
            // Hyphens become spaces for screen readers, so "$5-$100" is read as "$5 $100 button".
            rewardsCardType.setContentDescription(amount.replace("-"," ")+" button");
        }
        else {
            rewardsCardType.setText("N/A");
            rewardsCardType.setContentDescription(" button");
        }

        TextView rewardItemRedeemedDate = (TextView) imageLayout.findViewById(R.id.redeemedDate);
        rewardItemRedeemedDate.setVisibility(View.GONE);

        ImageView imgIcon = (ImageView) imageLayout.findViewById(R.id.rightArrow);
        imgIcon.setVisibility(View.GONE);

        // The invitation type comes from the "personal_info" preferences and is read again for
        // every card.
        String invitationType = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE).getString("invitation_type", null);
        imageLayout.setFocusable(false);

        // Invitation types "1" and "2", and a policyholder ("63001"), make the item open
        // redemption. Type "3" keeps it focusable but drops the " button" wording and adds no
        // click. Any other type leaves it neither focusable nor clickable.
        if (invitationType != null && (invitationType.equals("1") || invitationType.equals("2") || invitationType.equals("63001"))) {
            imageLayout.setFocusable(true);

            imageLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        Intent nextIntent = new Intent(getActivity(), RewardsRedemption.class);
                        nextIntent.putExtra(ID, mRewardItemLayoutDetails.getString(ID));
                        nextIntent.putExtra(IMAGE, mRewardItemLayoutDetails.getString(IMAGE));
                        nextIntent.putExtra(COMPANY_NAME, mRewardItemLayoutDetails.getString(COMPANY_NAME));
                        // The balance is parsed at tap time from the points field, not captured
                        // when the card was built.
                        nextIntent.putExtra(POINTS, Integer.parseInt(points));
                        nextIntent.putExtra(DESCRIPTION, mRewardItemLayoutDetails.getString(DESCRIPTION));
                        // getJSONObject throws when TANGO_JSON is absent. The catch below then
                        // prints the trace and no screen opens.
                        nextIntent.putExtra(TANGO_JSON, mRewardItemLayoutDetails.getJSONObject(TANGO_JSON).toString());
                        // As RewardsActivity does: a charity store (reward_type 56002) takes the charity flow, "2".
                        nextIntent.putExtra("type", mRewardItemLayoutDetails.optString("reward_type").equals("56002") ? "2" : "1");
                        startActivity(nextIntent);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (invitationType != null && invitationType.equals("3")) {
            imageLayout.setFocusable(true);
            // Removes " button" from the description, so "$5 $100 button" becomes "$5 $100", since
            // this type gets no click.
            rewardsCardType.setContentDescription(rewardsCardType.getContentDescription().toString().replace(" button",""));
        }

        LinearLayout.LayoutParams disclaimerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        disclaimerLayoutParams.leftMargin = (int) Utils.convertDpToPixel(16, getActivity().getApplicationContext());
        disclaimerLayoutParams.rightMargin = (int) Utils.convertDpToPixel(16, getActivity().getApplicationContext());

        // Called once per drawn card, so disclaimers follow the same order as the cards.
        setDisclaimerText(mRewardItemLayoutDetails);

        return imageLayout;
    }

    /**
     * Adds a bold company heading and a transparent WebView showing the disclaimer HTML from
     * TANGO_JSON, only when disclaimer_status is "1". If company_name, TANGO_JSON or its
     * disclaimer is missing, a JSONException is thrown before either view is added, because both
     * are added last.
     */
    private void setDisclaimerText(JSONObject rewardObject) throws JSONException {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) Utils.convertDpToPixel(16, getActivity().getApplicationContext());
        params.rightMargin = (int) Utils.convertDpToPixel(16, getActivity().getApplicationContext());

        if(rewardObject.optString("disclaimer_status", "").equalsIgnoreCase("1")) {
            TextView textView = new TextView(getActivity());
            textView.setTypeface(fontUtils.getAppBoldFont());
            textView.setText(rewardObject.getString(COMPANY_NAME));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.setAccessibilityHeading(true);
            }else{
                textView.setContentDescription(textView.getText().toString()+"\n heading");
            }
            textView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, sma, R.color.greyDarkMedium));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setPadding((params.leftMargin)/2, 0, (params.leftMargin)/2, 0);
            textView.setLayoutParams(params);

            WebView webview = new WebView(getActivity());
            // The page's @font-face points at the app's regular font at 11px, so the disclaimer
            // text matches the native text around it.
            webview.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());

            // The colour is the themed grey as hex without alpha. For example, 0xFF666666 becomes
            // "ff666666", then "FF666666" after upper-casing, and "666666" after substring(2).
            String text = "<html><head>"
                    + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\""+fontUtils.getRegularFontUrl() + "\")}body {font-family: MyFont;font-size: 11px;line-height:11px;color: #"
                    + Integer.toHexString( UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, sma, R.color.greyDarkMedium)).toUpperCase().substring(2) + "; background-color: transparent;}"
                    + "</style></head>"
                    + "<body>";


            SuriefyWebClient suriefyWebClient = new SuriefyWebClient(sma);
            webview.setWebViewClient(suriefyWebClient);
            webview.setBackgroundColor(Color.TRANSPARENT);
            String pishtml;
            pishtml = rewardObject.getJSONObject(TANGO_JSON).getString("disclaimer").trim();
            // The asset base URL makes relative references in the HTML resolve against the app's
            // assets folder.
            webview.loadDataWithBaseURL("file:///android_asset/", text + pishtml + "</body></html>", "text/html", "utf-8", null);
            webview.setLayoutParams(params);

            mDisclaimerText.addView(textView);
            mDisclaimerText.addView(webview);
        }
    }

    /**
     * Adds a card for each store whose status is "1", the same filter addRewardsLayout applies
     * inline. It does not clear the container first.
     */
    private void setRewardItems(JSONArray rewardsArray) throws JSONException {
        for(int i = 0, length =  rewardsArray.length(); i < length; i++) {
            JSONObject rewardObject = rewardsArray.getJSONObject(i);
            if (!rewardObject.isNull(STATUS) && rewardObject.getString(STATUS).equals("1")) {
                mNewRewardsLayout.addView(createRewardItem(rewardObject));
            }
        }
    }

    /**
     * Writes only the formatted balance into the toolbar value, so "2500" shows as "2,500". It
     * skips the suffix and accessibility setup that updatePointsViews applies.
     */
    private void setPoints(String points) {
        String amount = format.format(Integer.parseInt(points)).substring(1);
        TextView totalPoints = (TextView) mPointsLayoutToolbar.findViewById(R.id.totalPointsVal);
        totalPoints.setTypeface(fontUtils.getAppBoldFont());
        totalPoints.setText(amount);
    }

    /**
     * Draws one rewards response. A body with "data" redraws points, cards and disclaimers. A body
     * without it is treated as an error. Any exception, including a missing errors array or a card
     * that fails, is logged through ErrorEventLog with its stack trace, and the finally block then
     * decides the overlay.
     */
    private void addRewardsLayout(String res) {
        try {
            final JSONObject jsonObject = new JSONObject(res);

            JSONObject dataObject = null;
            JSONArray stores = null;
            if (jsonObject.has("data")) {
                // Both containers are emptied before a body with data is drawn, because the list
                // is built twice, once from the cache and again from the network response; an
                // error body leaves the list shown. Disclaimers are cleared too, since
                // createRewardItem appends one per shown item. mStaticDisclaimers is built once in
                // init and is left alone.
                mNewRewardsLayout.removeAllViews();
                mDisclaimerText.removeAllViews();
                dataObject = jsonObject.getJSONObject("data");
                JSONObject userPoints = dataObject.getJSONObject(USER_POINTS);
                points = userPoints.getString(CURRENT_POINTS);
                stores = dataObject.getJSONArray(STORES);

                int size = stores.length();

                // Points are drawn before the cards, so the balance updates even if a card throws
                // later.
                updatePointsViews();

                for(int i = 0; i < size; i++) {
                    JSONObject rewardObject = stores.getJSONObject(i);
                    if (!rewardObject.isNull(STATUS) && rewardObject.getString(STATUS).equals("1")) {
                        mNewRewardsLayout.addView(createRewardItem(rewardObject));
                    }
                }

            } else {
                // Only the first error's detail is checked. "Invalid Access Token", in any letter
                // case, clears the app's stored preferences through Utils.
                String errorDetail = jsonObject.getJSONArray("errors").getJSONObject(0).getString("detail");
                if (errorDetail.equalsIgnoreCase("Invalid Access Token")) {
                    Utils.clearAppSharedPreferences(getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            final StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            HashMap<String, String> eventLogData = new HashMap<String, String>();
            eventLogData.put("source", "addRewardsLayout()");
            eventLogData.put("message", sw.toString());
            new ErrorEventLog(mActivity, eventLogData, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        finally {
            // This runs even when parsing above failed, and it reads the stored copy rather than
            // res. When called from StoresAPI with data the two match, since the cache was just
            // written; when called from onCreateView they are the same cached string.
            String offline = "";
            SharedPreferences sharedPref = (getActivity()).getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
            if (sharedPref.contains("rewards"))
                offline = sharedPref.getString("rewards", "");
            // The overlay is lifted first, so each draw starts unblocked. It returns only if a
            // check below calls postDialogOverlay.
            mDialogInactive.setVisibility(View.GONE);
            mWall.setVisibility(View.GONE);
            mLockedScrollView.setScrollingEnabled(true);
            mRewardsHistoryLayout.setOnClickListener(openHistory);
            try {
                JSONObject rewardsJsonObject = new JSONObject(Utils.decrypt(offline));
                JSONObject dataJsonObject = rewardsJsonObject.optJSONObject("data");
                // optString returns the nested value as JSON text, which is parsed again, so
                // redeemed_info works whether it arrives as an object or as a JSON string.
                if(dataJsonObject != null && dataJsonObject.has("redeemed_info")){
                    String redeemed_info = dataJsonObject.optString("redeemed_info");
                    JSONObject redeemed_info_object = new JSONObject(redeemed_info);
                    if(redeemed_info_object.has("status"))
                    {
                        // Status "0" blocks the store with the server's title and description. Any
                        // other status leaves it open. Whenever redeemed_info exists, the
                        // invitation-type checks below are skipped.
                        if(redeemed_info_object.optString("status").equalsIgnoreCase("0")){
                            postDialogOverlay();
                            mTitleInactive.setText(redeemed_info_object.optJSONObject("message_info").optString("title"));
                            mDescInactive.setText(redeemed_info_object.optJSONObject("message_info").optString("description"));
                            // The Contact Us button is visible only when contact_us is "1", though
                            // its listener is set either way.
                            if(redeemed_info_object.optString("contact_us").equalsIgnoreCase("1") ) {
                                mContactUsInactive.setVisibility(View.VISIBLE);
                            }else {
                                mContactUsInactive.setVisibility(View.GONE);
                            }
                            mContactUsInactive.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View view) {
                                    startActivity(new Intent(getActivity(), ContactSupport.class));
                                }
                            });
                        }
                    }
                }else{
                    // Without redeemed_info, invitation types "5" or "63002" and "6" or "63006"
                    // block the store with local strings. Only the second pair offers Contact Us,
                    // and any other or absent type leaves the store open.
                    String invitationType = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE).getString("invitation_type", null);
                    if (invitationType != null) {
                        if (invitationType.equals("5") || invitationType.equals("63002")) {
                            postDialogOverlay();
                            mTitleInactive.setText(getResources().getString(R.string.rewards_inactive_title_applicant));
                            mDescInactive.setText(getResources().getString(R.string.rewards_inactive_desc_applicant));
                            mContactUsInactive.setVisibility(View.GONE);
                        }else if (invitationType.equals("6")|| invitationType.equals("63006")) {
                            postDialogOverlay();
                            mTitleInactive.setText(getResources().getString(R.string.rewards_inactive_title_public));
                            mDescInactive.setText(getResources().getString(R.string.rewards_inactive_desc_public));
                            mContactUsInactive.setVisibility(View.VISIBLE);
                            mContactUsInactive.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    startActivity(new Intent(getActivity(), ContactSupport.class));
                                }
                            });
                        }
                    }
                }

            } catch (JSONException e1) {
                // A stored copy that cannot be parsed is printed and leaves the overlay lifted.
                e1.printStackTrace();
            }
        }
    }

    /**
     * Blocks the store: shows the overlay and wall, stops scrolling and unhooks the history tap.
     * One second later the scroll view and its children are hidden from accessibility, so a screen
     * reader skips the store beneath the overlay.
     */
    private void  postDialogOverlay(){
        mDialogInactive.setVisibility(View.VISIBLE);
        mWall.setVisibility(View.VISIBLE);
        mLockedScrollView.setScrollingEnabled(false);
        mRewardsHistoryLayout.setOnClickListener(null);
        // new Handler() binds to the calling thread's looper. Callers run on the main thread, so
        // the delayed step runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLockedScrollView.setFocusable(false);
                mLockedScrollView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }, 1000);
    }

    /**
     * Every request started by onCreateView and onResume is handed to Utils.killAsyncTasks when
     * the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Utils.killAsyncTasks(mAsyncTasks);
    }

    /**
     * Fetches the rewards response off the main thread. On the UI thread it then stores a response
     * that has data and draws it with addRewardsLayout. A Loading dialog shows only when no copy
     * is stored yet, since otherwise the stored list is already on screen.
     */
    private class StoresAPI extends AsyncTask<String, Void, String> {
        ProgressDialog mProgressDialog;
        @Override
        protected String doInBackground(String... strings) {
            // The GET runs on a pool thread. A null result skips storing and drawing, and the
            // progress dialog is still dismissed in the finally block.
            final String result = new HTTPMethods(mActivity).GET(Config.CLIENT_REWARDS, null);
            try {
                // Handling is posted to the UI thread from here, and onPostExecute stays empty. If
                // the fragment is detached, getActivity() is null, the call throws and the outer
                // catch only prints it.
                Rewards.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (result != null) {
                                SharedPreferences sharedPref   = Rewards.this.getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                // The encrypted copy is committed synchronously before
                                // addRewardsLayout runs, because that method's finally block reads
                                // the stored copy back to decide on the inactive overlay; writing
                                // after the call would judge it by the previous response. An
                                // error body (no "data") is not stored, so the list kept from the
                                // last good response stays.
                                if (new JSONObject(result).has("data")) {
                                    editor.putString("rewards", Utils.encrypt(result));
                                    editor.commit();
                                }
                                addRewardsLayout(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            final StringWriter sw = new StringWriter();
                            e.printStackTrace(new PrintWriter(sw));
                            HashMap<String, String> eventLogData = new HashMap<String, String>();
                            eventLogData.put("source", "Rewards API : " + Config.CLIENT_REWARDS);
                            eventLogData.put("message", sw.toString());
                            new ErrorEventLog(mActivity, eventLogData, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        } finally {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null because the result has already been handed to the posted runnable.
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the UI thread before the request. With no stored copy, a non-cancelable
                // Loading dialog covers the empty screen until the runnable's finally block
                // dismisses it.
                if (!((Rewards.this.getActivity()).getSharedPreferences("offlineDetails", Context.MODE_PRIVATE)).contains("rewards")) {
                    mProgressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
                    mProgressDialog.setMessage("Loading");
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {

        }

    }


    /**
     * Same request as StoresAPI, but after refreshing the cache (only with a reply that has data)
     * it updates only the toolbar points, not the store list.
     */
    private class StoresAPIResume extends AsyncTask<String, Void, String> {
        /**
         * Created only when nothing is stored, and dismissed in the UI runnable's finally block.
         */
        ProgressDialog mProgressDialog;
        @Override
        protected String doInBackground(String... strings) {
            final String result = new HTTPMethods(mActivity).GET(Config.CLIENT_REWARDS, null);
            try {
                Rewards.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (result != null) {
                                SharedPreferences sharedPref   = Rewards.this.getActivity().getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                // Only replies with data are stored, as in StoresAPI, so the next
                                // onCreateView draws from the newest good copy.
                                if (new JSONObject(result).has("data")) {
                                    editor.putString("rewards", Utils.encrypt(result));
                                    editor.commit();
                                }
                                // Only the toolbar balance changes here; cards, disclaimers and
                                // the overlay stay as last drawn.
                                updateCurrentPoints(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            final StringWriter sw = new StringWriter();
                            e.printStackTrace(new PrintWriter(sw));
                            HashMap<String, String> eventLogData = new HashMap<String, String>();
                            eventLogData.put("source", "Rewards API : " + Config.CLIENT_REWARDS);
                            eventLogData.put("message", sw.toString());
                            new ErrorEventLog(mActivity, eventLogData, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        } finally {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Same check as StoresAPI: with no stored copy this task also shows a Loading
                // dialog.
                if (!((Rewards.this.getActivity()).getSharedPreferences("offlineDetails", Context.MODE_PRIVATE)).contains("rewards")) {
                    mProgressDialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
                    mProgressDialog.setMessage("Loading");
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {

        }

    }


}
