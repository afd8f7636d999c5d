/*
 * Gives typed access to the two views of the activity_autopay_add_new_payment_method layout and
 * creates that binding either by inflating the layout or by attaching to a view that was already
 * inflated. The protected constructor sets the view references once, after a concrete subclass has
 * located them. The inflate and bind overloads without a component argument pass DataBindingUtil's
 * default component to the deprecated overloads, and those do the work through ViewDataBinding
 * with this layout's id.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Abstract, so callers get the layout-specific subclass that inflateInternal or bind creates. It
 * declares no bindable variables, so it only exposes view references.
 */
public abstract class ActivityAutopayAddNewPaymentMethodBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout addNewPaymentLayout;

  @NonNull
  public final View toolbar;

  /**
   * The views are stored without checks, so a subclass must pass the views that belong to this
   * layout, in parameter order.
   */
  protected ActivityAutopayAddNewPaymentMethodBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout addNewPaymentLayout, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewPaymentLayout = addNewPaymentLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAutopayAddNewPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The root and attachToRoot arguments are handed on unchanged, so LayoutInflater's rules for
    // parent and attachment apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutopayAddNewPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAutopayAddNewPaymentMethodBinding>inflateInternal(inflater, R.layout.activity_autopay_add_new_payment_method, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAutopayAddNewPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutopayAddNewPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false return the hierarchy detached, so the caller must add the root view
    // to a container itself.
    return ViewDataBinding.<ActivityAutopayAddNewPaymentMethodBinding>inflateInternal(inflater, R.layout.activity_autopay_add_new_payment_method, null, false, component);
  }

  public static ActivityAutopayAddNewPaymentMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAutopayAddNewPaymentMethodBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast only holds when the view was inflated from this layout, because bind looks up the
    // binding by the layout id.
    return (ActivityAutopayAddNewPaymentMethodBinding)bind(component, view, R.layout.activity_autopay_add_new_payment_method);
  }
}
