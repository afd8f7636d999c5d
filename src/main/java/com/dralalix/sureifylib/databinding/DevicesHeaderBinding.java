/*
 * Abstract binding for the devices_header layout that holds its single description TextView and
 * offers static inflate and bind factories. The overloads without a component argument pass
 * DataBindingUtil's default component to the overloads that take one. Those go through
 * ViewDataBinding to inflate R.layout.devices_header or to bind an already inflated view.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

public abstract class DevicesHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView textDescription;

    /**
     * The field count is handed to ViewDataBinding unchanged; DevicesHeaderBindingImpl passes 0.
     */
    protected DevicesHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView textDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textDescription = textDescription;
    }

    @NonNull
    public static DevicesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // With attachToRoot true the new view is added to root, which must then be non-null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DevicesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DevicesHeaderBinding>inflateInternal(inflater, R.layout.devices_header, root, attachToRoot, component);
    }

    @NonNull
    public static DevicesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DevicesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the caller must attach the returned root view itself.
        return ViewDataBinding.<DevicesHeaderBinding>inflateInternal(inflater, R.layout.devices_header, null, false, component);
    }

    @NonNull
    public static DevicesHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DevicesHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from the devices_header layout for this cast to hold.
        return (DevicesHeaderBinding)bind(component, view, R.layout.devices_header);
    }
}
