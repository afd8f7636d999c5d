/*
 * Shows a screen of policy services. It inflates the layout, sets fonts on its labels, logs a view
 * event and wires the taps. Make payment and change contact retitle the host's toolbar, then swap
 * its content through SlidingMainActivity.switchContent. Need help opens an email chooser. Tapping
 * the phone number places a call, asking for CALL_PHONE first when it is missing;
 * onRequestPermissionsResult then repeats the call under request code 10. initialize must run
 * after rootView is inflated and before any listener is set on the layouts it looks up.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.payments.Payments;
import com.dralalix.sureifylib.slidemenu.profile.view.ui.MyAccountFragment;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose view fields are filled in initialize and read by the click handlers set in
 * onCreateView.
 */
public class PolicyServices extends Fragment {
    /**
     * The framework rebuilds fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public PolicyServices() {
    }

    FontUtil fontUtils;
    TextView mFinancialProfessional, mProfessional, mMobileNumber, mServices, mChangeContact, mMakePayment, mNeedHelp;
    RelativeLayout mChangeContactLayout, mMakePaymentLayout, mNeedHelpLayout;
    View rootView;
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_policy_services, container, false);
        fontUtils = new FontUtil(getActivity());
        // Runs before the listeners below, because it assigns mMakePaymentLayout,
        // mChangeContactLayout and mNeedHelpLayout; run later, those fields would still be null.
        initialize();
        // Assigned after initialize, but the phone listener reads activity only when tapped, after
        // onCreateView has returned.
        activity = getActivity();
        new DataController(activity).saveEvent("viewed_policies_services", "Services overview");

        try {
            JSONObject properties = new JSONObject();
            properties.put("Screen", "Policy Services");
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        mMakePaymentLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // The cast requires the host to be SlidingMainActivity; any other host throws
                // ClassCastException here, outside the try.
                SlidingMainActivity slidingMainActivity = (SlidingMainActivity) getActivity();
                try {
                    slidingMainActivity.customToolbarTitle.setText("Payments");
                    // setAccessibilityHeading exists from API 28; on older releases " heading" is
                    // appended to the content description so screen readers still mark the title
                    // as a heading.
                    if (Build.VERSION.SDK_INT >= 28) {
                        slidingMainActivity.customToolbarTitle.setAccessibilityHeading(true);
                    } else {
                        slidingMainActivity.customToolbarTitle.setContentDescription(slidingMainActivity.customToolbarTitle.getText().toString() + " \n  heading");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toolbar title is set before the switch, so the new Payments screen opens
                // under the right title.
                slidingMainActivity.switchContent(new Payments());
            }
        });

        mChangeContactLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                SlidingMainActivity slidingMainActivity = (SlidingMainActivity) getActivity();
                try {
                    slidingMainActivity.customToolbarTitle.setText("Profile");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same pattern as payments, but no heading marking is applied to the Profile
                // title.
                slidingMainActivity.switchContent(new MyAccountFragment());
            }
        });

        mNeedHelpLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // ACTION_SEND carries the recipient, subject and an empty body as extras; the
                // chooser lets the user pick the mail app.
                final Intent _Intent = new Intent(android.content.Intent.ACTION_SEND);
                _Intent.setType("plain/text");
                _Intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
                _Intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                _Intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                getActivity().startActivity(Intent.createChooser(_Intent, "Send mail..."));
            }
        });
        return rootView;
    }

    public void initialize() {
        mFinancialProfessional = (TextView) rootView.findViewById(R.id.financialProfessional);
        mFinancialProfessional.setTypeface(fontUtils.getAppRegularFont());
        mProfessional = (TextView) rootView.findViewById(R.id.professional);
        mProfessional.setTypeface(fontUtils.getAppRegularFont());
        mMobileNumber = (TextView) rootView.findViewById(R.id.mobileNumber);
        mMobileNumber.setTypeface(fontUtils.getAppRegularFont());
        mMobileNumber.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:+12025550123"));
                    // Without CALL_PHONE, the tap only asks for it and returns; the call is placed
                    // later in onRequestPermissionsResult when request code 10 comes back granted.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The fragment's own requestPermissions routes the answer to this
                        // fragment's onRequestPermissionsResult, not the activity's.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 10);
                        return;
                    }
                    try {
                        // Reached only when the permission is already held; a missing dialer app
                        // shows a toast instead of crashing.
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException activityException) {
                        Toast.makeText(activity, "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }
            }
        });
        mServices = (TextView) rootView.findViewById(R.id.services);
        mServices.setTypeface(fontUtils.getAppRegularFont());
        mChangeContactLayout = (RelativeLayout) rootView.findViewById(R.id.changeContactLayout);
        mChangeContact  = (TextView) rootView.findViewById(R.id.changeContact);
        mChangeContact.setTypeface(fontUtils.getAppRegularFont());
        mMakePaymentLayout = (RelativeLayout) rootView.findViewById(R.id.makePaymentLayout);
        mMakePayment  = (TextView) rootView.findViewById(R.id.makePayment);
        mMakePayment.setTypeface(fontUtils.getAppRegularFont());
        mNeedHelpLayout = (RelativeLayout)rootView.findViewById(R.id.needHelpLayout);
        mNeedHelp = (TextView) rootView.findViewById(R.id.needHelp);
        mNeedHelp.setTypeface(fontUtils.getAppRegularFont());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 10, the call permission asked for from the phone-number tap, is
        // handled; other codes fall through.
        switch (requestCode) {
            case 10:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:+12025550123"));
                        // The same number as the tap handler, dialed directly now that the
                        // permission is granted.
                        startActivity(callIntent);
                    } catch (Exception ex) {
                        Log.e("Calling a Phone Number", "Call failed", ex);
                        Toast.makeText(activity, "Call failed", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
