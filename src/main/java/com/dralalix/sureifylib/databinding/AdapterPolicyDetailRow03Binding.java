/*
 * Binding for a policy-detail link row: its root LinearLayout is exposed as
 * policyDetailRowCardView next to a title text view. A PDRowItemModel set through the subclass
 * drives only the title, and the root is left for callers to use. Inflate and bind delegate to the
 * library, which builds the subclass and passes both views in.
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
 * Binding for adapter_policy_detail_row_03: a link card (the root), its title from dataModel.
 */
public abstract class AdapterPolicyDetailRow03Binding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout policyDetailRowCardView;
    @NonNull
    public final android.widget.TextView policyDetailRowTitleTV;
    @Bindable
    protected com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel mDataModel;

    /**
     * policyDetailRowCardView receives the layout's root, not a child, so it is the same object
     * the binding returns from getRoot.
     */
    protected AdapterPolicyDetailRow03Binding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout policyDetailRowCardView, android.widget.TextView policyDetailRowTitleTV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.policyDetailRowCardView = policyDetailRowCardView;
        this.policyDetailRowTitleTV = policyDetailRowTitleTV;
    }

    public abstract void setDataModel(@Nullable com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel dataModel);

    @Nullable
    public com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel getDataModel() {
        // Null until a model is set and again after setDataModel(null).
        return mDataModel;
    }

    @NonNull
    public static AdapterPolicyDetailRow03Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterPolicyDetailRow03Binding>inflateInternal(inflater, R.layout.adapter_policy_detail_row_03, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterPolicyDetailRow03Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    public static AdapterPolicyDetailRow03Binding bind(@NonNull View view) {
        // Resolved by the adapter_policy_detail_row_03 layout id, so the view must be that
        // layout's root.
        return (AdapterPolicyDetailRow03Binding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_policy_detail_row_03);
    }
}
