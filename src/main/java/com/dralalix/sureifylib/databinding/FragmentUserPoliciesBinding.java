/*
 * Declares the typed view holder for the user policies screen: six views reached by id plus a
 * nullable Boolean isLoading, which the subclass turns into visibility changes. The inflate
 * overloads create the views from the fragment_user_policies layout, either under a parent or
 * detached. bind wraps a view already inflated from that layout. The versions without a component
 * use DataBindingUtil's default component.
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
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dralalix.sureifylib.R;

public abstract class FragmentUserPoliciesBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout loadingPolicies;

  @NonNull
  public final TextView message;

  @NonNull
  public final RecyclerView policies;

  @NonNull
  public final ShimmerFrameLayout shimmerView;

  /**
   * Value last passed to setIsLoading, possibly null; reading it through the getter triggers no
   * binding work.
   */
  @Bindable
  protected Boolean mIsLoading;

  protected FragmentUserPoliciesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bannerLayout, ImageView close, LinearLayout loadingPolicies, TextView message,
      RecyclerView policies, ShimmerFrameLayout shimmerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerLayout = bannerLayout;
    this.close = close;
    this.loadingPolicies = loadingPolicies;
    this.message = message;
    this.policies = policies;
    this.shimmerView = shimmerView;
  }

  /**
   * The subclass implements this so the value is stored and a rebind is scheduled together;
   * writing the field alone would leave the views unchanged.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static FragmentUserPoliciesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserPoliciesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned view itself.
    return ViewDataBinding.<FragmentUserPoliciesBinding>inflateInternal(inflater, R.layout.fragment_user_policies, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserPoliciesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserPoliciesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached.
    return ViewDataBinding.<FragmentUserPoliciesBinding>inflateInternal(inflater, R.layout.fragment_user_policies, null, false, component);
  }

  public static FragmentUserPoliciesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserPoliciesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_user_policies hierarchy, and the result is cast to
    // this type.
    return (FragmentUserPoliciesBinding)bind(component, view, R.layout.fragment_user_policies);
  }
}
