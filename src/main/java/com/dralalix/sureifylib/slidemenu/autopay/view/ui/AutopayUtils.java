/*
 * Converts card and EFT payment details between typed objects, string maps and form elements, all
 * keyed by the same snake_case field names. The convert methods and mapToPaymentDetails use
 * matching keys, so a map built from one can be turned back into an equal-valued object.
 * formToPaymentDetailsMap lets form keys feed mapToPaymentDetails directly, as long as they use
 * these names. displayPaymentInformation separately reads one nested status flag from a JSON
 * response.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.ui;

import android.app.Activity;

import com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethodDetails;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The class {@code AutopayUtils} defines some functions that can be used from any class.
 */
public class AutopayUtils {
    private static final String TAG = AutopayUtils.class.getSimpleName();

    /**
     * Seeds all six EFT keys before filling them, so callers can rely on each key being present. A
     * null argument yields that map with every value null.
     */
    public static HashMap<String, String> convertEFTPaymentDetailsToMap(EFTPaymentDetails eftPaymentDetails) {
        HashMap<String, String> details = getDetailsMap(false);

        if (eftPaymentDetails == null) return details;

        details.put("financial_institution_name", eftPaymentDetails.getName());
        details.put("account_type", eftPaymentDetails.getAccountType());
        details.put("account_number", eftPaymentDetails.getAccountNumber());
        details.put("routing_number", eftPaymentDetails.getRoutingNumber());
        details.put("bank_type", eftPaymentDetails.getBankType());
        details.put("custom_name", eftPaymentDetails.getCustomName());

        return details;
    }

    /**
     * Same contract as the EFT version, but with the five card keys; a null argument returns those
     * keys all mapped to null.
     */
    public static HashMap<String, String> convertCardPaymentDetailsToMap(CardPaymentDetails cardPaymentDetails) {
        HashMap<String, String> details = getDetailsMap(true);

        if (cardPaymentDetails == null) return details;

        details.put("cardholder_name", cardPaymentDetails.getCardHolderName());
        details.put("card_number", cardPaymentDetails.getCardNumber());
        details.put("expiration_date", cardPaymentDetails.getExpirationDate());
        details.put("security_code", cardPaymentDetails.getSecurityCode());
        details.put("custom_name", cardPaymentDetails.getCustomName());

        return details;
    }

    /**
     * The flag chooses the subclass, and a key that is absent from the map leaves the matching
     * field null. The result is typed as the base class, so callers need a cast or instanceof to
     * reach card or EFT fields. A null map throws NullPointerException on the first get.
     */
    public static PaymentMethodDetails mapToPaymentDetails(HashMap<String, String> paymentDetailsMap, boolean isCardPaymentMethod) throws NullPointerException {
        PaymentMethodDetails paymentMethodDetails;

        if (isCardPaymentMethod) {
            String cardholderName = paymentDetailsMap.get("cardholder_name");
            String cardNumber = paymentDetailsMap.get("card_number");
            String expiryDate = paymentDetailsMap.get("expiration_date");
            String securityCode = paymentDetailsMap.get("security_code");
            String customName = paymentDetailsMap.get("custom_name");
            CardPaymentDetails cardPaymentDetails = new CardPaymentDetails();
            // The reference is assigned before the setters run; both variables point to the same
            // object, so the returned value carries every field set below.
            paymentMethodDetails = cardPaymentDetails;
            cardPaymentDetails.setCardHolderName(cardholderName);
            cardPaymentDetails.setCardNumber(cardNumber);
            cardPaymentDetails.setExpirationDate(expiryDate);
            cardPaymentDetails.setSecurityCode(securityCode);
            cardPaymentDetails.setCustomName(customName);
        } else {
            String financialInstitutionName = paymentDetailsMap.get("financial_institution_name");
            String accountNumber = paymentDetailsMap.get("account_number");
            String accountType = paymentDetailsMap.get("account_type");
            String routingNumber = paymentDetailsMap.get("routing_number");
            String bankType = paymentDetailsMap.get("bank_type");
            String customName = paymentDetailsMap.get("custom_name");
            EFTPaymentDetails eftPaymentDetails = new EFTPaymentDetails();
            paymentMethodDetails = eftPaymentDetails;
            eftPaymentDetails.setName(financialInstitutionName);
            eftPaymentDetails.setAccountNumber(accountNumber);
            eftPaymentDetails.setAccountType(accountType);
            eftPaymentDetails.setRoutingNumber(routingNumber);
            eftPaymentDetails.setBankType(bankType);
            eftPaymentDetails.setCustomName(customName);
        }

        return paymentMethodDetails;
    }

