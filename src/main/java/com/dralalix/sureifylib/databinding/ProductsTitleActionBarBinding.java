/*
 * Abstract binding for products_title_action_bar that exposes two ImageViews, a TextViewPlus badge
 * and the RelativeLayout title bar as final fields, plus one @Bindable Boolean isListEmpty whose
 * setter the subclass supplies. Static inflate and bind methods fill in the layout id and
 * DataBindingUtil's default component and cast the ViewDataBinding result to this type.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.products.TextViewPlus;

public abstract class ProductsTitleActionBarBinding extends ViewDataBinding {

    @NonNull
        public final ImageView actionBarImg;
    @NonNull
        public final ImageView actionBarLeftImg;
    @NonNull
        public final TextViewPlus productsBadge;
    @NonNull
        public final RelativeLayout productsTitlebar;
    /**
     * A Boolean, so it can be null; getIsListEmpty returns null until a value is set.
     */
    @Bindable
        protected Boolean mIsListEmpty;

    /**
     * Views are stored as passed; _localFieldCount goes to ViewDataBinding as the number of
     * observed fields.
     */
    protected ProductsTitleActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView actionBarImg, ImageView actionBarLeftImg, TextViewPlus productsBadge, RelativeLayout productsTitlebar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBarImg = actionBarImg;
        this.actionBarLeftImg = actionBarLeftImg;
        this.productsBadge = productsBadge;
        this.productsTitlebar = productsTitlebar;
    }
    public abstract void setIsListEmpty(@Nullable Boolean isListEmpty);
    @Nullable
    public Boolean getIsListEmpty() {
        return mIsListEmpty;
    }

    /**
     * attachToRoot decides whether the inflated bar is added to root; otherwise root only supplies
     * layout parameters.
     */
    @NonNull
    public static ProductsTitleActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ProductsTitleActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ProductsTitleActionBarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.products_title_action_bar, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ProductsTitleActionBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ProductsTitleActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching.
        return (ProductsTitleActionBarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.products_title_action_bar, null, false, bindingComponent);
    }
    /**
     * Binds an existing view of this layout without inflating a new one.
     */
    public static ProductsTitleActionBarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ProductsTitleActionBarBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ProductsTitleActionBarBinding)bind(bindingComponent, view, R.layout.products_title_action_bar);
    }

}
