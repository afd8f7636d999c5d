/*
 * Typed view holder for the my-account layout: each public final field is a view from
 * R.layout.fragment_my_account, set once by the constructor and never reassigned. The only
 * bindable state is two nullable Boolean variables, showLoading and displayPaymentInformation.
 * Callers get an instance through the static inflate or bind factories, which hand the layout id
 * to the data-binding runtime. The abstract setters are implemented by
 * FragmentMyAccountBindingImpl, which turns the variables into calls on the views. The getters
 * only read the backing fields, so they return null until a setter has run.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.dralalix.sureifylib.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Abstract so that the subclass can hold the dirty-flag bookkeeping and the binding pass, while
 * callers work only with these public view fields and variable accessors.
 */
public abstract class FragmentMyAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView basicInfo;

  @NonNull
  public final ImageView birthday;

  @NonNull
  public final ImageView changePic;

  @NonNull
  public final ImageView closeMessage;

  @NonNull
  public final TextView connectToFacebook;

  @NonNull
  public final FrameLayout connectToFacebookLayout;

  @NonNull
  public final TextView contactInfo;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView dob;

  @NonNull
  public final ImageView editEmailIcon;

  @NonNull
  public final ImageView editPhoneIcon;

  @NonNull
  public final RelativeLayout emailEditLayout;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final TextView emailValue;

  @NonNull
  public final RelativeLayout facebookConnectLayout;

  @NonNull
  public final TextView facebookConnectText;

  @NonNull
  public final ImageView facebookIcon;

  @NonNull
  public final LoginButton facebookLoginBtn;

  @NonNull
  public final TextView footer;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ImageView genderImg;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final TextView genderTextView;

  @NonNull
  public final TextView infoSaved;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final TextView logout;

  @NonNull
  public final RelativeLayout myAccountLayout;

  @NonNull
  public final LinearLayout nameAndDOBLayout;

  @NonNull
  public final ImageView passcodeNavigationIcon;

  @NonNull
  public final RelativeLayout passcodeNavigationLayout;

  @NonNull
  public final ImageView paymentIcon;

  @NonNull
  public final TextView paymentInfoTextView;

  @NonNull
  public final RelativeLayout paymentInformationLayout;

  @NonNull
  public final ImageView paymentRightNavIcon;

  @NonNull
  public final ImageView phone;

  @NonNull
  public final RelativeLayout phoneInfoLayout;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final EditText phoneNumberEdit;

  @NonNull
  public final CircleImageView profilePic;

  @NonNull
  public final RelativeLayout rateUsLayout;

  @NonNull
  public final TextView rateUsTextView;

  @NonNull
  public final RelativeLayout saveLayout;

  @NonNull
  public final LinearLayout shareRateLayout;

  @NonNull
  public final RelativeLayout shareUsLayout;

  @NonNull
  public final TextView shareUsTextView;

  @NonNull
  public final TextView socialIntegration;

  @NonNull
  public final LinearLayout socialIntegrationLayout;

  @NonNull
  public final TextView updatePassword;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView viewDisclosures;

  @Bindable
  protected Boolean mDisplayPaymentInformation;

  /**
   * Backing field for the showLoading variable, null until set; the subclass unboxes null as
   * false, so an unset value acts like not loading.
   */
  @Bindable
  protected Boolean mShowLoading;

  /**
   * Parameter order must match the order in which the subclass passes its casts; many neighbouring
   * parameters share a type (TextView, ImageView, RelativeLayout), so a swap would still compile
   * but would put the wrong view in a field. _localFieldCount is the number of observable fields
   * the binding tracks.
   */
  protected FragmentMyAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView basicInfo, ImageView birthday, ImageView changePic, ImageView closeMessage,
      TextView connectToFacebook, FrameLayout connectToFacebookLayout, TextView contactInfo,
      LinearLayout detailsLayout, TextView dob, ImageView editEmailIcon, ImageView editPhoneIcon,
      RelativeLayout emailEditLayout, ImageView emailIcon, TextView emailValue,
      RelativeLayout facebookConnectLayout, TextView facebookConnectText, ImageView facebookIcon,
      LoginButton facebookLoginBtn, TextView footer, LinearLayout footerLayout, ImageView genderImg,
      LinearLayout genderLayout, TextView genderTextView, TextView infoSaved, ImageView lock,
      TextView logout, RelativeLayout myAccountLayout, LinearLayout nameAndDOBLayout,
      ImageView passcodeNavigationIcon, RelativeLayout passcodeNavigationLayout,
      ImageView paymentIcon, TextView paymentInfoTextView,
      RelativeLayout paymentInformationLayout, ImageView paymentRightNavIcon, ImageView phone,
      RelativeLayout phoneInfoLayout, TextView phoneNumber, EditText phoneNumberEdit,
      CircleImageView profilePic, RelativeLayout rateUsLayout, TextView rateUsTextView,
      RelativeLayout saveLayout, LinearLayout shareRateLayout, RelativeLayout shareUsLayout,
      TextView shareUsTextView, TextView socialIntegration, LinearLayout socialIntegrationLayout,
      TextView updatePassword, TextView username, TextView viewDisclosures) {
    super(_bindingComponent, _root, _localFieldCount);
    this.basicInfo = basicInfo;
    this.birthday = birthday;
    this.changePic = changePic;
    this.closeMessage = closeMessage;
    this.connectToFacebook = connectToFacebook;
    this.connectToFacebookLayout = connectToFacebookLayout;
    this.contactInfo = contactInfo;
    this.detailsLayout = detailsLayout;
    this.dob = dob;
    this.editEmailIcon = editEmailIcon;
    this.editPhoneIcon = editPhoneIcon;
    this.emailEditLayout = emailEditLayout;
    this.emailIcon = emailIcon;
    this.emailValue = emailValue;
    this.facebookConnectLayout = facebookConnectLayout;
    this.facebookConnectText = facebookConnectText;
    this.facebookIcon = facebookIcon;
    this.facebookLoginBtn = facebookLoginBtn;
    this.footer = footer;
    this.footerLayout = footerLayout;
    this.genderImg = genderImg;
    this.genderLayout = genderLayout;
    this.genderTextView = genderTextView;
    this.infoSaved = infoSaved;
    this.lock = lock;
    this.logout = logout;
    this.myAccountLayout = myAccountLayout;
    this.nameAndDOBLayout = nameAndDOBLayout;
    this.passcodeNavigationIcon = passcodeNavigationIcon;
    this.passcodeNavigationLayout = passcodeNavigationLayout;
    this.paymentIcon = paymentIcon;
    this.paymentInfoTextView = paymentInfoTextView;
    this.paymentInformationLayout = paymentInformationLayout;
    this.paymentRightNavIcon = paymentRightNavIcon;
    this.phone = phone;
    this.phoneInfoLayout = phoneInfoLayout;
    this.phoneNumber = phoneNumber;
    this.phoneNumberEdit = phoneNumberEdit;
    this.profilePic = profilePic;
    this.rateUsLayout = rateUsLayout;
    this.rateUsTextView = rateUsTextView;
    this.saveLayout = saveLayout;
    this.shareRateLayout = shareRateLayout;
    this.shareUsLayout = shareUsLayout;
    this.shareUsTextView = shareUsTextView;
    this.socialIntegration = socialIntegration;
    this.socialIntegrationLayout = socialIntegrationLayout;
    this.updatePassword = updatePassword;
    this.username = username;
    this.viewDisclosures = viewDisclosures;
  }

  /**
   * Callers should go through this setter rather than the field, because the implementation also
   * marks the value dirty and requests a rebind.
   */
  public abstract void setShowLoading(@Nullable Boolean showLoading);

  /**
   * Returns the last value passed to setShowLoading, or null if none was passed.
   */
  @Nullable
  public Boolean getShowLoading() {
    return mShowLoading;
  }

  /**
   * Same contract as setShowLoading: the implementation records the value, flags it dirty and
   * schedules the views to be updated.
   */
  public abstract void setDisplayPaymentInformation(@Nullable Boolean displayPaymentInformation);

  @Nullable
  public Boolean getDisplayPaymentInformation() {
    return mDisplayPaymentInformation;
  }

  /**
   * Uses the default DataBindingComponent. root and attachToRoot follow LayoutInflater rules: root
   * supplies layout params, and attachToRoot also adds the new view to it.
   */
  @NonNull
  public static FragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument form but takes an explicit binding component; inflateInternal
   * inflates R.layout.fragment_my_account and returns its binding.
   */
  @Deprecated
  @NonNull
  public static FragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyAccountBinding>inflateInternal(inflater, R.layout.fragment_my_account, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no layout params from a
   * container until it is added to one.
   */
  @NonNull
  public static FragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes null and false to inflateInternal, matching the one-argument form except for the
   * component.
   */
  @Deprecated
  @NonNull
  public static FragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMyAccountBinding>inflateInternal(inflater, R.layout.fragment_my_account, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_my_account instead of inflating a new
   * one; it uses the default component.
   */
  @NonNull
  public static FragmentMyAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime returning a binding for R.layout.fragment_my_account, which
    // is this type.
    return (FragmentMyAccountBinding)bind(component, view, R.layout.fragment_my_account);
  }
}
