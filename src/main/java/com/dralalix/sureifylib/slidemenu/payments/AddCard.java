/*
 * Lets the user add either a credit/debit card or a bank account and posts it to the server. A
 * spinner picks the mode, swapping two layouts and setting isBank. Text watchers format the card
 * number and expiry as they are typed, and they enable the save button. The save click copies the
 * form values into hashMap and starts AddUserCard or AddUserBank. Each task posts the map, reads a
 * JSON status and, on status 1, shows a dialog whose button returns RESULT_ADD_SUCCESS and
 * finishes the activity.
 */
package com.dralalix.sureifylib.slidemenu.payments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen for both payment types; the fields below are bound in onCreate and shared with the
 * inner adapter and AsyncTasks, which read and write them directly.
 */
public class AddCard extends DralalixAppCompactAcivity {

    EditText      card_number_edit;
    TextView      error;
    EditText      cvv_number;
    EditText      term_value;
    TextView      card_number;
    TextView      cvv;
    TextView      term;
    TextView      type;
    EditText      routing_no_edit;
    EditText      account_no_edit;
    TextView      routing_no;
    TextView      account_no;
    TextView      acc_type;
    Button        checking;
    Button        savings;
    /**
     * Server values for account_holder_type: isChecking picks CHECKING when true and SAVINGS when
     * false.
     */
    public static final String CHECKING = "company";
    public static final String SAVINGS  = "individual";

    String imgDecodableString;

    RelativeLayout frame_graphs;
    ImageView      action_bar_img;

    View actionbarView;

    /**
     * Result codes for the caller of this activity; the success dialogs set RESULT_ADD_SUCCESS
     * before finishing.
     */
    public static final int RESULT_ADD_SUCCESS = 200,
    RESULT_ADD_FAIL = 400;
    Button save_changes;

    ImageView progress_img;
    TextView  progress_text;

    static int  action;
    Animation fadein, fadeout;
    RelativeLayout progressbar;

    /**
     * Captured from the three card inputs each time a card save is clicked.
     */
    KeyListener card_listener, cvv_listener, expiration_listener;
    Point       size;
    Display     display;

    /**
     * Request body sent by both tasks; one instance lives as long as the activity, so keys put by
     * an earlier save stay in it for later ones.
     */
    HashMap<String, String>   hashMap;
    /**
     * Set by the spinner listener (false for position 0, true otherwise) and read by the save
     * click to choose between the card and bank requests.
     */
    public boolean            isBank = false;
    /**
     * dialog holds the success dialog built in onPostExecute so its Okay button can dismiss it;
     * subdialog is dismissed there too when non-null.
     */
    public Dialog             dialog = null, subdialog = null;
    /**
     * Spinner labels; the order matters because onItemSelected treats position 0 as card mode and
     * any other position as bank mode.
     */
    ArrayList<String>         types  = new ArrayList<>();
    Spinner                   mChooseType;
    LinearLayout              credit_layout, bank_layout;
    /**
     * Defaults to checking and is flipped only by the two buttons wired in toggle().
     */
    boolean                   isChecking = true;
    /**
     * Replaced by each task's onPreExecute and dismissed in its onPostExecute, so only the most
     * recent task's dialog is reachable here.
     */
    public ProgressDialog     progress;
    public ProgressDialog     progressDialog;
    KeyListener               editKeyListener;

