/*
 * Concrete binding for the article screen. The constructor collects 20 views from the root into an
 * array, hands them to the parent, clears their tags and schedules a full first bind. Each setter
 * stores its value, sets one bit in mDirtyFlags, notifies listeners and requests a rebind.
 * executeBindings then takes and clears the bits under a lock and updates only the views whose
 * inputs changed. Bit 0x1 is the loading flag, 0x2 the video type, 0x4 the article, and 0x8 forces
 * every group to update.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity;

public class ActivityDisplayArticleBindingImpl extends ActivityDisplayArticleBinding {

    /**
     * The layout includes no other layouts, so there is nothing extra to map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to their slots in the bindings array: 9 to 19 for the views found by id.
        // Slots 0 to 8 hold the root and the views whose values are bound below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.displayArticle_playerViews, 10);
        sViewsWithIds.put(R.id.articleHeadingLayout, 11);
        sViewsWithIds.put(R.id.articleWebContent, 12);
        sViewsWithIds.put(R.id.full_screen_image, 13);
        sViewsWithIds.put(R.id.exoArticleCaptions, 14);
        sViewsWithIds.put(R.id.displayArticle_bottomLayout, 15);
        sViewsWithIds.put(R.id.displayArticle_viewTranscript, 16);
        sViewsWithIds.put(R.id.displayArticle_viewTransLine, 17);
        sViewsWithIds.put(R.id.displayArticle_audioDescription, 18);
        sViewsWithIds.put(R.id.ctaLayout, 19);
    }
    /**
     * Root RelativeLayout from slot 0. It has no public field, so it is kept here to clear its
     * tag.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * The array size 20 is the highest slot, 19, plus one.
     */
    public ActivityDisplayArticleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityDisplayArticleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the parent constructor. Zero observable fields are
        // tracked, which agrees with onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.webkit.WebView) bindings[12]
            , (android.widget.RelativeLayout) bindings[19]
            , (androidx.appcompat.widget.AppCompatButton) bindings[18]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (android.view.View) bindings[17]
            , (androidx.appcompat.widget.AppCompatButton) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[9]
            , (com.dralalix.sureifylib.vimeo.view.VimeoPlayerView) bindings[7]
            , (com.google.android.youtube.player.YouTubePlayerView) bindings[6]
            );
        // Clears the tags of the slot 0 to 8 views, so later code does not see the layout's
        // binding markers.
        this.articleImg.setTag(null);
        this.articleImgText.setTag(null);
        this.articleLayout.setTag(null);
        this.articleName.setTag(null);
        this.exoVideoView.setTag(null);
        this.loadingArticle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.vimeoVideoView.setTag(null);
        this.youtubeVideoView.setTag(null);
        // Tags the root with this binding, so a later lookup of the binding from the root view
        // finds this object.
        setRootTag(root);
        // Without this call, views would show layout defaults until some setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x8. Each mask in executeBindings (0x9, 0xa, 0xc) contains 0x8, so
                // the first pass updates all three groups.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters use, so a bit set on another thread is
        // seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isArticleLoading == variableId) {
            setIsArticleLoading((Boolean) variable);
        }
        else if (BR.videoType == variableId) {
            setVideoType((DisplayArticleActivity.VideoType) variable);
        }
        else if (BR.article == variableId) {
            setArticle((Article) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting the same value twice still marks the loading group dirty and rebinds it.
     */
    public void setIsArticleLoading(@Nullable Boolean IsArticleLoading) {
        this.mIsArticleLoading = IsArticleLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isArticleLoading);
        super.requestRebind();
    }
    public void setVideoType(@Nullable DisplayArticleActivity.VideoType VideoType) {
        this.mVideoType = VideoType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.videoType);
        super.requestRebind();
    }
    public void setArticle(@Nullable Article Article) {
        this.mArticle = Article;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.article);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A setter running during this pass
        // therefore sets a fresh bit and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isArticleLoading = mIsArticleLoading;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsArticleLoadingMIsArticleLoadingBooleanFalse = false;
        boolean notIsArticleLoading = false;
        com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType videoType = mVideoType;
        com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article article = mArticle;

        // safeUnbox turns a null flag into false. With null, the article layout is shown and the
        // loading text is hidden, the same as with false.
        if ((dirtyFlags & 0x9L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(isArticleLoading)
                androidxDatabindingViewDataBindingSafeUnboxIsArticleLoadingMIsArticleLoadingBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(isArticleLoading);
                // read androidx.databinding.ViewDataBinding.safeUnbox(!isArticleLoading)
                notIsArticleLoading = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!androidxDatabindingViewDataBindingSafeUnboxIsArticleLoadingMIsArticleLoadingBooleanFalse));
        }
        boolean javaLangObjectVideoTypeYOUTUBEVideoTypeNOVIDEOVideoTypeVIMEOVideoTypeFILE = false;
        boolean videoTypeNOVIDEOVideoTypeVIMEOVideoTypeFILE = false;
        boolean videoTypeVIMEOVideoTypeFILE = false;
        boolean videoTypeFILE = false;
        // Each boolean is true only for its own enum constant, whatever its name suggests. For
        // example VIMEO shows only vimeoVideoView, and NOVIDEO shows only the image-and-text
        // header. A null video type hides all four.
        if ((dirtyFlags & 0xaL) != 0) {



                // read (videoType) == (com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType.YOUTUBE)
                javaLangObjectVideoTypeYOUTUBEVideoTypeNOVIDEOVideoTypeVIMEOVideoTypeFILE = (videoType) == (com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType.YOUTUBE);
                // read (videoType) == (com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType.NOVIDEO)
                videoTypeNOVIDEOVideoTypeVIMEOVideoTypeFILE = (videoType) == (com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType.NOVIDEO);
                // read (videoType) == (com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType.VIMEO)
                videoTypeVIMEOVideoTypeFILE = (videoType) == (com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType.VIMEO);
                // read (videoType) == (com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType.FILE)
                videoTypeFILE = (videoType) == (com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity.VideoType.FILE);
        }
        java.lang.String article1ImageUrl = null;
        java.lang.String articleName1 = null;

        if ((dirtyFlags & 0xcL) != 0) {



                // With a null article, the URL and name stay null and are still passed to
                // loadImage and setText.
                if (article != null) {
                    // read article.imageUrl
                    article1ImageUrl = article.getImageUrl();
                    // read article.name
                    articleName1 = article.getName();
                }
        }

        if ((dirtyFlags & 0xaL) != 0) {

            // The four show/hide calls run together whenever the video type or the full-invalidate
            // bit is set.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.articleImgText, videoTypeNOVIDEOVideoTypeVIMEOVideoTypeFILE);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.exoVideoView, videoTypeFILE);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.vimeoVideoView, videoTypeVIMEOVideoTypeFILE);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.youtubeVideoView, javaLangObjectVideoTypeYOUTUBEVideoTypeNOVIDEOVideoTypeVIMEOVideoTypeFILE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Runs only when the article or the full-invalidate bit is set, so changing the
            // loading flag does not reload the image.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.loadImage(this.articleImg, article1ImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.articleName, articleName1);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The article layout and the loading text always get opposite visibility from the same
            // unboxed flag.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.articleLayout, notIsArticleLoading);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingArticle, androidxDatabindingViewDataBindingSafeUnboxIsArticleLoadingMIsArticleLoadingBooleanFalse);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isArticleLoading
        flag 1 (0x2L): videoType
        flag 2 (0x4L): article
        flag 3 (0x8L): null
    flag mapping end*/
}
