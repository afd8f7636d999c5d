/*
 * An activity where the user picks a four-digit PIN on an on-screen keypad, entering it once and
 * then again to confirm it. onCreate sizes the indicator row and the keypad rows from the screen's
 * pixel size and sets accessibility descriptions and headings. Digit and backspace taps go through
 * numbers_click and on_backspace_click, which share the pin buffer, click_count and the digit
 * indicators. Each fourth digit schedules validate one second later: on page_num 1 it keeps the
 * entry as pin1 and asks for verification, and on page_num 2 it compares the two entries and, on a
 * match, stores the encrypted PIN and flags in the "settings" preferences. Cancel returns a result
 * with a "disablePin" extra and finishes.
 */
package com.dralalix.sureifylib.slidemenu.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.KeyListener;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

/**
 * Holds the entry state across taps, so a configuration change that recreates the activity starts
 * the entry over from page 1.
 */
public class SetPin extends DralalixActivity {

    static int action;
    TextView pin_text;
    Animation fadeout;
    Animation fadein;
    RelativeLayout frame_graphs;
    TextView mPinTitle;
    /**
     * Counts the digits entered in the current pass, from 0 to 4, and click_count - 1 is the slot
     * just filled. It is reset to 0 as soon as the fourth digit arrives.
     */
    int click_count = 0;
    /**
     * 1 while the first PIN is entered and 2 while it is verified. validate moves it from 1 to 2,
     * and no shown code sets it back.
     */
    int page_num = 1;
    ProgressDialog progress;
    Display display;
    String imgDecodableString;
    Point size;
    ImageView progress_img;
    /**
     * Four-character entry buffer where '*' marks an empty slot and each digit overwrites its slot
     * by position.
     */
    String pin = "****";
    String pin1;
    String pin2;
    /**
     * Indicator images for the four slots, switched between a filled and an empty grey circle.
     */
    ImageView[] digit = new ImageView[4];
    TextView blank;
    public ProgressDialog progressDialog;
    View actionbarView;
    ImageView action_bar_left_img;
    KeyListener editKeyListener;
    Toolbar mToolbar;
    /**
     * Starts as "1" and is set to "0" once a matching PIN has been saved.
     */
    private String disablePinStatus = "1";
    /**
     * Builds a new string from the text before pos, then c, then the text after pos. For example,
     * replaceCharAt("****", 1, "7") gives "*7**". pos must lie in 0..length-1 or substring throws,
     * and a longer c is inserted whole, which lengthens the string.
     */
    public static String replaceCharAt(String s, int pos, CharSequence c) {
        return s.substring(0, pos) + c + s.substring(pos + 1);
    }

    HashMap<String, String> hashMap = new HashMap<String, String>();
    RelativeLayout progressbar;
    TextView progress_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        // Records that this screen was viewed before any layout work is done.
        new DataController(this).saveEvent("viewed_set_pin_code", "Security settings, set pin code");

        mToolbar = findViewById(R.id.pinToolbar);
        mToolbar.setTitle("Set your PIN code");
        mToolbar.setTitleTextColor(Color.WHITE);

