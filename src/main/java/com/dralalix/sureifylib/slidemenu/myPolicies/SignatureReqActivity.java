/*
 * Shows a signature request page. It reads the signing url, logo url and envelope id from the
 * intent, builds a toolbar with an optional support-call button, and shows the signer's decrypted
 * name, the client name and the logo. The disclaimer has two modes: inline, where a checkbox must
 * be ticked before signing, or a link that opens Disclosure. Begin sign opens DocuSignActivity for
 * a result, and a RESULT_OK reply is passed back to this page's caller before it finishes. The
 * call permission is requested under code 527 and handled in onRequestPermissionsResult.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.databinding.ActivitySignatureReqBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

/*
 * Shows the signature request and opens the signing page on "begin sign".
 *
 * */
public class SignatureReqActivity extends DralalixActivity {
    /**
     * Request code for the DocuSignActivity launch; onActivityResult matches on it.
     */
    static final int SIGNATURE_REQUEST = 2;
    private static final String TAG = SignatureReqActivity.class.getSimpleName();
    String url, imageURL, envolopeID;
    private Context context;
    private ActivitySignatureReqBinding activitySignatureCopyBinding;
    /**
     * Loaded at the end of onCreate and used only inside click handlers, which run after onCreate
     * has returned.
     */
    private Animation slidedown;
    private Animation slideup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitySignatureCopyBinding = DataBindingUtil.setContentView(this, R.layout.activity_signature_req);
        activitySignatureCopyBinding.setLifecycleOwner(this);
        context = getApplicationContext();
        // Fills url, imageURL and envolopeID before any click handler that forwards them is set
        // up.
        getIntentData();
        setToolbar();
        // The disclaimer mode is read before setUI, because setUI branches on inlineDisclaimer; a
        // missing extra defaults to false, which means link mode.
        inlineDisclaimer = getIntent().getBooleanExtra("inline_disclaimer", false);
        inlineDisclaimerText = getIntent().getStringExtra("disclaimer_content");
        setUI();
        setData();
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
    }

    /**
     * These fields get their defaults when the object is built, before onCreate overwrites the
     * first two from the intent.
     */
    private boolean inlineDisclaimer = false;
    private String inlineDisclaimerText = "";
    /**
     * Starts false, so in inline mode begin sign is blocked until the checkbox is tapped once;
     * each further tap toggles it.
     */
    private boolean checkBoxSelected = false;

    private void setData() {
        SharedPreferences sharedPreferences = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        // Example: stored names "Ana" and "Lee" decrypt to the greeting "Ana Lee,", with a
        // trailing comma.
        activitySignatureCopyBinding.setSignName(Utils.decrypt(sharedPreferences.getString("first_name", "")) + " " + Utils.decrypt(sharedPreferences.getString("last_name", "")) + ",");
        activitySignatureCopyBinding.setCompanyName(DralalixLib.applicationConfig.getCLIENT_NAME());
        // The placeholder drawable shows while Glide loads the logo from imageURL.
        Glide.with(this).load(imageURL).placeholder(R.drawable.ic_image_area).into(activitySignatureCopyBinding.logo);
    }

    private void checkBoxClicked() {
        checkBoxSelected = !checkBoxSelected;
        // The checked state lives only in checkBoxSelected; the background drawable is the only
        // visible sign of it.
        if (checkBoxSelected)
            activitySignatureCopyBinding.checkbox.setBackground(getResources().getDrawable(R.drawable.overview_checked, getTheme()));
        else
            activitySignatureCopyBinding.checkbox.setBackground(getResources().getDrawable(R.drawable.checkbox_bg_grey246, getTheme()));
    }


    /*
     *
     * Intializing Views,setting Fonts,setting  Listeners for buttons
     *
     * */
    private void setUI() {
        activitySignatureCopyBinding.signName.setTypeface(fontUtils.getAppRegularFont());
        activitySignatureCopyBinding.signCompany.setTypeface(fontUtils.getAppBoldFont());
        activitySignatureCopyBinding.signCompanyDescription.setTypeface(fontUtils.getAppRegularFont());
        activitySignatureCopyBinding.signConsent.setTypeface(fontUtils.getAppRegularFont());
        activitySignatureCopyBinding.disclaimerLink.setTypeface(fontUtils.getAppRegularFont());
        if (inlineDisclaimer) {
            // In inline mode the disclaimer is HTML text beside the checkbox, drawn in grey; it
            // gets no click handler of its own.
            activitySignatureCopyBinding.disclaimerLink.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, this, R.color.greyDarkMedium));
            activitySignatureCopyBinding.checkbox.setVisibility(View.VISIBLE);
            activitySignatureCopyBinding.checkbox.setBackground(getResources().getDrawable(R.drawable.checkbox_bg_grey246, getTheme()));
            activitySignatureCopyBinding.disclaimerLink.setText(Html.fromHtml(inlineDisclaimerText));
            activitySignatureCopyBinding.checkbox.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    checkBoxClicked();
                }
            });
        } else {
            // In link mode the disclaimer uses the primary color and opens Disclosure; the
            // checkbox is GONE, so it takes no space.
            activitySignatureCopyBinding.disclaimerLink.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
            activitySignatureCopyBinding.checkbox.setVisibility(View.GONE);
            activitySignatureCopyBinding.disclaimerLink.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    new DataController(context).saveEvent("tapped_on_disclaimer_in_signature_request");
                    startActivity(new Intent(getApplicationContext(), Disclosure.class));
                }
            });
        }
        activitySignatureCopyBinding.beginSign.setTypeface(fontUtils.getAppBoldFont());
        activitySignatureCopyBinding.beginSign.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same as !inlineDisclaimer || checkBoxSelected: link mode always proceeds, while
                // inline mode needs the box ticked.
                if ((inlineDisclaimer && checkBoxSelected) || !inlineDisclaimer) {
                    new DataController(context).saveEvent("tapped_begin_signing_in_signature_request");
                    Intent intent = new Intent(context, DocuSignActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("envolopeID", envolopeID);
                    // The result comes back in onActivityResult under SIGNATURE_REQUEST.
                    startActivityForResult(intent, SIGNATURE_REQUEST);
                } else {
                    activitySignatureCopyBinding.message.setText("Please accept disclaimer to continue");
                    // The error banner slides down, is made visible, and its message is announced
                    // for screen-reader users.
                    activitySignatureCopyBinding.bannerLayout.startAnimation(slidedown);
                    activitySignatureCopyBinding.bannerLayout.setVisibility(View.VISIBLE);
                    activitySignatureCopyBinding.bannerLayout.announceForAccessibility(activitySignatureCopyBinding.message.getText().toString());
                }
            }
        });
        activitySignatureCopyBinding.close.setContentDescription("Close error banner");
        activitySignatureCopyBinding.close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activitySignatureCopyBinding.bannerLayout.startAnimation(slideup);
                // INVISIBLE rather than GONE, so the banner keeps its space in the layout after it
                // slides up.
                activitySignatureCopyBinding.bannerLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) activitySignatureCopyBinding.toolbar;
        toolbar.setTitle("");
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        ImageView callIv = (ImageView) toolbar.findViewById(R.id.callIv);
        // TextUtils.isEmpty treats null as empty, so the call icon shows only when a support phone
        // text is set.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()))
            callIv.setVisibility(View.VISIBLE);
        else
            callIv.setVisibility(View.GONE);
        callIv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    new DataController(context).saveEvent("tapped_call", TAG);

                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The answer arrives in onRequestPermissionsResult under code 527, which
                        // places the call.
                        ActivityCompat.requestPermissions(SignatureReqActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 527);
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // The number is the configured support phone text with a "tel:" prefix.
                        callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(callIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
            }
        });
        toolbarTitle.setText("Signature request");
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(toolbar);
        try {
            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar can return null, so the up arrow is enabled only when an action
            // bar exists.
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tap is logged before onBackPressed closes the page.
                new DataController(context).saveEvent("tapped_back_in_signature_request");
                onBackPressed();
            }
        });
        Utils.announce(toolbarTitle, "Signature request");
    }

    /*
     * Reads the data passed to this page through the intent.
     * */
    private void getIntentData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        imageURL = intent.getStringExtra("image_url");
        envolopeID = intent.getStringExtra("envolopeID");
    }

    /*
     * When signing finishes with RESULT_OK, passes RESULT_OK on and closes this page.
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGNATURE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Any other result code leaves this page open, so the user can try signing again.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call-permission request from the toolbar icon is handled; a denial or an empty
        // result does nothing.
        if (requestCode == 527) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                    startActivity(callIntent);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
