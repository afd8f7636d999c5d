/*
 * Drives the visibility of the action-bar image and the product badge from isListEmpty, passing
 * its negation to BindingAdaptersUtil.showHide for both. setIsListEmpty stores the value, sets bit
 * 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings snapshots and
 * clears the mask and updates both views when either bit is set.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class ProductsTitleActionBarBindingImpl extends ProductsTitleActionBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the left image is found by id, in slot 3; slots 0 to 2 are tagged views, and slot 0
        // is the root, which also serves as productsTitlebar.
        sViewsWithIds.put(R.id.action_bar_left_img, 3);
    }

    public ProductsTitleActionBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots, 0 to 3, matching the indices cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProductsTitleActionBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.dralalix.sureifylib.slidemenu.products.TextViewPlus) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.actionBarImg.setTag(null);
        this.productsBadge.setTag(null);
        this.productsTitlebar.setTag(null);
        setRootTag(root);
        // Forces the first pass so visibility is set before any value arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone matches the 0x3 mask, so this triggers a full update.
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
        if (BR.isListEmpty == variableId) {
            setIsListEmpty((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * One bit suffices because both views depend on this single value.
     */
    public void setIsListEmpty(@Nullable Boolean IsListEmpty) {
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
        long dirtyFlags = 0;
        // Copy and clear under the lock so bits set by a concurrent setter survive to the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isListEmpty = mIsListEmpty;
        boolean isListEmptyBoolean = false;
        java.lang.Boolean isListEmptyNot = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // read isListEmpty
                isListEmptyBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isListEmpty);

                // read !isListEmpty
                isListEmptyNot = !(isListEmptyBoolean);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both views always receive the same value, so they cannot disagree.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.actionBarImg, isListEmptyNot);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.productsBadge, isListEmptyNot);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isListEmpty
        flag 1 (0x2L): null
    flag mapping end*/
}
