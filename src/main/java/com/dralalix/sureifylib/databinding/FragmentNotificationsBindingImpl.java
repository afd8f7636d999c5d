/*
 * Drives the notifications screen from one tri-state variable: null means loading, true means
 * there are no notifications, and false means there is a list to show. Setting the variable marks
 * the one dirty bit and schedules a rebind. executeBindings then shows exactly one of the loading
 * text, the empty text and the list.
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
 * Until isNotificationsListEmpty is set the loading text shows; then either the empty text or the list.
 */
public class FragmentNotificationsBindingImpl extends FragmentNotificationsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 hold the views with ids, matching the indices cast in the private
        // constructor.
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0; every other view is found by its id.
        sViewsWithIds.put(R.id.loadingNotifications, 1);
        sViewsWithIds.put(R.id.noNotificationsTextview, 2);
        sViewsWithIds.put(R.id.notificationsList, 3);
        sViewsWithIds.put(R.id.viewDisclosures, 4);
    }
    // dirty flag: any set variable or invalidateAll marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;


    public FragmentNotificationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentNotificationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);

        // The first pass runs with the variable unset, so the screen starts in the loading state.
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
        // Null is accepted and means loading; a non-Boolean value fails the cast with
        // ClassCastException.
        if (BR.isNotificationsListEmpty == variableId) {
            setIsNotificationsListEmpty((java.lang.Boolean) variable);
            return true;
        }
        return false;
    }

    public void setIsNotificationsListEmpty(@Nullable java.lang.Boolean IsNotificationsListEmpty) {
        // Setting the value back to null later returns the screen to the loading state on the next
        // pass.
        this.mIsNotificationsListEmpty = IsNotificationsListEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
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
            // Cleared inside the lock, so a value set while this pass runs still gets its own
            // pass.
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        java.lang.Boolean isNotificationsListEmpty = mIsNotificationsListEmpty;
        // A plain null check, unlike safeUnbox, keeps null apart from false; this is what gives
        // the variable its third state.
        if (isNotificationsListEmpty == null) {
            // Not known yet: the list is still loading.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingNotifications, true);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.noNotificationsTextview, false);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.notificationsList, false);
        } else {
            // Example: set to false, the loading and empty texts are hidden and the list shows;
            // set to true, only the empty text shows.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingNotifications, false);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.noNotificationsTextview, isNotificationsListEmpty);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.notificationsList, !isNotificationsListEmpty);
        }
    }
}
