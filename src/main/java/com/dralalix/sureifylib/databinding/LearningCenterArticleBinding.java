/*
 * Declares the typed view holder for a learning centre article entry: five views such as the
 * image, name and label, plus one bindable Article variable. Callers get an instance through the
 * inflate overloads or bind, then pass it an Article with setArticle, which a subclass implements.
 * The overloads without a component use DataBindingUtil's default component.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article;

public abstract class LearningCenterArticleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView articleImg;

  @NonNull
  public final LinearLayout articleLayout;

  @NonNull
  public final TextView articleName;

  @NonNull
  public final CardView layoutLabel;

  @NonNull
  public final TextView tvLabel;

  /**
   * Holds the Article last given to setArticle and may be null; getArticle returns this same
   * reference.
   */
  @Bindable
  protected Article mArticle;

  protected LearningCenterArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView articleImg, LinearLayout articleLayout, TextView articleName, CardView layoutLabel,
      TextView tvLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articleImg = articleImg;
    this.articleLayout = articleLayout;
    this.articleName = articleName;
    this.layoutLabel = layoutLabel;
    this.tvLabel = tvLabel;
  }

  /**
   * Abstract so that the subclass stores the value and schedules a rebind together; null is
   * accepted.
   */
  public abstract void setArticle(@Nullable Article article);

  @Nullable
  public Article getArticle() {
    return mArticle;
  }

  @NonNull
  public static LearningCenterArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LearningCenterArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses root for layout parameters and attaches only when attachToRoot is true.
    return ViewDataBinding.<LearningCenterArticleBinding>inflateInternal(inflater, R.layout.learning_center_article, root, attachToRoot, component);
  }

  @NonNull
  public static LearningCenterArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LearningCenterArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller places the returned view.
    return ViewDataBinding.<LearningCenterArticleBinding>inflateInternal(inflater, R.layout.learning_center_article, null, false, component);
  }

  public static LearningCenterArticleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LearningCenterArticleBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of a learning_center_article hierarchy, and the result is cast to this
    // type.
    return (LearningCenterArticleBinding)bind(component, view, R.layout.learning_center_article);
  }
}
