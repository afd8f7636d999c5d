/*
 * Shows a full-screen result screen for one challenge notification. onCreate sets up the window
 * and views through init, then starts NotificationAPI, which fetches the notification whose id
 * came in the intent. The response's page_num picks what is shown: 42002 builds a per-week results
 * list, while 42001 or 42005 shows the completed challenge name and points. The completion payload
 * is kept in pushObject and weekString, which the share button later reads to build the text and
 * extras it sends to SocialShare. That screen's result comes back through onActivityResult under
 * request code 100, and most other buttons close the screen through onBackPressed.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.social.SocialShare;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CongratulatoryScreen extends DralalixFragmentActivity {
    View mRootView;
    ImageView mRewardsImg;
    TextView mChallengeCompleted, mChallengePoints, mPercentage;
    TextView mNextWeeksChallenge;
    TextView mCloseBtn;
    Button mContinueBtn,mContinueDetailsBtn;
    JSONObject pushObject;
    ProgressBar mProgress;
    TextView mChallengeResultsText, mChallengeIncompleteDesc;
    Button mThanks,mShare;
    Display display;
    Point size;
    /**
     * US currency formatter with no fraction digits. Callers drop its first character, the dollar
     * sign, so 1500 is formatted as "$1,500" and shown as "1,500".
     */
    NumberFormat format;
    String challenge_start_day = null;
    String notificationID;
    /**
     * Set only from the name of a 42001/42005 payload, and used in the share text. It stays empty
     * if no such payload was received.
     */
    String weekString="";

    RelativeLayout mCompleteChallengeLayout, mIncompleteChallengeLayout;
    RelativeLayout mChallengeDetailsLayout;
    TextView mChallengeNameEnded, mHereAreYourResults;
    LinearLayout mWeeklyCompletionLayout;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent theme is applied on API 21 and above, before any content view exists.
        if(Build.VERSION.SDK_INT >= 21) {
            this.setTheme(R.style.Theme_DralalixTransparentCompact);
        }
        // Window features must be requested before setContentView below, because Android rejects a
        // feature request once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);
        setContentView(R.layout.activity_congratulatory_screen);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        View content = findViewById(android.R.id.content).getRootView();
        Window win = getWindow();
        Utils.setStatusBarColor(this, UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
        win.setStatusBarColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));

        mRootView = findViewById(R.id.rootView);
        Bitmap mutableBitmap =
                Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        // Makes the activity window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // notification_id keys the notification request below and is also forwarded with every
        // share.
        Intent i = getIntent();
        String status = i.getStringExtra("status");
        notificationID = i.getStringExtra("notification_id");
        String msg = i.getStringExtra("completePushMsg");

        // init assigns every view field used from here on, so it has to run after setContentView
        // and before the progress bar and button setup below, which would otherwise hit null
        // fields.
        init();

        Resources resources = getResources();
        // The theme-aware getDrawable overload resolves any theme attributes in the challenge
        // progress background.
        Drawable drawable = resources.getDrawable(R.drawable.challenges_progress_background, getTheme());

        // The bar starts empty on a 0 to 100 scale, with both the main and the secondary progress
        // at zero.
        mProgress.setProgress(0);   // Main Progress
        mProgress.setSecondaryProgress(0); // Secondary Progress
        mProgress.setMax(100); // Maximum Progress
        mProgress.setProgressDrawable(drawable);

        mThanks.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // Tapping Continue ends by closing the screen through onBackPressed.
        mContinueBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CongratulatoryScreen.this, R.style.AlertDialogTheme);
                builder.setCancelable(false);
                builder.setMessage("Great! When do you\nwant to start this challenge?");
                builder.setPositiveButton("Start now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Start on " + challenge_start_day, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                onBackPressed();
            }
        });

        // The request runs on the thread-pool executor, so it does not wait behind other
        // AsyncTasks on the default serial executor. The announcement speaks the completion
        // message to accessibility services.
        NotificationAPI notificationAPI = new NotificationAPI(notificationID);
        notificationAPI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Utils.announce(mRootView, "Congratulations, Challenge Completed");
    }

    /**
     * onPreExecute shows a blocking loading dialog. doInBackground performs the GET off the UI
     * thread and then posts all JSON parsing and view changes to the UI thread. The finally block
     * of that posted work dismisses the dialog. onPostExecute has nothing to do because
     * doInBackground always returns null.
     */
    private class NotificationAPI extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        private String notificationID;
        public NotificationAPI(String notificationID) {
            this.notificationID = notificationID;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user cannot leave the loading state before the
            // posted UI work dismisses it.
            progressDialog = new ProgressDialog(CongratulatoryScreen.this, R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods serviceHandler = new HTTPMethods(CongratulatoryScreen.this);

            HashMap<String, String> headerParams = new HashMap<>();

            // Builds the URL as CLIENT_NOTIFICATIONS + "?ids[]=" + id. For example, id "57" asks
            // for ids[]=57, and a null id becomes the text "null". An empty header map is passed.
            final String result = serviceHandler.GET(Config.CLIENT_NOTIFICATIONS + "?ids[]=" + notificationID, headerParams);
            try {
                    // Views may only be touched on the UI thread, so the response is handled in a
                    // Runnable posted there rather than here on the worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Both result layouts are hidden first, so only the branch chosen
                                // below makes a layout visible.
                                mCompleteChallengeLayout.setVisibility(View.GONE);
                                mIncompleteChallengeLayout.setVisibility(View.GONE);
                                // The response is expected to be a JSON object with a "data"
                                // array. Any parse failure lands in the catch below, which closes
                                // the screen.
                                JSONObject responseObject = new JSONObject(result);
                                JSONArray dataArray = responseObject.getJSONArray("data");
                                // An empty data array closes the screen. Otherwise only the first
                                // element is read.
                                if (dataArray.length() > 0) {
                                    JSONObject messageObject = dataArray.getJSONObject(0);
                                    if (messageObject.has("page_num")) {
                                        String pageNum;
                                        // page_num may arrive as a number or a string. getInt is
                                        // tried first, and getString is the fallback, so 42002 and
                                        // "42002" both give the text "42002".
                                        try{
                                            pageNum = Integer.toString(messageObject.getInt("page_num"));
                                        } catch (Exception e) {
                                            pageNum = messageObject.getString("page_num");
                                        }
                                        // 42002 fills the details layout with the challenge name
                                        // and one line per week.
                                        if (pageNum.equals("42002")) {
                                            mChallengeDetailsLayout.setVisibility(View.VISIBLE);
                                            JSONObject dataObject = messageObject.getJSONObject("data");
                                            JSONObject infoObject = dataObject.getJSONObject("info");
                                            mChallengeNameEnded.setText(infoObject.getString("name") + " has ended");
                                            // One styled TextView is appended per goal_per_week
                                            // entry, in array order, beneath any views already in
                                            // the layout.
                                            JSONArray weeklyCompletionArray = dataObject.getJSONArray("goal_per_week");
                                            for (int j = 0; j < weeklyCompletionArray.length(); j++) {
                                                JSONObject weekObject = weeklyCompletionArray.getJSONObject(j);
                                                TextView weekCompletionTextView = new TextView(CongratulatoryScreen.this);
                                                weekCompletionTextView.setTypeface(fontUtils.getAppRegularFont());
                                                weekCompletionTextView.setTextSize(16);
                                                weekCompletionTextView.setTextColor(Color.WHITE);
                                                weekCompletionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                                                // The extra spacing is 1.5 pixels added to each
                                                // line, with a multiplier of 1.0.
                                                weekCompletionTextView.setLineSpacing(1.5f, 1.0f);
                                                String completeText = "";
                                                if(weekObject.get("points_acquired") != null){
                                                    // The points text defaults to "no". It becomes a
                                                    // formatted number when points_acquired reads as an
                                                    // int, or as a string other than "null". For
                                                    // example, 2500 gives "Week 2: <status> - 2,500
                                                    // points earned", while JSON null keeps "no".
                                                    String points = "no";
                                                    try {
                                                        int pointsInt = weekObject.getInt("points_acquired");
                                                        points = format.format(pointsInt).substring(1);
                                                    } catch (Exception e) {
                                                        String pointsRaw = weekObject.getString("points_acquired");
                                                        if(pointsRaw != null && !pointsRaw.equals("null")){
                                                            // A non-numeric points string makes parseInt throw
                                                            // here. That exception propagates to the outer
                                                            // catch, which closes the screen.
                                                            int pointsInt = Integer.parseInt(pointsRaw);
                                                            points = format.format(pointsInt).substring(1);
                                                        }
                                                    }
                                                    if(weekObject.get("points_acquired") != null){
                                                        String status = Utils.toTitleCase(weekObject.getString("status"));
                                                        // The status is lowercased before title-casing, so
                                                        // the text is the same whatever case the server
                                                        // sends.
                                                        completeText = "Week " + weekObject.getString("week") + ": " + Utils.toTitleCase(weekObject.getString("status").toLowerCase()) + " - " + points + " points earned";
                                                    }
                                                }else {
                                                    if(weekObject.get("points_acquired") == null){
                                                        completeText = "Week " + weekObject.getString("week") + ": " + Utils.toTitleCase(weekObject.getString("status").toLowerCase()) + " - no points earned";
                                                    }
                                                }
                                                weekCompletionTextView.setText(completeText);
                                                mWeeklyCompletionLayout.addView(weekCompletionTextView);
                                            }
                                        } else if (pageNum.equals("42001") || pageNum.equals("42005")) {
                                            mCompleteChallengeLayout.setVisibility(View.VISIBLE);

                                            JSONObject dataObject = messageObject.getJSONObject("data");
                                            // Kept so the share button can read challenge_name
                                            // later.
                                            pushObject = dataObject;
                                            String weekName = "";
                                            if(dataObject.getString("name") != null){
                                                weekName = dataObject.getString("name");
                                                weekString = weekName;
                                            }
                                            // The title reads as "<challenge_name> <name>
                                            // Completed".
                                            mChallengeCompleted.setText(dataObject.getString("challenge_name") + " " + weekName + " Completed");
                                            // points is read as a string and parsed as a long, so
                                            // "1500" shows as "+1,500 points". A non-numeric value
                                            // throws and closes the screen.
                                            mChallengePoints.setText("+" + format.format(Long.parseLong(dataObject.getString("points"))).substring(1) + " points");
                                            // The message is shown unless it is missing or is the
                                            // literal text "null", in any case. In those cases the
                                            // field is cleared.
                                            if (dataObject.has("message") && !dataObject.optString("message","").equalsIgnoreCase("null")) {
                                                mNextWeeksChallenge.setText(dataObject.optString("message",""));
                                            } else {
                                                mNextWeeksChallenge.setText("");
                                            }
                                        }
                                    }
                                } else {
                                    onBackPressed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onBackPressed();
                            } finally {
                                if (progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Binds the view fields, applies fonts, sets share visibility and attaches the share and
     * continue-details listeners. It depends on the content view already being set.
     */
    private void init() {
        mProgress = (ProgressBar)findViewById(R.id.progressbar);
        mChallengeResultsText = (TextView)findViewById(R.id.challengeResultsText);
        mChallengeIncompleteDesc = (TextView)findViewById(R.id.challengeIncompleteDesc);
        mPercentage = (TextView)findViewById(R.id.percentage);
        mContinueBtn = (Button)findViewById(R.id.continueBtn);
        mChallengeCompleted = (TextView)findViewById(R.id.challengeCompleted);
        mChallengePoints = (TextView)findViewById(R.id.challengePoints);
        mThanks =	(Button)findViewById(R.id.thanksChallenge);

        mShare = (Button)findViewById(R.id.share);
        JSONObject config = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON();
        // The share button is shown only when enable_share is "1", in any case. A missing key
        // defaults to "0", which hides the button.
        if (config.optString("enable_share", "0").equalsIgnoreCase("1")) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.GONE);
        }
        mRewardsImg = (ImageView)findViewById(R.id.rewardsImg);
        mNextWeeksChallenge = (TextView)findViewById(R.id.nextWeeksChallenge);

        mChallengeIncompleteDesc.setTypeface(fontUtils.getAppRegularFont());
        mChallengeResultsText.setTypeface(fontUtils.getAppBoldFont());
        mPercentage.setTypeface(fontUtils.getAppBoldFont());
        mContinueBtn.setTypeface(fontUtils.getAppBoldFont());
        mChallengeCompleted.setTypeface(fontUtils.getAppBoldFont());
        mChallengePoints.setTypeface(fontUtils.getAppRegularFont());
        mShare.setTypeface(fontUtils.getAppBoldFont());
        mThanks.setTypeface(fontUtils.getAppBoldFont());
        mNextWeeksChallenge.setTypeface(fontUtils.getAppRegularFont());

        mCompleteChallengeLayout = (RelativeLayout)findViewById(R.id.completeChallengeLayout);
        mIncompleteChallengeLayout = (RelativeLayout)findViewById(R.id.incompleteChallengeLayout);

        mChallengeDetailsLayout = (RelativeLayout)findViewById(R.id.challengeDetailsLayout);
        mChallengeNameEnded = (TextView)findViewById(R.id.challengeNameEnded);
        mHereAreYourResults = (TextView)findViewById(R.id.hereAreYourResults);
        mChallengeNameEnded.setTypeface(fontUtils.getAppBoldFont());
        mHereAreYourResults.setTypeface(fontUtils.getAppRegularFont());
        mWeeklyCompletionLayout = (LinearLayout)findViewById(R.id.weeklyCompletionLayout);
        mContinueDetailsBtn = (Button)findViewById(R.id.continueDetailsBtn);

        mShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DataController dataController = null;
                // The analytics event is best effort: any failure is swallowed, so sharing still
                // goes ahead.
                try {
                    dataController = new DataController(CongratulatoryScreen.this);
                    dataController.saveEvent("tapped_challenge_share");
                } catch (Exception e) {

                }
                Intent intent = new Intent(CongratulatoryScreen.this, SocialShare.class);
                // The share sentence combines weekString, the challenge_name from pushObject
                // (empty if absent) and the client name. The app URL is passed separately.
                String content = "I acheived " + weekString + " of the " + pushObject.optString("challenge_name", "") + " challenge with encouragement from " + DralalixLib.applicationConfig.getCLIENT_NAME() + "!";
                String url = DralalixLib.applicationConfig.getAPP_URL();
                intent.putExtra("content", content);
                intent.putExtra("url", url);

                intent.putExtra("category", "Challenges");
                intent.putExtra("subcategory", pushObject.optString("challenge_name", ""));

                intent.putExtra("notification_id", notificationID);

                // Request code 100 is matched in onActivityResult to show the share outcome.
                startActivityForResult(intent, 100);
            }
        });

        mContinueDetailsBtn.setTypeface(fontUtils.getAppBoldFont());
        mContinueDetailsBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the share screen with request code 100 is handled. It shows the
        // returned message extra in a dialog with a single OK button.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                String message = data.getStringExtra("message");

                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }


    /**
     * Parses dateString as yyyy-MM-dd, adds week * 7 days and returns the result as MM/dd/yyyy.
     * For example, week 2 gives the date 14 days after the start. If parsing fails, the exception
     * is printed and an empty string is returned.
     */
    private String getNextStartDate(String dateString, int week) {
        Calendar startDateCal = null;
        startDateCal = Calendar.getInstance();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.US);
            Date challengeStartDate = dateFormat.parse(dateString);

            Calendar todayDate = Calendar.getInstance();
            todayDate.setTime(Calendar.getInstance().getTime());
            todayDate.set(Calendar.HOUR_OF_DAY, 0);
            todayDate.set(Calendar.MINUTE, 0);
            todayDate.set(Calendar.SECOND, 0);
            todayDate.set(Calendar.MILLISECOND, 0);
            startDateCal.setTime(challengeStartDate);

            startDateCal.add(Calendar.DAY_OF_MONTH, week * 7);
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(startDateCal.getTime());
        } catch (Exception exc) {
            System.out.println(exc.toString());
        }
        return "";
    }
    /**
     * Builds a "Share via" chooser around an rfc822 email intent that carries shareData as HTML
     * and the subject. It queries every activity that handles plain-text SEND and adds a
     * LabeledIntent for each whose package contains twitter, facebook, mms or android.gm. The
     * chooser is started only if at least one such intent was collected.
     */
    public void onShareClick(View paramView, String shareData, String Subject) {
        Resources localResources = getResources();
        Intent localIntent1 = new Intent();
        localIntent1.setAction("android.intent.action.SEND");
        localIntent1.putExtra("android.intent.extra.TEXT",
                Html.fromHtml(shareData));
        localIntent1.putExtra("android.intent.extra.SUBJECT",
                Subject);
        localIntent1.setType("message/rfc822");
        final PackageManager pm = getPackageManager();
        final Intent mailer = new Intent(Intent.ACTION_SEND);
        mailer.setType("text/plain");

        Intent targetShareIntent = Intent.createChooser(localIntent1, "Share via");
        List < ResolveInfo > resInfo = pm.queryIntentActivities(mailer, 0);

        List < LabeledIntent > intentList = new ArrayList < LabeledIntent > ();

        for (int i = 0; i < resInfo.size(); i++) {


            ResolveInfo ri = resInfo.get(i);

            String packageName = ri.activityInfo.packageName;

            // Packages are tested in order, and a package containing "android.email" is pinned
            // onto the email intent rather than added to the list.
            if (packageName.contains("android.email")) {

                localIntent1.setPackage(packageName);

                Toast.makeText(this, "email", Toast.LENGTH_SHORT).show();

            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {

                Intent intent = new Intent();

                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));

                intent.setAction(Intent.ACTION_SEND);

                intent.setType("text/plain");

                // Twitter, Facebook and MMS receive shareData as raw text. Gmail instead gets the
                // HTML-rendered text, the subject and the rfc822 type. Each matched package also
                // shows a short toast.
                if (packageName.contains("twitter")) {

                    intent.putExtra(Intent.EXTRA_TEXT, shareData);

                    Toast.makeText(this, "tw", Toast.LENGTH_SHORT).show();

                } else if (packageName.contains("facebook")) {

                    intent.putExtra(Intent.EXTRA_TEXT, shareData);

                    Toast.makeText(this, "fb", Toast.LENGTH_SHORT).show();

                } else if (packageName.contains("mms")) {

                    intent.putExtra(Intent.EXTRA_TEXT, shareData);

                    Toast.makeText(this, "mms", Toast.LENGTH_SHORT).show();

                } else if (packageName.contains("android.gm")) // If Gmail share email
                {
                    intent.putExtra(Intent.EXTRA_TEXT,
                            Html.fromHtml(shareData));
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            Subject);
                    intent.setType("message/rfc822");
                    Toast.makeText(this, "gmail", Toast.LENGTH_SHORT).show();
                }

                // Each intent is labelled with the app's own label and icon, so the chooser lists
                // it like a normal entry.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

            }

        }

        if (!intentList.isEmpty()) {
            targetShareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

            startActivity(targetShareIntent);
        }
    }
}
