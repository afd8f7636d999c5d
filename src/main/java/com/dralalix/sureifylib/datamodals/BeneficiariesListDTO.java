/*
 * Gson model of a beneficiaries reply: data holds a list of groups, each with its type, an
 * evenly_allocations flag and its Beneficiary entries, while errors carries a message. Every field
 * is a boxed or reference type, so any key missing from the JSON leaves null behind. The groups
 * and the error object are read-only; Beneficiary adds setters so its values can be changed after
 * parsing. All nested classes implement Serializable, which Java serialization needs for the whole
 * tree, since a non-serializable member would make writing the object throw.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET beneficiaries (GET_BENIFICIARIES_LATEST): the beneficiaries of a policy in groups
 * (primary, contingent, tertiary), each value as the server writes it (text).
 */
public class BeneficiariesListDTO implements Serializable {
    /**
     * Null when the reply has no data key or it is JSON null, and empty for []; Gson keeps the
     * array order, so the groups come back in the order the server listed them.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data;
    /**
     * Test for null before calling getErrors().getMessage(), since a reply without an errors key
     * leaves this field null.
     */
    @SerializedName("errors")
    @Expose
    private Errors errors;

    public List<Datum> getData() {
        return data;
    }

    public Errors getErrors() {
        return errors;
    }

    /**
     * One group of beneficiaries; it has no setters, so its fields are only filled by Gson's
     * reflection.
     */
    public static class Datum implements Serializable {
        @SerializedName("beneficiaries")
        @Expose
        private List<Beneficiary> beneficiaries;
        /**
         * Uses the same JSON key as Beneficiary.beneficiary_type, but at group level; the two are
         * separate fields, and one does not fill the other.
         */
        @SerializedName("beneficiary_type")
        @Expose
        private String beneficiaryType;
        /**
         * Boxed, so it is null when the key is missing; unboxing null into a boolean throws
         * NullPointerException, while Boolean.TRUE.equals(getEvenlyAllocations()) is simply false
         * for null.
         */
        @SerializedName("evenly_allocations")
        @Expose
        private Boolean evenlyAllocations;

        public List<Beneficiary> getBeneficiaries() {
            return beneficiaries;
        }

        public String getBeneficiaryType() {
            return beneficiaryType;
        }

        public Boolean getEvenlyAllocations() {
            return evenlyAllocations;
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

    public static class Beneficiary implements Serializable {
        /**
         * PostBenefeciaryDetailsDTO.Beneficiary has no id field, so this value has no field to be
         * copied into in that request body.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("type")
        @Expose
        private String type;
        /**
         * The Java name keeps the JSON spelling, so its accessors are getBeneficiary_type and
         * setBeneficiary_type.
         */
        @SerializedName("beneficiary_type")
        @Expose
        private String beneficiary_type;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("middle_name")
        @Expose
        private String middle_name;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("suffix")
        @Expose
        private String suffix;
        @SerializedName("relationship")
        @Expose
        private String relationship;
        @SerializedName("organization_name")
        @Expose
        private String entityName;
        @SerializedName("entity_type")
        @Expose
        private String entityType;
        @SerializedName("date_of_birth")
        @Expose
        private String dateOfBirth;
        @SerializedName("ssn")
        @Expose
        private String ssn;
        @SerializedName("tax_id")
        @Expose
        private String taxId;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("phone_number")
        @Expose
        private String phone_number;
        @SerializedName("address_line1")
        @Expose
        private String addressLine1;
        @SerializedName("address_line2")
        @Expose
        private String addressLine2;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("zip_code")
        @Expose
        private String zip_code;
        @SerializedName("trust_name")
        @Expose
        private String trustName;
        @SerializedName("trust_type")
        @Expose
        private String trustType;
        @SerializedName("trustee_name")
        @Expose
        private String trusteeName;
        @SerializedName("custodian_name")
        @Expose
        private String custodianName;
        /**
         * The two keys, date_established and established_date, land in two separate fields;
         * whichever the server sends fills its own field and the other stays null, so readers may
         * need to check both.
         */
        @SerializedName("date_established")
        @Expose
        private String dateEstablished;
        @SerializedName("established_date")
        @Expose
        private String established_date;
        /**
         * Text here, unlike the Long allocation of PostBenefeciaryDetailsDTO.Beneficiary, so
         * copying it there needs parsing: Long.parseLong("50") gives 50L, while "50.5" or null
         * throws NumberFormatException.
         */
        @SerializedName("allocation")
        @Expose
        private String allocation;
        /**
         * Also text, where the request body uses Boolean; Boolean.parseBoolean returns true only
         * for "true", ignoring case, so any other value, null included, becomes false.
         */
        @SerializedName("irrevocable_beneficiary")
        @Expose
        private String irrevocableBeneficiary;
        @SerializedName("UTMA")
        @Expose
        private String UTMA;

        /**
         * The accessors below neither validate nor convert: getters return the stored value, null
         * included, and setters store whatever they are given, null included.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getBeneficiary_type() {
            return beneficiary_type;
        }

        public void setBeneficiary_type(String beneficiary_type) {
            this.beneficiary_type = beneficiary_type;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getMiddle_name() {
            return middle_name;
        }

        public void setMiddle_name(String middle_name) {
            this.middle_name = middle_name;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }

        public String getEntityName() {
            return entityName;
        }

        public void setEntityName(String entityName) {
            this.entityName = entityName;
        }

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public String getSsn() {
            return ssn;
        }

        public void setSsn(String ssn) {
            this.ssn = ssn;
        }

        public String getTaxId() {
            return taxId;
        }

        public void setTaxId(String taxId) {
            this.taxId = taxId;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            this.addressLine1 = addressLine1;
        }

        public String getAddressLine2() {
            return addressLine2;
        }

        public void setAddressLine2(String addressLine2) {
            this.addressLine2 = addressLine2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZip_code() {
            return zip_code;
        }

        public void setZip_code(String zip_code) {
            this.zip_code = zip_code;
        }

        public String getTrustName() {
            return trustName;
        }

        public void setTrustName(String trustName) {
            this.trustName = trustName;
        }

        public String getTrustType() {
            return trustType;
        }

        public void setTrustType(String trustType) {
            this.trustType = trustType;
        }

        public String getTrusteeName() {
            return trusteeName;
        }

        public void setTrusteeName(String trusteeName) {
            this.trusteeName = trusteeName;
        }

        public String getCustodianName() {
            return custodianName;
        }

        public void setCustodianName(String custodianName) {
            this.custodianName = custodianName;
        }

        public String getDateEstablished() {
            return dateEstablished;
        }

        public void setDateEstablished(String dateEstablished) {
            this.dateEstablished = dateEstablished;
        }

        public String getEstablished_date() {
            return established_date;
        }

        public void setEstablished_date(String established_date) {
            this.established_date = established_date;
        }

        public String getAllocation() {
            return allocation;
        }

        public void setAllocation(String allocation) {
            this.allocation = allocation;
        }

        public String getIrrevocableBeneficiary() {
            return irrevocableBeneficiary;
        }

        public void setIrrevocableBeneficiary(String irrevocableBeneficiary) {
            this.irrevocableBeneficiary = irrevocableBeneficiary;
        }

        public String getUTMA() {
            return UTMA;
        }

        public void setUTMA(String UTMA) {
            this.UTMA = UTMA;
        }
    }
}
