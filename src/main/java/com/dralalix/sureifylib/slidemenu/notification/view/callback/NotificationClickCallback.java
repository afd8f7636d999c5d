/*
 * Callback for a tapped notification, passing the notification and its list position.
 */
package com.dralalix.sureifylib.slidemenu.notification.view.callback;

import com.dralalix.sureifylib.slidemenu.notification.model.Notification;

public interface NotificationClickCallback {
    void onClick(Notification notification, int position);
}
