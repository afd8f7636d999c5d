/*
 * Verifies a code sent to the address passed in the "email" extra. The user types the code and
 * submits it through the verify label or the keyboard's Done action, both of which call
 * ProfileRepository.verifyEmailOTP. "Send again" asks the repository for a new code, and "choose
 * different method" opens ContactSupport. Results come back through two callback fields. A
 * rejected or empty code shows a danger-coloured banner through showNotification, a resent code
 * shows a success-coloured banner, and a verified code launches EditUserInfoActivity. Whatever
 * that activity returns is passed back as this screen's result before it finishes. A single
 * Handler times each banner's auto-hide.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.databinding.ActivityVerifyEmailBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.SendEmailOTPCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.VerifyEmailOTPCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class VerifyEmailActivity extends DralalixAppCompactAcivity {
    private static final String TAG = VerifyEmailActivity.class.getSimpleName();
    private ActivityVerifyEmailBinding binding;
    private AlertDialog progressDialog;
    private String emailId;
    /**
     * Created with the no-argument constructor on the thread that builds the activity. Its only
     * queued work is banner-hide runnables, so removeCallbacksAndMessages(null) clears exactly the
     * pending hide.
     */
    private final Handler bannerHandler = new Handler();
    /**
     * Loaded in onCreate before setUiSettings, so they exist before showNotification can run.
     */
    Animation slidedown;
    Animation slideup;
    /**
     * Kept as a field because onSuccessBanner announces its message through the toolbar.
     */
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_verify_email);
        slideup = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down_from_top);
        setUiSettings();
    }

    public void setUiSettings() {
        toolbar = binding.toolbar.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.authentication_text));

        // Logged from setUiSettings, so it fires every time onCreate runs, including after the
        // activity is recreated.
        new DataController(this).saveEvent("viewed_twofactor_authentication_screen");

        // Can be null when the extra is absent; it is passed unchanged to both the verify call and
        // the resend call.
        emailId = getIntent().getStringExtra("email");

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setView(getLayoutInflater().inflate(R.layout.alert_progress, null));
        progressDialog = builder.create();
        progressDialog.setCancelable(false);

        binding.verifyEmailTitle.setTypeface(fontUtils.getAppBoldFont());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.verifyEmailTitle.setAccessibilityHeading(true);
        } else {
            binding.verifyEmailTitle.setContentDescription(binding.verifyEmailTitle.getText().toString() + getString(R.string.heading_content_description));

        }
        binding.verifyEmailDescription.setTypeface(fontUtils.getAppRegularFont());
        binding.verifyLabel.setTypeface(fontUtils.getAppBoldFont());
        binding.verifyLabel.setContentDescription(binding.verifyLabel.getText().toString() + getString(R.string.button_content_description));
        binding.invalidLabel.setTypeface(fontUtils.getAppRegularFont());

        binding.verifyLabel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Hides any earlier banner first, so an old error does not stay visible during a
                // new attempt.
                binding.invalidDetailsLayout.setVisibility(View.INVISIBLE);
                String otp = binding.otp.getText().toString();
                // Input made only of spaces counts as empty here. A real code is still sent
                // untrimmed.
                if (otp.trim().isEmpty() || otp.length() <= 0) {
                    showNotification(getString(R.string.please_enter_your_verification_code), UIUtils.themeAttributeToColor(R.attr.danger, VerifyEmailActivity.this, R.color.danger));
                } else {
                    progressDialog.show();
                    ProfileRepository.getInstance().verifyEmailOTP(VerifyEmailActivity.this, emailId, otp, verifyEmailOTPCallback);
                }
            }
        });

        TextView skipPage = toolbar.findViewById(R.id.skipPage);
        skipPage.setText(getString(R.string.cancel));
        skipPage.setTypeface(fontUtils.getAppRegularFont());
        skipPage.setContentDescription(skipPage.getText().toString() + getString(R.string.button_content_description));
        skipPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The cancel event is logged before the back navigation so it is recorded even
                // though the screen closes.
                new DataController(VerifyEmailActivity.this).saveEvent("cancelled_twofactor_authentication");
                onBackPressed();
            }
        });
        TextView title = toolbar.findViewById(R.id.devices);
        title.setText(getString(R.string.authentication_text));
        title.setTypeface(fontUtils.getAppBoldFont());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.setAccessibilityHeading(true);
        } else {
            // Before API 28 a literal heading suffix is appended, unlike the verifyEmailTitle
            // fallback, which uses a string resource.
            title.setContentDescription(title.getText().toString() + " \n  heading");
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView sendAgain = binding.sendAgain;
        sendAgain.setTypeface(fontUtils.getAppRegularFont());
        sendAgain.setContentDescription(sendAgain.getText().toString()+getString(R.string.button_content_description));
        sendAgain.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(VerifyEmailActivity.this).saveEvent("tapped_on_send_again");
                // sendEmailOTPCallback.onGenerating closes this dialog.
                progressDialog.show();
                ProfileRepository.getInstance().generateEmailOTP(VerifyEmailActivity.this, emailId, sendEmailOTPCallback );
            }
        });
        TextView differentMethod = binding.chooseDifferentMethod;
        differentMethod.setTypeface(fontUtils.getAppRegularFont());
        differentMethod.setContentDescription(differentMethod.getText().toString()+getString(R.string.button_content_description));
        differentMethod.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(VerifyEmailActivity.this).saveEvent("called_contact_support");
                startActivity(new Intent(VerifyEmailActivity.this, ContactSupport.class));
            }
        });
        // Local copies give the anonymous listeners below access to these views. layout is the
        // same view as binding.invalidDetailsLayout.
        RelativeLayout layout = binding.invalidDetailsLayout;
        ImageView imageView = binding.closeMessage;
        imageView.setContentDescription("Close error banner");
        imageView.setColorFilter(ContextCompat.getColor(VerifyEmailActivity.this,R.color.white));
        imageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // INVISIBLE rather than GONE keeps the banner's space, so the views below do not
                // jump.
                layout.setVisibility(View.INVISIBLE);
            }
        });
        EditText otpEdit = binding.otp;
        otpEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    otpEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg, getTheme()));
                } else {
                    otpEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg, getTheme()));
                }
                // Any focus change, gaining or losing, also hides the banner.
                binding.invalidDetailsLayout.setVisibility(View.INVISIBLE);

            }
        });
        otpEdit.setTypeface(fontUtils.getAppRegularFont());
        otpEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the Done action submits. Unlike the verify label, this path checks length
                // alone, so text made only of spaces is still sent.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    layout.setVisibility(View.INVISIBLE);
                    String otp = otpEdit.getText().toString();
                    if (otp.length() > 0) {
                        progressDialog.show();
                        ProfileRepository.getInstance().verifyEmailOTP(VerifyEmailActivity.this, emailId, otp, verifyEmailOTPCallback);
                    }
                }
                // Runs for every editor action, not only Done, so the keyboard is closed whichever
                // action key was pressed.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                // Returning true consumes Done; other actions return false and get the system's
                // default handling.
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });

        Utils.announce(title, getString(R.string.authentication_text));

    }

    /**
     * Common method to show the notification/snack bar message on UI
     *
     * @param message message to be shown
     * @param color   color for notification bar
     */

    private void showNotification(String message, int color) {

        // Resets the close description because onSuccessBanner changes it to the success wording
        // on the same view.
        binding.closeMessage.setContentDescription("Close error banner");
        binding.invalidLabel.setText(message);
        binding.invalidDetailsLayout.setBackgroundColor(color);
        // The slide-down plays as the banner becomes visible. The text and colour are set first,
        // so the banner appears already filled.
        binding.invalidDetailsLayout.startAnimation(slidedown);
        binding.invalidDetailsLayout.setVisibility(View.VISIBLE);
        binding.invalidDetailsLayout.announceForAccessibility(binding.invalidLabel.getText().toString());
        // Cancels any hide still pending from an earlier banner. Without this, an old 3-second
        // timer could hide this new banner early.
        bannerHandler.removeCallbacksAndMessages(null);
        bannerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When Utils.isAccessibiltyEnabled returns true, the banner is left up and has to
                // be closed with the close icon.
                if (!Utils.isAccessibiltyEnabled(VerifyEmailActivity.this)) {
                    binding.invalidDetailsLayout.startAnimation(slideup);
                    binding.invalidDetailsLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);

    }

    /**
     * onGenerating only closes the progress dialog, and onSuccessBanner shows the success banner;
     * the code does not rely on their order.
     */
    private SendEmailOTPCallback sendEmailOTPCallback = new SendEmailOTPCallback() {
        @Override
        public void onGenerating() {
            progressDialog.dismiss();
        }

        @Override
        public void onSuccessBanner(String message) {
            // Fresh animation instances are loaded on each call instead of reusing the slideup and
            // slidedown fields.
            final Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_from_top);
            Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_to_top);
            binding.closeMessage.setContentDescription("Close success banner");
            binding.invalidLabel.setText(message);
            binding.invalidDetailsLayout.startAnimation(slideDownAnimation);
            binding.invalidDetailsLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success, VerifyEmailActivity.this, R.color.success));
            binding.invalidDetailsLayout.setVisibility(View.VISIBLE);
            Utils.announce(toolbar, message);
            bannerHandler.removeCallbacksAndMessages(null);
            bannerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unlike showNotification, this hide does not check accessibility, so the
                    // success banner always disappears after 3 seconds.
                    binding.invalidDetailsLayout.startAnimation(slideUpAnimation);
                    binding.invalidDetailsLayout.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }
    };
    private VerifyEmailOTPCallback verifyEmailOTPCallback = new VerifyEmailOTPCallback() {
        @Override
        public void onVerifying(Boolean isVerified, String message) {
            progressDialog.dismiss();
            if (isVerified) {
                new DataController(VerifyEmailActivity.this).saveEvent("verified_twofactor_authentication");
                Intent intent = new Intent(getApplicationContext(), EditUserInfoActivity.class);
                intent.putExtra("email", emailId);
                // Request code 100 is not checked in onActivityResult, so any returning child ends
                // this screen the same way.
                startActivityForResult(intent, 100);

            } else {
                showNotification(message, UIUtils.themeAttributeToColor(R.attr.danger, VerifyEmailActivity.this, R.color.danger));

            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child's result code and data are passed straight back to this activity's caller, and
        // then both screens close.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog whenever the screen leaves the foreground, for example when
        // EditUserInfoActivity or ContactSupport opens.
        progressDialog.dismiss();
    }
}