    /**
     * Binds the views, installs the spinner, the input watchers and the save handler, then wires
     * the checking/savings buttons through toggle().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_card);
        // Added before the adapter is created so the spinner shows both choices from the start.
        types.add("Credit / Debit Card");
        types.add("Bank Account");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add Card");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        // AddUserCard writes the same "user_card" file after a successful save.
        SharedPreferences preferences = getSharedPreferences("user_card", MODE_PRIVATE);

        Utils.setStatusBarColor(this, UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));
        hashMap = new HashMap<String, String>();
        checking = (Button) findViewById(R.id.checking);
        savings = (Button) findViewById(R.id.savings);
        credit_layout = (LinearLayout) findViewById(R.id.credit_layout);
        bank_layout = (LinearLayout) findViewById(R.id.bank_layout);
        mChooseType = (Spinner) findViewById(R.id.choose_type);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(AddCard.this, types);
        mChooseType.setAdapter(customSpinnerAdapter);
        mChooseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 ("Credit / Debit Card") shows the card form; any other position shows
                // the bank form and marks the save as a bank save.
                if (i == 0) {
                    isBank = false;
                    bank_layout.setVisibility(View.GONE);
                    credit_layout.setVisibility(View.VISIBLE);
                } else {
                    isBank = true;
                    credit_layout.setVisibility(View.GONE);
                    bank_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        card_number = (TextView) findViewById(R.id.card_number);
        cvv = (TextView) findViewById(R.id.cvv);
        term = (TextView) findViewById(R.id.term);
        type = (TextView) findViewById(R.id.type);

        card_number.setTypeface(fontUtils.getAppRegularFont());
        cvv.setTypeface(fontUtils.getAppRegularFont());
        term.setTypeface(fontUtils.getAppRegularFont());
        type.setTypeface(fontUtils.getAppRegularFont());

        card_number_edit = (EditText) findViewById(R.id.card_number_edit);
        cvv_number = (EditText) findViewById(R.id.cvv_number);
        term_value = (EditText) findViewById(R.id.term_value);
        acc_type = (TextView) findViewById(R.id.acc_type);
        routing_no = (TextView) findViewById(R.id.routing_no);
        account_no = (TextView) findViewById(R.id.account_no);

        acc_type.setTypeface(fontUtils.getAppRegularFont());
        routing_no.setTypeface(fontUtils.getAppRegularFont());
        account_no.setTypeface(fontUtils.getAppRegularFont());
        routing_no_edit = (EditText) findViewById(R.id.routing_no_edit);
        account_no_edit = (EditText) findViewById(R.id.account_no_edit);
        routing_no_edit.setTypeface(fontUtils.getAppRegularFont());
        account_no_edit.setTypeface(fontUtils.getAppRegularFont());
        checking.setTypeface(fontUtils.getAppRegularFont());
        savings.setTypeface(fontUtils.getAppRegularFont());

        // A one-character month gets a leading zero, e.g. "5" becomes "05"; the default "--" is
        // already two characters and stays as it is.
        String exp_month = preferences.getString("exp_month", "--");

        if (exp_month.length() < 2) {
            exp_month = "0" + exp_month;
        }

        String exp_year = preferences.getString("exp_year", "--");

        // Keeps only the last two characters, so a four-digit year is reduced to its two-digit
        // form.
        exp_year = exp_year.substring(exp_year.length() - 2);

        term_value.setText("");

        card_number_edit.setText("");

        card_number_edit.addTextChangedListener(new TextWatcher() {

            // Length before the current edit; comparing it with the new length tells forward
            // typing from deletion.
            int len = 0;

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                len = card_number_edit.getText().toString().length();
            }

            @Override public void afterTextChanged(Editable s) {

                String str = card_number_edit.getText().toString();

                // insert a dash after every group of four digits while typing forward
                if (str.length() == 4 || str.length() == 9 || str.length() == 14) {
                    if (len < str.length()) {
                        card_number_edit.append("-");
                    }
                }
            }
        });

        term_value.addTextChangedListener(new TextWatcher() {

            // Length before the edit, compared in afterTextChanged to act only when characters
            // were added.
            int len = 0;

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = term_value.getText().toString();
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                len = term_value.getText().toString().length();
            }

            @Override public void afterTextChanged(Editable s) {
                try {
                    int ctr = 0;
                    boolean check = false;
                    String str = term_value.getText().toString();
                    if (str.length() < 0) {
                        save_changes.setAlpha(.5f);
                        save_changes.setEnabled(false);
                    } else {
                        save_changes.setAlpha(1f);
                        save_changes.setEnabled(true);
                    }

                    // accept only digits and at most one '/'
                    while (ctr < str.length()) {
                        if (Character.isDigit(str.charAt(ctr))) {
                            ctr++;
                        } else if (str.charAt(ctr) == '/' && !check) {
                            ctr++;
                            check = true;
                        } else {
                            break;
                        }
                    }
                    // ctr stops at the first character that is neither a digit nor the first '/',
                    // e.g. "1a" stops at 1 and "1//" stops at 2, so any mismatch with the full
                    // length means invalid text.
                    if (ctr != str.length()) {
                        Toast.makeText(getApplicationContext(), "Enter valid input", Toast.LENGTH_SHORT).show();
                    } else {
                        System.out.println(str.length() + " and " + len);
                        // Two digits typed forward, e.g. "13": the month is parsed, a toast warns
                        // if it is outside 1 to 12, and "/" is appended either way, giving "13/".
                        // The append re-enters this watcher with a slash present, so nothing
                        // further happens.
                        if (str.length() == 2 && len < str.length()) {
                            if (!str.contains("/")) {
                                int month = Integer.parseInt(str);
                                if (month < 1 || month > 12) {
                                    Toast.makeText(getApplicationContext(), "Month should be between 01 to 12", Toast.LENGTH_SHORT).show();
                                }
                                term_value.append("/");
                            }
                        }
                        // Three characters with no slash, e.g. after the slash was deleted and
                        // another digit typed ("123"), are rewritten as "12/3", and the cursor
                        // moves to index 4, the end. The rewrite re-enters the watcher at length
                        // 4, which no branch handles.
                        if (str.length() == 3) {
                            if (!str.contains("/")) {
                                term_value.setText(str.substring(0, 2) + "/" + str.substring(2));
                                term_value.setSelection(str.length() + 1);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any exception in the checks above, such as a failed parseInt, ends in the
                    // same toast instead of propagating out of the watcher.
                    Toast.makeText(getApplicationContext(), "Enter valid input", Toast.LENGTH_SHORT).show();
                }
            }
        });

        routing_no_edit.addTextChangedListener(new TextWatcher() {

            int len = 0;

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {
                String text = s.toString();

                // The save button is enabled only once both routing and account fields have text;
                // the account watcher below makes the same check from the other side.
                if (account_no_edit.getText().toString().length() > 0 && text.length() > 0) {
                    save_changes.setAlpha(1f);
                    save_changes.setEnabled(true);
                }

            }
        });

        account_no_edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                String text = s.toString();

                if (routing_no_edit.getText().toString().length() > 0 && text.length() > 0) {
                    save_changes.setAlpha(1f);
                    save_changes.setEnabled(true);
                }
            }
        });

        card_number_edit.setTypeface(fontUtils.getAppRegularFont());
        cvv_number.setTypeface(fontUtils.getAppRegularFont());
        term_value.setTypeface(fontUtils.getAppRegularFont());

        save_changes = (Button) findViewById(R.id.save_changes);
        save_changes.setTypeface(fontUtils.getAppBoldFont());

        // Starts disabled; the expiry watcher or the two bank-field watchers enable it.
        save_changes.setAlpha(.5f);
        save_changes.setEnabled(false);

        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        cvv_number.setText("");

        save_changes.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                try {
                    // Card mode. The expiry text is split on "/", so "11/29" gives terms ["11",
                    // "29"]: expiry_month "11" and expiry_year "29". The month warning only shows
                    // a toast before the values are stored.
                    if (!isBank) {
                        card_listener = card_number_edit.getKeyListener();
                        cvv_listener = cvv_number.getKeyListener();
                        expiration_listener = term_value.getKeyListener();

                        if (Utils.isConnected(getApplicationContext())) {
                            String terms[] = term_value.getText().toString().split("/");
                            int month = Integer.parseInt(terms[0]);
                            if (month < 1 || month > 12) {
                                Toast.makeText(getApplicationContext(), "Month should be between 01 to 12", Toast.LENGTH_SHORT).show();
                            }
                            hashMap.put("expiry_month", terms[0]);
                            if (terms[1] == null || terms[1].length() < 2) {
                                Toast.makeText(getApplicationContext(), "Month should be between 01 to 12", Toast.LENGTH_SHORT).show();
                            }
                            // Falls back to "20" when the split yields a single part.
                            hashMap.put("expiry_year", terms.length >= 2 ? terms[1] : "20");

                            System.out.println(terms[0]);

                            System.out.println(terms.length >= 2 ? terms[1] : "20");

                            // Card number and security code are not put here;
                            // AddUserCard.doInBackground adds them just before posting.
                            new AddUserCard().execute("");
                        } else {
                            Toast.makeText(getApplicationContext(), "Connect to the Internet", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.isConnected(getApplicationContext())) {
                            // Bank mode: both numbers are sent as typed, and the holder type comes
                            // from the checking/savings toggle.
                            hashMap.put("account_number", account_no_edit.getText().toString());
                            hashMap.put("routing_number", routing_no_edit.getText().toString());
                            hashMap.put("account_holder_type", isChecking ? CHECKING : SAVINGS);
                            new AddUserBank().execute("");
                        } else {
                            Toast.makeText(getApplicationContext(), "Connect to the Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        error = (TextView) findViewById(R.id.error);
        error.setTypeface(fontUtils.getAppRegularFont());
        error.setText("");
        // Wires the checking/savings buttons; until one is pressed isChecking keeps its default of
        // true.
        toggle();
        // Holds only the screen name under "Screen"; a failed put is logged instead of thrown.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Screen", "Add Card Screen");
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        // Announces the screen title through the toolbar view once setup is done.
        Utils.announce(toolbar, "Add Card");
    }

    /**
     * Each button sets isChecking and swaps the text colours and backgrounds, so the chosen side
     * gets the filled background and white text while the other goes back to the outlined look.
     */
    public void toggle() {
        checking.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                isChecking = true;
                checking.setTextColor(Color.parseColor("#FFFFFF"));
                checking.setBackgroundResource(R.drawable.dashboard_left_button_filled_bg);
                savings.setTextColor(Color.parseColor("#557AC1"));
                savings.setBackgroundResource(R.drawable.dashboard_right_button_bg);
            }
        });
        savings.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                isChecking = false;
                checking.setTextColor(Color.parseColor("#557AC1"));
                checking.setBackgroundResource(R.drawable.dashboard_left_button_bg);
                savings.setTextColor(Color.parseColor("#FFFFFF"));
                savings.setBackgroundResource(R.drawable.dashboard_right_button_filled_bg);
            }
        });
    }

    /**
     * Builds a new TextView on every call and ignores convertView. The closed spinner view carries
     * a dropdown arrow drawable on its right; the drop-down rows do not.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final Context      activity;
        private       ArrayList<String> items;

        public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            this.activity = context;
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The list position doubles as the item id.
         */
        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView txt = new TextView(AddCard.this);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#557AC1"));
            txt.setTypeface(fontUtils.getAppRegularFont());
            return txt;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt = new TextView(AddCard.this);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(14);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown, 0);
            txt.setText(items.get(position));
            txt.setTypeface(fontUtils.getAppRegularFont());
            txt.setTextColor(Color.parseColor("#557AC1"));
            return txt;
        }
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog, doInBackground posts hashMap to
     * Config.ADD_BANK_URL off the main thread, and onPostExecute reads "status" as an int from the
     * returned JSON.
     */
    private class AddUserBank extends AsyncTask<String, Void, String> {

        @Override protected String doInBackground(String... params) {
            return new HTTPMethods(AddCard.this).httpPost(Config.ADD_BANK_URL, hashMap);
        }

        @Override protected void onPreExecute() {
            progress = new ProgressDialog(AddCard.this);
            progress.setMessage("Saving Bank Details");
            progress.setCancelable(false);
            progress.show();
        }

        @Override protected void onPostExecute(String data) {
            try {
                System.out.println("data" + data);
                JSONObject jsonObject = new JSONObject(data);
                // Status 0 shows "Invalid Bank Details" in the error view and clears the three
                // card inputs.
                if (jsonObject.getInt("status") == 0) {
                    error.setText("Invalid Bank Details");
                    card_number_edit.setText("");
                    cvv_number.setText("");
                    term_value.setText("");
                    progress.dismiss();
                } else if (jsonObject.getInt("status") == 1) {
                    JSONObject object = jsonObject.getJSONObject("response");
                    dialog = new Dialog(AddCard.this, R.style.full_screen_dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_single_option);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    dialog.setCancelable(false);
                    TextView msg = (TextView) dialog.findViewById(R.id.desc);
                    msg.setText("Account Added Successfully");
                    msg.setTypeface(fontUtils.getAppRegularFont());
                    (dialog.findViewById(R.id.ll)).setVisibility(View.GONE);
                    TextView btn = (TextView) dialog.findViewById(R.id.thanks);
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("Okay");
                    btn.setTypeface(fontUtils.getAppBoldFont());
                    btn.setOnClickListener(new View.OnClickListener() {
                        // Okay dismisses any open dialogs, sets RESULT_ADD_SUCCESS with an empty
                        // intent and finishes the activity, so the caller learns the account was
                        // added.
                        @Override public void onClick(View view) {
                            if (subdialog != null) {
                                subdialog.dismiss();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent returnIntent = new Intent();
                            setResult(RESULT_ADD_SUCCESS, returnIntent);
                            finish();
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                progress.dismiss();
            } finally {
                // Runs on every path, including status 1 after the success dialog is shown, so the
                // progress dialog never stays up once the response has been handled.
                progress.dismiss();
            }
        }
    }

    /**
     * Same flow as AddUserBank but for cards: it posts to Config.ADD_CARD_URL, and on success it
     * also stores the returned card in preferences.
     */
    private class AddUserCard extends AsyncTask<String, Void, String> {

        @Override protected String doInBackground(String... params) {
            HTTPMethods methods = new HTTPMethods(AddCard.this);
            // Dashes inserted by the card-number watcher are removed, so "1234-5678-9012-3456" is
            // sent as "1234567890123456".
            hashMap.put("card_number", card_number_edit.getText().toString().replaceAll("-", ""));
            hashMap.put("security_code", cvv_number.getText().toString());
            return methods.httpPost(Config.ADD_CARD_URL, hashMap);
        }

        @Override protected void onPreExecute() {
            progress = new ProgressDialog(AddCard.this);
            progress.setMessage("Saving Card");
            progress.setCancelable(false);
            progress.show();
        }

        @Override protected void onPostExecute(String data) {
            try {
                System.out.println("data" + data);
                JSONObject jsonObject = new JSONObject(data);
                // Status is read with getString, which turns a numeric JSON value into text, so
                // both 0 and "0" match here.
                if (jsonObject.getString("status").equals("0")) {
                    String err = jsonObject.getString("response");
                    System.out.println("err" + err);
                    error.setText("Invalid Card");
                    card_number_edit.setText("");
                    cvv_number.setText("");
                    term_value.setText("");
                    // The null check guards dismiss; progress is set in onPreExecute before this
                    // runs.
                    if (progress != null) {
                        progress.dismiss();
                    }
                } else if (jsonObject.getString("status").equals("1")) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    JSONObject object = jsonObject.getJSONObject("response");
                    // commit() writes the preferences synchronously, so the stored card is in
                    // place before the dialog lets the user leave. Any of the seven keys missing
                    // from "response" throws a JSONException into the catch below, and then no
                    // success dialog appears.
                    SharedPreferences sharedPreferences = getSharedPreferences("user_card", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("card_id", object.getString("card_id"));
                    editor.putString("brand", object.getString("brand"));
                    editor.putString("country", object.getString("country"));
                    editor.putString("exp_month", object.getString("exp_month"));
                    editor.putString("exp_year", object.getString("exp_year"));
                    editor.putString("last4digits", object.getString("last4digits"));
                    editor.putString("address_zip", object.getString("address_zip"));
                    editor.commit();
                    dialog = new Dialog(AddCard.this, R.style.full_screen_dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_single_option);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    dialog.setCancelable(false);
                    TextView msg = (TextView) dialog.findViewById(R.id.desc);
                    msg.setText("Card Added Successfully");
                    msg.setTypeface(fontUtils.getAppRegularFont());
                    (dialog.findViewById(R.id.ll)).setVisibility(View.GONE);
                    TextView btn = (TextView) dialog.findViewById(R.id.thanks);
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("Okay");
                    btn.setTypeface(fontUtils.getAppBoldFont());
                    btn.setOnClickListener(new View.OnClickListener() {
                        // Same close-out as the bank dialog: it dismisses the dialogs, returns
                        // RESULT_ADD_SUCCESS and finishes.
                        @Override public void onClick(View v) {
                            if (subdialog != null) {
                                subdialog.dismiss();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent returnIntent = new Intent();
                            setResult(RESULT_ADD_SUCCESS, returnIntent);
                            finish();
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                // Reached for a response that does not parse or lacks an expected key; it only
                // closes the progress dialog, leaving the form on screen.
                progress.dismiss();
            }
        }
    }
}
