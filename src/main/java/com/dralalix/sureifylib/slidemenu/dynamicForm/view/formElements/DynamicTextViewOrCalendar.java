package com.dralalix.sureifylib.slidemenu.dynamicForm.view.formElements;

import android.app.Activity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.InfoText;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.DynamicFormUtil;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormToActivityOrFragmentCallback;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.PreprocessCalendar;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.PreprocessText;

/**
 * Handles EditText and Calendar view elements. Input form element
 * when format is Calendar.
 */
public class DynamicTextViewOrCalendar {

    private static final String TAG = DynamicTextViewOrCalendar.class.getSimpleName();

    /***
     * Create an editText or calendar element for the form.
     *
     * @param activity The current activity.
     * @param fontUtils The fonts for the form.
     * @param formElement The element to create the editText form.
     * @param checkForDoneKey Whether the done key of the keyboard triggers the done callback.
     * @param callback The text changed callback.
     * @param doneCallback The callback called when the done key is pressed.
     *
     * @return The view of the element.
     */
    public static View getTextViewOrCalendar(
            final Activity activity, final FontUtil fontUtils,
            final FormElement formElement, boolean checkForDoneKey,
            final FormElementValueOnChangeCallback callback, final FormToActivityOrFragmentCallback doneCallback) {

        // Builds one label-plus-field row. formElement, its type and its info text must be
        // non-null, because each is dereferenced without a check.
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, so layout params declared on the layout's root are not
        // applied until the caller attaches the view.
        View view = inflater.inflate(R.layout.label_and_edittext_autopay, null);
        view.requestLayout();
        String type = formElement.getType();
        String title = formElement.getTitle();
        String hintText = formElement.getPlaceholder();
        final InfoText infoText = formElement.getInfoText();
        // Calendar mode is a case-insensitive match of the type against a string resource. Any
        // other type is handled as text input.
        boolean isCalendarTextView = type.equalsIgnoreCase(activity.getString(R.string.calendar_text));

        // Set the custom styles.
        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 10 below the label does not scale with screen density.
        labelLayoutParams.setMargins(0, 0, 0, 10);

        // Construct the element label.
        TextView textLabel = view.findViewById(R.id.textLabel);
        textLabel.getLayoutParams();
        textLabel.setText(title);
        textLabel.setTypeface(fontUtils.getAppRegularFont());
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Replaces the label's layout params from the layout with fresh wrap-content ones that
        // carry only this margin.
        textLabel.setLayoutParams(labelLayoutParams);

        ImageView infoImageView = view.findViewById(R.id.personInfoImageview);
        ImageView arrowDown = view.findViewById(R.id.arrowDown);

        if (isCalendarTextView) {
            arrowDown.setVisibility(View.VISIBLE);
        } else {
            arrowDown.setVisibility(View.GONE);
        }
        // Check and either show or hide the information icon. If there's information to show.
        if (infoText.getDescription() != null && !infoText.getDescription().isEmpty()) {
            infoImageView.setVisibility(View.VISIBLE);
        } else {
            infoImageView.setVisibility(View.GONE);
        }

        // The listener is set even when the icon is hidden; a GONE view never receives the click.
        infoImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Show the user information.
                DynamicFormUtil.showInformationDialog(infoText, activity, fontUtils);
            }
        });

        EditText editText = view.findViewById(R.id.inputEditText);
        editText.getLayoutParams();
        editText.setHint(hintText);
        editText.setTypeface(fontUtils.getAppRegularFont());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Calendar fields never get done-key handling, whatever checkForDoneKey says.
        if (isCalendarTextView) {
            PreprocessCalendar.preprocess(editText, formElement, type, callback);
        } else {
            // Pre process the text entered into the field.
            PreprocessText.preprocess(editText, formElement.getRule(), type, callback);
            // Add the done support.
            if (checkForDoneKey) {
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // && binds tighter than ||, so this fires on a non-null Enter key event or
                        // on the done action.
                        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                                actionId == EditorInfo.IME_ACTION_DONE) {
                            // trigger done callback
                            doneCallback.callActivity();
                        }
                        // Returning false leaves the event unconsumed, so the default editor
                        // action handling still runs.
                        return false;
                    }
                });
            }

        }

        // Set after preprocessing, so the watchers installed above see the stored value and report
        // it through callback, and any length filter truncates it.
        String elementValue = formElement.getValue();
        if (elementValue != null) {
            editText.setText(elementValue);
        }

        // A value already flagged invalid gets the red border; every other case gets the normal
        // background.
        editText.setBackground(formElement.isInvalidValue() ? activity.getDrawable(R.drawable.button_red_border) : activity.getDrawable(R.drawable.button_normal_background));

        return view;
    }
}
