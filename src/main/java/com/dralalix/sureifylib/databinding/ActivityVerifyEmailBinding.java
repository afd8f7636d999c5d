/*
 * Gives typed access to the email verification screen's views: the code field, the three text
 * links, the message banner with its label and close image, the title texts and the toolbar. The
 * inflate and bind methods delegate to ViewDataBinding and DataBindingUtil, which build the
 * concrete subclass and feed each view into the protected constructor. No binding variables are
 * declared, so whatever these views show is set by the caller through the fields.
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
 * Binding for activity_verify_email: the one-time code field, its verify, send-again and other-method links, the message banner and the toolbar.
 */
public abstract class ActivityVerifyEmailBinding extends ViewDataBinding {
  @NonNull
  public final TextView chooseDifferentMethod;

  @NonNull
  public final ImageView closeMessage;

  @NonNull
  public final RelativeLayout invalidDetailsLayout;

  @NonNull
  public final TextView invalidLabel;

  @NonNull
  public final EditText otp;

  @NonNull
  public final TextView sendAgain;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView verifyEmailDescription;

  @NonNull
  public final TextView verifyEmailTitle;

  @NonNull
  public final TextView verifyLabel;

  /**
   * The ten views arrive in the order the subclass casts slots 1 to 10. Keeping this parameter
   * list and that cast order in step is what puts each view in the right field.
   */
  protected ActivityVerifyEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView chooseDifferentMethod,
      ImageView closeMessage,
      RelativeLayout invalidDetailsLayout,
      TextView invalidLabel,
      EditText otp,
      TextView sendAgain,
      View toolbar,
      TextView verifyEmailDescription,
      TextView verifyEmailTitle,
      TextView verifyLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseDifferentMethod = chooseDifferentMethod;
    this.closeMessage = closeMessage;
    this.invalidDetailsLayout = invalidDetailsLayout;
    this.invalidLabel = invalidLabel;
    this.otp = otp;
    this.sendAgain = sendAgain;
    this.toolbar = toolbar;
    this.verifyEmailDescription = verifyEmailDescription;
    this.verifyEmailTitle = verifyEmailTitle;
    this.verifyLabel = verifyLabel;
  }

  @NonNull
  public static ActivityVerifyEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the parent only lends layout parameters; with true the inflated root
    // is also added to that parent.
    return ViewDataBinding.<ActivityVerifyEmailBinding>inflateInternal(inflater, R.layout.activity_verify_email, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attachment, so the caller must place the returned root
    // itself.
    return ViewDataBinding.<ActivityVerifyEmailBinding>inflateInternal(inflater, R.layout.activity_verify_email, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVerifyEmailBinding bind(@NonNull View view) {
    // The view has to come from activity_verify_email, because the binding is resolved by that
    // layout id.
    return (ActivityVerifyEmailBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_verify_email);
  }
}
