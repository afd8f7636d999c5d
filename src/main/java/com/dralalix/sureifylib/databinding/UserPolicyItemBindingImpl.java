/*
 * Concrete binding for a policy card that only maps views. A static table gives each of the
 * eighteen view ids a slot from 1 to 18, and mapBindings fills a nineteen-entry array with the
 * root at slot 0. The constructor casts each slot and passes it to the superclass in slot order.
 * No variable is accepted and executeBindings only clears the dirty bits, so the views show
 * whatever the caller sets.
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
 * Slot 0 is the root (tag layout/user_policy_item_0); the other views are found by id.
 * Nothing is bound from variables.
 */
public class UserPolicyItemBindingImpl extends UserPolicyItemBinding {
    /**
     * Slot numbers must match the argument positions below. Adding a view needs a new table entry,
     * a larger slot count and a new argument.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.policyName, 1);
        sViewsWithIds.put(R.id.warning, 2);
        sViewsWithIds.put(R.id.autoPayIcon, 3);
        sViewsWithIds.put(R.id.row1, 4);
        sViewsWithIds.put(R.id.faceAmountTitle, 5);
        sViewsWithIds.put(R.id.faceAmountValue, 6);
        sViewsWithIds.put(R.id.policyNumberTitle, 7);
        sViewsWithIds.put(R.id.policyNumberValue, 8);
        sViewsWithIds.put(R.id.line1, 9);
        sViewsWithIds.put(R.id.row2, 10);
        sViewsWithIds.put(R.id.premiumTitle, 11);
        sViewsWithIds.put(R.id.premiumValue, 12);
        sViewsWithIds.put(R.id.billingTitle, 13);
        sViewsWithIds.put(R.id.billingValue, 14);
        sViewsWithIds.put(R.id.duedateTitle, 15);
        sViewsWithIds.put(R.id.duedateValue, 16);
        sViewsWithIds.put(R.id.applicationProgressLayout, 17);
        sViewsWithIds.put(R.id.viewDetails, 18);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public UserPolicyItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the eighteen mapped views plus the root; it must equal the highest slot number
        // plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    /**
     * Slot 9 is cast to plain View and slots 4, 10 and 17 to LinearLayout; construction fails with
     * ClassCastException if the layout uses other types.
     */
    private UserPolicyItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root, so DataBindingUtil.getBinding(root) can return it
        // later.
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
        // Every id is refused, so a generic adapter calling setVariable gets false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the bits completes the pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
