/*
 * Binds a title string and an info-icon flag into the radio-button form layout using a dirty-bit
 * mask. Each setter stores its value, sets one bit under the instance lock and requests a rebind.
 * executeBindings later swaps the mask to zero and pushes only the affected values into the views.
 * Bit 0x1 is the title, 0x2 is the icon flag and 0x4 forces every view to refresh; the constructor
 * sets 0x4 so the first pass writes both views.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class DynamicFormRadioButtonBindingImpl extends DynamicFormRadioButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 3);
        sViewsWithIds.put(R.id.radioButtonRecyclerView, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DynamicFormRadioButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array from the view tree; slots 0 to 2 hold the root
        // LinearLayout, the title and the info icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DynamicFormRadioButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            );
        this.infoIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Sets the refresh-all bit so the first executeBindings writes both the title and the icon
        // state even if no setter was called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced; nothing is lost
                // because 0x4 is part of every mask that executeBindings tests.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for an unknown id so the caller can tell the variable does not belong to
        // this layout; a value of the wrong type fails the cast with ClassCastException.
        if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.isInfoIconVisible == variableId) {
            setIsInfoIconVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    public void setIsInfoIconVisible(@Nullable java.lang.Boolean IsInfoIconVisible) {
        this.mIsInfoIconVisible = IsInfoIconVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isInfoIconVisible);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared together under the lock, so a setter that runs during
            // this pass sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        java.lang.Boolean isInfoIconVisible = mIsInfoIconVisible;
        boolean isInfoIconVisibleBoolean = false;

        // Mask 0x6 means the icon flag changed or a refresh-all is pending; safeUnbox turns a null
        // Boolean into false.
        if ((dirtyFlags & 0x6L) != 0) {
                // read isInfoIconVisible
                isInfoIconVisibleBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isInfoIconVisible);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.infoIcon, isInfoIconVisibleBoolean);
        }
        // Mask 0x5 means the title changed or a refresh-all is pending. For example, a single
        // setTitle call leaves mask 0x1, so this branch runs while the icon branch is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): isInfoIconVisible
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
