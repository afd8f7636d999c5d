/*
 * Holds the app's endpoint URLs, request-method codes, accessibility suffixes, payment enums and
 * string keys as constants in one interface. Most URLs are built by plain string concatenation
 * from values read once from DralalixLib.applicationConfig: the client base URL, the carrier id
 * and the Chronos base URL. VERSION_BASE_URL, V3_BASE_URL and AUTOPAY_URL serve as intermediate
 * prefixes that later constants extend. Fields are initialised top to bottom, so each derived
 * constant depends on those declared above it.
 */
package com.dralalix.sureifylib.utils;

import com.dralalix.sureifylib.config.DralalixLib;

/**
 * Every field here is implicitly public, static and final, even those declared only "public
 * static", so none can be reassigned. Non-constant fields are computed once, when Config is first
 * initialized. DralalixLib.applicationConfig must already be set by then: a null there makes
 * initialization fail, and later changes to it are not seen.
 */
public interface Config {

    /**
     * Integer codes for the four HTTP methods, numbered 1 to 4 in the order POST, GET, PUT,
     * DELETE; each value is distinct, so a single int can select the method.
     */
    int HTTP_POST = 1;
    int HTTP_GET = 2;
    int HTTP_PUT = 3;
    int HTTP_DELETE = 4;

    /**
     * User-type ids are held as Strings, so comparisons against them need equals rather than ==.
     */
    String APPLICANT = "63002";
    String PUBLIC_USER = "63003";
    String POLICYHOLDER = "63001";

    int TIMEOUT_HANDLER = 250 ;

    String APP_SERVER_URL = "http://192.168.0.104/gcm/gcm.php?shareRegId=1";

    /**
     * Spliced into CLIENT_SIGN_UP, CLIENT_AUTH and AUTOPAY_URL; the other carrier paths below
     * contain a fixed carriers/1 segment and do not follow this value.
     */
    String CARRIER_ID = DralalixLib.applicationConfig.getCARRIER_ID();

    /**
     * Every client path below is appended with no separator, so this value must end in a slash:
     * with a base of B/, AUTH_URL becomes B/api/v2/auth, while a base of B without the slash would
     * fuse into Bapi/v2/auth.
     */
    String CLIENT_BASE_URL = DralalixLib.applicationConfig.getAPP_BASE_URL();
    String WEBAPP_BASE_URL = DralalixLib.applicationConfig.getAPP_WEB_URL();
    /**
     * Derived constants are initialised in textual order; a new constant that reads one declared
     * further down through Config.NAME would see null and yield text beginning with "null".
     */
    String ID_SCREEN = Config.CLIENT_BASE_URL + "api/v3/carriers/1/identification";
    String SIGNUP_PERSONAL_INFO = Config.CLIENT_BASE_URL + "api/account/personal_info";
    String SIGNUP_URL =  Config.CLIENT_BASE_URL + "api/account/signup_url";
    String CUSTOM_CONTENT = Config.CLIENT_BASE_URL + "api/custom_content/getcontent";
    /**
     * Prefixes for the v2 and v3 API; constants built on them change with them, e.g. AUTH_URL =
     * CLIENT_BASE_URL + "api/v2/" + "auth".
     */
    String VERSION_BASE_URL = Config.CLIENT_BASE_URL + "api/v2/";
    String V3_BASE_URL = Config.CLIENT_BASE_URL + "api/v3/";
    String SHEALTH_CONNECT = Config.VERSION_BASE_URL + "users/shealth";
    String EVENTS_TRACK = Config.CLIENT_BASE_URL + "api/analytics_data/track";
    String APP_VERSION_TRACK = Config.CLIENT_BASE_URL + "api/trackdata/check_app_version";
    /**
     * Writes api/v2/ out inline instead of using VERSION_BASE_URL, so the result is the same today
     * but would not follow a change to that prefix.
     */
    String USER_SESSION_START = Config.CLIENT_BASE_URL + "api/v2/users/session_start";
    String USER_SESSION_STOP = Config.CLIENT_BASE_URL + "api/v2/users/session_stop";
    String PRODUCT_CATEGORIES = Config.VERSION_BASE_URL + "users/categories";
    String PRODUCTS_PUSHED = Config.VERSION_BASE_URL + "users/productspushed";
    String GET_BENIFICIARIES = Config.CLIENT_BASE_URL + "api/v2/users/beneficiaries";
    /**
     * These paths sit directly under the base with no api/ segment, unlike most of their
     * neighbours.
     */
    String POST_DOCUSIGN_GETPDF = Config.CLIENT_BASE_URL + "users/beneficiaries/approval";
    String DEVICES_URL =  Config.CLIENT_BASE_URL + "users/devices";
    /**
     * Uses a fixed carriers/1 segment rather than CARRIER_ID.
     */
    String GET_MARKETPLACE_URL =  Config.V3_BASE_URL + "carriers/1/validictoken";
    String REGISTER_DEVICETOKEN = Config.VERSION_BASE_URL + "users/updatedevicetoken";
    String POST_CMS = Config.CLIENT_BASE_URL + "api/account/cms";
    String FONT_LINK = Config.CLIENT_BASE_URL + "assets/fonts/proxima_nova/font.css";
    /**
     * Already carries a query string, so any further parameters must be joined with & rather than
     * ?.
     */
    String ACTIVITY_LOG = CLIENT_BASE_URL + "api/users/activity/design?type=self_reported_data";
    String ACTIVITY_LOG_POST = CLIENT_BASE_URL + "api/users/activity/log";

