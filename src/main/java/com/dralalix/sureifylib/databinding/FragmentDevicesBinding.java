/*
 * Abstract binding for fragment_devices holding the devices RecyclerView, the footer LinearLayout,
 * the loading TextView and the disclosures TextView. It also declares a bindable Boolean
 * isLoading, which the subclass turns into a choice between showing the loading text and showing
 * the list. Instances come from the static inflate and bind methods, which pass the
 * fragment_devices layout id and DataBindingUtil's default component to the library.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;

/**
 * Binding for fragment_devices: the devices list, its loading text and the disclosures footer.
 */
public abstract class FragmentDevicesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView devicesList;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView loadingDevices;

  @NonNull
  public final TextView viewDisclosures;

  /**
   * Null until setIsLoading is first called; the subclass treats null like false, so the list is
   * the side that gets true.
   */
  @Bindable
  protected Boolean mIsLoading;

  /**
   * Views arrive in the alphabetical order of their ids, which matches how the subclass reads
   * slots 1 to 4.
   */
  protected FragmentDevicesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView devicesList,
      LinearLayout footerLayout,
      TextView loadingDevices,
      TextView viewDisclosures) {
    super(_bindingComponent, _root, _localFieldCount);
    this.devicesList = devicesList;
    this.footerLayout = footerLayout;
    this.loadingDevices = loadingDevices;
    this.viewDisclosures = viewDisclosures;
  }

  /**
   * Abstract, so the subclass can flag the change and schedule a rebind when it stores the value.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentDevicesBinding>inflateInternal(inflater, R.layout.fragment_devices, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentDevicesBinding>inflateInternal(inflater, R.layout.fragment_devices, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDevicesBinding bind(@NonNull View view) {
    return (FragmentDevicesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_devices);
  }
}
