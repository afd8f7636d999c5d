/*
 * Shows a dialog during sign-up that asks the user to connect a device or to skip that step.
 * Opening it logs an onboarding-start event, inflates the onboarding layout and wires two buttons.
 * Connect opens SignUpDevicesActivity marked as sign-up. Skip asks for confirmation before opening
 * SignUpSetUp. Both paths finish the host activity before starting the next screen, and the back
 * key is swallowed.
 */
package com.dralalix.sureifylib.auth.signUp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.signUp.SignUpSetUp;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.SignUpDevicesActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

public class OnboardingWelcome extends Dialog{
    private Activity mActivity;
    private Dialog dialog;
    private View mFrontView;
    FontUtil fontUtils;
    TextView mLetsGetStarted,mNowSignedUp,mConnectSignUp,mConnectDevice,mSkipStep;

    public OnboardingWelcome(Activity a) {
        // Wrapping the activity in a ContextThemeWrapper gives the dialog the DialogSlideAnim
        // style.
        super(new ContextThemeWrapper(a, R.style.DialogSlideAnim));
        // onCreate later replaces this BOTTOM gravity with CENTER, so CENTER is what the shown
        // window ends up with.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.mActivity = a;
        fontUtils = new FontUtil(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Log new event
        DataController dataController = new DataController(mActivity);
        // Runs on every onCreate, so each time the dialog is created a new start event is logged.
        dataController.saveEvent("viewed_started_onboarding", "Onboarding: Start");

        //Reference to front view
        mFrontView = this.mActivity.getLayoutInflater().inflate(R.layout.dialog_onboarding, null);

        setContentView(mFrontView);
        Window window = getWindow();
        // The window is sized to the inflated content in both directions rather than filling the
        // screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // A transparent window background means only the inflated layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // init looks views up in mFrontView, so it must run after the inflate above.
        init();

    }

    private void init(){
        mLetsGetStarted = (TextView) mFrontView.findViewById(R.id.letsGetStarted);
        mLetsGetStarted.setTypeface(fontUtils.getAppBoldFont());

        mNowSignedUp = (TextView) mFrontView.findViewById(R.id.nowSignedUp);
        mNowSignedUp.setTypeface(fontUtils.getAppRegularFont());

        mConnectSignUp = (TextView) mFrontView.findViewById(R.id.connectSignUp);
        mConnectSignUp.setTypeface(fontUtils.getAppBoldFont());

        // The points figure is read from the private "point_details" preferences and put into the
        // text exactly as stored.
        SharedPreferences point_details = mActivity.getSharedPreferences("point_details", Context.MODE_PRIVATE);
        String devicePoints = point_details.getString("15001", "");
        mConnectSignUp.setText("Connect a device and\ninstantly earn " + devicePoints + " points");

        mConnectDevice = (TextView) mFrontView.findViewById(R.id.connectDevice);
        mConnectDevice.setTypeface(fontUtils.getAppBoldFont());
        mConnectDevice.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent devices = new Intent(mActivity, SignUpDevicesActivity.class);
                devices.putExtra("isSignUp", true);
                // The dialog is dismissed before the activity is finished, so its window does not
                // outlive the activity it belongs to.
                OnboardingWelcome.this.dismiss();
                mActivity.finish();
                mActivity.startActivity(devices);
            }
        });


        mSkipStep = (TextView) mFrontView.findViewById(R.id.skipStep);
        mSkipStep.setText(Html.fromHtml("<b>Skip</b>  this step"));
        mSkipStep.setTypeface(fontUtils.getAppRegularFont());
        mSkipStep.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Skipping asks for confirmation first; only the positive button leaves this
                    // screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
                    builder.setMessage(R.string.do_this_later);
                    builder.setPositiveButton("I'm sure",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    Intent intent = new Intent(mActivity, SignUpSetUp.class);
                                    // This dismisses the confirmation alert, then finishes the
                                    // host activity and starts setup without a device.
                                    dialog.dismiss();
                                    mActivity.finish();
                                    mActivity.startActivity(intent);

                                }
                            }
                    );
                    builder.setNegativeButton("No, cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling closes only the alert, and the onboarding dialog
                                    // stays open.
                                    dialog.dismiss();

                                }
                            }
                    );
                    builder.show();
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Not calling super keeps Dialog's default back handling, which would cancel the dialog, from
     * running.
     */
    @Override
    public void onBackPressed() {
        //Intentionally blank so the back button does nothing
    }
}