    String AUTH_URL = Config.VERSION_BASE_URL + "auth";
    String ACCOUNT_URL = Config.VERSION_BASE_URL + "users";
    String EMAIL_AUTH = Config.CLIENT_BASE_URL + "users/emailAuth";
    String EMAIL_AUTH_VERIFY = Config.CLIENT_BASE_URL + "users/verifyEmailAuth";
    String CHECK_PIN_URL =  VERSION_BASE_URL + "users/config";
    String LOGOUT_URL =  Config.VERSION_BASE_URL + "users/logout";
    String POLICIES_URL =  Config.VERSION_BASE_URL + "users/policies";
    String POLICIES_URL_GET =  V3_BASE_URL + "carriers/1/policies";
    String  POLICY_ADDRESS_UPDATE =   Config.CLIENT_BASE_URL + "api/v2/policyAddress";
    /**
     * Ends in a slash, so a segment concatenated after it becomes the next path element:
     * POLICIES_URL_V3 + "42" gives B/api/v3/carriers/1/users/policies/42.
     */
    String POLICIES_URL_V3=  Config.V3_BASE_URL + "carriers/1/users/policies/";
    String POLICY_CONFIG_URL_V3  = V3_BASE_URL + "carriers/1/config/policy";

    String POLICY_USER_PAYMENT_URL_V3 = Config.V3_BASE_URL + "carriers/1/users/payment/methods";

    //Chronos URL
    String CHRONOS_BASE_URL = DralalixLib.applicationConfig.getCHRONOS_BASE_URL();
    /**
     * Both alias CHRONOS_BASE_URL unchanged, with no path appended, so all three constants hold
     * the same string.
     */
    String AGE_AUTH_URL = CHRONOS_BASE_URL;
    String IMAGE_LAPETUS_URL = AGE_AUTH_URL;
    String PROFILE_PIC_UPLOAD_URL = Config.VERSION_BASE_URL + "users/photo";
    String SYNC_URL =  Config.CLIENT_BASE_URL + "users/sync";
    String CLIENT_PRODUCTS = Config.VERSION_BASE_URL + "users/principleproducts";
    String PRODUCTS_URL =  Config.VERSION_BASE_URL + "users/products";
    String PRODUCTS_GET_URL =  Config.CLIENT_BASE_URL + "api/users/products";
    String PRODUCT_BY_CATEGORIES =  Config.VERSION_BASE_URL + "users/productsbycategory";
    /**
     * Ends in a slash, so concatenating a name yields a path under assets/images/Products/.
     */
    String PRODUCTS_IMG_URL = Config.CLIENT_BASE_URL + "assets/images/Products/";
    String PRODUCT_VIEWS =  Config.VERSION_BASE_URL + "users/productviews";
    String WEIGHTS_GOAL_URL =  Config.VERSION_BASE_URL + "users/weightsgoal";
    String ACTIVITY_HISTORY_URL =  Config.VERSION_BASE_URL + "users/activityhistory";
    String DASHBOARD_URL = CLIENT_BASE_URL + "api/dashboard/user";
    String GET_BMI = Config.CLIENT_BASE_URL + "api/dashboard/height";
    String POST_BMI_HEIGHT = Config.CLIENT_BASE_URL + "api/dashboard/bmi";

