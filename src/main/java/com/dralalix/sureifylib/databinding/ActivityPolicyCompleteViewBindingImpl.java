/*
 * Builds the policy-complete binding. The constructor maps four slots (slot 0 for the root, slots
 * 1–3 for the banner views by id), stores the binding on the root and marks it dirty. No variables
 * exist, so setVariable rejects every id, and executeBindings only clears the dirty flag that
 * invalidateAll set.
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
 * Slot 0 is the root (tag layout/activity_policy_complete_view_0); the other views are found by id.
 * Nothing is bound from variables.
 */
public class ActivityPolicyCompleteViewBindingImpl extends ActivityPolicyCompleteViewBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.invalidDetailsLayout, 1);
        sViewsWithIds.put(R.id.closeMessage, 2);
        sViewsWithIds.put(R.id.invalidLabel, 3);
    }

    /**
     * All bits are set until the first executeBindings, so hasPendingBindings is true right after
     * construction.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPolicyCompleteViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityPolicyCompleteViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        // setRootTag stores the binding under the library's own view tag, so clearing the root's
        // plain tag just above does not remove it.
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
     * Returns false for every id, because the layout declares no variables to set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
