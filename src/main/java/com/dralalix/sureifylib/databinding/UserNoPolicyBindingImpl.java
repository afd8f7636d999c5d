/*
 * Binding for the layout shown when the user has no policies; it only maps views and binds no
 * variables. The constructor finds four views by id plus the root, hands them to the superclass
 * and requests one pass. executeBindings then just clears the dirty bits.
 */
package com.dralalix.sureifylib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dralalix.sureifylib.R;

/**
 * Slot 0 is the root, noPolicy (tag layout/user_no_policy_0); the other views are found by id.
 * Nothing is bound from variables.
 */
public class UserNoPolicyBindingImpl extends UserNoPolicyBinding {
    /**
     * Slots 1 to 4 come from ids; mapBindings fills slot 0 with the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ifNoPolicies, 1);
        sViewsWithIds.put(R.id.noPoliciesFound, 2);
        sViewsWithIds.put(R.id.noPoliciesDesc, 3);
        sViewsWithIds.put(R.id.questionsContactUs, 4);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public UserNoPolicyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private UserNoPolicyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in slot order 1, 3, 2, 0, 4, not numeric order, to follow the superclass
        // parameter list. The two TextView slots could be swapped without a compile error, so keep
        // the table and this list in step.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[4]
            );
        this.noPolicy.setTag(null);
        setRootTag(root);
        // Requests one pass, which only resets the bits.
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
        // Returns false for every id, since the layout binds nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No dirty check is needed, because nothing is written to views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