    String WEEKLY_ACTIVITY_HISTORY =  Config.VERSION_BASE_URL + "users/weeklyactivityhistory";
    String GIFT_STORES_CARDS =  Config.VERSION_BASE_URL + "users/giftcardsbystore";
    String GIFT_STORE_IMG_URL = Config.CLIENT_BASE_URL + "assets/uploadedfiles/gift_store/";
    String GIFT_STORE =  Config.VERSION_BASE_URL + "users/stores";
    String CHARITIES =  Config.VERSION_BASE_URL + "users/charities";
    String CHARITY_CARDS =  Config.VERSION_BASE_URL + "users/donationbycharity";
    String DEFAULT_CARD_URL =  Config.VERSION_BASE_URL + "users/carddefault/";
    String PAYMENT_URL =  Config.VERSION_BASE_URL + "users/payment";
    String ADD_CARD_URL =  Config.VERSION_BASE_URL + "users/usercards";
    String DELETE_CARD_URL =  Config.VERSION_BASE_URL + "users/cards/";
    String TOTAL_PAYMENTS_URL =  Config.VERSION_BASE_URL + "users/payments";
    /**
     * The segment policyId is literal text in this string.
     */
    String PAYMENTS_URL =  Config.VERSION_BASE_URL + "users/policies/policyId/payments/";
    String USER_CARDS_URL =  Config.VERSION_BASE_URL + "users/usercards";
    String ADD_BANK_URL =  Config.VERSION_BASE_URL + "users/userbank";
    String REDEEMED_GIFT_CARDS =  Config.VERSION_BASE_URL + "users/redeemedgiftcards";
    String REDEEM_POINTS =  Config.VERSION_BASE_URL + "users/userpointredemtions";
    String PREMIUM_DISCOUNTS = Config.VERSION_BASE_URL + "users/premiumdiscounts";
    String HEALTH_KIT =  Config.VERSION_BASE_URL + "users/healthkit";
    String FB_CONNECT =  Config.VERSION_BASE_URL + "users/fbconnect";
    String USER_LIFE_EVENTS =  Config.VERSION_BASE_URL + "users/userlifeevent";
    String LIFEEVENT =  Config.VERSION_BASE_URL + "users/lifeevent";
    String VOTE_FOR_POLL =  Config.VERSION_BASE_URL + "users/poll";
    String ADD_QUIZ =  Config.VERSION_BASE_URL + "users/quiz";
    String LIKE_DISLIKE_VIDEO =  Config.VERSION_BASE_URL + "users/videos";
    String UPDATE_LIFE_EVENT =  Config.VERSION_BASE_URL + "users/updatelifeevent";
    String DELETE_LIFE_EVENT =  Config.VERSION_BASE_URL + "users/removelifeevent";
    String FB_EVENT =  Config.VERSION_BASE_URL + "users/fbevent";
    String EVENT_LOG_URL =  Config.VERSION_BASE_URL + "users/eventlog";
    /**
     * These verification paths write api/v2/ inline, like USER_SESSION_START, and so are
     * independent of VERSION_BASE_URL.
     */
    String LEXIS_AUTH_CODE = CLIENT_BASE_URL + "api/v2/allow";
    String LEXIS_USER_SIGNUP = CLIENT_BASE_URL + "api/v2/identification";
    String LEXIS_OTP_VERIFY = CLIENT_BASE_URL + "api/v2/verify";
    String LEXIS_OTP_SEND_AGAIN= CLIENT_BASE_URL + "api/v2/sendagain";
    String LEXIS_VERIFY_URL =  Config.CLIENT_BASE_URL + "api/v2/lexisnexis/verify";

    String GET_NOTIFICAITONS = Config.CLIENT_BASE_URL + "api/trackdata/notificationslog";
    String DELETE_NOTIFICAITONS = Config.CLIENT_BASE_URL + "api/trackdata/delete_notifications";
    String GET_ENGAGE_SETTINGS = Config.CLIENT_BASE_URL + "api/trackdata/engage_settings";
    String POST_ENGAGE_SETTINGS = Config.CLIENT_BASE_URL + "api/trackdata/notification_settings";

