/*
 * Callback with two hooks, each given one message string; EditUserInfoActivity implements both.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.callback;

public interface EditUserInfoCallback {
    void onEditing(String message);

    void onEditingPhone(String message);
}
