/*
 * Abstract binding for fragment_autopay_saved_payment_methods that holds the empty-state TextView
 * and the RecyclerView of saved payment methods. It also declares a bindable Boolean isListEmpty,
 * which the concrete subclass turns into a choice of which of the two views is shown. The plain
 * inflate and bind methods fill in DataBindingUtil's default component and call deprecated
 * overloads, which hand the layout id and component to the library. Set the value through
 * setIsListEmpty so that the change is flagged and a rebind is requested.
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
 * Holds the views of the saved payment methods tab: the list and the text shown when it is empty.
 */
public abstract class FragmentAutopaySavedPaymentMethodsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView noSavedPaymentMethodsTextView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView paymentMethodsRecyclerView;

  /**
   * Boxed so it can be null before the first setIsListEmpty call; the subclass reads null as false
   * through safeUnbox.
   */
  @Bindable
  protected java.lang.Boolean mIsListEmpty;

  /**
   * Both view fields are final and are filled once here from the views the subclass maps by id.
   */
  protected FragmentAutopaySavedPaymentMethodsBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.TextView noSavedPaymentMethodsTextView,
      androidx.recyclerview.widget.RecyclerView paymentMethodsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noSavedPaymentMethodsTextView = noSavedPaymentMethodsTextView;
    this.paymentMethodsRecyclerView = paymentMethodsRecyclerView;
  }

  public abstract void setIsListEmpty(@Nullable java.lang.Boolean isListEmpty);

  @Nullable
  public java.lang.Boolean getIsListEmpty() {
    return mIsListEmpty;
  }

  @NonNull
  public static FragmentAutopaySavedPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutopaySavedPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAutopaySavedPaymentMethodsBinding>inflateInternal(inflater, R.layout.fragment_autopay_saved_payment_methods, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAutopaySavedPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutopaySavedPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAutopaySavedPaymentMethodsBinding>inflateInternal(inflater, R.layout.fragment_autopay_saved_payment_methods, null, false, component);
  }

  /**
   * Binds a view that was inflated without data binding, for example by a plain LayoutInflater
   * call, to this layout's binding.
   */
  public static FragmentAutopaySavedPaymentMethodsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAutopaySavedPaymentMethodsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAutopaySavedPaymentMethodsBinding)bind(component, view, R.layout.fragment_autopay_saved_payment_methods);
  }
}
