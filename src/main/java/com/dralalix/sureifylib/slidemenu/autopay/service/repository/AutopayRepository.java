/*
 * Gives the autopay screens one shared entry point for their network calls. Each method builds an
 * endpoint URL from Config constants and its own arguments, then starts a new background task that
 * carries the Activity and the caller's callback. Nothing is returned: results reach the caller
 * only through that callback. The repository keeps no state besides its own instance, so its
 * methods need no particular call order.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.repository;

import android.app.Activity;

import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetBillingInfoCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentFrequencyCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentMethodsCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentScreensCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetRoutingNumberCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.OnDisableAutoPayCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetAutoPaymentApprovalCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetAutoPaymentMethodCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SetPaymentFrequencyCallBack;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.paymentmethod.AddPaymentMethodCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.paymentmethod.EditOrDeletePaymentMethodCallback;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

public class AutopayRepository {

    private static final String TAG = AutopayRepository.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static AutopayRepository repository;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AutopayRepository() {
    }

    /**
     * Returns the one shared repository and creates it when the field is still null.
     */
    public static AutopayRepository getInstance() {
        if (repository == null) {
            repository = new AutopayRepository();
        }
        return repository;
    }

    /**
     * A new task is built on every call because an AsyncTask instance can be executed only once.
     * The URL is its only execute parameter.
     */
    public void getPaymentMethods(Activity homeActivity, GetPaymentMethodsCallback callback) {
        new AsyncTasks.GetPaymentMethods(homeActivity, callback).execute(Config.CRUD_PAYMENT_METHODS_URL);
    }

    /**
     * The query string is joined by hand. For policyId "42" the task receives
     * Config.POLICY_CONFIG_URL_V3 + "?policy_id=42".
     */
    public void getPaymentFrequency(Activity homeActivity, GetPaymentFrequencyCallback callback, String policyId) {
        new AsyncTasksPaymentFrequency.GetPaymentFrequency(homeActivity, callback).execute(Config.POLICY_CONFIG_URL_V3 +
                "?" + "policy_id" + "=" + policyId);
    }

    /**
     * The frequency goes in as the second execute parameter, after the URL.
     */
    public void postPaymentFrequency(Activity homeActivity, SetPaymentFrequencyCallBack callback, String frequency) {
        new AsyncTasksPaymentFrequency.PostPaymentFrequency(homeActivity, callback).execute(Config.POLICY_USER_PAYMENT_URL_V3, frequency);
    }

    /**
     * The policy id is concatenated straight onto the base URL, followed by "/billingInfo".
     */
    public void getBillingInfo(Activity homeActivity, GetBillingInfoCallback callback, String policyId) {
        new AsyncTasksBillingInfo.GetBillingInfo(homeActivity, callback).execute(Config.POLICIES_URL_V3 + policyId + "/billingInfo");
    }

    public void putDisableAutoPay(Activity homeActivity, OnDisableAutoPayCallBack callback, String policyId) {
        new AsyncTasksBillingInfo.PutDisableAutoPay(homeActivity, callback).execute(Config.POLICIES_URL_V3 + policyId);
    }

    /**
     * PostPaymentApproval reads params[0] as the URL and params[1] as the JSON body, so the order
     * of these arguments matters. It sends the stored access token under two header names. It
     * reports success only for status 200 with a data key.
     */
    public void postAutoPayApproval(Activity homeActivity, SetAutoPaymentApprovalCallBack callback, String param) {
        new AsyncTasksSetAutoPay.PostPaymentApproval(homeActivity, callback).execute(Config.POLICIES_URL_V3 + "payment/approval", param);
    }

    /**
     * Uses the same URL as postPaymentFrequency but a different task. On status 200 that task
     * reports the server's success title and message, or a built-in default when the success key
     * is absent.
     */
    public void postAutoPaymentMethod(Activity homeActivity, SetAutoPaymentMethodCallBack callback, String param) {
        new AsyncTasksSetAutoPay.PostPaymentMethod(homeActivity, callback).execute(Config.POLICY_USER_PAYMENT_URL_V3, param);
    }

    public void getPaymentScreens(Activity homeActivity, boolean isFromPolicies, GetPaymentScreensCallback callback) {
        new AsyncTasks.GetPaymentScreens(homeActivity, isFromPolicies, callback).execute(Config.GET_PAYMENT_SCREENS);
    }

    public void validateRoutingNumber(Activity homeActivity, String routingNumber, GetRoutingNumberCallback callback) {
        new AsyncTasks.ValidateRoutingNumber(homeActivity, routingNumber, callback).execute(Config.VALIDATE_ROUTING_NUMBER);
    }

    /**
     * The flags and the details map go to the task constructor, so the URL stays the only execute
     * parameter. The same CRUD URL is used to list, add, delete and edit payment methods.
     */
    public void addPaymentMethod(Activity homeActivity, boolean isFromPolicies, boolean isCard, HashMap<String, String> paymentMethodDetailsMap, AddPaymentMethodCallback callback) {
        new AsyncTasks.AddPaymentMethod(homeActivity, isFromPolicies, isCard, paymentMethodDetailsMap, callback).execute(Config.CRUD_PAYMENT_METHODS_URL);
    }

    public void deletePaymentMethod(Activity homeActivity, String uidPaymentMethod, EditOrDeletePaymentMethodCallback callback) {
        new AsyncTasks.DeletePaymentMethod(homeActivity, uidPaymentMethod, callback).execute(Config.CRUD_PAYMENT_METHODS_URL);
    }

    /**
     * Both ids go to the task along with the details map. The URL is the shared CRUD endpoint.
     */
    public void editPaymentMethod(Activity homeActivity, boolean isFromPolicies, int paymentMethodId, int paymentTypeId, HashMap<String, String> paymentMethodDetailsMap, EditOrDeletePaymentMethodCallback callback) {
        new AsyncTasks.EditPaymentMethod(homeActivity, isFromPolicies, paymentMethodId, paymentTypeId, paymentMethodDetailsMap, callback).execute(Config.CRUD_PAYMENT_METHODS_URL);
    }
}
