package com.dralalix.sureifylib.slidemenu.autopay.service.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved payment method (an entry of "payments" or "saved_cards"). Its "details" object is
 * parsed apart, by payment type, and set through setPaymentDetails.
 */
public class PaymentMethod implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("payment_type")
    @Expose
    private int paymentTypeId;

    @SerializedName("payment_type_name")
    @Expose
    private String paymentTypeName;

    private PaymentMethodDetails paymentDetails;

    public int getId() {
        return id;
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public PaymentMethodDetails getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(PaymentMethodDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }
}
