/*
 * Wraps a full-screen, title-less Dialog showing the autopay-enabled layout. The constructor
 * builds the whole dialog, so show() only has to display it. The layout's one button just
 * dismisses the dialog.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dralalix.sureifylib.R;

public class AutoPayEnabledDialog {
    private Dialog dialog;

    public AutoPayEnabledDialog(Context context) {
        dialog = new Dialog(context, R.style.full_screen_dialog);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_autopay_enabled);

        // getWindow() can return null, so the transparent background and full-size layout are
        // applied only when a window exists. The transparent drawable leaves the layout's own
        // views as the only visible background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        Button gotItButton = dialog.findViewById(R.id.gotItButton);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
