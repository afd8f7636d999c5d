/*
 * Shows a body mass index screen: it reads a weight, its date and a connected-scale flag from the
 * launching intent, fetches the stored height and BMI from the server with GetBMI, and draws a
 * height panel, a weight panel and a headline chosen by heightStatus and weightStatus. Tapping the
 * height panel opens a picker running from 3 feet 0 inches to 9 feet 11 inches. Confirming it
 * recomputes BMI from feet, inches and weight and posts them with UpdateHeight, which starts
 * GetBMI again when the response carries data, so the screen is rebuilt from the server's values.
 * Both tasks share one progressDialog field, and parseGetBMIResponse ends by calling updateLayout,
 * which redraws every panel from the shared fields.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.bmi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.myAge.DralalixNumberPicker;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Extends the app's base activity, whose inherited fontUtils and uiUtils members supply the fonts
 * and the dp-to-pixel conversion used throughout.
 */
public class BMIScreen extends DralalixAppCompactAcivity {
    private RelativeLayout heightLayout;
    private RelativeLayout weightLayout;
    private RelativeLayout mBmiLayout;
    private ImageView heightLogo;
    private ImageView weightLogo;
    private ImageView heightArrow;
    private ImageView weightArrow;
    private TextView heightLabel;
    private TextView weightLabel;
    private TextView bmi_title;
    private TextView bmi_desc;
    private TextView bmi_height_title;
    private TextView bmi_weight_title;
    private TextView weightUpdatedLabel;
    private TextView bmi_weight_warning_label;
    private TextView noDataLabel;
    private Button viewDevicesButton;
    private ScrollView bmiScrollView;
    private LinearLayout bmiDevicesLayout;
    public ProgressDialog progressDialog;
    /**
     * Picker index used when no usable stored height exists; in the array built by
     * showHeightPicker, index 29 is two full rows of 12 past 3 feet with remainder 5, so it shows
     * 5 feet 5 inches.
     */
    private final int defaultPickerValue = 29;
    /**
     * heightStatus stays 0 until parseGetBMIResponse finds a non-zero height and sets it to 1;
     * weightStatus is set once in onCreate from the intent extras and is read by the layout
     * methods and the weight panel's click listener.
     */
    int heightStatus = 0;
    int weightStatus = 0;
    /**
     * weight, height and bmi are kept as strings for display and posting, with "0" meaning not
     * known; height takes the form feet, apostrophe, space, inches, double quote, as built in the
     * picker's OK handler.
     */
    private String weight = "0";
    private String height = "0";
    private String bmi = "0";
    private String bmiDateString = "";
    private String heightDate = "";
    private String weightDate = "";
    /**
     * Spoken form such as 5feet10inches, built from the server height and used in the height
     * panel's content description.
     */
    private String heightAccessString = "";
    private int feet = 0, inches =0;
    /**
     * Index into ftInArray of the last chosen or server-provided height, so reopening the picker
     * starts there; 0 is treated as unset.
     */
    private int ftInSelectedIndex = 0;
    private String[] ftInArray;
    /**
     * Starts true and is recomputed by updateIsRecentUpdate; false means the weight date is more
     * than a week old, which triggers the stale-weight warning and icon.
     */
    private boolean isWeightRecentUpdate = true;

    private final String noHEIGHT_WEIGHT_DESC = "You need to enter your height and connect a smart scale before we can calculate your BMI.";
    private final String no_WEIGHT_DESC = "You need to connect your smart scale\u2028or refresh to calculate your BMI";
    private final String no_HEIGHT_DESC = "You need to enter your height and connect a smart scale before we can calculate your BMI.";
    private final String cantCaluclate = "Can\u2019t calculate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);
        Intent i = getIntent();
        // Extras are read only here, so weight and its date come from the launcher and are not
        // replaced by the server response.
        Bundle b = i.getExtras();

