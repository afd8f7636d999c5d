/*
 * Shows a signature request screen that greets the user by name, shows the client name and a logo,
 * and hands the signing details on to BeneficiaryDocuSign. onCreate binds views and fonts and
 * attaches click listeners. It then copies the url, envelope, beneficiary and policy extras from
 * the launching intent into fields, and the begin-sign listener reads those fields only when
 * tapped. initToolbar adds a call button whose permission request (code 527) is completed in
 * onRequestPermissionsResult. A result delivered to onActivityResult is passed back to the caller,
 * and the screen then closes.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

public class SignatureRequestActivity extends DralalixActivity{

    Button beginSign;

    ImageView logoImageView;
    /**
     * These are filled from the launching intent near the end of onCreate and forwarded unchanged
     * as extras when signing begins; each is null if its extra was absent.
     */
    String imageURL,url,envolopeID,beneficieries;
    TextView signName;
    TextView signCompany;
    TextView signDescription;
    TextView signConsent;
    TextView disclaimer_link;
    private LinearLayout sign_company_layout;
    /**
     * Starts empty but is overwritten by the intent extra in onCreate, so it holds null if the
     * caller sent no policy_id.
     */
    private String policy_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        beginSign = (Button) findViewById(R.id.beginSign);
        signName = (TextView) findViewById(R.id.sign_name);
        signCompany = (TextView) findViewById(R.id.sign_company);
        signDescription = (TextView) findViewById(R.id.sign_company_description);
        sign_company_layout = (LinearLayout) findViewById(R.id.sign_company_layout);
        signConsent = (TextView) findViewById(R.id.sign_consent);
        disclaimer_link = (TextView) findViewById(R.id.disclaimer_link);
        // Adds a second line saying it is a button, so screen readers announce the link's role
        // along with its text.
        disclaimer_link.setContentDescription(disclaimer_link.getText().toString() + "\n button");
        logoImageView = (ImageView) findViewById(R.id.logo);

        signName.setTypeface(fontUtils.getAppRegularFont());
        signCompany.setTypeface(fontUtils.getAppBoldFont());
        signDescription.setTypeface(fontUtils.getAppRegularFont());
        signConsent.setTypeface(fontUtils.getAppRegularFont());
        disclaimer_link.setTypeface(fontUtils.getAppRegularFont());


        // The disclaimer link is hidden only when the app settings JSON has
        // enable_static_bene_validation equal to "1" (case ignored); a missing key falls back to
        // "0", which keeps the link visible.
        if(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().
                optString("enable_static_bene_validation", "0").
                equalsIgnoreCase("1")){
            disclaimer_link.setVisibility(View.GONE);
        }else{
            disclaimer_link.setVisibility(View.VISIBLE);
        }


        disclaimer_link.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getApplicationContext(), Disclosure.class));
            }
        });

        beginSign.setTypeface(fontUtils.getAppBoldFont());

                 /* get the first name and last name from the shared preferences */
              SharedPreferences sh = getSharedPreferences("personal_info",MODE_PRIVATE );
              // First and last name are read from the private personal_info preferences in stored
              // form and run through Utils.decrypt; a missing key yields an empty string before
              // decryption.
              String fname = Utils.decrypt(sh.getString("first_name",""));
              String lname = Utils.decrypt(sh.getString("last_name",""));
            
            // Builds the greeting as "first last," with a trailing comma.
            signName.setText(fname+" "+lname+","); 
            signCompany.setText(DralalixLib.applicationConfig.getCLIENT_NAME()); 
            // Gives the company row a single accessibility description that joins the client name
            // and the description text on two lines; it runs after the client name is set, so it
            // includes that name.
            sign_company_layout.setContentDescription(signCompany.getText().toString()+"\n"+signDescription.getText().toString());


            beginSign.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Logs the tap, then forwards the four signing values taken from the intent.
                    new DataController(SignatureRequestActivity.this).saveEvent("tapped_begin_signing");
                    Intent i = new Intent(SignatureRequestActivity.this, BeneficiaryDocuSign.class);
                    i.putExtra("url", url);
                    i.putExtra("envolopeID", envolopeID);
                    i.putExtra("beneficieries", beneficieries);
                    i.putExtra("policy_id", policy_id);
                    startActivity(i);
                    // Closing this screen means that going back from the signing screen skips it
                    // instead of returning here.
                    SignatureRequestActivity.this.finish();
                }
            });

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        imageURL = intent.getStringExtra("image_url");
        envolopeID = intent.getStringExtra("envolopeID");
        beneficieries = intent.getStringExtra("beneficieries");
        policy_id  = intent.getStringExtra("policy_id");
        // Glide loads the logo from image_url into the ImageView and shows ic_image_area until the
        // image arrives.
        Glide.with(this).load(imageURL).placeholder(R.drawable.ic_image_area).into(logoImageView);

        initToolbar((Toolbar) findViewById(R.id.toolbar), "Signature request");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The result code and data from any started activity become this screen's own result, whatever
     * the request code, and the screen then closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    private void initToolbar(Toolbar toolbar, String title){
        // Clears the built-in title so that only the custom title TextView shows text.
        toolbar.setTitle("");
        TextView titleTV = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        ImageView ivCall = (ImageView) toolbar.findViewById(R.id.callIv);
        // The call icon appears only when a support phone text is configured; a null or empty
        // value hides it.
        if (!TextUtils.isEmpty(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT())) {
            ivCall.setVisibility(View.VISIBLE);
        } else {
            ivCall.setVisibility(View.GONE);
        }

        ivCall.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    new DataController(SignatureRequestActivity.this).saveEvent("tapped_call");
                    // Without CALL_PHONE permission, the tap only requests it with code 527, and
                    // the call is placed later in onRequestPermissionsResult; with the permission,
                    // an ACTION_CALL to the support number starts at once.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SignatureRequestActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                527);

                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    }
                }

                catch (ActivityNotFoundException ex) {
                    // If no app can handle the call intent, the failure is only logged.
                    Log.e("Calling a Phone Number", "Call failed", ex);
                }
            }
        });
        titleTV.setText(title);
        titleTV.setTypeface(fontUtils.getAppBoldFont());
        // setSupportActionBar must run first so that getSupportActionBar returns this toolbar; a
        // null action bar is caught and printed instead of crashing.
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the back tap, then follows normal back handling.
                new DataController(SignatureRequestActivity.this).saveEvent("tapped_back_in_signature_request");
                onBackPressed();
            }
        });

        // Runs last, after the title text and font are in place.
        Utils.announce(titleTV, title );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 527, issued by the call icon, is handled; an empty grantResults (an
        // interrupted request) or a denial places no call.
        switch (requestCode) {
            case 527: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()));
                        startActivity(intent);
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
