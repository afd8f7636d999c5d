/*
 * Connects the billing information screen's layout to Java code by holding one final field for
 * each view in it and five bindable values: the screen's activity, its view model and three
 * Boolean flags. A caller gets an instance from an inflate method, which builds the layout, or
 * from bind, which wraps a view already inflated from the same layout. The caller then supplies
 * the values through the setters. The setters are abstract, so storing each value and refreshing
 * the views is left to a concrete subclass, while the getters here only read back the stored
 * fields.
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

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.BillingInfoActivity;
import com.dralalix.sureifylib.slidemenu.autopay.viewmodel.BillingInfoViewModel;

/**
 * Cannot be created directly; instances come only from the static inflate and bind methods, which
 * pass the layout id so that the matching concrete subclass is built.
 */
public abstract class ActivityBillingInfoBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and is marked non-null, so code using the
   * binding can read these fields without null checks.
   */
  @NonNull
  public final RelativeLayout billingFrequencyLayout;

  @NonNull
  public final TextView billingFrequencyTitle;

  @NonNull
  public final TextView billingFrequencyValue;

  @NonNull
  public final ImageView closeInvalidMessage;

  @NonNull
  public final ImageView closeMessage;

  @NonNull
  public final TextView errorLoadingBillingInfoTextView;

  @NonNull
  public final TextView infoSaved;

  @NonNull
  public final RelativeLayout invalidDetailsLayout;

  @NonNull
  public final TextView invalidLabel;

  @NonNull
  public final ImageView ivBillingFrequencyArrow;

  @NonNull
  public final ImageView ivNextBillingDate;

  @NonNull
  public final ImageView ivPaymentMethodArrow;

  @NonNull
  public final ImageView ivViewPreviousBills;

  /**
   * The eight line fields and toolbarBillingInfo are typed as plain View, so anything beyond View
   * methods needs a cast to the actual widget type.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  @NonNull
  public final View line5;

  @NonNull
  public final View line6;

  @NonNull
  public final View line7;

  @NonNull
  public final View line8;

  @NonNull
  public final TextView loadingBillingInfoTextView;

  @NonNull
  public final RelativeLayout nextBillingDateLayout;

  @NonNull
  public final TextView nextBillingDateTitle;

  @NonNull
  public final TextView nextBillingDateValue;

  @NonNull
  public final RelativeLayout paymentMethodLayout;

  @NonNull
  public final TextView paymentMethodTitle;

  @NonNull
  public final TextView paymentMethodValue;

  @NonNull
  public final RelativeLayout premiumAmountLayout;

  @NonNull
  public final TextView premiumAmountTitle;

  @NonNull
  public final TextView premiumAmountValue;

  @NonNull
  public final RelativeLayout saveLayout;

  @NonNull
  public final View toolbarBillingInfo;

  @NonNull
  public final TextView tvEnableDisableAutoPay;

  @NonNull
  public final RelativeLayout viewPreviousBillsLayout;

  @NonNull
  public final TextView viewPreviousBillsTextView;

  /**
   * Protected so the subclass's setter can write it; it stays null until setActivity is called.
   */
  @Bindable
  protected BillingInfoActivity mActivity;

  @Bindable
  protected BillingInfoViewModel mBillingInfoViewModel;

  /**
   * The three flags are boxed Boolean, so each is null until its setter runs, and unboxing a
   * getter's result to boolean before then throws NullPointerException.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mHasErrorOccurred;

  @Bindable
  protected Boolean mIsNotificationVisible;

  /**
   * The view arguments are matched by position, so their order must stay in step with the call
   * that builds this object; for example, swapping line1 and line2 would silently swap those two
   * fields.
   */
  protected ActivityBillingInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout billingFrequencyLayout, TextView billingFrequencyTitle,
      TextView billingFrequencyValue, ImageView closeInvalidMessage, ImageView closeMessage,
      TextView errorLoadingBillingInfoTextView, TextView infoSaved,
      RelativeLayout invalidDetailsLayout, TextView invalidLabel,
      ImageView ivBillingFrequencyArrow, ImageView ivNextBillingDate,
      ImageView ivPaymentMethodArrow, ImageView ivViewPreviousBills, View line1, View line2,
      View line3, View line4, View line5, View line6, View line7, View line8,
      TextView loadingBillingInfoTextView, RelativeLayout nextBillingDateLayout,
      TextView nextBillingDateTitle, TextView nextBillingDateValue,
      RelativeLayout paymentMethodLayout, TextView paymentMethodTitle, TextView paymentMethodValue,
      RelativeLayout premiumAmountLayout, TextView premiumAmountTitle, TextView premiumAmountValue,
      RelativeLayout saveLayout, View toolbarBillingInfo, TextView tvEnableDisableAutoPay,
      RelativeLayout viewPreviousBillsLayout, TextView viewPreviousBillsTextView) {
    // The superclass constructor must run first; it receives the binding component, the root view
    // and the count of locally observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.billingFrequencyLayout = billingFrequencyLayout;
    this.billingFrequencyTitle = billingFrequencyTitle;
    this.billingFrequencyValue = billingFrequencyValue;
    this.closeInvalidMessage = closeInvalidMessage;
    this.closeMessage = closeMessage;
    this.errorLoadingBillingInfoTextView = errorLoadingBillingInfoTextView;
    this.infoSaved = infoSaved;
    this.invalidDetailsLayout = invalidDetailsLayout;
    this.invalidLabel = invalidLabel;
    this.ivBillingFrequencyArrow = ivBillingFrequencyArrow;
    this.ivNextBillingDate = ivNextBillingDate;
    this.ivPaymentMethodArrow = ivPaymentMethodArrow;
    this.ivViewPreviousBills = ivViewPreviousBills;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.line6 = line6;
    this.line7 = line7;
    this.line8 = line8;
    this.loadingBillingInfoTextView = loadingBillingInfoTextView;
    this.nextBillingDateLayout = nextBillingDateLayout;
    this.nextBillingDateTitle = nextBillingDateTitle;
    this.nextBillingDateValue = nextBillingDateValue;
    this.paymentMethodLayout = paymentMethodLayout;
    this.paymentMethodTitle = paymentMethodTitle;
    this.paymentMethodValue = paymentMethodValue;
    this.premiumAmountLayout = premiumAmountLayout;
    this.premiumAmountTitle = premiumAmountTitle;
    this.premiumAmountValue = premiumAmountValue;
    this.saveLayout = saveLayout;
    this.toolbarBillingInfo = toolbarBillingInfo;
    this.tvEnableDisableAutoPay = tvEnableDisableAutoPay;
    this.viewPreviousBillsLayout = viewPreviousBillsLayout;
    this.viewPreviousBillsTextView = viewPreviousBillsTextView;
  }

  /**
   * Implementations store the value in mActivity, which getActivity then returns.
   */
  public abstract void setActivity(@Nullable BillingInfoActivity Activity);

  @Nullable
  public BillingInfoActivity getActivity() {
    return mActivity;
  }

  public abstract void setBillingInfoViewModel(@Nullable BillingInfoViewModel BillingInfoViewModel);

  @Nullable
  public BillingInfoViewModel getBillingInfoViewModel() {
    return mBillingInfoViewModel;
  }

  public abstract void setIsLoading(@Nullable Boolean IsLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setHasErrorOccurred(@Nullable Boolean HasErrorOccurred);

  @Nullable
  public Boolean getHasErrorOccurred() {
    return mHasErrorOccurred;
  }

  public abstract void setIsNotificationVisible(@Nullable Boolean IsNotificationVisible);

  @Nullable
  public Boolean getIsNotificationVisible() {
    return mIsNotificationVisible;
  }

  /**
   * Uses the process-wide default binding component, and otherwise behaves like the four-argument
   * variant below.
   */
  @NonNull
  public static ActivityBillingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBillingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules: with attachToRoot true and a non-null root, the inflated view
    // is added to root; with false, root only supplies layout parameters.
    return ViewDataBinding.<ActivityBillingInfoBinding>inflateInternal(inflater, R.layout.activity_billing_info, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is detached and the caller must add its root view to a
   * hierarchy itself.
   */
  @NonNull
  public static ActivityBillingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBillingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the layout has no parent to supply layout parameters.
    return ViewDataBinding.<ActivityBillingInfoBinding>inflateInternal(inflater, R.layout.activity_billing_info, null, false, component);
  }

  /**
   * For a view already inflated from activity_billing_info; the binding is made from that existing
   * view rather than inflating a new one.
   */
  @NonNull
  public static ActivityBillingInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBillingInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the superclass's static bind, which takes the component first and the layout id last,
    // and casts its result to this type.
    return (ActivityBillingInfoBinding)bind(component, view, R.layout.activity_billing_info);
  }
}
