/*
 * Gson fills this from a reply whose fields sit under a top-level "data" object. With getters
 * only, values come from parsing alone.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The payment approval reply: where the e-signature form is, and its envelope.
 */
public class PaymentApproval {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("form_url")
        @Expose
        private String formUrl;

        @SerializedName("image_url")
        @Expose
        private String imageUrl;

        /**
         * An int, so a missing key leaves 0, and a non-numeric value makes Gson fail the whole
         * parse.
         */
        @SerializedName("envelope_id")
        @Expose
        private int envelopeId;

        public String getFormUrl() {
            return formUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getEnvelopeId() {
            return envelopeId;
        }
    }
}
