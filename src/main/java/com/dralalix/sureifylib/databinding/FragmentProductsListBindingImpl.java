/*
 * Maps the inflated products list views into fields and turns two Boolean variables into the
 * visibility of two text views. Each setter stores its value, ORs a bit into mDirtyFlags under the
 * object lock and requests a rebind. executeBindings later takes and clears those bits and updates
 * only the views whose inputs changed. The loading text follows isLoading, and the empty-list text
 * shows only when isListEmpty is true and isLoading is false; null counts as false. The
 * constructor ends with invalidateAll, so the first pass binds every view.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class FragmentProductsListBindingImpl extends FragmentProductsListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without expressions are found by id, and the number is their slot in the array
        // mapBindings returns, matching the casts in the private constructor.
        sViewsWithIds.put(R.id.viewDisclosuresTextView, 3);
        sViewsWithIds.put(R.id.productsListView, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentProductsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root layout, 1 and 2 hold the two views with expressions, and 3 and
        // 4 hold the id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentProductsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ListView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.loadingProductsTextView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noProductsToDisplayTextView.setTag(null);
        // Attaches this binding to the root view so a later bind on the same view finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set, but it falls inside both masks executeBindings tests, 0x7
                // and 0x6, so every view is refreshed.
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
        if (BR.isListEmpty == variableId) {
            setIsListEmpty((Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsListEmpty(@Nullable Boolean IsListEmpty) {
        this.mIsListEmpty = IsListEmpty;
        synchronized(this) {
            // Bit 0x1 is inside mask 0x7 but not 0x6, so only the empty-list view is recomputed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isListEmpty);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            // Bit 0x2 is inside both masks, so a loading change refreshes the loading text and
            // also the empty-list text, which depends on it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock, so a setter that runs during this pass
            // queues another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isListEmpty = mIsListEmpty;
        java.lang.Boolean isLoading = mIsLoading;
        boolean jBooleanUnboxIsListEmpty = false;
        boolean jBooleanUnboxIsLoading = false;
        boolean isLoadingBooleanFalse = false;
        boolean noProductsVisible = false;

        if ((dirtyFlags & 0x7L) != 0) {
                    // read isListEmpty
                    jBooleanUnboxIsListEmpty = androidx.databinding.ViewDataBinding.safeUnbox(isListEmpty);
                if((dirtyFlags & 0x7L) != 0) {
                    if(jBooleanUnboxIsListEmpty) {
                            // Records which branch of isListEmpty ? !isLoading : false applies;
                            // only the true branch needs isLoading.
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                    // read isLoading
                    jBooleanUnboxIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
        }
        // Reached when the list is empty. isLoading is unboxed again here because on a change to
        // isListEmpty alone the 0x6 block above was skipped.
        if ((dirtyFlags & 0x10L) != 0) {
                    // read isLoading
                    jBooleanUnboxIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
                    // read !isLoading
                    isLoadingBooleanFalse = !jBooleanUnboxIsLoading;
        }

        if ((dirtyFlags & 0x7L) != 0) {

                    // read isListEmpty ? !isLoading : false
                    noProductsVisible = ViewDataBinding.safeUnbox(!jBooleanUnboxIsListEmpty ? false : isLoadingBooleanFalse);
        }
        // Skipped when only isListEmpty changed, since the loading text does not depend on it.
        if ((dirtyFlags & 0x6L) != 0) {
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingProductsTextView, jBooleanUnboxIsLoading);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.noProductsToDisplayTextView, noProductsVisible);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isListEmpty
        flag 1 (0x2L): isLoading
        flag 2 (0x4L): null
        flag 3 (0x8L): isListEmpty ? !isLoading : false (isListEmpty false)
        flag 4 (0x10L): isListEmpty ? !isLoading : false (isListEmpty true)
    */
}
