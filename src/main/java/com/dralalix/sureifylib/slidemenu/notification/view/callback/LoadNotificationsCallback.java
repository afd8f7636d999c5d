/*
 * Callback that hands back the list of notifications once they have been loaded.
 */
package com.dralalix.sureifylib.slidemenu.notification.view.callback;

import com.dralalix.sureifylib.slidemenu.notification.model.Notification;

import java.util.ArrayList;

public interface LoadNotificationsCallback {
    void onNotificationsLoaded(ArrayList<Notification> notificationsList);
}
