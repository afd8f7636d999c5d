/*
 * Holds the library's shared constants: literal keys, codes and labels, plus endpoint URLs
 * assembled from the ApplicationConfig kept in DralalixLib. Interface fields are initialized top
 * to bottom, so CLIENT_BASE_URL, then VERSION_BASE_URL and V3_BASE_URL, exist before the paths
 * that extend them. Each URL field is fixed at interface initialization, together with the carrier
 * id read from the same config.
 */
package com.dralalix.sureifylib.config;

public interface Config {

    /**
     * TIMEOUT_HANDLER and the other fields set to a literal are compile-time constants that javac
     * copies into callers. Reading them does not initialize this interface and does not need
     * DralalixLib.init, but changing one means recompiling the code that uses it.
     */
    int TIMEOUT_HANDLER = 250;
    /**
     * Reading this calls DralalixLib.applicationConfig, so DralalixLib.init must run before any
     * non-literal field here is first used. Otherwise the null config throws during interface
     * initialization, and later uses fail too. Values are fixed at that moment, and later init
     * calls leave them unchanged.
     */
    String CLIENT_BASE_URL = DralalixLib.applicationConfig.getAPP_BASE_URL();
    /**
     * This value is read from getAPP_WEB_URL under the same rule as CLIENT_BASE_URL. No URL here
     * is built from it.
     */
    String WEBAPP_BASE_URL = DralalixLib.applicationConfig.getAPP_WEB_URL();

    String Title = "Heading";
    String Clickable_Item = "Button";
    String PRODUCTS_FOLDER = "products/";
    String CHALLENGES_FOLDER = "challenges/";
    String REWARDS_FOLDER = "rewards/";
    String PROFILE_FOLDER = "profile/";
    String DEVICES_FOLDER = "devices/";

    /**
     * Each suffix starts with a space so it can follow a label directly: "Save" + BUTTON gives
     * "Save button".
     */
    String BUTTON = " button";
    String HEADING = " heading";
    String TOGGLE = " toggle button";

    /**
     * HTTP TYPES
     */
    int HTTP_GET = 2;
    int HTTP_POST = 1;
    int HTTP_PUT = 3;
    int HTTP_DELETE = 4;

    String MESSAGE_KEY = "message";
    String PAGE_NUMBER = "page_number";

    String MENU_SYNCED = "menu_synced";
    String ONBOARDING_SYNCED = "onboarding_synced";
    String AUTOPAY_SYNCED = "autopay_synced";
    String MENU_INFO_SYNCED = "menu_info_synced";
    String ASK_PIn_ISPOPPEDUP = "ASK_PIn_ISPOPPEDUP";

    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
    String YOUTUBE_API_KEY = "YOUR_GOOGLE_CLIENT_ID";
    String SENTIANCE_APP_ID = "YOUR_SENTIANCE_APP_ID";
    String SENTIANCE_APP_SECRET = "YOUR_SENTIANCE_APP_SECRET";
    String SENTIANCE_SHARED_PREF = "sentiance_details";
    String SENTIANCE_USER_TOKEN = "sentiance_user_token";
    String SENTIANCE_USER_ID = "sentiance_user_id";

    String APP_SERVER_URL = "http://192.168.0.104/gcm/gcm.php?shareRegId=1";

    String ACTION_SENTIANCE_STATUS_UPDATE = "ACTION_SENTIANCE_STATUS_UPDATE";

    /**
     * These group ids are Strings, so compare them with equals(). They are not in numeric order
     * here: 83005 comes before 83004.
     */
    String TERMS_GROUPID = "83001";
    String EULA_GROUPID = "83002";
    String PRIVARY_POLICY_GROUPID = "83003";
    String TERMS_POLICIES_EULA_GROUPID = "83005";
    String DISCLOSURES_GROUPID = "83004";

    /**
     * Each role has a five-digit code and one or more one-digit codes (POLICYHOLDER has two), so
     * checking a role against one constant will not match its other codes.
     */
    String POLICYHOLDER = "63001";
    String POLICYHOLDER2 = "1";
    String POLICYHOLDER3 = "2";
    String APPLICANT = "63002";
    String APPLICANT2 = "5";
    String PUBLIC_USER = "63003";
    String PUBLIC2 = "6";

    /**
     * API URLS
     *
     */

    String SIGNUP_URL = CLIENT_BASE_URL + "api/account/signup_url";
    String CUSTOM_CONTENT = CLIENT_BASE_URL+"api/custom_content/getcontent";

