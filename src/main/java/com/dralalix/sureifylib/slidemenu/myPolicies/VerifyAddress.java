/*
 * Lets the user choose between a suggested address and their original one, which arrive as the
 * "suggested" and "original" string extras, and returns that choice to the calling activity.
 * Tapping a row calls selectSuggested or selectOriginal. Each one keeps exactly one of the two
 * icons selected and swaps their filled and empty drawables. The confirm button reads only the
 * suggested icon's selected flag. Confirm sets RESULT_OK with "selected_address" set to 1 for
 * suggested or 2 for original, then finishes. Cancel and toolbar navigation both go through
 * onBackPressed and set no result.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.Utils;

public class VerifyAddress extends DralalixAppCompactAcivity {
    /**
     * Only the two value views get content from the intent; the headings and description keep
     * their layout text and only get fonts here.
     */
    TextView suggestedHeading, descriptionTextView, suggestedValue, originalHeading, originalValue;
    Button confirmButton;
    /**
     * The icons' selected flags are the screen's only selection state, and confirm reads just
     * suggestedIcon's flag.
     */
    ImageView suggestedIcon, originalIcon;
    RelativeLayout suggestedLayout, originalLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        Intent extras = getIntent();
        descriptionTextView = findViewById(R.id.verifiy_address_desc);
        suggestedIcon = findViewById(R.id.suggestedAddressIcon);
        originalIcon = findViewById(R.id.originalAddressIcon);
        suggestedHeading = findViewById(R.id.suggested_address_heading);
        suggestedValue = findViewById(R.id.suggested_address_value);
        originalHeading = findViewById(R.id.original_address_heading);
        originalValue = findViewById(R.id.original_address_value);
        confirmButton = findViewById(R.id.confirm_address);
        suggestedLayout = findViewById(R.id.suggestedLayout);
        originalLayout = findViewById(R.id.originalLayout);

        // A missing extra leaves the layout's own text in that row, but the row can still be
        // selected and confirmed.
        if (extras.hasExtra("suggested")) {
            suggestedValue.setText(extras.getStringExtra("suggested"));
        }
        if (extras.hasExtra("original")) {
            originalValue.setText(extras.getStringExtra("original"));
        }
        suggestedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSuggested();
            }
        });
        originalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOriginal();
            }
        });
        descriptionTextView.setTypeface(fontUtils.getAppRegularFont());
        suggestedHeading.setTypeface(fontUtils.getAppBoldFont());
        suggestedValue.setTypeface(fontUtils.getAppRegularFont());
        originalHeading.setTypeface(fontUtils.getAppBoldFont());
        originalValue.setTypeface(fontUtils.getAppRegularFont());
        confirmButton.setTypeface(fontUtils.getAppBoldFont());
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent();
                // Both select methods set the two flags as opposites, so "not suggested" means the
                // original row was chosen and the result is 2.
                if (suggestedIcon.isSelected()) {
                    intent.putExtra("selected_address", 1);
                } else {
                    intent.putExtra("selected_address", 2);
                }
                // The result is set before finish so the caller receives it; leaving through
                // Cancel or navigation returns no "selected_address" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView ab_devices = (TextView) toolbar.findViewById(R.id.devices);
        ab_devices.setTypeface(fontUtils.getAppBoldFont());
        ab_devices.setText("Verify Address");
        TextView saveDetails = (TextView) toolbar.findViewById(R.id.saveDetails);
        saveDetails.setVisibility(View.GONE);
        saveDetails.setText("");
        TextView skipButton = (TextView) toolbar.findViewById(R.id.skipPage);
        skipButton.setText("Cancel");
        skipButton.setTypeface(fontUtils.getAppRegularFont());
        skipButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This default means confirming without tapping either row returns 1, the suggested
        // address.
        selectSuggested();
        Utils.announce(ab_devices, ab_devices.getText().toString());
    }

    /**
     * Both flags and both drawables are set on every call, so repeated taps on the same row leave
     * the state unchanged.
     */
    private void selectSuggested() {
        suggestedIcon.setSelected(true);
        originalIcon.setSelected(false);
        suggestedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_circle_filled, getTheme()));
        originalIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_circle_empty, getTheme()));
    }

    /**
     * This mirrors selectSuggested with the roles reversed, so after either method runs exactly
     * one icon is selected.
     */
    private void selectOriginal() {
        suggestedIcon.setSelected(false);
        originalIcon.setSelected(true);
        originalIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_circle_filled, getTheme()));
        suggestedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_circle_empty, getTheme()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
