/*
 * Concrete binding for fragment_devices with one variable, isLoading, tracked by dirty bit 0x1.
 * Both setIsLoading and invalidateAll set that bit and request a rebind. executeBindings takes and
 * clears the flags under the lock and returns early when none were set. Otherwise it passes the
 * unboxed value to the loading text and its negation to the devices list. The footer and
 * disclosures views are only mapped and exposed here, never updated.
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
 * The loading text shows while isLoading, the list otherwise.
 */
public class FragmentDevicesBindingImpl extends FragmentDevicesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.devicesList, 1);
        sViewsWithIds.put(R.id.footerLayout, 2);
        sViewsWithIds.put(R.id.loadingDevices, 3);
        sViewsWithIds.put(R.id.viewDisclosures, 4);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public FragmentDevicesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentDevicesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is shared by the variable and a full refresh, so both lead to the same single
            // update in executeBindings.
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
        // Only isLoading is accepted; any other id returns false, telling the caller this layout
        // does not declare that variable.
        if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
            return true;
        }
        return false;
    }

    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners added through addOnPropertyChangedCallback hear of the change before the views
        // are updated on the next rebind.
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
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
            mDirtyFlags = 0;
        }
        // Without this check, a rebind with nothing dirty would still call showHide on both views.
        if (dirtyFlags == 0) {
            return;
        }
        java.lang.Boolean isLoading = mIsLoading;
        // Example: null gives false, so the loading text gets false and the list gets true;
        // Boolean.TRUE gives the reverse.
        boolean loading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingDevices, loading);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.devicesList, !loading);
    }
}
