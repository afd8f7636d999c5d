/*
 * Abstract binding for the devices_row_view layout that exposes its connect layout, connect text,
 * connected image, device icon and name views, together with a bindable image URL.
 * DevicesRowViewBindingImpl supplies setImageUrl, and getImageUrl returns whatever that setter
 * last stored. The inflate and bind overloads mirror each other: those without a component pass
 * DataBindingUtil's default component to those with one, which call ViewDataBinding to inflate or
 * bind R.layout.devices_row_view.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

public abstract class DevicesRowViewBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout deviceConnectLayout;
    @NonNull
    public final TextView deviceConnectTextView;
    @NonNull
    public final ImageView deviceConnectedImage;
    @NonNull
    public final ImageView deviceIcon;
    @NonNull
    public final TextView deviceName;
    @Bindable
    protected String mImageUrl;

    protected DevicesRowViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout deviceConnectLayout, TextView deviceConnectTextView,
        ImageView deviceConnectedImage, ImageView deviceIcon, TextView deviceName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deviceConnectLayout = deviceConnectLayout;
        this.deviceConnectTextView = deviceConnectTextView;
        this.deviceConnectedImage = deviceConnectedImage;
        this.deviceIcon = deviceIcon;
        this.deviceName = deviceName;
    }

    /**
     * The implementation stores the URL, marks it dirty and schedules a rebind that reloads the
     * icon; null is accepted.
     */
    public abstract void setImageUrl(@Nullable String imageUrl);

    @Nullable
    public String getImageUrl() {
        return mImageUrl;
    }

    @NonNull
    public static DevicesRowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DevicesRowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the view is added to root, which must then be non-null.
        return ViewDataBinding.<DevicesRowViewBinding>inflateInternal(inflater, R.layout.devices_row_view, root, attachToRoot, component);
    }

    @NonNull
    public static DevicesRowViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DevicesRowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the returned view is detached and gets no layout parameters from
        // a parent.
        return ViewDataBinding.<DevicesRowViewBinding>inflateInternal(inflater, R.layout.devices_row_view, null, false, component);
    }

    @NonNull
    public static DevicesRowViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DevicesRowViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (DevicesRowViewBinding)bind(component, view, R.layout.devices_row_view);
    }
}
