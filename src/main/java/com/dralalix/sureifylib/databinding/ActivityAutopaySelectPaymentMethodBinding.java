/*
 * Gives typed access to the seventeen views of activity_autopay_select_payment_method and declares
 * eight bindable variables: six Boolean flags, an active-fragment string and an
 * AddPaymentMethodListeners handler. Each variable has an abstract setter for the concrete
 * subclass and a getter that returns the stored field unchanged, so a getter yields null until its
 * setter has been called. How the variables affect views is left to the subclass's bindings.
 * Instances come from the inflate and bind factories. The overloads without a component forward
 * DataBindingUtil's default component to deprecated overloads, which hand this layout's id to
 * ViewDataBinding.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddPaymentMethodListeners;

public abstract class ActivityAutopaySelectPaymentMethodBinding extends ViewDataBinding {
  @NonNull
  public final Button addCardBtn;

  @NonNull
  public final Button addEFTBtn;

  @NonNull
  public final ImageView callIv;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView closeMessage;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final RelativeLayout continueButtonLayout;

  @NonNull
  public final TextView customToolbarTitle;

  @NonNull
  public final LinearLayout displayLayout;

  @NonNull
  public final RelativeLayout invalidDetailsLayout;

  @NonNull
  public final TextView invalidLabel;

  @NonNull
  public final TextView loadingTextView;

  @NonNull
  public final RelativeLayout paymentMethodLayout;

  @NonNull
  public final Button savedPaymentMethodsBtn;

  @NonNull
  public final LinearLayout tabsLayout;

  /**
   * Typed as the AppCompat Toolbar, while the other payment-method bindings in this package hold
   * their toolbar as a plain View.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout toolbarAndTabLayout;

  /**
   * All six Boolean variables are boxed, so null stays distinct from false here until a subclass
   * unboxes it.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsFromPolicies;

  @Bindable
  protected Boolean mShouldAddCardBeVisible;

  @Bindable
  protected Boolean mShouldAddEFTBeVisible;

  @Bindable
  protected Boolean mIsSavedPaymentMethodsListEmpty;

  @Bindable
  protected Boolean mAtLeastTwoTabsAreVisible;

  /**
   * No constraint is placed on this string here; it is null until setActiveFragment is called.
   */
  @Bindable
  protected String mActiveFragment;

  /**
   * The base class only stores the listener; attaching it to any view is done by the subclass's
   * bindings.
   */
  @Bindable
  protected AddPaymentMethodListeners mOnClick;

  /**
   * The seventeen views arrive in alphabetical order by name. There are five Buttons, four
   * RelativeLayouts and three TextViews among them, so swapping two same-typed arguments would
   * compile but bind the wrong view.
   */
  protected ActivityAutopaySelectPaymentMethodBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addCardBtn, Button addEFTBtn, ImageView callIv,
      Button cancelButton, ImageView closeMessage, Button continueButton,
      RelativeLayout continueButtonLayout, TextView customToolbarTitle, LinearLayout displayLayout,
      RelativeLayout invalidDetailsLayout, TextView invalidLabel, TextView loadingTextView,
      RelativeLayout paymentMethodLayout, Button savedPaymentMethodsBtn, LinearLayout tabsLayout,
      Toolbar toolbar, RelativeLayout toolbarAndTabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCardBtn = addCardBtn;
    this.addEFTBtn = addEFTBtn;
    this.callIv = callIv;
    this.cancelButton = cancelButton;
    this.closeMessage = closeMessage;
    this.continueButton = continueButton;
    this.continueButtonLayout = continueButtonLayout;
    this.customToolbarTitle = customToolbarTitle;
    this.displayLayout = displayLayout;
    this.invalidDetailsLayout = invalidDetailsLayout;
    this.invalidLabel = invalidLabel;
    this.loadingTextView = loadingTextView;
    this.paymentMethodLayout = paymentMethodLayout;
    this.savedPaymentMethodsBtn = savedPaymentMethodsBtn;
    this.tabsLayout = tabsLayout;
    this.toolbar = toolbar;
    this.toolbarAndTabLayout = toolbarAndTabLayout;
  }

  /**
   * Each abstract setter is expected to store its value in the matching protected field, since
   * each getter reads only that field.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsFromPolicies(@Nullable Boolean isFromPolicies);

  @Nullable
  public Boolean getIsFromPolicies() {
    return mIsFromPolicies;
  }

  public abstract void setShouldAddCardBeVisible(@Nullable Boolean shouldAddCardBeVisible);

  @Nullable
  public Boolean getShouldAddCardBeVisible() {
    return mShouldAddCardBeVisible;
  }

  public abstract void setShouldAddEFTBeVisible(@Nullable Boolean shouldAddEFTBeVisible);

  @Nullable
  public Boolean getShouldAddEFTBeVisible() {
    return mShouldAddEFTBeVisible;
  }

  /**
   * A null argument is allowed by the annotation, so subclasses and callers must treat an unset
   * list state as its own case.
   */
  public abstract void setIsSavedPaymentMethodsListEmpty(
      @Nullable Boolean isSavedPaymentMethodsListEmpty);

  @Nullable
  public Boolean getIsSavedPaymentMethodsListEmpty() {
    return mIsSavedPaymentMethodsListEmpty;
  }

  public abstract void setAtLeastTwoTabsAreVisible(@Nullable Boolean atLeastTwoTabsAreVisible);

  @Nullable
  public Boolean getAtLeastTwoTabsAreVisible() {
    return mAtLeastTwoTabsAreVisible;
  }

  /**
   * A subclass that needs to compare this string to fixed values must allow for null.
   */
  public abstract void setActiveFragment(@Nullable String activeFragment);

  @Nullable
  public String getActiveFragment() {
    return mActiveFragment;
  }

  /**
   * Replacing the handler only changes the stored field here; any rewiring depends on the
   * subclass's rebind.
   */
  public abstract void setOnClick(@Nullable AddPaymentMethodListeners onClick);

  @Nullable
  public AddPaymentMethodListeners getOnClick() {
    return mOnClick;
  }

  @NonNull
  public static ActivityAutopaySelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutopaySelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses this layout's id, so the result is the concrete subclass for
    // activity_autopay_select_payment_method.
    return ViewDataBinding.<ActivityAutopaySelectPaymentMethodBinding>inflateInternal(inflater, R.layout.activity_autopay_select_payment_method, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAutopaySelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutopaySelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return the root detached, so the caller attaches it, for example as
    // an activity's content view.
    return ViewDataBinding.<ActivityAutopaySelectPaymentMethodBinding>inflateInternal(inflater, R.layout.activity_autopay_select_payment_method, null, false, component);
  }

  public static ActivityAutopaySelectPaymentMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAutopaySelectPaymentMethodBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind finds or creates the binding by layout id, and the cast only succeeds for a view
    // inflated from this layout.
    return (ActivityAutopaySelectPaymentMethodBinding)bind(component, view, R.layout.activity_autopay_select_payment_method);
  }
}