    /**
     * Both prefixes end in "/", so the paths appended below carry none. For example,
     * VERSION_BASE_URL + "users/shealth" gives base + "api/v2/users/shealth".
     */
    String VERSION_BASE_URL = CLIENT_BASE_URL + "api/v2/";
    String V3_BASE_URL = CLIENT_BASE_URL + "api/v3/";
    String SHEALTH_CONNECT = VERSION_BASE_URL + "users/shealth";
    String EVENTS_TRACK = CLIENT_BASE_URL + "api/analytics_data/track";
    String APP_VERSION_TRACK = CLIENT_BASE_URL + "api/trackdata/check_app_version";
    /**
     * These spell out "api/v2/" on CLIENT_BASE_URL instead of using VERSION_BASE_URL. They give
     * the same prefix but would not follow a change to VERSION_BASE_URL, and the same holds for
     * other literal "api/v2/" and "api/v3/" paths below.
     */
    String USER_SESSION_START = CLIENT_BASE_URL + "api/v2/users/session_start";
    String USER_SESSION_STOP = CLIENT_BASE_URL + "api/v2/users/session_stop";
    String ENABLE_LAPETUS_URL = CLIENT_BASE_URL + "api/lapetus/users";
    String ENABLE_CUSTOM_CONTENT_URL =CLIENT_BASE_URL + "api/lapetus/myage";
    String QUESTION_DATA_LOAD_URL = CLIENT_BASE_URL + "api/lapetus/activities";
    /**
     * AGE_AUTH_URL and IMAGE_LAPETUS_URL are aliases for this same string, not separate paths.
     */
    String CHRONOS_BASE_URL = DralalixLib.applicationConfig.getCHRONOS_BASE_URL();
    String AGE_AUTH_URL = CHRONOS_BASE_URL;
    String IMAGE_LAPETUS_URL = AGE_AUTH_URL;

