/*
 * Implements the policy-details binding with a single slot for the root. The constructor maps that
 * slot, clears its layout tag, stores the binding on the root and marks it dirty. setVariable
 * routes BR.viewModel to setViewModel, which stores the model, notifies property listeners and
 * schedules a rebind; executeBindings then clears the dirty flag.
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
 * Slot 0 is the root (tag layout/activity_policy_details_0); the other views are found by id. The variables are applied
 * in executeBindings.
 */
public class ActivityPolicyDetailsBindingImpl extends ActivityPolicyDetailsBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        // Left empty because no view in the layout has an id, so mapBindings fills only slot 0
        // with the root.
        sViewsWithIds = new SparseIntArray();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPolicyDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    private ActivityPolicyDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel is accepted; other ids return false. A value of another type throws
        // ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDActivityViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear BR.viewModel after the field has already been assigned, so getViewModel
        // gives them the new model.
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
