/*
 * Maps the reply with Gson onto nested classes, each field named by its snake_case key through
 * @SerializedName, and keys absent from the JSON leave fields null. The three flags in Data are
 * boxed Booleans, so each can be true, false or null, and null has to be handled before unboxing.
 * Errors reuses ProfileDetailsViewDTO.CtaLabel for its labels, so both replies read labels the
 * same way.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of POST api/v2/lexisnexis/profile: what comes next (a second profile screen, the
 * questions, or the end of the questionnaire), the policyholder types, a success message, or
 * the errors shown by LexisErrorActivity.
 */
public class ProfilePostDataDTO implements Serializable {

    @SerializedName("data")
    private Data data;
    @SerializedName("errors")
    private Errors errors;
    @SerializedName("success")
    private Success success;

    public Data getData() {
        return data;
    }

    public Errors getErrors() {
        return errors;
    }

    public Success getSuccess() {
        return success;
    }

    public static class Data implements Serializable {
        /**
         * Boxed flags: null means the key was missing, which is not the same as false.
         */
        @SerializedName("profile")
        private Boolean profile;
        @SerializedName("questions")
        private Boolean questions;
        @SerializedName("questionnaire_validation")
        private Boolean questionnaireValidation;
        /**
         * Null when absent; the getter hands out the list Gson built, not a copy.
         */
        @SerializedName("policyholder_types")
        private List<PolicyholderType> policyholderTypes;

        public Boolean getProfile() {
            return profile;
        }

        public Boolean getQuestions() {
            return questions;
        }

        /**
         * Reads the questionnaire_validation key; the getter keeps the underscore of the JSON
         * name, though the field drops it.
         */
        public Boolean getQuestionnaire_validation() {
            return questionnaireValidation;
        }

        public List<PolicyholderType> getPolicyholderTypes() {
            return policyholderTypes;
        }
    }

    public static class PolicyholderType implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class Success implements Serializable {
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static class Errors implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
        /**
         * Same element type as ProfileDetailsViewDTO.Errors, so a change to CtaLabel affects both
         * replies.
         */
        @SerializedName("cta_labels")
        private List<ProfileDetailsViewDTO.CtaLabel> ctaLabels;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public List<ProfileDetailsViewDTO.CtaLabel> getCtaLabels() {
            return ctaLabels;
        }
    }
}
