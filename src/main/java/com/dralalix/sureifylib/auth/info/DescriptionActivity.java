/*
 * Shows an information page whose toolbar title, body header, description text and endorsement
 * flag arrive as intent extras. onCreate reads the extras into fields first, then init styles the
 * toolbar with that title, and then a NonActionableInfo fragment built from the other three values
 * is placed in the container. The close icon finishes the activity with a slide-down exit, and the
 * back action is overridden with an empty body. Permission results for three request codes are
 * only logged.
 */
package com.dralalix.sureifylib.auth.info;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class DescriptionActivity extends DralalixAppCompactAcivity {
    /**
     * Request codes 1 to 3 tell onRequestPermissionsResult which prompt a result belongs to; a
     * request must be made with the same code to be matched there.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int PERMISSIONS_REQUEST_FILES = 3;
    String mTitleString;
    String mHeaderString;
    String mPlaceEndorsement;
    String mDescriptionString;
    Toolbar mToolbar;

    AppBarLayout mAppBarLayout;

    private String TAG = "Check Permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        Intent intent = getIntent();
        mTitleString = intent.getStringExtra("title");
        mHeaderString = intent.getStringExtra("header");
        mDescriptionString = intent.getStringExtra("description");
        mPlaceEndorsement = intent.getStringExtra("placeEndorsement");
        // init must run after the extras are read, because it sets the toolbar title from
        // mTitleString.
        init();
        // On recreation the fragment manager restores the fragment already in the container, so
        // adding only on a fresh start avoids a second, stacked copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new NonActionableInfo(mHeaderString, mDescriptionString, mPlaceEndorsement)).commit();
        }

        Utils.announce(mToolbar, mTitleString);

    }


    private void init() {
        mToolbar = (Toolbar) findViewById(R.id.descActivityToolbar);
        mToolbar.setTitleTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, DescriptionActivity.this, R.color.greyDarkDark));
        mToolbar.setTitle(mTitleString);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_close, this.getTheme());
        // The close icon is tinted with the theme's primary color in MULTIPLY mode, which scales
        // the icon's own colors by the tint.
        drawable.setColorFilter(new PorterDuffColorFilter(UIUtils.themeAttributeToColor(R.attr.primary, DescriptionActivity.this, R.color.primary), PorterDuff.Mode.MULTIPLY));
        mToolbar.setNavigationIcon(drawable);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that the closing screen slides down while the
                // screen beneath stays in place.
                overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }
        });
    }

    /**
     * The empty body consumes the system back action, so the activity stays open; the toolbar
     * close icon is the way out.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                // An empty results array, which Android delivers when the request is interrupted,
                // is skipped without logging.
                if (grantResults.length > 0) {
                    // Check if the only required permission has been granted
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                }
                break;
            case PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0) {
                    // Check if the only required permission has been granted
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                }
                break;
            case PERMISSIONS_REQUEST_FILES:
                if (grantResults.length > 0) {
                    // Check if the only required permission has been granted
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "permission granted");
                    } else {
                        Log.d(TAG, "permission denied");
                    }
                }
                break;
        }
    }

    /**
     * True on API 23 and above, meaning any level greater than LOLLIPOP_MR1 (22).
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

}
