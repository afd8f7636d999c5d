/*
 * Declares the binding for the notifications screen: four views from the layout, held in final
 * fields, and one nullable Boolean variable whose setter the concrete subclass implements. The
 * static inflate and bind methods create or attach a binding for fragment_notifications using the
 * default binding component.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Binding for fragment_notifications: the notification list with its loading and empty states.
 */
public abstract class FragmentNotificationsBinding extends ViewDataBinding {
  @NonNull
  public final TextView loadingNotifications;

  @NonNull
  public final TextView noNotificationsTextview;

  @NonNull
  public final RecyclerView notificationsList;

  @NonNull
  public final TextView viewDisclosures;

  /**
   * Null until it is set; the concrete binding reads null as "still loading", which is different
   * from false.
   */
  @Bindable
  protected Boolean mIsNotificationsListEmpty;

  /**
   * The views arrive already found and cast by the subclass, in the slot order of its id table.
   */
  protected FragmentNotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView loadingNotifications,
      TextView noNotificationsTextview,
      RecyclerView notificationsList,
      TextView viewDisclosures) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingNotifications = loadingNotifications;
    this.noNotificationsTextview = noNotificationsTextview;
    this.notificationsList = notificationsList;
    this.viewDisclosures = viewDisclosures;
  }

  public abstract void setIsNotificationsListEmpty(@Nullable Boolean isNotificationsListEmpty);

  @Nullable
  public Boolean getIsNotificationsListEmpty() {
    return mIsNotificationsListEmpty;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout and returns its binding; the new view is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notifications, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container supplies layout params and the view is left detached for
    // the caller to add.
    return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notifications, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_notifications; the cast assumes the view came
    // from that layout.
    return (FragmentNotificationsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_notifications);
  }
}
