/*
 * Gson model of a billing-info response. An outer envelope holds type and status plus a data
 * object; that object holds the auto-pay flag and a Data record of billing fields, and Data holds
 * the bank PaymentDetails. The three nested classes implement Parcelable so they can travel in
 * intents or bundles, but BillingInfo itself does not. Each Parcelable writes its fields in a
 * fixed order, and its Parcel constructor must read them back in that same order.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillingInfo {

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * A primitive, so it stays 0 when the JSON has no status key.
     */
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * The JSON key "data" fills BillingInfoData, which has its own "data" key, so the record sits
     * at data.data in the response.
     */
    @SerializedName("data")
    @Expose
    private BillingInfoData billingInfoData;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BillingInfoData getBillingInfoData() {
        return billingInfoData;
    }

    public void setBillingInfoData(BillingInfoData billingInfoData) {
        this.billingInfoData = billingInfoData;
    }


////////////////////////////////////////////////////////Billing Info Response Data/////////////////////////////////////////////////////////

    public static class BillingInfoData implements Parcelable {

        /**
         * A primitive boolean, so it is false when the key is missing.
         */
        @SerializedName("auto_pay_status")
        @Expose
        private boolean auto_pay_status;

        /**
         * Only auto_pay_status is written to and read from a parcel, so after a parcel round trip
         * this field is null.
         */
        @SerializedName("data")
        @Expose
        private Data data;

        /**
         * Reads the single byte that writeToParcel writes; any nonzero value means true.
         */
        protected BillingInfoData(Parcel in) {
            auto_pay_status = in.readByte() != 0;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public boolean getAuto_pay_status() {
            return auto_pay_status;
        }

        public void setAuto_pay_status(boolean auto_pay_status) {
            this.auto_pay_status = auto_pay_status;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeByte((byte) (auto_pay_status ? 1 : 0));
        }

        /**
         * Android finds this static CREATOR field by name when it rebuilds the object from a
         * Parcel.
         */
        public static final Creator<BillingInfoData> CREATOR = new Creator<BillingInfoData>() {
            @Override
            public BillingInfoData createFromParcel(Parcel in) {
                return new BillingInfoData(in);
            }

            @Override
            public BillingInfoData[] newArray(int size) {
                return new BillingInfoData[size];
            }
        };
    }

    public static class Data implements Parcelable {

        private Boolean isBillingInfoAvailable=false;

        @SerializedName("billing_frequency")
        @Expose
        private String billingFrequency;

        @SerializedName("billing_frequency_group_value")
        @Expose
        private String billingFrequencyGroupValue;

        @SerializedName("last_payment_date")
        @Expose
        private String lastPaymentDate;

        @SerializedName("next_billing_date")
        @Expose
        private String nextBillingDate;

        @SerializedName("payment_details")
        @Expose
        private PaymentDetails paymentDetails;

        @SerializedName("payment_id")
        @Expose
        private Integer paymentId;

        @SerializedName("payment_type")
        @Expose
        private Integer paymentType;

        @SerializedName("payment_type_name")
        @Expose
        private String paymentTypeName;

        @SerializedName("premium_amount")
        @Expose
        private String premiumAmount;

        /**
         * No-argument constructor so Gson and app code can build an empty instance.
         */
        public Data() {}

        public Boolean getBillingInfoAvailable() {
            return isBillingInfoAvailable;
        }

        public void setBillingInfoAvailable(Boolean billingInfoAvailable) {
            isBillingInfoAvailable = billingInfoAvailable;
        }

        public String getBillingFrequency() {
            return billingFrequency;
        }

        public void setBillingFrequency(String billingFrequency) {
            this.billingFrequency = billingFrequency;
        }

        public String getBillingFrequencyGroupValue() {
            return billingFrequencyGroupValue;
        }

        public void setBillingFrequencyGroupValue(String billingFrequencyGroupValue) {
            this.billingFrequencyGroupValue = billingFrequencyGroupValue;
        }

        public String getLastPaymentDate() {
            return lastPaymentDate;
        }

        public void setLastPaymentDate(String lastPaymentDate) {
            this.lastPaymentDate = lastPaymentDate;
        }

        public String getNextBillingDate() {
            return nextBillingDate;
        }

        public void setNextBillingDate(String nextBillingDate) {
            this.nextBillingDate = nextBillingDate;
        }

        public PaymentDetails getPaymentDetails() {
            return paymentDetails;
        }

        public void setPaymentDetails(PaymentDetails paymentDetails) {
            this.paymentDetails = paymentDetails;
        }

        public Integer getPaymentId() {
            return paymentId;
        }

        public void setPaymentId(Integer paymentId) {
            this.paymentId = paymentId;
        }

        public Integer getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(Integer paymentType) {
            this.paymentType = paymentType;
        }

        public String getPaymentTypeName() {
            return paymentTypeName;
        }

        public void setPaymentTypeName(String paymentTypeName) {
            this.paymentTypeName = paymentTypeName;
        }

        public String getPremiumAmount() {
            return premiumAmount;
        }

        public void setPremiumAmount(String premiumAmount) {
            this.premiumAmount = premiumAmount;
        }

        /**
         * The read order must match writeToParcel field for field; if one is moved, every later
         * field reads the wrong bytes.
         */
        protected Data(Parcel in) {
            billingFrequency = in.readString();
            billingFrequencyGroupValue = in.readString();
            lastPaymentDate = in.readString();
            nextBillingDate = in.readString();
            paymentDetails = in.readParcelable(PaymentDetails.class.getClassLoader());
            // A presence byte of 0 comes before a null Integer, and no int follows it.
            if (in.readByte() == 0) {
                paymentId = null;
            } else {
                paymentId = in.readInt();
            }
            if (in.readByte() == 0) {
                paymentType = null;
            } else {
                paymentType = in.readInt();
            }
            paymentTypeName = in.readString();
            premiumAmount = in.readString();
            byte tmpIsBillingInfoAvailable = in.readByte();
            // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value gives
            // false. For example, false is written as 2, and 2 == 1 is false, so it reads back as
            // false.
            isBillingInfoAvailable = tmpIsBillingInfoAvailable == 0 ? null : tmpIsBillingInfoAvailable == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(billingFrequency);
            parcel.writeString(billingFrequencyGroupValue);
            parcel.writeString(lastPaymentDate);
            parcel.writeString(nextBillingDate);
            // writeParcelable also handles null, and the constructor reads it back with
            // PaymentDetails' class loader.
            parcel.writeParcelable(paymentDetails, i);
            // Example: paymentId 42 is written as byte 1 then int 42; null is written as byte 0
            // alone.
            if (paymentId == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(paymentId);
            }
            if (paymentType == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(paymentType);
            }
            parcel.writeString(paymentTypeName);
            parcel.writeString(premiumAmount);
            // Encodes null as 0, true as 1 and false as 2, the mapping the Parcel constructor
            // expects.
            parcel.writeByte((byte) (isBillingInfoAvailable == null ? 0 : isBillingInfoAvailable ? 1 : 2));
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * Bank account details taken from the payment_details object of the JSON.
     */
    public static class PaymentDetails implements Parcelable {

        @SerializedName("routing_number")
        @Expose
        private String routingNumber;

        @SerializedName("account_number")
        @Expose
        private String accountNumber;

        @SerializedName("account_type")
        @Expose
        private String accountType;

        @SerializedName("financial_institution_name")
        @Expose
        private String financialInstitutionName;

        @SerializedName("custom_name")
        @Expose
        private String customName;

        @SerializedName("bank_type")
        @Expose
        private String bankType;

        public PaymentDetails() {}

        /**
         * The read order (account number, account type, custom name, institution name, routing
         * number, bank type) follows writeToParcel, not the order the fields are declared in.
         */
        protected PaymentDetails(Parcel in) {
            accountNumber = in.readString();
            accountType = in.readString();
            customName = in.readString();
            financialInstitutionName = in.readString();
            routingNumber = in.readString();
            bankType = in.readString();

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

        public String getCustomName() {
            return customName;
        }

        public void setCustomName(String customName) {
            this.customName = customName;
        }

        public String getFinancialInstitutionName() {
            return financialInstitutionName;
        }

        public void setFinancialInstitutionName(String financialInstitutionName) {
            this.financialInstitutionName = financialInstitutionName;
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


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // This order must stay in step with the PaymentDetails(Parcel) constructor.
            parcel.writeString(accountNumber);
            parcel.writeString(accountType);
            parcel.writeString(customName);
            parcel.writeString(financialInstitutionName);
            parcel.writeString(routingNumber);
            parcel.writeString(bankType);

        }

        public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
            @Override
            public PaymentDetails createFromParcel(Parcel in) {
                return new PaymentDetails(in);
            }

            @Override
            public PaymentDetails[] newArray(int size) {
                return new PaymentDetails[size];
            }
        };
    }
}
