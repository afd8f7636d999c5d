/*
 * Binds one radio-button row. Each setter stores the position, selected position, value or
 * callback, sets a bit in mDirtyFlags under the instance lock and requests a rebind.
 * executeBindings then clears the mask and refreshes only the views whose inputs changed. The row
 * is checked exactly when the selected position equals the row's own position, and the value fills
 * the text view. A single click listener on the root, installed on the refresh-all pass, routes
 * taps through _internalCallbackOnClick, which reads the value, position and callback current at
 * click time.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;

public class DynamicFormRadioButtonItemBindingImpl extends DynamicFormRadioButtonItemBinding implements com.dralalix.sureifylib.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public DynamicFormRadioButtonItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The three slots hold the root RelativeLayout in 0, the RadioButton in 1 and the value
        // TextView in 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DynamicFormRadioButtonItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radioButton.setTag(null);
        this.radioButtonValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the refresh-all bit 0x10, which is part of every mask tested in
                // executeBindings.
                mDirtyFlags = 0x10L;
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
        if (BR.position == variableId) {
            // The int casts unbox an Integer, so a null variable throws NullPointerException and a
            // value of another type throws ClassCastException.
            setPosition((int) variable);
        }
        else if (BR.value == variableId) {
            setValue((java.lang.String) variable);
        }
        else if (BR.selectedMethodPosition == variableId) {
            setSelectedMethodPosition((int) variable);
        }
        else if (BR.onClickCallback == variableId) {
            setOnClickCallback((com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.DynamicRadioButtonOnClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    public void setValue(@Nullable java.lang.String Value) {
        this.mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.value);
        super.requestRebind();
    }
    public void setSelectedMethodPosition(int SelectedMethodPosition) {
        this.mSelectedMethodPosition = SelectedMethodPosition;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.selectedMethodPosition);
        super.requestRebind();
    }
    public void setOnClickCallback(@Nullable com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.DynamicRadioButtonOnClickCallback OnClickCallback) {
        this.mOnClickCallback = OnClickCallback;
        synchronized(this) {
            // Bit 0x8 appears in no mask in executeBindings, so this rebind changes no view; the
            // new callback takes effect because each click reads mOnClickCallback when it happens.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickCallback);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int position = mPosition;
        java.lang.String value = mValue;
        int selectedMethodPosition = mSelectedMethodPosition;
        boolean selectedMethodPositionInt0Position = false;
        com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.DynamicRadioButtonOnClickCallback onClickCallback = mOnClickCallback;

        // Mask 0x15 combines position, selected position and refresh-all. For example, position 2
        // with selected position 2 gives true and the button is checked, while selected position 3
        // gives false.
        if ((dirtyFlags & 0x15L) != 0) {
            selectedMethodPositionInt0Position = selectedMethodPosition == position;
        }
        // Runs only on refresh-all, so the listener is attached after construction or
        // invalidateAll, not on every value change.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView0.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, selectedMethodPositionInt0Position);
        }
        // Mask 0x12 means the value changed or a refresh-all is pending; a change to position
        // alone leaves the text untouched.
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.radioButtonValue, value);
        }
    }
    /**
     * Called by the click listener; sourceId and the clicked view are not used. The callback
     * receives the value and position held in the fields at click time, which the setters update
     * immediately, even before the next executeBindings pass.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // onClickCallback != null
        boolean onClickCallbackJavaLangObjectNull = false;
        // onClickCallback
        com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.DynamicRadioButtonOnClickCallback onClickCallback = mOnClickCallback;
        // value
        java.lang.String value = mValue;
        // position
        int position = mPosition;

        // With a null callback the click is a no-op.
        onClickCallbackJavaLangObjectNull = (onClickCallback) != (null);
        if (onClickCallbackJavaLangObjectNull) {
            onClickCallback.onClick(value, position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): value
        flag 2 (0x4L): selectedMethodPosition
        flag 3 (0x8L): onClickCallback
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
