/*
 * Shows a detail screen for a whole-life policy: it inflates the layout, looks up and styles its
 * views, logs analytics events through DataController and wires up the taps. onCreate must call
 * init before anything else touches the view fields, because the listeners, the graph styling and
 * the dashed line all use fields that init assigns. Each of six range tabs loads a fixed set of
 * points into a GraphView through styleGraph, then marks itself selected through onClickLayout,
 * which uses the ViewHolder list to dim the other tabs. Other taps open the riders and
 * beneficiaries screens or expand and collapse an extra details block.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

/**
 * Every typeface here comes from fontUtils, which this class uses but does not declare. Every view
 * field stays null until init runs.
 */
public class WholeLifePlanDetailsActivity extends DralalixAppCompactAcivity  {
    /**
     * Label and value pairs for the policy fields, then the six range tab labels (m1D through
     * mAll). onClickLayout sets a tab label to alpha 1.0 when its tab is selected and
     * checkAndUnsetVisibility sets it to 0.3 when it is not.
     */
    TextView mFaceAmount, mFaceAmountVal, mCashValue, mCashValueVal, mDashedText, mPlanType, mPlanTypeVal,
            mPolicyNumber, mPolicyNumberVal, mIssueDate, mIssueDateVal,
            mViewMoreDetails, mRidersAndBenefits, mBeneficiaries,
            mModalPremiumPayment, mModalPremiumPaymentVal, mBillingCycle, mBillingCycleVal, mPaidToDate, mPaidToDateVal,
            mCurrentPaymentMethod, mCurrentPaymentMethodVal,
            mOwner, mOwnerVal, mInsured, mInsuredVal, mOutstandingLoan, mOutstandingLoanVal,
            mDividendOption, mDividendOptionVal,
            mMECStatus, mMECStatusVal, mAutomaticLoanPayment, mAutomaticLoanPaymentVal, mAPLElected, mAPLElectedVal,
            mGraphCashValue, mGraphCashValueVal,
            m1D, m1W, m1M, m3M, m1Y, mAll;

