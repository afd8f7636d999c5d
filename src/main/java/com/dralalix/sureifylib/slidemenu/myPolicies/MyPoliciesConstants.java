/*
 * Key strings for policy fields, a two-dash placeholder, and a sample policies response. Most keys
 * equal the field names of each element in the "data" array of MOCK_RESPONSE. A few do not appear
 * there, such as POLICY_STATUS_CODE, JSON_OBJECT and LAST_UPDATED, and POLICY_LINK appears only at
 * the top level of that response.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

/**
 * Fields in an interface are implicitly public static final, so these act as shared constants.
 */
public interface MyPoliciesConstants {
  String POLICY_NUMBER = "policy_number";

  String PLAN_NAME = "plan_name";

  String FACE_AMOUNT = "face_amount";

  String ISSUE_DATE = "issue_date";

  String PREMIUM_FREQUENCY = "premium_frequency";
  String PAYMENT_LINK = "payment_link";

  String ANNUAL_PREMIUM = "annual_premium";
  /**
   * The constant name is shorter than its value; the key actually used is
   * last_premium_payment_date.
   */
  String LAST_PREMIUM_DATE = "last_premium_payment_date";
  String LAST_PREMIUM_DATE_AMOUNT = "last_premium_payment_amount";

  String POLICY_STATUS = "policy_status";

  String LINE_OF_BUSINESS = "line_of_business";

  String TERM = "term";

  String HEALTH_CLASS = "health_class";

  String PLAN_COVERAGE = "plan_coverage";

  String PLAN_ID = "plan_id";

  String POLICY_TYPE = "policy_type";
  String POLICY_STATUS_CODE = "policy_status_code";
  String POLICY_LINK = "policy_link";
  /**
   * In MOCK_RESPONSE this key holds a numeric code string, while premium_frequency holds readable
   * text for the same policy.
   */
  String POLICY_FREQUENCY = "policy_frequency";
  String INITIAL_PREMIUM = "initial_premium";
  String JSON_OBJECT = "json_object";
  /**
   * In MOCK_RESPONSE this field carries the numeric status code next to the text in policy_status.
   */
  String CLIENT_POLICY_STATUS = "client_policy_status";
  String LAST_UPDATED = "last_updated";
  String POLICY_TYPE_DESC = "policy_type_desc";
  String CREATED_TIME = "created_time";
  String MODIFIED_TIME = "modified_time";
  /**
   * Two dashes, a value unlike any key above.
   */
  String NOT_AVAILABLE = "--";

  /**
   * A JSON object with type, id, policy_link and a data array of two policy objects; several
   * fields such as plan_id and health_class are JSON null, so a reader of it needs null-tolerant
   * access.
   */
  String MOCK_RESPONSE = "{\"type\":\"policies\",\"id\":\"id\",\"policy_link\":\"https:\\/\\/policies.example\\/documents\\/individual-insurance\",\"data\":[{\"id\":\"766\",\"user_id\":\"1648\",\"plan_id\":null,\"policy_number\":\"12563\",\"face_amount\":\"150000\",\"policy_type\":\"Educational\",\"policy_type_desc\":\"Educational\",\"term\":\"30\",\"issue_date\":\"2017-01-01 00:00:00\",\"annual_premium\":\"5000\",\"initial_premium\":null,\"health_class\":null,\"policy_status\":\"Lapsed\",\"client_policy_status\":\"61002\",\"last_premium_payment_date\":\"2018-01-01 00:00:00\",\"last_premium_payment_amount\":\"5000\",\"policy_frequency\":\"62005\",\"under_writer\":null,\"row_status\":\"1\",\"policy_unique_id\":null,\"user_session_id\":\"14591\",\"created_time\":\"2018-05-07 11:47:17\",\"modified_time\":\"2018-05-07 16:48:32\",\"carrier_id\":\"1\",\"line_of_business\":null,\"plan_coverage\":null,\"plan_name\":\"Educational\",\"premium_frequency\":\"Paid-up\"},{\"id\":\"767\",\"user_id\":\"1648\",\"plan_id\":null,\"policy_number\":\"458696\",\"face_amount\":\"40000\",\"policy_type\":\"Travel\",\"policy_type_desc\":\"Travel\",\"term\":\"10\",\"issue_date\":\"2018-01-01 00:00:00\",\"annual_premium\":\"4000\",\"initial_premium\":null,\"health_class\":null,\"policy_status\":\"Active (Inforce)\",\"client_policy_status\":\"61001\",\"last_premium_payment_date\":\"2018-01-01 00:00:00\",\"last_premium_payment_amount\":\"2000\",\"policy_frequency\":\"62003\",\"under_writer\":null,\"row_status\":\"1\",\"policy_unique_id\":null,\"user_session_id\":\"14578\",\"created_time\":\"2018-05-07 11:55:09\",\"modified_time\":\"2018-05-07 11:55:09\",\"carrier_id\":\"1\",\"line_of_business\":null,\"plan_coverage\":null,\"plan_name\":\"Travel\",\"premium_frequency\":\"Biannual\"}]}";
}
