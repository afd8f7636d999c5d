/*
 * Exposes the nine views of activity_autopay_edit_payment_method as typed fields, along with one
 * bindable variable, isLoading. Callers get an instance through inflate or bind and then call
 * setIsLoading. The concrete subclass stores that value and turns it into view visibility.
 * getIsLoading only reads the stored field, while storing the value, marking it dirty and
 * scheduling a rebind belong to the subclass's setter. The factory overloads without a component
 * forward DataBindingUtil's default component to the deprecated overloads, which pass this
 * layout's id to ViewDataBinding.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

public abstract class ActivityAutopayEditPaymentMethodBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeMessage;

  @NonNull
  public final TextView deletePaymentMethodTextView;

  @NonNull
  public final LinearLayout editPaymentLayout;

  @NonNull
  public final RelativeLayout invalidDetailsLayout;

  @NonNull
  public final TextView invalidLabel;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView loadingPaymentMethodTextView;

  @NonNull
  public final View toolbar;

  @Bindable
  protected Boolean mIsLoading;

  /**
   * The views are assigned in parameter order. Several share a type (three TextViews, three plain
   * Views), so swapping two arguments would still compile but would bind the wrong view.
   */
  protected ActivityAutopayEditPaymentMethodBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView closeMessage, TextView deletePaymentMethodTextView,
      LinearLayout editPaymentLayout, RelativeLayout invalidDetailsLayout, TextView invalidLabel,
      View line1, View line2, TextView loadingPaymentMethodTextView, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeMessage = closeMessage;
    this.deletePaymentMethodTextView = deletePaymentMethodTextView;
    this.editPaymentLayout = editPaymentLayout;
    this.invalidDetailsLayout = invalidDetailsLayout;
    this.invalidLabel = invalidLabel;
    this.line1 = line1;
    this.line2 = line2;
    this.loadingPaymentMethodTextView = loadingPaymentMethodTextView;
    this.toolbar = toolbar;
  }

  /**
   * Declared abstract so that the subclass does the storing, flagging and rebinding; the base only
   * defines the property.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    // Returns the last value set, or null if none has been set yet, without unboxing.
    return mIsLoading;
  }

  @NonNull
  public static ActivityAutopayEditPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutopayEditPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses this layout's id, so the returned object is the subclass created for
    // activity_autopay_edit_payment_method.
    return ViewDataBinding.<ActivityAutopayEditPaymentMethodBinding>inflateInternal(inflater, R.layout.activity_autopay_edit_payment_method, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAutopayEditPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutopayEditPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root comes back detached and without parent layout
    // parameters.
    return ViewDataBinding.<ActivityAutopayEditPaymentMethodBinding>inflateInternal(inflater, R.layout.activity_autopay_edit_payment_method, null, false, component);
  }

  public static ActivityAutopayEditPaymentMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAutopayEditPaymentMethodBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast only succeeds for a view inflated from this layout.
    return (ActivityAutopayEditPaymentMethodBinding)bind(component, view, R.layout.activity_autopay_edit_payment_method);
  }
}
