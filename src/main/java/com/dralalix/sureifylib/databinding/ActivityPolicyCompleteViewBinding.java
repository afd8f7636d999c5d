/*
 * Holds the three views of activity_policy_complete_view's error banner. It also provides the
 * inflate and bind entry points, which build the binding through the default binding component;
 * ActivityPolicyCompleteViewBindingImpl supplies the view fields to the constructor.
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
 * Binding for activity_policy_complete_view: the error banner (invalidDetailsLayout with invalidLabel and closeMessage).
 */
public abstract class ActivityPolicyCompleteViewBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout invalidDetailsLayout;
    @NonNull
    public final android.widget.ImageView closeMessage;
    @NonNull
    public final android.widget.TextView invalidLabel;

    /**
     * The view fields are final and set once here, so they refer to the same views for the life of
     * the binding. _localFieldCount is the number of observable slots the subclass registers.
     */
    protected ActivityPolicyCompleteViewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RelativeLayout invalidDetailsLayout, android.widget.ImageView closeMessage, android.widget.TextView invalidLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.invalidDetailsLayout = invalidDetailsLayout;
        this.closeMessage = closeMessage;
        this.invalidLabel = invalidLabel;
    }

    /**
     * With attachToRoot true and a non-null root, the inflated layout is added to root; otherwise
     * root only supplies layout parameters.
     */
    @NonNull
    public static ActivityPolicyCompleteViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityPolicyCompleteViewBinding>inflateInternal(inflater, R.layout.activity_policy_complete_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPolicyCompleteViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view must be the root of an inflated activity_policy_complete_view, since the layout id
     * decides which binding class is built.
     */
    public static ActivityPolicyCompleteViewBinding bind(@NonNull View view) {
        return (ActivityPolicyCompleteViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_policy_complete_view);
    }
}
