/*
 * Holds typed references to the update-password screen's views so callers can reach them without
 * looking each one up. The static inflate and bind methods pass the work to ViewDataBinding and
 * DataBindingUtil. These build the concrete subclass, which hands each collected view to the
 * protected constructor. No binding variables are declared, so these fields are the whole surface,
 * and anything read from or written to the views goes through them.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Binding for activity_update_password: the three password fields with their labels, the password rule and the toolbar.
 */
public abstract class ActivityUpdatePasswordBinding extends ViewDataBinding {
  @NonNull
  public final EditText confirmNewPassword;

  @NonNull
  public final TextView confirmNewPasswordLabel;

  @NonNull
  public final EditText currentPassword;

  @NonNull
  public final TextView currentPasswordLabel;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final TextView newPasswordLabel;

  @NonNull
  public final TextView passwordHint;

  @NonNull
  public final View toolbar;

  /**
   * Only the concrete subclass calls this, once the layout's views are collected. The parameter
   * order must match the order in which that subclass casts its slots, or a field gets the wrong
   * view or the cast fails.
   */
  protected ActivityUpdatePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText confirmNewPassword,
      TextView confirmNewPasswordLabel,
      EditText currentPassword,
      TextView currentPasswordLabel,
      EditText newPassword,
      TextView newPasswordLabel,
      TextView passwordHint,
      View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmNewPassword = confirmNewPassword;
    this.confirmNewPasswordLabel = confirmNewPasswordLabel;
    this.currentPassword = currentPassword;
    this.currentPasswordLabel = currentPasswordLabel;
    this.newPassword = newPassword;
    this.newPasswordLabel = newPasswordLabel;
    this.passwordHint = passwordHint;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout id fixes which layout is inflated. With attachToRoot false the parent only
    // supplies layout parameters and the caller adds the view itself; with true the root is added
    // to the parent.
    return ViewDataBinding.<ActivityUpdatePasswordBinding>inflateInternal(inflater, R.layout.activity_update_password, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container and is attached
    // nowhere.
    return ViewDataBinding.<ActivityUpdatePasswordBinding>inflateInternal(inflater, R.layout.activity_update_password, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUpdatePasswordBinding bind(@NonNull View view) {
    // The binding is resolved by the activity_update_password layout id, so the view passed in
    // should be the root of that layout.
    return (ActivityUpdatePasswordBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_update_password);
  }
}
