/*
 * Binds one string, the category name, into a heading TextView in a layout that also holds a
 * RecyclerView. A setter call or setVariable stores the value, sets the dirty bit and asks for a
 * rebind. executeBindings later takes the bits under the lock and copies the stored name into the
 * TextView through TextViewBindingAdapter. The constructor maps the three views once, clears the
 * root tag and invalidates, so the first pass shows the current name, which is null until set.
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
 * Shows categoryName as the heading.
 */
public class LearningCenterCategoryBindingImpl extends LearningCenterCategoryBinding {

    /**
     * No included layouts, so mapBindings only needs the id table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.articlesRecyclerView, 1);
        sViewsWithIds.put(R.id.categoryNameTextView, 2);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public LearningCenterCategoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a three-slot array: slot 0 is the root,
        // and slots 1 and 2 come from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LearningCenterCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);

        // Starts with the bit set, so the first executeBindings writes the heading even if no name
        // is ever given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than ORed: with a single variable, bit 0x1 covers every pending
            // change.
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
        // Any other id returns false, so the caller can tell the variable does not belong here. A
        // non-String value throws ClassCastException in the cast.
        if (BR.categoryName == variableId) {
            setCategoryName((java.lang.String) variable);
            return true;
        }
        return false;
    }

    public void setCategoryName(@Nullable java.lang.String CategoryName) {
        this.mCategoryName = CategoryName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.categoryName);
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
            mDirtyFlags = 0;
        }
        // A second pass with nothing changed finds zero and writes nothing.
        if (dirtyFlags == 0) {
            return;
        }
        java.lang.String categoryName = mCategoryName;
        // The name is read from the field at this point, so when several setter calls come before
        // one pass, the last one wins.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryNameTextView, categoryName);
    }
}
