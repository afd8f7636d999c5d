/*
 * Abstract binding for fragment_learning_center that exposes eight views, among them the
 * categories list, the loadingArticles and noArticlesToDisplay texts and the footer layout. It
 * also declares two bindable Booleans, isLoading and isListEmpty, each with a getter and an
 * abstract setter. Instances come from the static inflate and bind methods, which pass the
 * fragment_learning_center layout id and DataBindingUtil's default component to the library.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Binding for fragment_learning_center: the category list with its loading and empty states, the banner and the disclosures footer.
 */
public abstract class FragmentLearningCenterBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ImageView learningImageView;

  @NonNull
  public final TextView loadingArticles;

  @NonNull
  public final TextView noArticlesToDisplay;

  @NonNull
  public final TextView titleDesc;

  @NonNull
  public final View viewBg;

  @NonNull
  public final TextView viewDisclosures;

  /**
   * Both flags are boxed and start out null, so unboxing a getter's result before its setter has
   * run throws NullPointerException.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsListEmpty;

  /**
   * View parameters follow the alphabetical order of their ids, and each one is stored once in a
   * final field.
   */
  protected FragmentLearningCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView categoriesRecyclerView,
      LinearLayout footerLayout,
      ImageView learningImageView,
      TextView loadingArticles,
      TextView noArticlesToDisplay,
      TextView titleDesc,
      View viewBg,
      TextView viewDisclosures) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.footerLayout = footerLayout;
    this.learningImageView = learningImageView;
    this.loadingArticles = loadingArticles;
    this.noArticlesToDisplay = noArticlesToDisplay;
    this.titleDesc = titleDesc;
    this.viewBg = viewBg;
    this.viewDisclosures = viewDisclosures;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsListEmpty(@Nullable Boolean isListEmpty);

  @Nullable
  public Boolean getIsListEmpty() {
    return mIsListEmpty;
  }

  @NonNull
  public static FragmentLearningCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params, and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<FragmentLearningCenterBinding>inflateInternal(inflater, R.layout.fragment_learning_center, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLearningCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentLearningCenterBinding>inflateInternal(inflater, R.layout.fragment_learning_center, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLearningCenterBinding bind(@NonNull View view) {
    // The view must come from fragment_learning_center, since that layout id selects the binding
    // class that is built.
    return (FragmentLearningCenterBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_learning_center);
  }
}
