/*
 * Abstract binding for the product_list_item layout: it holds the row's five views as final fields
 * and keeps the product and click callback in @Bindable fields that the subclass's setters write.
 * Static inflate and bind methods supply the layout id and, when no component is given,
 * DataBindingUtil's default component, then cast the ViewDataBinding result to this type.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.view.callback.list.ProductClickCallback;

public abstract class ProductListItemBinding extends ViewDataBinding {

    @NonNull
        public final View bottomLine;
    @NonNull
        public final TextView description;
    @NonNull
        public final ImageView image;
    @NonNull
        public final TextView name;
    @NonNull
        public final ImageView rightArrow;
    /**
     * Protected so the implementing class can assign it directly; getProduct returns null until a
     * product is set.
     */
    @Bindable
        protected ProductStoreItem mProduct;
    @Bindable
        protected ProductClickCallback mOnClickCallback;

    /**
     * _localFieldCount tells ViewDataBinding how many observable fields to track; the view
     * arguments are stored as given.
     */
    protected ProductListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View bottomLine, TextView description, ImageView image, TextView name, ImageView rightArrow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLine = bottomLine;
        this.description = description;
        this.image = image;
        this.name = name;
        this.rightArrow = rightArrow;
    }
    public abstract void setProduct(@Nullable ProductStoreItem product);
    @Nullable
    public ProductStoreItem getProduct() {
        return mProduct;
    }

    public abstract void setOnClickCallback(@Nullable ProductClickCallback onClickCallback);
    @Nullable
    public ProductClickCallback getOnClickCallback() {
        return mOnClickCallback;
    }

    /**
     * When attachToRoot is true the inflated row is added to root; otherwise root only supplies
     * layout parameters.
     */
    @NonNull
    public static ProductListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ProductListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ProductListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.product_list_item, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching.
     */
    @NonNull
    public static ProductListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ProductListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ProductListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.product_list_item, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from product_list_item instead of inflating a new one.
     */
    public static ProductListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ProductListItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ProductListItemBinding)bind(bindingComponent, view, R.layout.product_list_item);
    }

}
