/*
 * Declares the binding type for the autopay_routing_number_bank layout: it holds the layout's
 * single TextView and a bindable bank-name-or-error string whose setter subclasses implement. The
 * static inflate and bind helpers pass the layout id to ViewDataBinding and cast the result to
 * this type. They use DataBindingUtil's default component unless one is given.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

public abstract class AutopayRoutingNumberBankBinding extends ViewDataBinding {
  @NonNull
  public final TextView bankNameOrErrorTextView;

  /**
   * Null until setBankNameOrError is called; the getter returns it as stored.
   */
  @Bindable
  protected String mBankNameOrError;

  protected AutopayRoutingNumberBankBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bankNameOrErrorTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankNameOrErrorTextView = bankNameOrErrorTextView;
  }

  public abstract void setBankNameOrError(@Nullable String bankNameOrError);

  @Nullable
  public String getBankNameOrError() {
    return mBankNameOrError;
  }

  @NonNull
  public static AutopayRoutingNumberBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutopayRoutingNumberBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root, if non-null, only
    // supplies layout parameters.
    return ViewDataBinding.<AutopayRoutingNumberBankBinding>inflateInternal(inflater, R.layout.autopay_routing_number_bank, root, attachToRoot, component);
  }

  @NonNull
  public static AutopayRoutingNumberBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutopayRoutingNumberBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root element's layout attributes are not resolved against a
    // container.
    return ViewDataBinding.<AutopayRoutingNumberBankBinding>inflateInternal(inflater, R.layout.autopay_routing_number_bank, null, false, component);
  }

  public static AutopayRoutingNumberBankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AutopayRoutingNumberBankBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view was inflated from autopay_routing_number_bank.
    return (AutopayRoutingNumberBankBinding)bind(component, view, R.layout.autopay_routing_number_bank);
  }
}
