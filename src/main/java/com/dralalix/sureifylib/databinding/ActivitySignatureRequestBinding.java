/*
 * Declares typed references to the views of R.layout.activity_signature_request and static
 * factories that inflate that layout or bind to an existing view of it. Unlike
 * ActivitySignatureReqBinding it declares no bindable variables, so there are no setters or
 * getters, and signName and signCompany are plain view fields with no variable feeding them.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * ActivitySignatureRequestBindingImpl passes the views to the protected constructor; the fields
 * are final and fixed from then on.
 */
public abstract class ActivitySignatureRequestBinding extends ViewDataBinding {
  @NonNull
  public final Button beginSign;

  @NonNull
  public final TextView disclaimerLink;

  @NonNull
  public final ImageView logo;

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
   * Views are matched by position, so this parameter order must match the order of the casts in
   * the subclass constructor.
   */
  protected ActivitySignatureRequestBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button beginSign, TextView disclaimerLink, ImageView logo,
      ScrollView policyScrollView, TextView signCompany, TextView signCompanyDescription,
      TextView signConsent, TextView signName, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.beginSign = beginSign;
    this.disclaimerLink = disclaimerLink;
    this.logo = logo;
    this.policyScrollView = policyScrollView;
    this.signCompany = signCompany;
    this.signCompanyDescription = signCompanyDescription;
    this.signConsent = signConsent;
    this.signName = signName;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivitySignatureRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; root supplies layout parameters, and attachToRoot
    // decides whether the inflated view is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignatureRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignatureRequestBinding>inflateInternal(inflater, R.layout.activity_signature_request, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignatureRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignatureRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view comes back detached.
    return ViewDataBinding.<ActivitySignatureRequestBinding>inflateInternal(inflater, R.layout.activity_signature_request, null, false, component);
  }

  @NonNull
  public static ActivitySignatureRequestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignatureRequestBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the base bind result for this layout to this class.
    return (ActivitySignatureRequestBinding)bind(component, view, R.layout.activity_signature_request);
  }
}
