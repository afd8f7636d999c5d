/*
 * Declares the typed view fields and bindable variables for the select-payment-frequency layout,
 * plus the static factories that create a binding for it. The inflate overloads end in
 * ViewDataBinding.inflateInternal, and the bind overloads end in the bind call, both with
 * R.layout.activity_select_payment_frequency; the shorter forms fill in DataBindingUtil's default
 * component. The four abstract setters are implemented by the concrete binding, which writes the
 * protected fields and schedules a rebind. The getters just return those fields, so they stay null
 * until set.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentFrequencyActivity;
import com.dralalix.sureifylib.slidemenu.autopay.viewmodel.PaymentFrequencyViewModel;

public abstract class ActivitySelectPaymentFrequencyBinding extends ViewDataBinding {
  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView errorLoadingPaymentFrequencyTextView;

  @NonNull
  public final TextView loadingPaymentFrequencyTextView;

  @NonNull
  public final RecyclerView paymentFrequencyRecyclerView;

  @NonNull
  public final TextView paymentFrequencyRecyclerViewTitle;

  @NonNull
  public final TextView selectFrequencyDescription;

  @NonNull
  public final TextView selectFrequencyTitle;

  /**
   * Typed as plain View rather than a widget class, so callers must cast to reach any widget
   * methods.
   */
  @NonNull
  public final View toolbarPaymentFrequency;

  @NonNull
  public final View view1;

  /**
   * These four protected fields hold the layout variables; the concrete setters write them, and
   * the getters below read them back.
   */
  @Bindable
  protected SelectPaymentFrequencyActivity mActivity;

  @Bindable
  protected PaymentFrequencyViewModel mPaymentFrequencyViewModel;

  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mHasErrorOccurred;

  /**
   * _localFieldCount is the number of observable slots the subclass may register; the view
   * arguments are stored as given, in this order.
   */
  protected ActivitySelectPaymentFrequencyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button continueButton, TextView errorLoadingPaymentFrequencyTextView,
      TextView loadingPaymentFrequencyTextView, RecyclerView paymentFrequencyRecyclerView,
      TextView paymentFrequencyRecyclerViewTitle, TextView selectFrequencyDescription,
      TextView selectFrequencyTitle, View toolbarPaymentFrequency, View view1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.continueButton = continueButton;
    this.errorLoadingPaymentFrequencyTextView = errorLoadingPaymentFrequencyTextView;
    this.loadingPaymentFrequencyTextView = loadingPaymentFrequencyTextView;
    this.paymentFrequencyRecyclerView = paymentFrequencyRecyclerView;
    this.paymentFrequencyRecyclerViewTitle = paymentFrequencyRecyclerViewTitle;
    this.selectFrequencyDescription = selectFrequencyDescription;
    this.selectFrequencyTitle = selectFrequencyTitle;
    this.toolbarPaymentFrequency = toolbarPaymentFrequency;
    this.view1 = view1;
  }

  @Nullable
  public SelectPaymentFrequencyActivity getActivity() {
    return mActivity;
  }

  @Nullable
  public PaymentFrequencyViewModel getPaymentFrequencyViewModel() {
    return mPaymentFrequencyViewModel;
  }

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  @Nullable
  public Boolean getHasErrorOccurred() {
    return mHasErrorOccurred;
  }

  @NonNull
  public static ActivitySelectPaymentFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectPaymentFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; root may be null only when
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectPaymentFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectPaymentFrequencyBinding>inflateInternal(inflater, R.layout.activity_select_payment_frequency, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySelectPaymentFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<ActivitySelectPaymentFrequencyBinding>inflateInternal(inflater, R.layout.activity_select_payment_frequency, null, false, component);
  }

  @NonNull
  public static ActivitySelectPaymentFrequencyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectPaymentFrequencyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of an inflated activity_select_payment_frequency
    // layout.
    return (ActivitySelectPaymentFrequencyBinding)bind(component, view, R.layout.activity_select_payment_frequency);
  }

  /**
   * Implementations store the value and request a rebind; the concrete binding decides which views
   * each variable affects.
   */
  public abstract void setActivity(@Nullable SelectPaymentFrequencyActivity activity);

  public abstract void setPaymentFrequencyViewModel(
      @Nullable PaymentFrequencyViewModel paymentFrequencyViewModel);

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  public abstract void setHasErrorOccurred(@Nullable Boolean hasErrorOccurred);
}
