/*
 * Holds the card fields as plain strings that Gson maps to the snake_case keys named in the
 * annotations. Extending PaymentMethodDetails lets PaymentMethod.setPaymentDetails take it. Every
 * field carries @Expose, so the fields stay included even with a Gson built to skip unexposed
 * fields.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "details" of a card payment method; the keys are those of the card form.
 */
public class CardPaymentDetails extends PaymentMethodDetails {

    /**
     * Gson reads and writes this field under cardholder_name, not under its Java name.
     */
    @SerializedName("cardholder_name")
    @Expose
    private String cardHolderName;

    @SerializedName("card_number")
    @Expose
    private String cardNumber;

    /**
     * Stored exactly as the text received or set; nothing here parses or checks its format.
     */
    @SerializedName("expiration_date")
    @Expose
    private String expirationDate;

    @SerializedName("security_code")
    @Expose
    private String securityCode;

    /**
     * Uses the same custom_name key as EFTPaymentDetails.
     */
    @SerializedName("custom_name")
    @Expose
    private String customName;

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
