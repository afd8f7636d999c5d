/*
 * Passes the full field text to the callback after each edit, unformatted.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;

/**
 * Reports the field text as typed.
 */
public class NoFormatTextWatcher implements TextWatcher {

    private FormElementValueOnChangeCallback callback;

    public NoFormatTextWatcher(FormElementValueOnChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, programmatic setText included, so each intermediate value is
        // reported; an empty field reports "".
        callback.onChanged(s.toString());
    }
}
