/*
 * Holds typed references to the views of the auto-pay setup layout and the values that layout's
 * expressions read. Its static factories either inflate R.layout.activity_set_up_auto_pay or
 * attach to a view that is already inflated, and both paths hand the work to ViewDataBinding.
 * Because the class is abstract, the object returned is a subclass that supplies the views through
 * the protected constructor and implements the abstract setters. Callers inflate or bind first,
 * then push the activity, view model and flags through the setters. Each getter only returns what
 * its field last held, which is null until something sets it.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SetupAutoPayActivity;
import com.dralalix.sureifylib.slidemenu.autopay.viewmodel.SetupAutoPayViewModel;

/**
 * Every view field is final and is assigned once in the constructor, so a binding instance always
 * points at one inflated view tree; showing data in another tree needs a new binding.
 */
public abstract class ActivitySetUpAutoPayBinding extends ViewDataBinding {
  @NonNull
  public final CardView addNewPaymentLayout;

  @NonNull
  public final TextView addNewPaymentTextView;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final ImageView closeMessage;

  @NonNull
  public final Button confirmAndSignButton;

  @NonNull
  public final TextView errorLoadingSetUpAutoPayTextView;

  @NonNull
  public final RelativeLayout invalidDetailsLayout;

  @NonNull
  public final TextView invalidLabel;

  @NonNull
  public final View lineBottomPremium;

  @NonNull
  public final View lineTopPremium;

  @NonNull
  public final TextView loadingSetUpAutoPayTextView;

  @NonNull
  public final TextView nextDueDate;

  @NonNull
  public final RelativeLayout nextDueDateLayout;

  @NonNull
  public final TextView nextDueDateTitle;

  @NonNull
  public final RelativeLayout paymentAmountLayout;

  @NonNull
  public final TextView paymentFrequencyTitle;

  @NonNull
  public final TextView paymentFrequencyValue;

  /**
   * Unlike the other view fields this is a binding, not a view, so the included item's views and
   * variables are reached through it rather than directly.
   */
  @NonNull
  public final PaymentMethodSelectAutoPayItemBinding paymentMethodDetails;

  @NonNull
  public final FrameLayout paymentMethodLayout;

  @NonNull
  public final TextView paymentMethodTitle;

  @NonNull
  public final RelativeLayout premiumAmountLayout;

  @NonNull
  public final TextView premiumAmountTitle;

  @NonNull
  public final TextView premiumAmountToday;

  @NonNull
  public final TextView savingsAmount;

  @NonNull
  public final RelativeLayout savingsLayout;

  @NonNull
  public final TextView savingsTitle;

  @NonNull
  public final TextView selectDifferentPaymentMethodTextView;

  @NonNull
  public final RelativeLayout selectPaymentMethodLayout;

  @NonNull
  public final TextView setUpAutoPaySubtitle;

  @NonNull
  public final TextView setUpAutoPayTitle;

  @NonNull
  public final View toolbarSetUpAutoPay;

  /**
   * The bindable variables below are written only by subclass setters, since this class never
   * assigns them; the Boolean ones are boxed, so each can be null as well as true or false, and
   * starts as null.
   */
  @Bindable
  protected SetupAutoPayActivity mActivity;

  @Bindable
  protected Boolean mIsPaymentMethodAvailable;

  @Bindable
  protected Boolean mIsPaymentFrequencyAvailable;

  @Bindable
  protected Boolean mIsPolicyAmountDueDateAvailable;

  @Bindable
  protected String mPremiumDueDate;

  @Bindable
  protected String mPremiumAmount;

  @Bindable
  protected Boolean mIsSignInAvailable;

  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mHasErrorOccurred;

  @Bindable
  protected Boolean mIsCard;

  @Bindable
  protected SetupAutoPayViewModel mSetupAutoPayViewModel;

