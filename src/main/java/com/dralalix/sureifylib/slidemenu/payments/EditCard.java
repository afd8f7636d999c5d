/*
 * Shows one saved payment method, a card or a bank account, from the intent extras, masked to its
 * last four digits, and lets the user make it the default or remove it. Each button starts an
 * AsyncTask that calls the server off the main thread. Its onPostExecute then builds a dialog from
 * the JSON reply: either the first error's detail, or a success message whose Okay button sets a
 * result code and finishes. The calling screen reads those result codes to learn the outcome. The
 * dialog and subdialog fields are shared by the tasks and the button handlers, so any Okay button
 * can dismiss whichever of the two is open.
 */
package com.dralalix.sureifylib.slidemenu.payments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.viewModal.GraientDrawableCustom;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Progress;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one payment method; it returns one of the four RESULT_ codes below to the activity
 * that started it.
 */
public class EditCard extends DralalixAppCompactAcivity {

    RelativeLayout frame_graphs;
    TextView detail_type, detail, error;
    ImageView action_bar_img;
    View actionbarView;
    Point size;
    Display display;
    Button default_payment, remove_payment;

    /**
     * The four codes are distinct, so one result handler can tell the action (default or delete)
     * and its outcome apart. A task that crashes while reading its reply returns the matching FAIL
     * code, not a dialog.
     */
    public static final int RESULT_DEFAULT_SUCCESS = 1000;
    public static final int RESULT_DEFAULT_FAIL = 1200;
    public static final int RESULT_DELETE_SUCCESS = 600;
    public static final int RESULT_DELETE_FAIL = 800;

    /**
     * last4, object and defaultValue are read once from the intent extras in onCreate and never
     * change afterwards.
     */
    String last4;
    String object;
    boolean defaultValue;
    /**
     * Request body for the default call; DefultCard replaces it on each run, so only the current
     * card_id is sent.
     */
    HashMap<String, String> hashMap;
    /**
     * card_id comes from the "selected_card_id" extra and identifies the method in both server
     * calls: as a form value for the default call and as a URL suffix for the delete call.
     */
    String card_id, selected_card_id;
    String imgDecodableString;
    static int action;
    public boolean isBank = false;
    public ProgressDialog progressDialog;
    EditText account_no_edit, routing_no_edit, card_number_edit, cvv_number;
    EditText term_value;
    /**
     * The error dialog goes in dialog and the success dialog in subdialog; the Okay handlers
     * null-check and dismiss both, since either may not exist yet.
     */
    public Dialog dialog = null, subdialog = null;
    ArrayList<String> types = new ArrayList<>();
    TextView progress_text;
    ImageView progress_img;
    RelativeLayout progressbar;
    KeyListener editKeyListener;
    Animation fadein, fadeout;
    public Progress progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Card");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSharedPreferences("user_card", 0);
        hashMap = new HashMap<>();
        Intent i = getIntent();
        card_id = i.getStringExtra("selected_card_id");
        last4 = i.getStringExtra("last4");
        object = i.getStringExtra("object");
        defaultValue = i.getBooleanExtra("default", false);

        detail_type = (TextView) findViewById(R.id.detail_type);
        detail_type.setTypeface(fontUtils.getAppRegularFont());

        detail = (TextView) findViewById(R.id.detail);
        detail.setTypeface(fontUtils.getAppRegularFont());
        if (object.equals("card")) {
            detail_type.setText("Credit Card");
            // Example: last4 "4242" shows "****-****-****-4242" for a card, or "********4242" for
            // a bank account.
            detail.setText("****-****-****-" + last4);
        } else {
            detail_type.setText("Bank Account");
            detail.setText("********" + last4);
        }

        error = (TextView) findViewById(R.id.error);
        error.setTypeface(fontUtils.getAppRegularFont());
        // The error line starts blank for each new screen.
        error.setText("");


        default_payment = (Button) findViewById(R.id.default_payment);
        default_payment.setTypeface(fontUtils.getAppBoldFont());
        // Its fill colour is chosen below, depending on whether this method is already the
        // default.
        GraientDrawableCustom graientDrawableCustom = new GraientDrawableCustom(R.attr.primary, R.attr.primary, R.attr.primary, 1, Color.BLACK, 0.0f);

