/*
 * Binding for a policy-detail row with a title text, a value text, a line view and a link arrow
 * image. A PDRowItemModel held in mDataModel drives the two texts through the subclass's setter
 * and executeBindings. The line view and arrow are only exposed as fields, and the model never
 * changes them. Inflate and bind delegate to the library, which builds the subclass and passes in
 * the four views.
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
 * Binding for adapter_policy_detail_row_02: a title/value row, texts from dataModel.
 */
public abstract class AdapterPolicyDetailRow02Binding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView policyDetailRowTitleTV;
    @NonNull
    public final android.widget.TextView policyDetailRowValueTV;
    @NonNull
    public final android.view.View policyDetailRowLineView;
    @NonNull
    public final android.widget.ImageView policyDetailRowLinkArrowIV;
    @Bindable
    protected com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel mDataModel;

    /**
     * The four views arrive in the subclass's slot order 1 to 4. The title and value must be
     * TextViews, the line can be any View and the arrow must be an ImageView.
     */
    protected AdapterPolicyDetailRow02Binding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView policyDetailRowTitleTV, android.widget.TextView policyDetailRowValueTV, android.view.View policyDetailRowLineView, android.widget.ImageView policyDetailRowLinkArrowIV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.policyDetailRowTitleTV = policyDetailRowTitleTV;
        this.policyDetailRowValueTV = policyDetailRowValueTV;
        this.policyDetailRowLineView = policyDetailRowLineView;
        this.policyDetailRowLinkArrowIV = policyDetailRowLinkArrowIV;
    }

    public abstract void setDataModel(@Nullable com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel dataModel);

    @Nullable
    public com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel getDataModel() {
        // Null before the first setDataModel call and after setDataModel(null).
        return mDataModel;
    }

    @NonNull
    public static AdapterPolicyDetailRow02Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterPolicyDetailRow02Binding>inflateInternal(inflater, R.layout.adapter_policy_detail_row_02, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterPolicyDetailRow02Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the caller must place the returned root.
        return inflate(inflater, null, false);
    }

    public static AdapterPolicyDetailRow02Binding bind(@NonNull View view) {
        // Resolved by the adapter_policy_detail_row_02 layout id, so the view should be that
        // layout's root.
        return (AdapterPolicyDetailRow02Binding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_policy_detail_row_02);
    }
}
