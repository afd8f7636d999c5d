/*
 * Declares typed view references for R.layout.activity_signature_req and two text variables, a
 * signer name and a company name. It also provides factories that inflate the layout or bind to an
 * existing view of it. ActivitySignatureReqBindingImpl supplies the views through the constructor
 * and implements both setters. Those setters store the strings and later write them into the
 * signName and signCompany text views, while the getters here only return the stored strings.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * All view fields are final and set once in the constructor, so the instance stays tied to the
 * view tree it was built from.
 */
public abstract class ActivitySignatureReqBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final Button beginSign;

  @NonNull
  public final LinearLayout checkbox;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView disclaimerLink;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView message;

  @NonNull
  public final ScrollView policyScrollView;

  @NonNull
  public final TextView signCompany;

  @NonNull
  public final TextView signCompanyDescription;

  @NonNull
  public final TextView signConsent;

  @NonNull
  public final TextView signName;

  @NonNull
  public final View toolbar;

  /**
   * Both variables are null until a setter runs; only the subclass setters store them here.
   */
  @Bindable
  protected String mSignName;

  @Bindable
  protected String mCompanyName;

  /**
   * Views arrive by position, and ActivitySignatureReqBindingImpl casts its bindings array entries
   * in exactly this order, so reordering parameters here means reordering the casts there.
   */
  protected ActivitySignatureReqBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bannerLayout, Button beginSign, LinearLayout checkbox, ImageView close,
      TextView disclaimerLink, ImageView logo, TextView message, ScrollView policyScrollView,
      TextView signCompany, TextView signCompanyDescription, TextView signConsent,
      TextView signName, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerLayout = bannerLayout;
    this.beginSign = beginSign;
    this.checkbox = checkbox;
    this.close = close;
    this.disclaimerLink = disclaimerLink;
    this.logo = logo;
    this.message = message;
    this.policyScrollView = policyScrollView;
    this.signCompany = signCompany;
    this.signCompanyDescription = signCompanyDescription;
    this.signConsent = signConsent;
    this.signName = signName;
    this.toolbar = toolbar;
  }

  public abstract void setSignName(String signName);

  public String getSignName() {
    return mSignName;
  }

  public abstract void setCompanyName(String companyName);

  public String getCompanyName() {
    return mCompanyName;
  }

  @NonNull
  public static ActivitySignatureReqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignatureReqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same inflation path as the three-argument overload, but with an explicit binding component
    // that may be null.
    return ViewDataBinding.<ActivitySignatureReqBinding>inflateInternal(inflater, R.layout.activity_signature_req, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignatureReqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignatureReqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and attachToRoot false, so the returned view has no parent.
    return ViewDataBinding.<ActivitySignatureReqBinding>inflateInternal(inflater, R.layout.activity_signature_req, null, false, component);
  }

  @NonNull
  public static ActivitySignatureReqBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignatureReqBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from activity_signature_req and casts the base result to
    // this class.
    return (ActivitySignatureReqBinding)bind(component, view, R.layout.activity_signature_req);
  }
}
