/*
 * Declares a static date-picker factory that takes a key/value JSON object; its body returns null
 * for any input.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.formElements;

import android.view.View;

import org.json.JSONObject;

public class DynamicDatePicker {

    private static final String TAG = DynamicDatePicker.class.getSimpleName();

    public static View getDatePicker(JSONObject keyValueJson) {

        return null;
    }
}
