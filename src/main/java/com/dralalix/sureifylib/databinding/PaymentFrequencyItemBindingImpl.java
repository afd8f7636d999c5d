/*
 * Concrete binding for a payment frequency row that only maps views. It finds the four child views
 * by id, hands them to the superclass and accepts no variables. executeBindings just consumes the
 * dirty bits, so a rebind changes no view, and all content comes from whoever holds the binding.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Holds the views of one billing frequency row; the adapter sets them itself.
 */
public class PaymentFrequencyItemBindingImpl extends PaymentFrequencyItemBinding {

    /**
     * No included layouts, so the id table alone drives view lookup.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.billingAmount, 1);
        sViewsWithIds.put(R.id.frequencyType, 2);
        sViewsWithIds.put(R.id.frequencyView, 3);
        sViewsWithIds.put(R.id.selectFrequencyRadioButton, 4);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PaymentFrequencyItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four ids in the table. The numbers in the table decide
        // which array entry each view lands in.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 1 to 4 are cast to the superclass's view types; a layout whose views have other types
     * fails here with ClassCastException.
     */
    private PaymentFrequencyItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            );
        setRootTag(root);
        // Sets the dirty bit and requests a pass, which here only clears it again.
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
            // True only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is rejected, so generic setVariable calls from adapters get false.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the bits is the whole pass; there are no view values to write.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

    }
}
