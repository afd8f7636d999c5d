/*
 * Concrete binding for article_cta_button with no variables, so a rebind does nothing except clear
 * the dirty flag. The constructor maps one slot, the root Button, then calls invalidateAll, which
 * sets the flag and schedules executeBindings. hasPendingBindings reports true until that pass
 * clears the flag.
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
 * Nothing is bound: the activity sets the button up. The root is the button.
 */
public class ArticleCtaButtonBindingImpl extends ArticleCtaButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because the Button is the root and sits in slot 0, so no view has to be found by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public ArticleCtaButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 is the slot count: only the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ArticleCtaButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[0]
            );
        ((View) bindings[0]).setTag(null);
        // The root's layout tag is cleared just above, and setRootTag then stores this binding on
        // the root so DataBindingUtil.getBinding can find it.
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment rather than an OR, because with no variables 0x1 is the only
            // flag there is.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared under the same lock, so an invalidateAll that runs after
            // this point sets the flag again for the next pass.
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
    }
}
