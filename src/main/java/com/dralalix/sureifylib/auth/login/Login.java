/*
 * Hosts the login flow: it sets up the toolbar title as an accessibility heading, adds the
 * LoginMain fragment on first creation, logs the results of permission requests, and ignores the
 * back button.
 */
package com.dralalix.sureifylib.auth.login;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.utils.Utils;

public class Login extends DralalixAppCompactAcivity {

    private String TAG = "Check Permissions";
    /**
     * Request codes; onRequestPermissionsResult switches on the literal values 1, 2 and 3, which
     * match these constants.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int PERMISSIONS_REQUEST_FILES = 3;


    AppBarLayout mAppBarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.dralalix.sureifylib.R.layout.activity_login);

        mAppBarLayout = (AppBarLayout) findViewById(com.dralalix.sureifylib.R.id.loginToolbar);
        TextView mTitle = (TextView)mAppBarLayout.findViewById(com.dralalix.sureifylib.R.id.toolbarTitle);
        mTitle.setText("Login");
        mTitle.setTypeface(fontUtils.getAppBoldFont());

        // Heading for voice over
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            mTitle.setAccessibilityHeading(true);
        } else {
            mTitle.setContentDescription(mTitle.getText().toString() + getString(R.string.heading_content_description));
        }

        // Only on first creation; after recreation the fragment manager restores LoginMain itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {

            Utils.announce(mTitle, mTitle.getText().toString());

            getSupportFragmentManager().beginTransaction()
                    .add(com.dralalix.sureifylib.R.id.container, new LoginMain(), "")
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as happens when the request is interrupted, is skipped. Each case
        // only logs the first result and grants nothing else.
        if (grantResults.length > 0) {

            switch (requestCode) {
                case 1:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                    break;
                case 2: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                    break;
                }

                case 3: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                }
            }
        }
    }

    private boolean canMakeSmores() {
        // True on API 23 and above, the versions that ask for permissions at run time.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    //----------Practically disabling back button in this screen----------

    @Override
    public void onBackPressed() {
    }
}
