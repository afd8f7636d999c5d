/*
 * Callback that reports whether a notification's read status was updated.
 */
package com.dralalix.sureifylib.slidemenu.notification.view.callback;

public interface UpdateNotificationReadStatusCallback {
    void onUpdate(boolean isUpdated);
}
