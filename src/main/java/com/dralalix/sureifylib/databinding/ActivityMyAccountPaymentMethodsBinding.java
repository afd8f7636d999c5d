/*
 * Holds direct references to the payment-methods layout views: an invalid-details banner with its
 * label and close icon, a loading text, a RecyclerView for the list and a toolbar. It also keeps
 * one bindable loading flag. A concrete subclass supplies the views through the constructor and
 * implements setIsLoading. The static inflate and bind methods create or attach this layout and
 * return the binding.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;

/**
 * Each view field is final and set once in the constructor, so callers can use it right after
 * inflate or bind.
 */
public abstract class ActivityMyAccountPaymentMethodsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeMessage;

  @NonNull
  public final RelativeLayout invalidDetailsLayout;

  @NonNull
  public final TextView invalidLabel;

  @NonNull
  public final TextView loadingPaymentMethodsTextView;

  @NonNull
  public final RecyclerView paymentMethodsRecyclerView;

  @NonNull
  public final View toolbar;

  /**
   * Boxed Boolean, null until a value is set. It is written only through the subclass setter.
   */
  @Bindable
  protected Boolean mIsLoading;

  /**
   * The views must follow the declared field order, since each argument is assigned by position.
   * _localFieldCount goes to ViewDataBinding as the number of observable fields to track.
   */
  protected ActivityMyAccountPaymentMethodsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView closeMessage, RelativeLayout invalidDetailsLayout,
      TextView invalidLabel, TextView loadingPaymentMethodsTextView,
      RecyclerView paymentMethodsRecyclerView, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeMessage = closeMessage;
    this.invalidDetailsLayout = invalidDetailsLayout;
    this.invalidLabel = invalidLabel;
    this.loadingPaymentMethodsTextView = loadingPaymentMethodsTextView;
    this.paymentMethodsRecyclerView = paymentMethodsRecyclerView;
    this.toolbar = toolbar;
  }

  /**
   * The implementation supplies the storing and refresh behaviour. This class only declares the
   * method.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  /**
   * Returns the last stored value, or null if the setter was never called.
   */
  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * Uses the default binding component and otherwise behaves like the four-argument overload.
   */
  @NonNull
  public static ActivityMyAccountPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Calls inflateInternal with the payment-methods layout id. When attachToRoot is false, the root
   * only provides layout parameters.
   */
  @NonNull
  @Deprecated
  public static ActivityMyAccountPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMyAccountPaymentMethodsBinding>inflateInternal(inflater, R.layout.activity_my_account_payment_methods, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must attach the returned root view.
   */
  @NonNull
  public static ActivityMyAccountPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyAccountPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMyAccountPaymentMethodsBinding>inflateInternal(inflater, R.layout.activity_my_account_payment_methods, null, false, component);
  }

  /**
   * Wraps a view already inflated from the payment-methods layout, using the default component.
   */
  public static ActivityMyAccountPaymentMethodsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyAccountPaymentMethodsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view comes from this layout's resource id.
    return (ActivityMyAccountPaymentMethodsBinding)bind(component, view, R.layout.activity_my_account_payment_methods);
  }
}
