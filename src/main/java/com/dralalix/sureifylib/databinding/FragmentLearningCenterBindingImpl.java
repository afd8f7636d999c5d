/*
 * Drives the learning center screen from two nullable Boolean variables. Each setter stores its
 * value, marks the binding dirty and schedules a rebind. executeBindings then reads both values,
 * treats null as false, and shows exactly one of three views: the loading text, the empty text or
 * the categories list. Every read and write of the dirty flag is synchronized on the binding, so a
 * setter that runs during a pass cannot lose its mark.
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
 * Shows the loading text while isLoading, the empty text when the list is empty, and the list otherwise.
 */
public class FragmentLearningCenterBindingImpl extends FragmentLearningCenterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills; these slot numbers
        // must match the bindings[] indices that the private constructor casts.
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.categoriesRecyclerView, 1);
        sViewsWithIds.put(R.id.footerLayout, 2);
        sViewsWithIds.put(R.id.learningImageView, 3);
        sViewsWithIds.put(R.id.loadingArticles, 4);
        sViewsWithIds.put(R.id.noArticlesToDisplay, 5);
        sViewsWithIds.put(R.id.titleDesc, 6);
        sViewsWithIds.put(R.id.viewBg, 7);
        sViewsWithIds.put(R.id.viewDisclosures, 8);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public FragmentLearningCenterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight views that have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentLearningCenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view so the root can be mapped back to it.
        setRootTag(root);

        // Replaces the all-ones start value with the single bit this binding uses and schedules
        // the first pass. With both values still null, that pass shows the list and hides both
        // texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0 is used, because every variable feeds the same visibility expressions and
            // one flag covers them all.
            mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it now, so several setters in
        // a row lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until a pass clears the flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The value is cast without a type check: null is accepted, and a non-Boolean throws
        // ClassCastException.
        if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
            return true;
        }
        else if (BR.isListEmpty == variableId) {
            setIsListEmpty((java.lang.Boolean) variable);
            return true;
        }
        // False tells the caller that this layout has no variable with that id.
        return false;
    }

    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged serves outside observers of the binding; the views themselves are
        // updated by the rebind that follows.
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }

    public void setIsListEmpty(@Nullable java.lang.Boolean IsListEmpty) {
        this.mIsListEmpty = IsListEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isListEmpty);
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
            // Taking and clearing the flag in one synchronized step means a setter running during
            // this pass sets it again and gets a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Nothing has changed since the last pass, for example when pending bindings are executed
        // twice in a row.
        if (dirtyFlags == 0) {
            return;
        }
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean isListEmpty = mIsListEmpty;
        // safeUnbox turns null into false, so an unset isLoading counts as not loading.
        boolean loading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
        boolean empty = androidx.databinding.ViewDataBinding.safeUnbox(isListEmpty);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingArticles, loading);
        // Loading wins over empty: isLoading true with isListEmpty true shows only the loading
        // text.
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.noArticlesToDisplay, !loading && empty);
        // Example: loading false and empty false shows the list and hides both texts, so each
        // combination leaves exactly one of the three views visible.
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.categoriesRecyclerView, !loading && !empty);
    }
}
