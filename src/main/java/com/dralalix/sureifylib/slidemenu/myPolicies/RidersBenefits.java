/*
 * Activity that reuses the riders layout and fills its totalLayout container with one inflated
 * riders_view card per rider entry. onCreate sets up the toolbar, then calls init to find the
 * container and addBeneficiaries to build the cards. addBeneficiaries takes its entries from
 * sampleGen, which returns fixed display strings, and copies the amount, premium and date text
 * into each card. Each label and value gets a font from the inherited fontUtils.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

public class RidersBenefits extends DralalixAppCompactAcivity {

    /**
     * Container that receives every inflated rider card; it is set in init and must be set before
     * addBeneficiaries runs.
     */
    LinearLayout mTotalLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.customToolbarTitle);
        toolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        toolbarTitle.setText("Riders / Benefits");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must come before addBeneficiaries, which adds views to mTotalLayout.
        init();
        addBeneficiaries(2);
        Utils.announce(toolbarTitle, "Riders / Benefits");
    }

    private void init() {
        mTotalLayout = (LinearLayout) findViewById(R.id.totalLayout);
    }

    private void addBeneficiaries(int iter) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The card count comes from this local, and the same number is passed to sampleGen; the
        // list must hold at least this many entries, or get(i) throws IndexOutOfBoundsException.
        int riders = 2;
        ArrayList<RidersBenefitsObject> ridersBenefitsObjects = sampleGen(riders);
        for (int i = 0; i < riders; i++) {
            // Inflated without a parent and then attached to mTotalLayout at the end of each pass,
            // so the cards stack in loop order.
            LinearLayout viewdynamicLayout = (LinearLayout) inflater.inflate(R.layout.riders_view, null, false);
            TextView name = (TextView) viewdynamicLayout.findViewById(R.id.riderName);
            TextView faceAmount = (TextView) viewdynamicLayout.findViewById(R.id.faceAmount);
            TextView faceAmountValue = (TextView) viewdynamicLayout.findViewById(R.id.faceValue);
            TextView annualPremium = (TextView) viewdynamicLayout.findViewById(R.id.annualPremium);
            TextView annualPremiumValue = (TextView) viewdynamicLayout.findViewById(R.id.annualPremiumValue);
            TextView issueDate = (TextView) viewdynamicLayout.findViewById(R.id.issueDate);
            TextView issueDateValue = (TextView) viewdynamicLayout.findViewById(R.id.issueDateValue);
            TextView paidUpDate = (TextView) viewdynamicLayout.findViewById(R.id.paidUpDate);
            TextView paidUpDateValue = (TextView) viewdynamicLayout.findViewById(R.id.paidUpDateValue);
            TextView experationDate = (TextView) viewdynamicLayout.findViewById(R.id.expirationDate);
            TextView experationDateValue = (TextView) viewdynamicLayout.findViewById(R.id.expiratonDateValue);
            name.setTypeface(fontUtils.getAppBoldFont());
            faceAmount.setTypeface(fontUtils.getAppRegularFont());
            faceAmountValue.setTypeface(fontUtils.getAppRegularFont());
            annualPremium.setTypeface(fontUtils.getAppRegularFont());
            annualPremiumValue.setTypeface(fontUtils.getAppRegularFont());
            issueDate.setTypeface(fontUtils.getAppRegularFont());
            issueDateValue.setTypeface(fontUtils.getAppRegularFont());
            paidUpDate.setTypeface(fontUtils.getAppRegularFont());
            paidUpDateValue.setTypeface(fontUtils.getAppRegularFont());
            experationDate.setTypeface(fontUtils.getAppRegularFont());
            experationDateValue.setTypeface(fontUtils.getAppRegularFont());
            // Only the value views get text here; the label views keep the text from the
            // riders_view layout.
            faceAmountValue.setText(ridersBenefitsObjects.get(i).faceAmount);
            annualPremiumValue.setText(ridersBenefitsObjects.get(i).annualPremium);
            issueDateValue.setText(ridersBenefitsObjects.get(i).issueDate);
            paidUpDateValue.setText(ridersBenefitsObjects.get(i).paidUpDate);
            experationDateValue.setText(ridersBenefitsObjects.get(i).expirationDate);
            mTotalLayout.addView(viewdynamicLayout);
        }
    }

    /**
     * Builds the entry list read by addBeneficiaries, using hard-coded face amount, premium and
     * date strings.
     */
    private ArrayList<RidersBenefitsObject> sampleGen(int iter) {
        ArrayList<RidersBenefitsObject> ridersBenefitsObjects = new ArrayList<>();
        RidersBenefitsObject ridersBenefitsObject = new RidersBenefitsObject();
        ridersBenefitsObject.faceAmount = "$500,000";
        ridersBenefitsObject.annualPremium = "$300.35";
        ridersBenefitsObject.issueDate = "June 23, 1989";
        ridersBenefitsObject.paidUpDate = "January 15, 2016";
        ridersBenefitsObject.expirationDate = "June 23, 2020";
        ridersBenefitsObjects.add(ridersBenefitsObject);
        ridersBenefitsObject.faceAmount = "$500,000";
        ridersBenefitsObject.annualPremium = "$300.35";
        ridersBenefitsObject.issueDate = "June 23, 1989";
        ridersBenefitsObject.paidUpDate = "January 15, 2016";
        ridersBenefitsObject.expirationDate = "June 23, 2020";
        ridersBenefitsObjects.add(ridersBenefitsObject);
        return ridersBenefitsObjects;
    }


    /**
     * Plain holder of display strings, read field by field in addBeneficiaries.
     */
    class RidersBenefitsObject {
        String faceAmount, annualPremium, issueDate, paidUpDate, expirationDate;
    }
}
