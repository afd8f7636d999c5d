/*
 * Abstract binding for the article_cta_button layout, holding its single Button view. Static
 * factories either inflate that layout or bind a view that is already inflated, and each returns
 * the concrete subclass that the data binding library picks for that layout id. No binding
 * variables are declared, so callers reach the button only through ctaButton.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Binding for article_cta_button: one call-to-action button under an article.
 */
public abstract class ArticleCtaButtonBinding extends ViewDataBinding {
  @NonNull
  public final Button ctaButton;

  protected ArticleCtaButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button ctaButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctaButton = ctaButton;
  }

  /**
   * With attachToRoot false, root only supplies layout params, and the caller must add the
   * returned root view itself.
   */
  @NonNull
  public static ArticleCtaButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ArticleCtaButtonBinding>inflateInternal(inflater, R.layout.article_cta_button, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ArticleCtaButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ArticleCtaButtonBinding>inflateInternal(inflater, R.layout.article_cta_button, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ArticleCtaButtonBinding bind(@NonNull View view) {
    // The cast relies on view having been inflated from article_cta_button, because that layout id
    // selects the binding class that is built.
    return (ArticleCtaButtonBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.article_cta_button);
  }
}
