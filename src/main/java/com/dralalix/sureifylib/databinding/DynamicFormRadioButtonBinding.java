/*
 * Declares the typed view holder for the dynamic_form_radio_button layout. It holds four view
 * references fixed at construction, plus a title string and an info-icon flag kept as bindable
 * state. A subclass must supply setTitle and setIsInfoIconVisible to store the value and schedule
 * a rebind; the getters here only return the last stored value. Static inflate and bind helpers
 * build an instance from the layout resource or from an existing view, and each shorter overload
 * forwards to the one that takes a binding component.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;

public abstract class DynamicFormRadioButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final RecyclerView radioButtonRecyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Holds the last title passed to setTitle; it is null until a title is set.
   */
  @Bindable
  protected String mTitle;

  /**
   * Boxed so it can hold null, which means getIsInfoIconVisible returns null rather than false
   * before anything is set.
   */
  @Bindable
  protected Boolean mIsInfoIconVisible;

  /**
   * The subclass passes views it has already located in the inflated layout; the local field count
   * goes to ViewDataBinding unchanged.
   */
  protected DynamicFormRadioButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView infoIcon, RecyclerView radioButtonRecyclerView, TextView title,
      RelativeLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoIcon = infoIcon;
    this.radioButtonRecyclerView = radioButtonRecyclerView;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setIsInfoIconVisible(@Nullable Boolean isInfoIconVisible);

  @Nullable
  public Boolean getIsInfoIconVisible() {
    return mIsInfoIconVisible;
  }

  @NonNull
  public static DynamicFormRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, which is null unless one has been installed
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicFormRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DynamicFormRadioButtonBinding>inflateInternal(inflater, R.layout.dynamic_form_radio_button, root, attachToRoot, component);
  }

  @NonNull
  public static DynamicFormRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicFormRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is not added to any
    // view group.
    return ViewDataBinding.<DynamicFormRadioButtonBinding>inflateInternal(inflater, R.layout.dynamic_form_radio_button, null, false, component);
  }

  @NonNull
  public static DynamicFormRadioButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicFormRadioButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view whose layout is dynamic_form_radio_button.
    return (DynamicFormRadioButtonBinding)bind(component, view, R.layout.dynamic_form_radio_button);
  }
}
