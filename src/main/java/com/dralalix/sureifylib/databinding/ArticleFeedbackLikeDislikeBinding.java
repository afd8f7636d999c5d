/*
 * Abstract binding for article_feedback_like_dislike that holds five views: the prompt text, the
 * like and dislike images and the two RelativeLayouts around them. Instances come from the static
 * inflate and bind methods, which pass the layout id to the data binding library so that it builds
 * the matching subclass. No variables are declared, so callers set all content and click handling
 * directly on these fields.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Binding for article_feedback_like_dislike: the feedback prompt and the like and dislike buttons.
 */
public abstract class ArticleFeedbackLikeDislikeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView articleDislike;

  @NonNull
  public final RelativeLayout articleDislikeLayout;

  @NonNull
  public final ImageView articleLike;

  @NonNull
  public final RelativeLayout articleLikeLayout;

  @NonNull
  public final TextView feedbackPrompt;

  /**
   * The view arguments follow the alphabetical order of their ids, and the subclass must pass its
   * mapped slots in this same positional order.
   */
  protected ArticleFeedbackLikeDislikeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView articleDislike,
      RelativeLayout articleDislikeLayout,
      ImageView articleLike,
      RelativeLayout articleLikeLayout,
      TextView feedbackPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articleDislike = articleDislike;
    this.articleDislikeLayout = articleDislikeLayout;
    this.articleLike = articleLike;
    this.articleLikeLayout = articleLikeLayout;
    this.feedbackPrompt = feedbackPrompt;
  }

  @NonNull
  public static ArticleFeedbackLikeDislikeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ArticleFeedbackLikeDislikeBinding>inflateInternal(inflater, R.layout.article_feedback_like_dislike, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ArticleFeedbackLikeDislikeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root gets no layout
    // params from a parent.
    return ViewDataBinding.<ArticleFeedbackLikeDislikeBinding>inflateInternal(inflater, R.layout.article_feedback_like_dislike, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ArticleFeedbackLikeDislikeBinding bind(@NonNull View view) {
    return (ArticleFeedbackLikeDislikeBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.article_feedback_like_dislike);
  }
}
