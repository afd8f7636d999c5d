/*
 * Holds a reply parsed by Gson: each @SerializedName key fills the field beside it, and a key
 * missing from the JSON leaves an object field null and moduleId at 0. No class here has a setter,
 * so values come only from parsing. The nested classes are Serializable too, which Java
 * serialization needs in order to write the whole reply.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of POST api/v2/beneficiaries: a success or error message and the feedback prompt that
 * follows a change (points, title, message, label, module id).
 */
public class PostSuccessDTO implements Serializable {
    /**
     * Null when the reply has no success object; success, errors and feedback are filled
     * independently, so any of them may be null.
     */
    @SerializedName("success")
    @Expose
    private Success success;
    @SerializedName("errors")
    @Expose
    private Errors errors;
    @SerializedName("feedback")
    @Expose
    private Feedback feedback;

    public Success getSuccess() {
        return success;
    }

    public Errors getErrors() {
        return errors;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public static class Success implements Serializable {
        @SerializedName("message")
        @Expose
        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static class Errors implements Serializable {
        @SerializedName("message")
        @Expose
        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static class Feedback implements Serializable {
        @SerializedName("points")
        @Expose
        private String points;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("labelName")
        @Expose
        private String labelName;
        /**
         * A primitive, so a missing or null moduleId reads as 0 rather than null.
         */
        @SerializedName("moduleId")
        @Expose
        private int moduleId;

        public String getPoints() {
            return points;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getLabelName() {
            return labelName;
        }

        public int getModuleId() {
            return moduleId;
        }
    }
}