    String CHECK_PIN_URL = VERSION_BASE_URL + "users/config";
    String LOGOUT_URL = VERSION_BASE_URL + "users/logout";
    String POLICIES_URL = VERSION_BASE_URL + "users/policies";
    /**
     * The carrier segment here, in the next four URLs and in ID_SCREEN is the literal 1. The
     * getCARRIER_ID() URLs take it from the config, so a different carrier id changes only those.
     */
    String POLICIES_URL_GET = V3_BASE_URL + "carriers/1/policies";
    String POLICY_ADDRESS_UPDATE = CLIENT_BASE_URL + "api/v2/policyAddress";
    String POLICIES_VIEWPAYMENT_UPDATE = V3_BASE_URL + "carriers/1/users/payments/view";
    String DASHBOARD_STREAKS_URL = V3_BASE_URL + "carriers/1/dashboard/streaks";
    String DASHBOARD_STREAKS_ACTIVITY_URL = V3_BASE_URL + "carriers/1/dashboard/streaks/activity";
    String GET_BENIFICIARIES = CLIENT_BASE_URL + "api/v2/users/beneficiaries";
    String POST_DOCUSIGN_GETPDF = CLIENT_BASE_URL + "api/v2/beneficiaries/approval";
    /**
     * DEVICES_URL and SYNC_URL put "users/" directly on CLIENT_BASE_URL, with no "api/" segment.
     */
    String DEVICES_URL = CLIENT_BASE_URL + "users/devices";
    String PROFILE_PIC_UPLOAD_URL = VERSION_BASE_URL + "users/photo";
    String SYNC_URL = CLIENT_BASE_URL + "users/sync";
    String CLIENT_PRODUCTS = VERSION_BASE_URL + "users/principleproducts";
    /**
     * getCARRIER_ID() is turned into text by string concatenation. An id of 7 gives V3_BASE_URL +
     * "carriers/7/products", and a null result would give "carriers/null/products".
     */
    String CLIENT_PRODUCTS_LIST = V3_BASE_URL + "carriers/" + DralalixLib.applicationConfig.getCARRIER_ID() + "/products";
    String PRODUCT_VIEWS = VERSION_BASE_URL + "users/productviews";
    String WEIGHTS_GOAL_URL = VERSION_BASE_URL + "users/weightsgoal";
    String ACTIVITY_HISTORY_URL = VERSION_BASE_URL + "users/activityhistory";
    String DASHBOARD_URL = CLIENT_BASE_URL + "api/dashboard/user";
    String APPLICATION_TRACK_URL = V3_BASE_URL + "carriers/" + DralalixLib.applicationConfig.getCARRIER_ID() + "/pizza-tracker/logs";
    String APPLICATION_TRACKSTATUS_URL = V3_BASE_URL + "carriers/" + DralalixLib.applicationConfig.getCARRIER_ID() + "/pizza-tracker/status";
    String WEEKLY_ACTIVITY_HISTORY = VERSION_BASE_URL + "users/weeklyactivityhistory";
    String GIFT_STORES_CARDS = VERSION_BASE_URL + "users/giftcardsbystore";
    String REDEEMED_GIFT_CARDS = VERSION_BASE_URL + "users/redeemedgiftcards";
    String REDEEM_POINTS = VERSION_BASE_URL + "users/userpointredemtions";
    String PREMIUM_DISCOUNTS = VERSION_BASE_URL + "users/premiumdiscounts";
    String HEALTH_KIT = VERSION_BASE_URL + "users/healthkit";
    String FB_CONNECT = VERSION_BASE_URL + "users/fbconnect";
    String USER_LIFE_EVENTS = VERSION_BASE_URL + "users/userlifeevent";
    String LIFEEVENT = VERSION_BASE_URL + "users/lifeevent";
    String VOTE_FOR_POLL = VERSION_BASE_URL + "users/poll";
    String ADD_QUIZ = VERSION_BASE_URL + "users/quiz";
    String LIKE_DISLIKE_VIDEO = VERSION_BASE_URL + "users/videos";
    String UPDATE_LIFE_EVENT = VERSION_BASE_URL + "users/updatelifeevent";
    String DELETE_LIFE_EVENT = VERSION_BASE_URL + "users/removelifeevent";
    String FB_EVENT = VERSION_BASE_URL + "users/fbevent";
    String EVENT_LOG_URL = VERSION_BASE_URL + "users/eventlog";
    String POST_CMS = CLIENT_BASE_URL + "api/account/cms";
    /**
     * This URL already carries a query string, so extra parameters must be joined with "&", not
     * "?".
     */
    String ACTIVITY_LOG = CLIENT_BASE_URL + "api/users/activity/design?type=self_reported_data";
    String ACTIVITY_LOG_POST = CLIENT_BASE_URL + "api/users/activity/log";
    String AUTH_URL = VERSION_BASE_URL + "auth";
    String ACCOUNT_URL = VERSION_BASE_URL + "users";
    String EMAIL_AUTH = CLIENT_BASE_URL + "users/emailAuth";
    String EMAIL_AUTH_VERIFY = CLIENT_BASE_URL + "users/verifyEmailAuth";
    String ID_SCREEN = CLIENT_BASE_URL + "api/v3/carriers/1/identification";
    String VERIFY_ACCESS_CODE = CLIENT_BASE_URL + "api/account/verify_access_code";
    String GENERATE_AUTH_CODE = CLIENT_BASE_URL + "api/account/auth_code";
    String VERIFY_AUTH_CODE = CLIENT_BASE_URL + "api/account/verify_auth_code";
    String LOGIN_VERIFY_OTP = CLIENT_BASE_URL + "api/verify";
    String CLIENT_SIGN_UP = CLIENT_BASE_URL + "api/v3/carriers/" + DralalixLib.applicationConfig.getCARRIER_ID() + "/authentication";
    String CLIENT_AUTH = CLIENT_BASE_URL + "api/v3/carriers/" + DralalixLib.applicationConfig.getCARRIER_ID() + "/authorization";
    String CLIENT_RECOVERY = CLIENT_BASE_URL + "api/v1/recovery";
    String CLIENT_STEPS_GOAL = CLIENT_BASE_URL + "api/goals/steps";
    String CLIENT_FLOORS_GOAL = CLIENT_BASE_URL + "api/goals/floors";
    String CLIENT_CYCLING_GOAL = CLIENT_BASE_URL + "api/goals/cycling";
    String VERIFY_SSN_DOB = CLIENT_BASE_URL + "api/account/verify";
    String CLIENT_MISC_ACTIVITIES = CLIENT_BASE_URL + "api/account/miscactivities";
    String CLIENT_USER_CHALLENGES = CLIENT_BASE_URL + "users/challenges_v2";
    String CLIENT_CHALLENGES = CLIENT_BASE_URL + "challenges_v2";
    String CHALLENGES_HISTORY = CLIENT_BASE_URL + "users/challenges_history";
    String CHALLENGES_PARTICIPANTS = CLIENT_BASE_URL + "challenge_policyholders";
    String CLIENT_REWARDS = VERSION_BASE_URL + "users/stores";
    String CLIENT_SUPPORT_TYPES = CLIENT_BASE_URL + "api/support/types";
    String CLIENT_SUPPORT_CONTACT = CLIENT_BASE_URL + "api/support/contact";
    String CLIENT_POLICIES = VERSION_BASE_URL + "users/principlepolicies";
    String CLIENT_UPDATE_PASSWORD = VERSION_BASE_URL + "password";
    String PRIVACY_TERMS = CLIENT_BASE_URL + "assets/terms/terms.html";
    String FAQ_DEVICES = CLIENT_BASE_URL + "assets/terms/faq.html";
    String FAQS_URL = CLIENT_BASE_URL + "faqs";
    String CLIENT_PRIVACY_POLICY = CLIENT_BASE_URL + "assets/terms/privacy_policies.html";
    String CLIENT_EULA = CLIENT_BASE_URL + "assets/terms/eula.html";
    String CLIENT_DISCLOSURES = CLIENT_BASE_URL + "assets/terms/disclosures.html";
    String CLIENT_SIGNUP_HELP = CLIENT_BASE_URL + "assets/terms/signup_help.html";
    String CLIENT_PROGRAM_GUIDE = CLIENT_BASE_URL + "program_guide";
    String CLIENT_PUSH_NOTIFICATION_STATUS = CLIENT_BASE_URL + "api/trackdata/push_notification_status";
    String CLIENT_SUPPORT_CONTACT_US = CLIENT_BASE_URL + "api/support/contactus";
    String CLIENT_NOTIFICATIONS = CLIENT_BASE_URL + "notifications";
    String LEARNING_CENTER = CLIENT_BASE_URL + "api/learning-center/categories";
    String ARTICLES = CLIENT_BASE_URL + "api/learning-center/articles";
    String SURVEY_QUESTIONS = CLIENT_BASE_URL + "api/account/security_questions";
    String DELETE_NOTIFICATIONS = CLIENT_BASE_URL + "api/trackdata/delete_notifications";
    String GET_NOTIFICATIONS = CLIENT_BASE_URL + "api/trackdata/notificationslog";
    String GET_EDUCATIONAL_LISTS = CLIENT_BASE_URL + "api/educational-list/cards";
    String GET_EDUCATIONAL_LISTS_CARD = CLIENT_BASE_URL + "api/educational-list";
    String GET_PUSHED_EDUCATIONAL_LISTS_CARD = CLIENT_BASE_URL + "api/users/educational-list";
    /**
     * PROGRESS_POST and CLIENT_ONBOARDING_SKIP hold the same URL text, but editing one leaves the
     * other unchanged.
     */
    String PROGRESS_POST = CLIENT_BASE_URL + "api/account/progress";
    String SURVEY_POST = CLIENT_BASE_URL + "api/account/applicant_conversion";
    String GET_AMENDMENT = CLIENT_BASE_URL + "api/account/state_amendments";
    String LEXIS_OTP_VERIFY = CLIENT_BASE_URL + "api/v2/verify";
    String LEXIS_OTP_SEND_AGAIN = CLIENT_BASE_URL + "api/v2/sendagain";
    String CLIENT_ONBOARDING_SKIP = CLIENT_BASE_URL + "api/account/progress";
    String CLIENT_NOTIFICATION_SETTINGS = CLIENT_BASE_URL + "api/trackdata/notification_settings";
    String CLIENT_SHARE_TRACKING = CLIENT_BASE_URL + "api/trackdata/track_challenge_shared_notification";
    /**
     * This is the same text as CLIENT_NOTIFICATION_SETTINGS, while GET_ENGAGE_SETTINGS uses
     * engage_settings.
     */
    String POST_ENGAGE_SETTINGS = CLIENT_BASE_URL + "api/trackdata/notification_settings";
    String GET_ENGAGE_SETTINGS = CLIENT_BASE_URL + "api/trackdata/engage_settings";
    String REGISTER_DEVICETOKEN = VERSION_BASE_URL + "users/updatedevicetoken";
    String API_FLOW_BENEFICIARIES = CLIENT_BASE_URL + "api/v2/lexisnexis/flow/beneficiaries";
    /**
     * This drops the "users/" segment that GET_BENIFICIARIES has: "api/v2/beneficiaries" versus
     * "api/v2/users/beneficiaries".
     */
    String GET_BENIFICIARIES_LATEST = CLIENT_BASE_URL + "api/v2/beneficiaries";
    String FEEDBACK_SCREENS = CLIENT_BASE_URL + "api/v2/feedback";
    String LEXIS_VERIFY_URL = CLIENT_BASE_URL + "api/v2/lexisnexis/verify";

}
