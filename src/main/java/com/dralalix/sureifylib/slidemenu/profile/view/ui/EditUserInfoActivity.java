/*
 * Screen that edits either an email address or a phone number, picked by whether the launching
 * intent carries an "email" extra. onCreate binds the layout, then setUiSettings wires the
 * toolbar, the input field, the error banner and the save button. On save the input is checked
 * locally. Bad input shows a banner that hides itself after three seconds unless accessibility is
 * on. Good input shows a progress dialog and sends a params map to ProfileRepository.editUserInfo,
 * after a Yes/No prompt when the app setting enable_email_phone_alert is "1". The shared callback
 * then hides the dialog and shows any returned message, or clears shared preferences on the
 * invalid-token message.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.databinding.ActivityEditUserInfoBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.EditUserInfoCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

public class EditUserInfoActivity extends DralalixAppCompactAcivity {

    private static final String TAG = EditUserInfoActivity.class.getSimpleName();
    /**
     * Read from the intent in setUiSettings; a non-null email selects email mode everywhere in
     * this class, and a null one selects phone mode.
     */
    private String email;
    private String phone;
    /**
     * Built in setUiSettings before the save button can be tapped, so it exists whenever the
     * callback dismisses it.
     */
    private AlertDialog progressDialog;
    private ActivityEditUserInfoBinding binding;

    /**
     * Single instance passed to every editUserInfo call from both the email and the phone paths.
     */
    private EditUserInfoCallback callback = new EditUserInfoCallback() {


        @Override
        public void onEditingPhone(String message) {
            Animation slideUp, slideDown;
            slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
            slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);
            DataController controller = new DataController(EditUserInfoActivity.this);
            // The event is recorded on every call, whether or not the message carries an error
            // text.
            controller.saveEvent("updated_contact_phone_number");

            // A null message leaves the banner untouched; only the progress dialog is dismissed at
            // the end.
            if (message != null) {
                // Exact match against the string resource: on a match shared preferences are
                // cleared and no banner is shown.
                if (message.equals(getString(R.string.invalid_access_token_text))) {
                    Utils.clearAppSharedPreferences(EditUserInfoActivity.this);
                } else {
                    binding.invalidLabel.setText(message);
                    binding.invalidDetailsLayout.startAnimation(slideDown);
                    binding.invalidDetailsLayout.setVisibility(View.VISIBLE);
                    // With accessibility enabled the banner stays up until the user taps its close
                    // icon, so a screen reader has time to reach it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(EditUserInfoActivity.this)) {
                                binding.invalidDetailsLayout.startAnimation(slideUp);
                                binding.invalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3000);
                }
            }

            // Runs for every outcome, including a null message and the invalid-token case, so the
            // non-cancelable dialog always goes away once a result arrives.
            progressDialog.dismiss();
        }

        @Override
        public void onEditing(String message) {
            Animation slideUp, slideDown;
            slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
            slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);


            if (message != null) {
                if (message.equals(getString(R.string.invalid_access_token_text))) {
                    Utils.clearAppSharedPreferences(EditUserInfoActivity.this);
                } else {
                    binding.invalidLabel.setText(message);
                    binding.invalidDetailsLayout.startAnimation(slideDown);
                    binding.invalidDetailsLayout.setVisibility(View.VISIBLE);
                    // Unlike onEditingPhone, this path also speaks the banner text to
                    // accessibility services.
                    binding.invalidDetailsLayout.announceForAccessibility(binding.invalidLabel.getText().toString());
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!Utils.isAccessibiltyEnabled(EditUserInfoActivity.this)) {
                                binding.invalidDetailsLayout.startAnimation(slideUp);
                                binding.invalidDetailsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 3000);
                }
            }

            progressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be assigned before setUiSettings runs, since every view it touches
        // comes from the binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_user_info);
        setUiSettings();
    }

    private void setUiSettings() {
        Toolbar toolbar = binding.toolbar.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.devices);
        Intent extras = getIntent();
        // getStringExtra returns null when the extra is absent, and that null email is what
        // selects phone mode.
        email = extras.getStringExtra("email");
        phone = extras.getStringExtra("phone");
        // The progress dialog is not cancelable, so only the edit callback or cancelling the
        // confirmation prompt takes it down after save shows it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditUserInfoActivity.this, R.style.AlertDialogTheme);

        View dialogView = getLayoutInflater().inflate(R.layout.alert_progress, null);
        dialogBuilder.setView(dialogView);
        progressDialog = dialogBuilder.create();
        progressDialog.setCancelable(false);

        Typeface regularFont = fontUtils.getAppRegularFont();
        final TextView invalidLabelTextView = binding.invalidLabel;
        final EditText editedEmail = binding.editedEmail;
        invalidLabelTextView.setTypeface(regularFont);
        final ImageView iconIv = binding.iconIv;
        editedEmail.setTypeface(regularFont);
        TextView skip = toolbar.findViewById(R.id.skipPage);
        skip.setText(getText(R.string.cancel));
        skip.setTypeface(regularFont);
        skip.setContentDescription(skip.getText().toString() + getString(R.string.button_content_description));
        // Logs a cancel event named for the current mode, then leaves the screen the same way the
        // back button does.
        skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController controller = new DataController(getApplicationContext());
                if (email != null) {
                    controller.saveEvent("cancelled_email_info");
                } else {
                    controller.saveEvent("cancelled_contact_phone_number");
                }
                onBackPressed();
            }
        });
        UIUtils.sendCustomAccessibilityEvent(skip, AccessibilityEvent.TYPE_VIEW_FOCUSED, skip.getContentDescription().toString());
        final DataController controller = new DataController(this);

        // Moves the caret to the end of the prefilled text whenever the field gains focus.
        editedEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    EditText editText = (EditText) v;
                    editText.setSelection(editText.getText().length());
                }
            }
        });
        if (email != null) {
            controller.saveEvent("viewed_updated_email_info_screen");
            title.setText(getString(R.string.update_email_text));
            binding.emailLabel.setText(getString(R.string.email));
            iconIv.setImageDrawable(getDrawable(R.drawable.email));
            editedEmail.setText(email);
        } else {
            controller.saveEvent("viewed_updated_contact_info_screen");
            title.setText(getString(R.string.update_phone_text));

            binding.emailLabel.setText(getString(R.string.phone));
            editedEmail.setText(phone);
            iconIv.setImageDrawable(getDrawable(R.drawable.phone));
            // Caps input at 14 characters, the length of a full "(XXX) XXX-XXXX" number, which is
            // also the exact length save requires.
            editedEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            editedEmail.setInputType(InputType.TYPE_CLASS_PHONE);
            // beforeTextChanged, afterTextChanged and onTextChanged are all overridden without
            // calling super, so the base watcher's own formatting never runs; only the formatting
            // below applies.
            editedEmail.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

                // Number of characters after the caret before the edit, used to put the caret back
                // at the same distance from the end after reformatting.
                private int cursorComplement;
                // True when an edit removed more characters than it added; reformatting is skipped
                // then, so deleting a bracket or dash does not put it straight back.
                private boolean backspacingFlag = false;
                //Used to avoid AfterTextChanged Recursive cycles
                private boolean editedFlag = false;

                @Override
                public void beforeTextChanged(CharSequence text, int start, int removedCount, int addedCount) {
                    cursorComplement = text.length() - editedEmail.getSelectionStart();
                    backspacingFlag = removedCount > addedCount;
                }


                @Override
                public void afterTextChanged(Editable text) {
                    // Formats the digits as (XXX) XXX-XXXX while typing
                    String currentText = text.toString().replaceAll("[^\\d]", "");

                    // currentText holds the digits only. editedFlag is set before setText because
                    // setText fires afterTextChanged again; that nested call sees the flag, clears
                    // it and returns without reformatting.
                    if (!editedFlag) {
                        // Example: typed digits "5551234" become "(555) 123-4"; exactly six digits
                        // "555123" become "(555) 123-" because substring(6) is empty.
                        if (currentText.length() >= 6 && !backspacingFlag) {
                            //Avoid AfterTextChanged Recursive cycles
                            editedFlag = true;
                            String firstPart = "(" + currentText.substring(0, 3) + ") " + currentText.substring(3, 6) + "-" + currentText.substring(6);

                            editedEmail.setText(firstPart);
                            // Example: typing at the end gives cursorComplement 0, so the caret
                            // lands after the last character of the reformatted text.
                            editedEmail.setSelection((editedEmail.getText().length() - cursorComplement));
                        } else if (currentText.length() >= 3 && !backspacingFlag) {
                            //Avoid AfterTextChanged Recursive cycles
                            editedFlag = true;
                            // Three to five digits get only the area-code brackets, e.g. "5551"
                            // becomes "(555) 1" and "555" becomes "(555) ".
                            String firstPart = "(" + currentText.substring(0, 3) + ") " + currentText.substring(3);

                            editedEmail.setText(firstPart);
                            editedEmail.setSelection((editedEmail.getText().length() - cursorComplement));
                        }
                    } else {
                        //Avoid AfterTextChanged Recursive cycles
                        editedFlag = false;

                    }

                }

                @Override
                public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

                }
            });
        }
        binding.emailLabel.setTypeface(fontUtils.getAppRegularFont());
        binding.emailLabel.setContentDescription(binding.emailLabel.getText().toString());
        title.setTypeface(fontUtils.getAppBoldFont());

        // From API 28 the title is flagged as a heading; older versions instead append the word
        // "heading" to its content description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.setAccessibilityHeading(true);
        } else {
            title.setContentDescription(title.getText().toString() + " \n  heading");
        }


        setSupportActionBar(toolbar);
        // Navigation clicks go back the same way as the cancel button, but without logging a
        // cancel event.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // These animations serve the close icon and the validation banners in this method; the
        // callback loads its own copies.
        Animation slideUp, slideDown;
        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_to_top);
        slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);
        final RelativeLayout invalidDetailsLayout = binding.invalidDetailsLayout;
        ImageView closeMsgBanner = binding.closeMessage;
        closeMsgBanner.setContentDescription("Close error banner");
        closeMsgBanner.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The close icon is the only way to hide a banner while accessibility is on, since
                // the timed hide skips that case.
                invalidDetailsLayout.startAnimation(slideUp);
                invalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        TextView save = toolbar.findViewById(R.id.saveDetails);
        save.setVisibility(View.VISIBLE);
        save.setText(getString(R.string.save_text));
        save.setTextColor(getResources().getColor(R.color.white, getTheme()));
        save.setTypeface(regularFont);
        save.setContentDescription(save.getText().toString() + getString(R.string.button_content_description));

        save.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (email != null) {
                    // A failed local email check shows the banner and makes no request; the
                    // progress dialog is not shown in this case.
                    if (!Utils.isValidEmail(editedEmail.getText().toString())) {
                        invalidLabelTextView.setText(getString(R.string.invalid_email_text));
                        invalidDetailsLayout.startAnimation(slideDown);
                        invalidDetailsLayout.announceForAccessibility(invalidLabelTextView.getText().toString());
                        invalidDetailsLayout.setVisibility(View.VISIBLE);
                        invalidDetailsLayout.announceForAccessibility(invalidLabelTextView.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(EditUserInfoActivity.this)) {
                                    invalidDetailsLayout.startAnimation(slideUp);
                                    invalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3000);
                    } else {
                        // The dialog is shown before the optional prompt, so it sits behind the
                        // prompt until the callback or a cancel dismisses it.
                        progressDialog.show();
                        final DataController eventController = new DataController(EditUserInfoActivity.this);
                        final HashMap<String, String> params = new HashMap<>();
                        // Empty text leaves "email" out of params, so the request carries no email
                        // key.
                        if ((editedEmail.getText().toString().isEmpty())) {
                            editedEmail.setBackgroundResource(0);

                        } else {
                            params.put("email", editedEmail.getText().toString());

                        }

                        // The setting is read with a default of "0" and compared
                        // case-insensitively with "1"; any other value skips the prompt and
                        // submits at once.
                        if ((DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_email_phone_alert", "0").equalsIgnoreCase("1"))) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(EditUserInfoActivity.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.change_effect_on_your_policy));
                            // Yes and No both submit the same params; they differ only in the
                            // logged event and in send_client_email being "true" or "false".
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    eventController.saveEvent("tapped_yes_on_email_update_popup");
                                    params.put("send_client_email", String.valueOf(true));
                                    ProfileRepository.getInstance().editUserInfo(EditUserInfoActivity.this, params, callback);
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    eventController.saveEvent("tapped_no_on_email_update_popup");
                                    params.put("send_client_email", String.valueOf(false));
                                    ProfileRepository.getInstance().editUserInfo(EditUserInfoActivity.this, params, callback);
                                }
                            });
                            // Cancelling the prompt, by back press or outside touch, dismisses the
                            // progress dialog and sends nothing; Yes and No leave the dialog for
                            // the callback to dismiss.
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    progressDialog.dismiss();
                                }
                            });
                            builder.show();


                        } else {
                            // Without the prompt, params carry no send_client_email key at all.
                            ProfileRepository.getInstance().editUserInfo(EditUserInfoActivity.this, params, callback);

                        }


                    }
                } else {
                    // Strips "+", "-" and spaces but keeps brackets; e.g. "(555) 123-4567" becomes
                    // "(555)1234567", and that is the value sent as "phone".
                    String stdPhone = editedEmail.getText().toString();
                    stdPhone = stdPhone.replace("+", "");
                    stdPhone = stdPhone.trim();
                    stdPhone = stdPhone.replace("-", "");
                    stdPhone = stdPhone.replace(" ", "");

                    final HashMap<String, String> params = new HashMap<>();
                    final DataController eventController = new DataController(EditUserInfoActivity.this);
                    // The raw trimmed text, not stdPhone, must be exactly 14 characters, i.e. a
                    // complete "(555) 123-4567"; anything shorter shows the invalid-phone banner
                    // instead.
                    if (editedEmail.getText().toString().trim().length() == 14) {
                        progressDialog.show();
                        params.put("phone", stdPhone);
                        if ((DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_email_phone_alert", "0").equalsIgnoreCase("1"))) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(EditUserInfoActivity.this, R.style.AlertDialogTheme);
                            builder.setMessage(getString(R.string.change_effect_on_your_policy));
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    eventController.saveEvent("tapped_yes_on_phone_number_update_popup");
                                    // The phone path uses the same send_client_email key as the
                                    // email path to pass the prompt answer.
                                    params.put("send_client_email", String.valueOf(true));
                                    ProfileRepository.getInstance().editUserInfo(EditUserInfoActivity.this, params, callback);
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    eventController.saveEvent("tapped_no_on_phone_number_update_popup");
                                    params.put("send_client_email", String.valueOf(false));
                                    ProfileRepository.getInstance().editUserInfo(EditUserInfoActivity.this, params, callback);
                                }
                            });
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    progressDialog.dismiss();
                                }
                            });
                            builder.show();

                        } else {
                            ProfileRepository.getInstance().editUserInfo(EditUserInfoActivity.this, params, callback);

                        }


                    } else {
                        // A wrong-length number never reaches the repository; the progress dialog
                        // is not shown for it.
                        invalidLabelTextView.setText(getString(R.string.invalid_phone_number));
                        invalidDetailsLayout.startAnimation(slideDown);

                        invalidDetailsLayout.setVisibility(View.VISIBLE);
                        invalidDetailsLayout.announceForAccessibility(invalidLabelTextView.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!Utils.isAccessibiltyEnabled(EditUserInfoActivity.this)) {
                                    invalidDetailsLayout.startAnimation(slideUp);
                                    invalidDetailsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 3000);
                    }
                }
            }
        });

        // Announces the screen title for the current mode once setup is done.
        if (email != null) {
            Utils.announce(title, getString(R.string.update_email_text));
        } else {
            Utils.announce(title, getString(R.string.update_phone_text));
        }


    }


}
