/*
 * Typed view holder for one notification item: five views from R.layout.fragment_notification_item
 * plus three bindable variables. The variables are the Notification shown, the
 * NotificationClickCallback to invoke, and the item's position. The static inflate and bind
 * factories hand the layout id to the data-binding runtime. A concrete subclass supplies the
 * abstract setters, which are expected to store the value and refresh the views. The getters only
 * return the backing fields.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.notification.model.Notification;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.NotificationClickCallback;

public abstract class FragmentNotificationItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final View hline;

  @NonNull
  public final TextView notificationDescription;

  @NonNull
  public final View notificationReadStatus;

  @NonNull
  public final TextView notificationTitle;

  /**
   * Null until setNotification is called.
   */
  @Bindable
  protected Notification mNotification;

  /**
   * Null until setOnClickCallback is called.
   */
  @Bindable
  protected NotificationClickCallback mOnClickCallback;

  /**
   * Primitive, so it reads 0 rather than null before setPosition runs.
   */
  @Bindable
  protected int mPosition;

  /**
   * Parameter order must match the order in which the subclass passes the views; hline and
   * notificationReadStatus are both plain Views, so swapping them would still compile.
   */
  protected FragmentNotificationItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout content, View hline, TextView notificationDescription,
      View notificationReadStatus, TextView notificationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.hline = hline;
    this.notificationDescription = notificationDescription;
    this.notificationReadStatus = notificationReadStatus;
    this.notificationTitle = notificationTitle;
  }

  /**
   * Callers should use this setter rather than the field so that the binding learns of the change.
   */
  public abstract void setNotification(@Nullable Notification notification);

  @Nullable
  public Notification getNotification() {
    return mNotification;
  }

  public abstract void setOnClickCallback(@Nullable NotificationClickCallback onClickCallback);

  @Nullable
  public NotificationClickCallback getOnClickCallback() {
    return mOnClickCallback;
  }

  /**
   * Same contract as the other setters, taking the item index.
   */
  public abstract void setPosition(int position);

  public int getPosition() {
    return mPosition;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot false, root only supplies layout
   * params and the caller decides when to add the view.
   */
  @NonNull
  public static FragmentNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotificationItemBinding>inflateInternal(inflater, R.layout.fragment_notification_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNotificationItemBinding>inflateInternal(inflater, R.layout.fragment_notification_item, null, false, component);
  }

  /**
   * Wraps an already inflated fragment_notification_item view instead of inflating a new one.
   */
  @NonNull
  public static FragmentNotificationItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentNotificationItemBinding)bind(component, view, R.layout.fragment_notification_item);
  }
}
