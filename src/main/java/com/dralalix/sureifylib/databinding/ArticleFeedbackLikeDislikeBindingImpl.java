/*
 * Concrete binding for article_feedback_like_dislike that maps the root into slot 0 and the five
 * named views into slots 1 to 5 by id. It hands those views to the superclass, then schedules a
 * first pass. With no variables, executeBindings only clears the dirty flag, so the views keep
 * whatever callers set on them.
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
 * Nothing is bound: the activity sets the prompt and the buttons up.
 */
public class ArticleFeedbackLikeDislikeBindingImpl extends ArticleFeedbackLikeDislikeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.articleDislike, 1);
        sViewsWithIds.put(R.id.articleDislikeLayout, 2);
        sViewsWithIds.put(R.id.articleLike, 3);
        sViewsWithIds.put(R.id.articleLikeLayout, 4);
        sViewsWithIds.put(R.id.feedbackPrompt, 5);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public ArticleFeedbackLikeDislikeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the root in slot 0 plus the five id slots 1 to 5 listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ArticleFeedbackLikeDislikeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is not passed on; only slots 1 to 5 become public fields, in the
        // superclass's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);

        // Scheduling the first pass in the constructor keeps hasPendingBindings true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Rejects every variable id, since none are declared.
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
            // The reset happens under the lock, so flags set by invalidateAll after the read
            // survive for the next pass.
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
    }
}
