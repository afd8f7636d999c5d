/*
 * Thank-you dialog that shows the paid amount and date given to its constructor. Its Thanks button
 * closes both the dialog and the activity that opened it.
 */
package com.dralalix.sureifylib.slidemenu.payments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;

public class ThanksPaymentDialog extends Dialog {

    /**
     * Host activity. onCreate uses it to load fonts, and the Thanks button finishes it.
     */
    public Activity c;
    public Dialog d;
    public Button make_payment;
    public String amount, date;
    FontUtil fontUtils;
    TextView payment_successful;
    TextView amount_thanks;
    TextView amount_thanks_val;
    TextView thanks_date;
    TextView thanks_date_val;
    Button thanks;

    /**
     * Only stores the values. The views are filled in onCreate, which runs when the dialog is
     * first shown.
     */
    public ThanksPaymentDialog(Activity a, String amount, String date) {
        super(a);
        this.amount = amount;
        this.date = date;
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_thanks_payment);
        fontUtils = new FontUtil(c);

        payment_successful = (TextView) findViewById(R.id.payment_successful);
        amount_thanks = (TextView) findViewById(R.id.amount_thanks);
        amount_thanks_val = (TextView) findViewById(R.id.amount_thanks_val);
        thanks_date = (TextView) findViewById(R.id.thanks_date);
        thanks_date_val = (TextView) findViewById(R.id.thanks_date_val);
        amount_thanks_val.setText(amount);
        thanks_date_val.setText(date);

        payment_successful.setTypeface(fontUtils.getAppBoldFont());
        amount_thanks.setTypeface(fontUtils.getAppRegularFont());
        amount_thanks_val.setTypeface(fontUtils.getAppRegularFont());
        thanks_date.setTypeface(fontUtils.getAppRegularFont());
        thanks_date_val.setTypeface(fontUtils.getAppRegularFont());

        thanks = (Button) findViewById(R.id.thanks);
        thanks.setTypeface(fontUtils.getAppBoldFont());
        thanks.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is dismissed first, then the host activity is finished, then the
                // dialog's own back handling runs.
                dismiss();
                c.finish();
                ThanksPaymentDialog.this.onBackPressed();
            }});
    }
}
