/*
 * Declares the binding for one learning center category: a heading text view, a RecyclerView for
 * that category's articles, and a nullable categoryName variable. The static inflate and bind
 * methods create or attach the binding for learning_center_category with the default component.
 * The concrete subclass implements the setter.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Binding for learning_center_category: a category heading and its nested article list.
 */
public abstract class LearningCenterCategoryBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView articlesRecyclerView;

  @NonNull
  public final TextView categoryNameTextView;

  /**
   * Null until setCategoryName is called on the concrete binding.
   */
  @Bindable
  protected String mCategoryName;

  /**
   * The views come already found and cast, in the order of the subclass's id table.
   */
  protected LearningCenterCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView articlesRecyclerView,
      TextView categoryNameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articlesRecyclerView = articlesRecyclerView;
    this.categoryNameTextView = categoryNameTextView;
  }

  public abstract void setCategoryName(@Nullable String categoryName);

  @Nullable
  public String getCategoryName() {
    return mCategoryName;
  }

  @NonNull
  public static LearningCenterCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout; root receives the new view only when attachToRoot is true.
    return ViewDataBinding.<LearningCenterCategoryBinding>inflateInternal(inflater, R.layout.learning_center_category, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LearningCenterCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the caller must add the view itself.
    return ViewDataBinding.<LearningCenterCategoryBinding>inflateInternal(inflater, R.layout.learning_center_category, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LearningCenterCategoryBinding bind(@NonNull View view) {
    // The cast assumes the view was inflated from learning_center_category.
    return (LearningCenterCategoryBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.learning_center_category);
  }
}
