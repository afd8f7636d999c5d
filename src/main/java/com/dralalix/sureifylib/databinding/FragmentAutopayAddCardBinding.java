/*
 * Declares the typed holder for the add-card payment screen layout. It keeps two RelativeLayout
 * containers and two text views fixed at construction, plus one bindable ScreenInfo that supplies
 * the screen's heading and description. A subclass implements setScreenInfo to store the object
 * and schedule a rebind, while getScreenInfo returns whatever was last stored. Static inflate and
 * bind helpers create an instance from fragment_autopay_add_card or from an existing view, and
 * each short overload forwards with the default binding component.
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

public abstract class FragmentAutopayAddCardBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout paymentFormLayout;

  @NonNull
  public final TextView selectPaymentMethodDescription;

  @NonNull
  public final TextView selectPaymentMethodTitle;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Null until set; while it is null the bound text views receive null text.
   */
  @Bindable
  protected ScreenInfo mScreenInfo;

  /**
   * The views arrive already located by the subclass, and the local field count goes to
   * ViewDataBinding unchanged.
   */
  protected FragmentAutopayAddCardBinding(Object _bindingComponent, View _root,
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
  public static FragmentAutopayAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAutopayAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAutopayAddCardBinding>inflateInternal(inflater, R.layout.fragment_autopay_add_card, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAutopayAddCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAutopayAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is detached.
    return ViewDataBinding.<FragmentAutopayAddCardBinding>inflateInternal(inflater, R.layout.fragment_autopay_add_card, null, false, component);
  }

  @NonNull
  public static FragmentAutopayAddCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAutopayAddCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_autopay_add_card.
    return (FragmentAutopayAddCardBinding)bind(component, view, R.layout.fragment_autopay_add_card);
  }
}
