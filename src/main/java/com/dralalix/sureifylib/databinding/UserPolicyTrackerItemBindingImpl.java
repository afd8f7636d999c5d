/*
 * Maps the root and four views of the tracker card into a five-slot array and passes slots 1 to 4
 * to the superclass in order. It binds nothing, so each rebind pass only clears the dirty bits.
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
 * Slot 0 is the root (tag layout/user_policy_tracker_item_0); the other views are found by id.
 * Nothing is bound from variables.
 */
public class UserPolicyTrackerItemBindingImpl extends UserPolicyTrackerItemBinding {
    /**
     * Slot 0 is left for the root, which mapBindings fills without an id entry.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.policyHeader, 1);
        sViewsWithIds.put(R.id.policyName, 2);
        sViewsWithIds.put(R.id.warning, 3);
        sViewsWithIds.put(R.id.policyDetailsLayout, 4);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public UserPolicyTrackerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five is four mapped views plus the root; it must equal the highest slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private UserPolicyTrackerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root, so it can be looked up from the view later.
        setRootTag(root);
        // Requests the first pass, which only resets the bits.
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
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no view values to write, resetting the bits is the whole pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