        default_payment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Each tap runs a new task instance, because an AsyncTask can only be executed
                // once.
                new DefultCard().execute();
            }
        });

        // For a method that is already the default, the button gets a grey fill and is disabled,
        // so the default request can only be sent for a non-default method.
        if (defaultValue) {
            graientDrawableCustom.setColor(UIUtils.themeAttributeToColor(R.attr.greyMediumLight,EditCard.this, R.color.greyMediumLight));
            default_payment.setEnabled(false);
        } else {
            graientDrawableCustom.setColor(UIUtils.themeAttributeToColor(R.attr.primary,EditCard.this, R.color.primary));

        }

        remove_payment = (Button) findViewById(R.id.remove_payment);
        remove_payment.setTypeface(fontUtils.getAppBoldFont());
        remove_payment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    dialog = new Dialog(EditCard.this, R.style.full_screen_dialog);
                    // The no-title feature must be requested before setContentView, or the window
                    // throws.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_single_option);
                    if (dialog.getWindow() != null)
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Not cancelable, so the back key cannot close the confirmation; the user must
                    // choose one of the two options.
                    dialog.setCancelable(false);

                    TextView desc = (TextView) dialog.findViewById(R.id.desc);
                    desc.setText("Are you sure you want to remove this payment method?");
                    desc.setTypeface(fontUtils.getAppRegularFont());

                    TextView okay = (TextView) dialog.findViewById(R.id.okay);
                    okay.setText("I'm sure");
                    okay.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // The confirmation is closed first, so the dialog field is free for an
                            // error dialog that DeleteCard may create.
                            if (dialog != null)
                                dialog.dismiss();
                            // The empty-string argument is ignored; DeleteCard reads card_id from
                            // the activity instead.
                            new DeleteCard().execute("");
                        }
                    });
                    okay.setTypeface(fontUtils.getAppRegularFont());

                    TextView delete_text = (TextView) dialog.findViewById(R.id.no);
                    delete_text.setText("No, cancel");
                    delete_text.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    delete_text.setTypeface(fontUtils.getAppBoldFont());
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });

        Utils.announce(toolbar, "Edit Card");
    }

    /**
     * Requires an earlier progressShow call, since it uses the progress field. It swaps in the
     * "updated" icon and text, then dismisses after a 10 ms delay on a Timer thread.
     */
    public void progressDismiss() {
        progress.changeInfo(R.drawable.ic_updated, "Payment removed.");
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                progress.dismiss();
            }
        }, 10);
    }

    /**
     * Each call builds a new Progress and overwrites the field, so progressDismiss acts only on
     * the latest one.
     */
    public void progressShow(String text) {
        progress = new Progress(this, R.drawable.ic_refresh, text);
        Window window1 = progress.getWindow();
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp1 = window1.getAttributes();
        // The indicator is pinned to the top of the screen.
        wlp1.gravity = Gravity.TOP;
        // Clears only the dim bit and keeps the other window flags, so the content behind is not
        // darkened.
        wlp1.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window1.setAttributes(wlp1);
        // Not cancelable, so only progressDismiss can close it.
        progress.setCancelable(false);
        progress.show();
    }


    /**
     * Sends a request to make card_id the default method and shows the server's answer.
     */
    private class DefultCard extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {

            HTTPMethods jParser = new HTTPMethods(EditCard.this);
            hashMap = new HashMap<>();
            hashMap.put("card_id", card_id);
            // Returns the raw reply text; parsing waits for onPostExecute, which runs on the main
            // thread where dialogs may be built.
            String json_object = jParser.httpPost(Config.DEFAULT_CARD_URL, hashMap);
            return json_object;

        }


        @Override
        protected void onPostExecute(String s) {
            try {
                // A null or unparsable reply throws here before any dialog is built, and the
                // catch below hands the fail code back. A reply with neither "errors" nor "type"
                // shows nothing.
                JSONObject json_object = new JSONObject(s);
                // Only the first entry in the "errors" array is shown; any others are ignored.
                if (json_object.has("errors")) {
                    JSONArray error = json_object.getJSONArray("errors");
                    String detail = error.getJSONObject(0).getString("detail");
                    // The detail is also written to standard output.
                    System.out.println("err" + detail);
                    dialog = new Dialog(EditCard.this, R.style.full_screen_dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_single_option);
                    if (dialog.getWindow() != null)
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    TextView desc = (TextView) dialog.findViewById(R.id.desc);
                    desc.setText(detail);
                    desc.setTypeface(fontUtils.getAppRegularFont());
                    // Hides the two-button row and shows the single "thanks" button instead,
                    // turning the confirmation layout into a one-button notice.
                    LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll);
                    ll.setVisibility(View.GONE);
                    TextView thanks = (TextView) dialog.findViewById(R.id.thanks);
                    thanks.setVisibility(View.VISIBLE);
                    thanks.setText("Okay");
                    thanks.setTypeface(fontUtils.getAppBoldFont());
                    thanks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This Okay only closes the dialogs; the activity stays open, so the
                            // user can try again.
                            if (subdialog != null)
                                subdialog.dismiss();
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Success is recognised by a "type" key. Its "data" value must hold parsable
                    // JSON, otherwise the catch turns the success into RESULT_DEFAULT_FAIL.
                    if (json_object.has("type")) {
                        String data = json_object.getString("data");
                        JSONObject json_data = new JSONObject(data);
                        subdialog = new Dialog(EditCard.this, R.style.full_screen_dialog);
                        subdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        subdialog.setContentView(R.layout.alert_dialog_single_option);
                        if (subdialog.getWindow() != null)
                            subdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        subdialog.setCancelable(false);
                        TextView desc = (TextView) subdialog.findViewById(R.id.desc);
                        // The message is fixed in the app, not taken from the reply.
                        desc.setText("Card added as default");
                        desc.setTypeface(fontUtils.getAppRegularFont());
                        LinearLayout ll = (LinearLayout) subdialog.findViewById(R.id.ll);
                        ll.setVisibility(View.GONE);
                        TextView thanks = (TextView) subdialog.findViewById(R.id.thanks);
                        thanks.setVisibility(View.VISIBLE);
                        thanks.setText("Okay");
                        thanks.setTypeface(fontUtils.getAppBoldFont());
                        thanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subdialog != null)
                                    subdialog.dismiss();
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        });
                        // A view keeps one click listener, so this one replaces the listener
                        // above; Okay here closes the dialogs and also returns the result.
                        thanks.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                if (subdialog != null)
                                    subdialog.dismiss();
                                if (dialog != null)
                                    dialog.dismiss();
                                Intent intent = new Intent();
                                // RESULT_DEFAULT_SUCCESS is sent with an empty intent, so the
                                // caller learns only the outcome code.
                                setResult(RESULT_DEFAULT_SUCCESS,intent);
                                finish();
                            }
                        });
                        subdialog.show();
                    }
                }
            } catch (Exception e) {
                // No reply, an unreadable one or an empty errors array: the caller is told the
                // change failed, and says so.
                setResult(RESULT_DEFAULT_FAIL);
                finish();
            }
        }
    }


    /**
     * Removes the method through an HTTP DELETE whose URL ends with card_id; for example, card_id
     * "c_1" targets DELETE_CARD_URL followed by "c_1".
     */
    private class DeleteCard extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {

            HTTPMethods jParser = new HTTPMethods(EditCard.this);
            // A null body is passed, so the card is identified by the URL alone.
            String json_object = jParser.DELETE(Config.DELETE_CARD_URL + card_id, null);
            return json_object;

        }


        @Override
        protected void onPostExecute(String s) {
            try {
                // The reply is handled the same way as in DefultCard: an "errors" key, a "type"
                // key or neither, with a failure in parsing leading to the catch.
                JSONObject json_object = new JSONObject(s);
                if (json_object.has("errors")) {
                    JSONArray error = json_object.getJSONArray("errors");
                    // The server's first error detail is shown as the dialog text.
                    String detail = error.getJSONObject(0).getString("detail");
                    System.out.println("err" + detail);
                    dialog = new Dialog(EditCard.this, R.style.full_screen_dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_single_option);
                    if (dialog.getWindow() != null)
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    TextView desc = (TextView) dialog.findViewById(R.id.desc);
                    desc.setText(detail);
                    desc.setTypeface(fontUtils.getAppRegularFont());
                    // Same one-button conversion as the error dialog in DefultCard.
                    LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll);
                    ll.setVisibility(View.GONE);
                    TextView thanks = (TextView) dialog.findViewById(R.id.thanks);
                    thanks.setVisibility(View.VISIBLE);
                    thanks.setText("Okay");
                    thanks.setTypeface(fontUtils.getAppBoldFont());
                    thanks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The activity stays open after a failed removal, so the method is
                            // still shown and can be retried.
                            if (subdialog != null)
                                subdialog.dismiss();
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // A reply with neither "errors" nor "type" shows no dialog and leaves the
                    // screen as it was.
                    if (json_object.has("type")) {
                        String data = json_object.getString("data");
                        // "data" must hold parsable JSON; if it does not, the catch returns
                        // RESULT_DELETE_FAIL.
                        JSONObject json_data = new JSONObject(data);
                        // The success text comes from data.message. The method is removed
                        // either way, so a reply missing it shows the app's own text.
                        String message = json_data.optString("message", "Payment removed.");
                        subdialog = new Dialog(EditCard.this, R.style.full_screen_dialog);
                        subdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        subdialog.setContentView(R.layout.alert_dialog_single_option);
                        if (subdialog.getWindow() != null)
                            subdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        subdialog.setCancelable(false);
                        TextView desc = (TextView) subdialog.findViewById(R.id.desc);
                        desc.setText(message);
                        desc.setTypeface(fontUtils.getAppRegularFont());
                        LinearLayout ll = (LinearLayout) subdialog.findViewById(R.id.ll);
                        ll.setVisibility(View.GONE);
                        TextView thanks = (TextView) subdialog.findViewById(R.id.thanks);
                        thanks.setVisibility(View.VISIBLE);
                        thanks.setText("Okay");
                        thanks.setTypeface(fontUtils.getAppBoldFont());
                        thanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subdialog != null)
                                    subdialog.dismiss();
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        });
                        // This listener replaces the one set just above, so tapping Okay closes
                        // the dialogs, returns RESULT_DELETE_SUCCESS and finishes.
                        thanks.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                if (subdialog != null)
                                    subdialog.dismiss();
                                if (dialog != null)
                                    dialog.dismiss();
                                Intent intent = new Intent();
                                // The caller gets only the code; the intent carries no extras.
                                setResult(RESULT_DELETE_SUCCESS, intent);
                                finish();
                            }
                        });
                        subdialog.show();
                    }
                }
            } catch (Exception e) {
                // No reply, an unreadable one or an empty errors array: the caller is told the
                // removal failed, and says so.
                setResult(RESULT_DELETE_FAIL);
                finish();
            }
        }
    }

}
