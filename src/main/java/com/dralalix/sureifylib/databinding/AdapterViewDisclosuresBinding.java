/*
 * Binding for the disclosures link row: one text view and a bindable PDRowItemModel slot. The
 * subclass stores the model and sends change notifications for it. Inflate and bind delegate to
 * the library, which builds the subclass and passes the text view in.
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
 * Binding for adapter_view_disclosures: the "View disclosures" link row.
 */
public abstract class AdapterViewDisclosuresBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView policyDetailsViewDisclosuresTV;
    @Bindable
    protected com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel mDataModel;

    /**
     * Receives slot 1 from the subclass, the one id it maps.
     */
    protected AdapterViewDisclosuresBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView policyDetailsViewDisclosuresTV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.policyDetailsViewDisclosuresTV = policyDetailsViewDisclosuresTV;
    }

    public abstract void setDataModel(@Nullable com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel dataModel);

    @Nullable
    public com.dralalix.sureifylib.slidemenu.myPolicies.policydetails.PDRowItemModel getDataModel() {
        // Null until a model is set or after it is set to null.
        return mDataModel;
    }

    @NonNull
    public static AdapterViewDisclosuresBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterViewDisclosuresBinding>inflateInternal(inflater, R.layout.adapter_view_disclosures, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterViewDisclosuresBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    public static AdapterViewDisclosuresBinding bind(@NonNull View view) {
        // Resolved by the adapter_view_disclosures layout id, so the view should be that layout's
        // root.
        return (AdapterViewDisclosuresBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_view_disclosures);
    }
}
