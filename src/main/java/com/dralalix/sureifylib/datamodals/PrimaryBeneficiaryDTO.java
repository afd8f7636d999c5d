/*
 * Maps the reply with Gson onto a tree of static nested classes: the root holds data or errors,
 * and Data splits into beneficiaries, allocations, editBeneficiaries, utma and state restrictions.
 * Item is recursive, since its items list holds further Items, so types, sub-types and their forms
 * nest as deep as the JSON does. Every class implements Serializable, which the tree needs so that
 * Java serialization of the root reaches each nested object. Keys missing from the JSON leave
 * object fields null and int fields 0; with no setters, values come only from parsing.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET api/v2|v4/beneficiaries/screens: the server-described beneficiary screens (types and
 * sub-types with their forms, allocation forms, edit forms, UTMA form, limits and state restrictions).
 * The JSON repeats a few shapes at many places, each with one class: Item (a type, sub-type or
 * allocation form, with its sub-items and form fields), InfoText (the title and description of an
 * info popup), FormElement (a form field) and DropdownValue (an option of a dropdown field).
 * EditForm is one of editBeneficiaries.items: the edit form of one kind of beneficiary.
 */
public class PrimaryBeneficiaryDTO implements Serializable {
    /**
     * data and errors are filled independently, so either, both or neither may be null.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("errors")
    @Expose
    private Errors errors;

    public Data getData() {
        return data;
    }

    public Errors getErrors() {
        return errors;
    }

    /**
     * Only a message string is read from the errors object; other keys in it are ignored.
     */
    public static class Errors implements Serializable {
        @SerializedName("message")
        @Expose
        private String message;

        public String getMessage() {
            return message;
        }
    }

    /**
     * Container for the five screen groups; each getter returns null when the reply omits that
     * group.
     */
    public static class Data implements Serializable {
        @SerializedName("beneficiaries")
        @Expose
        private Beneficiaries beneficiaries;
        @SerializedName("allocations")
        @Expose
        private Allocations allocations;
        @SerializedName("editBeneficiaries")
        @Expose
        private EditBeneficiaries editBeneficiaries;
        @SerializedName("utma")
        @Expose
        private Utma utma;
        /**
         * Gson matches the key text exactly, so the serialized name must stay as the server spells
         * it or the field stays null.
         */
        @SerializedName("beneficiaryStateRestrications")
        @Expose
        private BeneficiaryStateRestrications beneficiaryStateRestrications;

        public Beneficiaries getBeneficiaries() {
            return beneficiaries;
        }

        public Allocations getAllocations() {
            return allocations;
        }

        public EditBeneficiaries getEditBeneficiaries() {
            return editBeneficiaries;
        }

        public Utma getUtma() {
            return utma;
        }

        public BeneficiaryStateRestrications getBeneficiaryStateRestrications() {
            return beneficiaryStateRestrications;
        }
    }

    public static class Beneficiaries implements Serializable {
        @SerializedName("headerText")
        @Expose
        private String headerText;
        /**
         * Title, description, footer and bottom texts; each String is null when its key is
         * missing.
         */
        @SerializedName("screenInfo")
        @Expose
        private ScreenInfo screenInfo;
        /**
         * The top-level beneficiary kinds as Items, in JSON order; each may hold sub-items and
         * form fields.
         */
        @SerializedName("items")
        @Expose
        private List<Item> items;
        @SerializedName("rules")
        @Expose
        private Rules rules;

        public String getHeaderText() {
            return headerText;
        }

        public ScreenInfo getScreenInfo() {
            return screenInfo;
        }

        public List<Item> getItems() {
            return items;
        }

        public Rules getRules() {
            return rules;
        }
    }

    public static class ScreenInfo implements Serializable {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("footer")
        @Expose
        private String footer;
        @SerializedName("bottom")
        @Expose
        private String bottom;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFooter() {
            return footer;
        }

        public String getBottom() {
            return bottom;
        }
    }

    public static class Rules implements Serializable {
        /**
         * The four beneficiary and trust counts are primitive ints, so a missing key reads as 0
         * and can't be told apart from an explicit 0.
         */
        @SerializedName("primaryBeneficiariesLimit")
        @Expose
        private int primaryBeneficiariesLimit;
        @SerializedName("contingentBeneficiariesLimit")
        @Expose
        private int contingentBeneficiariesLimit;
        @SerializedName("primaryTrustLimit")
        @Expose
        private int primaryTrustLimit;
        @SerializedName("contingentTrustLimit")
        @Expose
        private int contingentTrustLimit;
        /**
         * A boxed Long, unlike the counts above: null when absent, so no overall limit differs
         * from a limit of 0.
         */
        @SerializedName("overallLimit")
        @Expose
        private Long overallLimit;
        /**
         * Per-type limits: each ItemRules names a type and, inside it, further limits for each
         * beneficiary type.
         */
        @SerializedName("items")
        @Expose
        private List<ItemRules> items;

