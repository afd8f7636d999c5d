/*
 * Callback that reports whether a notification deletion succeeded.
 */
package com.dralalix.sureifylib.slidemenu.notification.view.callback;

public interface DeleteNotificationCallback {
    void onDeletion(boolean isDeleted);
}
