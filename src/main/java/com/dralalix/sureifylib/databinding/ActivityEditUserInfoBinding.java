/*
 * Holds direct references to the views of the edit-user-info layout: a close icon, the email field
 * and label, an invalid-details banner and a toolbar. It declares no bindable variables, so
 * nothing in it changes views on its own. The static inflate and bind methods create the layout or
 * attach to an existing one, then return this binding type.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Each field is final, is set once in the constructor and refers to a view of the layout.
 */
public abstract class ActivityEditUserInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeMessage;

  @NonNull
  public final RelativeLayout editUserInfoLayout;

  @NonNull
  public final EditText editedEmail;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final RelativeLayout invalidDetailsLayout;

  @NonNull
  public final TextView invalidLabel;

  @NonNull
  public final View toolbar;

  /**
   * The views must be passed in declaration order, since each argument is assigned to the field at
   * the same position.
   */
  protected ActivityEditUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeMessage, RelativeLayout editUserInfoLayout, EditText editedEmail,
      TextView emailLabel, ImageView iconIv, RelativeLayout invalidDetailsLayout,
      TextView invalidLabel, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeMessage = closeMessage;
    this.editUserInfoLayout = editUserInfoLayout;
    this.editedEmail = editedEmail;
    this.emailLabel = emailLabel;
    this.iconIv = iconIv;
    this.invalidDetailsLayout = invalidDetailsLayout;
    this.invalidLabel = invalidLabel;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default binding component and otherwise behaves like the four-argument overload.
   */
  @NonNull
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Calls inflateInternal with this layout's id. When attachToRoot is false, the root only
   * provides layout parameters.
   */
  @NonNull
  @Deprecated
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEditUserInfoBinding>inflateInternal(inflater, R.layout.activity_edit_user_info, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root view.
   */
  @NonNull
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditUserInfoBinding>inflateInternal(inflater, R.layout.activity_edit_user_info, null, false, component);
  }

  /**
   * Wraps a view already inflated from the edit-user-info layout, using the default component.
   */
  public static ActivityEditUserInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for views from this layout's resource id.
    return (ActivityEditUserInfoBinding)bind(component, view, R.layout.activity_edit_user_info);
  }
}
