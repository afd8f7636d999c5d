/*
 * Lets a user ask to be contacted about the product chosen earlier, either at a picked date or at
 * any date, and posts that request to the products endpoint. Tapping the date text opens
 * DateTimePicker, which stores the date in preferences; tapping the any-date row toggles a check
 * mark instead. The action bar's check button reads the product id from the "selected_product"
 * preferences and the date from "selected_date", puts both into hashMap and runs PostBestTime.
 * That task shows a progress dialog and sends the request off the main thread. It then shows a
 * one-button result dialog whose button closes the screen.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.EnumClass;
import com.dralalix.sureifylib.utils.Progress;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsContactUs extends DralalixAppCompactAcivity {

    TextView mselect_text, mselect_date, many_date;
    ImageView mcheck_blue;
    RelativeLayout many_date_layout;

    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;

    String best_time;

    /**
     * Result dialog built in PostBestTime.onPostExecute. It is a field so the Okay listener can
     * dismiss it.
     */
    public Dialog subdialog = null;
    String dialog_detail;

    ImageView actionBarImage;
    View actionBarView;
    ImageView actionBarRightImage;

    public Progress progress;
    HTTPMethods httpMethod;

    /**
     * Request parameters sent by PostBestTime, "product_id" and "best_time". Both keys are written
     * again on each submit, so a repeated submit overwrites them.
     */
    HashMap<String, String> hashMap;
    String selected_product_id;

    /**
     * Set to 1 once the date picker has been opened and never reset, so it stays 1 even if the
     * any-date check is turned on later.
     */
    int selected_flag = 0;
    String cabin1 = "The Wooden Castle";
    String cabin2 = "Cozy Little Spot";

    int hour;
    int minute;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_contactus);

        hashMap = new HashMap<>();
        httpMethod = new HTTPMethods(this);

        Utils.initStyleActionBar(EnumClass.ActionBarStyles.NORMAL, this, "Contact Me", R.drawable.ic_check, R.drawable.ic_close);

        mcheck_blue = (ImageView) findViewById(R.id.check_blue);

        actionBarView = getSupportActionBar().getCustomView();
        actionBarImage = (ImageView) actionBarView.findViewById(R.id.action_bar_left_img);
        actionBarImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBarRightImage = (ImageView) actionBarView.findViewById(R.id.action_bar_img);
        actionBarRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A submit needs either a picked date or the any-date check. selected_flag becomes
                // 1 only when the picker opens, and that dialog can close only through OK, which
                // stores a date first.
                if (selected_flag == 1 || mcheck_blue.getVisibility() == View.VISIBLE) {
                    SharedPreferences prf = getSharedPreferences("selected_product", 0);
                    selected_product_id = prf.getString("product_id", null);

                    // The check mark takes priority over a picked date: when it is visible, a
                    // fixed zero timestamp string is sent instead of the stored date.
                    if (mcheck_blue.getVisibility() == View.VISIBLE) {
                        hashMap.put("best_time", "0000-00-00 00:00:00");
                    } else {
                        SharedPreferences pref = getSharedPreferences("selected_date", 0);
                        // Reads what DateTimePicker saved; if no entry exists this is null and
                        // goes into the map as null.
                        best_time = pref.getString("best_time", null);
                        hashMap.put("best_time", best_time);
                    }
                    // The id is written by the product tap handler in ProductsForMe; it is null if
                    // none was saved.
                    hashMap.put("product_id", selected_product_id);

                    new PostBestTime().execute(Config.PRODUCTS_URL);
                } else {
                    Toast.makeText(getApplicationContext(), "Please select your best time", Toast.LENGTH_SHORT).show();
                }
            }
        });

        many_date_layout = (RelativeLayout) findViewById(R.id.any_date_layout);
        many_date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the any-date check between VISIBLE and GONE without touching
                // selected_flag.
                if (mcheck_blue.getVisibility() == View.VISIBLE) {
                    mcheck_blue.setVisibility(View.GONE);
                } else if (mcheck_blue.getVisibility() == View.GONE) {
                    mcheck_blue.setVisibility(View.VISIBLE);
                }
            }
        });

        mselect_text = (TextView) findViewById(R.id.select_text);
        mselect_text.setTypeface(fontUtils.getAppRegularFont());

        mselect_date = (TextView) findViewById(R.id.select_date);
        mselect_date.setTypeface(fontUtils.getAppRegularFont());

        many_date = (TextView) findViewById(R.id.any_date);
        many_date.setTypeface(fontUtils.getAppRegularFont());

        mselect_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker clears the any-date check, so the two choices are not left on
                // together.
                if (mcheck_blue.getVisibility() == View.VISIBLE) {
                    mcheck_blue.setVisibility(View.GONE);
                }

                selected_flag = 1;
                DateTimePicker dt = new DateTimePicker(ProductsContactUs.this);
                // A transparent window background leaves only the dialog layout's own shapes
                // visible.
                dt.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // Not cancelable, so back and outside taps do nothing and the OK button is the
                // only way out.
                dt.setCancelable(false);
                dt.show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Posts the parameters in hashMap and reports the outcome, so it must be started after both
     * keys are filled. It shares the activity's progress field across its callbacks.
     */
    private class PostBestTime extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            // call POST request to the web service
            String response = httpMethod.httpPost(Config.PRODUCTS_URL, hashMap);
            return response;
        }

        @Override
        protected void onPreExecute() {

            // A new progress dialog is made on each run; onPostExecute dismisses it.
            progress = new Progress(ProductsContactUs.this, R.drawable.ic_refresh, "Scheduling Contact");

            progress.getWindow().setWindowAnimations(R.style.animationName);
            progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Window window = progress.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The dialog is pinned to the top of the screen, and the dim flag is cleared so the
            // screen beneath stays fully visible while the request runs.
            wlp.gravity = Gravity.TOP;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            //result is the response of the API call

            boolean scheduled = false;
            try {
                System.out.println("contact" + result);
                // A null or non-JSON result throws here, which skips the dialog and goes to the
                // toast in the catch.
                JSONObject obj = new JSONObject(result);
                System.out.println("err resp" + obj);
                // An "errors" body yields its first error's detail. A body with "type" instead has
                // its "data" value parsed again as a JSON object to read "message". A body with
                // neither leaves dialog_detail unchanged but still shows the dialog.
                if (obj.has("errors")) {
                    JSONArray jarray = obj.getJSONArray("errors");
                    JSONObject innerdata = jarray.getJSONObject(0);
                    dialog_detail = innerdata.getString("detail");
                } else if (obj.has("type")) {
                    String jobj = obj.getString("data");
                    JSONObject innerobj = new JSONObject(jobj);
                    dialog_detail = innerobj.getString("message");
                }

                //Create alert dialog box
                subdialog = new Dialog(ProductsContactUs.this, R.style.full_screen_dialog);
                subdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                subdialog.setContentView(R.layout.alert_dialog_single_option);
                if (subdialog.getWindow() != null) {
                    subdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                }
                subdialog.setCancelable(false);

                TextView desc_tv = (TextView) subdialog.findViewById(R.id.desc);
                // The text is the error detail for an error body, otherwise fixed.
                desc_tv.setText(obj.has("errors") ? dialog_detail : ("Thanks, we’ll contact \nyou soon!"));
                desc_tv.setTypeface(fontUtils.getAppRegularFont());

                LinearLayout action_ll = (LinearLayout) subdialog.findViewById(R.id.ll);
                action_ll.setVisibility(View.GONE);

                TextView tap_to_another = (TextView) subdialog.findViewById(R.id.thanks);
                tap_to_another.setVisibility(View.VISIBLE);
                tap_to_another.setText("Okay");
                tap_to_another.setTypeface(fontUtils.getAppBoldFont());
                tap_to_another.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both outcomes end the same way: the dialog is dismissed and the activity
                        // finishes.
                        subdialog.dismiss();
                        finish();
                    }
                });
                subdialog.show();
                // Set last, so an exception while building the dialog leaves it false and the
                // progress keeps its original text.
                scheduled = !obj.has("errors");

            } catch (Exception e) {
                // progress is closed below in either case
                Toast.makeText(getApplicationContext(), "Unable to schedule contact, please try again", Toast.LENGTH_SHORT).show();
            }
            finally {
                // Runs on success and failure alike; the progress shows this text only on success
                // and is dismissed 10 ms later.
                if (scheduled) {
                    progress.changeInfo(R.drawable.ic_updated, "Scheduled Contact!");
                }

                final Timer timer = new Timer();
                final TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                };

                timer.schedule(timerTask, 10);
            }
        }
    }

}
