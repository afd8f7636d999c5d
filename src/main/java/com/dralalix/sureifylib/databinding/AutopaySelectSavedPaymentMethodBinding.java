/*
 * Declares the views and bindable variables of the autopay_select_saved_payment_method layout,
 * along with static factories that either inflate that layout or bind an existing view to it.
 * Subclasses supply every setter, while the getters return the stored fields directly. Each
 * inflate or bind overload that takes no component passes DataBindingUtil's default component on
 * to the overload that does.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback;

public abstract class AutopaySelectSavedPaymentMethodBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout accountNumberLayout;
    @NonNull
    public final TextView accountNumberTitle;
    @NonNull
    public final TextView accountNumberValue;
    @NonNull
    public final TextView paymentMethodName;
    @NonNull
    public final ImageView paymentStatusIcon;
    @NonNull
    public final RelativeLayout routingLayout;
    @NonNull
    public final TextView routingTitle;
    @NonNull
    public final TextView routingValue;
    @NonNull
    public final RadioButton selectPaymentMethodRadioButton;
    @NonNull
    public final RelativeLayout titleLayout;
    /**
     * Both positions are plain ints, so they read as 0 until a value is set.
     */
    @Bindable
    protected int mSelectedMethodPosition;
    @Bindable
    protected int mPosition;
    @Bindable
    protected SavedPaymentMethodOnClickCallback mOnClickCallback;
    @Bindable
    protected PaymentMethod mPaymentMethod;
    /**
     * Boxed, so it can be null until a value is set.
     */
    @Bindable
    protected Boolean mIsCard;

    /**
     * Receives views already located by a subclass, and _localFieldCount tells the base class how
     * many observable fields it must track.
     */
    protected AutopaySelectSavedPaymentMethodBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout accountNumberLayout, TextView accountNumberTitle, TextView accountNumberValue,
            TextView paymentMethodName, ImageView paymentStatusIcon, RelativeLayout routingLayout,
            TextView routingTitle, TextView routingValue, RadioButton selectPaymentMethodRadioButton,
            RelativeLayout titleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountNumberLayout = accountNumberLayout;
        this.accountNumberTitle = accountNumberTitle;
        this.accountNumberValue = accountNumberValue;
        this.paymentMethodName = paymentMethodName;
        this.paymentStatusIcon = paymentStatusIcon;
        this.routingLayout = routingLayout;
        this.routingTitle = routingTitle;
        this.routingValue = routingValue;
        this.selectPaymentMethodRadioButton = selectPaymentMethodRadioButton;
        this.titleLayout = titleLayout;
    }

    /**
     * Uses the default binding component set through DataBindingUtil, which may be null.
     */
    public static AutopaySelectSavedPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout and returns the binding attached to it, with attachToRoot deciding
     * whether the new view is added to root.
     */
    @Deprecated
    public static AutopaySelectSavedPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((AutopaySelectSavedPaymentMethodBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.autopay_select_saved_payment_method, root,
                attachToRoot, component));
    }

    /**
     * Inflates with no parent, so layout parameters on the layout's root element are not applied.
     */
    public static AutopaySelectSavedPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AutopaySelectSavedPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ((AutopaySelectSavedPaymentMethodBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.autopay_select_saved_payment_method, null,
                false, component));
    }

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static AutopaySelectSavedPaymentMethodBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AutopaySelectSavedPaymentMethodBinding bind(@NonNull View view,
            @Nullable Object component) {
        return ((AutopaySelectSavedPaymentMethodBinding) bind(component,
                view,
                R.layout.autopay_select_saved_payment_method));
    }

    public int getSelectedMethodPosition() {
        return mSelectedMethodPosition;
    }

    /**
     * Implementations must mark this variable dirty and request a rebind so the view reflects the
     * new value.
     */
    public abstract void setSelectedMethodPosition(int SelectedMethodPosition);

    public int getPosition() {
        return mPosition;
    }

    public abstract void setPosition(int Position);

    @Nullable
    public SavedPaymentMethodOnClickCallback getOnClickCallback() {
        return mOnClickCallback;
    }

    public abstract void setOnClickCallback(@Nullable SavedPaymentMethodOnClickCallback OnClickCallback);

    @Nullable
    public PaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    public abstract void setPaymentMethod(@Nullable PaymentMethod PaymentMethod);

    @Nullable
    public Boolean getIsCard() {
        return mIsCard;
    }

    public abstract void setIsCard(@Nullable Boolean IsCard);
}
