/*
 * Collects the verify-email layout's views into slots, casts each one and hands them to the
 * parent, then registers the binding on its root. A single dirty bit drives rebinding.
 * invalidateAll sets it and requests a pass, hasPendingBindings reports it, and executeBindings
 * takes and clears it. setVariable and onFieldChange both refuse every input, so nothing outside
 * invalidateAll ever sets the bit.
 */
package com.dralalix.sureifylib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Nothing is bound: the activity sets every view up.
 */
public class ActivityVerifyEmailBindingImpl extends ActivityVerifyEmailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.chooseDifferentMethod, 1);
        sViewsWithIds.put(R.id.closeMessage, 2);
        sViewsWithIds.put(R.id.invalidDetailsLayout, 3);
        sViewsWithIds.put(R.id.invalidLabel, 4);
        sViewsWithIds.put(R.id.otp, 5);
        sViewsWithIds.put(R.id.sendAgain, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.verifyEmailDescription, 8);
        sViewsWithIds.put(R.id.verifyEmailTitle, 9);
        sViewsWithIds.put(R.id.verifyLabel, 10);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public ActivityVerifyEmailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots are needed, one for each of the ten mapped ids plus one for the root, so
        // the array indices run from 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ActivityVerifyEmailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is cast to ImageView and slot 3 to RelativeLayout, so the views with those ids in
        // the layout must have those types or construction throws a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        ((View) bindings[0]).setTag(null);
        // Registers this binding on the root view so later lookups for that view return this
        // instance.
        setRootTag(root);

        // Runs last, after every field is assigned, so the pass it schedules never meets a
        // half-built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because no finer state is tracked; it also replaces the all-ones
            // value the field starts with.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first pass runs, and again after each
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids exist for this layout, so any id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no change listener is ever registered, so false is
        // returned for every field.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags under the monitor keeps a concurrent invalidateAll from
        // slipping between the two steps.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
    }
}
