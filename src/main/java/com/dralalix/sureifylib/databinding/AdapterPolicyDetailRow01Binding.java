/*
 * Binding for a policy-detail heading row: one text view and a bindable PDRowItemModel held in
 * mDataModel. The subclass's setDataModel stores the model and schedules a pass, and its
 * executeBindings copies the model's heading into the text view. getDataModel returns whatever was
 * last set, which is null before any set.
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
 * Binding for adapter_policy_detail_row_01: a section heading, its text from dataModel.heading.
 */
public abstract class AdapterPolicyDetailRow01Binding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView policyDetailRowHeadingTV;
    @Bindable
    protected com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel mDataModel;

    protected AdapterPolicyDetailRow01Binding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView policyDetailRowHeadingTV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.policyDetailRowHeadingTV = policyDetailRowHeadingTV;
    }

    /**
     * Abstract here because the rebind bookkeeping (dirty bit, notification, scheduling) lives in
     * the generated subclass.
     */
    public abstract void setDataModel(@Nullable com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel dataModel);

    @Nullable
    public com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel getDataModel() {
        return mDataModel;
    }

    @NonNull
    public static AdapterPolicyDetailRow01Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterPolicyDetailRow01Binding>inflateInternal(inflater, R.layout.adapter_policy_detail_row_01, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterPolicyDetailRow01Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the three-argument form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    public static AdapterPolicyDetailRow01Binding bind(@NonNull View view) {
        // Resolved by the adapter_policy_detail_row_01 layout id, so the view should be the root
        // of that layout.
        return (AdapterPolicyDetailRow01Binding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_policy_detail_row_01);
    }
}
