/*
 * A no-argument call back to the host, passed to the text and calendar builders.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback;

public interface FormToActivityOrFragmentCallback {
    void callActivity();
}
