/*
 * Shows a four-digit PIN keypad that sizes itself from the screen dimensions, collects taps into a
 * masked pin string, and checks the entered PIN when the fourth digit arrives. numbers_click and
 * on_backspace_click share click_count and pin: the count sets how many dots are drawn solid and
 * which position of pin is written or reset next. validate compares the entry with PINs kept in
 * the "settings" preferences, then either leaves the screen or clears the entry and counts a
 * failed attempt, starting a logout once enough attempts have failed. CheckPin sends the same
 * parameters to a server endpoint and handles its reply in the same way.
 */
package com.dralalix.sureifylib.auth.pin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.auth.LogoutAsync;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskForPin extends DralalixAppCompactAcivity {

    /**
     * Number of digits entered so far, kept between 0 and 4; position click_count - 1 of pin holds
     * the most recent digit.
     */
    int click_count = 0;
    ImageView digit1, digit2, digit3, digit4;
    ImageView back_space;
    /**
     * Four-character entry buffer in which '*' marks an unfilled position; only the first
     * click_count characters hold real digits.
     */
    String pin = "****";
    TextView pin_text;
    String imgDecodableString;
    public ProgressDialog progressDialog;
    HTTPMethods httpMethod;
    /**
     * Request parameters shared by validate, CheckPin and LogoutAsync; validate stores the entered
     * PIN here under "pin" before anything reads it.
     */
    HashMap<String,String> hashMap;
    Button save_changes;
    EditText term_value, card_number_edit, cvv_number;
    TextView term, card_number, cvv;
    TextView progress_text, error;
    RelativeLayout progressbar;
    ImageView progress_img, action_bar_left_img;
    RelativeLayout frame_graphs;
    Point size;
    Display display;
    static int action;
    Animation fadeout, fadein;
    View actionbarView;
    KeyListener editKeyListener;
    /**
     * Set when the screen was opened with the pop-up extra, and decides which exit path a correct
     * PIN takes.
     */
    Boolean isPoppedup = false;
    /**
     * Failed tries on this screen; it is saved and restored with the instance state, so a
     * configuration change does not reset the count.
     */
    int attempts = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_pin);
        if (savedInstanceState != null)
            attempts = savedInstanceState.getInt("attempts", 0);

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            // Only the presence of the key matters; its value is never read.
            if (bundle.containsKey("ASK_PIn_ISPOPPEDUP")){
                isPoppedup = true;
            }
        }

        httpMethod = new HTTPMethods(this);
        hashMap = new HashMap<>();

        // size receives the display size in pixels, and every later width, height and margin is a
        // fraction of size.x or size.y, so the layout scales with the screen.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        digit1 = (ImageView)findViewById(R.id.digit1);
        digit2 = (ImageView)findViewById(R.id.digit2);
        digit3 = (ImageView)findViewById(R.id.digit3);
        digit4 = (ImageView)findViewById(R.id.digit4);

        ImageView dralalix_icon = (ImageView)findViewById(R.id.dralalix_icon);
        LinearLayout.LayoutParams logo_params = new LinearLayout.LayoutParams((int) (size.x * .14133333f),(int)(size.y * .094452776f));
        logo_params.gravity = Gravity.CENTER_HORIZONTAL;
        logo_params.topMargin = (int)(size.y * .08245877f);
        logo_params.bottomMargin = (int)(size.y * .09745128f);
        dralalix_icon.setLayoutParams(logo_params);

        LinearLayout pin_layout = (LinearLayout)findViewById(R.id.pin_layout);
        LinearLayout.LayoutParams pin_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(size.y * .12743628f));
        pin_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
        pin_layout_params.bottomMargin = (int)(size.y * .04047976f);
        pin_layout.setLayoutParams(pin_layout_params);

        pin_text = (TextView)findViewById(R.id.pin_text);
        LinearLayout.LayoutParams pin_text_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        pin_text_params.gravity = Gravity.CENTER_HORIZONTAL;
        pin_text.setTextSize(18);
        pin_text_params.bottomMargin = (int)(size.y * .022488756f);
        pin_text.setTypeface(fontUtils.getAppRegularFont());

        pin_text.setLayoutParams(pin_text_params);

        LinearLayout row1=(LinearLayout)findViewById(R.id.row1);
        TextView one=(TextView)findViewById(R.id.one);
        // Each digit key gets its own label plus a shared suffix string as its content
        // description, so a screen reader reads out which key it is.
        one.setContentDescription(one.getText().toString() + getString(R.string.button_content_description));
        TextView two=(TextView)findViewById(R.id.two);
        two.setContentDescription(two.getText().toString() + getString(R.string.button_content_description));
        TextView three=(TextView)findViewById(R.id.three);
        three.setContentDescription(three.getText().toString() + getString(R.string.button_content_description));
        // A last argument of 0 marks the top row, which alone gets a top margin on its cells; rows
        // two and three pass 1.
        create_number_layout(row1,one,two,three,0);

        LinearLayout row2=(LinearLayout)findViewById(R.id.row2);
        TextView four=(TextView)findViewById(R.id.four);
        four.setContentDescription(four.getText().toString() + getString(R.string.button_content_description));
        TextView five=(TextView)findViewById(R.id.five);
        five.setContentDescription(five.getText().toString() + getString(R.string.button_content_description));
        TextView six=(TextView)findViewById(R.id.six);
        six.setContentDescription(six.getText().toString() + getString(R.string.button_content_description));
        create_number_layout(row2, four, five, six,1);

        LinearLayout row3=(LinearLayout)findViewById(R.id.row3);
        TextView seven=(TextView)findViewById(R.id.seven);
        seven.setContentDescription(seven.getText().toString() + getString(R.string.button_content_description));
        TextView eight=(TextView)findViewById(R.id.eight);
        eight.setContentDescription(eight.getText().toString() + getString(R.string.button_content_description));
        TextView nine=(TextView)findViewById(R.id.nine);
        nine.setContentDescription(nine.getText().toString() + getString(R.string.button_content_description));
        create_number_layout(row3, seven, eight, nine,1);

        LinearLayout row4=(LinearLayout)findViewById(R.id.row4);
        TextView blank=(TextView)findViewById(R.id.blank);
        TextView zero=(TextView)findViewById(R.id.zero);
        zero.setContentDescription(zero.getText().toString() + getString(R.string.button_content_description));

        back_space = (ImageView)findViewById(R.id.back_space);
        back_space.setContentDescription(getString(R.string.clear_entered_pin));
        // Backspace stays disabled until the first digit is entered in numbers_click.
        back_space.setEnabled(false);
        LinearLayout.LayoutParams row4_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(size.y * .113943025f));
        row4.setBackgroundColor(Color.parseColor("#F5F5F5"));
        row4.setGravity(Gravity.CENTER);
        row4.setLayoutParams(row4_params);

        // One third of the screen width per cell, so three cells fill a row, e.g. 360 px each on a
        // 1080 px wide screen. The same object is applied to both blank and back_layout, so the
        // bottom margin set below applies to both cells.
        LinearLayout.LayoutParams row4_params1 = new LinearLayout.LayoutParams(size.x / 3,LinearLayout.LayoutParams.MATCH_PARENT);
        row4_params1.gravity = Gravity.CENTER;

        blank.setGravity(Gravity.CENTER);
        blank.setTextSize(30);
        blank.setBackgroundColor(Color.parseColor("#FFFFFF"));
        row4_params1.bottomMargin = 2;
        blank.setTypeface(fontUtils.getAppRegularFont());
        blank.setLayoutParams(row4_params1);
        // The blank cell only fills space, so it is kept out of screen-reader focus on API 28 and
        // later and out of focus on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            blank.setScreenReaderFocusable(false);
        blank.setFocusable(false);
        blank.setFocusableInTouchMode(false);
        zero.setTextSize(30);

        LinearLayout.LayoutParams row41_params2 = new LinearLayout.LayoutParams(size.x / 3,LinearLayout.LayoutParams.MATCH_PARENT);
        row41_params2.gravity = Gravity.CENTER;
        row41_params2.bottomMargin = 2;
        row41_params2.rightMargin = 2;
        row41_params2.leftMargin = 2;
        zero.setGravity(Gravity.CENTER);

        zero.setTypeface(fontUtils.getAppRegularFont());
        zero.setLayoutParams(row41_params2);

        LinearLayout back_layout = (LinearLayout)findViewById(R.id.back_layout);
        back_layout.setLayoutParams(row4_params1);

        back_layout.setContentDescription(getString(R.string.clear_entered_pin) +
                getString(R.string.button_content_description));
        // The whole bottom-right cell takes the tap and calls on_backspace_click, so the user does
        // not have to hit the small icon.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_backspace_click(v);
            }
        });


        LinearLayout.LayoutParams back_space_params = new LinearLayout.LayoutParams((int) (size.x * .10666667f),(int)(size.y * .032983508f));
        back_space_params.gravity = Gravity.CENTER;
        back_space.setLayoutParams(back_space_params);

        // On API 28 and later the prompt is marked as an accessibility heading; older versions get
        // a heading suffix appended to its content description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            pin_text.setAccessibilityHeading(true);
        else
            pin_text.setContentDescription(pin_text.getText().toString() +
                    getString(R.string.heading_content_description));
        Utils.announce(pin_text, pin_text.getText().toString());

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the failed-attempt count so that onCreate can read it back after the activity is
        // recreated.
        outState.putInt("attempts", attempts);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each tap writes the tapped key's text into pin and fills the next dot. For example, with pin
     * "****" and click_count 0, tapping 7 makes click_count 1 and pin "7***". The fourth tap calls
     * validate at once.
     */
    public void numbers_click(View view){
        if(click_count < 4 ){
            click_count ++;
            // The view's id is used to look up the tapped key's TextView so its digit text can be
            // read.
            TextView text_view = (TextView)findViewById(view.getId());
            pin = replaceCharAt(pin, click_count - 1, text_view.getText());
            if (click_count==1) {
                digit1.setBackgroundResource(R.drawable.grey_solid_circle);
                back_space.setEnabled(true);
            }
            else if (click_count==2)
                digit2.setBackgroundResource(R.drawable.grey_solid_circle);
            else if (click_count==3)
                digit3.setBackgroundResource(R.drawable.grey_solid_circle);
            else if (click_count==4){
                digit4.setBackgroundResource(R.drawable.grey_solid_circle);
                validate(pin);
            }
        }
        else {
            // Reached only while four digits are already held, i.e. before validate has either
            // left the screen or reset the count.
            Toast.makeText(getApplicationContext(), "more than limit", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Posts the shared parameters to the PIN-check endpoint on a background thread, then updates
     * the keypad on the UI thread according to the JSON reply.
     */
    private class CheckPin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Sends whatever hashMap holds at the moment the task runs, including the "pin" entry
            // that validate stores.
            return httpMethod.httpPost(Config.CHECK_PIN_URL, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject res = new JSONObject(result);

                // An "errors" array means the PIN was rejected: only the first error's "detail" is
                // shown, the dots and count are reset, and the attempt rule from validate applies.
                if (res.has("errors")) {
                    JSONArray errors = res.getJSONArray("errors");
                    JSONObject error = errors.getJSONObject(0);
                    String text = error.getString("detail");

                    digit1.setBackgroundResource(R.drawable.grey_circle);
                    digit2.setBackgroundResource(R.drawable.grey_circle);
                    digit3.setBackgroundResource(R.drawable.grey_circle);
                    digit4.setBackgroundResource(R.drawable.grey_circle);
                    click_count = 0;
                    pin_text.setTextColor(Color.parseColor("#D34B5C"));
                    pin_text.setText(text);
                    pin_text.setVisibility(View.VISIBLE);
                    if (attempts >= 2){
                        new LogoutAsync(AskForPin.this,hashMap).execute("");
                    }
                    attempts = attempts + 1;

                }
                else if (res.has("type")) {
                    if (isPoppedup){
                        SharedPreferences pin_details = getSharedPreferences("pin_details", Context.MODE_PRIVATE);
                        SharedPreferences.Editor details_editor = pin_details.edit();
                        details_editor.putBoolean("pin_shown",false);
                        details_editor.commit();
                        finish();
                    }else {
                        finish();
                        Context context = getApplicationContext();
                        Intent i = new Intent(context, SlidingMainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    }
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Compares the four-digit entry with two stored forms, the decrypted "pin_code" value (exact
     * match) and the "pin" value (match that ignores case). A match leaves the screen; a mismatch
     * resets the keypad and counts the attempt.
     */
    public void validate(String pin){
        hashMap.put("pin", pin);
        SharedPreferences preferences = getSharedPreferences("settings",Context.MODE_PRIVATE);
        String enter_pin = Utils.decrypt(preferences.getString("pin_code",""));
        String old_pin = preferences.getString("pin","");
        if (pin.equals(enter_pin) || pin.equalsIgnoreCase(old_pin)) {
            // In pop-up mode the "pin_shown" flag is cleared with a synchronous commit before
            // finish, so the flag is already written when the screen goes away.
            if (isPoppedup){
                SharedPreferences pin_details = getSharedPreferences("pin_details", Context.MODE_PRIVATE);
                SharedPreferences.Editor details_editor = pin_details.edit();
                details_editor.putBoolean("pin_shown",false);
                details_editor.commit();
                finish();
            }else {
                // Otherwise this screen closes and the main activity is started with CLEAR_TOP, so
                // an existing instance already in the task comes forward and the activities above
                // it are cleared.
                finish();
                Context context = getApplicationContext();
                Intent i = new Intent(context, SlidingMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        }

        else {
            digit1.setBackgroundResource(R.drawable.grey_circle);
            digit2.setBackgroundResource(R.drawable.grey_circle);
            digit3.setBackgroundResource(R.drawable.grey_circle);
            digit4.setBackgroundResource(R.drawable.grey_circle);
            // Old digits stay in pin after the reset, but each new tap overwrites position
            // click_count - 1, so all four positions are rewritten before validate reads them
            // again.
            click_count = 0;
            pin_text.setTextColor(Color.parseColor("#D34B5C"));
            pin_text.setText("Incorrect pin.");
            pin_text.setVisibility(View.VISIBLE);
            // the third wrong pin logs the user out
            if (attempts >= 2){
                new LogoutAsync(AskForPin.this,hashMap).execute("");
            }
            attempts = attempts + 1;
        }
    }

    /**
     * Clears the dot for the last entered digit and puts '*' back at that position. For example,
     * with click_count 2 and pin "73**", digit2 is cleared, the count becomes 1 and pin becomes
     * "7***". Removing the first digit also disables backspace again.
     */
    public void on_backspace_click(View view) {
        if (click_count == 1) {
            digit1.setBackgroundResource(R.drawable.grey_circle);
            back_space.setEnabled(false);
        }
        else if (click_count==2)
            digit2.setBackgroundResource(R.drawable.grey_circle);
        else if (click_count==3)
            digit3.setBackgroundResource(R.drawable.grey_circle);
        else if (click_count==4)
            digit4.setBackgroundResource(R.drawable.grey_circle);

        // With no digits entered the count stays at 0, so it never goes negative and replaceCharAt
        // never gets a position of -1.
        if (click_count > 0){
            click_count--;
            pin = replaceCharAt(pin,click_count,"*");
        }
    }




    /**
     * Returns s with the character at pos replaced by c, e.g. ("****", 2, "5") gives "**5*". pos
     * must be within 0 to s.length() - 1 or substring throws; a c longer than one character would
     * change the string's length.
     */
    public static String replaceCharAt(String s, int pos, CharSequence c) {
        return s.substring(0, pos) + c + s.substring(pos + 1);
    }

    /**
     * Sizes one keypad row to a fraction of the screen height and its three cells to a third of
     * the width each. i == 0 adds a top margin for the first row only; the 2 px margins leave gaps
     * between cells through which the row's #F5F5F5 background shows.
     */
    public void create_number_layout(LinearLayout layout, TextView tv1, TextView tv2, TextView tv3, final int i){
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(size.y * .109445274f));
        layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(layout_params);

        // This object is set on both tv1 and tv3, so the two outer cells share the same margins.
        LinearLayout.LayoutParams textview_params1 = new LinearLayout.LayoutParams(size.x / 3,LinearLayout.LayoutParams.MATCH_PARENT);
        textview_params1.gravity = Gravity.CENTER;

        tv1.setGravity(Gravity.CENTER);
        tv1.setTextSize(30);
        textview_params1.bottomMargin = 2;
        if (i==0)
            textview_params1.topMargin = 2;
        tv1.setTypeface(fontUtils.getAppRegularFont());
        tv1.setLayoutParams(textview_params1);

        tv2.setTextSize(30);

        // The middle cell alone gets left and right margins, which form the gaps between the three
        // columns.
        LinearLayout.LayoutParams textview_params2 = new LinearLayout.LayoutParams(size.x / 3,LinearLayout.LayoutParams.MATCH_PARENT);
        textview_params2.gravity = Gravity.CENTER;
        textview_params2.bottomMargin = 2;
        if (i == 0)
            textview_params2.topMargin = 2;
        textview_params2.rightMargin = 2;
        textview_params2.leftMargin = 2;
        tv2.setGravity(Gravity.CENTER);

        tv2.setTypeface(fontUtils.getAppRegularFont());
        tv2.setLayoutParams(textview_params2);

        tv3.setTextSize(30);
        tv3.setGravity(Gravity.CENTER);
        tv3.setTypeface(fontUtils.getAppRegularFont());
        tv3.setLayoutParams(textview_params1);

    }

    /**
     * Back does not dismiss this screen; it closes only through its own finish calls once a
     * correct PIN has been accepted.
     */
    @Override
    public void onBackPressed() {
        return;
    }

}
