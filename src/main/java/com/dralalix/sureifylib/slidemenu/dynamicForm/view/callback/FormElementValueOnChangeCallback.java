/*
 * Receives the new value of a form element when its view reports a change.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback;

public interface FormElementValueOnChangeCallback {
    void onChanged(String value);
}