    String VERIFY_ACCESS_CODE = CLIENT_BASE_URL + "api/account/verify_access_code";
    String GENERATE_AUTH_CODE = CLIENT_BASE_URL + "api/account/auth_code";
    String VERIFY_AUTH_CODE = CLIENT_BASE_URL + "api/account/verify_auth_code";
    String LOGIN_VERIFY_OTP = CLIENT_BASE_URL + "api/verify";

    /**
     * With CARRIER_ID "7" and base B/, CLIENT_SIGN_UP is B/api/v3/carriers/7/authentication; a
     * null carrier id would be concatenated as the text null.
     */
    String CLIENT_SIGN_UP = CLIENT_BASE_URL + "api/v3/carriers/" + CARRIER_ID + "/authentication";
    String CLIENT_AUTH = CLIENT_BASE_URL + "api/v3/carriers/" + CARRIER_ID + "/authorization";

    String PROGRESS_POST = Config.CLIENT_BASE_URL + "api/account/progress";

    String SURVEY_POST = Config.CLIENT_BASE_URL + "api/account/applicant_conversion";

    String GET_AMENDMENT = Config.CLIENT_BASE_URL + "api/account/state_amendments";

    String CLIENT_RECOVERY = CLIENT_BASE_URL + "api/v1/recovery";
    String CLIENT_VERIFY_PASSWORD = CLIENT_BASE_URL + "api/v2/verify/password";
    String CLIENT_OTP_PASSWORD = CLIENT_BASE_URL + "api/v2/reset/password";

    String CLIENT_STEPS_GOAL = CLIENT_BASE_URL + "api/goals/steps";
    String CLIENT_FLOORS_GOAL = CLIENT_BASE_URL + "api/goals/floors";
    String CLIENT_CYCLING_GOAL = CLIENT_BASE_URL + "api/goals/cycling";

    String VERIFY_SSN_DOB = Config.CLIENT_BASE_URL + "api/account/verify";

    String CLIENT_MISC_ACTIVITIES = Config.CLIENT_BASE_URL + "api/account/miscactivities";

    String CLIENT_USER_CHALLENGES = CLIENT_BASE_URL + "users/challenges_v2";
    String CLIENT_CHALLENGES = CLIENT_BASE_URL + "challenges_v2";
    String CHALLENGES_HISTORY = CLIENT_BASE_URL + "users/challenges_history";
    String CHALLENGES_PARTICIPANTS = CLIENT_BASE_URL + "challenge_policyholders";

    /**
     * Resolves to the same string as GIFT_STORE.
     */
    String CLIENT_REWARDS = Config.VERSION_BASE_URL + "users/stores";
    String CLIENT_SUPPORT_TYPES = Config.CLIENT_BASE_URL + "api/support/types";
    String CLIENT_SUPPORT_CONTACT = Config.CLIENT_BASE_URL + "api/support/contact";

    String CLIENT_POLICIES = Config.VERSION_BASE_URL + "users/principlepolicies";
    String CLIENT_UPDATE_PASSWORD = Config.VERSION_BASE_URL + "password";

    String PRIVACY_TERMS = Config.CLIENT_BASE_URL + "assets/terms/terms_policies_eula.html";
    String CLIENT_PRIVACY_POLICY = CLIENT_BASE_URL + "assets/terms/privacy_policies.html";
    String CLIENT_EULA = CLIENT_BASE_URL + "assets/terms/eula.html";
    String CLIENT_SIGNUP_HELP = CLIENT_BASE_URL + "assets/terms/signup_help.html";
    String CLIENT_PROGRAM_GUIDE = CLIENT_BASE_URL + "program_guide";
    String CLIENT_PUSH_NOTIFICATION_STATUS = CLIENT_BASE_URL + "api/trackdata/push_notification_status";

    String CLIENT_SUPPORT_CONTACT_US = CLIENT_BASE_URL + "api/support/contactus";
    String CLIENT_SUPPORT_FULL_CONTACT_US = CLIENT_BASE_URL + "api/support/sfContactUs";
    String CLIENT_NOTIFICATIONS = CLIENT_BASE_URL + "notifications";
    /**
     * Resolves to the same string as PROGRESS_POST.
     */
    String CLIENT_ONBOARDING_SKIP = CLIENT_BASE_URL + "api/account/progress";