    /**
     * Each form element contributes its key and value, and on duplicate keys the later element
     * wins. An empty list gives an empty map. Keys that don't match the names read by
     * mapToPaymentDetails are carried along but ignored there.
     */
    public static HashMap<String, String> formToPaymentDetailsMap(List<? extends FormElement> payloadForm) {
        HashMap<String, String> detailsMap = new HashMap<>();

        for (FormElement element: payloadForm) {
            detailsMap.put(element.getKey(), element.getValue());
        }

        return detailsMap;
    }

    /**
     * Unlike the convert methods, nothing is pre-seeded here. A null argument or any other subtype
     * returns an empty map rather than a map of null-valued keys. A card with a null custom name
     * still gets the key, mapped to null.
     */
    public static HashMap<String, String> paymentDetailsToMap(PaymentMethodDetails paymentMethodDetails) {
        HashMap<String, String> details = new HashMap<>();

        if (paymentMethodDetails instanceof CardPaymentDetails) {
            CardPaymentDetails cardPaymentDetails = (CardPaymentDetails) paymentMethodDetails;
            details.put("cardholder_name", cardPaymentDetails.getCardHolderName());
            details.put("card_number", cardPaymentDetails.getCardNumber());
            details.put("expiration_date", cardPaymentDetails.getExpirationDate());
            details.put("security_code", cardPaymentDetails.getSecurityCode());
            details.put("custom_name", cardPaymentDetails.getCustomName());
        } else if (paymentMethodDetails instanceof EFTPaymentDetails) {
            EFTPaymentDetails eftPaymentDetails = (EFTPaymentDetails) paymentMethodDetails;
            details.put("financial_institution_name", eftPaymentDetails.getName());
            details.put("account_type", eftPaymentDetails.getAccountType());
            details.put("account_number", eftPaymentDetails.getAccountNumber());
            details.put("routing_number", eftPaymentDetails.getRoutingNumber());
            details.put("bank_type", eftPaymentDetails.getBankType());
            details.put("custom_name", eftPaymentDetails.getCustomName());
        }

        return details;
    }

    /**
     * Walks data → in_app_payment_method → data → payment_methods → status, returning false as
     * soon as any level is missing or isn't an object. Only a status whose string form is exactly
     * "1" gives true. For example, "status":"1" or 1 gives true, while a missing status defaults
     * to "0" and gives false. The response itself must be non-null.
     */
    public static boolean displayPaymentInformation(Activity activity, JSONObject response) {
        JSONObject singlePaymentDetailObject = response.optJSONObject("data");
        if (singlePaymentDetailObject != null) {
            JSONObject displayAutoPayObject = singlePaymentDetailObject.optJSONObject("in_app_payment_method");
            if (displayAutoPayObject != null) {
                JSONObject displayAutoPayData = displayAutoPayObject.optJSONObject("data");
                if (displayAutoPayData != null) {
                    JSONObject displayAutoPay = displayAutoPayData.optJSONObject("payment_methods");
                    if (displayAutoPay != null) {
                        String statusCode = displayAutoPay.optString("status", "0");
                        return statusCode.equals("1");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Pre-seeds the expected keys with null values so the convert methods return a complete key
     * set even when there are no details. Card uses five keys and EFT uses six; custom_name is
     * shared by both.
     */
    private static HashMap<String, String> getDetailsMap(boolean isCardPayment) {
        HashMap<String, String> details = new HashMap<>();

        if (isCardPayment) {
            details.put("cardholder_name", null);
            details.put("card_number", null);
            details.put("expiration_date", null);
            details.put("security_code", null);
            details.put("custom_name", null);
        } else {
            details.put("financial_institution_name", null);
            details.put("account_type", null);
            details.put("account_number", null);
            details.put("routing_number", null);
            details.put("bank_type", null);
            details.put("custom_name", null);
        }

        return details;
    }
}
