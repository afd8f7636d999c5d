/*
 * Declares the typed holder for the add-EFT payment screen layout, with the same members as the
 * add-card holder. It keeps two RelativeLayout containers plus a title and a description TextView
 * fixed at construction, and one bindable ScreenInfo. A subclass implements setScreenInfo to store
 * the object and schedule a rebind, while getScreenInfo returns the stored reference. Static
 * inflate and bind helpers build an instance from fragment_autopay_add_eft or from an existing
 * view, and the short overloads forward with the default binding component.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo;

public abstract class FragmentAutopayAddEftBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout paymentFormLayout;

  @NonNull
  public final TextView selectPaymentMethodDescription;

  @NonNull
  public final TextView selectPaymentMethodTitle;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Null until setScreenInfo is called, so getScreenInfo returns null before then.
   */
  @Bindable
  protected ScreenInfo mScreenInfo;

  /**
   * Each view argument is stored in a public final field, and the local field count goes to
   * ViewDataBinding unchanged.
   */
  protected FragmentAutopayAddEftBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout paymentFormLayout,
      TextView selectPaymentMethodDescription, TextView selectPaymentMethodTitle,
      RelativeLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.paymentFormLayout = paymentFormLayout;
    this.selectPaymentMethodDescription = selectPaymentMethodDescription;
    this.selectPaymentMethodTitle = selectPaymentMethodTitle;
    this.titleLayout = titleLayout;
  }

  public abstract void setScreenInfo(@Nullable ScreenInfo screenInfo);

  @Nullable
  public ScreenInfo getScreenInfo() {
    return mScreenInfo;
  }

  @NonNull
  public static FragmentAutopayAddEftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAutopayAddEftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAutopayAddEftBinding>inflateInternal(inflater, R.layout.fragment_autopay_add_eft, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAutopayAddEftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAutopayAddEftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached.
    return ViewDataBinding.<FragmentAutopayAddEftBinding>inflateInternal(inflater, R.layout.fragment_autopay_add_eft, null, false, component);
  }

  @NonNull
  public static FragmentAutopayAddEftBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAutopayAddEftBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view inflated from fragment_autopay_add_eft.
    return (FragmentAutopayAddEftBinding)bind(component, view, R.layout.fragment_autopay_add_eft);
  }
}
