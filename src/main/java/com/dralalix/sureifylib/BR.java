/*
 * Gives each of a set of property names a fixed int id, so other code can refer to a property by a
 * constant instead of by its name. The 55 constants hold the values 0 through 54, none repeated
 * and none skipped: _all holds 0 and the named properties hold 1 to 54. The fields are listed by
 * name, so their values are not in order. Each field is a static final int constant, so Java
 * copies its value into every class that reads it at compile time, and a changed value takes
 * effect there only after those classes are recompiled.
 */
package com.dralalix.sureifylib;

public class BR {
    /**
     * Zero belongs to _all alone; no named property shares it, so comparing an id against 0 never
     * matches a named property.
     */
    public static final int _all = 0;
    public static final int activeFragment = 21;
    public static final int activity = 29;
    public static final int article = 18;
    public static final int atLeastTwoTabsAreVisible = 40;
    public static final int bankNameOrError = 39;
    public static final int billingInfoData = 12;
    public static final int billingInfoViewModel = 3;
    public static final int categoryName = 35;
    public static final int companyName = 7;
    public static final int dataModel = 30;
    public static final int displayPaymentInformation = 14;
    public static final int errorMessage = 47;
    public static final int hasAmmendment = 26;
    public static final int hasDisclosure = 1;
    /**
     * hasError (53) and hasErrorOccurred (48) are separate ids, as are isLoading (22) and
     * showLoading (33), so comparing against one of a pair never matches the other.
     */
    public static final int hasError = 53;
    public static final int hasErrorOccurred = 48;
    public static final int imageUrl = 38;
    public static final int isArticleLoading = 9;
    public static final int isCard = 52;
    public static final int isFromPolicies = 32;
    public static final int isInfoIconVisible = 28;
    public static final int isListEmpty = 10;
    public static final int isLoading = 22;
    public static final int isNetworkAvailable = 37;
    public static final int isNotificationVisible = 6;
    public static final int isNotificationsListEmpty = 8;
    public static final int isPaymentFrequencyAvailable = 44;
    public static final int isPaymentMethodAvailable = 15;
    public static final int isPolicyAmountDueDateAvailable = 31;
    public static final int isSavedPaymentMethodsListEmpty = 54;
    public static final int isSignInAvailable = 36;
    public static final int maskedAccountNumber = 19;
    public static final int maskedRoutingNumber = 20;
    public static final int notification = 11;
    public static final int onClick = 5;
    public static final int onClickCallback = 43;
    public static final int paymentFrequencyViewModel = 49;
    public static final int paymentMethod = 23;
    public static final int position = 25;
    public static final int premiumAmount = 2;
    public static final int premiumDueDate = 50;
    public static final int product = 45;
    public static final int screenInfo = 13;
    public static final int selectedMethodPosition = 51;
    public static final int setupAutoPayViewModel = 41;
    public static final int shouldAddCardBeVisible = 4;
    public static final int shouldAddEFTBeVisible = 27;
    public static final int showLoading = 33;
    public static final int signName = 46;
    public static final int title = 34;
    public static final int userPolicy = 16;
    public static final int value = 42;
    public static final int videoType = 17;
    public static final int viewModel = 24;
}
