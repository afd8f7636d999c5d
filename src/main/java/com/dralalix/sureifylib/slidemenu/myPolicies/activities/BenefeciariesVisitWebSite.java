/*
 * Shows a beneficiary state-restriction message and up to two action buttons, all taken from the
 * PrimaryBeneficiaryDTO passed as the "benefeciaries_data" extra. In the restriction's button
 * list, entry 0 labels the website button and supplies its URL, and entry 1 labels the call button
 * and supplies the phone number. onClick logs an event through DataController for each action,
 * then opens the web view, places a call, or finishes on Cancel. callNumber requests CALL_PHONE
 * when it is missing, and onRequestPermissionsResult dials again once the permission is granted.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

public class BenefeciariesVisitWebSite extends DralalixAppCompactAcivity implements View.OnClickListener {

    private TextView mVisitWebseite,mCallBt;


    private Context mContext;
    private String policy_id = "";

    private TextView mTitle;

    /**
     * initViews and onClick read this without a null check, so the activity expects the extra to
     * be present.
     */
    private PrimaryBeneficiaryDTO benefeciaries_data;
    /**
     * This request code ties the permission answer back to the pending call;
     * onRequestPermissionsResult ignores results with any other code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 123;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_benefeciary_visit_website);
        mContext = this;

        if (getIntent().hasExtra("benefeciaries_data")){
            benefeciaries_data = (PrimaryBeneficiaryDTO) getIntent().getSerializableExtra("benefeciaries_data");
        }

        if (getIntent().hasExtra("policy_id")){
          policy_id = getIntent().getStringExtra("policy_id");
        }

        // initViews must run before the announce below because it is what leaves mTitle pointing
        // at the page heading.
        initViews();

        iniObjs();


        // By now mTitle is the in-page heading, so the restriction message is announced, not the
        // toolbar title.
        Utils.announce(mTitle,mTitle.getText().toString());
    }

    private void iniObjs(){

    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.devices);
        TextView mCancel = (TextView) toolbar.findViewById(R.id.skipPage);

        mTitle.setTypeface(fontUtils.getAppBoldFont());
        mCancel.setTypeface(fontUtils.getAppRegularFont());



        // The toolbar title is set here before mTitle is reassigned; after the reassignment the
        // toolbar title view is no longer held in a field.
        mTitle.setText(getString(R.string.add_beneficiary));

        mCancel.setText(getString(R.string.cancel));

        mTitle = (TextView)findViewById(R.id.title_heading);

        mTitle.setText(benefeciaries_data.getData().getBeneficiaryStateRestrications().getMessage());
        mVisitWebseite = (TextView)findViewById(R.id.visit_website_bt);
        mCallBt = (TextView)findViewById(R.id.call_bt);

        // With no buttons, both views keep their layout text. With one button, only the website
        // button gets a label. With two or more, entries 0 and 1 label the website and call
        // buttons in that order, and any further entries are ignored.
        if (benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().size() != 0){
            mVisitWebseite.setText(benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().get(0).getKey());
            if (benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().size() > 1){
                mCallBt.setText(benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().get(1).getKey());
            }

        }


        mTitle.setTypeface(fontUtils.getAppRegularFont());
        mVisitWebseite.setTypeface(fontUtils.getAppBoldFont());
        mCallBt.setTypeface(fontUtils.getAppBoldFont());


        // One listener serves all three views, and onClick tells them apart by view id; Cancel is
        // matched by its toolbar id, skipPage.
        mVisitWebseite.setOnClickListener(this);
        mCallBt.setOnClickListener(this);
        mCancel.setOnClickListener(this);



    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.visit_website_bt) {
            // The event is saved before the size check, so the tap is recorded even when there is
            // no URL to open.
            new DataController(this).saveEvent("tapped_visit_website");
            if (benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().size() != 0){
                Intent intent = new Intent(mContext, DralalixWebviewActivity.class);
                // The website URL is button 0's value and is opened in DralalixWebviewActivity
                // under the extra "url".
                intent.putExtra("url", benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().get(0).getValue());
                startActivity(intent);
            }
        } else if (id == R.id.skipPage) {
            new DataController(this).saveEvent("cancelled_add_beneficiary");
            finish();
        } else if (id == R.id.call_bt) {
            new DataController(this).saveEvent("tapped_call");
            // The call is only placed when a second button exists, because its value is the number
            // to dial.
            if (benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().size() > 1){
                callNumber(benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().get(1).getValue() );
            }
        }
    }

    private void callNumber(String number){
        // A value of 12345 gives the URI tel:12345. ACTION_CALL dials directly, which is why
        // CALL_PHONE is checked first.
        final String valueNumber = "tel:"+number;
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse(valueNumber));

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {



            // No call is placed on this path; it happens later in onRequestPermissionsResult if
            // the user grants the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);


        }
        else {
            try {
                startActivity(phoneIntent);

            } catch (SecurityException ignored) {
                // A SecurityException here is only printed, and the call is dropped with no
                // message to the user.
                ignored.printStackTrace();
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // callNumber is only reached from the call button, which first checked that at
                    // least two buttons exist, so button 1 is read again here for the number.
                    callNumber(benefeciaries_data.getData().getBeneficiaryStateRestrications().getButtons().get(1).getValue());

                }
            }

        }
    }
}
