/*
 * Builds a vertical LinearLayout with one child view for each form element, choosing the builder
 * by comparing the element's type string with string resources. Text and calendar elements go to
 * DynamicTextViewOrCalendar and radio elements go to DynamicRadioButton. A text element whose key
 * matches the routing-number key goes to DynamicRoutingNumberText instead. Every builder gets a
 * change callback that writes the entered value back into the element object, so the caller reads
 * results from the same list it passed in. An element with any other type adds no view.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormToActivityOrFragmentCallback;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.formElements.DynamicRadioButton;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.formElements.DynamicRoutingNumberText;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.formElements.DynamicTextViewOrCalendar;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.PreprocessText;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Keeps the activity, the activity callback that goes to the text and calendar builders, and one
 * FontUtil shared by every element built.
 */
public class DynamicForm {
    private static final String TAG = DynamicForm.class.getSimpleName();
    private Activity activity;
    private FormToActivityOrFragmentCallback activityCallback;
    private FontUtil fontUtils;

    public DynamicForm(Activity activity, FormToActivityOrFragmentCallback activityCallback) {
        this.activity = activity;
        this.activityCallback = activityCallback;
        fontUtils = new FontUtil(activity);
    }

    /**
     * The list order is the on-screen order, and an empty list gives an empty layout. This method
     * only creates the returned layout; attaching it to a screen is the caller's job.
     */
    public View getDynamicForm(List<? extends FormElement> formElementWithValueList) {
        LinearLayout mainLinearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams mainLinearLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        mainLinearLayout.setLayoutParams(mainLinearLayoutParams);
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

        int formElementWithValueListSize = formElementWithValueList.size();
        for (int counter = 0; counter < formElementWithValueListSize; counter++) {

            FormElement formElementWithValue = formElementWithValueList.get(counter);
            String type = formElementWithValue.getType();

            // Each element gets its own callback that captures that element, so a change in one
            // view only updates its own FormElement.
            FormElementValueOnChangeCallback formElementValueOnChangeCallback = new FormElementValueOnChangeCallback() {
                @Override
                public void onChanged(String value) {
                    formElementWithValue.setValue(value);
                }
            };

            if (type.equals(activity.getString(R.string.input_text))) {
                if (formElementWithValue.getKey().equals(activity.getString(R.string.routing_number_key))) {
                    // Special text input. Used for checking routing number, displaying bank name, and enabling
                    // the next button if correct values are valid.
                    String formElementKey = activity.getString(R.string.routing_number_key);
                    // The callback is built before its view but finds that view later by the key
                    // tag inside mainLinearLayout. The view must therefore be added to
                    // mainLinearLayout, as below, before any change reaches the callback, or the
                    // lookup returns null. Two routing-number elements would share the tag, and
                    // the lookup would find the first one.
                    FormElementValueOnChangeCallback routingNumberCallback = DynamicRoutingNumberText
                            .getRoutingNumberCallback(activity, formElementWithValue, mainLinearLayout,
                                    fontUtils, formElementKey);
                    View formElementView = DynamicRoutingNumberText.getRoutingNumberTextView(activity,
                            fontUtils, formElementWithValue, formElementKey, routingNumberCallback);
                    mainLinearLayout.addView(formElementView);

                    // preprocess input text.
                    EditText editText = formElementView.findViewById(R.id.inputEditText);
                    // This branch registers only the routing-number callback, which stores the
                    // value itself at the end of its onChanged, so the generic callback is not
                    // needed here.
                    PreprocessText.preprocess(editText, formElementWithValue.getRule(), type, routingNumberCallback);

                    // A saved value is put back into the field; a null value leaves the field
                    // showing the placeholder hint.
                    String value = formElementWithValue.getValue();
                    if (value != null) {
                        editText.setText(value);
                    }
                } else {
                    boolean shouldHideSuccessMessage = false;
                    // In a form of 4 elements only counter 3 equals size - 1, so only a text or
                    // calendar element in last place gets shouldHideSuccessMessage set to true.
                    if (counter == (formElementWithValueListSize - 1)) {
                        // This is the last element on the form.
                        shouldHideSuccessMessage = true;
                    }
                    View formElementView = DynamicTextViewOrCalendar.getTextViewOrCalendar(activity, fontUtils,
                            formElementWithValue, shouldHideSuccessMessage, formElementValueOnChangeCallback,
                            activityCallback);
                    mainLinearLayout.addView(formElementView);
                }
            } else if (type.equals(activity.getString(R.string.calendar_text))) {
                // Calendars follow the same last-element rule as plain text; a radio element in
                // last place is not part of this rule.
                boolean shouldHideSuccessMessage = false;
                if (counter == (formElementWithValueListSize - 1)) {
                    // This is the last element on the form.
                    shouldHideSuccessMessage = true;
                }
                View formElementView = DynamicTextViewOrCalendar.getTextViewOrCalendar(activity, fontUtils,
                        formElementWithValue, shouldHideSuccessMessage, formElementValueOnChangeCallback,
                        activityCallback);
                mainLinearLayout.addView(formElementView);
            } else if (type.equals(activity.getString(R.string.radio_text))) {
                View formElementView = DynamicRadioButton.getRadioButton(activity, fontUtils, formElementWithValue,
                        formElementValueOnChangeCallback);
                mainLinearLayout.addView(formElementView);
            }
        }
        return mainLinearLayout;
    }
}
