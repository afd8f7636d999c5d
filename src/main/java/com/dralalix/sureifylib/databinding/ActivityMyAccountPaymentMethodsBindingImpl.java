/*
 * Binds the payment-methods screen's loading flag to its views. The constructor maps the seven
 * view slots from the layout and marks everything dirty; setIsLoading stores the flag and
 * schedules a rebind; executeBindings applies it. The loading text gets the flag and the recycler
 * view gets its negation, so the two always receive opposite values. A single dirty bit, guarded
 * by synchronizing on the binding, covers the whole screen.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Shows the loading text while the saved payment methods load, and the list once they are in.
 */
public class ActivityMyAccountPaymentMethodsBindingImpl extends ActivityMyAccountPaymentMethodsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.closeMessage, 1);
        sViewsWithIds.put(R.id.invalidDetailsLayout, 2);
        sViewsWithIds.put(R.id.invalidLabel, 3);
        sViewsWithIds.put(R.id.loadingPaymentMethodsTextView, 4);
        sViewsWithIds.put(R.id.paymentMethodsRecyclerView, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
    }
    /**
     * Starts with every bit set, so a fresh binding reports pending work until its first
     * executeBindings. invalidateAll then narrows it to the one bit this binding uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings fills seven slots by walking root. sViewsWithIds puts each R.id at its slot 1–6,
     * and there are no included layouts.
     */
    public ActivityMyAccountPaymentMethodsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityMyAccountPaymentMethodsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.view.View) bindings[6]
            );
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.isLoading is accepted; any other id returns false and leaves the binding unchanged.
     * A value for isLoading that is not a Boolean throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsLoading(@Nullable java.lang.Boolean isLoading) {
        this.mIsLoading = isLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }

    /**
     * Nothing observable is registered (the local field count passed to super is 0), so no field
     * change ever triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and then clearing under the lock means a setter that runs during binding
            // sets the bit again and gets another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // safeUnbox turns a null flag into false, so before setIsLoading is called the recycler
        // view gets true and the loading text gets false.
        boolean isLoading = ViewDataBinding.safeUnbox(mIsLoading);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingPaymentMethodsTextView, isLoading);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentMethodsRecyclerView, !isLoading);
    }
}
