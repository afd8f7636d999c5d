/*
 * Abstract binding for the payment method card on the autopay screen. Nine public final view
 * fields cover the method name, the status icon, the title row, the account number row and the
 * routing row. Four @Bindable fields hold a billing entry, a card flag and the masked account and
 * routing numbers; each has a getter here and an abstract setter for subclasses to implement.
 * Static inflate and bind overloads build the binding for layout
 * payment_method_select_auto_pay_item with either the default component or one the caller gives.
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
 * Holds the views of the payment method card shown on the autopay set-up screen, and the billing entry, card flag and masked numbers bound to it.
 */
public abstract class PaymentMethodSelectAutoPayItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout accountNumberLayout;

  @NonNull
  public final android.widget.TextView accountNumberTitle;

  @NonNull
  public final android.widget.TextView accountNumberValue;

  @NonNull
  public final android.widget.TextView paymentMethodName;

  @NonNull
  public final android.widget.ImageView paymentStatusIcon;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout routingLayout;

  @NonNull
  public final android.widget.TextView routingTitle;

  @NonNull
  public final android.widget.TextView routingValue;

  @NonNull
  public final android.widget.RelativeLayout titleLayout;

  /**
   * Null until a value is stored; the getter returns whatever was last stored, including null.
   */
  @Bindable
  protected com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data mBillingInfoData;

  /**
   * A boxed Boolean, so it has three states: true, false and not set.
   */
  @Bindable
  protected java.lang.Boolean mIsCard;

  /**
   * Only the string is stored; this class does no masking of its own.
   */
  @Bindable
  protected java.lang.String mMaskedAccountNumber;

  @Bindable
  protected java.lang.String mMaskedRoutingNumber;

  /**
   * Views arrive in alphabetical order of their ids, the same order as the fields. Several are
   * TextViews, so a subclass that swaps two still compiles but fills the wrong fields.
   */
  protected PaymentMethodSelectAutoPayItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.RelativeLayout accountNumberLayout,
      android.widget.TextView accountNumberTitle,
      android.widget.TextView accountNumberValue,
      android.widget.TextView paymentMethodName,
      android.widget.ImageView paymentStatusIcon,
      androidx.constraintlayout.widget.ConstraintLayout routingLayout,
      android.widget.TextView routingTitle,
      android.widget.TextView routingValue,
      android.widget.RelativeLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountNumberLayout = accountNumberLayout;
    this.accountNumberTitle = accountNumberTitle;
    this.accountNumberValue = accountNumberValue;
    this.paymentMethodName = paymentMethodName;
    this.paymentStatusIcon = paymentStatusIcon;
    this.routingLayout = routingLayout;
    this.routingTitle = routingTitle;
    this.routingValue = routingValue;
    this.titleLayout = titleLayout;
  }

  /**
   * Implementations decide how the value reaches the views; this class only keeps the field that
   * the getter reads.
   */
  public abstract void setBillingInfoData(@Nullable com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data billingInfoData);

  @Nullable
  public com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data getBillingInfoData() {
    return mBillingInfoData;
  }

  public abstract void setIsCard(@Nullable java.lang.Boolean isCard);

  @Nullable
  public java.lang.Boolean getIsCard() {
    return mIsCard;
  }

  public abstract void setMaskedAccountNumber(@Nullable java.lang.String maskedAccountNumber);

  @Nullable
  public java.lang.String getMaskedAccountNumber() {
    return mMaskedAccountNumber;
  }

  /**
   * Each of the four setters follows the same pattern; the getters never compute anything.
   */
  public abstract void setMaskedRoutingNumber(@Nullable java.lang.String maskedRoutingNumber);

  @Nullable
  public java.lang.String getMaskedRoutingNumber() {
    return mMaskedRoutingNumber;
  }

  @NonNull
  public static PaymentMethodSelectAutoPayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both inflate paths behave the same.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaymentMethodSelectAutoPayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null and is passed to the library unchanged.
    return ViewDataBinding.<PaymentMethodSelectAutoPayItemBinding>inflateInternal(inflater, R.layout.payment_method_select_auto_pay_item, root, attachToRoot, component);
  }

  @NonNull
  public static PaymentMethodSelectAutoPayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaymentMethodSelectAutoPayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must attach the returned view itself.
    return ViewDataBinding.<PaymentMethodSelectAutoPayItemBinding>inflateInternal(inflater, R.layout.payment_method_select_auto_pay_item, null, false, component);
  }

  public static PaymentMethodSelectAutoPayItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaymentMethodSelectAutoPayItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from payment_method_select_auto_pay_item.
    return (PaymentMethodSelectAutoPayItemBinding)bind(component, view, R.layout.payment_method_select_auto_pay_item);
  }
}
