/*
 * Shows a full-screen error screen in the identity verification flow, filled from whichever of
 * three serialized error objects came in the launching intent, and turns its buttons into a call
 * to support, a retry or an exit. onCreate reads the intent extras into fields, then initViews
 * renders the chosen error's title, HTML message and up to two button labels. onClick later picks
 * each button's action by comparing its shown label with string resources, so the labels set in
 * initViews drive behaviour. The policyData and policyDataNew markers, set once in onCreate,
 * choose where back, cancel and exit lead.
 */
package com.dralalix.sureifylib.auth.lexisnexus.questions;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.datamodals.LexisAnswersResponseDTO;
import com.dralalix.sureifylib.datamodals.ProfileDetailsViewDTO;
import com.dralalix.sureifylib.datamodals.ProfilePostDataDTO;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class LexisErrorActivity extends DralalixAppCompactAcivity implements View.OnClickListener {

    private TextView messageTv;
    private TextView continueTv;
    private TextView contactUsTv;
    private TextView titleTv;
    private ImageView closeIv;
    private LinearLayout mainLayout;
    /**
     * Error payloads from the launching intent; initViews renders the first non-null one in this
     * order, with detailDtoQuestions as the fallback.
     */
    private ProfileDetailsViewDTO.Errors detailDto;
    private ProfilePostDataDTO.Errors detailDtoPost;
    private LexisAnswersResponseDTO.Errors detailDtoQuestions;
    private Context mContext;
    /**
     * Marker for the policyData extra; when non-empty, back, cancel and exit return to
     * PolicyCompleteView.
     */
    private String policyData = "";
    /**
     * Marker for the policyDataNew extra; when non-empty and policyData is empty, back, cancel and
     * exit only finish this screen.
     */
    private String policyDataNew = "";
    private TextView exitVerificationTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_email);
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent().hasExtra("detailDto"))
            detailDto = (ProfileDetailsViewDTO.Errors) getIntent().getSerializableExtra("detailDto");
        if (getIntent().hasExtra("detailDtoPost"))
            detailDtoPost = (ProfilePostDataDTO.Errors) getIntent().getSerializableExtra("detailDtoPost");
        if (getIntent().hasExtra("detailDtoQuestions"))
            detailDtoQuestions = (LexisAnswersResponseDTO.Errors) getIntent().getSerializableExtra("detailDtoQuestions");
        // The extra's value is ignored: only its presence matters, so the field gets a fixed
        // non-empty string that later isEmpty checks read as set.
        if (getIntent().hasExtra("policyData"))
            policyData = "policyData";
        if (getIntent().hasExtra("policyDataNew"))
            policyDataNew = "policyDataNew";
        // Must run after the extras are read, because initViews picks its content from the DTO
        // fields; the announce call follows because titleTv is only bound inside initViews.
        initViews();
        Utils.announce(titleTv, titleTv.getText().toString());
    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        titleTv = (TextView) findViewById(R.id.titleTv);
        messageTv = (TextView) findViewById(R.id.messageTv);
        continueTv = (TextView) findViewById(R.id.continueTv);
        contactUsTv = (TextView) findViewById(R.id.contactUsTv);
        closeIv = (ImageView) findViewById(R.id.closeIv);
        exitVerificationTv = (TextView) findViewById(R.id.exitVerificationTv);
        titleTv.setTypeface(fontUtils.getAppBoldFont());
        messageTv.setTypeface(fontUtils.getAppRegularFont());
        messageTv.setLinkTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
        messageTv.setLinksClickable(true);
        contactUsTv.setTypeface(fontUtils.getAppRegularFont());
        continueTv.setTypeface(fontUtils.getAppBoldFont());
        exitVerificationTv.setTypeface(fontUtils.getAppBoldFont());
        // detailDto wins over detailDtoPost, and detailDtoQuestions is used only when both are
        // null, so the launching intent must carry one of the three extras or the last branch
        // reads from null.
        if (detailDto != null) {
            titleTv.setText(detailDto.getTitle());
            messageTv.setText(Html.fromHtml(detailDto.getMessage()));
            // closeIv is hidden in all three branches, but only this branch leaves contactUsTv
            // visible.
            closeIv.setVisibility(View.GONE);
            // Two labels fill both buttons in order, one label fills only continueTv, and any
            // other count hides both buttons; for example, an empty list or a list of three labels
            // shows neither.
            if (detailDto.getCtaLabels().size() == 2) {
                continueTv.setText(detailDto.getCtaLabels().get(0).getName());
                exitVerificationTv.setText(detailDto.getCtaLabels().get(1).getName());
                exitVerificationTv.setVisibility(View.VISIBLE);
            } else if (detailDto.getCtaLabels().size() == 1) {
                continueTv.setText(detailDto.getCtaLabels().get(0).getName());
                exitVerificationTv.setVisibility(View.GONE);
            } else {
                continueTv.setVisibility(View.GONE);
                exitVerificationTv.setVisibility(View.GONE);
            }
        } else if (detailDtoPost != null) {
            titleTv.setText(detailDtoPost.getTitle());
            messageTv.setText(Html.fromHtml(detailDtoPost.getMessage()));
            contactUsTv.setVisibility(View.GONE);
            closeIv.setVisibility(View.GONE);
            if (detailDtoPost.getCtaLabels().size() == 2) {
                continueTv.setText(detailDtoPost.getCtaLabels().get(0).getName());
                exitVerificationTv.setText(detailDtoPost.getCtaLabels().get(1).getName());
                exitVerificationTv.setVisibility(View.VISIBLE);
            } else if (detailDtoPost.getCtaLabels().size() == 1) {
                continueTv.setText(detailDtoPost.getCtaLabels().get(0).getName());
                exitVerificationTv.setVisibility(View.GONE);
            } else {
                continueTv.setVisibility(View.GONE);
                exitVerificationTv.setVisibility(View.GONE);
            }
        } else {
            titleTv.setText(detailDtoQuestions.getTitle());
            messageTv.setText(Html.fromHtml(detailDtoQuestions.getMessage()));
            contactUsTv.setVisibility(View.GONE);
            closeIv.setVisibility(View.GONE);
            if (detailDtoQuestions.getCtaLabels().size() == 2) {
                continueTv.setText(detailDtoQuestions.getCtaLabels().get(0).getName());
                exitVerificationTv.setText(detailDtoQuestions.getCtaLabels().get(1).getName());
                exitVerificationTv.setVisibility(View.VISIBLE);
            } else if (detailDtoQuestions.getCtaLabels().size() == 1) {
                continueTv.setText(detailDtoQuestions.getCtaLabels().get(0).getName());
                exitVerificationTv.setVisibility(View.GONE);
            } else {
                continueTv.setVisibility(View.GONE);
                exitVerificationTv.setVisibility(View.GONE);
            }
        }
        // Linkify runs after the text is set so it scans the final rendered message, turning every
        // pattern kind in Linkify.ALL, such as web addresses, emails and phone numbers, into
        // tappable links in the primary colour set above.
        messageTv.setLinksClickable(true);
        messageTv.setAutoLinkMask(Linkify.ALL);
        Linkify.addLinks(messageTv, Linkify.ALL);
        // All four views share onClick, which tells them apart by view id.
        continueTv.setOnClickListener(this);
        exitVerificationTv.setOnClickListener(this);
        contactUsTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        mainLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.danger, this, R.color.danger));
    }

    @Override
    public void onBackPressed() {
        // super runs first and ends this screen as the default back action does; the marker checks
        // then pick the next screen, and policyData takes priority when both extras were passed.
        super.onBackPressed();
        if (!policyData.isEmpty()) {
            Intent intent = new Intent(this, PolicyCompleteView.class);
            // CLEAR_TOP with SINGLE_TOP brings a PolicyCompleteView already in the task to the
            // front and drops the screens above it, rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (!policyDataNew.isEmpty()) {
            finish();
        } else {
            // With neither marker the user goes to the main screen, and finishAffinity closes this
            // activity together with those below it that share its affinity.
            startActivity(new Intent(mContext, SlidingMainActivity.class));
            finishAffinity();
        }
    }

    @Override
    public void onClick(View v) {
        // continueTv acts on its current label, compared case-insensitively with string resources,
        // so a server label that matches none of call_to_verify, try_again or contact_us leaves
        // the tap with no effect.
        int id = v.getId();
        if (id == R.id.continueTv) {
            if (continueTv.getText().toString().equalsIgnoreCase(getString(R.string.call_to_verify))) {
                new DataController(getApplicationContext()).saveEvent("tapped_call_to_verifiy");
                try {
                    // Without CALL_PHONE the call is deferred: the request uses code 527, and
                    // onRequestPermissionsResult dials once the user grants it; with the
                    // permission held, ACTION_CALL dials at once.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // sets the intent uri to the support number from the app config
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
            } else if (continueTv.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
                new DataController(getApplicationContext()).saveEvent("tapped_try_again");
                // Both policy markers lead to the same retry target, PolicyCompleteView with the
                // lexisData extra; with neither, the profile flow restarts at
                // LexisCompleteProfileActivity and finishAffinity clears the activities behind it.
                if (!policyData.isEmpty()) {
                    Intent intent = new Intent(this, PolicyCompleteView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("lexisData", "lexisData");
                    startActivity(intent);
                } else if (!policyDataNew.isEmpty()) {
                    Intent intent = new Intent(this, PolicyCompleteView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("lexisData", "lexisData");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LexisCompleteProfileActivity.class)
                            .putExtra("try_gain", "try_gain"));
                    finishAffinity();
                }
            } else if (continueTv.getText().toString().equalsIgnoreCase(getString(R.string.contact_us))) {
                // Same dial flow as the call_to_verify label, recorded under a different event
                // name.
                new DataController(getApplicationContext()).saveEvent("tapped_contactus");
                try {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // sets the intent uri to the support number from the app config
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
            }
        } else if (id == R.id.contactUsTv) {
            // contactUsTv always dials support, whatever its label says.
            new DataController(getApplicationContext()).saveEvent("tapped_contactus");
            try {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // sets the intent uri to the support number from the app config
                    intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Log.e("Calling a Phone Number", "Call failed", e);
            }
        } else if (id == R.id.exitVerificationTv) {
            // The second button's label picks one of three actions; any label other than
            // contact_us or cancel counts as exiting verification.
            if (exitVerificationTv.getText().toString().equalsIgnoreCase(getString(R.string.contact_us))) {
                new DataController(getApplicationContext()).saveEvent("tapped_contactus");
                try {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // sets the intent uri to the support number from the app config
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
            } else if (exitVerificationTv.getText().toString().equalsIgnoreCase(getString(R.string.cancel))) {
                // Cancel navigates exactly as back does; only the recorded event differs.
                new DataController(getApplicationContext()).saveEvent("tapped_cancel");
                if (!policyData.isEmpty()) {
                    Intent intent = new Intent(this, PolicyCompleteView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if (!policyDataNew.isEmpty()) {
                    finish();
                } else {
                    startActivity(new Intent(mContext, SlidingMainActivity.class));
                    finishAffinity();
                }
            } else {
                new DataController(getApplicationContext()).saveEvent("tapped_exit_verification");
                if (!policyData.isEmpty()) {
                    Intent intent = new Intent(this, PolicyCompleteView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if (!policyDataNew.isEmpty()) {
                    finish();
                } else {
                    startActivity(new Intent(mContext, SlidingMainActivity.class));
                    finishAffinity();
                }
            }
        } else if (id == R.id.closeIv) {
            // Repeats the fallback exit branch of exitVerificationTv: same event name and same
            // marker-based navigation.
            new DataController(getApplicationContext()).saveEvent("tapped_exit_verification");
            if (!policyData.isEmpty()) {
                Intent intent = new Intent(this, PolicyCompleteView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else if (!policyDataNew.isEmpty()) {
                finish();
            } else {
                startActivity(new Intent(mContext, SlidingMainActivity.class));
                finishAffinity();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only code 527, the code that every CALL_PHONE request in onClick uses, and reads
        // only the first grant result because each request asks for one permission.
        switch (requestCode) {
            case 527:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // SecurityException is caught as well, since ACTION_CALL throws it when
                    // CALL_PHONE is not held at the moment of the call.
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // sets the intent uri to the support number from the app config
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                        startActivity(intent);

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        Log.e("Calling a Phone Number", "Call failed", e);
                    }
                }
                break;
        }
    }
}
