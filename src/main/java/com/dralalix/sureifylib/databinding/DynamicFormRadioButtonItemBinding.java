/*
 * Declares the typed holder for one radio-button row. A RadioButton and a TextView are fixed at
 * construction, plus four bindable inputs: the row's position, the currently selected position,
 * the displayed value and a click callback. A subclass implements the four setters to store each
 * value and schedule a rebind, while the getters here return the stored field unchanged. Static
 * inflate and bind helpers create an instance from the dynamic_form_radio_button_item layout or
 * attach one to an existing view.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.DynamicRadioButtonOnClickCallback;

public abstract class DynamicFormRadioButtonItemBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView radioButtonValue;

  /**
   * Compared with mPosition to decide whether this row is checked. Both int fields start at 0, so
   * before either setter runs they compare equal.
   */
  @Bindable
  protected int mSelectedMethodPosition;

  @Bindable
  protected int mPosition;

  /**
   * Text shown in the row and handed to the click callback together with the position.
   */
  @Bindable
  protected String mValue;

  /**
   * May be null; a click on the row then does nothing.
   */
  @Bindable
  protected DynamicRadioButtonOnClickCallback mOnClickCallback;

  /**
   * Receives views already located by the subclass and stores each one in a public final field.
   */
  protected DynamicFormRadioButtonItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton radioButton, TextView radioButtonValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButton = radioButton;
    this.radioButtonValue = radioButtonValue;
  }

  public abstract void setSelectedMethodPosition(int selectedMethodPosition);

  public int getSelectedMethodPosition() {
    return mSelectedMethodPosition;
  }

  public abstract void setPosition(int position);

  public int getPosition() {
    return mPosition;
  }

  public abstract void setValue(@Nullable String value);

  @Nullable
  public String getValue() {
    return mValue;
  }

  public abstract void setOnClickCallback(@Nullable DynamicRadioButtonOnClickCallback onClickCallback);

  @Nullable
  public DynamicRadioButtonOnClickCallback getOnClickCallback() {
    return mOnClickCallback;
  }

  @NonNull
  public static DynamicFormRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The three-argument form forwards with DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicFormRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DynamicFormRadioButtonItemBinding>inflateInternal(inflater, R.layout.dynamic_form_radio_button_item, root, attachToRoot, component);
  }

  @NonNull
  public static DynamicFormRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicFormRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached.
    return ViewDataBinding.<DynamicFormRadioButtonItemBinding>inflateInternal(inflater, R.layout.dynamic_form_radio_button_item, null, false, component);
  }

  @NonNull
  public static DynamicFormRadioButtonItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicFormRadioButtonItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding found for the view to this row type.
    return (DynamicFormRadioButtonItemBinding)bind(component, view, R.layout.dynamic_form_radio_button_item);
  }
}
