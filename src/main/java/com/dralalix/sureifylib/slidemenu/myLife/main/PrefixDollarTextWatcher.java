/*
 * Formats an EditText as whole US dollars with thousands separators and a "$ " prefix whenever its
 * text changes. Only afterTextChanged does work: it strips the prefix and commas, parses a long,
 * and writes back the regrouped value with the cursor at the end.
 */
package com.dralalix.sureifylib.slidemenu.myLife.main;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class PrefixDollarTextWatcher implements TextWatcher {


    private Activity mActivity;
    private EditText mEditText;
    private NumberFormat mNumberFormat;

    public PrefixDollarTextWatcher(Activity mActivity, EditText mEditText) {
        this.mActivity = mActivity;
        this.mEditText = mEditText;
        mNumberFormat = NumberFormat.getCurrencyInstance(Locale.US);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Detached while rewriting, because setText would otherwise call this method again and
        // recurse.
        mEditText.removeTextChangedListener(this);

        try {

            String originalString = editable.toString();
            // A bare "$ " is cleared; the empty remainder then fails to parse, so nothing is
            // written back.
            if (originalString.equals("$ ")) {
                mEditText.setText("");
            }
            // Remove the currency symbol
            if (originalString.startsWith("$"))
                originalString = originalString.substring(Math.min(2, originalString.length()));

            Long longval;
            if (originalString.contains(",")) {
                originalString = originalString.replaceAll(",", "");
            }
            // Throws on empty text, decimals or values beyond the long range, and the text is then
            // left unchanged.
            longval = Long.parseLong(originalString);

            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###,###,###,###,###,###");
            // For example, 1234567 becomes "1,234,567".
            String formattedString = formatter.format(longval);

            //setting text after format to EditText
            mEditText.setText("$ " + formattedString);
            mEditText.setSelection(mEditText.getText().length());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        // Reattached even after a parse failure, because the catch swallows the exception.
        mEditText.addTextChangedListener(this);

    }
}
