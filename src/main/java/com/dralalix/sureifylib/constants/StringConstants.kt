/*
 * Gathers string constants as compile-time const vals in a companion object, so they can be used
 * in when branches and annotations. They cover client names, row type values, key names, a display
 * label and numeric codes kept as strings.
 */
package com.dralalix.sureifylib.constants

class StringConstants {

    companion object {
        const val CLIENT_NAME_DRALALIX = "dralalix"
        const val CLIENT_NAME_LIFECO = "lifeco"

        //Policies Screen Types
        const val PD_TYPE_HEADING = "heading"
        const val PD_TYPE_LINK = "link"
        const val PD_TYPE_ADDRESS = "address"
        const val PD_TYPE_LIST = "list"
        const val ROW_TYPE_DISCLOSURE = "view_disclosures"

        const val KEY_INSURED_ADDRESS = "insured_address"
        const val KEY_BENEFICIARIES = "beneficiaries"
        /**
         * KEY_PREMIUM_FREQUENCY has the same value as PREMIUM_FREQUENCY; the two are separate
         * constants, so both must be edited together to stay equal.
         */
        const val KEY_PREMIUM_FREQUENCY = "premium_frequency"

        const val KEY_AUTO_PAY = "autopay"
        const val KEY_PAYMENT = "payment"
        const val MAKE_PAYMENT = "Make Payment"

        const val BENE_RESPONSE = "beneResponse"

        const val POLICY = "policy"
        const val INFO = "info"
        const val OBJECT = "object"

        const val POLICY_DATA = "policyData"
        const val POLICY_JSON = "policy_json"
        const val PROFILE = "profile"

        const val URL = "url"

        const val VALUE = "value"

        const val HEADING = "heading"
        const val TITLE = "title"
        const val POLICY_ID = "policy_id"
        const val POLICY_NAME = "policy_name"
        const val POLICY_NUMBER  = "policy_number"
        /**
         * These codes are strings, not numbers, so they only match text such as "61002", never the
         * integer 61002.
         */
        const val POLICY_STATUS_61002 = "61002"
        const val POLICY_STATUS_61004 = "61004"
        const val PREMIUM_AMOUNT = "premium_amount"
        const val PREMIUM_FREQUENCY = "premium_frequency"
        const val PAGE_NUMBER = "page_number"

        const val POLICY_DETAILS ="policy_details"

        const val BILLING_STATUS = "billing_status"

        const val UNFORMATTED_VALUES = "unformatted_values"
        const val ADDRESS = "address"
        const val QUESTIONS = "questions"
        const val ADDRESS_DETAILS = "address_details"
        const val DETAILS = "details"

        const val KEY = "key"
        const val PUSH_AUTO_PAY = "push_autopay"
        const val TYPE = "type"
        const val DATA = "data"
        const val SCREEN = "screen"
        const val PAYMENT_PAGE_TYPE = "payment_page_type"
        const val FROM_POLICIES = "fromPolicies"
        const val CODE_181001 = "181001"
    }
}