        if(b.containsKey("weight")) {
            weight = b.getString("weight", "0");
        }
        if(b.containsKey("weightdate")) {
            weightDate = b.getString("weightdate", "");
        }
        // A connected scale alone gives weightStatus 1; the check below raises it to 2 whenever a
        // weight other than "0" or empty arrived, with or without the flag.
        if(b.containsKey("connecteddevice")) {
            Boolean isConnectedDevice = b.getBoolean("connecteddevice", false);
            if(isConnectedDevice) {
                weightStatus = 1;
            }
        }
        if(weight != null && !weight.equalsIgnoreCase("0") && !weight.equalsIgnoreCase("")) {
            weightStatus = 2;
        }
        // Views are looked up before GetBMI starts, since its onPostExecute and updateLayout write
        // to all of them.
        bmiScrollView = (ScrollView)findViewById(R.id.bmiScrollView);
        bmiDevicesLayout = (LinearLayout)findViewById(R.id.bmi_devices_layout);
        bmi_title = (TextView)findViewById(R.id.bmi_title);
        bmi_desc = (TextView)findViewById(R.id.bmi_description);

        viewDevicesButton = (Button) findViewById(R.id.bmi_devices_button);
        heightLayout = (RelativeLayout) findViewById(R.id.bmi_height_layout);
        weightLayout = (RelativeLayout) findViewById(R.id.bmi_weight_layout);

