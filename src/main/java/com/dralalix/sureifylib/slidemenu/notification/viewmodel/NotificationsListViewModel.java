/*
 * Loads the notification list page by page through the NotificationsRepository singleton and
 * publishes the growing list through LiveData; it also marks one item read, deletes one item, or
 * deletes a set of ids. getNotifications publishes a connectivity flag, then asks for page
 * pageNumber of size pageSize, and the shared listener appends the result to totalNotifications.
 * pageNumber advances only after a full page, and isCallApi goes false on a short or empty page so
 * callers know to stop paging. The read-status and delete callbacks edit the list currently held
 * by the observable and post it again.
 */
package com.dralalix.sureifylib.slidemenu.notification.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dralalix.sureifylib.slidemenu.notification.model.Notification;
import com.dralalix.sureifylib.slidemenu.notification.service.NotificationsRepository;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.DeleteNotificationCallback;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.LoadNotificationsCallback;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.UpdateNotificationReadStatusCallback;
import com.dralalix.sureifylib.utils.NewProgressDialog;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

public class NotificationsListViewModel extends AndroidViewModel {
  private final String TAG = NotificationsListViewModel.class.getSimpleName();

  private Context context;
  private NewProgressDialog progressDialog;

  // flag for network availability
  private final MutableLiveData<Boolean> isNetworkAvailable = new MutableLiveData<>();

  // variables for keeping track of load more of feed
  private ArrayList<Notification> totalNotifications = new ArrayList<>();
  /**
   * Page to request next; the listener moves it forward only after a full page, and setPageNumber
   * can reset it.
   */
  private int pageNumber = 1;
  /**
   * A page with fewer items than this is taken as the last page.
   */
  private int pageSize = 100;

  // Flag for load more indication
  private boolean isCallApi = true;

  /**
   * The progress dialog is shown at construction and dismissed by the first load result, by
   * getNotifications when offline, or by dismissProgressDialog when the screen goes. It is built
   * on the passed activity, not on the application context.
   */
  public NotificationsListViewModel(Application app, Activity activity) {
    super(app);
    context = app.getApplicationContext();
    progressDialog = new NewProgressDialog(activity);
    progressDialog.show();
  }

  /**
   * Closes the progress dialog when its screen goes (turned or closed) before a load result has
   * dismissed it, so the dialog does not stay on the destroyed activity's window.
   */
  public void dismissProgressDialog() {
    progressDialog.dismiss();
  }

  /**
   * Offline, no request is made and the list observable is not posted; observers only get false on
   * isNetworkAvailable, and the dialog closes.
   */
  public void getNotifications() {
    boolean isInternetAvailable = Utils.isConnected(context);
    // postValue may be called from any thread; observers get the value later on the main thread.
    isNetworkAvailable.postValue(isInternetAvailable);
    if (isInternetAvailable) {
      NotificationsRepository.getInstance().getAllNotifications(context, listener, pageNumber, pageSize);
    } else {
      progressDialog.dismiss();
    }
  }

  /**
   * One listener serves every page request, so all pages append to the same totalNotifications.
   */
  LoadNotificationsCallback listener = new LoadNotificationsCallback() {
    @Override
    public void onNotificationsLoaded(ArrayList<Notification> notifications) {
      progressDialog.dismiss();

      if (notifications != null) {
        // An empty page stops paging, but the list is posted only when nothing has been gathered
        // yet, so an empty list still reaches observers on a first empty load.
        if (notifications.size() == 0) {
          isCallApi = false;
          // set the observable to convey there is no more items left
          if (totalNotifications.size() == 0) {
            notificationsListObservable.postValue(totalNotifications);
          }
        } else if (notifications.size() < pageSize) {
          isCallApi = false;
          totalNotifications.addAll(notifications);
          notificationsListObservable.postValue(totalNotifications);
        } else {
          pageNumber += 1;
          totalNotifications.addAll(notifications);
          notificationsListObservable.postValue(totalNotifications);
        }
      } else {
        // A null result posts the unchanged list and leaves pageNumber and isCallApi alone, so the
        // next call asks for the same page again.
        notificationsListObservable.postValue(totalNotifications);
      }
    }
  };

  public void setPageNumber(int page) {
    pageNumber = page;
  }

  /**
   * Stays true until a short or empty page arrives.
   */
  public boolean isCallApi() {
    return isCallApi;
  }

  /**
   * Posts the same ArrayList object it just emptied; pageNumber and isCallApi are not reset here.
   */
  public void clearTotalNotifications() {
    if (totalNotifications == null) totalNotifications = new ArrayList<>();
    totalNotifications.clear();
    notificationsListObservable.postValue(totalNotifications);
  }

  // observable for feed list
  private final MutableLiveData<ArrayList<Notification>> notificationsListObservable
          = new MutableLiveData<>();

  public LiveData<ArrayList<Notification>> getNotificationsListObservable() {
    return notificationsListObservable;
  }

  // observable for the notification to open
  private final MutableLiveData<Notification> openNotificationObservable
          = new MutableLiveData<>();

  public void setOpenNotificationObservable(Notification notification) {
    this.openNotificationObservable.postValue(notification);
  }

  public MutableLiveData<Notification> getOpenNotificationObservable() {
    return openNotificationObservable;
  }

  public MutableLiveData<Boolean> getIsNetworkAvailable() {
    return isNetworkAvailable;
  }

  /**
   * position indexes the list currently held by notificationsListObservable, and it must still
   * point at the item with notificationID when the callback runs.
   */
  public void updateReadStatus(String notificationID, int position) {
    UpdateNotificationReadStatusCallback callback = new UpdateNotificationReadStatusCallback() {
      @Override
      public void onUpdate(boolean isSuccessful) {
        progressDialog.dismiss();
        if (isSuccessful) {
          ArrayList<Notification> oldList = notificationsListObservable.getValue();
          if (oldList != null) {
            Notification notification = oldList.get(position);
            // The Notification object is changed in place, so the list and the posted
            // open-notification value share the updated instance.
            notification.setWeb_read_status(1);
            openNotificationObservable.postValue(oldList.get(position));
            notificationsListObservable.postValue(oldList);
          }
        } else {
          Log.e(TAG, "Error: Updating Read Status of Notification with ID: " + notificationID);
        }
      }
    };
    NotificationsRepository.getInstance().updateReadStatus(notificationID, context, callback);
  }

  /**
   * On success the item at position is removed from the published list, which is the same object
   * as totalNotifications once a page has loaded.
   */
  public void deleteNotification(String notificationID, int position) {
    DeleteNotificationCallback callback = new DeleteNotificationCallback() {
      @Override
      public void onDeletion(boolean isSuccessful) {
        if (isSuccessful) {
          ArrayList<Notification> oldList = notificationsListObservable.getValue();
          oldList.remove(position);
          notificationsListObservable.postValue(oldList);
        } else {
          Log.e(TAG, "Error: Deleting Notification with ID: " + notificationID);
        }
      }
    };
    NotificationsRepository.getInstance().deleteNotification(notificationID, context, callback);
  }

  /**
   * On success a new empty list is posted; totalNotifications itself is left as it was.
   */
  public void deleteAllNotifications(ArrayList<Integer> idList) {
    DeleteNotificationCallback callback = new DeleteNotificationCallback() {
      @Override
      public void onDeletion(boolean isSuccessful) {
        if (isSuccessful) {
          notificationsListObservable.postValue(new ArrayList<>());
        } else {
          Log.e(TAG, "Error: Deleting All Notifications");
        }
      }
    };
    NotificationsRepository.getInstance().deleteNotifications(idList, context, callback);
  }
}
