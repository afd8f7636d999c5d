/*
 * Declares the typed view holder for the products list screen. It holds four views reached by id
 * and two nullable Boolean flags, isListEmpty and isLoading, which the subclass turns into
 * visibility changes. The static inflate methods create an instance by inflating the
 * fragment_products_list layout, and bind wraps a view already inflated from it. The overloads
 * without a component pass DataBindingUtil's default component. Flags change only through the
 * abstract setters, which the subclass implements to record the change and schedule a rebind.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

public abstract class FragmentProductsListBinding extends ViewDataBinding {
  @NonNull
  public final TextView loadingProductsTextView;

  @NonNull
  public final TextView noProductsToDisplayTextView;

  @NonNull
  public final ListView productsListView;

  @NonNull
  public final TextView viewDisclosuresTextView;

  /**
   * Last value passed to setIsListEmpty; null is allowed, and the getter returns it unchanged.
   */
  @Bindable
  protected Boolean mIsListEmpty;

  @Bindable
  protected Boolean mIsLoading;

  protected FragmentProductsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView loadingProductsTextView, TextView noProductsToDisplayTextView,
      ListView productsListView, TextView viewDisclosuresTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProductsTextView = loadingProductsTextView;
    this.noProductsToDisplayTextView = noProductsToDisplayTextView;
    this.productsListView = productsListView;
    this.viewDisclosuresTextView = viewDisclosuresTextView;
  }

  /**
   * The subclass implements this so that storing the value also marks it dirty and requests a
   * rebind; assigning mIsListEmpty directly would leave the views stale.
   */
  public abstract void setIsListEmpty(@Nullable Boolean isListEmpty);

  @Nullable
  public Boolean getIsListEmpty() {
    return mIsListEmpty;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static FragmentProductsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProductsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root supplies layout parameters, and the view is attached to it only when attachToRoot is
    // true, as with LayoutInflater.
    return ViewDataBinding.<FragmentProductsListBinding>inflateInternal(inflater, R.layout.fragment_products_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProductsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must add the returned root view to a
    // hierarchy.
    return ViewDataBinding.<FragmentProductsListBinding>inflateInternal(inflater, R.layout.fragment_products_list, null, false, component);
  }

  public static FragmentProductsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProductsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_products_list hierarchy, and the result is cast to
    // this type.
    return (FragmentProductsListBinding)bind(component, view, R.layout.fragment_products_list);
  }
}