        public int getPrimaryBeneficiariesLimit() {
            return primaryBeneficiariesLimit;
        }

        public int getContingentBeneficiariesLimit() {
            return contingentBeneficiariesLimit;
        }

        public int getPrimaryTrustLimit() {
            return primaryTrustLimit;
        }

        public int getContingentTrustLimit() {
            return contingentTrustLimit;
        }

        public Long getOverallLimit() {
            return overallLimit;
        }

        public List<ItemRules> getItems() {
            return items;
        }
    }

    /**
     * One entry of rules.items: a type string with its own maxLimit and a list of narrower limits
     * per beneficiary type; both limits are Long and null when absent.
     */
    public static class ItemRules implements Serializable {
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("maxLimit")
        @Expose
        private Long maxLimit;
        @SerializedName("beneficiaryTypes")
        @Expose
        private List<BeneficiaryType> beneficiaryTypes;

        public String getType() {
            return type;
        }

        public Long getMaxLimit() {
            return maxLimit;
        }

        public List<BeneficiaryType> getBeneficiaryTypes() {
            return beneficiaryTypes;
        }
    }

    /**
     * Leaf of the limit tree: a type and its maxLimit, null when the key is missing.
     */
    public static class BeneficiaryType implements Serializable {
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("maxLimit")
        @Expose
        private Long maxLimit;

        public String getType() {
            return type;
        }

        public Long getMaxLimit() {
            return maxLimit;
        }
    }

    /**
     * Primary, contingent and tertiary allocation screens share one shape, Allocation; any slot
     * the reply omits is null.
     */
    public static class Allocations implements Serializable {
        @SerializedName("primary")
        @Expose
        private Allocation primary;
        @SerializedName("contingent")
        @Expose
        private Allocation contingent;
        @SerializedName("tertiary")
        @Expose
        private Allocation tertiary;

        public Allocation getPrimary() {
            return primary;
        }

        public Allocation getContingent() {
            return contingent;
        }

        public Allocation getTertiary() {
            return tertiary;
        }
    }

    public static class Allocation implements Serializable {
        @SerializedName("screenInfo")
        @Expose
        private ScreenInfo screenInfo;
        /**
         * The same Item class as the beneficiary list, so one tree walk reads both.
         */
        @SerializedName("items")
        @Expose
        private List<Item> items;