    /**
     * Resolves to the same string as POST_ENGAGE_SETTINGS.
     */
    String CLIENT_NOTIFICATION_SETTINGS = CLIENT_BASE_URL + "api/trackdata/notification_settings";
    String CLIENT_SHARE_TRACKING = CLIENT_BASE_URL + "api/trackdata/track_challenge_shared_notification";

    String LEARNING_CENTER =    CLIENT_BASE_URL + "api/learning-center/categories";
    String ARTICLES = CLIENT_BASE_URL + "api/learning-center/articles";

    String SURVEY_QUESTIONS = CLIENT_BASE_URL+"api/account/security_questions";
    /**
     * DELETE_NOTIFICATIONS and GET_NOTIFICATIONS_READ equal DELETE_NOTIFICAITONS and
     * GET_NOTIFICAITONS above, while GET_NOTIFICATIONS is a different, v3 path.
     */
    String DELETE_NOTIFICATIONS = CLIENT_BASE_URL + "api/trackdata/delete_notifications";
    String GET_NOTIFICATIONS_READ = CLIENT_BASE_URL + "api/trackdata/notificationslog";
    String GET_NOTIFICATIONS = CLIENT_BASE_URL + "api/v3/carriers/1/notifications";

    String GET_EDUCATIONAL_LISTS = CLIENT_BASE_URL + "api/educational-list/cards";
    String GET_EDUCATIONAL_LISTS_CARD = CLIENT_BASE_URL + "api/educational-list";
    String GET_PUSHED_EDUCATIONAL_LISTS_CARD = CLIENT_BASE_URL + "api/users/educational-list";

    //Checklist URLS
    String GET_CHECKLIST_DATA = CLIENT_BASE_URL + "api/v1/checklists";
    String GET_CHECKLIST_ADD_DATA = CLIENT_BASE_URL + "api/v1/user/checklists";
    String GET_CHECKLIST_COMPLETION = CLIENT_BASE_URL + "api/v1/user/completions";
    String REMOVE_CHECKLIST_DATA = CLIENT_BASE_URL + "api/v1/checklists/remove";


    /**
     * Ends with a slash after the carrier id so the URLs below can append without one: with
     * CARRIER_ID "7", CRUD_PAYMENT_METHODS_URL is B/api/v3/carriers/7/users/payment/methods and
     * GET_PAYMENT_SCREENS is B/api/v3/carriers/7/payments/screens.
     */
    public static String  AUTOPAY_URL = CLIENT_BASE_URL+"api/v3/carriers/"+CARRIER_ID+"/" ;
    public static final String  AUTOPAY_USERS_PAYMENT_URL = AUTOPAY_URL+"users/payment" ;
    public static final String  AUTOPAY_PAYMENTS_URL = AUTOPAY_URL+"payments" ;
    /**
     * These add their own leading slash because AUTOPAY_USERS_PAYMENT_URL and AUTOPAY_PAYMENTS_URL
     * end without one.
     */
    public static final String  CRUD_PAYMENT_METHODS_URL = AUTOPAY_USERS_PAYMENT_URL+"/methods" ;
    public static final String  VALIDATE_ROUTING_NUMBER = AUTOPAY_USERS_PAYMENT_URL+"/bank-info" ;
    public static final String GET_PAYMENT_SCREENS = AUTOPAY_PAYMENTS_URL +"/screens";


    /**
     * Uses a fixed carriers/1 segment rather than CARRIER_ID, unlike the autopay URLs just above.
     */
    public static final String CUTOM_CONTENT_INFO_DATA = CLIENT_BASE_URL+"api/v3/carriers/1/dashboard/highlights";
    public static final String CUTOM_CONTENT_FEEDBACK_POST = CLIENT_BASE_URL+"api/v3/carriers/1/dashboard/highlights/view";






