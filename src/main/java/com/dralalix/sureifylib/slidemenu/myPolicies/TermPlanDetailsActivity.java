/*
 * Shows the term life policy details screen. The code sets no policy values, only fonts, the title
 * and the collapsible section's arrow and text. onCreate sets up the toolbar and then calls init,
 * which binds every view field, sets fonts, fills the progress bar and wires the riders row; all
 * the steps after init depend on those fields being assigned. onCreate then logs a view event,
 * adds the show/hide toggle for extra details, places the year label and its indicator along the
 * bar from progressVal, and opens Beneficiaries with the caller's policy_id. Each row tap is also
 * recorded as an event through DataController.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

public class TermPlanDetailsActivity extends DralalixAppCompactAcivity {

    Animation mSlideDown;
    Animation mSlideUp;

    TextView mFaceAmount;
    TextView mFaceAmountVal;
    TextView mTermLength;
    TextView mTermLengthVal;
    TextView mPlanType;
    TextView mPlanTypeVal;
    TextView mPolicyNumber;
    TextView mPolicyNumberVal;
    TextView mIssueDate;
    TextView mIssueDateVal;
    TextView mViewMoreDetails;
    TextView mRidersAndBenefits;
    TextView mBeneficiaries;

    TextView mModalPremiumPayment;
    TextView mModalPremiumPaymentVal;
    TextView mBillingCycle;
    TextView mBillingCycleVal;
    TextView mPaidToDate;
    TextView mPaidToDateVal;
    TextView mCurrentPaymentMethod;
    TextView mCurrentPaymentMethodVal;
    TextView mOwner;
    TextView mOwnerVal;
    TextView mInsured;
    TextView mInsuredVal;
    TextView mYear;
    TextView mStartYear;
    TextView mEndYear;

    ProgressBar mProgressBar;
    View mProgressIndicator;

    ImageView mViewMoreDetailsImg;
    ImageView mRidersAndBenefitsImg;
    ImageView mBeneficiariesImg;

    LinearLayout mMoreDetailsLayout;
    RelativeLayout mViewMoreDetailsLayout;
    RelativeLayout mRidersAndBenefitsLayout;
    RelativeLayout mBeneficiariesLayout;
    /**
     * Progress on the bar's 0 to 30 scale, used both for the bar itself and for the year label
     * position; 16 puts the label just past the middle.
     */
    int progressVal = 16;
    /**
     * Track width in dp used to turn progress into a left margin; the label lines up with the bar
     * only if this matches the bar's width in the layout.
     */
    int totalProgressViewLength = 316;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_plan_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
         // The title view is looked up in the whole activity layout rather than in the toolbar.
         TextView titleTV = (TextView) findViewById(R.id.customToolbarTitle);
            titleTV.setTypeface(fontUtils.getAppBoldFont());
            titleTV.setText(R.string.term_life_policy_name);
        // Clearing the toolbar title before setSupportActionBar keeps a default title from showing
        // beside the custom one.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // init must run before anything below, because the listeners and the margin code use the
        // fields it assigns.
        init();
        // Records a view event whose name and label both embed the policy name string, as in
        // viewed_<name>_policy_details.
        new DataController(this).saveEvent("viewed_"+getString(R.string.term_life_policy_name)+"_policy_details", "Policy details, "+getString(R.string.term_life_policy_name) );
        mViewMoreDetailsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Toggles on the current state: a GONE section is shown with the up arrow and the
                // hide-details text, and any other state (VISIBLE or INVISIBLE) hides it and
                // restores icon_mini_arrow and the view-more text.
                if (mMoreDetailsLayout.getVisibility() == View.GONE) {
                    mMoreDetailsLayout.setVisibility(View.VISIBLE);
                    mViewMoreDetailsImg.setImageResource(R.drawable.icon_up_arrow);
                    mViewMoreDetails.setText(getString(R.string.hide_details));

                } else {
                    mMoreDetailsLayout.setVisibility(View.GONE);
                    mViewMoreDetailsImg.setImageResource(R.drawable.icon_mini_arrow);
                    mViewMoreDetails.setText(getString(R.string.view_more_details));
                }
            }
        });

        mYear.requestLayout();
        // The cast requires mYear's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams paramsTV = (LinearLayout.LayoutParams) mYear.getLayoutParams();
        // The integer math runs first: 316 * 16 / 30 = 5056 / 30 = 168 dp with the fraction
        // dropped. That value is converted to pixels, and 33 dp in pixels is taken off to shift
        // the label left of that point. If 1 dp maps to 2 px, this gives 336 - 66 = 270 px.
        paramsTV.leftMargin = (int) Utils.convertDpToPixel((totalProgressViewLength * progressVal) / 30, getApplicationContext()) - (int) Utils.convertDpToPixel(33, getApplicationContext());
        mYear.setLayoutParams(paramsTV);

        mProgressIndicator.requestLayout();
        // The same cast rule applies: the indicator's parent must also be a LinearLayout.
        LinearLayout.LayoutParams paramsPI = (LinearLayout.LayoutParams) mProgressIndicator.getLayoutParams();
        // The indicator sits 28 dp right of the label's start, which is 5 dp left of the progress
        // point; in the 2 px per dp case that is 270 + 56 = 326 px, with each dp value rounded to
        // whole pixels separately.
        paramsPI.leftMargin = paramsTV.leftMargin + (int) Utils.convertDpToPixel(28, getApplicationContext());
        mProgressIndicator.setLayoutParams(paramsPI);



        mBeneficiariesLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logs the beneficiary tap before opening the list.
                new DataController(TermPlanDetailsActivity.this).saveEvent("viewed_"+getString(R.string.term_life_policy_name)+"_beneficiary", "Beneficiaries, "+ getString(R.string.term_life_policy_name) );
                // the policy the embedding app opened this screen for
                startActivity(new Intent(TermPlanDetailsActivity.this, Beneficiaries.class).putExtra("policy_id", getIntent().getStringExtra("policy_id")));
            }
        });

        Utils.announce(titleTV, getString(R.string.term_life_policy_name) );
    }

    /**
     * Binds all view fields, sets their fonts, configures the progress bar and attaches the riders
     * listener; onCreate reads these fields right after this returns.
     */
    private void init() {
        mFaceAmount = (TextView) findViewById(R.id.faceAmount);
        mFaceAmountVal = (TextView) findViewById(R.id.faceAmountVal);
        mTermLength = (TextView) findViewById(R.id.termLength);
        mTermLengthVal = (TextView) findViewById(R.id.termLengthVal);
        mPlanType = (TextView) findViewById(R.id.planType);
        mPlanTypeVal = (TextView) findViewById(R.id.planTypeVal);
        mPolicyNumber = (TextView) findViewById(R.id.policyNumber);
        mPolicyNumberVal = (TextView) findViewById(R.id.policyNumberVal);
        mIssueDate = (TextView) findViewById(R.id.issueDate);
        mIssueDateVal = (TextView) findViewById(R.id.issueDateVal);
        mViewMoreDetails = (TextView) findViewById(R.id.viewMoreDetails);
        mRidersAndBenefits = (TextView) findViewById(R.id.ridersAndBenefits);
        mBeneficiaries = (TextView) findViewById(R.id.beneficiaries);
        mModalPremiumPayment = (TextView) findViewById(R.id.modalPremiumPayment);
        mModalPremiumPaymentVal = (TextView) findViewById(R.id.modalPremiumPaymentVal);
        mBillingCycle = (TextView) findViewById(R.id.billingCycle);
        mBillingCycleVal = (TextView) findViewById(R.id.billingCycleVal);
        mPaidToDate = (TextView) findViewById(R.id.paidToDate);
        mPaidToDateVal = (TextView) findViewById(R.id.paidToDateVal);
        mCurrentPaymentMethod = (TextView) findViewById(R.id.currentPaymentMethod);
        mCurrentPaymentMethodVal = (TextView) findViewById(R.id.currentPaymentMethodVal);
        mOwner = (TextView) findViewById(R.id.owner);
        mOwnerVal = (TextView) findViewById(R.id.ownerVal);
        mInsured = (TextView) findViewById(R.id.insured);
        mInsuredVal = (TextView) findViewById(R.id.insuredVal);
        mYear = (TextView) findViewById(R.id.years);
        mStartYear = (TextView) findViewById(R.id.startYear);
        mEndYear = (TextView) findViewById(R.id.endYear);
        mViewMoreDetailsImg = (ImageView) findViewById(R.id.viewMoreDetailsImg);
        mRidersAndBenefitsImg = (ImageView) findViewById(R.id.ridersAndBenefitsImg);
        mBeneficiariesImg = (ImageView) findViewById(R.id.beneficiariesImg);

        mMoreDetailsLayout = (LinearLayout) findViewById(R.id.moreDetailsLayout);
        mViewMoreDetailsLayout = (RelativeLayout) findViewById(R.id.viewMoreDetailsLayout);
        mRidersAndBenefitsLayout = (RelativeLayout) findViewById(R.id.ridersAndBenefitsLayout);
        // The riders row gets its listener here, while the view-more and beneficiaries rows get
        // theirs in onCreate after init returns.
        mRidersAndBenefitsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(TermPlanDetailsActivity.this).saveEvent("viewed_"+getString(R.string.term_life_policy_name)+"_riders", "Riders/Benefits, "+ getString(R.string.term_life_policy_name) );
                // RidersBenefits is started without extras, so unlike Beneficiaries it receives no
                // policy_id.
                Intent i = new Intent(getApplicationContext(), RidersBenefits.class);
                startActivity(i);
            }
        });
        mBeneficiariesLayout = (RelativeLayout) findViewById(R.id.beneficiariesLayout);

        mFaceAmount.setTypeface(fontUtils.getAppRegularFont());
        mFaceAmountVal.setTypeface(fontUtils.getAppRegularFont());
        mTermLength.setTypeface(fontUtils.getAppRegularFont());
        mTermLengthVal.setTypeface(fontUtils.getAppRegularFont());
        mPlanType.setTypeface(fontUtils.getAppRegularFont());
        mPlanTypeVal.setTypeface(fontUtils.getAppRegularFont());
        mPolicyNumber.setTypeface(fontUtils.getAppRegularFont());
        mPolicyNumberVal.setTypeface(fontUtils.getAppRegularFont());
        mIssueDate.setTypeface(fontUtils.getAppRegularFont());
        mIssueDateVal.setTypeface(fontUtils.getAppRegularFont());
        mViewMoreDetails.setTypeface(fontUtils.getAppRegularFont());
        mRidersAndBenefits.setTypeface(fontUtils.getAppRegularFont());
        mBeneficiaries.setTypeface(fontUtils.getAppRegularFont());
        mModalPremiumPayment.setTypeface(fontUtils.getAppRegularFont());
        mModalPremiumPaymentVal.setTypeface(fontUtils.getAppRegularFont());
        mBillingCycle.setTypeface(fontUtils.getAppRegularFont());
        mBillingCycleVal.setTypeface(fontUtils.getAppRegularFont());
        mPaidToDate.setTypeface(fontUtils.getAppRegularFont());
        mPaidToDateVal.setTypeface(fontUtils.getAppRegularFont());
        mCurrentPaymentMethod.setTypeface(fontUtils.getAppRegularFont());
        mCurrentPaymentMethodVal.setTypeface(fontUtils.getAppRegularFont());
        mOwner.setTypeface(fontUtils.getAppRegularFont());
        mOwnerVal.setTypeface(fontUtils.getAppRegularFont());
        mInsured.setTypeface(fontUtils.getAppRegularFont());
        mInsuredVal.setTypeface(fontUtils.getAppRegularFont());
        // Among these views, only the year label uses the bold font.
        mYear.setTypeface(fontUtils.getAppBoldFont());
        mStartYear.setTypeface(fontUtils.getAppRegularFont());
        mEndYear.setTypeface(fontUtils.getAppRegularFont());

        mSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        mSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);


        // The drawable is loaded against this activity's theme so that themed attributes inside it
        // resolve.
        Drawable progressDrawable = getResources().getDrawable(R.drawable.background_progressbar_policies, this.getTheme());
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // A max of 30 matches the divisor in the label margin formula in onCreate, so the bar and
        // the label agree on where progressVal falls.
        mProgressBar.setMax(30);
        mProgressBar.setProgress(progressVal);
        mProgressBar.setProgressDrawable(progressDrawable);

        // Bound here but positioned in onCreate, where its margin is derived from the year label's
        // margin.
        mProgressIndicator = findViewById(R.id.progressIndicator);
    }



}
