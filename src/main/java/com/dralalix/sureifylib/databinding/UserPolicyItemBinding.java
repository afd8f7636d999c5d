/*
 * Abstract binding for one policy card in the policies list, exposing eighteen views as public
 * final fields. They cover the name and warning texts, an auto-pay icon, two row containers, title
 * and value pairs for face amount, policy number, premium, billing and due date, a divider view, a
 * progress area and a view-details text. It declares no bindable variables, so whoever holds the
 * binding fills these views. Static inflate and bind methods build it for layout user_policy_item
 * with the default component.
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
 * Binding for user_policy_item: one policy card of the policies list.
 */
public abstract class UserPolicyItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView policyName;
    @NonNull
    public final android.widget.TextView warning;
    @NonNull
    public final android.widget.ImageView autoPayIcon;
    @NonNull
    public final android.widget.LinearLayout row1;
    @NonNull
    public final android.widget.TextView faceAmountTitle;
    @NonNull
    public final android.widget.TextView faceAmountValue;
    @NonNull
    public final android.widget.TextView policyNumberTitle;
    @NonNull
    public final android.widget.TextView policyNumberValue;
    /**
     * Typed only as View, so callers get just the generic View methods on it, such as visibility.
     */
    @NonNull
    public final android.view.View line1;
    @NonNull
    public final android.widget.LinearLayout row2;
    @NonNull
    public final android.widget.TextView premiumTitle;
    @NonNull
    public final android.widget.TextView premiumValue;
    @NonNull
    public final android.widget.TextView billingTitle;
    @NonNull
    public final android.widget.TextView billingValue;
    @NonNull
    public final android.widget.TextView duedateTitle;
    @NonNull
    public final android.widget.TextView duedateValue;
    @NonNull
    public final android.widget.LinearLayout applicationProgressLayout;
    @NonNull
    public final android.widget.TextView viewDetails;

    /**
     * Parameters follow field order. Most are TextViews, so swapping two in a subclass compiles
     * but fills the wrong fields.
     */
    protected UserPolicyItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView policyName, android.widget.TextView warning, android.widget.ImageView autoPayIcon, android.widget.LinearLayout row1, android.widget.TextView faceAmountTitle, android.widget.TextView faceAmountValue, android.widget.TextView policyNumberTitle, android.widget.TextView policyNumberValue, android.view.View line1, android.widget.LinearLayout row2, android.widget.TextView premiumTitle, android.widget.TextView premiumValue, android.widget.TextView billingTitle, android.widget.TextView billingValue, android.widget.TextView duedateTitle, android.widget.TextView duedateValue, android.widget.LinearLayout applicationProgressLayout, android.widget.TextView viewDetails) {
        super(_bindingComponent, _root, _localFieldCount);
        this.policyName = policyName;
        this.warning = warning;
        this.autoPayIcon = autoPayIcon;
        this.row1 = row1;
        this.faceAmountTitle = faceAmountTitle;
        this.faceAmountValue = faceAmountValue;
        this.policyNumberTitle = policyNumberTitle;
        this.policyNumberValue = policyNumberValue;
        this.line1 = line1;
        this.row2 = row2;
        this.premiumTitle = premiumTitle;
        this.premiumValue = premiumValue;
        this.billingTitle = billingTitle;
        this.billingValue = billingValue;
        this.duedateTitle = duedateTitle;
        this.duedateValue = duedateValue;
        this.applicationProgressLayout = applicationProgressLayout;
        this.viewDetails = viewDetails;
    }

    @NonNull
    public static UserPolicyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Always uses the default component; no overload here takes a different one.
        return ViewDataBinding.<UserPolicyItemBinding>inflateInternal(inflater, R.layout.user_policy_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserPolicyItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null root and false, so the view is returned detached and the caller adds it to
        // a container.
        return inflate(inflater, null, false);
    }

    public static UserPolicyItemBinding bind(@NonNull View view) {
        // The layout id picks the binding class, so the view must come from user_policy_item for
        // the cast to succeed.
        return (UserPolicyItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.user_policy_item);
    }
}
