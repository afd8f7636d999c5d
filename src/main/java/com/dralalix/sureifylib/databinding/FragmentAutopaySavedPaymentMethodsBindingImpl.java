/*
 * Concrete binding for the saved payment methods tab that maps the empty-state text and the list
 * into slots 1 and 2 by id, then drives their visibility from one Boolean. setIsListEmpty stores
 * the value, sets dirty bit 0x1, notifies listeners and requests a rebind. executeBindings later
 * takes and clears the flags under the lock, then passes isListEmpty to the text and its negation
 * to the list, so exactly one of the two gets true. A null value counts as false, so in that case
 * the list side gets true.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Shows the saved payment methods list, or the no-saved-methods text when the list is empty.
 */
public class FragmentAutopaySavedPaymentMethodsBindingImpl extends FragmentAutopaySavedPaymentMethodsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.noSavedPaymentMethodsTextView, 1);
        sViewsWithIds.put(R.id.paymentMethodsRecyclerView, 2);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAutopaySavedPaymentMethodsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root in slot 0 and the two id-mapped views in slots 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentAutopaySavedPaymentMethodsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x1, the only flag, which both setIsListEmpty and a full refresh use.
            mDirtyFlags = 0x1L;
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
            // The cast throws ClassCastException if a non-Boolean is passed for this id.
            setIsListEmpty((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsListEmpty(@Nullable java.lang.Boolean isListEmpty) {
        this.mIsListEmpty = isListEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged runs before the rebind is requested, so property listeners see the
        // new value while the views still show the old state.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: null or false gives false, so showHide gets false for the text and true for the
        // list; true reverses both.
        boolean isListEmpty = ViewDataBinding.safeUnbox(mIsListEmpty);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.noSavedPaymentMethodsTextView, isListEmpty);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentMethodsRecyclerView, !isListEmpty);
    }
}
