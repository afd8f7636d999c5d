/*
 * Declares the binding for the products-for-me carousel: seven view fields set once in the
 * constructor, a bindable nullable loading flag whose setter the subclass supplies, and inflate
 * and bind helpers. The non-deprecated helpers pass DataBindingUtil's default component to
 * deprecated overloads that take the component explicitly. Those overloads call the library's
 * inflateInternal or bind with R.layout.activity_products_for_me_carousel.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Holds the views of the products-for-me carousel screen: its action bar, title, close button, loading text, pager and pager dots.
 */
public abstract class ActivityProductsForMeCarouselBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout actionBar;

  @NonNull
  public final android.widget.TextView actionTitle;

  @NonNull
  public final android.widget.ImageView close;

  @NonNull
  public final android.widget.TextView loadingProducts;

  @NonNull
  public final androidx.viewpager.widget.ViewPager productsPager;

  @NonNull
  public final com.google.android.material.tabs.TabLayout productsPagerTabLayout;

  @NonNull
  public final android.widget.RelativeLayout rootView;

  /**
   * Nullable, so getIsLoading returns null until setIsLoading runs; readers must handle null as
   * well as true and false.
   */
  @Bindable
  protected java.lang.Boolean mIsLoading;

  protected ActivityProductsForMeCarouselBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.RelativeLayout actionBar,
      android.widget.TextView actionTitle,
      android.widget.ImageView close,
      android.widget.TextView loadingProducts,
      androidx.viewpager.widget.ViewPager productsPager,
      com.google.android.material.tabs.TabLayout productsPagerTabLayout,
      android.widget.RelativeLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.actionTitle = actionTitle;
    this.close = close;
    this.loadingProducts = loadingProducts;
    this.productsPager = productsPager;
    this.productsPagerTabLayout = productsPagerTabLayout;
    this.rootView = rootView;
  }

  /**
   * Abstract here; the concrete binding decides how the flag reaches the views.
   */
  public abstract void setIsLoading(@Nullable java.lang.Boolean isLoading);

  @Nullable
  public java.lang.Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * Same as the four-argument overload with the default binding component. With attachToRoot true
   * and a non-null root, the layout is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityProductsForMeCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductsForMeCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProductsForMeCarouselBinding>inflateInternal(inflater, R.layout.activity_products_for_me_carousel, root, attachToRoot, component);
  }

  /**
   * Goes through the two-argument overload, which inflates with no parent and attachToRoot false.
   */
  @NonNull
  public static ActivityProductsForMeCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductsForMeCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProductsForMeCarouselBinding>inflateInternal(inflater, R.layout.activity_products_for_me_carousel, null, false, component);
  }

  /**
   * The view must be the root of this layout, since the layout id passed on decides which binding
   * class is created.
   */
  public static ActivityProductsForMeCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds because binding by this layout id yields a binding of this layout's class.
   */
  @Deprecated
  public static ActivityProductsForMeCarouselBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityProductsForMeCarouselBinding)bind(component, view, R.layout.activity_products_for_me_carousel);
  }
}
