/*
 * Keeps the trash icon in step with a single Boolean flag saying whether the notification list is
 * empty. The setter and setVariable store the flag, set the dirty bit and request a rebind.
 * executeBindings clears the bit under the lock and calls BindingAdaptersUtil.showHide with the
 * negated flag. The constructor maps the two views, clears the root tag and invalidates, so the
 * icon state is applied on the first pass.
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
 * The delete-all icon shows only when the list has notifications.
 */
public class NotificationsTitleBarBindingImpl extends NotificationsTitleBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.notificationTrashImg, 1);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public NotificationsTitleBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root at 0 and the trash icon at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private NotificationsTitleBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);

        // Forces the first pass, so showHide runs even if the flag is never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only one variable exists, so the single bit stands for every change.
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
        if (BR.isNotificationsListEmpty == variableId) {
            // A non-Boolean value throws ClassCastException here; null passes through and is
            // stored.
            setIsNotificationsListEmpty((java.lang.Boolean) variable);
            return true;
        }
        return false;
    }

    public void setIsNotificationsListEmpty(@Nullable java.lang.Boolean IsNotificationsListEmpty) {
        this.mIsNotificationsListEmpty = IsNotificationsListEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding's own property are notified before the rebind is scheduled.
        notifyPropertyChanged(BR.isNotificationsListEmpty);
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
        // If nothing changed since the last pass, showHide is not called again.
        if (dirtyFlags == 0) {
            return;
        }
        java.lang.Boolean isNotificationsListEmpty = mIsNotificationsListEmpty;
        // safeUnbox turns null into false, so an unset flag acts like a non-empty list. Example:
        // TRUE passes false to showHide, while FALSE or null passes true.
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.notificationTrashImg, !androidx.databinding.ViewDataBinding.safeUnbox(isNotificationsListEmpty));
    }
}
