package com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess;

import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;

import com.dralalix.sureifylib.slidemenu.dynamicForm.model.KeyboardRule;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.Rule;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.textwatcher.CreditCardTextWatcher;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.textwatcher.ExpiryDateTextWatcher;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.textwatcher.NoFormatTextWatcher;

/**
 * Processes the EditText field to ensure it conforms to the specific
 * field rules for the field.
 */
public class PreprocessText {
    private static final String TAG = PreprocessText.class.getSimpleName();

    /**
     * Pre process the edit text field.
     *
     * @param editText The editText field.
     * @param rule The field rules.
     * @param type The input type.
     * @param callback The field callback.
     */
    public static void preprocess(EditText editText, Rule rule, String type, FormElementValueOnChangeCallback callback) {

        // Only a type of exactly "input" with a keyboard rule is processed. Anything else returns
        // with the field untouched, so no watcher is added and callback is never called from here.
        if (rule != null && rule.getKeyboardRule() != null && type != null && type.equals("input")) {
            KeyboardRule keyboardRule = rule.getKeyboardRule();
            // The keyboard kind comes from the getIos() value and must be non-null. It is
            // lowercased so the match below ignores case.
            String keyboardInputType = rule.getKeyboardRule().getIos().toLowerCase();

            switch (keyboardInputType) {
                case "default":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case "numberpad":
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "emailaddress":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case "phonepad":
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                default:
                    // An unknown kind keeps the field's existing input type.
                    Log.e(TAG, "KeyboardInputType not valid");
                    break;
            }

            // Check if input should be secure.
            if (keyboardRule.getSecure()) {
                // Secure input replaces the type chosen above with a numeric one and masks the
                // characters.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Apply the format and mask to the edit text field.
            String format = rule.getFormat();
            // Adds the watcher that reports every change through callback.
            applyFormatAndMask(editText, format, rule.getMaskFormat(), callback);

            // If format isn't null then use the length of the format.
            // Otherwise just use the maximum length.
            String maxLength;
            // A format's length takes priority over getMaxVal(). For example,
            // "XXXX-XXXX-XXXX-XXXX" caps the field at 19 characters and "XX/XX" caps it at 5.
            if (format != null && !format.isEmpty()) {
                maxLength = Integer.toString(format.length());
            } else {
                maxLength = rule.getMaxVal();
            }
            // Apply the max length to the edit text field.
            applyMaxLength(editText, maxLength);
        }
    }

    /**
     * An empty or non-numeric maxLen leaves the field unlimited, and a non-numeric one is only
     * logged. setFilters replaces any filters already on the field.
     */
    private static void applyMaxLength(EditText editText, String maxLen) {
        Boolean shouldApply = false;
        // Check if the max length is not null or empty.
        if (maxLen != null && !maxLen.isEmpty()) {
            shouldApply = true;
        }

        // Apply the max length.
        if (shouldApply) {
            try {
                int maxVal = Integer.parseInt(maxLen);
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxVal);
                editText.setFilters(filterArray);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private static void applyFormatAndMask(EditText editText, String format, String maskFormat, FormElementValueOnChangeCallback callback) {

        // If the format is not empty then apply the format. Otherwise apply no format.
        if (format == null || format.isEmpty()) {
            // With no format, the value is reported as typed.
            editText.addTextChangedListener(new NoFormatTextWatcher(callback));
        } else {
            // Check what the format is and add the corresponding text watcher.
            if (format.equals("XXXX-XXXX-XXXX-XXXX")) {
                // Reformats the text into four groups of four digits.
                editText.addTextChangedListener(new CreditCardTextWatcher(callback));
            } else if (format.equals("XX/XX")) {
                // The above "XX/XX" is an expiry date (MM/YY).
                KeyListener listener = new DigitsKeyListener();
                // Restricts typed characters to digits and '/' for the MM/YY field.
                listener = DigitsKeyListener.getInstance("0123456789/");
                editText.setKeyListener(listener);
                editText.addTextChangedListener(new ExpiryDateTextWatcher(callback));
            } else {
                editText.addTextChangedListener(new NoFormatTextWatcher(callback));
            }
        }
    }
}
