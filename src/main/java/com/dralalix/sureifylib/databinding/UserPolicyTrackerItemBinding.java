/*
 * Abstract binding for a policy card with a tracker header. It exposes the header container, the
 * name and warning texts and the details container as public final fields. It declares no
 * variables, so the holder sets the views directly. Static inflate and bind methods build it for
 * layout user_policy_tracker_item with the default component.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dralalix.sureifylib.R;

/**
 * Binding for user_policy_tracker_item: a policy card with a tracker header.
 */
public abstract class UserPolicyTrackerItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout policyHeader;
    @NonNull
    public final android.widget.TextView policyName;
    @NonNull
    public final android.widget.TextView warning;
    /**
     * The binding itself adds nothing to this container; its children come from the layout or the
     * caller.
     */
    @NonNull
    public final android.widget.LinearLayout policyDetailsLayout;

    protected UserPolicyTrackerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout policyHeader, android.widget.TextView policyName, android.widget.TextView warning, android.widget.LinearLayout policyDetailsLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.policyHeader = policyHeader;
        this.policyName = policyName;
        this.warning = warning;
        this.policyDetailsLayout = policyDetailsLayout;
    }

    @NonNull
    public static UserPolicyTrackerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<UserPolicyTrackerItemBinding>inflateInternal(inflater, R.layout.user_policy_tracker_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserPolicyTrackerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null root and false, the returned view is detached until the caller adds it
        // somewhere.
        return inflate(inflater, null, false);
    }

    public static UserPolicyTrackerItemBinding bind(@NonNull View view) {
        // The view must come from user_policy_tracker_item for the cast to hold.
        return (UserPolicyTrackerItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.user_policy_tracker_item);
    }
}
