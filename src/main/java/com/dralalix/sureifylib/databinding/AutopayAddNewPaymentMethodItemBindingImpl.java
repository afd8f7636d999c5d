/*
 * Binds a tappable row for adding a payment method: it maps the row's RelativeLayout root, an
 * ImageView and a TextView, and routes clicks on the root to an
 * AddNewPaymentMethodOnClickCallback. Setters and invalidateAll record bits in mDirtyFlags under
 * this object's lock and request a rebind. executeBindings later takes and clears those bits and
 * applies only the changes they mark. A click reaches _internalCallbackOnClick through mCallback1,
 * which reads the current callback at click time, so a new callback takes effect without a rebind.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class AutopayAddNewPaymentMethodItemBindingImpl extends AutopayAddNewPaymentMethodItemBinding implements com.dralalix.sureifylib.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Indexes 1 and 2 are the slots in the bindings array where mapBindings puts these views;
        // the casts in the constructor below rely on these exact slots.
        sViewsWithIds.put(R.id.cardIcon, 1);
        sViewsWithIds.put(R.id.addNewPaymentTextView, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public AutopayAddNewPaymentMethodItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the bindings array: slot 0 for the root and slots 1 and 2 for the two
        // views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AutopayAddNewPaymentMethodItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 1);
        // Marks the binding dirty so the first executeBindings attaches the click listener to the
        // root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, the flag that re-applies the click listener; the callback
                // itself is read at click time.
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
        if (BR.onClickCallback == variableId) {
            setOnClickCallback((com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnClickCallback(@Nullable com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback OnClickCallback) {
        this.mOnClickCallback = OnClickCallback;
        synchronized(this) {
            // Bit 0x1 is recorded, but executeBindings tests only 0x2, so a new callback causes no
            // view update.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onClickCallback);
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
        com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback onClickCallback = mOnClickCallback;
        // True only after invalidateAll; the listener forwards to whatever mOnClickCallback holds
        // when the click happens.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onClickCallback != null
        boolean onClickCallbackJavaLangObjectNull = false;
        // onClickCallback
        com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddNewPaymentMethodOnClickCallback onClickCallback = mOnClickCallback;



        // The callback is read once into a local, so another thread clearing the field between the
        // null check and the call cannot cause a NullPointerException; with no callback set, a
        // click does nothing.
        onClickCallbackJavaLangObjectNull = (onClickCallback) != (null);
        if (onClickCallbackJavaLangObjectNull) {




            onClickCallback.onClick();
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onClickCallback
        flag 1 (0x2L): null
    flag mapping end*/
}