        mPinTitle = (TextView) mToolbar.findViewById(R.id.toolbarTitle);
        mPinTitle.setText("Set your PIN code");
        mPinTitle.setTypeface(fontUtils.getAppBoldFont());
        // API 28 and later have a real heading flag. Older versions get the heading suffix string
        // appended to the spoken description instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mPinTitle.setAccessibilityHeading(true);
        } else {
            String contentDescription = mPinTitle.getText().toString() + getString(R.string.heading_content_description);
            mPinTitle.setContentDescription(contentDescription);
        }

        // The display's pixel size drives every size below, so the layout scales with the screen
        // rather than using fixed dimensions.
        display = getWindowManager().getDefaultDisplay();

        size = new Point();
        display.getSize(size);


        digit[0] = (ImageView) this.findViewById(R.id.digit1);
        digit[1] = (ImageView) this.findViewById(R.id.digit2);
        digit[2] = (ImageView) this.findViewById(R.id.digit3);
        digit[3] = (ImageView) this.findViewById(R.id.digit4);
        LinearLayout pinLayout = (LinearLayout) findViewById(R.id.pin_layout);
        // The height and margins are fixed fractions of the screen height, and the int cast drops
        // any fraction of a pixel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.12743628f));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = (int) (size.y * 0.04047976f);
        params.topMargin = (int) (size.y * 0.16491754f);

        pinLayout.setLayoutParams(params);
        pin_text = (TextView) this.findViewById(R.id.pin_text);
        LinearLayout.LayoutParams params_pintext = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_pintext.gravity = Gravity.CENTER_HORIZONTAL;
        pin_text.setTextSize(18f);
        pin_text.setText("Please enter a PIN.");
        params_pintext.bottomMargin = (int) (size.y * 0.022488756f);
        pin_text.setTypeface(fontUtils.getAppRegularFont());
        pin_text.setLayoutParams(params_pintext);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pin_text.setAccessibilityHeading(true);
        } else {
            String contentDescription2 = pin_text.getText().toString() + getString(R.string.heading_content_description);
            pin_text.setContentDescription(contentDescription2);
        }

        LinearLayout row1 = (LinearLayout) findViewById(R.id.row1);
        TextView one = (TextView) findViewById(R.id.one);
        String one_description = one.getText().toString() + getString(R.string.button_content_description);
        one.setContentDescription(one_description);
        TextView two = (TextView) findViewById(R.id.two);
        String two_description = two.getText().toString() + getString(R.string.button_content_description);
        two.setContentDescription(two_description);
        TextView three = (TextView) findViewById(R.id.three);
        String three_description = three.getText().toString() + getString(R.string.button_content_description);
        three.setContentDescription(three_description);
        // A last argument of 0 gives the top row's keys a 2-pixel top margin. Every other row
        // passes 1 and gets no top margin.
        create_number_layout(row1, one, two, three, 0);
        LinearLayout row2 = (LinearLayout) findViewById(R.id.row2);
        TextView four = (TextView) findViewById(R.id.four);
        String four_description = four.getText().toString() + getString(R.string.button_content_description);
        four.setContentDescription(four_description);
        TextView five = (TextView) findViewById(R.id.five);
        String five_description = five.getText().toString() + getString(R.string.button_content_description);
        five.setContentDescription(five_description);
        TextView six = (TextView) findViewById(R.id.six);
        String six_description = six.getText().toString() + getString(R.string.button_content_description);
        six.setContentDescription(six_description);

        create_number_layout(row2, four, five, six, 1);
        LinearLayout row3 = (LinearLayout) findViewById(R.id.row3);
        TextView seven = (TextView) findViewById(R.id.seven);
        String seven_description = seven.getText().toString() + getString(R.string.button_content_description);
        seven.setContentDescription(seven_description);
        TextView eight = (TextView) findViewById(R.id.eight);
        String eight_description = eight.getText().toString() + getString(R.string.button_content_description);
        eight.setContentDescription(eight_description);
        TextView nine = (TextView) findViewById(R.id.nine);
        String nine_description = nine.getText().toString() + getString(R.string.button_content_description);
        nine.setContentDescription(nine_description);

        create_number_layout(row3, seven, eight, nine, 1);
        LinearLayout row4 = (LinearLayout) findViewById(R.id.row4);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        String cancel_description = cancel.getText().toString() + getString(R.string.button_content_description);
        cancel.setContentDescription(cancel_description);
        TextView zero = (TextView) findViewById(R.id.zero);
        String zero_description = zero.getText().toString() + getString(R.string.button_content_description);
        zero.setContentDescription(zero_description);
        ImageView back_space = (ImageView) findViewById(R.id.back_space);
        String backspace_description = getString(R.string.clear_entered_pin);
        back_space.setContentDescription(backspace_description);

        // The bottom row is laid out here rather than in create_number_layout because it holds
        // cancel, zero and a backspace container instead of three digit keys.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.113943025f));
        row4.setBackgroundColor(Color.parseColor("#F5F5F5"));
        row4.setGravity(Gravity.CENTER);
        row4.setLayoutParams(params1);

        // Each key is a third of the screen width, so a 1080-pixel-wide screen gives 360 pixels
        // per key. The same params object is later given to back_layout as well.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(size.x / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER;
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(20f);
        params2.bottomMargin = 2;


        cancel.setTypeface(fontUtils.getAppRegularFont());
        cancel.setLayoutParams(params2);
        cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // The intent that launched this activity is reused as the result intent, with the
                // extra added to it.
                Intent returnIntent = getIntent();

                // If no PIN was enabled, the result asks to disable the PIN (1) and the flag stays
                // false. Otherwise the result is 0, and the flag stays true only when a non-empty
                // "pin_code" is stored, so an enabled flag without a stored code is cleared.
                boolean isPinEnabled = settings.getBoolean("pin_enabled", false);
                if (!isPinEnabled) {
                    returnIntent.putExtra("disablePin", 1);
                    editor.putBoolean("pin_enabled", false);

                } else {
                    returnIntent.putExtra("disablePin", 0);
                    String pinCode = settings.getString("pin_code", "");
                    if (!pinCode.isEmpty())
                        editor.putBoolean("pin_enabled", true);
                    else
                        editor.putBoolean("pin_enabled", false);

                }

                // commit writes synchronously, so the flag is stored before the caller receives
                // the result.
                editor.commit();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        zero.setTextSize(30f);
        // The middle key gets 2-pixel side margins, and the grey row background shows through them
        // as separators.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(size.x / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        params3.gravity = Gravity.CENTER;
        params3.bottomMargin = 2;
        params3.rightMargin = 2;
        params3.leftMargin = 2;
        zero.setGravity(Gravity.CENTER);
        zero.setTypeface(fontUtils.getAppRegularFont());
        String zero_decription = zero.getText() + getString(R.string.button_content_description);
        zero.setContentDescription(zero_decription);

        zero.setLayoutParams(params3);
        LinearLayout back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setLayoutParams(params2);
        String delete_pin = getString(R.string.clear_entered_pin) + getString(R.string.button_content_description);
        back_layout.setContentDescription(delete_pin);


        // The backspace icon is sized from both screen width and height, centred in its third of
        // the row.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((int) (size.x * .10666667f), (int) (size.y * 0.032983508f));
        params4.gravity = Gravity.CENTER;
        back_space.setBackgroundColor(Color.parseColor("#FFFFFF"));
        back_space.setLayoutParams(params4);

        // Passes the title text to Utils.announce so it is spoken when the screen opens.
        Utils.announce(mPinTitle, "Set your PIN code");


    }

    /**
     * Handles a digit key tap. It looks up the view by the tapped view's id, reads its label, and
     * writes it into the slot just counted. For example, with click_count 2 and pin "12**",
     * tapping "5" makes click_count 3, pin "125*", and fills digit[2]. Values of click_count
     * outside 0..3 only show a toast.
     */
    public void numbers_click(View v) {
        if (click_count >= 0 && click_count < 4) {
            click_count = click_count + 1;
            TextView clickedtxt;
            clickedtxt = (TextView) findViewById(v.getId());
            pin = replaceCharAt(pin, click_count - 1, clickedtxt.getText());
            digit[click_count - 1].setBackgroundResource(R.drawable.grey_solid_circle);

            if (click_count == 4) {
                // The one-second delay leaves the fourth filled circle on screen before validate
                // resets the indicators. The Runnable reads the pin field when it runs, not when
                // it is posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        validate(pin);
                    }
                }, 1000);

                // Resetting here, before validate runs, makes the next tap write to slot 0 again.
                click_count = 0;
            }
        } else {
            Toast.makeText(getApplicationContext(), "more than limit", Toast.LENGTH_SHORT).show();
        }
    }

    // The first entry stores the PIN, the second entry must match it before it is saved.
    public void validate(String result) {
        // One loop index is shared by both branches that clear the indicators.
        int i;
        // The first pass only keeps the entry and switches the title, prompt and announcement to
        // verification. No preference is written until the second pass matches.
        if (page_num == 1) {
            pin1 = result;
            mPinTitle.setText("Verify your PIN");
            mPinTitle.setContentDescription(mPinTitle.getText());
            pin_text.setText("Please verify your PIN.");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mPinTitle.setAccessibilityHeading(true);
            } else {
                String contentDescription = mPinTitle.getText().toString() + getString(R.string.heading_content_description);
                mPinTitle.setContentDescription(contentDescription);
            }
            Utils.announce(pin_text, mPinTitle.getText().toString());
            click_count = 0;
            for (i = 0; i < 4; i++) {
                digit[i].setBackgroundResource(R.drawable.grey_circle);
            }
            page_num = 2;
        } else if (page_num == 2) {
            pin2 = result;

            // String.equals compares the two four-character entries by content.
            if (pin1.equals(pin2)) {

                SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // The PIN is stored through Utils.encrypt rather than as the raw digits, together
                // with the two enable flags. commit writes them synchronously before the activity
                // finishes.
                editor.putString("pin_code", Utils.encrypt(pin2));
                editor.putBoolean("pin_enabled", true);
                editor.putBoolean("isSecurityEnabled", true);
                editor.commit();
                disablePinStatus = "0";
                Toast.makeText(getApplicationContext(), "Pin set successfully!", Toast.LENGTH_LONG).show();
                finish();
                onBackPressed();

            } else {
                // On a mismatch, page_num stays 2 and pin1 is kept, so only the verification entry
                // has to be redone. The prompt turns red and is announced.
                pin_text.setText("PINs do not match, please try again.");
                pin_text.setTextColor(Color.parseColor("#D34B5C"));
                Utils.announce(pin_text, "PINs do not match, please try again.");
                click_count = 0;
                for (i = 0; i < 4; i++) {
                    digit[i].setBackgroundResource(R.drawable.grey_circle);
                }
            }
        }
    }

    /**
     * The empty body stops the system back button from closing the screen. Leaving goes through
     * cancel or finish after a successful save.
     */
    @Override
    public void onBackPressed() {


    }


    /**
     * Undoes the last digit. For example, with click_count 3 and pin "125*", it empties digit[2],
     * sets pin to "12**" and lowers click_count to 2. With no digits entered it only keeps
     * click_count at 0.
     */
    public void on_backspace_click(View v) {
        if (click_count > 0) {
            digit[click_count - 1].setBackgroundResource(R.drawable.grey_circle);
            pin = replaceCharAt(pin, click_count - 1, "*");

            click_count--;
            ImageView backspace = null;
            backspace = (ImageView) findViewById(v.getId());
            if (click_count < 0) {
                click_count = 0;
            }
        } else {
            click_count = 0;
        }
    }

    /**
     * Styles one row of three digit keys. The row height is a fraction of the screen height on a
     * light grey background, and each key is a third of the width with 30dp text. t1 and t3 share
     * one params object, while t2 gets its own with 2-pixel side margins. A numModifier of 0 adds
     * a 2-pixel top margin to all three keys.
     */
    public void create_number_layout(LinearLayout l, TextView t1, TextView t2, TextView t3, int numModifier) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.109445274f));
        l.setBackgroundColor(Color.parseColor("#F5F5F5"));
        l.setGravity(Gravity.CENTER);
        l.setLayoutParams(params);
        LinearLayout.LayoutParams paramsForText = new LinearLayout.LayoutParams(size.x / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsForText.gravity = Gravity.CENTER;
        t1.setGravity(Gravity.CENTER);
        t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
        paramsForText.bottomMargin = 2;

        if (numModifier == 0) {
            paramsForText.topMargin = 2;
        }

        t1.setTypeface(fontUtils.getAppRegularFont());
        t1.setLayoutParams(paramsForText);
        t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
        LinearLayout.LayoutParams paramsForText1 = new LinearLayout.LayoutParams(size.x / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsForText1.gravity = Gravity.CENTER;
        paramsForText1.bottomMargin = 2;


        if (numModifier == 0) {
            paramsForText1.topMargin = 2;
        }

        paramsForText1.rightMargin = 2;
        paramsForText1.leftMargin = 2;
        t2.setGravity(Gravity.CENTER);
        t2.setTypeface(fontUtils.getAppRegularFont());
        t2.setLayoutParams(paramsForText1);
        // t3 reuses paramsForText, so any change to that object also changes t1's layout.
        t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
        t3.setGravity(Gravity.CENTER);
        t3.setTypeface(fontUtils.getAppRegularFont());
        t3.setLayoutParams(paramsForText);


    }
}
