package com.dralalix.sureifylib.slidemenu.dynamicForm.view.validation;

import java.util.Calendar;

/**
 * Checks of card values used by ValidateFormData.
 */
public class ValidationUtils {

    /**
     * A card number: 13 to 19 digits (dividers ignored) whose Luhn check sum holds.
     */
    public static boolean isCreditCard(String value) {
        if (value == null) {
            return false;
        }
        String digits = value.replaceAll("[ -]", "");
        if (!digits.matches("[0-9]{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * An expiry date MM/YY with a month from 01 to 12, not before the current month.
     */
    public static boolean isExpiryDate(String value) {
        if (value == null || !value.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            return false;
        }
        int month = Integer.parseInt(value.substring(0, 2));
        int year = 2000 + Integer.parseInt(value.substring(3, 5));
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return year > currentYear || (year == currentYear && month >= currentMonth);
    }
}
