/*
 * Concrete binding for the edit-payment-method layout that keeps the isLoading variable in step
 * with the visibility of two views. setIsLoading, whether called directly or through setVariable,
 * stores the value, sets dirty bit 0x1 and requests a rebind. invalidateAll instead sets bit 0x2,
 * which stands for the whole layout. executeBindings takes and clears the flags under the object
 * lock. If either bit was set, it passes isLoading to showHide for the loading text view and
 * passes the negated value for the container in slot 2.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class ActivityAutopayEditPaymentMethodBindingImpl extends ActivityAutopayEditPaymentMethodBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 to 2 are not in this map; the constructor reads them as the root, the loading
        // text view and a second RelativeLayout.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.invalidDetailsLayout, 4);
        sViewsWithIds.put(R.id.invalidLabel, 5);
        sViewsWithIds.put(R.id.closeMessage, 6);
        sViewsWithIds.put(R.id.editPaymentLayout, 7);
        sViewsWithIds.put(R.id.line1, 8);
        sViewsWithIds.put(R.id.deletePaymentMethodTextView, 9);
        sViewsWithIds.put(R.id.line2, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;

    public ActivityAutopayEditPaymentMethodBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 slots cover indices 0 through 10, the highest index used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityAutopayEditPaymentMethodBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: for example, closeMessage
        // comes from slot 6 and toolbar from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[3]
            );
        this.loadingPaymentMethodTextView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Runs last, so the first pass sees every view field already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // executeBindings tests the mask 0x3, so setting 0x2 alone forces the visibility
                // update even when isLoading has not changed.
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
        // Only BR.isLoading is accepted and any other id returns false without storing. A
        // non-Boolean passed under BR.isLoading throws ClassCastException.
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
        // The field is written before the flag is set, so the pass that the flag triggers reads
        // the new value.
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies anyone observing this binding's properties, then schedules the rebind.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read after the flags are cleared. A setIsLoading call that lands in between
        // sets bit 0x1 again, so the next pass picks it up.
        java.lang.Boolean isLoading = mIsLoading;
        boolean isLoadingNot_0 = false;
        boolean isLoadingJavaLangBooleanFalseJavaLangBooleanTrue = false;

        // Mask 0x3 covers both the isLoading bit and the invalidate-all bit.
        if ((dirtyFlags & 0x3L) != 0) {

                // read isLoading
                isLoadingJavaLangBooleanFalseJavaLangBooleanTrue = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);


                // read !isLoading
                isLoadingNot_0 = androidx.databinding.ViewDataBinding.safeUnbox(!isLoadingJavaLangBooleanFalseJavaLangBooleanTrue);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingPaymentMethodTextView, isLoadingJavaLangBooleanFalseJavaLangBooleanTrue);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.mboundView2, isLoadingNot_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isLoading
        flag 1 (0x2L): null
    flag mapping end*/
}
