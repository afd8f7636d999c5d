/*
 * Binds the products carousel layout. The id table gives each named view a slot in the array that
 * mapBindings fills, and the private constructor passes those slots to the superclass as typed
 * views, with the root layout in slot 0. It registers no observable fields and accepts only the
 * isLoading variable, and executeBindings just clears the pending flags without touching any view.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class ActivityProductsForMeCarouselBindingImpl extends ActivityProductsForMeCarouselBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers here must match the casts in the private constructor; for example the close
        // ImageView is slot 2 and the pager's TabLayout is slot 5.
        sViewsWithIds.put(R.id.actionBar, 1);
        sViewsWithIds.put(R.id.actionTitle, 3);
        sViewsWithIds.put(R.id.close, 2);
        sViewsWithIds.put(R.id.loadingProducts, 6);
        sViewsWithIds.put(R.id.productsPager, 4);
        sViewsWithIds.put(R.id.productsPager_tabLayout, 5);
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces it with 0x2, so
     * it reads 0 only after executeBindings has run.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityProductsForMeCarouselBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityProductsForMeCarouselBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // Any other variable id returns false so the caller knows this binding does not hold
            // it; a non-Boolean value throws ClassCastException at the cast.
            if (BR.isLoading == variableId) {
                setIsLoading((java.lang.Boolean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        // Only stores the value: no dirty bit is set and no rebind is requested.
        this.mIsLoading = IsLoading;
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
            // Reading and zeroing the flags under the lock is all this pass does, and it is what
            // makes hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
}
