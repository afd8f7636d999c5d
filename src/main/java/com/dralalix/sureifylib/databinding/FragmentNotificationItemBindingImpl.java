/*
 * Binds one notification row: the formatted date goes to the title view, the message goes to the
 * description view, and a status dot is shown unless web_read_status equals 1. Each of the three
 * variables (notification, click callback and position) marks the single dirty bit and schedules a
 * rebind, and executeBindings recomputes every view from the current values. A tap on the root
 * view goes to one prebuilt click listener, which calls back into _internalCallbackOnClick. That
 * method hands the current notification and position to the latest callback.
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
 * Shows a notification's date and message, marks it unread until web_read_status is 1, and hands a tap on the row to onClickCallback with the row position.
 */
public class FragmentNotificationItemBindingImpl extends FragmentNotificationItemBinding implements com.dralalix.sureifylib.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are the views that have ids; their order must line up with the casts in the
        // private constructor.
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.hline, 2);
        sViewsWithIds.put(R.id.notificationDescription, 3);
        sViewsWithIds.put(R.id.notificationReadStatus, 4);
        sViewsWithIds.put(R.id.notificationTitle, 5);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listener of the row click
    private final android.view.View.OnClickListener mCallback1;

    public FragmentNotificationItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five id'd views at 1 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentNotificationItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Built once, with this binding as its listener and 1 as its source id, so each pass
        // reattaches the same object. The id is not checked when the click comes back, because
        // there is only one click source.
        mCallback1 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 1);
        // The first pass runs with every variable unset: both texts get null, the dot is
        // INVISIBLE, and the click listener is already attached.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.notification == variableId) {
            setNotification((com.dralalix.sureifylib.slidemenu.notification.model.Notification) variable);
            return true;
        }
        else if (BR.onClickCallback == variableId) {
            setOnClickCallback((com.dralalix.sureifylib.slidemenu.notification.view.callback.NotificationClickCallback) variable);
            return true;
        }
        else if (BR.position == variableId) {
            // The value is unboxed right after the cast, so passing null for position throws
            // NullPointerException instead of being stored.
            setPosition((int) (java.lang.Integer) variable);
            return true;
        }
        // False for any variable id that this row does not declare.
        return false;
    }

    public void setNotification(@Nullable com.dralalix.sureifylib.slidemenu.notification.model.Notification Notification) {
        this.mNotification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.notification);
        super.requestRebind();
    }

    public void setOnClickCallback(@Nullable com.dralalix.sureifylib.slidemenu.notification.view.callback.NotificationClickCallback OnClickCallback) {
        this.mOnClickCallback = OnClickCallback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onClickCallback);
        super.requestRebind();
    }

    /**
     * A plain int has no null state; changing only the position still triggers a full rebind,
     * because every variable shares bit 0.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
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
            // The flag is cleared under the lock before the variables are read, so a setter that
            // runs during this pass schedules another one.
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        com.dralalix.sureifylib.slidemenu.notification.model.Notification notification = mNotification;
        com.dralalix.sureifylib.slidemenu.notification.view.callback.NotificationClickCallback onClickCallback = mOnClickCallback;
        // A null notification gives null for both strings, and setting null text leaves the view
        // empty.
        java.lang.String date = notification == null ? null : notification.getFormattedDate();
        java.lang.String message = notification == null ? null : notification.getMessage();
        // Example: web_read_status 0 gives unread true and a visible dot, and 1 gives false. Any
        // other value, such as 2, also counts as unread, while a null notification counts as read.
        boolean unread = notification != null && notification.getWeb_read_status() != 1;
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.notificationTitle, date);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.notificationDescription, message);
        // INVISIBLE rather than GONE keeps the dot's space, so the row's layout does not shift
        // once the item is read.
        this.notificationReadStatus.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
        // on the row, which also holds the adapter's long-press menu listener
        this.getRoot().setOnClickListener(mCallback1);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Reads the fields at click time rather than values captured in the last pass, so a
        // callback or notification set just before the tap is used even if no rebind has run yet.
        com.dralalix.sureifylib.slidemenu.notification.view.callback.NotificationClickCallback callback = mOnClickCallback;
        // With no callback set, a tap does nothing.
        if (callback != null) {
            // The notification may be null here if the row was never given one; the position is
            // the value setPosition last stored.
            callback.onClick(mNotification, mPosition);
        }
    }
}
