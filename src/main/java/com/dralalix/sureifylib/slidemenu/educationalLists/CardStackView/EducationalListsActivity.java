/*
 * Shows an educational list as a swipeable card stack and keeps screen-reader focus on the top
 * card. onCreate reads the list id, wires the views in setup, then starts GetEducationalLists,
 * which fetches the list over HTTP and stores the raw body in the static result field. On success,
 * reload builds a new adapter after a short delay through getJSONObj. In the adapter the list
 * header comes first, followed by each card. The swipe and reverse callbacks then adjust
 * call-to-action visibility and accessibility on the visible cards, and the screen closes when the
 * close icon is tapped or every card is swiped. onResume records the list id as viewed in shared
 * preferences.
 */
package com.dralalix.sureifylib.slidemenu.educationalLists.CardStackView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;
import com.yuyakaido.android.cardstackview.internal.CardContainerView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields must be filled in order: views in setup, result in onPostExecute, then adapter in
 * reload's delayed run, since callbacks and swipe methods read all three.
 */
public class EducationalListsActivity extends DralalixAppCompactAcivity {


    /**
     * These keys serve two roles: EDUCATIONAL_LIST_ID names both the intent extra and a field
     * inside each JSON item, while the other three name fields of the response JSON.
     */
    private String EDUCATIONAL_LIST_ID = "educational_list_id";
    private String LIST_DATA ="list_data";
    private String CARDS_DATA ="cards_data";
    private String CTA_RESPONSE_JSON ="cta_response_json";


    private ProgressBar progressBar;
    private CardStackView cardStackView;
    private EducationalListCardAdapter adapter;
    private ImageView mCloseIcon;

    /**
     * Static, so the last response body is shared by every instance of this activity; written in
     * onPostExecute and parsed by getJSONObj when reload builds the adapter.
     */
    static String  result = "";
    /**
     * Item count, header included, from the last adapter build; swipeLeft compares its position
     * argument with mStackSize - 1 to spot the final card.
     */
    int mStackSize = 0;