        mBmiLayout = (RelativeLayout) findViewById(R.id.bmi_layout);
        heightLogo = (ImageView)findViewById(R.id.bmi_height_logo);
        weightLogo = (ImageView)findViewById(R.id.bmi_weight_logo);
        heightArrow = (ImageView)findViewById(R.id.bmi_height_arrow);
        weightArrow = (ImageView)findViewById(R.id.bmi_weight_arrow);
        heightLabel = (TextView)findViewById(R.id.bmi_height_text);
        weightLabel = (TextView)findViewById(R.id.bmi_weight_text);
        bmi_height_title = (TextView)findViewById(R.id.bmi_height_text_title);
        bmi_weight_title = (TextView)findViewById(R.id.bmi_weight_text_title);
        weightUpdatedLabel = (TextView)findViewById(R.id.bmi_weightupdated_text);
        noDataLabel = (TextView)findViewById(R.id.bmi_dont_see_data_label);
        bmi_weight_warning_label = (TextView)findViewById(R.id.bmi_weight_warning_label);
        bmi_title.setTypeface(fontUtils.getAppBoldFont());
        bmi_desc.setTypeface(fontUtils.getAppRegularFont());
        heightLabel.setTypeface(fontUtils.getAppBoldFont());
        weightLabel.setTypeface(fontUtils.getAppBoldFont());
        bmi_height_title.setTypeface(fontUtils.getAppRegularFont());
        bmi_weight_title.setTypeface(fontUtils.getAppRegularFont());
        weightUpdatedLabel.setTypeface(fontUtils.getAppRegularFont());
        viewDevicesButton.setTypeface(fontUtils.getAppBoldFont());
        // Hidden until updateBMILabelProperties decides the current state needs it.
        viewDevicesButton.setVisibility(View.GONE);
        noDataLabel.setTypeface(fontUtils.getAppRegularFont());
        viewDevicesButton.setBackground(getResources().getDrawable(R.drawable.login_button_bg, getTheme()));
        viewDevicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns result code 1003 to the caller and closes; the weight panel's tap
                // returns the same code when weightStatus is 0.
                setResult(1003);
                finish();
            }
        });

        // The height panel is tappable in every state, both to set a first height and to edit an
        // existing one.
        heightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHeightPicker();
            }
        });

        TextView bmi_tack_desc = (TextView)findViewById(R.id.bmi_tack_description);
        bmi_tack_desc.setTypeface(fontUtils.getAppBoldFont());
        Toolbar mToolbar = (Toolbar)findViewById(R.id.bmiToolbar);
        mToolbar.setTitle("");
        ImageView Closeimg = (ImageView)findViewById(R.id.image_close);
        Closeimg.setContentDescription("Close");
        TextView mTitle = (TextView) mToolbar.findViewById(R.id.customToolbarTitle);
        mTitle.setText("Body Mass Index");
        mTitle.setContentDescription(mTitle.getText());
        Utils.announce(mTitle, mTitle.getText().toString());
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(mToolbar);

        Closeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the reloadDashboard flag is stored before
                // onBackPressed leaves the screen.
                SharedPreferences sharedPreferences = getSharedPreferences("user_details", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("reloadDashboard", true);
                editor.commit();
                onBackPressed();
            }
        });

        // Initial load; the panels keep their layout defaults until onPostExecute calls
        // parseGetBMIResponse.
        new GetBMI().execute();
    }

    /**
     * Builds a one-column number picker whose 84 entries cover 3 feet 0 inches to 9 feet 11 inches
     * and shows it in a dialog. On OK it turns the chosen entry back into feet and inches, stores
     * them and calls calculateBMI.
     */
    private void showHeightPicker() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        final DralalixNumberPicker feetPicker = new DralalixNumberPicker(this);
        // Indices 0 to 83 give 84 entries, matching 7 feet values times 12 inch values.
        feetPicker.setMaxValue(83);
        feetPicker.setMinValue(0);
        feetPicker.setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        // Starts at the previous choice, while index 0 and anything 84 or more fall back to
        // defaultPickerValue. Example: a stored 5 feet 10 inches gives (5 - 3) * 12 + 10 = 34.
        if(ftInSelectedIndex != 0 && ftInSelectedIndex < 84) {
            feetPicker.setValue(ftInSelectedIndex);
        } else {
            feetPicker.setValue(defaultPickerValue);
        }

        String[] feettext = {"3 feet", "4 feet", "5 feet", "6 feet", "7 feet", "8 feet", "9 feet"};
        String[] inchestext = {"0 inches", "1 inches", "2 inches", "3 inches", "4 inches", "5 inches", "6 inches", "7 inches", "8 inches", "9 inches", "10 inches", "11 inches"};
        ftInArray = new String[84];
        int index = 0;

        // One picker entry per feet/inches combination
        for (int i1 = 0; i1 < feettext.length; i1++) {
            for (int j = 0; j < inchestext.length; j++) {
                // Row-major order makes index = feetIndex * 12 + inches, the same formula
                // parseGetBMIResponse uses with feetIndex = feet - 3.
                ftInArray[index] = feettext[i1] + " " + inchestext[j];
                index++;
            }
        }

        // NumberPicker needs at least max - min + 1 = 84 displayed values, which the array
        // provides exactly.
        feetPicker.setDisplayedValues(ftInArray);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.weight = 1.0f;

        LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams1.weight = 1.0f;

        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);

        layout.addView(feetPicker, lparams);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Height");
        TextView myMsg = new TextView(this);
        myMsg.setText("Height");
        int uiMode = UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark);
        myMsg.setTextColor(uiMode);
        myMsg.setTypeface(fontUtils.getAppBoldFont());
        myMsg.setTextSize(18);
        myMsg.setPadding(90, 0, 0, 0);
        myMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int heightPx = uiUtils.getPxFromDP(40);
        myMsg.setMinHeight(heightPx);
        myMsg.setLeft(uiUtils.getPxFromDP(40));
        myMsg.setContentDescription("Height");
        // From API level P the title can be marked as a heading; older versions get the word
        // heading in the spoken description instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            myMsg.setAccessibilityHeading(true);
        } else {
            myMsg.setContentDescription("Height \n  heading");
        }
        builder.setCustomTitle(myMsg);
        builder.setView(layout);
        // Not cancelable, so back-press and outside taps do not close the dialog; only OK or
        // Cancel do.
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ftInSelectedIndex = feetPicker.getValue();
                        // Example: "5 feet 10 inches" becomes "5 : 10 " after the two
                        // replacements, splits into "5 " and " 10 ", and trims to feet 5 and
                        // inches 10.
                        String regexStr = ftInArray[ftInSelectedIndex];
                        String[] separatedcs = regexStr.replace("feet", ":").replace("inches", "").split(":");

                        feet = Integer.parseInt(separatedcs[0].trim());
                        inches = Integer.parseInt(separatedcs[1].trim());
                        // This format is what parseGetBMIResponse splits on the apostrophe, so a
                        // posted height reads back as the same feet and inches.
                        height = String.valueOf(feet)+"' "+String.valueOf(inches)+"\"";
                        // calculateBMI posts the new height even when it cannot compute a BMI.
                        calculateBMI();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Sends a focus event on the height panel so accessibility focus returns
                        // to where the dialog was opened from.
                        UIUtils.sendCustomAccessibilityEvent(heightLayout, AccessibilityEvent.TYPE_VIEW_FOCUSED,"");
                    }
                });
        builder.create().show();

    }

    /**
     * Fetches the user's height and BMI; the raw response goes through onPostExecute to
     * parseGetBMIResponse.
     */
    private class GetBMI extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods method = new HTTPMethods(BMIScreen.this);
            HashMap<String, String> headers = new HashMap<String, String>();
            // The platform is sent both as a header and as a query parameter.
            headers.put("platform", "Android");
            String response = method.GET(Config.GET_BMI+"?platform=Android", headers);
            return response;
        }

        @Override
        protected void onPreExecute() {
            // One dialog instance is shared by GetBMI and UpdateHeight, so an UpdateHeight that
            // chains into GetBMI keeps the same dialog on screen.
            if (progressDialog == null){
                progressDialog = new ProgressDialog(BMIScreen.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Both containers are shown before parsing; updateBMILabelProperties may hide the
            // devices list again.
            bmiScrollView.setVisibility(View.VISIBLE);
            bmiDevicesLayout.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = getSharedPreferences("offlineDetails", MODE_PRIVATE).edit();
            // Only a non-empty response other than the text "null" replaces the cached copy in
            // offlineDetails, so a failed fetch keeps the last stored one.
            if(result != null && !result.isEmpty() && !result.equals("null")) {
                editor.putString("bmigetheight", Utils.encrypt(result));
            }
            editor.commit();
            // parseGetBMIResponse catches its own parse errors, so this catch sees failures raised
            // while updateLayout redraws the views; these are sent as a stack trace through
            // ErrorEventLog on the thread pool.
            try {
                parseGetBMIResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "BMI API : " + Config.GET_BMI);
                params.put("message", sw.toString());
                ErrorEventLog errorEventLog = new ErrorEventLog(BMIScreen.this, params, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs whether parsing succeeded or not, so the loading dialog is cleared on both
                // paths.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog.hide();
                }
            }
        }
    }

    /**
     * Posts the current height, bmi and a timestamp to the server; a response with a data key
     * triggers a fresh GetBMI.
     */
    private class UpdateHeight extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HTTPMethods method = new HTTPMethods(BMIScreen.this);

            HashMap<String, String> postParam = new HashMap<String, String>();
            SharedPreferences sharedPreferences = getSharedPreferences("user_details", Context.MODE_PRIVATE);
            // The stored token is decrypted and sent under both a hyphenated and an underscored
            // key.
            postParam.put("access-token", Utils.decrypt(sharedPreferences.getString("access_token", "")));
            postParam.put("access_token", Utils.decrypt(sharedPreferences.getString("access_token", "")));
            postParam.put("platform", "Android");
            postParam.put("height", height);
            postParam.put("bmi", bmi);
            Calendar cal = Calendar.getInstance();
            // Locale.US keeps the digits ASCII whatever the device locale; the timestamp is the
            // device's local time at posting.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String date = sdf.format(cal.getTime());
            postParam.put("weight_date", date);

            String response = method.httpPost(Config.POST_BMI_HEIGHT, postParam);
            return response;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null){
                progressDialog = new ProgressDialog(BMIScreen.this, R.style.MyAlertDialogStyle);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // reloading becomes true only when GetBMI was started, and then the dialog is left
            // open for GetBMI to dismiss.
            boolean reloading = false;
            try {
                Log.e("update height", result);
                JSONObject json = new JSONObject(result);
                boolean hasData = json.has("data");
                // A response without data closes the dialog and leaves the screen as it was, since
                // no layout update runs on that path.
                if (hasData) {
                    reloading = true;
                    new GetBMI().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "BMI post API : " + Config.POST_BMI_HEIGHT);
                params.put("message", sw.toString());
                ErrorEventLog errorEventLog = new ErrorEventLog(BMIScreen.this, params, true);
                errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                if (progressDialog != null && !reloading) {
                    progressDialog.dismiss();
                    progressDialog.hide();
                }
            }
        }
    }

    // weightStatus: 0 = no scale connected, 1 = scale connected but no weight, 2 = weight available
    private void updateLayout() {
        // Headline and description are set first, then the height panel by heightStatus, then the
        // weight panel by weightStatus; the weight panel methods change weightArrow and bmi_desc
        // again, so this order decides the final look.
        updateBMILabelProperties();
        if(heightStatus == 0) {
            setNoHeightLayout();
        } else {
            setHeightLayout();
        }
        if(weightStatus == 0) {
            setConnectScaleWeightLayout();
        } else if(weightStatus == 1) {
            setNoWeightLayout();
        } else {
            setWeightWithDateLayout();
        }
    }

    /**
     * Resets the headline to the cannot-calculate text at 28 dip, then chooses the description,
     * warning, no-data text and device-list visibility from the pair (heightStatus, weightStatus).
     * heightStatus is only 0 or 1 and weightStatus 0, 1 or 2, so the six branches cover every
     * pair.
     */
    private void updateBMILabelProperties() {
        bmi_title.setText("Can't calculate BMI");
        bmi_desc.setVisibility(View.VISIBLE);
        bmi_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

        if(heightStatus == 0 && weightStatus == 0) {
            viewDevicesButton.setVisibility(View.GONE);
            bmi_desc.setText(noHEIGHT_WEIGHT_DESC);
            bmi_weight_warning_label.setText("Connect a smart scale to track your BMI.");
            noDataLabel.setText("");
            bmiDevicesLayout.setVisibility(View.GONE);
        } else if(heightStatus == 0 && weightStatus == 1) {
            viewDevicesButton.setVisibility(View.VISIBLE);
            bmi_desc.setText("You need to connect a smart scale or refresh to calculate your BMI.");
            bmi_weight_warning_label.setText("");
            noDataLabel.setText("Connect a smart scale to track your BMI.");
            bmiDevicesLayout.setVisibility(View.VISIBLE);
        } else if(heightStatus == 0 && weightStatus == 2) {
            viewDevicesButton.setVisibility(View.VISIBLE);
            bmi_desc.setText("You need to enter your height before we can calculate your BMI.");
            bmi_weight_warning_label.setText("");
            noDataLabel.setText("");
            bmiDevicesLayout.setVisibility(View.VISIBLE);
        } else if(heightStatus == 1 && weightStatus == 0) {
            viewDevicesButton.setVisibility(View.GONE);
            bmi_desc.setText("You need to connect a smart scale or refresh to calculate your BMI.");
            bmi_weight_warning_label.setText("Connect a smart scale to track your BMI.");
            noDataLabel.setText("");
            bmiDevicesLayout.setVisibility(View.GONE);
        } else if(heightStatus == 1 && weightStatus == 1) {
            viewDevicesButton.setVisibility(View.VISIBLE);
            bmi_desc.setText("You need to connect a smart scale or refresh to calculate your BMI.");
            bmi_weight_warning_label.setText("");
            noDataLabel.setText("Don\u2019t See any Data? Connect a smart scale or refresh to begin tracking your BMI.");
            bmiDevicesLayout.setVisibility(View.VISIBLE);
        } else if(heightStatus == 1 && weightStatus == 2) {
            viewDevicesButton.setVisibility(View.GONE);
            bmiDevicesLayout.setVisibility(View.GONE);
            bmi_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            double bmiValue = 0;
            // A bmi that is not a number leaves bmiValue at 0 and shows as 0.00.
            try {
                bmiValue = Double.parseDouble(bmi);
            }catch (Exception e){}
            bmi_title.setText(String.format("%.2f", bmiValue));
            // setWeightWithDateLayout runs after this method, so isWeightRecentUpdate is
            // refreshed from weightDate here before it is read.
            updateIsRecentUpdate(weightDate);
            if(isWeightRecentUpdate) {
                // Fresh and stale weights show the same last-updated line; a stale one also shows
                // the arrow and a warning asking the user to check the device.
                bmi_desc.setText("Last Updated: " + weightDate);
                bmi_weight_warning_label.setText("");
                noDataLabel.setText("");
                weightArrow.setVisibility(View.GONE);
                bmi_desc.setVisibility(View.VISIBLE);
            } else {
                weightArrow.setVisibility(View.VISIBLE);
                weightLogo.setColorFilter(Color.argb(255,70,70,70));
                bmi_desc.setVisibility(View.VISIBLE);
                bmi_desc.setText("Last Updated: " + weightDate);
                bmi_weight_warning_label.setText("It's been a few days since we've received weight data. Please double check your device to make sure it's sending data.");
                noDataLabel.setText("");
            }
        }
    }

    /**
     * Blue filled panel with white text and icons that prompts the user to set a height.
     */
    private void setNoHeightLayout() {
        heightLayout.setBackground(getResources().getDrawable(R.drawable.rounded_fill_blue, getTheme()));
        heightLayout.setTag(0);
        bmi_height_title.setText("Set Height");
        bmi_height_title.setTextColor(getResources().getColor(R.color.white, getTheme()));
        heightLabel.setText("");
        heightLayout.setContentDescription("Set Height Button");
        heightArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right, getTheme()));
        heightLogo.setColorFilter(Color.argb(255,255,255,255));
        heightArrow.setColorFilter(Color.argb(255,255,255,255));
        Log.e("", "no Height called");
    }

    /**
     * Outlined panel showing the height with an edit icon; the content description uses
     * heightAccessString so screen readers speak feet and inches.
     */
    private void setHeightLayout() {
        heightLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_stroke, getTheme()));
        heightLayout.setTag(1);
        bmi_height_title.setText("Height");
        int uiMode = UIUtils.themeAttributeToColor(R.attr.greyMedium, this, R.color.greyMedium);
        bmi_height_title.setTextColor(uiMode);
        heightLabel.setText(height);
        heightLayout.setContentDescription("Height "+heightAccessString+" edit Button");
        heightArrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_bmi_edit, getTheme()));
        heightLogo.setColorFilter(Color.argb(255,70,70,70));
        heightArrow.setColorFilter(Color.argb(255,199,199,199));
        Log.e("", "Height called");
    }

    /**
     * Blue filled weight panel for the no-scale state; tapping it returns result 1003 while
     * weightStatus is 0.
     */
    private void setConnectScaleWeightLayout() {
        weightLayout.setBackground(getResources().getDrawable(R.drawable.rounded_fill_blue, getTheme()));
        weightLayout.setTag(0);
        if(weightStatus == 0) {
            weightLayout.setFocusable(true);
            weightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // weightStatus is checked again at tap time because the listener stays
                    // attached after the layout is redrawn.
                    if(weightStatus == 0) {
                        setResult(1003);
                        finish();
                    }
                }
            });
        } else {
            weightLayout.setFocusable(false);
        }
        bmi_weight_title.setText("Connect a scale to track weight");
        bmi_weight_title.setTextColor(getResources().getColor(R.color.white, getTheme()));
        weightLabel.setText("");
        weightLayout.setContentDescription("Connect a scale to track weight Button");
        weightLabel.setTextColor(getResources().getColor(R.color.white, getTheme()));
        weightUpdatedLabel.setVisibility(View.GONE);
        weightArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right, getTheme()));
        weightLogo.setColorFilter(Color.argb(255,255,255,255));
        weightArrow.setColorFilter(Color.argb(255,255,255,255));
        Log.e("", "Connect Scale called");
    }

    /**
     * Outlined panel with a warning-colored message for a connected scale that has no weight yet;
     * the arrow image is removed.
     */
    private void setNoWeightLayout() {
        weightLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_stroke, getTheme()));
        weightLayout.setTag(0);
        if(weightStatus == 0) {
            weightLayout.setFocusable(true);
            weightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(weightStatus == 0) {
                        setResult(1003);
                        finish();
                    }
                }
            });
        }  else {
            weightLayout.setFocusable(false);
        }
        bmi_weight_title.setText("");
        bmi_weight_title.setTextColor(getResources().getColor(R.color.white, getTheme()));
        weightLabel.setText("No weight Data to show");
        weightLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.warning, this, R.color.warning));
        weightLayout.setContentDescription("No weight Data to show");
        weightUpdatedLabel.setVisibility(View.GONE);
        weightArrow.setImageDrawable(null);
        weightLogo.setColorFilter(Color.argb(255,70,70,70));
        Log.e("", "no weight  called");
    }

    /**
     * Shows the weight in pounds and, when weightDate is present, its date plus a warning icon if
     * that date is more than a week old.
     */
    private void setWeightWithDateLayout() {
        weightLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_stroke, getTheme()));
        weightLayout.setTag(0);
        if(weightStatus == 0) {
            weightLayout.setFocusable(true);
            weightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(weightStatus == 0) {
                        setResult(1003);
                        finish();
                    }
                }
            });
        }  else {
            weightLayout.setFocusable(false);
        }
        bmi_weight_title.setText("");
        bmi_weight_title.setTextColor(getResources().getColor(R.color.white, getTheme()));
        weightLabel.setText(weight+ " lbs.");
        weightLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, this, R.color.greyMedium));
        weightLayout.setContentDescription("Weight "+ weight+" lbs.");
        weightUpdatedLabel.setVisibility(View.VISIBLE);
        weightArrow.setImageDrawable(null);
        weightLogo.setColorFilter(Color.argb(255,70,70,70));
        weightArrow.setColorFilter(Color.argb(255,255,255,255));
        if(weightDate != null && weightDate.length() > 0 && !weightDate.equalsIgnoreCase("")) {

                try {
                    weightUpdatedLabel.setText("Updated: " + weightDate);
                    weightLayout.setContentDescription("Weight "+ weight+" lbs.  Updated: "+weightDate);
                    // Recomputes isWeightRecentUpdate from the same weightDate, so it gives the
                    // same answer updateBMILabelProperties saw.
                    updateIsRecentUpdate(weightDate);
                    // runOnUiThread runs the Runnable at once when called on the main thread, as
                    // it is from onPostExecute, so the arrow is updated before this method
                    // returns.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(isWeightRecentUpdate) {
                                weightArrow.setVisibility(View.GONE);
                                bmi_desc.setVisibility(View.VISIBLE);
                            } else {
                                weightArrow.setVisibility(View.VISIBLE);
                                bmi_desc.setVisibility(View.VISIBLE);
                                weightLogo.setColorFilter(Color.argb(255,70,70,70));
                                // A stale weight swaps in a warning icon, which is why the arrow,
                                // cleared above, is made visible again here.
                                weightArrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_ui_warning, getTheme()));
                            }
                        }
                    });
                } catch (Exception e) {}
        }
        Log.e("", "Weight called");
    }

    // Weight data older than seven days is treated as stale
    private void updateIsRecentUpdate(String weightDate) {
        // Defaults to fresh, so an empty or unparsable date, on which parse throws, never shows
        // the stale warning.
        isWeightRecentUpdate = true;
        try {
            Calendar date = Calendar.getInstance();
            Calendar oneWeekDate = Calendar.getInstance();
            Date currentDate = new Date();
            oneWeekDate.setTime(currentDate);
            // weightDate must be in MM/dd/yyyy form and parses to midnight of that day.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date weightDateValue = sdf.parse(weightDate);
            date.setTime(weightDateValue);
            int diffDays = 7;
            // The cutoff is now minus seven days, keeping the time of day. A date exactly seven
            // days back parses to midnight, which falls before the cutoff and counts as stale,
            // while six days back is fresh.
            oneWeekDate.add(Calendar.DAY_OF_YEAR, -diffDays);
            if(date.before(oneWeekDate)) {
                isWeightRecentUpdate = false;
            }
        } catch (Exception e) {}
    }

    /**
     * Height in inches is feet * 12 + inches, and BMI is pounds divided by inches squared times
     * 703. Example: 150 lbs at 5' 10" gives 70 inches and 150 / 4900 * 703 = 21.52.
     */
    private void calculateBMI() {
        float heightInches = (feet * 12) + inches;
        // With no height or a weight of "0" or empty, bmi keeps its previous value.
        if(heightInches > 0 && weight.length() > 0 && !weight.equalsIgnoreCase("0")) {
            float w = Float.valueOf(weight);
            float bmiValue = w / (heightInches * heightInches) * 703;
            // Locale.US keeps a dot as the decimal separator in the posted value.
            bmi = String.format(Locale.US, "%.2f", bmiValue);
        }
        // The post runs in every case, even when bmi was not recomputed.
        new BMIScreen.UpdateHeight().execute(new String[0]);
    }

    /**
     * Reads height, bmi and bmi_date from the data object; any exception is caught here so
     * updateLayout still runs with whatever fields were set before the failure.
     */
    private void parseGetBMIResponse(String response) {
        try {
            Log.e("bmi response", response);
            JSONObject json = new JSONObject(response);
            boolean hasErrors = json.has("errors");
            if (hasErrors) {
                // An errors response closes the dialog and leaves heightStatus and bmi unchanged
                // before updateLayout runs.
                JSONObject object = json.getJSONArray("errors").getJSONObject(0);
                String errormsg = object.getString("msg");
                progressDialog.dismiss();
            } else {
                boolean hasData = json.has("data");
                if (hasData) {
                    JSONObject dataJSON = json.getJSONObject("data");

                    String heightStr = dataJSON.optString("height", "0");
                    bmiDateString = dataJSON.optString("bmi_date", "");
                    // Height must be present and not "0" or "null". Example: 5' 10" splits on the
                    // apostrophe into "5" and " 10", and stripping the quote and spaces gives feet
                    // 5, inches 10 and picker index 34.
                    if(heightStr != null && !heightStr.equalsIgnoreCase("0") && !heightStr.equalsIgnoreCase("null") && heightStr.length() > 0) {
                        heightStatus = 1;
                        String[] separated = heightStr.split("'");
                        // A height without an apostrophe still sets heightStatus to 1 but leaves
                        // feet, inches and height unchanged.
                        if(separated.length > 1) {
                            feet = Integer.parseInt(separated[0].trim());
                            String inc = separated[1].replaceAll("\"","").replaceAll(" ", "");
                            inches = Integer.parseInt(inc);
                            ftInSelectedIndex = ((feet - 3) * 12) + (inches);
                            height = heightStr;
                            heightAccessString = Integer.toString(feet)+"feet"+Integer.toString(inches)+"inches";
                        }
                    }
                    Log.e("height",feet+"--"+inches);
                    // bmi is overwritten from the server even when no height was found, with "0"
                    // when the key is missing.
                    String newbmi = dataJSON.optString("bmi", "0");
                    bmi = newbmi;
                }
            }
        }catch (Exception e){
        }
        updateLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private String getWeightUpdatedDate() {
        String strDate = "";
        return strDate;
    }
}
