/*
 * Binds one learning center article card from a single Article variable: its image URL goes to the
 * image loader and its name goes to the name text. Setting the article marks the lone dirty bit
 * and schedules a rebind. executeBindings then reads both values from whichever article is
 * current.
 */
package com.dralalix.sureifylib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Shows the article's picture and name; the adapter sets the label badge.
 */
public class LearningCenterArticleBindingImpl extends LearningCenterArticleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 hold the card's views, in the order the private constructor casts them.
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.articleImg, 1);
        sViewsWithIds.put(R.id.articleLayout, 2);
        sViewsWithIds.put(R.id.articleName, 3);
        sViewsWithIds.put(R.id.layoutLabel, 4);
        sViewsWithIds.put(R.id.tvLabel, 5);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public LearningCenterArticleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus five views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LearningCenterArticleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // layoutLabel is cast to CardView, so the layout must put that id on a CardView or the
        // cast fails.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);

        // The first pass runs with no article, so the image loader and the name view both receive
        // null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other variable id is refused with false.
        if (BR.article == variableId) {
            setArticle((com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article) variable);
            return true;
        }
        return false;
    }

    public void setArticle(@Nullable com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article Article) {
        // There is no equality check, so setting the article always schedules a pass, even when it
        // is the same object.
        this.mArticle = Article;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Cleared under the lock, so an article set during this pass gets its own pass.
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article article = mArticle;
        // Both getters are skipped for a null article, so a null article does not throw here.
        java.lang.String imageUrl = article == null ? null : article.getImageUrl();
        java.lang.String name = article == null ? null : article.getName();
        // The URL is passed on unchanged; fetching and display are left to
        // BindingAdaptersUtil.loadImage.
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.loadImage(this.articleImg, imageUrl);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.articleName, name);
    }
}
