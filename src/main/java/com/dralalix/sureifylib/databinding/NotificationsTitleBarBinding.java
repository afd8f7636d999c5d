/*
 * Abstract binding for the notifications title bar. It exposes the trash ImageView and a nullable
 * Boolean saying whether the notification list is empty. Subclasses implement
 * setIsNotificationsListEmpty, and the static inflate and bind methods build an instance for
 * layout notifications_title_bar with the default binding component.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Binding for notifications_title_bar: the action bar with the delete-all icon.
 */
public abstract class NotificationsTitleBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView notificationTrashImg;

  @Bindable
  protected Boolean mIsNotificationsListEmpty;

  protected NotificationsTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView notificationTrashImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationTrashImg = notificationTrashImg;
  }

  public abstract void setIsNotificationsListEmpty(@Nullable Boolean isNotificationsListEmpty);

  @Nullable
  public Boolean getIsNotificationsListEmpty() {
    return mIsNotificationsListEmpty;
  }

  @NonNull
  public static NotificationsTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, so any binding adapters registered there apply to this
    // layout.
    return ViewDataBinding.<NotificationsTitleBarBinding>inflateInternal(inflater, R.layout.notifications_title_bar, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NotificationsTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from the XML are not applied until the
    // caller adds the view to a container.
    return ViewDataBinding.<NotificationsTitleBarBinding>inflateInternal(inflater, R.layout.notifications_title_bar, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NotificationsTitleBarBinding bind(@NonNull View view) {
    // The view must come from notifications_title_bar; the layout id tells the library which
    // binding class to build.
    return (NotificationsTitleBarBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.notifications_title_bar);
  }
}
