/*
 * Wraps a themed AlertDialog built from the alert_progress layout as a progress indicator. Build
 * it with an activity, then call show and dismiss; both methods silently swallow any exception.
 */
package com.dralalix.sureifylib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.dralalix.sureifylib.R;

public class NewProgressDialog {


    private AlertDialog progressDialog;

    public NewProgressDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.alert_progress, null);
        builder.setView(dialogView);
        progressDialog = builder.create();
        // The back key and outside touches cannot close it, so only dismiss() hides it.
        progressDialog.setCancelable(false);
    }

    public void show() throws NullPointerException {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismiss() throws NullPointerException {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