        public ScreenInfo getScreenInfo() {
            return screenInfo;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * Wraps the items array; each EditForm pairs an info popup with a flat list of form fields
     * and, unlike Item, has no nested items.
     */
    public static class EditBeneficiaries implements Serializable {
        @SerializedName("items")
        @Expose
        private List<EditForm> items;

        public List<EditForm> getItems() {
            return items;
        }
    }

    /**
     * The UTMA screen reuses ScreenInfo, InfoText and Item, so its form fields are read the same
     * way as the others.
     */
    public static class Utma implements Serializable {
        @SerializedName("headerText")
        @Expose
        private String headerText;
        @SerializedName("infoText")
        @Expose
        private InfoText infoText;
        @SerializedName("screenInfo")
        @Expose
        private ScreenInfo screenInfo;
        @SerializedName("items")
        @Expose
        private List<Item> items;

        public String getHeaderText() {
            return headerText;
        }

        public InfoText getInfoText() {
            return infoText;
        }

        public ScreenInfo getScreenInfo() {
            return screenInfo;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    public static class BeneficiaryStateRestrications implements Serializable {
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * The list keeps JSON order and is null when absent.
         */
        @SerializedName("buttons")
        @Expose
        private List<Button> buttons;

        public String getMessage() {
            return message;
        }

        public List<Button> getButtons() {
            return buttons;
        }
    }

    /**
     * Key and value of one button; BeneficiaryStateRestrications holds these in a list.
     */
    public static class Button implements Serializable {
        @SerializedName("key")
        @Expose
        private String key;
        @SerializedName("value")
        @Expose
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Shared by Item.formElements and EditForm.formElements, so a change here affects both.
     */
    public static class FormElement implements Serializable {
        @SerializedName("key")
        @Expose
        private String key;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("placeholder")
        @Expose
        private String placeholder;
        @SerializedName("validationMessage")
        @Expose
        private String validationMessage;
        @SerializedName("infoText")
        @Expose
        private InfoText infoText;
        /**
         * dropdownValues and dropdown_values each fill only their own field from their own key, so
         * a reader wanting options under either spelling has to check both getters.
         */
        @SerializedName("dropdownValues")
        @Expose
        private List<DropdownValue> dropdownValues;
        @SerializedName("dropdown_values")
        @Expose
        private List<DropdownValue> dropdown_Values;
        /**
         * Validation rules of this field; null when the field has none in the JSON.
         */
        @SerializedName("rules")
        @Expose
        private FormRules rules;

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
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

        public InfoText getInfoText() {
            return infoText;
        }

        public List<DropdownValue> getDropdownValues() {
            return dropdownValues;
        }

        public List<DropdownValue> getDropdown_Values() {
            return dropdown_Values;
        }

        public FormRules getRules() {
            return rules;
        }
    }

    public static class FormRules implements Serializable {
        @SerializedName("required")
        @Expose
        private Boolean required;
        /**
         * Kept as strings; any numeric or date meaning is left to the code that reads them.
         */
        @SerializedName("minVal")
        @Expose
        private String minVal;
        @SerializedName("maxVal")
        @Expose
        private String maxVal;
        /**
         * Gson stores the pattern text as it arrives; nothing here compiles or checks it.
         */
        @SerializedName("regExp")
        @Expose
        private String regExp;
        @SerializedName("format")
        @Expose
        private String format;
        /**
         * FormElement has its own validationMessage too; the two are separate fields filled from
         * different levels of the JSON.
         */
        @SerializedName("validationMessage")
        @Expose
        private String validationMessage;
        @SerializedName("keyboard")
        @Expose
        private Keyboard keyboard;

        public Boolean getRequired() {
            return required;
        }

        public String getMinVal() {
            return minVal;
        }

        public String getMaxVal() {
            return maxVal;
        }

        public String getRegExp() {
            return regExp;
        }

        public String getFormat() {
            return format;
        }

        public String getValidationMessage() {
            return validationMessage;
        }

        public Keyboard getKeyboard() {
            return keyboard;
        }
    }

    /**
     * Only the ios key is mapped; other keys in the keyboard object are ignored.
     */
    public static class Keyboard implements Serializable {
        @SerializedName("ios")
        @Expose
        private String ios;

        public String getIos() {
            return ios;
        }
    }

    public static class DropdownValue implements Serializable {
        @SerializedName("key")
        @Expose
        private String key;
        @SerializedName("value")
        @Expose
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class InfoText implements Serializable {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * One class serves every level of the tree, and a key missing at a given level leaves that
     * field null, so each getter needs a null check.
     */
    public static class Item implements Serializable {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("value")
        @Expose
        private String value;
        @SerializedName("headerText")
        @Expose
        private String headerText;
        @SerializedName("screenInfo")
        @Expose
        private ScreenInfo screenInfo;
        @SerializedName("infoText")
        @Expose
        private InfoText infoText;
        /**
         * Recursive list of child Items; its depth is set by the JSON, and a leaf has a null or
         * empty list.
         */
        @SerializedName("items")
        @Expose
        private List<Item> items;
        /**
         * Form fields in JSON order; null when the key is missing.
         */
        @SerializedName("formElements")
        @Expose
        private List<FormElement> formElements;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getHeaderText() {
            return headerText;
        }

        public ScreenInfo getScreenInfo() {
            return screenInfo;
        }

        public InfoText getInfoText() {
            return infoText;
        }

        /**
         * Returns the list Gson built, not a copy, so changes made by a caller alter this tree.
         */
        public List<Item> getItems() {
            return items;
        }

        public List<FormElement> getFormElements() {
            return formElements;
        }
    }

    /**
     * Unlike Item it has no title, value or child items; it only pairs an info popup with form
     * fields.
     */
    public static class EditForm implements Serializable {
        @SerializedName("infoText")
        @Expose
        private InfoText infoText;
        @SerializedName("formElements")
        @Expose
        private List<FormElement> formElements;

        public InfoText getInfoText() {
            return infoText;
        }

        public List<FormElement> getFormElements() {
            return formElements;
        }
    }
}
