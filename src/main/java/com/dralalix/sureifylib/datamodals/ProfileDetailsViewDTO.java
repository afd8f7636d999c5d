/*
 * Maps the reply with Gson: data is a JSON array read straight into a List of Item, and snake_case
 * keys such as validation_message and min_val reach their camelCase fields through
 * @SerializedName. Each Item carries what one input field needs: its key, labels, optional
 * dropdown options, and rules such as a keyboard hint and minimum and maximum values. Keys missing
 * from the JSON leave fields null; with no setters, values come only from parsing.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET api/v2/lexisnexis/profile: the fields of the identity form (one Item a field, in
 * screen order), or the errors shown by LexisErrorActivity.
 */
public class ProfileDetailsViewDTO implements Serializable {

    /**
     * Null when the reply has no data key; the list keeps the order of the JSON array.
     */
    @SerializedName("data")
    private List<Item> data;
    @SerializedName("errors")
    private Errors errors;

    /**
     * Returns the list Gson built, not a copy, so changes made by a caller alter this object.
     */
    public List<Item> getData() {
        return data;
    }

    public Errors getErrors() {
        return errors;
    }

    public static class Item implements Serializable {
        @SerializedName("key")
        private String key;
        @SerializedName("title")
        private String title;
        @SerializedName("placeholder")
        private String placeholder;
        @SerializedName("validation_message")
        private String validationMessage;
        @SerializedName("dropdown_values")
        private List<DropdownValue> dropdownValues;
        @SerializedName("rules")
        private Rules rules;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getValidationMessage() {
            return validationMessage;
        }

        public List<DropdownValue> getDropdownValues() {
            return dropdownValues;
        }

        public Rules getRules() {
            return rules;
        }
    }

    public static class DropdownValue implements Serializable {
        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Rules implements Serializable {
        @SerializedName("keyboard")
        private Keyboard keyboard;
        /**
         * Kept as the strings the server sends; nothing here parses them into numbers or dates.
         */
        @SerializedName("min_val")
        private String minVal;
        @SerializedName("max_val")
        private String maxVal;

        public Keyboard getKeyboard() {
            return keyboard;
        }

        public String getMinVal() {
            return minVal;
        }

        public String getMaxVal() {
            return maxVal;
        }
    }

    public static class Keyboard implements Serializable {
        /**
         * Only an ios key is read; other keys in the keyboard object are ignored by Gson.
         */
        @SerializedName("ios")
        private String ios;

        public String getIos() {
            return ios;
        }
    }

    public static class Errors implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
        /**
         * The cta_labels array; CtaLabel is also used by ProfilePostDataDTO.Errors.
         */
        @SerializedName("cta_labels")
        private List<CtaLabel> ctaLabels;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public List<CtaLabel> getCtaLabels() {
            return ctaLabels;
        }
    }

    public static class CtaLabel implements Serializable {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
