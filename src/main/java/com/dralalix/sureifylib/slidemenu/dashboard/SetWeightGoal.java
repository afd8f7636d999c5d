/*
 * Lets the user pick a weight goal on a horizontal ruler and posts it to the server. onCreate
 * records the screen size, registers a scroll callback on the ScrollViewListener that turns the
 * scroll offset into a whole-number weight shown in mCurrentWeight, sizes the Cancel and Set
 * buttons, then builds the ruler with weightGraph. Set copies the shown weight into hashMap and
 * runs SetWeightsGoal, which posts it off the main thread and, on success, stores a weightsGoal
 * flag and closes the screen.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixActivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

import org.json.JSONObject;

public class SetWeightGoal extends DralalixActivity {
    Display display;
    View actionBarView;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so each request owns the dialog for
     * its whole run.
     */
    public ProgressDialog progressDialog;
    /**
     * Request fields for the post; only weight is put into it, by the Set button.
     */
    HashMap<String, String> hashMap;
    TextView mCurrentWeight, mCurrentGoal;
    public Dialog dialog;
    View mWeightSelector;
    LinearLayout mWeightScale;
    /**
     * Screen size in pixels; the weight formula and every tick and margin size are derived from
     * it, so it is read before the listener or the ruler can use it.
     */
    Point size;
    HTTPMethods httpMethod;
    ListView mactivityList;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_weight_goal);
        mactivityList = (ListView) findViewById(R.id.list1);

        hashMap = new HashMap<>();
        httpMethod = new HTTPMethods(this);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        mWeightSelector = findViewById(R.id.weightSelector);
        mCurrentWeight = (TextView) findViewById(R.id.currentWeight);
        mCurrentWeight.setTypeface(fontUtils.getAppBoldFont());
        mWeightScale = (LinearLayout) findViewById(R.id.weightScale);
        TextView mWeightGoalLabel = (TextView) findViewById(R.id.weightGoalLabel);
        mWeightGoalLabel.setTypeface(fontUtils.getAppRegularFont());
        TextView measure = (TextView) findViewById(R.id.measure);
        measure.setTypeface(fontUtils.getAppRegularFont());

        ScrollViewListener weightScale = (ScrollViewListener) findViewById(R.id.scaleScroll);
        // Registered here before any scroll can happen, since ScrollViewListener calls its
        // listener without a null check. The second argument is the horizontal offset despite the
        // parameter names.
        weightScale.setOnScrollViewListener(new ScrollViewListener.OnScrollViewListener() {

            public void onScrollChanged(ScrollViewListener scrollView, int scrollx, int l, int t, int oldl) {
                int weight = 0;

                Log.d("Scroller", "I changed!");

                // The width band picks a factor, and integer division truncates the result.
                // Example: size.x 1080, a max scroll amount of 540 and offset 8250 give 8250 * 10
                // * 1061 / (1080 * 540) = 87532500 / 583200 = 150. A max scroll amount of 0 makes
                // the divisor zero and throws ArithmeticException.
                if (size.x < 1080) {
                    weight = (scrollx * 10 * 720) / (size.x * scrollView.getMaxScrollAmount());
                } else if (size.x >= 1080 && size.x < 1440) {
                    weight = (scrollx * 10 * 1061) / (size.x * scrollView.getMaxScrollAmount());
                } else if (size.x >= 1440) {
                    weight = (scrollx * 10 * 1402) / (size.x * scrollView.getMaxScrollAmount());
                }

                // This text is exactly what the Set button sends, so before any scroll it sends
                // whatever text the layout started with.
                mCurrentWeight.setText(Integer.toString(weight));
            }
        });

        // Cancel and Set each take half the screen width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size.x / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvCancel = (TextView) findViewById(R.id.cancel);
        tvCancel.setLayoutParams(lp);
        tvCancel.setAlpha(0.5f);
        lp.gravity = Gravity.CENTER;
        tvCancel.setTypeface(fontUtils.getAppBoldFont());

        tvCancel.setOnClickListener(new OnSingleClickListener() {
            public void onSingleClick(View v) {
                finish();
            }
        });
        LinearLayout.LayoutParams lpSet = new LinearLayout.LayoutParams(size.x / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvSet = (TextView) findViewById(R.id.set);
        tvSet.setLayoutParams(lpSet);
        lpSet.gravity = Gravity.CENTER;
        tvSet.setTypeface(fontUtils.getAppBoldFont());

        tvSet.setOnClickListener(new OnSingleClickListener() {
            public void onSingleClick(View v) {
                // Overwrites any earlier weight entry, so repeated taps send the latest shown
                // value.
                hashMap.put("weight",
                        mCurrentWeight.getText().toString());

                new SetWeightsGoal().execute(Config.WEIGHTS_GOAL_URL);
            }
        });
        weightGraph();
    }

    public void weightGraph() {
        // Builds 511 ticks, for -10 through 500: multiples of 10 get a tall red tick with a number
        // label, other multiples of 5 a white tick of 0.0625 of screen height, the rest a white
        // tick of half that. Java's % gives 0 for -10 and -5, so the ruler starts with a labeled
        // tick.
        for (int count = -10; count <= 500; count++) {
            View division = null;
            if (count % 10 == 0) {
                division = weightDivisionLayout(count);
            } else if (count % 5 == 0) {
                division = weightDivision(count,
                        (int) (size.x * 0.011041666f),
                        (int) (size.y * 0.0625f),
                        R.drawable.division_white_bg);
            } else {
                division = weightDivision(count,
                        (int) (size.x * 0.011041666f),
                        (int) (size.y * (0.03125f)),
                        R.drawable.division_white_bg);
            }

            mWeightScale.addView(division);
        }
    }

    /**
     * Returns one tick tagged weightdiv plus its number, such as weightdiv-5. The drawable set
     * after the color becomes the view's background.
     */
    public View weightDivision(int number, int width, int height,
                               int background) {
        View weightDivision = new View(getApplicationContext());
        weightDivision.setBackgroundColor(getResources().getColor(
                R.color.white, getTheme()));
        weightDivision.setTag("weightdiv" + number);
        weightDivision.setBackground(getResources().getDrawable(background,
                getTheme()));

        LinearLayout.LayoutParams divisionLayoutParams = new LinearLayout.LayoutParams(
                width, height);

        // The first tick, -10, gets no left margin so the ruler starts flush; on a 1080-pixel-wide
        // screen the others get 11 pixels left and 33 right, with ticks 11 pixels wide.
        if (number != -10) {
            divisionLayoutParams.leftMargin = (int) (size.x * 0.01076923f);
        } else {
            divisionLayoutParams.leftMargin = 0;
        }

        divisionLayoutParams.rightMargin = (int) (size.x * 0.03076923f);
        weightDivision.setLayoutParams(divisionLayoutParams);

        return weightDivision;
    }

    /**
     * Stacks a tall red tick, 0.125 of screen height, above a 10sp white label with its number,
     * the whole pushed down by 0.00625 of screen height.
     */
    public View weightDivisionLayout(int number) {
        LinearLayout weightDivisionLayout = new LinearLayout(this);
        LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        weightLayoutParams.topMargin = (int) (size.y * 0.00625f);
        weightDivisionLayout.setOrientation(LinearLayout.VERTICAL);
        weightDivisionLayout.setLayoutParams(weightLayoutParams);

        // Add division
        View weightDivision = weightDivision(number,
                (int) (size.x * 0.011041666f),
                (int) (size.y * 0.125f), R.drawable.division_red_bg);

        TextView label = new TextView(this);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelLayoutParams.leftMargin = -2;
        label.setLayoutParams(labelLayoutParams);
        label.setText(Integer.toString(number));
        label.setTypeface(fontUtils.getAppBoldFont());
        label.setTextSize(10);
        label.setTextColor(getResources().getColor(R.color.white, getTheme()));

        weightDivisionLayout.addView(weightDivision);
        weightDivisionLayout.addView(label);

        return weightDivisionLayout;
    }

    /**
     * Expects a response shaped {"data":{"detail":...}}. On success it shows the detail, sets the
     * weightsGoal flag to "1" and finishes. A null or malformed response shows an error toast and
     * the screen stays open.
     */
    private class SetWeightsGoal extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... url) {

            // Runs on a worker thread and hands the raw response text to onPostExecute.
            String data = httpMethod.httpPost(Config.WEIGHTS_GOAL_URL, hashMap);

            return data;
        }

        /**
         * Runs on the main thread before the request; the dialog cannot be dismissed by back or an
         * outside touch, so the user waits for the response.
         */
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(SetWeightGoal.this,
                    R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {
            try {

                JSONObject object = new JSONObject(result);

                JSONObject data = object.getJSONObject("data");
                Toast.makeText(SetWeightGoal.this, data.getString("detail"),
                        Toast.LENGTH_LONG).show();
                // Records in the weightsGoal preferences that a goal has been set; commit() writes
                // it synchronously before finish().
                SharedPreferences spweightsGoal = getSharedPreferences("weightsGoal", MODE_PRIVATE);
                SharedPreferences.Editor spweightsGoalEditor = spweightsGoal.edit();
                spweightsGoalEditor.putString("weightsGoal", "1");
                spweightsGoalEditor.commit();
                finish();
            } catch (Exception e) {
                Log.e("SetWeightGoal", "Weight goal not saved", e);
                Toast.makeText(SetWeightGoal.this, "Unable to save weight goal",
                        Toast.LENGTH_LONG).show();
            } finally {
                // Dismissed on success and failure alike, so a failed save leaves the screen
                // usable.
                progressDialog.dismiss();
            }
        }
    }
}