  /**
   * The first three parameters go straight to ViewDataBinding; the rest are the views of the
   * inflated layout in a fixed order, each assigned to the field of the same name, so a caller
   * that swaps two of the same type would silently bind the wrong views.
   */
  protected ActivitySetUpAutoPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView addNewPaymentLayout, TextView addNewPaymentTextView, ImageView cardIcon,
      ImageView closeMessage, Button confirmAndSignButton,
      TextView errorLoadingSetUpAutoPayTextView, RelativeLayout invalidDetailsLayout,
      TextView invalidLabel, View lineBottomPremium, View lineTopPremium,
      TextView loadingSetUpAutoPayTextView, TextView nextDueDate,
      RelativeLayout nextDueDateLayout, TextView nextDueDateTitle,
      RelativeLayout paymentAmountLayout, TextView paymentFrequencyTitle,
      TextView paymentFrequencyValue, PaymentMethodSelectAutoPayItemBinding paymentMethodDetails,
      FrameLayout paymentMethodLayout, TextView paymentMethodTitle,
      RelativeLayout premiumAmountLayout, TextView premiumAmountTitle,
      TextView premiumAmountToday, TextView savingsAmount, RelativeLayout savingsLayout,
      TextView savingsTitle, TextView selectDifferentPaymentMethodTextView,
      RelativeLayout selectPaymentMethodLayout, TextView setUpAutoPaySubtitle,
      TextView setUpAutoPayTitle, View toolbarSetUpAutoPay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewPaymentLayout = addNewPaymentLayout;
    this.addNewPaymentTextView = addNewPaymentTextView;
    this.cardIcon = cardIcon;
    this.closeMessage = closeMessage;
    this.confirmAndSignButton = confirmAndSignButton;
    this.errorLoadingSetUpAutoPayTextView = errorLoadingSetUpAutoPayTextView;
    this.invalidDetailsLayout = invalidDetailsLayout;
    this.invalidLabel = invalidLabel;
    this.lineBottomPremium = lineBottomPremium;
    this.lineTopPremium = lineTopPremium;
    this.loadingSetUpAutoPayTextView = loadingSetUpAutoPayTextView;
    this.nextDueDate = nextDueDate;
    this.nextDueDateLayout = nextDueDateLayout;
    this.nextDueDateTitle = nextDueDateTitle;
    this.paymentAmountLayout = paymentAmountLayout;
    this.paymentFrequencyTitle = paymentFrequencyTitle;
    this.paymentFrequencyValue = paymentFrequencyValue;
    this.paymentMethodDetails = paymentMethodDetails;
    // Registers the included item binding as contained by this one, so the data binding library
    // treats its updates as part of this binding's own.
    setContainedBinding(this.paymentMethodDetails);
    this.paymentMethodLayout = paymentMethodLayout;
    this.paymentMethodTitle = paymentMethodTitle;
    this.premiumAmountLayout = premiumAmountLayout;
    this.premiumAmountTitle = premiumAmountTitle;
    this.premiumAmountToday = premiumAmountToday;
    this.savingsAmount = savingsAmount;
    this.savingsLayout = savingsLayout;
    this.savingsTitle = savingsTitle;
    this.selectDifferentPaymentMethodTextView = selectDifferentPaymentMethodTextView;
    this.selectPaymentMethodLayout = selectPaymentMethodLayout;
    this.setUpAutoPaySubtitle = setUpAutoPaySubtitle;
    this.setUpAutoPayTitle = setUpAutoPayTitle;
    this.toolbarSetUpAutoPay = toolbarSetUpAutoPay;
  }

  /**
   * Each setter in this class is abstract, so how storing a value leads to a view update is
   * decided by the subclass; the getter paired with each one only reads the field.
   */
  public abstract void setActivity(SetupAutoPayActivity activity);

  public SetupAutoPayActivity getActivity() {
    return mActivity;
  }

  public abstract void setIsPaymentMethodAvailable(Boolean isPaymentMethodAvailable);

  public Boolean getIsPaymentMethodAvailable() {
    return mIsPaymentMethodAvailable;
  }

  public abstract void setIsPaymentFrequencyAvailable(Boolean isPaymentFrequencyAvailable);

  public Boolean getIsPaymentFrequencyAvailable() {
    return mIsPaymentFrequencyAvailable;
  }

  public abstract void setIsPolicyAmountDueDateAvailable(Boolean isPolicyAmountDueDateAvailable);

  public Boolean getIsPolicyAmountDueDateAvailable() {
    return mIsPolicyAmountDueDateAvailable;
  }

  public abstract void setPremiumDueDate(String premiumDueDate);

  public String getPremiumDueDate() {
    return mPremiumDueDate;
  }

  public abstract void setPremiumAmount(String premiumAmount);

  public String getPremiumAmount() {
    return mPremiumAmount;
  }

  public abstract void setIsSignInAvailable(Boolean isSignInAvailable);

  public Boolean getIsSignInAvailable() {
    return mIsSignInAvailable;
  }

  public abstract void setIsLoading(Boolean isLoading);

  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setHasErrorOccurred(Boolean hasErrorOccurred);

  public Boolean getHasErrorOccurred() {
    return mHasErrorOccurred;
  }

  public abstract void setIsCard(Boolean isCard);

  public Boolean getIsCard() {
    return mIsCard;
  }

  public abstract void setSetupAutoPayViewModel(SetupAutoPayViewModel setupAutoPayViewModel);

  public SetupAutoPayViewModel getSetupAutoPayViewModel() {
    return mSetupAutoPayViewModel;
  }

  /**
   * Uses the library's default binding component; root only supplies layout parameters unless
   * attachToRoot is true, in which case the inflated view is also added to it.
   */
  @NonNull
  public static ActivitySetUpAutoPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Resolves the layout through inflateInternal, whose generic parameter types the result as this
   * class; component may be null.
   */
  @NonNull
  @Deprecated
  public static ActivitySetUpAutoPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySetUpAutoPayBinding>inflateInternal(inflater, R.layout.activity_set_up_auto_pay, root, attachToRoot, component);
  }

  /**
   * For callers without a parent: the overload below passes a null root and false, so the inflated
   * view comes back detached.
   */
  @NonNull
  public static ActivitySetUpAutoPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetUpAutoPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySetUpAutoPayBinding>inflateInternal(inflater, R.layout.activity_set_up_auto_pay, null, false, component);
  }

  /**
   * Attaches to a view tree that is already inflated instead of inflating a new one, using the
   * default binding component.
   */
  @NonNull
  public static ActivitySetUpAutoPayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetUpAutoPayBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to the base bind with this layout id and narrows the returned ViewDataBinding to
    // this class by a cast.
    return (ActivitySetUpAutoPayBinding)bind(component, view, R.layout.activity_set_up_auto_pay);
  }
}