    public static String USER_ID = "user_id";
    /**
     * Suffixes begin with a space so they append straight onto a label, e.g. "Save" + BUTTON gives
     * "Save button"; Clickable_Item and Title differ from BUTTON and HEADING only in
     * capitalisation.
     */
    public static String COMPLETED = " completed";
    public static String BUTTON = " button";
    public static String TOGGLE = " toggle button";
    public static String HEADING = " heading";
    public static String TAB = " tab";
    public static String COLLAPSED = " collapsed";
    public static String EXPANDED = " expanded";
    public static String Clickable_Item = " Button";
    public static String Title = " Heading";

    /**
     * Because they are nested in an interface, both enums are implicitly public and static and are
     * referenced as Config.PAYMENT_METHOD_TYPE.CARD with no instance.
     */
    public enum PAYMENT_METHOD_TYPE {
        CARD,    //Card Type Saved Payment Method
        EFT    //EFT Type Saved Payment Method
    }

    public enum PAYMENT_METHOD_CALLER_TYPE {
        SAVED,
        ADD_EFT,
        ADD_CARD
    }

    public static String VALIDATE_PAYMENT_FREQUENCY_KEY = "validate_payment_frequency_key";
    public static String PAYMENT_METHOD_IS_CHANGED = "payment_method_is_changed";
    public static String PAYMENT_FREQUENCY_IS_CHANGED = "payment_frequency_is_changed";
    public static String FROM_POLICIES = "from_policies";
    public static String IS_ONLY_FREQUENCY_CHANGE = "is_only_frequency_change";
    public static String SELECTED_SAVED_PAYMENT_METHOD_ID = "selected_saved_payment_method_id";
    public static String PAYMENT_FREQUENCY_KEY = "payment_frequency_key";
    public static String PAYMENT_FREQUENCY = "payment_frequency";
    public static String PAYMENT_TYPE = "payment_type";
    public static String ASK_PIn_ISPOPPEDUP = "ASK_PIn_ISPOPPEDUP";
    public static String CHECK_FOR_PIN = "check_for_pin";
    public static String PAYMENT_METHOD_DETAILS_MAP = "payment_method_details_map";
    public static String PAYMENT_CALL_TYPE = "payment_call_type";
    public static String BILLING_INFO_DATA = "billing_info_data";
    /**
     * Type ids are held as int, unlike the String group ids below, so they compare with ==
     * directly.
     */
    public static int CARD_TYPE_ID = 190001;
    public static int EFT_TYPE_ID = 190002;
    public static String POLICY_ID = "policy_id";
    public static String POLICY_NAME = "policy_name";

    public static String PAGE_NUMBER ="page_number";
    public static String SENTIANCE_USER_TOKEN ="sentiance_user_token";
    public static String SENTIANCE_USER_ID ="sentiance_user_id";
    public static String SENTIANCE_SHARED_PREF = "sentiance_details";
    public static String ACTION_SENTIANCE_STATUS_UPDATE = "ACTION_SENTIANCE_STATUS_UPDATE";
    public static String PUSH_NOTIFICATION_ID ="push_notification_id";

    public static String MESSAGE_KEY ="message";
    public static String BADGE ="badge";
    /**
     * Group ids are Strings, so matching them needs equals.
     */
    public static String PRIVARY_POLICY_GROUPID = "83003";
    public static String DISCLOSURES_GROUPID = "83004";
    public static String EULA_GROUPID = "83002";
    public static String TERMS_GROUPID = "83001";
    public static String TERMS_POLICIES_EULA_GROUPID = "83005";

    public static String STREAKS_CONGRATS_DATA = "streaks_congrats_data";
    public static String STREAKS_POLL_CLOSE = "streaks_poll_close";
    public static String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    public static String ONBOARDING_SYNCED = "onboarding_synced";
    public static String MENU_SYNCED = "menu_synced";
    public static String MENU_INFO_SYNCED = "menu_info_synced";

    public static String POLICY = "policy";
    /**
     * Folder names end in a slash so a file name appends directly, e.g. PROFILE_FOLDER + "a.png"
     * gives profile/a.png.
     */
    public static String CAPTIONS_CC_FOLDER = "captions/";
    public static String PRODUCTS_FOLDER = "products/";
    public static String CHALLENGES_FOLDER = "challenges/";
    public static String DEVICES_FOLDER = "devices/";
    public static String PROFILE_FOLDER = "profile/";
    public static String REWARDS_FOLDER = "rewards/";

}
