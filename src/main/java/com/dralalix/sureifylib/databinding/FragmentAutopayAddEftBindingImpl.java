/*
 * Binds a ScreenInfo's title and description into the two text views of the add-EFT autopay
 * screen. setScreenInfo stores the value, sets dirty bit 0x1 and asks for a rebind, and
 * invalidateAll sets bit 0x2. executeBindings runs later, takes the dirty bits under the lock and
 * writes both texts when either bit is set. A null ScreenInfo writes null text to both views.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class FragmentAutopayAddEftBindingImpl extends FragmentAutopayAddEftBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These two views have ids but no bound expression, so they only get fixed slots (3 and 4)
        // in the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 3);
        sViewsWithIds.put(R.id.paymentFormLayout, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentAutopayAddEftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 5 slots: the root at 0, the two bound text views at 1 and 2, and
        // the two id-only layouts at 3 and 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentAutopayAddEftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectPaymentMethodDescription.setTag(null);
        this.selectPaymentMethodTitle.setTag(null);
        setRootTag(root);
        // Forces a first binding pass even if setScreenInfo is never called, which leaves both
        // texts null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough, because bit 0x2 alone already passes the
                // 0x3 test in executeBindings.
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
        if (BR.screenInfo == variableId) {
            setScreenInfo((com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo) variable);
        }
        else {
            // Any variable id other than screenInfo is ignored, and false tells the caller it was
            // not taken.
            variableSet = false;
        }
            return variableSet;
    }

    public void setScreenInfo(@Nullable com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo ScreenInfo) {
        this.mScreenInfo = ScreenInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.screenInfo);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags together under the lock means a change that arrives
            // during binding sets a bit again, so it gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo screenInfo = mScreenInfo;
        java.lang.String screenInfoTitle = null;
        java.lang.String screenInfoDescription = null;

        // 0x3 covers both bits. For example, after setScreenInfo the flags are 0x1, and 0x1 & 0x3
        // = 1, so both texts are rewritten.
        if ((dirtyFlags & 0x3L) != 0) {
                    if (screenInfo != null) {
                        // read screenInfo.title
                        screenInfoTitle = screenInfo.getTitle();
                        // read screenInfo.description
                        screenInfoDescription = screenInfo.getDescription();
                    }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectPaymentMethodDescription, screenInfoDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectPaymentMethodTitle, screenInfoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): screenInfo
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
