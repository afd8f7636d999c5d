/*
 * Shows one life event from a JSON object in a dialog anchored to the bottom of the screen and
 * lets the user edit or delete it. onCreate inflates the layout, binds views in init, then fills
 * the details panel in parseEventDetails. For a Facebook post only the post name is shown and the
 * edit and delete controls are hidden. Editing either launches FBLifeEvent for a result or hands a
 * one-item EventType list to AddLifeEventCategoriesActivity, while deleting posts ids to the
 * server in a DeleteLifeEvent task. Closing goes through the overridden dismiss, which first
 * executes the supplied GetLifeEvents task.
 */
package com.dralalix.sureifylib.slidemenu.myLife.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myLife.AddLifeEventCategoriesActivity;
import com.dralalix.sureifylib.slidemenu.myLife.EventType;
import com.dralalix.sureifylib.slidemenu.myLife.FBLifeEvent;
import com.dralalix.sureifylib.slidemenu.myLife.main.MyLifeEvents;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewEventDetail extends Dialog {

    private Activity activity;
    private Display display;
    private Point size;
    private Dialog dialog;
    private View mFrontView;
    private View editDivider;

    private TextView mEventName;
    private TextView mEditEvent;
    private TextView mDeleteEvent;
    private TextView mEventDate;

    private View mBackView;
    private FontUtil fontUtils;
    /**
     * Raw answer of the first question, assigned only when isFBPost is false.
     */
    private String mEventDateValue;

    private JSONObject mEventDetails;
    private LinearLayout mEventDetailsLayout;
    private Animation slideup;
    private Animation slidedown;

    /**
     * Executed by dismiss, so it must be set by a constructor or setmMyLifeEvents before the
     * dialog is closed.
     */
    private MyLifeEvents.GetLifeEvents mGetLifeEvents;
    private OnMyDialogResult mDialogResult;

    private ProgressDialog progressDialog;
    private ImageView event_dialog_close;
    /**
     * Chooses between the Facebook-post view (post name only, no edit or delete) and the
     * question-based view.
     */
    private boolean isFBPost ;

    /**
     * This constructor sets neither the event details nor the GetLifeEvents task.
     * parseEventDetails then throws on the null event, the exception is caught and the panel stays
     * empty, and setmMyLifeEvents must be called before dismiss runs.
     */
    public ViewEventDetail(Activity activity) {
        // The style wrapper supplies the slide animation theme, and gravity BOTTOM pins the window
        // to the lower edge of the screen.
        super(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.activity = activity;
    }

    public ViewEventDetail(Activity activity, JSONObject mEventDetails, MyLifeEvents.GetLifeEvents mGetLifeEvents) {
        super(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.activity = activity;
        this.mEventDetails = mEventDetails;
        this.mGetLifeEvents = mGetLifeEvents;
    }

    public ViewEventDetail(Activity activity, JSONObject mEventDetails, MyLifeEvents.GetLifeEvents mGetLifeEvents, boolean isFBPost) {
        super(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.activity = activity;
        this.mEventDetails = mEventDetails;
        this.mGetLifeEvents = mGetLifeEvents;
        this.isFBPost = isFBPost;
    }

    /**
     * Supplies the task that dismiss executes; it is needed after the one-argument constructor.
     */
    public void setmMyLifeEvents(MyLifeEvents.GetLifeEvents getLifeEvent) {
        this.mGetLifeEvents = getLifeEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        mFrontView = inflater.inflate(R.layout.dialog_view_event, null);
        mBackView = inflater.inflate(R.layout.dialog_redeem_thanks, null);


        slideup = AnimationUtils.loadAnimation(activity, R.anim.slide_up_dialog);
        slidedown = AnimationUtils.loadAnimation(activity, R.anim.slide_down_dialog);

        // The front view slides up as it is shown.
        mFrontView.startAnimation(slideup);
        setContentView(mFrontView);
        display = activity.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        // Order matters here: fontUtils must exist before init applies fonts, and init must bind
        // the views before parseEventDetails writes into them.
        fontUtils = new FontUtil(activity);
        init();
        parseEventDetails(mEventDetails);
        // A transparent window background means only the inflated layout's own shape is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    private void init() {
        mEventName = (TextView) mFrontView.findViewById(R.id.eventName);
        mEventName.setTypeface(fontUtils.getAppBoldFont());
        event_dialog_close = (ImageView)mFrontView.findViewById(R.id.event_dialog_close);

        mEditEvent = (TextView) mFrontView.findViewById(R.id.editEvent);
        mEditEvent.setTypeface(fontUtils.getAppRegularFont());

        mDeleteEvent = (TextView) mFrontView.findViewById(R.id.deleteEvent);
        mDeleteEvent.setTypeface(fontUtils.getAppRegularFont());

        mEventDate = (TextView) mFrontView.findViewById(R.id.eventDate);
        mEventDate.setTypeface(fontUtils.getAppRegularFont());

        editDivider = mFrontView.findViewById(R.id.editDivider);

        mEventDetailsLayout = (LinearLayout) mFrontView.findViewById(R.id.eventDetailsLayout);

        event_dialog_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        });

        mDeleteEvent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Delete asks for confirmation first; only "Yes" starts the request.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                //set properties for alertdialog builder
                builder.setTitle("Are you sure?");
                builder.setMessage(R.string.delete_life_event_message);

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        DeleteLifeEvent deleteLifeEvent = new DeleteLifeEvent();
                        // Runs on the thread-pool executor instead of the default serial one, so
                        // it does not queue behind other AsyncTasks.
                        deleteLifeEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // INVISIBLE rather than GONE, so the row keeps its height for Facebook posts.
        if(isFBPost) {
            mDeleteEvent.setVisibility(View.INVISIBLE);
            mEditEvent.setVisibility(View.INVISIBLE);
            editDivider.setVisibility(View.INVISIBLE);
        }

        mEditEvent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    if (isFBPost) {
                        // The "title" key matches FBLifeEvent.TOOLBAR_TITLE, and request code
                        // 20000 is what the host activity receives with the result.
                        Intent intent = new Intent(activity, FBLifeEvent.class);
                        intent.putExtra("title", mEventDetails.getString("event_name"));
                        intent.putExtra("carrier_id", mEventDetails.getString("carrier_id"));
                        intent.putExtra("event_id", mEventDetails.getString("fb_group_id"));
                        intent.putExtra("sub_event_id", mEventDetails.getString("fb_category_id"));
                        intent.putExtra("fb_post_id", mEventDetails.getString("fb_post_id"));
                        intent.putExtra("calendar_date", mEventDateValue);
                        activity.startActivityForResult(intent, 20000);
                    } else {
                        // Rebuilds the event as a single EventType at index 0 and opens the
                        // category flow at position 0 with that list. The stored queries_json
                        // string is an array, so it is wrapped as an object under "questions"
                        // before being passed on.
                        ArrayList<EventType> eventTypes = new ArrayList<>();

                        EventType eventType = new EventType();
                        eventType.setEventName(mEventDetails.getString("event_name"));
                        eventType.setCarrierId(mEventDetails.getString("carrier_id"));
                        eventType.setEventType(mEventDetails.getString("event_type"));
                        eventType.setUserLifeEventId(mEventDetails.getString("user_life_event_id"));
                        eventType.setEventId(mEventDetails.getString("fb_group_id"));
                        eventType.setSubEventId(mEventDetails.getString("fb_category_id"));
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("questions", new JSONArray(mEventDetails.getString("queries_json")));
                        eventType.setQueriesJSON(jsonObject1.toString());
                        eventType.setId(mEventDetails.getString("id"));
                        eventType.setRowStatus(mEventDetails.getString("row_status"));
                        eventTypes.add(0, eventType);

                        AddLifeEventCategoriesActivity lifeEventCategoriesActivity = new AddLifeEventCategoriesActivity(activity);
                        lifeEventCategoriesActivity.chooseActivity(activity, eventType.getEventName(), 0, eventTypes);
                    }
                    // Closes, and so re-runs GetLifeEvents through dismiss, right after starting
                    // the edit screen. A missing JSON key throws before this line, and the dialog
                    // then stays open.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the post's created time, converted from yyyy-MM-dd HH:mm:ss to MM/dd/yyyy, and the
     * event name, then adds detail rows. Any exception, such as a missing "fb_post_created_time",
     * stops parsing, so no further rows are added.
     */
    private void parseEventDetails(JSONObject event) {
        try {
            String mDateValue = Utils.parseDate(event.getString("fb_post_created_time"), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");
            mEventDate.setText(mDateValue);
            mEventName.setText(event.optString("event_name"));

            if(!isFBPost) {
                String q = event.getString("queries_json");
                JSONArray questionsArray = new JSONArray(q);
                questionsArray.length();

                // Only the first question is shown
                for (int i = 0; i < 1; i++) {
                    JSONObject j = questionsArray.getJSONObject(i);
                    String mAnswerValue = j.getString("answer");
                    // The raw answer is kept unformatted; the edit path passes it as the
                    // "calendar_date" extra.
                    mEventDateValue = mAnswerValue;
                    // A date answer is normalised to MM/dd/yyyy: it is tried as MM/dd/yyyy first,
                    // then as yyyy-MM-dd. A null result from both means the answer is shown as
                    // plain text instead.
                    String mDateText = Utils.parseDate(mAnswerValue, "MM/dd/yyyy", "MM/dd/yyyy");
                    if (mDateText == null) {
                        mDateText = Utils.parseDate(mAnswerValue, "yyyy-MM-dd", "MM/dd/yyyy");
                    }
                    // For toggle questions "0" is shown as "No" and any other value as "Yes", so
                    // "1" becomes "Yes". This changes only the displayed text, not
                    // mEventDateValue.
                    if (j.getString("type").equals("toggle")) {
                        if (mAnswerValue.equals("0"))
                            mAnswerValue = "No";
                        else
                            mAnswerValue = "Yes";
                    }
                    mAnswerValue.equals("");
                    createEventDetailLayout(j.optString("question"), mDateText != null ? mDateText : mAnswerValue);
                }
            }
            else {
                // Uses post_name when present and falls back to event_name.
                createEventDetailLayout("Post name", event.optString("post_name", event.optString("event_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a label/value pair of TextViews to the details panel; repeated calls stack pairs in
     * call order. The label is 14 sp with a 20-pixel top margin and the value is 18 sp with a
     * 20-pixel bottom margin. Colours come from theme attributes with resource fallbacks.
     */
    private void createEventDetailLayout(String key, String value) {
        //Headline
        TextView mHeadline = new TextView(activity.getApplicationContext());
        LinearLayout.LayoutParams mHeadlineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mHeadlineLayoutParams.topMargin = 20;
        mHeadline.setLayoutParams(mHeadlineLayoutParams);
        mHeadline.setText(key);
        mHeadline.setTypeface(fontUtils.getAppRegularFont());
        mHeadline.setTextSize(14);
        mHeadline.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium,activity,R.color.greyMedium));
        //Value
        TextView mValue = new TextView(activity.getApplicationContext());
        LinearLayout.LayoutParams mValueLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mValueLayoutParams.bottomMargin = 20;
        mValue.setLayoutParams(mValueLayoutParams);
        mValue.setText(value);
        mValue.setTypeface(fontUtils.getAppRegularFont());
        mValue.setTextSize(18);
        mValue.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark,activity,R.color.greyDarkDark));

        mEventDetailsLayout.addView(mHeadline);
        mEventDetailsLayout.addView(mValue);
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Builds the delete request from four keys of the event JSON. A missing key throws, the error
     * is printed, and the map is returned holding only the keys put before the failure.
     */
    private HashMap <String,String> addParams() {
        HashMap <String,String> subEventHashMap = new HashMap<>();
        try {
            subEventHashMap.put("life_event_id", mEventDetails.getString("fb_group_id"));
            subEventHashMap.put("life_event_category_id", mEventDetails.getString("fb_category_id"));
            subEventHashMap.put("id", mEventDetails.getString("id"));
            subEventHashMap.put("user_life_event_id", mEventDetails.getString("user_life_event_id"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return subEventHashMap;
    }

    //Deleting user life event from User Life Events
    private class DeleteLifeEvent extends AsyncTask<String,Void,String> {
        /**
         * Shown in onPreExecute and dismissed in the finally block of onPostExecute.
         */
        ProgressDialog progress;

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            // addParams runs here on the worker thread, reading mEventDetails.
            return httpMethods.httpPost("" + Config.DELETE_LIFE_EVENT, addParams());
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(activity,R.style.MyAlertDialogStyle);
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                // Unlike FBLifeEvent, the status sits inside a nested "data" object. A missing
                // object or key, or a null response, goes to the catch branch.
                JSONObject response = new JSONObject(data);
                response = response.getJSONObject("data");
                int responseStatus = response.getInt("status");
                if (responseStatus == 200) {
                    // On success a "showDelBanner" flag is stored in the "delEvent" preferences
                    // with commit, which writes synchronously before the dialog closes.
                    SharedPreferences settings = activity.getSharedPreferences("delEvent", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("showDelBanner", true);
                    editor.commit();
                    dismiss();
                } else {
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                //Log Error Event
                HashMap<String, String> errorLogHashMap = new HashMap<>();
                errorLogHashMap.put("source", "Delete User Life Event API : " + Config.DELETE_LIFE_EVENT);
                errorLogHashMap.put("message", sw.toString());
                ErrorEventLog errorEventLog = new ErrorEventLog(activity, errorLogHashMap, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            } finally {
                progress.dismiss();
            }
        }
    }

    /**
     * The close icon, back key, edit handler and a successful delete all close through here. Each
     * of them first executes the GetLifeEvents task with Config.USER_LIFE_EVENTS.
     */
    @Override
    public void dismiss() {
        mGetLifeEvents.execute(Config.USER_LIFE_EVENTS);
        super.dismiss();
    }

    /**
     * Callback type held by the field that setDialogResult assigns.
     */
    private interface OnMyDialogResult {
        void finish(String result);
    }
}
