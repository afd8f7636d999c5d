/*
 * Declares the binding for the product categories grid: ten views from fragment_products_grid,
 * held in final fields, and two nullable Boolean variables, isListEmpty and isLoading, whose
 * setters the concrete subclass implements. The static methods either inflate the layout or bind
 * an existing view. The plain overloads pass the default binding component to the deprecated
 * overloads that take an explicit one, so every inflate path ends in inflateInternal and every
 * bind path ends in the base bind.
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
 * Holds the views of the product categories grid: the "products for me" bar, the grid rows, and the loading, empty and error texts.
 */
public abstract class FragmentProductsGridBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView loadingProductsTextView;

  @NonNull
  public final android.widget.RelativeLayout noProducts;

  @NonNull
  public final android.widget.TextView noProductsToDisplayTextView;

  @NonNull
  public final android.widget.LinearLayout productsLayout;

  @NonNull
  public final android.widget.TextView productsUnavailableTextView;

  @NonNull
  public final android.widget.ScrollView scrollView;

  @NonNull
  public final android.widget.TextView viewBar;

  @NonNull
  public final android.widget.ImageView viewBarClose;

  @NonNull
  public final android.widget.RelativeLayout viewBarLayout;

  @NonNull
  public final android.widget.TextView viewBarText;

  /**
   * Both variables are null until set, and the concrete binding reads null as false.
   */
  @Bindable
  protected java.lang.Boolean mIsListEmpty;

  @Bindable
  protected java.lang.Boolean mIsLoading;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the views come in the
   * subclass's slot order.
   */
  protected FragmentProductsGridBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.TextView loadingProductsTextView,
      android.widget.RelativeLayout noProducts,
      android.widget.TextView noProductsToDisplayTextView,
      android.widget.LinearLayout productsLayout,
      android.widget.TextView productsUnavailableTextView,
      android.widget.ScrollView scrollView,
      android.widget.TextView viewBar,
      android.widget.ImageView viewBarClose,
      android.widget.RelativeLayout viewBarLayout,
      android.widget.TextView viewBarText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProductsTextView = loadingProductsTextView;
    this.noProducts = noProducts;
    this.noProductsToDisplayTextView = noProductsToDisplayTextView;
    this.productsLayout = productsLayout;
    this.productsUnavailableTextView = productsUnavailableTextView;
    this.scrollView = scrollView;
    this.viewBar = viewBar;
    this.viewBarClose = viewBarClose;
    this.viewBarLayout = viewBarLayout;
    this.viewBarText = viewBarText;
  }

  public abstract void setIsListEmpty(@Nullable java.lang.Boolean isListEmpty);

  @Nullable
  public java.lang.Boolean getIsListEmpty() {
    return mIsListEmpty;
  }

  public abstract void setIsLoading(@Nullable java.lang.Boolean isLoading);

  @Nullable
  public java.lang.Boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static FragmentProductsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the component overload, passing the default component that DataBindingUtil
    // holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new view is added to root only when attachToRoot is true; otherwise root, if given, only
    // supplies layout params.
    return ViewDataBinding.<FragmentProductsGridBinding>inflateInternal(inflater, R.layout.fragment_products_grid, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductsGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the component overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProductsGridBinding>inflateInternal(inflater, R.layout.fragment_products_grid, null, false, component);
  }

  public static FragmentProductsGridBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, again using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProductsGridBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_products_grid.
    return (FragmentProductsGridBinding)bind(component, view, R.layout.fragment_products_grid);
  }
}
