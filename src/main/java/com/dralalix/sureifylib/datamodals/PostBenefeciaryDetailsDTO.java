/*
 * Gson request model built in code through setters and serialized into the body: policy_id, then a
 * list of Item groups, each with its beneficiary type, flags and Beneficiary list. Its Beneficiary
 * mirrors BeneficiariesListDTO.Beneficiary without the id, but uses Long for allocation and
 * Boolean for the two flags, so values read from that reply must be converted before copying.
 * Every field has @Expose, so the output is the same whether or not Gson skips unannotated fields.
 * All classes implement Serializable for Java serialization of the whole tree.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Body of POST api/v2/beneficiaries: the policy's beneficiaries in groups (items), each group with
 * its allocation choices. Allocation is a whole percent; irrevocableBeneficiary and UTMA are flags.
 */
public class PostBenefeciaryDetailsDTO implements Serializable {
    /**
     * The Java name keeps the JSON spelling, so the accessors are getPolicy_id and setPolicy_id.
     * Under Gson's default settings a null value is left out of the body, so an unset policy id is
     * sent as no key at all.
     */
    @SerializedName("policy_id")
    @Expose
    private String policy_id;
    /**
     * Gson writes the list in its iteration order, so the groups appear in the body in the order
     * they were added.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items;

    public String getPolicy_id() {
        return policy_id;
    }

    public void setPolicy_id(String policy_id) {
        this.policy_id = policy_id;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show up when the
     * object is serialized.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One group of beneficiaries. Its Boolean flags are boxed, so null (never set) is omitted from
     * the JSON, while false is written as false.
     */
    public static class Item implements Serializable {
        @SerializedName("beneficiary_type")
        @Expose
        private String beneficiaryType;
        @SerializedName("beneficiaries")
        @Expose
        private List<Beneficiary> beneficiaries;
        /**
         * The key is evenly_allocations, and the accessors are getEvnelyAllocations and
         * setEvnelyAllocations, spelt as they stand.
         */
        @SerializedName("evenly_allocations")
        @Expose
        private Boolean evnelyAllocations;
        @SerializedName("per_stripes")
        @Expose
        private Boolean perStripes;
        /**
         * Group-level UTMA flag, separate from Beneficiary.UTMA under the same key; its getter is
         * getuTMA and its setter setUTMA.
         */
        @SerializedName("UTMA")
        @Expose
        private Boolean uTMA;
        /**
         * Has a getter but no setter, so when the body is built in code this stays null and, with
         * Gson's defaults, custodian_name is left out at group level; Beneficiary has its own
         * custodianName with a setter.
         */
        @SerializedName("custodian_name")
        @Expose
        private String custodianName;

        public String getBeneficiaryType() {
            return beneficiaryType;
        }

        public void setBeneficiaryType(String beneficiaryType) {
            this.beneficiaryType = beneficiaryType;
        }

        public List<Beneficiary> getBeneficiaries() {
            return beneficiaries;
        }

        public void setBeneficiaries(List<Beneficiary> beneficiaries) {
            this.beneficiaries = beneficiaries;
        }

        public Boolean getEvnelyAllocations() {
            return evnelyAllocations;
        }

        public void setEvnelyAllocations(Boolean evnelyAllocations) {
            this.evnelyAllocations = evnelyAllocations;
        }

        public Boolean getPerStripes() {
            return perStripes;
        }

        public void setPerStripes(Boolean perStripes) {
            this.perStripes = perStripes;
        }

        public Boolean getuTMA() {
            return uTMA;
        }

        public void setUTMA(Boolean uTMA) {
            this.uTMA = uTMA;
        }

        public String getCustodianName() {
            return custodianName;
        }
    }

    /**
     * One beneficiary as sent; unlike the reply class, it has no id field.
     */
    public static class Beneficiary implements Serializable {
        @SerializedName("type")
        @Expose
        private String type;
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
        /**
         * The field name and the JSON key differ: organization_name is written from entityName,
         * and only the annotation decides the key.
         */
        @SerializedName("organization_name")
        @Expose
        private String entityName;
        /**
         * Set through setEntityTYpe, with that exact casing, and read back through getEntityType.
         */
        @SerializedName("entity_type")
        @Expose
        private String entityType;
        /**
         * Sent as whatever text the caller sets; no date format is applied or checked here.
         */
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
         * date_established and established_date are two separate keys; under Gson's defaults each
         * is written only if its own field is non-null.
         */
        @SerializedName("date_established")
        @Expose
        private String dateEstablished;
        @SerializedName("established_date")
        @Expose
        private String established_date;
        /**
         * A whole percent held as a Long, so fractions cannot be expressed: 100 split evenly three
         * ways is 100 / 3 = 33 per entry, totalling 99, and the leftover 1 sits on no entry unless
         * the caller adds it to one.
         */
        @SerializedName("allocation")
        @Expose
        private Long allocation;
        /**
         * Boxed flags: null means the key is omitted, while Boolean.FALSE sends false. To copy the
         * reply's text value, Boolean.valueOf("true") gives true, and any other text, null
         * included, gives false.
         */
        @SerializedName("irrevocable_beneficiary")
        @Expose
        private Boolean irrevocableBeneficiary;
        @SerializedName("UTMA")
        @Expose
        private Boolean UTMA;

        /**
         * The accessors below store and return values unchanged, with no validation, and every
         * setter accepts null.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public void setEntityTYpe(String entityType) {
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

        /**
         * Returns the boxed Long, which is null when unset; assigning it to a long unboxes it and
         * throws NullPointerException for null.
         */
        public Long getAllocation() {
            return allocation;
        }

        public void setAllocation(Long allocation) {
            this.allocation = allocation;
        }

        public Boolean getIrrevocableBeneficiary() {
            return irrevocableBeneficiary;
        }

        public void setIrrevocableBeneficiary(Boolean irrevocableBeneficiary) {
            this.irrevocableBeneficiary = irrevocableBeneficiary;
        }

        public Boolean getUTMA() {
            return UTMA;
        }

        public void setUTMA(Boolean UTMA) {
            this.UTMA = UTMA;
        }
    }
}
