package com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;

/**
 * Formats the field as an expiry date (XX/XX: two month digits, '/', two year digits) and
 * reports the formatted text.
 */
public class ExpiryDateTextWatcher implements TextWatcher {

    private static final char DIVIDER = '/';

    private FormElementValueOnChangeCallback callback;

    public ExpiryDateTextWatcher(FormElementValueOnChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]+", "");
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + DIVIDER + digits.substring(2) : digits;
        // A divider typed right after the month stays, so "12/" can be typed as such.
        if (digits.length() == 2 && s.length() == 3 && s.charAt(2) == DIVIDER) {
            formatted = s.toString();
        }
        if (!formatted.equals(s.toString())) {
            // Re-enters afterTextChanged once with the formatted text, which reports it.
            s.replace(0, s.length(), formatted);
            return;
        }
        callback.onChanged(formatted);
    }
}
