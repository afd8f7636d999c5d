/*
 * Read-only Gson model of the verify reply, combining a status code with optional data, success
 * and errors objects; the Success and CtaLabel types come from ProfilePostDataDTO and
 * ProfileDetailsViewDTO.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the LEXIS_VERIFY_URL post: another question set to answer (data.questions), a
 * success, or the errors shown by LexisErrorActivity.
 */
public class LexisAnswersResponseDTO implements Serializable {

    /**
     * This is a primitive int, so a reply without status reads as 0, not null.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("data")
    private Data data;
    @SerializedName("success")
    private ProfilePostDataDTO.Success success;
    /**
     * Null unless the reply has an errors key; its title, message and ctaLabels may each be null
     * as well.
     */
    @SerializedName("errors")
    private Errors errors;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public ProfilePostDataDTO.Success getSuccess() {
        return success;
    }

    public Errors getErrors() {
        return errors;
    }

    public static class Data implements Serializable {
        /**
         * Boxed Boolean that is null when absent, so compare with Boolean.TRUE.equals to treat a
         * missing value as false.
         */
        @SerializedName("questions")
        private Boolean questions;

        public Boolean getQuestions() {
            return questions;
        }
    }

    public static class Errors implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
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
