/*
 * Shows the message after a donation, using the "title" and "description" intent extras when
 * present and built-in thank-you text otherwise. Tapping either the thanks text or the close image
 * finishes the activity. The title is then announced for accessibility.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.Utils;

public class CharityConfirmation extends DralalixAppCompactAcivity {


    TextView confirmationtitle;
    TextView confirmationDescription;
    TextView thanksView;
    ImageView closeButton;
    String titleText = "Donation made!";
    String descriptionText = "Thank you for your generous donation! You will receive a confirmation email shortly";
    private final String TITLE = "title";
    private final String DESCRIPTION = "description";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_confirmation);

        confirmationtitle = (TextView) findViewById(R.id.donationConfirmTitle);
        confirmationDescription = (TextView) findViewById(R.id.donationConfirmDescription);
        thanksView = (TextView) findViewById(R.id.donationThanks);
        closeButton = (ImageView) findViewById(R.id.donationConfirmationClose);
        Intent intent = getIntent();
        // Each default is replaced only when its extra is present, so a caller can override the
        // title, the description, both or neither.
        if (intent.hasExtra(TITLE))
            titleText = intent.getStringExtra(TITLE);
        if (intent.hasExtra(DESCRIPTION))
            descriptionText = intent.getStringExtra(DESCRIPTION);
        confirmationtitle.setText(titleText);
        confirmationDescription.setText(descriptionText);
        // The thanks text and the close image both only finish this screen; neither sets a result.
        thanksView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        confirmationtitle.setTypeface(fontUtils.getAppBoldFont());
        confirmationDescription.setTypeface(fontUtils.getAppRegularFont());
        thanksView.setTypeface(fontUtils.getAppBoldFont());
        // Runs after setText, so the announced text matches the title on screen.
        Utils.announce(confirmationtitle, titleText);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
