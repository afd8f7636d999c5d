/*
 * Presents a form for changing the password tied to the stored access token. onCreate binds the
 * layout, styles the toolbar and fields, and logs a view event. The toolbar's update action reads
 * the token from the "user_details" preferences and the three password fields, shows a
 * non-cancelable progress dialog, and hands them to ProfileRepository.updatePassword. The callback
 * field decides the outcome. A non-null message is returned to the caller as a "banner_text" extra
 * with RESULT_OK and the screen finishes. A null message clears the fields so the user can try
 * again.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.databinding.ActivityUpdatePasswordBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.UpdatePasswordCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

public class UpdatePasswordActivity extends DralalixAppCompactAcivity {
    private static final String TAG = UpdatePasswordActivity.class.getSimpleName();
    private ActivityUpdatePasswordBinding binding;
    /**
     * Built once in setUiSettings and reused for every update attempt; the update click, the
     * callback and onDestroy all assume it already exists.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_password);
        // Must run after binding is assigned, because it reads the toolbar and form fields from
        // the binding.
        setUiSettings();
        new DataController(this).saveEvent("viewed_updated_password", "Update password");

    }

    private void setUiSettings() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setView(getLayoutInflater().inflate(R.layout.alert_progress, null));
        progressDialog = builder.create();
        // Back presses and outside taps cannot close it, so it stays up until the callback or
        // onDestroy dismisses it.
        progressDialog.setCancelable(false);

        Typeface typeface = fontUtils.getAppRegularFont();

        Toolbar toolbar = binding.toolbar.findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.update_pwd_activity_text));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView skipPage = toolbar.findViewById(R.id.skipPage);
        skipPage.setText(getString(R.string.cancel));
        // The button suffix lets screen readers announce the plain text label as a button.
        skipPage.setContentDescription(skipPage.getText().toString() + getString(R.string.button_content_description));
        skipPage.setTypeface(typeface);
        skipPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        TextView saveDetails = toolbar.findViewById(R.id.saveDetails);
        saveDetails.setText(getString(R.string.update));
        saveDetails.setContentDescription(saveDetails.getText().toString() + getString(R.string.button_content_description));
        saveDetails.setVisibility(View.VISIBLE);
        saveDetails.setTextColor(getResources().getColor(R.color.white, getTheme()));
        saveDetails.setTypeface(typeface);

        TextView title = toolbar.findViewById(R.id.devices);
        title.setText(getString(R.string.update_pwd_activity_text));
        title.setTypeface(fontUtils.getAppBoldFont());
        // setAccessibilityHeading exists only from API 28, so older versions append a heading
        // suffix to the content description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.setAccessibilityHeading(true);
        } else {
            title.setContentDescription(title.getText().toString() + getString(R.string.heading_content_description));

        }
        setSupportActionBar(toolbar);
        binding.currentPassword.setTypeface(typeface);
        binding.currentPasswordLabel.setTypeface(typeface);
        binding.newPasswordLabel.setTypeface(typeface);
        binding.confirmNewPasswordLabel.setTypeface(typeface);
        binding.newPassword.setTypeface(typeface);
        binding.confirmNewPassword.setTypeface(typeface);
        binding.passwordHint.setTypeface(typeface);
        SharedPreferences prefs = getSharedPreferences("user_details", MODE_PRIVATE);
        // The hint text comes from preferences; when no "passwordValidation" entry is stored, the
        // hint is blank.
        binding.passwordHint.setText(prefs.getString("passwordValidation", ""));

        saveDetails.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                progressDialog.show();
                // Preferences are read again at click time, so the token in use is the one stored
                // when the user taps, not when the screen opened.
                SharedPreferences prefs = getSharedPreferences("user_details", MODE_PRIVATE);
                HashMap<String, String> params = new HashMap<>();
                // A missing token is sent as an empty string rather than left out of the map.
                params.put("access-token", prefs.getString("access_token", ""));
                // The field text is sent exactly as typed, with no trimming.
                params.put("current_password", binding.currentPassword.getText().toString());
                params.put("new_password", binding.newPassword.getText().toString());
                params.put("confirm_password", binding.confirmNewPassword.getText().toString());
                ProfileRepository.getInstance().updatePassword(UpdatePasswordActivity.this, params, callback);

            }
        });
        Utils.announce(toolbar, getString(R.string.update_pwd_activity_text));
    }

    private UpdatePasswordCallback callback = new UpdatePasswordCallback() {
        @Override
        public void onUpdating(String message) {
            // A non-null message means the update went through and becomes the caller's banner. A
            // null message keeps the user here with emptied fields.
            if (message != null) {
                Intent intent = new Intent();
                intent.putExtra("banner_text", message);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                binding.currentPassword.setText("");
                binding.newPassword.setText("");
                binding.confirmNewPassword.setText("");
            }
            // Reached in both branches, so the dialog closes even after finish() has been
            // requested.
            progressDialog.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still attached while the activity is destroyed avoids
        // Android's leaked-window error; the isShowing guard skips it when the callback already
        // closed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
