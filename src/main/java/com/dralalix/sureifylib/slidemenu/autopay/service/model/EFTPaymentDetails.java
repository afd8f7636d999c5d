/*
 * Holds the bank account fields as plain strings that Gson maps to the snake_case keys in the
 * annotations. As a PaymentMethodDetails subclass it can be set as a PaymentMethod's details.
 * Every field is @Expose, so it is kept both when writing and when reading, even with a Gson built
 * to skip unexposed fields.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "details" of a bank account (EFT) payment method; the keys are those of the EFT form.
 */
public class EFTPaymentDetails extends PaymentMethodDetails {

    /**
     * The Java name differs from the key: name is read and written as financial_institution_name.
     */
    @SerializedName("financial_institution_name")
    @Expose
    private String name;

    /**
     * Kept as a string, so leading zeros in the number survive.
     */
    @SerializedName("account_number")
    @Expose
    private String accountNumber;

    /**
     * account_type and bank_type are separate keys, each kept as the text sent.
     */
    @SerializedName("account_type")
    @Expose
    private String accountType;

    /**
     * A string, like the account number, so any leading zeros are kept.
     */
    @SerializedName("routing_number")
    @Expose
    private String routingNumber;

    @SerializedName("bank_type")
    @Expose
    private String bankType;

    /**
     * Uses the same custom_name key as CardPaymentDetails.
     */
    @SerializedName("custom_name")
    @Expose
    private String customName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
