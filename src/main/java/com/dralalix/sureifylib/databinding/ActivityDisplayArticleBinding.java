/*
 * Holds direct references to every view of the article display layout and three bindable inputs
 * for that screen: a loading flag, a video type and an article. A concrete subclass supplies the
 * views through the constructor and implements the three setters. Those setters store a value and
 * schedule a view refresh, and the getters read back what was stored. The static inflate and bind
 * methods create the layout or attach to an existing one, then return the matching binding object.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity;
import com.dralalix.sureifylib.vimeo.view.VimeoPlayerView;

/**
 * Each public view field is final and is set once, in the constructor. Callers can therefore use
 * them straight after inflate or bind without looking views up by id.
 */
public abstract class ActivityDisplayArticleBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout articleHeadingLayout;

  @NonNull
  public final ImageView articleImg;

  @NonNull
  public final RelativeLayout articleImgText;

  @NonNull
  public final RelativeLayout articleLayout;

  @NonNull
  public final TextView articleName;

  @NonNull
  public final WebView articleWebContent;

  @NonNull
  public final RelativeLayout ctaLayout;

  @NonNull
  public final AppCompatButton displayArticleAudioDescription;

  @NonNull
  public final LinearLayoutCompat displayArticleBottomLayout;

  @NonNull
  public final LinearLayout displayArticlePlayerViews;

  @NonNull
  public final View displayArticleViewTransLine;

  @NonNull
  public final AppCompatButton displayArticleViewTranscript;

  @NonNull
  public final AppCompatImageView exoArticleCaptions;

  @NonNull
  public final PlayerView exoVideoView;

  @NonNull
  public final ImageView fullScreenImage;

  @NonNull
  public final TextView loadingArticle;

  @NonNull
  public final View toolbar;

  @NonNull
  public final VimeoPlayerView vimeoVideoView;

  @NonNull
  public final YouTubePlayerView youtubeVideoView;

  /**
   * Boxed Boolean, so it can be null until a value is set. Only the subclass setter writes it, and
   * the getter below reads it.
   */
  @Bindable
  protected Boolean mIsArticleLoading;

  /**
   * Selects which player view the subclass shows. It stays null until setVideoType is called.
   */
  @Bindable
  protected DisplayArticleActivity.VideoType mVideoType;

  /**
   * Source of the header image URL and title text shown by the subclass. It may be null.
   */
  @Bindable
  protected Article mArticle;

  /**
   * The views must be passed in this exact order, because each argument is assigned to the field
   * of the same position. _localFieldCount is handed to ViewDataBinding as the number of
   * observable fields it should track.
   */
  protected ActivityDisplayArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout articleHeadingLayout, ImageView articleImg, RelativeLayout articleImgText,
      RelativeLayout articleLayout, TextView articleName, WebView articleWebContent,
      RelativeLayout ctaLayout, AppCompatButton displayArticleAudioDescription,
      LinearLayoutCompat displayArticleBottomLayout, LinearLayout displayArticlePlayerViews,
      View displayArticleViewTransLine, AppCompatButton displayArticleViewTranscript,
      AppCompatImageView exoArticleCaptions, PlayerView exoVideoView, ImageView fullScreenImage,
      TextView loadingArticle, View toolbar, VimeoPlayerView vimeoVideoView,
      YouTubePlayerView youtubeVideoView) {
    // The superclass must be initialised before the view fields are assigned, since Java requires
    // super() as the first statement.
    super(_bindingComponent, _root, _localFieldCount);
    this.articleHeadingLayout = articleHeadingLayout;
    this.articleImg = articleImg;
    this.articleImgText = articleImgText;
    this.articleLayout = articleLayout;
    this.articleName = articleName;
    this.articleWebContent = articleWebContent;
    this.ctaLayout = ctaLayout;
    this.displayArticleAudioDescription = displayArticleAudioDescription;
    this.displayArticleBottomLayout = displayArticleBottomLayout;
    this.displayArticlePlayerViews = displayArticlePlayerViews;
    this.displayArticleViewTransLine = displayArticleViewTransLine;
    this.displayArticleViewTranscript = displayArticleViewTranscript;
    this.exoArticleCaptions = exoArticleCaptions;
    this.exoVideoView = exoVideoView;
    this.fullScreenImage = fullScreenImage;
    this.loadingArticle = loadingArticle;
    this.toolbar = toolbar;
    this.vimeoVideoView = vimeoVideoView;
    this.youtubeVideoView = youtubeVideoView;
  }

  /**
   * The implementation stores the value, marks its part of the layout dirty and requests a rebind.
   * Views change on the next binding pass, not during this call.
   */
  public abstract void setIsArticleLoading(@Nullable Boolean isArticleLoading);

  @Nullable
  public Boolean getIsArticleLoading() {
    return mIsArticleLoading;
  }

  public abstract void setVideoType(@Nullable DisplayArticleActivity.VideoType videoType);

  @Nullable
  public DisplayArticleActivity.VideoType getVideoType() {
    return mVideoType;
  }

  public abstract void setArticle(@Nullable Article article);

  @Nullable
  public Article getArticle() {
    return mArticle;
  }

  /**
   * Uses the application's default binding component. The result is the same as calling the
   * four-argument overload with that component.
   */
  @NonNull
  public static ActivityDisplayArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.inflateInternal with this layout's resource id. As with
   * LayoutInflater, when attachToRoot is false the root only supplies layout parameters.
   */
  @NonNull
  @Deprecated
  public static ActivityDisplayArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDisplayArticleBinding>inflateInternal(inflater, R.layout.activity_display_article, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root view to a
   * hierarchy itself.
   */
  @NonNull
  public static ActivityDisplayArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDisplayArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDisplayArticleBinding>inflateInternal(inflater, R.layout.activity_display_article, null, false, component);
  }

  /**
   * For a view that was already inflated from the article display layout, this wraps it in a
   * binding using the default component.
   */
  public static ActivityDisplayArticleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDisplayArticleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id below. Binding a view from a different layout would not
    // produce this type.
    return (ActivityDisplayArticleBinding)bind(component, view, R.layout.activity_display_article);
  }
}
