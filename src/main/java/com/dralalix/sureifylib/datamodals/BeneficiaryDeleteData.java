/*
 * Gson model of a delete reply, with a success object and an errors object that each carry one
 * message; both are read-only and filled only by Gson.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply of DELETE api/v2/beneficiaries: a success or error message.
 */
public class BeneficiaryDeleteData implements Serializable {
    /**
     * A key absent from the reply leaves its field null, so check success and errors for null
     * before calling getMessage.
     */
    @SerializedName("success")
    @Expose
    private Success success;
    @SerializedName("errors")
    @Expose
    private Errors errors;

    public Success getSuccess() {
        return success;
    }

    public Errors getErrors() {
        return errors;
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
}
