/*
 * Declares the binding for activity_policy_details. It keeps the screen's PDActivityViewModel in a
 * bindable field that the subclass's setViewModel fills, and offers inflate and bind entry points
 * that use the default binding component.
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
 * Binding for activity_policy_details; it holds the screen's view model, the views are found by id.
 */
public abstract class ActivityPolicyDetailsBinding extends ViewDataBinding {
    @Bindable
    protected com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDActivityViewModel mViewModel;

    /**
     * No view fields are taken, since no view in the layout is given an id.
     */
    protected ActivityPolicyDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDActivityViewModel viewModel);

    @Nullable
    public com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDActivityViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityPolicyDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityPolicyDetailsBinding>inflateInternal(inflater, R.layout.activity_policy_details, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and without attaching, so no layout parameters from a parent are
     * applied.
     */
    @NonNull
    public static ActivityPolicyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPolicyDetailsBinding bind(@NonNull View view) {
        return (ActivityPolicyDetailsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_policy_details);
    }
}
