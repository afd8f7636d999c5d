/*
 * Concrete binding that folds both variables into a single dirty bit, 0x1. Each setter stores its
 * value, sets the bit, notifies observers of the property and requests a rebind. executeBindings
 * then clears the bits and recomputes both views from the stored values, and Boolean.TRUE.equals
 * makes null behave like false. Every read and write of mDirtyFlags happens inside
 * synchronized(this).
 */
package com.dralalix.sureifylib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Slot 0 is the root (tag layout/view_disclosure_ammendment_0); the other views are found by id. The variables are applied
 * in executeBindings.
 */
public class ViewDisclosureAmmendmentBindingImpl extends ViewDisclosureAmmendmentBinding {
    /**
     * The slot numbers here must line up with the bindings[1] and bindings[2] casts in the private
     * constructor; swapping them would hand each field the other view.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewDisclosures, 1);
        sViewsWithIds.put(R.id.viewAmmendment, 2);
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x1; either way
     * hasPendingBindings reports true until the first executeBindings.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewDisclosureAmmendmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ViewDisclosureAmmendmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Returns false for any other id, telling the caller the variable is not handled here; a
     * non-Boolean value throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.hasDisclosure == variableId) {
            setHasDisclosure((java.lang.Boolean) variable);
            return true;
        }
        if (BR.hasAmmendment == variableId) {
            setHasAmmendment((java.lang.Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setHasDisclosure(@Nullable java.lang.Boolean hasDisclosure) {
        this.mHasDisclosure = hasDisclosure;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasDisclosure);
        requestRebind();
    }

    @Override
    public void setHasAmmendment(@Nullable java.lang.Boolean hasAmmendment) {
        this.mHasAmmendment = hasAmmendment;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasAmmendment);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        java.lang.Boolean hasDisclosure = mHasDisclosure;
        java.lang.Boolean hasAmmendment = mHasAmmendment;
        // Both views are updated on every pass, whatever the bits held: TRUE gives VISIBLE, while
        // FALSE or null gives GONE.
        viewDisclosures.setVisibility(Boolean.TRUE.equals(hasDisclosure) ? android.view.View.VISIBLE : android.view.View.GONE);
        viewAmmendment.setVisibility(Boolean.TRUE.equals(hasAmmendment) ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
