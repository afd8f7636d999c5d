/*
 * Abstract binding for the autopay_add_new_payment_method_item row that exposes its text view and
 * card icon, plus a bindable click callback whose setter each subclass supplies. The
 * non-deprecated inflate and bind methods fill in DataBindingUtil's default component and delegate
 * to deprecated overloads. Those overloads pass the layout id and an explicit component to the
 * library, which builds the subclass registered for this layout. getOnClickCallback simply returns
 * the stored field.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Holds the views of the "add new payment method" row and its click callback.
 */
public abstract class AutopayAddNewPaymentMethodItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView addNewPaymentTextView;

  @NonNull
  public final android.widget.ImageView cardIcon;

  @Bindable
  protected com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback mOnClickCallback;

  protected AutopayAddNewPaymentMethodItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.TextView addNewPaymentTextView,
      android.widget.ImageView cardIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewPaymentTextView = addNewPaymentTextView;
    this.cardIcon = cardIcon;
  }

  /**
   * Abstract, so getOnClickCallback returns a new callback only once the subclass's setter has
   * stored it in mOnClickCallback.
   */
  public abstract void setOnClickCallback(@Nullable com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback onClickCallback);

  @Nullable
  public com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback getOnClickCallback() {
    return mOnClickCallback;
  }

  @NonNull
  public static AutopayAddNewPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless DataBindingUtil.setDefaultComponent has been called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutopayAddNewPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AutopayAddNewPaymentMethodItemBinding>inflateInternal(inflater, R.layout.autopay_add_new_payment_method_item, root, attachToRoot, component);
  }

  @NonNull
  public static AutopayAddNewPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutopayAddNewPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AutopayAddNewPaymentMethodItemBinding>inflateInternal(inflater, R.layout.autopay_add_new_payment_method_item, null, false, component);
  }

  public static AutopayAddNewPaymentMethodItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AutopayAddNewPaymentMethodItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for view.
    return (AutopayAddNewPaymentMethodItemBinding)bind(component, view, R.layout.autopay_add_new_payment_method_item);
  }
}