    /**
     * m1DLayout through mAllLayout are the tap targets for the range tabs, and mDashedLineLayout
     * receives the dash views that drawLine creates.
     */
    LinearLayout mMoreDetailsLayout, m1DLayout, m1WLayout, m1MLayout, m3MLayout, m1YLayout, mAllLayout, mDashedLineLayout;
    ImageView mViewMoreDetailsImg, mRidersAndBenefitsImg, mBeneficiariesImg;
    /**
     * One underline per range tab. onClickLayout reads the selected tab from whichever underline
     * is VISIBLE, so at most one of these should be visible once a tab has been chosen.
     */
    View m1DLine, m1WLine, m1MLine, m3MLine, m1YLine, mAllLine;
    RelativeLayout mRidersAndBenefitsLayout, mViewMoreDetailsLayout, mBeneficiariesLayout;
    GraphView mGraph;
    Animation mSlideUp, mSlideDown;
    /**
     * Filled in init with six entries in tab order, index 0 for 1D through index 5 for All.
     * onClickLayout walks this list to deselect every tab except the chosen one.
     */
    ArrayList<ViewHolder> mViewHolderTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent view; setContentView then attaches it as the activity content.
        View view = this.getLayoutInflater().inflate(R.layout.activity_whole_life_plan_details, null);
        setContentView(view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tittle = (TextView) findViewById(R.id.customToolbarTitle);
        tittle.setTypeface(fontUtils.getAppBoldFont());
        tittle.setText(getString(R.string.whole_life_policy_name));
        // The title is cleared before setSupportActionBar so the action bar shows no title of its
        // own over the customToolbarTitle text set above.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        DataController dataController = new DataController(this);
        // The event name joins "viewed_", the whole_life_policy_name string and "_policy_details".
        // The second argument is a readable label followed by the same name. The rider and
        // beneficiary taps below follow the same pattern with their own suffixes.
        dataController.saveEvent("viewed_" + getString(R.string.whole_life_policy_name) + "_policy_details", "Policy details, " + getString(R.string.whole_life_policy_name));

        // Must come before the setOnClickListener calls below, because those layouts are null
        // until init looks them up and the calls would throw a NullPointerException.
        init();
        mRidersAndBenefitsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each tap creates a fresh DataController rather than reusing the one from
                // onCreate, which is a local variable there.
                DataController dataController = new DataController(WholeLifePlanDetailsActivity.this);
                dataController.saveEvent("viewed_" + getString(R.string.whole_life_policy_name) + "_riders", "Riders/Benefits, " + getString(R.string.whole_life_policy_name));
                // Opens the riders screen with no extras, unlike the beneficiaries tap, which
                // forwards the policy id.
                Intent intent = new Intent(getApplicationContext(), RidersBenefits.class);
                startActivity(intent);
            }
        });

        mViewMoreDetailsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // GONE counts as collapsed and any other state counts as expanded. The arrow icon
                // and the label text are swapped together so they always match the block's
                // visibility.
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

        mBeneficiariesLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DataController dataController = new DataController(WholeLifePlanDetailsActivity.this);
                dataController.saveEvent("viewed_" + getString(R.string.whole_life_policy_name) + "_beneficiary", "Beneficiaries, " + getString(R.string.whole_life_policy_name));
                // the policy the embedding app opened this screen for
                startActivity(new Intent(WholeLifePlanDetailsActivity.this, Beneficiaries.class).putExtra("policy_id", getIntent().getStringExtra("policy_id")));
            }
        });

        // Each range tab builds its own fixed set of points. The 1D, 1M and 3M tabs use the same
        // sixteen points; the 1W and 1Y tabs and the initial graph use the same first eight.
        // GraphView takes the points in ascending x only.
        m1DLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The line joins (0.6, 3.5) to (1, 2.25) straight across the gap, so this series
                // appears as one continuous line with a drop in the middle.
                LineGraphSeries<DataPoint> series = new LineGraphSeries<>(new DataPoint[]{
                        new DataPoint(0, 3.25),
                        new DataPoint(0.1, 3.35),
                        new DataPoint(0.2, 3.4),
                        new DataPoint(0.3, 3.55),
                        new DataPoint(0.35, 3.15),
                        new DataPoint(0.4, 3.6),
                        new DataPoint(0.5, 3.35),
                        new DataPoint(0.6, 3.5),

                        new DataPoint(1, 2.25),
                        new DataPoint(1.1, 2.35),
                        new DataPoint(1.2, 2.40),
                        new DataPoint(1.3, 2.55),
                        new DataPoint(1.35, 2.15),
                        new DataPoint(1.4, 2.6),
                        new DataPoint(1.5, 2.35),
                        new DataPoint(1.6, 2.5)
                });
                // styleGraph must come before onClickLayout only by convention. The graph is
                // redrawn even when this tab is already selected, while onClickLayout then does
                // nothing because the tab's underline is already VISIBLE.
                styleGraph(series);
                onClickLayout(m1D, m1DLine);
            }
        });

        m1WLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LineGraphSeries<DataPoint> series = new LineGraphSeries<>(new DataPoint[]{
                        new DataPoint(0, 3.25),
                        new DataPoint(0.1, 3.35),
                        new DataPoint(0.2, 3.4),
                        new DataPoint(0.3, 3.55),
                        new DataPoint(0.35, 3.15),
                        new DataPoint(0.4, 3.6),
                        new DataPoint(0.5, 3.35),
                        new DataPoint(0.6, 3.5)
                });
                styleGraph(series);
                onClickLayout(m1W, m1WLine);
            }
        });

        m1MLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LineGraphSeries<DataPoint> series = new LineGraphSeries<>(new DataPoint[]{
                        new DataPoint(0, 3.25),
                        new DataPoint(0.1, 3.35),
                        new DataPoint(0.2, 3.4),
                        new DataPoint(0.3, 3.55),
                        new DataPoint(0.35, 3.15),
                        new DataPoint(0.4, 3.6),
                        new DataPoint(0.5, 3.35),
                        new DataPoint(0.6, 3.5),

                        new DataPoint(1, 2.25),
                        new DataPoint(1.1, 2.35),
                        new DataPoint(1.2, 2.40),
                        new DataPoint(1.3, 2.55),
                        new DataPoint(1.35, 2.15),
                        new DataPoint(1.4, 2.6),
                        new DataPoint(1.5, 2.35),
                        new DataPoint(1.6, 2.5)
                });
                styleGraph(series);
                onClickLayout(m1M, m1MLine);
            }
        });

        m3MLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LineGraphSeries<DataPoint> series = new LineGraphSeries<>(new DataPoint[]{
                        new DataPoint(0, 3.25),
                        new DataPoint(0.1, 3.35),
                        new DataPoint(0.2, 3.4),
                        new DataPoint(0.3, 3.55),
                        new DataPoint(0.35, 3.15),
                        new DataPoint(0.4, 3.6),
                        new DataPoint(0.5, 3.35),
                        new DataPoint(0.6, 3.5),

                        new DataPoint(1, 2.25),
                        new DataPoint(1.1, 2.35),
                        new DataPoint(1.2, 2.40),
                        new DataPoint(1.3, 2.55),
                        new DataPoint(1.35, 2.15),
                        new DataPoint(1.4, 2.6),
                        new DataPoint(1.5, 2.35),
                        new DataPoint(1.6, 2.5)
                });
                styleGraph(series);
                onClickLayout(m3M, m3MLine);
            }
        });

        m1YLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LineGraphSeries<DataPoint> series = new LineGraphSeries<>(new DataPoint[]{
                        new DataPoint(0, 3.25),
                        new DataPoint(0.1, 3.35),
                        new DataPoint(0.2, 3.4),
                        new DataPoint(0.3, 3.55),
                        new DataPoint(0.35, 3.15),
                        new DataPoint(0.4, 3.6),
                        new DataPoint(0.5, 3.35),
                        new DataPoint(0.6, 3.5)
                });
                styleGraph(series);
                onClickLayout(m1Y, m1YLine);
            }
        });

        mAllLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unlike the other tabs, this range starts at x = 2.1 and stays between y 4.35 and
                // 4.6, so the graph's axes cover a different span from the other ranges.
                LineGraphSeries<DataPoint> series = new LineGraphSeries<>(new DataPoint[]{
                        new DataPoint(2.1, 4.35),
                        new DataPoint(2.2, 4.4),
                        new DataPoint(2.3, 4.55),
                        new DataPoint(2.35, 4.57),
                        new DataPoint(2.4, 4.6),
                        new DataPoint(2.5, 4.35),
                        new DataPoint(2.6, 4.5)
                });
                styleGraph(series);
                onClickLayout(mAll, mAllLine);
            }
        });


        // These are the same eight points as the 1W and 1Y tabs, so the screen opens showing what
        // tapping either of those tabs would show.
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>(new DataPoint[]{
                new DataPoint(0, 3.25),
                new DataPoint(0.1, 3.35),
                new DataPoint(0.2, 3.4),
                new DataPoint(0.3, 3.55),
                new DataPoint(0.35, 3.15),
                new DataPoint(0.4, 3.6),
                new DataPoint(0.5, 3.35),
                new DataPoint(0.6, 3.5)
        });
        styleGraph(series);
        // Marks 1Y as the selected tab. If the layout already shows the 1Y underline as VISIBLE,
        // onClickLayout changes nothing and the other tabs keep whatever alpha and visibility the
        // layout gave them.
        onClickLayout(m1Y, m1YLine);
        // Runs once per onCreate. drawLine appends dashes without removing any earlier ones.
        drawLine();
        // Runs last, after the title text and the rest of the screen have been set up.
        Utils.announce(tittle, getString(R.string.whole_life_policy_name));
    }

    /**
     * Looks up every view by id, fills mViewHolderTabs, applies fonts and loads the two
     * animations. Everything else in the class reads the fields set here.
     */
    private void init()
    {
        mFaceAmount = (TextView) findViewById(R.id.faceAmount);
        mFaceAmountVal = (TextView) findViewById(R.id.faceAmountVal);
        mCashValue = (TextView) findViewById(R.id.cashValue);
        mCashValueVal = (TextView) findViewById(R.id.cashValueVal);
        mDashedText = (TextView) findViewById(R.id.dashedText);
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
        mOutstandingLoan = (TextView) findViewById(R.id.outstandingLoan);
        mOutstandingLoanVal = (TextView) findViewById(R.id.outstandingLoanVal);
        mDividendOption = (TextView) findViewById(R.id.dividendOption);
        mDividendOptionVal = (TextView) findViewById(R.id.dividendOptionVal);
        mCurrentPaymentMethod = (TextView) findViewById(R.id.currentPaymentMethod);
        mCurrentPaymentMethodVal = (TextView) findViewById(R.id.currentPaymentMethodVal);
        mMECStatus = (TextView) findViewById(R.id.mecStatus);
        mMECStatusVal = (TextView) findViewById(R.id.mecStatusVal);
        mAutomaticLoanPayment = (TextView) findViewById(R.id.automaticLoanPayment);
        mAutomaticLoanPaymentVal = (TextView) findViewById(R.id.automaticLoanPaymentVal);
        mAPLElected = (TextView) findViewById(R.id.aplElected);
        mAPLElectedVal = (TextView) findViewById(R.id.aplElectedVal);
        mOwner = (TextView) findViewById(R.id.owner);
        mOwnerVal = (TextView) findViewById(R.id.ownerVal);
        mInsured = (TextView) findViewById(R.id.insured);
        mInsuredVal = (TextView) findViewById(R.id.insuredVal);
        mGraphCashValue = (TextView) findViewById(R.id.graphCashValue);
        mGraphCashValueVal = (TextView) findViewById(R.id.graphCashValueVal);
        m1D = (TextView) findViewById(R.id.oneDay);
        m1W = (TextView) findViewById(R.id.oneWeek);
        m1M = (TextView) findViewById(R.id.oneMonth);
        m3M = (TextView) findViewById(R.id.threeMonths);
        m1Y = (TextView) findViewById(R.id.oneYear);
        mAll = (TextView) findViewById(R.id.all);
        m1DLine = findViewById(R.id.oneDayLine);
        m1WLine = findViewById(R.id.oneWeekLine);
        m1MLine = findViewById(R.id.oneMonthLine);
        m3MLine = findViewById(R.id.threeMonthsLine);
        m1YLine = findViewById(R.id.oneYearLine);
        mAllLine = findViewById(R.id.allLine);
        mViewMoreDetailsImg = (ImageView) findViewById(R.id.viewMoreDetailsImg);
        mRidersAndBenefitsImg = (ImageView) findViewById(R.id.ridersAndBenefitsImg);
        mBeneficiariesImg = (ImageView) findViewById(R.id.beneficiariesImg);
        mMoreDetailsLayout = (LinearLayout) findViewById(R.id.moreDetailsLayout);
        m1DLayout = (LinearLayout) findViewById(R.id.oneDayLayout);
        m1WLayout = (LinearLayout) findViewById(R.id.oneWeekLayout);
        m1MLayout = (LinearLayout) findViewById(R.id.oneMonthLayout);
        m3MLayout = (LinearLayout) findViewById(R.id.threeMonthsLayout);
        m1YLayout = (LinearLayout) findViewById(R.id.oneYearLayout);
        mAllLayout = (LinearLayout) findViewById(R.id.allLayout);
        mDashedLineLayout = (LinearLayout) findViewById(R.id.dashedLineLayout);

        mViewHolderTabs = new ArrayList<>();
        // Each holder pairs a tab's layout, label and underline. onClickLayout only reads the
        // label and underline, and compares underlines by id.
        mViewHolderTabs.add(0, new ViewHolder(m1DLayout, m1D, m1DLine));
        mViewHolderTabs.add(1, new ViewHolder(m1WLayout, m1W, m1WLine));
        mViewHolderTabs.add(2, new ViewHolder(m1MLayout, m1M, m1MLine));
        mViewHolderTabs.add(3, new ViewHolder(m3MLayout, m3M, m3MLine));
        mViewHolderTabs.add(4, new ViewHolder(m1YLayout, m1Y, m1YLine));
        mViewHolderTabs.add(5, new ViewHolder(mAllLayout, mAll, mAllLine));

        // These three rows are looked up after the tab list is built but before onCreate attaches
        // their listeners, which is all the order has to satisfy.
        mViewMoreDetailsLayout = (RelativeLayout) findViewById(R.id.viewMoreDetailsLayout);
        mRidersAndBenefitsLayout = (RelativeLayout) findViewById(R.id.ridersAndBenefitsLayout);
        mBeneficiariesLayout = (RelativeLayout) findViewById(R.id.beneficiariesLayout);

        // Every field label and value uses the regular app font. The only exceptions are the
        // cash-value graph heading here and the toolbar title in onCreate, which use the bold
        // font.
        mFaceAmount.setTypeface(fontUtils.getAppRegularFont());
        mFaceAmountVal.setTypeface(fontUtils.getAppRegularFont());
        mCashValue.setTypeface(fontUtils.getAppRegularFont());
        mCashValueVal.setTypeface(fontUtils.getAppRegularFont());
        mDashedText.setTypeface(fontUtils.getAppRegularFont());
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
        mOutstandingLoan.setTypeface(fontUtils.getAppRegularFont());
        mOutstandingLoanVal.setTypeface(fontUtils.getAppRegularFont());
        mDividendOption.setTypeface(fontUtils.getAppRegularFont());
        mDividendOptionVal.setTypeface(fontUtils.getAppRegularFont());
        mMECStatus.setTypeface(fontUtils.getAppRegularFont());
        mMECStatusVal.setTypeface(fontUtils.getAppRegularFont());
        mAutomaticLoanPayment.setTypeface(fontUtils.getAppRegularFont());
        mAutomaticLoanPaymentVal.setTypeface(fontUtils.getAppRegularFont());
        mAPLElected.setTypeface(fontUtils.getAppRegularFont());
        mAPLElectedVal.setTypeface(fontUtils.getAppRegularFont());
        mGraphCashValue.setTypeface(fontUtils.getAppBoldFont());
        mGraphCashValueVal.setTypeface(fontUtils.getAppRegularFont());
        m1D.setTypeface(fontUtils.getAppRegularFont());
        m1W.setTypeface(fontUtils.getAppRegularFont());
        m1M.setTypeface(fontUtils.getAppRegularFont());
        m3M.setTypeface(fontUtils.getAppRegularFont());
        m1Y.setTypeface(fontUtils.getAppRegularFont());
        mAll.setTypeface(fontUtils.getAppRegularFont());

        // mGraph must be assigned before the first styleGraph call in onCreate, which happens
        // after init returns.
        mGraph = (GraphView) findViewById(R.id.graph);
        mSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        mSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
    }

    /**
     * Applies the shared line style to the series and turns off the axis labels and grid before
     * adding it to mGraph. Each call replaces any earlier series on the graph with the given one.
     */
    private void styleGraph(LineGraphSeries<DataPoint> series) {
        // The line colour comes from the warningLight theme attribute, with R.color.warningLight
        // passed to UIUtils alongside it.
        series.setColor(UIUtils.themeAttributeToColor(R.attr.warningLight,
                WholeLifePlanDetailsActivity.this, R.color.warningLight));
        series.setDataPointsRadius(10);
        series.setThickness(5);
        // These renderer settings are reapplied on every call, so the graph has no axis labels and
        // no grid from the first call in onCreate onwards.
        mGraph.getGridLabelRenderer().setVerticalLabelsVisible(false);
        mGraph.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        mGraph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
        mGraph.removeAllSeries();
        mGraph.addSeries(series);
    }

    /**
     * Selects a range tab, where textView is its label and view is its underline. Nothing happens
     * unless that underline is currently GONE. In that case every other tab whose underline id
     * differs is dimmed to alpha 0.3 with its underline hidden, and the chosen tab gets alpha 1.0
     * and a visible underline. For example, tapping 1W while 1Y is selected dims 1D, 1M, 3M, 1Y
     * and All, then lights up 1W.
     */
    private void onClickLayout(TextView textView, View view) {
        if (view.getVisibility() == View.GONE) {
            for (int i = 0; i < mViewHolderTabs.size(); i++) {
                // Skips the chosen tab by comparing view ids, which relies on each underline in
                // the layout having its own id.
                if (!(mViewHolderTabs.get(i).mViewLine.getId() == view.getId())) {
                    checkAndUnsetVisibility(mViewHolderTabs.get(i).mTextView, mViewHolderTabs.get(i).mViewLine);
                }
            }
            textView.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deselects one tab by dimming its label to alpha 0.3 and hiding its underline with GONE.
     * onClickLayout relies on GONE here to tell whether a tab is selected.
     */
    private void checkAndUnsetVisibility(TextView textView, View view) {
        textView.setAlpha(0.3f);
        view.setVisibility(View.GONE);
    }

    /**
     * Builds a dashed line out of small white views added to mDashedLineLayout. The number of
     * dashes is totalWidth divided by viewWidth, rounded up.
     */
    private void drawLine() {
        // The int casts drop fractions, which changes the count. At 2.625 pixels per dp,
        // totalWidth is 787 and viewWidth is 26, so i runs 0, 26, ..., 780 and the loop adds 31
        // dashes. At exactly 2 pixels per dp, 600 and 20 give 30 dashes.
        int totalWidth = (int) Utils.convertDpToPixel(300, getApplicationContext());
        int viewWidth = (int) Utils.convertDpToPixel(10, getApplicationContext());
        for (int i = 0; i < totalWidth; i = i + viewWidth) {
            View dashedLine = new View(WholeLifePlanDetailsActivity.this);
            // Each dash is 10 dp wide and 2 dp tall. With the 10 dp right margin set below, every
            // dash occupies 20 dp of the row, not the 10 dp step the loop counts with.
            LinearLayout.LayoutParams paramsDashedLine = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(10, getApplicationContext()), (int) Utils.convertDpToPixel(2, getApplicationContext()));
            paramsDashedLine.setMargins(0, 0, (int) Utils.convertDpToPixel(10, getApplicationContext()), 0);
            dashedLine.setLayoutParams(paramsDashedLine);
            // The dash colour comes from the white theme attribute, with R.color.white passed to
            // UIUtils alongside it.
            dashedLine.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.white,
                    WholeLifePlanDetailsActivity.this, R.color.white));
            mDashedLineLayout.addView(dashedLine);
        }
    }

    /**
     * Groups the three views of one range tab so onClickLayout can loop over all tabs. Instances
     * are created only in init, one per tab.
     */
    class ViewHolder {
        LinearLayout mLinearLayout;
        TextView mTextView;
        View mViewLine;

        public ViewHolder(LinearLayout linearLayout, TextView textView, View viewLine) {
            mLinearLayout = linearLayout;
            mTextView = textView;
            mViewLine = viewLine;
        }
    }
}