    /**
     * Defaults to empty when the extra is absent; sent as the list_id request parameter and
     * written as viewed_id in onResume.
     */
    String EDU_LIST_ID = "";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educational_lists_csv);

        Bundle extras = getIntent().
                getExtras();

        SharedPreferences sharedPreferences = getSharedPreferences("edu_list",MODE_PRIVATE);


        // Read before the task starts because doInBackground sends this id.
        EDU_LIST_ID = extras.getString(EDUCATIONAL_LIST_ID, "");

        // Must run before the task so progressBar exists for onPreExecute and cardStackView exists
        // for reload.
        setup();

        GetEducationalLists educationalLists = new GetEducationalLists();
        // Runs on the shared thread pool instead of the default serial executor, so it does not
        // queue behind other AsyncTasks; the empty-string argument is not read by doInBackground.
        educationalLists.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        // Announces the screen name to accessibility services through the root view.
        Utils.announce(findViewById(R.id.eduList_rootView), "Educational Articles List");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground; commit writes synchronously, unlike apply.
        SharedPreferences.Editor editor = getSharedPreferences("edu_push_viewed",MODE_PRIVATE).edit();
        editor.putString("viewed_id", EDU_LIST_ID);
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so returning true shows an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    private List<EducationalListItem> createEducationalListItems() {
        List<EducationalListItem> educationalListItems = new ArrayList<>();

        return educationalListItems;

    }


    /**
     * Parses the static result field: list_data becomes item 0 with the flag true, and each
     * cards_data entry follows in order with the flag false. Absent string fields become empty
     * strings through optString. On a JSONException the items added so far are still returned, so
     * a malformed cards array still yields the header item.
     */
    private List<EducationalListItem> getJSONObj(String response){

        if(this.result == null)
            this.finish();
        List<EducationalListItem> educationalListItems = new ArrayList<>();
        try {
            JSONObject L_obj  = new JSONObject(result).getJSONObject("data").getJSONObject(LIST_DATA);
            JSONArray C_obj  = new JSONObject(this.result).getJSONObject("data").getJSONArray(CARDS_DATA);



            // Records a viewed event named after the list each time the adapter is built, which
            // happens on every reload.
            DataController dbController = new DataController(getApplicationContext());
            dbController.saveEvent("viewed_educationallist_"+L_obj.optString("name","") , "Educational List:  "+L_obj.optString("name","") );



            educationalListItems.add(0,new EducationalListItem(L_obj.optString("name",""), L_obj.optString("image",""),L_obj.optString("description",""), L_obj.optString("body",""), L_obj.optString("id",""),L_obj.optString(EDUCATIONAL_LIST_ID,""),L_obj.optString("agentID",""),L_obj.optString("cta_type",""),L_obj.optString("cta_json",""),L_obj.optString(CTA_RESPONSE_JSON,""),L_obj.optString("category_name",""),true));

            // The index runs from 1 to length so that i - 1 reads the cards from 0 while the
            // header keeps position 0; e.g. 3 cards give i = 1..3, entries 0..2, and 4 items in
            // total.
            for (int i = 1; i < C_obj.length()+1; i++) {
                JSONObject jsonObject = C_obj.getJSONObject(i - 1);
                EducationalListItem educationalListItem = new EducationalListItem(jsonObject.optString("name",""), jsonObject.optString("image",""),jsonObject.optString("description",""),jsonObject.optString("body",""),jsonObject.optString("id",""),jsonObject.optString(EDUCATIONAL_LIST_ID,""),jsonObject.optString("agentID",""), jsonObject.optString("cta_type",""),jsonObject.optString("cta_json",""),jsonObject.optString(CTA_RESPONSE_JSON,""),jsonObject.optString("category_name",""),false);
                educationalListItems.add(educationalListItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return educationalListItems;
    }


    /**
     * Builds a fresh adapter bound to this activity and the stack view, fills it from the parsed
     * response and stores the item count that swipeLeft relies on.
     */
    private EducationalListCardAdapter createEducationalListCardAdapter() {
        EducationalListCardAdapter adapter = new EducationalListCardAdapter(EDU_LIST_ID, EducationalListsActivity.this,this,cardStackView);

        List<EducationalListItem> educationalListItems = getJSONObj("");
        mStackSize = educationalListItems.size();
        adapter.addAll(educationalListItems);
        return adapter;
    }

    private void setup() {
        progressBar = (ProgressBar) findViewById(R.id.activity_main_progress_bar);
        cardStackView = (CardStackView) findViewById(R.id.activity_main_card_stack_view);

        mCloseIcon = (ImageView) findViewById(R.id.close);

        // Puts the close icon before the card stack in screen-reader traversal order.
        mCloseIcon.setAccessibilityTraversalBefore(R.id.activity_main_card_stack_view);


        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A failure while enabling multiple reverses is swallowed so the listener below is still
        // set.
        try {
            cardStackView.setMultipleReverseEnabled(true);
        }catch (Exception e){

        }
        cardStackView.setCardEventListener(new CardStackView.CardEventListener() {

            @Override
            public void onCardDragging(float percentX, float percentY) {
            }

            @Override
            public void onCardSwiped(SwipeDirection direction) {

                Log.d("CardStackView", "onCardSwiped: " + direction.toString());
                Log.d("CardStackView", "topIndex: " + cardStackView.getTopIndex());
                // Sends a hover-enter event from the close icon on every swipe.
                mCloseIcon.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                // Fires only when exactly five cards remain; with 12 items that is when the top
                // index reaches 7.
                if (cardStackView.getTopIndex() == adapter.getCount()-5) {
                    Log.d("CardStackView", "Paginate: " + cardStackView.getTopIndex());
                    paginate();
                }
                // A top index equal to the item count means every card, header included, has been
                // swiped.
                if (cardStackView.getTopIndex() == adapter.getCount()) {
                    finish();
                }

                int topIndex = cardStackView.getTopIndex();

                // Child position of the top card within the stack view, which is distinct from the
                // adapter index topIndex.
                int indexOfChild = cardStackView.indexOfChild(cardStackView.getTopView());
                cardStackView.getChildAt(indexOfChild).setFocusable(true);
                // Hides ctaType on the first three child views, then shows it on the top card
                // only, and never while the header at index 0 is on top.
                if(cardStackView.getChildAt(0)!=null && cardStackView.getChildAt(0).findViewById(R.id.ctaType) != null)
                    cardStackView.getChildAt(0).findViewById(R.id.ctaType).setVisibility(View.GONE);
                if(cardStackView.getChildAt(1)!=null && cardStackView.getChildAt(1).findViewById(R.id.ctaType) != null)
                    cardStackView.getChildAt(1).findViewById(R.id.ctaType).setVisibility(View.GONE);
                if(cardStackView.getChildAt(2)!=null && cardStackView.getChildAt(2).findViewById(R.id.ctaType) != null)
                    cardStackView.getChildAt(2).findViewById(R.id.ctaType).setVisibility(View.GONE);
                if(topIndex>0 && cardStackView.getChildAt(indexOfChild)!=null && cardStackView.getChildAt(indexOfChild).findViewById(R.id.ctaType) != null)
                    cardStackView.getChildAt(indexOfChild).findViewById(R.id.ctaType).setVisibility(View.VISIBLE);
                // Re-applies accessibility so only the new top card is reachable.
                updateAceesibleCards();


            }

            @Override
            public void onCardReversed() {
                Log.d("CardStackView", "onCardReversed");
                int topIndex = cardStackView.getTopIndex();
                int indexOfChild = cardStackView.indexOfChild(cardStackView.getTopView());
                if(cardStackView.getChildAt(0).findViewById(R.id.ctaType) != null)
                    cardStackView.getChildAt(0).findViewById(R.id.ctaType).setVisibility(View.GONE);
                if(cardStackView.getChildAt(1)!=null && cardStackView.getChildAt(1).findViewById(R.id.ctaType) != null)
                    cardStackView.getChildAt(1).findViewById(R.id.ctaType).setVisibility(View.GONE);
                if(cardStackView.getChildAt(2)!=null && cardStackView.getChildAt(2).findViewById(R.id.ctaType) != null)
                    cardStackView.getChildAt(2).findViewById(R.id.ctaType).setVisibility(View.GONE);
                if(topIndex>0 && cardStackView.getChildAt(indexOfChild)!=null && cardStackView.getChildAt(indexOfChild).findViewById(R.id.ctaType) != null)
                    cardStackView.getChildAt(indexOfChild).findViewById(R.id.ctaType).setVisibility(View.VISIBLE);
                updateAceesibleCards();
            }



            @Override
            public void onCardMovedToOrigin() {
                Log.d("CardStackView", "onCardMovedToOrigin");
            }

            @Override
            public void onCardClicked(int index) {
                Log.d("CardStackView", "onCardClicked: " + index);
            }

        });


    }

    /**
     * Hides the stack, then after one second on the main thread builds a new adapter from result,
     * shows the stack, hides the progress bar and focuses the top card. onPostExecute calls it
     * after storing result, so the delayed run parses the new response.
     */
    public void reload() {
        cardStackView.setVisibility(View.GONE);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = createEducationalListCardAdapter();
                cardStackView.setAdapter(adapter);
                cardStackView.setVisibility(View.VISIBLE);

                //set scroll listener
                cardStackView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                        Log.e("",view+" - "+i+"----"+i1+"--"+i2+"--"+i3);
                    }
                });

                progressBar.setVisibility(View.GONE);
                // Runs last so the freshly bound cards receive their accessibility state.
                updateAceesibleCards();

            }
        }, 1000);
    }

    /**
     * Hides every card and its descendants from accessibility and blocks focus into them, then
     * re-enables the top card. If the top card has a listicleTitle view, the card becomes
     * focusable with its descendants reachable, and a focused event is sent for the title so the
     * screen reader moves there. The cast assumes each child is a ViewGroup.
     */
    private void updateAceesibleCards(){
        for(int i=0; i<cardStackView.getChildCount(); i++){
            cardStackView.getChildAt(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            ((ViewGroup)cardStackView.getChildAt(i)).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            cardStackView.getChildAt(i).setFocusable(false);
        }
        cardStackView.getTopView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if(cardStackView.getTopView().findViewById(R.id.listicleTitle)!=null) {
            cardStackView.getTopView().setFocusable(true);
            cardStackView.getTopView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            UIUtils.sendCustomAccessibilityEvent(cardStackView.getTopView().findViewById(R.id.listicleTitle), AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
        }
    }

    /**
     * Copies the not yet swiped items, from the top index to the end; with 10 items and top index
     * 4 it returns items 4 to 9. Callers use it both to rebuild the adapter and as an emptiness
     * check.
     */
    public LinkedList<EducationalListItem> extractRemainingEducationalListItems() {
        LinkedList<EducationalListItem> educationalListItems = new LinkedList<>();
        for (int i = cardStackView.getTopIndex(); i < adapter.getCount(); i++) {
            educationalListItems.add(adapter.getItem(i));
        }
        return educationalListItems;
    }

    public void addFirst() {
        LinkedList<EducationalListItem> educationalListItems = extractRemainingEducationalListItems();
        educationalListItems.addFirst(createEducationalListItem());
        adapter.clear();
        adapter.addAll(educationalListItems);
        adapter.notifyDataSetChanged();
    }

    public void addLast() {
        LinkedList<EducationalListItem> educationalListItems = extractRemainingEducationalListItems();
        educationalListItems.addLast(createEducationalListItem());
        adapter.clear();
        adapter.addAll(educationalListItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter from the remaining cards minus the first, so already swiped cards are
     * dropped as well; an empty remainder leaves the adapter untouched.
     */
    public void removeFirst() {
        LinkedList<EducationalListItem> educationalListItems = extractRemainingEducationalListItems();
        if (educationalListItems.isEmpty()) {
            return;
        }
        educationalListItems.removeFirst();
        adapter.clear();
        adapter.addAll(educationalListItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as removeFirst but drops the last remaining card.
     */
    public void removeLast() {
        LinkedList<EducationalListItem> educationalListItems = extractRemainingEducationalListItems();
        if (educationalListItems.isEmpty()) {
            return;
        }
        educationalListItems.removeLast();
        adapter.clear();
        adapter.addAll(educationalListItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from onCardSwiped when five cards remain; the stack is marked as reserved for
     * pagination before the append.
     */
    public void paginate() {
        cardStackView.setPaginationReserved();
        adapter.addAll(createEducationalListItems());
        adapter.notifyDataSetChanged();
    }


    /**
     * Plays a programmatic left swipe on the top card: a 200 ms rotation to -10 degrees, and from
     * 100 ms on a 500 ms slide of 2000 px left and 500 px down. Nothing happens when no cards
     * remain, and position equal to mStackSize - 1 calls finish.
     */
    public void swipeLeft(int position) {

        LinkedList<EducationalListItem> eduList = extractRemainingEducationalListItems();
        if (eduList.isEmpty()) {
            return;
        }else if (position == mStackSize -1){

            finish();
        }

        final CardContainerView view = cardStackView.getTopView();
        final ViewGroup overlayContainer = cardStackView.getTopView().getOverlayContainer();
        ValueAnimator rotation = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("rotation", -10)
        );
        rotation.setDuration(200);

        ValueAnimator translateX = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationX", 0, -2000)
        );

        ValueAnimator translateY = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationY", 0, 500)
        );
        translateX.setStartDelay(100);
        translateY.setStartDelay(100);
        translateX.setDuration(500);
        translateY.setDuration(500);

        AnimatorSet cardAnimationSet = new AnimatorSet();
        cardAnimationSet.playTogether(rotation, translateX, translateY);

        ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(overlayContainer, "alpha", 0f, 1f);
        overlayAnimator.setDuration(200);
        AnimatorSet overlayAnimatorSet = new AnimatorSet();
        overlayAnimatorSet.playTogether(overlayAnimator);

        cardStackView.swipe(SwipeDirection.Left, cardAnimationSet);
    }

    /**
     * Mirrors swipeLeft with a +10 degree rotation and a 2000 px slide to the right, without the
     * last-card check.
     */
    public void swipeRight() {
        LinkedList<EducationalListItem> educationalListItems = extractRemainingEducationalListItems();
        if (educationalListItems.isEmpty()) {
            return;
        }

        final CardContainerView view = cardStackView.getTopView();
        final ViewGroup overlayContainer = cardStackView.getTopView().getOverlayContainer();
        ValueAnimator rotation = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("rotation", 10)
        );
        rotation.setDuration(200);

        ValueAnimator translateX = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationX", 0, 2000)
        );

        ValueAnimator translateY = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationY", 0, 500)
        );
        translateX.setStartDelay(100);
        translateY.setStartDelay(100);
        translateX.setDuration(500);
        translateY.setDuration(500);

        AnimatorSet cardAnimationSet = new AnimatorSet();
        cardAnimationSet.playTogether(rotation, translateX, translateY);

        ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(overlayContainer, "alpha", 0f, 1f);
        overlayAnimator.setDuration(200);
        AnimatorSet overlayAnimatorSet = new AnimatorSet();
        overlayAnimatorSet.playTogether(overlayAnimator);

        cardStackView.swipe(SwipeDirection.Right, cardAnimationSet);
    }

    /**
     * Brings back the last swiped card, which triggers onCardReversed; setup enables more than one
     * reverse in a row.
     */
    public void reverse() {
        cardStackView.reverse();
    }

    private EducationalListItem createEducationalListItem() {
        return null;
    }



    /**
     * Fetches the list for EDU_LIST_ID on a worker thread and passes the raw body to onPostExecute
     * on the main thread.
     */
    private class GetEducationalLists extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(getApplicationContext());
            HashMap<String, String> hashMaps = new HashMap<>();
            hashMaps.put("list_id", EDU_LIST_ID);
            Log.e("edu hasmap",""  + EDU_LIST_ID);
            // The body, which may be null, becomes the argument of onPostExecute.
            String response = httpMethods.GET(Config.GET_EDUCATIONAL_LISTS, hashMaps);
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Only reload hides the bar again, so it stays visible on the error and exception
            // paths.
            progressBar.setVisibility(View.VISIBLE);
            }

        /**
         * A null response closes the screen. If a non-empty errors array is present, its first entry
         * decides what happens: no detail closes the screen, while a detail message is shown in a
         * dialog whose OK button goes back. Any other response loads the cards.
         */
        @Override
        protected void onPostExecute(String response) {

            try {

                // Stored before any checks because reload's delayed run reads it through
                // getJSONObj.
                result = response;
                if(result==null) {
                    finish();
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                //Check for errors
                if(jsonObject.has("errors") && jsonObject.getJSONArray("errors")!=null && jsonObject.getJSONArray("errors").length() > 0){
                    JSONObject obj = jsonObject.getJSONArray("errors").optJSONObject(0);
                    // isNull is true both when detail is absent and when it holds JSON null.
                    if(obj.isNull("detail"))
                        finish();
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(EducationalListsActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage(obj.getString("detail"));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Back navigation after dismissing the dialog leaves the screen.
                                onBackPressed();
                            }
                        });
                        builder.show();
                    }
                }else {
                    reload();
                }

            } catch (Exception e) {
                // Reached for any failure here, including a body that is not a JSON object; the
                // error is reported and the screen stays open.
                e.printStackTrace();
                // The stack trace is captured as text so it can be sent as the message value of
                // the error event, which runs on the thread pool.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                HashMap<String, String> hashMaps = new HashMap<>();
                hashMaps.put("source", "My Policies API : " + Config.GET_EDUCATIONAL_LISTS_CARD);
                hashMaps.put("message", sw.toString());
                ErrorEventLog errorEventLog = new ErrorEventLog(EducationalListsActivity.this, hashMaps, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }
}
