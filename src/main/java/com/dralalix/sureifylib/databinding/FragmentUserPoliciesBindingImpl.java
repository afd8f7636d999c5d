/*
 * Maps the inflated user policies layout into fields and switches between a shimmer placeholder
 * and the policies list according to isLoading. setIsLoading stores the value, sets dirty bit 0x1
 * under the lock and requests a rebind. executeBindings takes and clears the bits, then gives the
 * two views opposite visibilities. No expression here touches the banner, message, close or
 * loadingPolicies views; they are exposed only as fields. The constructor ends with invalidateAll
 * so visibility is applied even if isLoading is never set.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class FragmentUserPoliciesBindingImpl extends FragmentUserPoliciesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-only views and their slots in the mapBindings array, matching the casts in the
        // private constructor.
        sViewsWithIds.put(R.id.loadingPolicies, 3);
        sViewsWithIds.put(R.id.bannerLayout, 4);
        sViewsWithIds.put(R.id.message, 5);
        sViewsWithIds.put(R.id.close, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentUserPoliciesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root FrameLayout, 1 and 2 are the policies list and the shimmer,
        // and 3 to 6 are the views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentUserPoliciesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (ShimmerFrameLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags used to find the root and the two views with expressions during mapping.
        this.policies.setTag(null);
        this.shimmerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 lies inside mask 0x3, so a full invalidate recomputes both visibilities
                // from the current isLoading.
                mDirtyFlags = 0x2L;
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
        // Only isLoading is recognised; any other id leaves the binding untouched and returns
        // false.
        if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            // executeBindings does its work whenever bit 0x1 or 0x2 is present.
            mDirtyFlags |= 0x1L;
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
            // Taking and clearing the flags under the lock means a setter running during this
            // method queues another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isLoading = mIsLoading;
        boolean jBooleanUnboxIsLoading = false;
        boolean isLoadingBooleanFalse = false;
        int isLoadingViewGONEViewVISIBLE = 0;
        int isLoadingViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                    // read isLoading
                    jBooleanUnboxIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
                if((dirtyFlags & 0x3L) != 0) {
                    if(jBooleanUnboxIsLoading) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                    // read !isLoading
                    isLoadingBooleanFalse = !jBooleanUnboxIsLoading;
                    // read isLoading ? View.VISIBLE : View.GONE
                    isLoadingViewVISIBLEViewGONE = (jBooleanUnboxIsLoading) ? android.view.View.VISIBLE : android.view.View.GONE;
                if((dirtyFlags & 0x3L) != 0) {
                    if(isLoadingBooleanFalse) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                    // read isLoading ? View.GONE : View.VISIBLE
                    isLoadingViewGONEViewVISIBLE = (isLoadingBooleanFalse) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both views are set in the same block, so after each pass exactly one of them is
            // visible.
            this.policies.setVisibility(isLoadingViewGONEViewVISIBLE);
            this.shimmerView.setVisibility(isLoadingViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isLoading
        flag 1 (0x2L): null
        flag 2 (0x4L): !isLoading ? View.VISIBLE : View.GONE (false)
        flag 3 (0x8L): !isLoading ? View.VISIBLE : View.GONE (true)
        flag 4 (0x10L): isLoading ? View.VISIBLE : View.GONE (false)
        flag 5 (0x20L): isLoading ? View.VISIBLE : View.GONE (true)
    */
}
