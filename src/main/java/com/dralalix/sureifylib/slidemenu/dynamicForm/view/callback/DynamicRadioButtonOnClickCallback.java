/*
 * Reports a click on a radio row with its option string and list position.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback;

public interface DynamicRadioButtonOnClickCallback {
    void onClick(String value, int position);
}
