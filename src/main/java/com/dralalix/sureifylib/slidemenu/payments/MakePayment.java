/*
 * Shows a payment screen for the premium passed in the launching intent and sends the payment once
 * the user holds a button down long enough. On creation it starts GetUserCards, which stores the
 * first saved card in the "user_card" preferences and sets hold_to_pay_enable. Picking a date in
 * DeliverBy returns through onActivityResult, which attaches the hold listener only if a card was
 * found by then. A full, uninterrupted hold starts Payment, which posts auto_payment and
 * payment_date and shows ThanksPaymentDialog when the response has "data". The shared fields
 * cancel, animation and thanksPaymentDialog link the touch handler, the animator callbacks and the
 * payment result.
 */
package com.dralalix.sureifylib.slidemenu.payments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakePayment extends DralalixAppCompactAcivity{

    /**
     * Static handle to the newest created instance; Payment uses it as the context for its error
     * toast.
     */
    public static Activity thisActivity;
    TextView amount;
    TextView amount_value;
    TextView payto;
    TextView payto_value;
    TextView payfrom;
    TextView payfrom_value;
    TextView deliver_by;
    TextView choose_date;
    Display display;
    Point size;
    public ProgressDialog progressDialog;
    com.dralalix.sureifylib.utils.Progress progress;
    boolean auto_payment = false;
    String payment_date;
    View actionbarView;
    ImageView action_bar_img;
    /**
     * Set by GetUserCards: true only when the first card has a non-null "last4". Read in
     * onActivityResult to decide whether hold-to-pay can be armed.
     */
    public boolean hold_to_pay_enable;

    HashMap<String,String> hashMap;
    ProgressBar mProgress;
    Button hold_to_pay;
    TextView hold_to_pay_text;
    ObjectAnimator animation;
    /**
     * Set when the fill animation is cancelled by a release, so that onAnimationEnd, which the
     * animator also calls after a cancel, does not start a payment.
     */
    boolean cancel = false;
    /**
     * Reset at each animation start and filled by Payment on success, so at most one thank-you
     * dialog appears per hold.
     */
    ThanksPaymentDialog thanksPaymentDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_makepayment);

        thisActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Make Payment");

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);


        amount = (TextView) findViewById(R.id.amount);
        amount_value = (TextView) findViewById(R.id.amount_value);
        Intent intent = getIntent();
        String premium = intent.getStringExtra("premium");
        String premium_period = intent.getStringExtra("premium_period");
        // The amount is shown as "$" plus the raw extra, e.g. "49.99" becomes "$49.99". The same
        // text is later passed to the thank-you dialog.
        amount_value.setText("$"+premium);
        payto = (TextView) findViewById(R.id.payto);
        payto_value = (TextView)findViewById(R.id.payto_value);
        payfrom = (TextView)findViewById(R.id.payfrom);
        payfrom_value = (TextView)findViewById(R.id.payfrom_value);
        deliver_by = (TextView)findViewById(R.id.deliver_by);
        choose_date = (TextView)findViewById(R.id.choose_date);

        amount.setTypeface(fontUtils.getAppRegularFont());
        payto.setTypeface(fontUtils.getAppRegularFont());
        payfrom.setTypeface(fontUtils.getAppRegularFont());
        deliver_by.setTypeface(fontUtils.getAppRegularFont());
        amount_value.setTypeface(fontUtils.getAppRegularFont());
        payto_value.setTypeface(fontUtils.getAppRegularFont());
        payfrom_value.setTypeface(fontUtils.getAppRegularFont());
        choose_date.setTypeface(fontUtils.getAppRegularFont());

        choose_date.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(),DeliverBy.class);
                // Request code 1 is the one onActivityResult handles; the chosen date comes back
                // in the "choose_date" extra.
                startActivityForResult(intent,1);
            }
        });



        Drawable myDrawable = getResources().getDrawable(R.drawable.background_green_progress);

        mProgress = (ProgressBar) findViewById(R.id.hold_to_pay_progress);
        hold_to_pay_text = (TextView) findViewById(R.id.hold_to_pay_text);
        hold_to_pay_text.setTypeface(fontUtils.getAppBoldFont());

        // Half opacity marks hold-to-pay as inactive until a date is chosen and a card is known.
        mProgress.setAlpha(0.50f);
        hold_to_pay_text.setAlpha(0.50f);

        mProgress.setProgressDrawable(myDrawable);

        // Holding down fills the progress bar; the payment is sent only if it completes uninterrupted
        hold_to_pay_listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press restarts the fill from 0 to 100 over 2500 ms with a decelerating curve.
                // A new animator and listener are built on every press.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = ObjectAnimator.ofInt(mProgress, "progress", 0, 100);
                    mProgress.setProgress(0);
                    mProgress.setMax(100);
                    mProgress.setProgressDrawable(myDrawable);
                    animation.setDuration (2500);

                    animation.setInterpolator (new DecelerateInterpolator());
                    animation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Clearing the dialog reference lets a later successful payment show a
                            // fresh dialog after an earlier hold already showed one.
                            thanksPaymentDialog = null;
                            cancel = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only a fill that ran to the end without a release sends the payment.
                            // The bar is reset to empty in both cases.
                            if(!cancel){
                                new Payment().execute("");
                            }
                            mProgress.setProgress(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancel = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animation.start();

                    // Returning true claims the gesture so the view keeps getting the matching
                    // ACTION_UP or ACTION_CANCEL.
                    return true;
                }

                // Lifting the finger, or the system cancelling the gesture, cancels the animator.
                // That sets cancel before onAnimationEnd runs.
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    animation.cancel();

                    return false;
                }

                return false;
            }
        };
        // No touch handling at first. The hold listener is attached only in onActivityResult.
        hold_to_pay_text.setOnTouchListener(null);

        // Card lookup runs right away. If the user returns from the date picker before it
        // finishes, hold_to_pay_enable is still false and hold-to-pay stays unarmed until a date
        // is picked again.
        new GetUserCards().execute("");


    }
    View.OnTouchListener hold_to_pay_listener;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // See which child activity is calling us back.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String selected_date = data.getStringExtra("choose_date");
                    choose_date.setText(selected_date);
                    // payment_date keeps only the characters at positions 4 and 5 of the returned
                    // date text. The text must be at least 6 characters long, or substring throws.
                    payment_date = selected_date.substring(4,6);
                    // Arming happens only after a date is chosen and a usable card was found. Full
                    // opacity signals that the button is now active.
                    if(hold_to_pay_enable) {
                        hold_to_pay_text.setOnTouchListener(hold_to_pay_listener);
                        mProgress.setAlpha(1.0f);
                        hold_to_pay_text.setAlpha(1.0f);
                        if(!hold_to_pay_text.performClick()){
                            hold_to_pay_text.performClick();
                        }
                    }
                }
                break;
        }
    }

    private class Payment extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            HTTPMethods HTTPMethods = new HTTPMethods(MakePayment.this);
            // The map is rebuilt on each payment, so it always holds exactly the two fields below.
            hashMap = new HashMap<>();
            hashMap.put("auto_payment", auto_payment ? "true" : "false");
            hashMap.put("payment_date", payment_date);
            return HTTPMethods.httpPost(Config.PAYMENT_URL, hashMap);
        }

        @Override
        protected void onPreExecute(){
        }

        @Override
        protected void onPostExecute(String response) {
            try{
                // A null or non-JSON response throws here and leads to the generic failure toast.
                // A response with neither "data" nor "errors" does nothing.
                JSONObject jsonObject = new JSONObject(response);
                System.out.println(response);
                if(jsonObject.has("data")){
                    if(thanksPaymentDialog == null) {
                        thanksPaymentDialog = new ThanksPaymentDialog(MakePayment.this,
                                amount_value.getText().toString(),
                                choose_date.getText().toString());
                        thanksPaymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        thanksPaymentDialog.show();
                    }
                }
                else if(jsonObject.has("errors")){
                    // Only the first error's "detail" text is shown to the user.
                    JSONArray errors = jsonObject.getJSONArray("errors");
                    JSONObject err = errors.getJSONObject(0);
                    Toast.makeText(thisActivity, err.getString("detail"),
                            Toast.LENGTH_SHORT).show();
                }
            }

            catch (Exception e){
                System.out.println(e);
                Toast.makeText(MakePayment.this, "Payment failed. Please try again.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetUserCards extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            HTTPMethods HTTPMethods = new HTTPMethods(MakePayment.this);
            // hashMap is this activity's shared field; at launch no payment has run yet, so it has
            // not been assigned.
            return HTTPMethods.GET(Config.USER_CARDS_URL, hashMap);
        }

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected void onPostExecute(String response) {
            try{
                JSONObject jsonObject = new JSONObject(response);
                System.out.println(response);
                if(jsonObject.has("data")){
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Only the first card in "data" is used. An empty array throws and falls into
                    // the catch, which disables hold-to-pay.
                    JSONObject card = data.getJSONObject(0);
                    SharedPreferences.Editor sharedPref = MakePayment.this.getSharedPreferences("user_card",MODE_PRIVATE).edit();
                    sharedPref.putString("card_id",card.getString("id"));
                    sharedPref.putString("brand",card.getString("brand"));
                    sharedPref.putString("country",card.getString("country"));
                    sharedPref.putString("card_type",card.getString("funding"));
                    sharedPref.putString("exp_month",card.getString("exp_month"));
                    sharedPref.putString("exp_year",card.getString("exp_year"));
                    // optString with a null fallback stores null when "last4" is missing, unlike
                    // the getString calls above, which throw on a missing key.
                    sharedPref.putString("last4digits", card.optString("last4", null));
                    sharedPref.putString("address_zip", card.getString("address_zip"));
                    // commit writes synchronously on the main thread and finishes before the UI is
                    // updated below.
                    sharedPref.commit();

                    String card_type = card.getString("funding");
                    char capCard = Character.toUpperCase(card_type.charAt(0));
                    card_type.replace(card_type.charAt(0), capCard);
                    // For last4 "4242" the label reads " Card ending in ....4242", with a leading
                    // space. isNull is true for a missing key or a JSON null, and both replace the
                    // label with the no-cards text.
                    String no_cards_text = " Card ending in ...." + card.optString("last4");
                    if(card.isNull("last4")) {
                        hold_to_pay_enable = false;
                        no_cards_text = "No cards available.";
                    }
                    else
                        hold_to_pay_enable = true;

                    payfrom_value.setText(no_cards_text);
                }
            }

            catch (Exception e){
                System.out.println(e);
                // Any parse failure, such as a missing card field, leaves hold-to-pay disabled and
                // shows the no-cards text.
                hold_to_pay_enable = false;
                payfrom_value.setText("No cards available.");
            }finally {
                progress = null;
            }
        }
    }
}
