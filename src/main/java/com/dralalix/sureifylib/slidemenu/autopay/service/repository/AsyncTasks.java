/*
 * Runs the autopay payment-method network calls as AsyncTask subclasses: listing methods, fetching
 * form screens, checking a routing number, and adding, editing or deleting a method. Each task
 * sends its HTTP request through a new HTTPMethods in doInBackground, then parses the JSON reply
 * in onPostExecute on the main thread and reports to the callback given to its constructor. The
 * endpoint URL is the first execute argument, and some tasks append a query string or an id to it.
 * Apart from GetPaymentScreens, each reply handler starts from a failure value, overwrites it only
 * for a recognised success or error shape, and fires its callback from a finally block so that
 * parse failures are still reported.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.repository;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentMethodsCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetPaymentScreensCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetRoutingNumberCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.paymentmethod.AddPaymentMethodCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.paymentmethod.EditOrDeletePaymentMethodCallback;
import com.dralalix.sureifylib.utils.NewProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTasks {

    /**
     * Log tag used by every nested task.
     */
    private static final String TAG = AsyncTasks.class.getSimpleName();

    /*Get all payment methods*/
    protected static class GetPaymentMethods extends AsyncTask<String, Void, String> {

        /**
         * Passed to HTTPMethods as its context and held by the task until the reply has been
         * handled.
         */
        private Activity activity;

        private GetPaymentMethodsCallback callback;

        public GetPaymentMethods(Activity activity, GetPaymentMethodsCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the endpoint, and null is passed for the headers argument.
            HTTPMethods httpMethods = new HTTPMethods(activity);
            return httpMethods.GET(strings[0], null);
        }

        @Override
        protected void onPostExecute(String s) {
            // Stays null if the reply has no "data" object or parsing fails before the list is
            // created. A failure partway through the loop passes on the entries parsed so far, and
            // an empty "payments" array gives an empty list.
            ArrayList<PaymentMethod> paymentMethodList = null;
            try {
                JSONObject jsonResponse = new JSONObject(s);

                if (jsonResponse.has("data")) {
                    JSONObject data = jsonResponse.getJSONObject("data");
                    JSONArray allPaymentMethodsArray = data.getJSONArray("payments");
                    paymentMethodList = new ArrayList<>();


                    //Add payment methods details to paymentMethodList list

                    for (int i = 0; i < allPaymentMethodsArray.length(); i++) {
                        JSONObject pm = (JSONObject) allPaymentMethodsArray.get(i);
                        // Each entry is parsed twice: Gson maps the top-level fields onto
                        // PaymentMethod, then "details" is mapped separately because its shape
                        // depends on the payment type.
                        Type listType = TypeToken.get(PaymentMethod.class).getType();
                        PaymentMethod paymentMethod = new Gson().fromJson(pm.toString(), listType);

                        // getJSONObject throws if an entry has no "details" object, which ends the
                        // loop and goes to the catch.
                        JSONObject details = pm.getJSONObject("details");

                        // 190001 is the card payment type, anything else is EFT
                        if (paymentMethod.getPaymentTypeId() == 190001) {
                            // For example, an entry with type 190001 gets CardPaymentDetails,
                            // while 190002 or any other value takes the EFT branch.
                            Type listType2 = TypeToken.get(CardPaymentDetails.class).getType();
                            CardPaymentDetails cardPaymentDetails = new Gson().fromJson(details.toString(), listType2);
                            paymentMethod.setPaymentDetails(cardPaymentDetails);
                        } else {
                            Type listType2 = TypeToken.get(EFTPaymentDetails.class).getType();
                            EFTPaymentDetails eftPaymentDetails = new Gson().fromJson(details.toString(), listType2);
                            paymentMethod.setPaymentDetails(eftPaymentDetails);
                        }

                        paymentMethodList.add(paymentMethod);
                    }
                } else if (jsonResponse.has("errors")) {
                    // The error text is only logged. The callback still receives null.
                    String errorMessage = jsonResponse.getJSONObject("errors").optString("message");
                    Log.e(TAG, errorMessage);
                }
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Because this is in finally, the callback runs after success, after error replies
                // and after caught exceptions alike.
                callback.onFetching(paymentMethodList);
            }
        }
    }

    /*Get form data for all payment methods*/
    protected static class GetPaymentScreens extends AsyncTask<String, Void, String> {

        private Activity activity;

        private GetPaymentScreensCallback callback;

        /**
         * Chooses the entry_from query value: true sends 1 and false sends 0.
         */
        private boolean fromPolicies;

        public GetPaymentScreens(Activity activity, boolean fromPolicies, GetPaymentScreensCallback callback) {
            this.activity = activity;
            this.fromPolicies = fromPolicies;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            String entryFrom = fromPolicies ? "1" : "0";
            // For example, endpoint U with fromPolicies true requests U?entry_from=1. The "?" is
            // appended directly, so U must not already carry a query string.
            return httpMethods.GET(strings[0] + "?entry_from=" + entryFrom, null);
        }

        @Override
        protected void onPostExecute(String s) {
            // The raw response, including an error body or null, goes to the callback unparsed,
            // and the caller interprets it.
            callback.onFetchingScreens(s);
        }
    }

    /*Validate routing number*/
    protected static class ValidateRoutingNumber extends AsyncTask<String, Void, String> {

        private Activity activity;

        /**
         * Appended to the URL as the rn query parameter, without encoding.
         */
        private String routingNumber;

        private GetRoutingNumberCallback callback;

        public ValidateRoutingNumber(Activity activity, String routingNumber, GetRoutingNumberCallback callback) {
            this.activity = activity;
            this.routingNumber = routingNumber;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            return httpMethods.GET(strings[0] + "?rn=" + routingNumber, null);
        }

        @Override
        protected void onPostExecute(String s) {
            boolean isValid = false;
            // Default message for any reply that is neither a recognised success nor an errors
            // object. It is read from resources here, on the main thread.
            String responseMessage = activity.getString(R.string.error_fetching_routing_number);

            try {
                JSONObject jsonResponse = new JSONObject(s);

                // Success needs status 200 and a "data" object. A missing status counts as 0 and
                // falls through to the errors check.
                if (jsonResponse.optInt("status", 0) == 200 && jsonResponse.has("data")) {

                    JSONObject data = jsonResponse.getJSONObject("data");
                    // The customer name is one level deeper, in data.data. If that inner object is
                    // missing, the result stays invalid with the default message.
                    if (data.has("data")) {
                        JSONObject jsonObject = data.getJSONObject("data");
                        // On success the message argument carries the customer_name value rather
                        // than explanatory text.
                        responseMessage = jsonObject.getString("customer_name");
                        isValid = true;
                    }
                } else if (jsonResponse.has("errors")) {
                    responseMessage = jsonResponse.getJSONObject("errors").optString("message");
                }
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                callback.onFetching(isValid, responseMessage);
            }
        }
    }

    /*Add new payment method*/
    protected static class AddPaymentMethod extends AsyncTask<String, Void, String> {

        private Activity activity;

        /**
         * Form field values. Each key becomes a string property of the "details" object in the
         * request body.
         */
        private HashMap<String, String> paymentMethodDetailsMap;

        private boolean isFromPolicies;

        private boolean isCard;

        private AddPaymentMethodCallback callback;

        public AddPaymentMethod(Activity activity,
                                boolean isFromPolicies,
                                boolean isCard,
                                HashMap<String, String> paymentMethodDetailsMap,
                                AddPaymentMethodCallback callback) {
            this.activity = activity;
            this.paymentMethodDetailsMap = paymentMethodDetailsMap;
            this.isFromPolicies = isFromPolicies;
            this.isCard = isCard;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);

            JSONObject jsonObject = new JSONObject();

            try {
                // Every field except payment_type, entry_from and details is sent as a fixed zero,
                // some as numbers and some as strings.
                jsonObject.put("policy_id", 0);
                // 190001: card, 190002: EFT
                jsonObject.put("payment_type", isCard ? 190001 : 190002);
                jsonObject.put("entry_from", isFromPolicies ? 1 : 0);
                jsonObject.put("policy_frequency", "0");
                jsonObject.put("premium_amount", "0");
                jsonObject.put("envelope_id", 0);
                jsonObject.put("auto_pay_status", 0);

                JSONObject details = new JSONObject(paymentMethodDetailsMap);
                jsonObject.put("details", details);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }

            // JSONObject.toString escapes forward slashes as \/, and this turns them back into
            // plain slashes, so a value a/b goes out as a/b rather than a\/b.
            String jsonString = jsonObject.toString().replace("\\/", "/");

            // If building the JSON threw, the fields added before the failure are still posted.
            return httpMethods.JSONPost(strings[0], jsonString, httpMethods.getJSONHeaders());
        }

        @Override
        protected void onPostExecute(String s) {
            boolean isSuccess = false;
            String responseMessage = activity.getString(R.string.error_adding_payment_method);

            try {
                JSONObject jsonResponse = new JSONObject(s);

                // Success needs status 200 and a "success" object, whose "message" becomes the
                // callback text.
                if (jsonResponse.optInt("status", 0) == 200 && jsonResponse.has("success")) {

                    JSONObject success = jsonResponse.getJSONObject("success");

                    responseMessage = success.getString("message");
                    isSuccess = true;
                } else if (jsonResponse.has("errors")) {
                    // The title is read from inside "errors". When it is absent, getString throws
                    // and the default message is reported.
                    responseMessage = jsonResponse.getJSONObject("errors").getString("title");
                }
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Reports once from finally. The message is the server text on success, the error
                // title, or the default resource string.
                callback.onAdding(isSuccess, responseMessage);
            }
        }
    }

    /*Edit existing payment method*/
    protected static class EditPaymentMethod extends AsyncTask<String, Void, String> {

        private Activity activity;

        private boolean isFromPolicies;

        private int paymentMethodId;

        /**
         * Only compared with the card type id. Any other value is sent as type 190002.
         */
        private int paymentTypeId;

        private HashMap<String, String> paymentMethodDetailsMap;

        private EditOrDeletePaymentMethodCallback callback;

        public EditPaymentMethod(Activity activity,
                                 boolean isFromPolicies,
                                 int paymentMethodId,
                                 int paymentTypeId,
                                 HashMap<String, String> paymentMethodDetailsMap,
                                 EditOrDeletePaymentMethodCallback callback) {
            this.activity = activity;
            this.isFromPolicies = isFromPolicies;
            this.paymentMethodId = paymentMethodId;
            this.paymentTypeId = paymentTypeId;
            this.paymentMethodDetailsMap = paymentMethodDetailsMap;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);

            JSONObject jsonObject = new JSONObject();

            // 190001: card, 190002: EFT
            boolean isCardPaymentMethodType = paymentTypeId == 190001;

            try {
                jsonObject.put("policy_id", 0);
                // For example, paymentTypeId 190001 is sent as 190001, and 190003 would be sent as
                // 190002.
                jsonObject.put("payment_type", isCardPaymentMethodType ?
                        190001 :
                        190002);
                jsonObject.put("entry_from", isFromPolicies ? 1 : 0);
                jsonObject.put("policy_frequency", "0");
                jsonObject.put("premium_amount", "0");
                jsonObject.put("envelope_id", 0);
                jsonObject.put("auto_pay_status", 0);

                JSONObject details = new JSONObject(paymentMethodDetailsMap);
                jsonObject.put("details", details);
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, e.getMessage());
            }

            // Updates by PUT to the endpoint with the method id added as a path segment, so id 42
            // targets U/42.
            return httpMethods.JSONPut(strings[0] + "/" + paymentMethodId, jsonObject.toString(), httpMethods.getJSONHeaders());
        }

        @Override
        protected void onPostExecute(String s) {
            boolean isSuccess = false;
            String responseMessage = activity.getString(R.string.error_editing_payment_method);

            try {
                JSONObject jsonResponse = new JSONObject(s);

                if (jsonResponse.optInt("status", 0) == 200 && jsonResponse.has("success")) {
                    JSONObject success = jsonResponse.getJSONObject("success");
                    responseMessage = success.getString("message");
                    isSuccess = true;
                } else if (jsonResponse.has("errors")) {
                    // As in AddPaymentMethod, the title comes from inside "errors".
                    responseMessage = jsonResponse.getJSONObject("errors").getString("title");
                }
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Being in finally, this reports once whether the reply parsed or not.
                callback.onEditing(isSuccess, responseMessage);
            }
        }
    }

    /*Delete an existing payment method*/
    protected static class DeletePaymentMethod extends AsyncTask<String, Void, String> {

        private Activity activity;

        private String paymentId;

        private EditOrDeletePaymentMethodCallback callback;

        /**
         * Shown in onPreExecute and dismissed in the finally of onPostExecute, so it stays visible
         * for the whole request.
         */
        private NewProgressDialog progressDialog;

        public DeletePaymentMethod(Activity activity,
                                   String paymentId,
                                   EditOrDeletePaymentMethodCallback callback) {
            this.activity = activity;
            this.paymentId = paymentId;
            this.callback = callback;
            this.progressDialog = new NewProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            // paymentId is added as a path segment, and null is passed for headers.
            return httpMethods.DELETE(strings[0] + "/" + paymentId, null);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            boolean isSuccess = false;
            String responseMessage = activity.getString(R.string.error_deleting_payment_method);

            try {
                JSONObject jsonResponse = new JSONObject(s);

                // Unlike add and edit, success here depends only on a "success" object. The status
                // field is not checked.
                if (jsonResponse.has("success")) {
                    JSONObject success = jsonResponse.getJSONObject("success");
                    responseMessage = success.getString("message");
                    isSuccess = true;
                } else if (jsonResponse.has("errors")) {
                    responseMessage = jsonResponse.getJSONObject("errors").getString("title");
                }
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Dismissed before the callback runs, so the dialog is gone when the caller
                // reacts.
                progressDialog.dismiss();
                callback.onDeleting(isSuccess, responseMessage);
            }
        }
    }
}
