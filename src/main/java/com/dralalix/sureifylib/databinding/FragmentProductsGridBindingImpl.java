/*
 * Turns the grid's two nullable flags into the visibility of two texts. The loading text follows
 * isLoading, and the no-products text shows only when the list is empty and loading has finished.
 * Each setter marks the single dirty bit and schedules a rebind, and executeBindings re-applies
 * both views. The other eight views receive no binding in this class.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Shows the loading text while the categories load, and the no-products text when none came.
 */
public class FragmentProductsGridBindingImpl extends FragmentProductsGridBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root takes slot 0 and is not in this table; slots 1 to 10 are the id'd views, in the
        // order the private constructor casts them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loadingProductsTextView, 1);
        sViewsWithIds.put(R.id.noProducts, 2);
        sViewsWithIds.put(R.id.noProductsToDisplayTextView, 3);
        sViewsWithIds.put(R.id.productsLayout, 4);
        sViewsWithIds.put(R.id.productsUnavailableTextView, 5);
        sViewsWithIds.put(R.id.scrollView, 6);
        sViewsWithIds.put(R.id.viewBar, 7);
        sViewsWithIds.put(R.id.viewBarClose, 8);
        sViewsWithIds.put(R.id.viewBarLayout, 9);
        sViewsWithIds.put(R.id.viewBarText, 10);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentProductsGridBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus ten views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentProductsGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Stores this binding on the root so the root view can be mapped back to it.
        setRootTag(root);
        // Replaces the all-ones start value with bit 0 and schedules the first pass. Both flags
        // are null then, so both texts are hidden.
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
            // Same result as a single comparison: true while bit 0 is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts by assuming a match and is cleared only in the final else, so the method returns
        // false just for unknown ids.
        boolean variableSet = true;
        if (BR.isListEmpty == variableId) {
            setIsListEmpty((java.lang.Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsListEmpty(@Nullable java.lang.Boolean isListEmpty) {
        // The value is stored before the flag is set, so the scheduled pass sees the new value.
        this.mIsListEmpty = isListEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isListEmpty);
        super.requestRebind();
    }

    @Override
    public void setIsLoading(@Nullable java.lang.Boolean isLoading) {
        this.mIsLoading = isLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flag is read and cleared under the lock, but the pass goes on even when it was
            // already 0, so both views are re-applied on every call.
            mDirtyFlags = 0;
        }
        // safeUnbox maps null to false, so unset flags behave as "not empty" and "not loading".
        boolean isListEmpty = ViewDataBinding.safeUnbox(mIsListEmpty);
        boolean isLoading = ViewDataBinding.safeUnbox(mIsLoading);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingProductsTextView, isLoading);
        // Example: isListEmpty true with isLoading true hides this text while the loading text
        // shows; once isLoading turns false, this text appears.
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.noProductsToDisplayTextView, isListEmpty && !isLoading);
    }
}
