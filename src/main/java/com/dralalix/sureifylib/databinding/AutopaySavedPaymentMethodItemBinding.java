/*
 * Declares the binding type for the autopay_saved_payment_method_item layout, exposing eleven of
 * its views as final fields and six bindable variables: a click callback, a PaymentMethod, card
 * and error flags, a position and an error message. Each variable has a concrete getter that
 * returns the protected field and an abstract setter, so a subclass decides how values reach the
 * views. The static inflate and bind helpers pass the layout id to ViewDataBinding, using
 * DataBindingUtil's default component unless one is given.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback;

public abstract class AutopaySavedPaymentMethodItemBinding extends ViewDataBinding {
  /**
   * Set once by the constructor and final, so each field refers to the same view for the binding's
   * whole life.
   */
  @NonNull
  public final RelativeLayout accountNumberLayout;

  @NonNull
  public final TextView accountNumberTitle;

  @NonNull
  public final TextView accountNumberValue;

  @NonNull
  public final TextView paymentMethodName;

  @NonNull
  public final RelativeLayout paymentMethodNameAndStatusLayout;

  @NonNull
  public final ImageView paymentStatusIcon;

  @NonNull
  public final TextView paymentStatusText;

  @NonNull
  public final ConstraintLayout routingLayout;

  @NonNull
  public final TextView routingTitle;

  @NonNull
  public final TextView routingValue;

  @NonNull
  public final RelativeLayout titleLayout;

  @Bindable
  protected SavedPaymentMethodOnClickCallback mOnClickCallback;

  @Bindable
  protected PaymentMethod mPaymentMethod;

  /**
   * Boolean rather than boolean, so it stays null, distinct from false, until setIsCard is called.
   */
  @Bindable
  protected Boolean mIsCard;

  /**
   * A primitive int, so it reads 0 before setPosition is called, which cannot be told apart from a
   * real first position.
   */
  @Bindable
  protected int mPosition;

  @Bindable
  protected Boolean mHasError;

  @Bindable
  protected String mErrorMessage;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding; the view arguments are stored in the
   * order given.
   */
  protected AutopaySavedPaymentMethodItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout accountNumberLayout, TextView accountNumberTitle,
      TextView accountNumberValue, TextView paymentMethodName,
      RelativeLayout paymentMethodNameAndStatusLayout, ImageView paymentStatusIcon,
      TextView paymentStatusText, ConstraintLayout routingLayout, TextView routingTitle,
      TextView routingValue, RelativeLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountNumberLayout = accountNumberLayout;
    this.accountNumberTitle = accountNumberTitle;
    this.accountNumberValue = accountNumberValue;
    this.paymentMethodName = paymentMethodName;
    this.paymentMethodNameAndStatusLayout = paymentMethodNameAndStatusLayout;
    this.paymentStatusIcon = paymentStatusIcon;
    this.paymentStatusText = paymentStatusText;
    this.routingLayout = routingLayout;
    this.routingTitle = routingTitle;
    this.routingValue = routingValue;
    this.titleLayout = titleLayout;
  }

  /**
   * Only the getter is concrete here; storing the value and updating views is left to the
   * subclass.
   */
  public abstract void setOnClickCallback(@Nullable SavedPaymentMethodOnClickCallback onClickCallback);

  @Nullable
  public SavedPaymentMethodOnClickCallback getOnClickCallback() {
    return mOnClickCallback;
  }

  public abstract void setPaymentMethod(@Nullable PaymentMethod paymentMethod);

  @Nullable
  public PaymentMethod getPaymentMethod() {
    return mPaymentMethod;
  }

  public abstract void setIsCard(@Nullable Boolean isCard);

  @Nullable
  public Boolean getIsCard() {
    return mIsCard;
  }

  public abstract void setPosition(int position);

  /**
   * Returns the stored position without any range check.
   */
  public int getPosition() {
    return mPosition;
  }

  public abstract void setHasError(@Nullable Boolean hasError);

  @Nullable
  public Boolean getHasError() {
    return mHasError;
  }

  public abstract void setErrorMessage(@Nullable String errorMessage);

  @Nullable
  public String getErrorMessage() {
    return mErrorMessage;
  }

  @NonNull
  public static AutopaySavedPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutopaySavedPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated item is added to root; otherwise root, if non-null, only
    // supplies layout parameters.
    return ViewDataBinding.<AutopaySavedPaymentMethodItemBinding>inflateInternal(inflater, R.layout.autopay_saved_payment_method_item, root, attachToRoot, component);
  }

  @NonNull
  public static AutopaySavedPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutopaySavedPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the item's root layout attributes are not resolved against a
    // container until it is added to one.
    return ViewDataBinding.<AutopaySavedPaymentMethodItemBinding>inflateInternal(inflater, R.layout.autopay_saved_payment_method_item, null, false, component);
  }

  public static AutopaySavedPaymentMethodItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AutopaySavedPaymentMethodItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view was inflated from autopay_saved_payment_method_item.
    return (AutopaySavedPaymentMethodItemBinding)bind(component, view, R.layout.autopay_saved_payment_method_item);
  }
}
