package com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;

/**
 * A TextWatcher designed to format the field text according to the field rule.
 * (XXXX-XXXX-XXXX-XXXX the separator is a '-'.)
 */
public class CreditCardTextWatcher implements TextWatcher{

    /**
     * 19 = 16 digits plus 3 dividers.
     */
    private static final int TOTAL_SYMBOLS = 19; // size of pattern 0000-0000-0000-0000
    private static final int TOTAL_DIGITS = 16; // max number of digits for credit card number
    /**
     * Indexes 4, 9 and 14, where (i + 1) % 5 == 0, must hold the divider.
     */
    private static final int DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
    /**
     * buildCorrectString counts digits rather than symbols, so a divider goes after every 4th
     * digit.
     */
    private static final int DIVIDER_POSITION = DIVIDER_MODULO - 1; // a divider follows every 4th digit
    private static final char DIVIDER = '-';

    private FormElementValueOnChangeCallback callback;

    public CreditCardTextWatcher(FormElementValueOnChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Reported before any reformatting, with dividers and other non-digits stripped, so
        // callback only ever sees digits.
        updateValue(s);

        if (!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
            // Digits past the 16th are dropped. The replace re-enters afterTextChanged, and since
            // the rebuilt text passes the check, it stops after one more report.
            s.replace(0, s.length(), buildCorrectString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER));
        }
    }

    private boolean isInputCorrect(Editable s, int totalSymbols, int dividerModulo, char divider) {
        boolean isCorrect = s.length() <= totalSymbols; // check size of entered string
        for (int i = 0; i < s.length(); i++) { // check that every element is right
            if (i > 0 && (i + 1) % dividerModulo == 0) {
                isCorrect &= divider == s.charAt(i);
            } else {
                isCorrect &= Character.isDigit(s.charAt(i));
            }
        }
        return isCorrect;
    }

    private String buildCorrectString(char[] digits, int dividerPosition, char divider) {
        final StringBuilder formatted = new StringBuilder();

        for (int i = 0; i < digits.length; i++) {
            // Unfilled slots hold '\0', so shorter input simply ends early: six digits give
            // "1234-56".
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                // No divider follows the final, 16th digit, so a full number is exactly 19
                // characters.
                if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                    formatted.append(divider);
                }
            }
        }

        return formatted.toString();
    }

    private char[] getDigitArray(final Editable s, final int size) {
        char[] digits = new char[size];
        int index = 0;
        for (int i = 0; i < s.length() && index < size; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index] = current;
                index++;
            }
        }
        return digits;
    }

    private void updateValue(Editable s) {
        // Strip all non numeric characters.
        String input = s.toString().replaceAll("[^0-9]+", "");
        callback.onChanged(input);
    }

}
