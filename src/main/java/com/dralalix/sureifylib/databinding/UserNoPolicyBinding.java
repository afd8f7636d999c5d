/*
 * Abstract binding for user_no_policy that holds two LinearLayouts, two TextViews and a Button as
 * final fields and declares no bindable variables, so it has no setters or getters of its own.
 * Static inflate and bind methods supply R.layout.user_no_policy and, where no component is given,
 * DataBindingUtil's default component, and cast the ViewDataBinding result to this type.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

public abstract class UserNoPolicyBinding extends ViewDataBinding {

    @NonNull
        public final LinearLayout ifNoPolicies;
    @NonNull
        public final TextView noPoliciesDesc;
    @NonNull
        public final TextView noPoliciesFound;
    @NonNull
        public final LinearLayout noPolicy;
    @NonNull
        public final Button questionsContactUs;

    /**
     * Views are stored exactly as passed; _localFieldCount goes to ViewDataBinding as the number
     * of observed fields.
     */
    protected UserNoPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout ifNoPolicies, TextView noPoliciesDesc, TextView noPoliciesFound,
        LinearLayout noPolicy, Button questionsContactUs) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ifNoPolicies = ifNoPolicies;
        this.noPoliciesDesc = noPoliciesDesc;
        this.noPoliciesFound = noPoliciesFound;
        this.noPolicy = noPolicy;
        this.questionsContactUs = questionsContactUs;
    }

    /**
     * attachToRoot true adds the inflated view to root; false uses root only for layout
     * parameters.
     */
    @NonNull
    public static UserNoPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static UserNoPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (UserNoPolicyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.user_no_policy, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserNoPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static UserNoPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent and without attaching.
        return (UserNoPolicyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.user_no_policy, null, false, bindingComponent);
    }
    /**
     * Wraps an already inflated user_no_policy view instead of inflating a new one.
     */
    public static UserNoPolicyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static UserNoPolicyBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (UserNoPolicyBinding)bind(bindingComponent, view, R.layout.user_no_policy);
    }

}
