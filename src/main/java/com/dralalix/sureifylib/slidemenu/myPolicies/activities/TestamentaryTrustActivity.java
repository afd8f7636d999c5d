/*
 * Shows a primary beneficiary screen with a checkbox option and routes its buttons. Continue opens
 * UTMADesignationActivity on top of this screen. The info icon opens a full-screen dialog that can
 * only be closed by its own close icon. The toolbar's cancel text finishes this activity. An
 * optional "type" extra is kept in beneficiaryType.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

public class TestamentaryTrustActivity extends DralalixAppCompactAcivity implements View.OnClickListener {

    TextView mTitle;
    private TextView testematoryTitleTv, subTextTv, saveAddAnotherBtn, continue_bt;
    private CheckBox irrCheckbox;
    private ImageView irrInfoImageview;
    private Context mContext;
    /**
     * Stays empty unless the launching intent carries a "type" extra; the hasExtra check keeps it
     * from being set to null.
     */
    private String beneficiaryType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testamentary_trust);
        mContext = TestamentaryTrustActivity.this;

        if (getIntent().hasExtra("type")) {
            beneficiaryType = getIntent().getStringExtra("type");
        }

        initViews();
        // initViews must run first, because it assigns mTitle, which this call reads.
        Utils.announce(mTitle,mTitle.getText().toString());
    }


    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title and the cancel text are looked up inside the toolbar, so their ids must exist
        // in the toolbar's layout.
        mTitle = (TextView) toolbar.findViewById(R.id.devices);
        TextView skipPage = (TextView) toolbar.findViewById(R.id.skipPage);
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        skipPage.setTypeface(fontUtils.getAppRegularFont());

        mTitle.setText(getString(R.string.primary_beneficiary_caps));
        // The toolbar's right-hand text is relabelled as cancel, and onClick treats a tap on it as
        // closing this screen.
        skipPage.setText(getString(R.string.cancel));

        testematoryTitleTv = (TextView) findViewById(R.id.testematoryTitleTv);
        subTextTv = (TextView) findViewById(R.id.subTextTv);
        irrCheckbox = (CheckBox) findViewById(R.id.irrCheckbox);
        irrInfoImageview = (ImageView) findViewById(R.id.irrInfoImageview);
        saveAddAnotherBtn = (TextView) findViewById(R.id.saveAddAnotherBtn);
        continue_bt = (TextView) findViewById(R.id.continue_bt);

        testematoryTitleTv.setTypeface(fontUtils.getAppBoldFont());
        saveAddAnotherBtn.setTypeface(fontUtils.getAppBoldFont());
        continue_bt.setTypeface(fontUtils.getAppBoldFont());
        subTextTv.setTypeface(fontUtils.getAppRegularFont());
        irrCheckbox.setTypeface(fontUtils.getAppRegularFont());

        continue_bt.setOnClickListener(this);
        // All four views share this activity's onClick, which picks a branch by view id.
        skipPage.setOnClickListener(this);
        irrInfoImageview.setOnClickListener(this);
        saveAddAnotherBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_bt) {
            // This screen is not finished, so back from the designation screen returns here.
            startActivity(new Intent(mContext, UTMADesignationActivity.class));

        } else if (id == R.id.irrInfoImageview) {
            showSubHeaderDialog();

        } else if (id == R.id.skipPage) {
            finish();
        }
    }

    public void showSubHeaderDialog() {
        // A dialog whose close icon is its only way out, since it is not cancelable.
        final Dialog dialog = new Dialog(mContext, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        dialog.setCancelable(false);

        // getWindow can be null, so the transparent background and full-screen size are applied
        // only when a window exists.
        if (dialog.getWindow() != null) {
            // The transparent window background lets the dialog layout's own background show,
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
        TextView body_tv = (TextView) dialog.findViewById(R.id.body_tv);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        // The close icon gets a spoken label because, being image-only, it has no text for screen
        // readers.
        img_close.setContentDescription(getString(R.string.close));
        title_tv.setTypeface(fontUtils.getAppRegularFont());
        body_tv.setTypeface(fontUtils.getAppRegularFont());

        img_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The close event is recorded only when a connection is available. Offline, a toast
                // is shown and the dialog still closes.
                if (Utils.isConnected(mContext)) {
                    new DataController(mContext).saveEvent("closed_info_popup");
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
