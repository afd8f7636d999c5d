/*
 * Implements the routing-number bank binding by showing the bank-name-or-error string in its
 * TextView. setBankNameOrError stores the value, sets dirty bit 0x1, notifies observers of
 * BR.bankNameOrError and requests a rebind. executeBindings then copies the stored string into the
 * view. setVariable lets generic code set the same value by its BR id.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralalix.sureifylib.BR;

public class AutopayRoutingNumberBankBindingImpl extends AutopayRoutingNumberBankBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No id-to-slot table is needed: the two views reach slots 0 and 1 of the bindings array
        // without id lookups.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public AutopayRoutingNumberBankBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AutopayRoutingNumberBankBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        // Tags on both views are cleared once they are mapped, and setRootTag then attaches this
        // binding to root.
        this.bankNameOrErrorTextView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // Any other id returns false, so the caller can tell the variable does not belong to this
        // layout.
        if (BR.bankNameOrError == variableId) {
            setBankNameOrError((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBankNameOrError(@Nullable String BankNameOrError) {
        this.mBankNameOrError = BankNameOrError;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bankNameOrError);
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
            mDirtyFlags = 0;
        }
        java.lang.String bankNameOrError = mBankNameOrError;
        // Mask 0x3 covers both bits. After construction the flags are 0x2 and the text is set to
        // the initial null. After setBankNameOrError the flags are 0x1, and 0x1 & 0x3 is non-zero,
        // so the new text is applied.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bankNameOrErrorTextView, bankNameOrError);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bankNameOrError
        flag 1 (0x2L): null
    flag mapping end*/
}
