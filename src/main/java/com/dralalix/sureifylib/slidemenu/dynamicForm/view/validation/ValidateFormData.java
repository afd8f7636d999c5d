/*
 * Checks one form field's stored value against its rule and returns either a message to show or
 * the literal "success". The public validate method gathers the value, type and rule, then runs
 * five private checks (presence, format, maximum length, minimum length, regex) and combines them
 * with AND. The activity is kept only to read string resources that name the input type and the
 * two known formats. The max and min checks share one parser that turns a missing or unreadable
 * limit into -1, meaning no limit.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.validation;

import android.app.Activity;
import android.util.Log;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.Rule;

import org.apache.http.util.TextUtils;

/**
 * Validates the form value.
 */
public class ValidateFormData {

    private static final String TAG = ValidateFormData.class.getSimpleName();

    /**
     * Used only for getString, so the known type and format names come from resources rather than
     * literals.
     */
    private Activity activity;

    public ValidateFormData(Activity activity) {
        this.activity = activity;
    }

    /**
     * Validates the form field.
     *
     * @param formElement The field.
     * @param expirationDateIsFormat Whether a credit card number format is checked.
     * @return The validation string.
     */
    public String validate(FormElement formElement, boolean expirationDateIsFormat) {
        // Stays true when the rule is not required, so an optional field always passes, even if it
        // is empty or malformed.
        boolean result = true;
        String fieldValue = formElement.getValue();
        Rule rule = formElement.getRule();
        String type = formElement.getType();
        String format = rule.getFormat();

        // Validate the formField if it is required.
        if (rule.getRequired()) {
            // All five checks run even after one fails; the result is the AND of all of them.
            boolean valueResult = validateValue(type, fieldValue);
            boolean formatResult = validateFormat(format, expirationDateIsFormat, fieldValue);
            boolean maxResult = validateMax(rule.getMaxVal(), fieldValue);
            boolean minResult = validateMin(rule.getMinVal(), fieldValue);
            boolean regexResult = validateRegex(rule.getRegExpression(), fieldValue);
            result = valueResult && formatResult && maxResult && minResult && regexResult;
        }
        if (!result) {
            // An empty routing number gets the element's own message, while every other failure
            // uses the rule's message.
            if (formElement.getKey().equals("routing_number") && TextUtils.isEmpty(fieldValue)) {
                return formElement.getValidationMessage();
            } else {
                return rule.getValidationMessage();
            }
        } else {
            return "success";
        }
    }

    private boolean validateValue(String type, String fieldValue) {
        boolean result = true;

        // A null type or value always fails, but only the input text type also rejects an empty
        // string.
        if (type != null && fieldValue != null) {
            // Validate the input type.
            if (type.equals(activity.getString(R.string.input_text))) {
                result = !fieldValue.isEmpty();
            }
        } else {
            result = false;
        }
        return  result;
    }

    private boolean validateFormat(String format, boolean expirationDateIsFormat, String fieldValue) {
        boolean result = true;

        if (format == null || format.isEmpty()) {
            result = true;
        } else if (format.equals(activity.getString(R.string.credit_card_format))) {
            // Validate credit card format.
            if (expirationDateIsFormat) {
                result = ValidationUtils.isCreditCard(fieldValue);
            }
        } else if (format.equals(activity.getString(R.string.expiry_date_format))) {
            // Validate expiry date format.
            result = ValidationUtils.isExpiryDate(fieldValue);
        } else {
            // Unknown format.
            result = false;
        }

        return result;
    }

    private boolean validateMax(String max, String fieldValue) {
        // Compares the value's length, not its number: with max "4", the value "12345" has length
        // 5, so the check fails.
        int value = getMaxOrMinVal(max);
        boolean result = true;
        // Validate the maximum value.
        if (value == -1) {
            // No maximum value.
            result = true;
        } else if (fieldValue == null) {
            result = false;
        } else if (value < fieldValue.length()) {
            // Validate maximum key.
            result = false;
        }

        return result;
    }

    private boolean validateMin(String min, String fieldValue) {
        // With min "3", the value "12" has length 2, which is less than 3, so the check fails.
        int value = getMaxOrMinVal(min);
        boolean result = true;

        // Validate the min value.
        if (value == -1) {
            result = true;
        } else if (fieldValue == null) {
            result = false;
        } else if(value > fieldValue.length()) {
            // Validate minimum key.
            result = false;
        }
        return  result;
    }

    private boolean validateRegex(String regex, String fieldValue) {
        // A null value fails even when there is no regex; String.matches needs the whole value to
        // match, not only part of it.
        if (fieldValue == null) {
            return false;
        } else if (regex == null || regex.isEmpty()) {
            return true;
        } else {
            return fieldValue.matches(regex);
        }
    }

    private int getMaxOrMinVal(String valueStr) {
        // -1 stands for no limit, and covers null, empty and non-numeric text, so a limit written
        // as "-1" also disables the check.
        int value = -1;
        // Check if the value is not null or empty.
        if (valueStr != null && !valueStr.isEmpty()) {
            try {
                // Parse the value.
                value = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return value;
    }

}
