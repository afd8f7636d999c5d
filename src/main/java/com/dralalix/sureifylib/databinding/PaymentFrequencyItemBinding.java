/*
 * Abstract binding for one row of the payment frequency list. It exposes the amount text, the
 * frequency text, the row container and the radio button as public final fields. It declares no
 * variables, so callers fill these views directly. Static inflate and bind overloads create the
 * binding for layout payment_frequency_item: the shorter forms pass the default component, and the
 * deprecated forms accept any component object.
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
 * Holds the views of one billing frequency row: its radio button, frequency name and amount.
 */
public abstract class PaymentFrequencyItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView billingAmount;

  @NonNull
  public final android.widget.TextView frequencyType;

  @NonNull
  public final android.widget.RelativeLayout frequencyView;

  @NonNull
  public final android.widget.RadioButton selectFrequencyRadioButton;

  /**
   * The subclass finds the views and passes them in. _localFieldCount tells the base class how
   * many observable fields it tracks.
   */
  protected PaymentFrequencyItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.TextView billingAmount,
      android.widget.TextView frequencyType,
      android.widget.RelativeLayout frequencyView,
      android.widget.RadioButton selectFrequencyRadioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.billingAmount = billingAmount;
    this.frequencyType = frequencyType;
    this.frequencyView = frequencyView;
    this.selectFrequencyRadioButton = selectFrequencyRadioButton;
  }

  @NonNull
  public static PaymentFrequencyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component, so both paths inflate the
    // same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaymentFrequencyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null; it is passed to the library unchanged.
    return ViewDataBinding.<PaymentFrequencyItemBinding>inflateInternal(inflater, R.layout.payment_frequency_item, root, attachToRoot, component);
  }

  @NonNull
  public static PaymentFrequencyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaymentFrequencyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root view to a
    // container itself.
    return ViewDataBinding.<PaymentFrequencyItemBinding>inflateInternal(inflater, R.layout.payment_frequency_item, null, false, component);
  }

  public static PaymentFrequencyItemBinding bind(@NonNull View view) {
    // Delegates with the default component, like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaymentFrequencyItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from payment_frequency_item.
    return (PaymentFrequencyItemBinding)bind(component, view, R.layout.payment_frequency_item);
  }
}
