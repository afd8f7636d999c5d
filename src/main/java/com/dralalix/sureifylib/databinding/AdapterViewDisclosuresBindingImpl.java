/*
 * Maps the disclosures row's single text view, accepts a PDRowItemModel under BR.dataModel and
 * runs a one-bit rebind cycle. Setting the model stores it, marks the bit, notifies property
 * callbacks and requests a pass. The pass only clears the bit and writes nothing to the views, so
 * the text view keeps whatever the layout or a caller gave it.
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
 * Slot 0 is the root (tag layout/adapter_view_disclosures_0); the other views are found by id. The variables are applied
 * in executeBindings.
 */
public class AdapterViewDisclosuresBindingImpl extends AdapterViewDisclosuresBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.policyDetails_viewDisclosures_TV, 1);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public AdapterViewDisclosuresBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are needed: the root and the one mapped text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private AdapterViewDisclosuresBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Requests the first pass once the fields are assigned; it only resets the dirty bit.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false. An object of the wrong type under this id throws a
        // ClassCastException at the cast.
        if (BR.dataModel == variableId) {
            setDataModel((com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDataModel(@Nullable com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel dataModel) {
        // Stored for getDataModel and for property callbacks, which are told of the change through
        // BR.dataModel just below.
        this.mDataModel = dataModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dataModel);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so every change report is refused.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bit is the whole pass, which turns hasPendingBindings false until the next
        // set or invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
