/*
 * Declares the typed view holder for a featured activity item, giving callers direct references to
 * nine views such as the title, description, image, check circle and label. It declares no
 * bindable variables, so the caller sets everything shown in these views through the fields. The
 * static inflate overloads create the item from the item_featured_activity layout, and bind wraps
 * an existing instance of it. The versions without a component pass DataBindingUtil's default
 * component.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

public abstract class ItemFeaturedActivityBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only generic view calls such as visibility or background apply to
   * it.
   */
  @NonNull
  public final View bottomView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView itemFeatureActivityDescription;

  @NonNull
  public final TextView itemFeatureActivityTitle;

  @NonNull
  public final ImageView ivFeatureActivity;

  @NonNull
  public final ImageView ivFeatureActivityCheckCircle;

  @NonNull
  public final FrameLayout labelLayout;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final View viewTransparency;

  /**
   * Each argument is stored as-is in a final field; the subclass supplies them in this order from
   * its mapping array.
   */
  protected ItemFeaturedActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomView, ConstraintLayout contentLayout, TextView itemFeatureActivityDescription,
      TextView itemFeatureActivityTitle, ImageView ivFeatureActivity,
      ImageView ivFeatureActivityCheckCircle, FrameLayout labelLayout, TextView tvLabel,
      View viewTransparency) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomView = bottomView;
    this.contentLayout = contentLayout;
    this.itemFeatureActivityDescription = itemFeatureActivityDescription;
    this.itemFeatureActivityTitle = itemFeatureActivityTitle;
    this.ivFeatureActivity = ivFeatureActivity;
    this.ivFeatureActivityCheckCircle = ivFeatureActivityCheckCircle;
    this.labelLayout = labelLayout;
    this.tvLabel = tvLabel;
    this.viewTransparency = viewTransparency;
  }

  @NonNull
  public static ItemFeaturedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFeaturedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root supplies layout parameters, and the view is attached only when attachToRoot is true.
    return ViewDataBinding.<ItemFeaturedActivityBinding>inflateInternal(inflater, R.layout.item_featured_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFeaturedActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFeaturedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is not attached to anything.
    return ViewDataBinding.<ItemFeaturedActivityBinding>inflateInternal(inflater, R.layout.item_featured_activity, null, false, component);
  }

  public static ItemFeaturedActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFeaturedActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of an item_featured_activity hierarchy and casts the result to this type.
    return (ItemFeaturedActivityBinding)bind(component, view, R.layout.item_featured_activity);
  }
}
