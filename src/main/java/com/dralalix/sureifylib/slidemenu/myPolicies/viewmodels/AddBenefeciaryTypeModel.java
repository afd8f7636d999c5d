/*
 * Shows a full-screen, non-cancelable info popup whose title and body come from a beneficiary
 * info-text object. When the user closes it while online, an event named after the beneficiary
 * type is saved through DataController. The constructor stores the caller's callback and Context
 * and prepares the font helper the popup uses. Because a Dialog is built on that Context, it must
 * be one that can show a dialog window.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.viewmodels;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

public class AddBenefeciaryTypeModel {
    private Context mContext;
    private AddBenefeciaryTypeModel.BenefeciaryTypeData benefeciaryTypeData;
    private FontUtil fontUtils;

    /**
     * loginData is the type-data callback kept in benefeciaryTypeData. The FontUtil is created
     * once here and reused by every popup.
     */
    public AddBenefeciaryTypeModel(AddBenefeciaryTypeModel.BenefeciaryTypeData loginData, Context mContext) {
        this.benefeciaryTypeData = loginData;
        this.mContext = mContext;
        this.fontUtils = new FontUtil(mContext);
    }

    /**
     * Builds and shows a new dialog on each call. infoText must be non-null. typeOfBenVAlue must
     * also be non-null, because it is lower-cased into the event name when the close icon is
     * tapped online.
     */
    public void showSubHeaderDialog(PrimaryBeneficiaryDTO.InfoText infoText, String typeOfBenVAlue) {
        final Dialog dialog = new Dialog(this.mContext, R.style.full_screen_dialog);
        // It must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        // Back presses and outside taps do not dismiss it; the close icon is the only way out that
        // this code provides.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout draw its own backdrop.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // MATCH_PARENT in both directions makes the window fill the screen instead of wrapping
            // its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView tv_title = dialog.findViewById(R.id.title_tv);
        TextView tv_desc = dialog.findViewById(R.id.body_tv);
        ImageView img_close = dialog.findViewById(R.id.img_close);
        // Gives screen readers a label for the icon-only close button.
        img_close.setContentDescription(mContext.getString(R.string.close));
        tv_title.setText(infoText.getTitle());
        tv_desc.setText(infoText.getDescription());
        tv_title.setTypeface(fontUtils.getAppBoldFont());
        tv_desc.setTypeface(fontUtils.getAppRegularFont());
        img_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The close event is only logged when connected; offline, a toast is shown and the
                // popup still closes.
                if (Utils.isConnected(mContext)) {
                    // For example, typeOfBenVAlue "Contingent" produces the event
                    // "closed_contingent_info_popup".
                    new DataController(mContext).saveEvent("closed_"+typeOfBenVAlue.toLowerCase()+"_info_popup");
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public interface BenefeciaryTypeData {
        /**
         * Callback that the owner implements; this class only stores it.
         */
        void typeData();
    }
}
