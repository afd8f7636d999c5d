/*
 * Shows one upcoming-bill card, filled from a serialized due-billing item passed as a fragment
 * argument: a title, a message, a due day and an optional button. If no policy list is cached in
 * the "offlineDetails" preferences, the policy list is fetched in the background and stored
 * encrypted under "policyDetails". Tapping the card decrypts that cache and finds the policy whose
 * ID equals the item's policy ID. It then posts a payment-view update for that policy and opens
 * the policy detail screen. A tap does nothing until the fetch has filled the cache.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingBillFagment extends DralalixFragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private View rootView;
    private Context mContext;
    /**
     * The item this card shows, read once in onCreateView; every label and the click handler read
     * from it.
     */
    private PoliciesDueBiilingDTO policiesDueBiilingDTO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.item_autopay_enabled_card, container, false);

        mContext = getActivity();
        // Arguments must hold a PoliciesDueBiilingDTO under "currentItem". It is read before
        // initViews, which needs both it and rootView.
        policiesDueBiilingDTO = (PoliciesDueBiilingDTO) getArguments().getSerializable("currentItem");
        initViews();
        return rootView;
    }

    private void initViews() {
        TextView titleTv = (TextView) rootView.findViewById(R.id.enableAutoPayTitleTextView);
        ConstraintLayout upComingBillLayout = (ConstraintLayout) rootView.findViewById(R.id.upComingBillLayout);
        titleTv.setTypeface(fontUtils.getAppBoldFont());
        titleTv.setText(policiesDueBiilingDTO.getTitle());
        TextView mesg = (TextView) rootView.findViewById(R.id.enableAutoPayDescriptionTextView);
        mesg.setTypeface(fontUtils.getAppRegularFont());
        mesg.setText(policiesDueBiilingDTO.getMessage());

        ImageView iconImage = (ImageView) rootView.findViewById(R.id.enabledAutoPayImageView);
        ImageView calendarIV = (ImageView) rootView.findViewById(R.id.calendarIV);


        TextView dayTV = (TextView) rootView.findViewById(R.id.dateTv);


        // The calendar icon and the day label are always shown. The top icon is made INVISIBLE, so
        // it still takes up space even though it is given the calendar drawable.
        calendarIV.setVisibility(View.VISIBLE);

        dayTV.setVisibility(View.VISIBLE);
        dayTV.setTypeface(fontUtils.getAppBoldFont());

        View view1 = rootView.findViewById(R.id.view1);
        iconImage.setVisibility(View.INVISIBLE);
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar, getActivity().getTheme()));
        TextView btn = (TextView) rootView.findViewById(R.id.selectBtn);
        // The button and its divider view1 appear together only for a non-null, non-empty button
        // title. Otherwise both become GONE, so the layout closes the gap.
        if (policiesDueBiilingDTO.getButtonTitle() != null && !policiesDueBiilingDTO.getButtonTitle().isEmpty()) {
            btn.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            btn.setText(policiesDueBiilingDTO.getButtonTitle());
            btn.setTypeface(fontUtils.getAppRegularFont());
        } else {
            btn.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        // This cache is shared with the click handler below and with MyPoliciesAPI, which writes
        // the encrypted policy JSON under "policyDetails".
        final SharedPreferences offlineDetails = (getActivity()).getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        // A network fetch starts only while the cache is empty, so later cards reuse the stored
        // list. The fetch is asynchronous, so a tap made before it ends still finds an empty
        // cache.
        if (offlineDetails.getString("policyDetails", "").isEmpty()) {
            MyPoliciesAPI myPoliciesAPI = new MyPoliciesAPI();
            myPoliciesAPI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The day is set only when both the due date and its day are present. Otherwise the label
        // keeps its layout text.
        if (policiesDueBiilingDTO.getDueDate() != null && policiesDueBiilingDTO.getDueDate().getDay() != null) {
            dayTV.setText( policiesDueBiilingDTO.getDueDate().getDay());
        }
        upComingBillLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The tap event is saved first, so it is recorded even when no policy matches.
                new DataController(mContext).saveEvent("tapped_upcoming_bill_in_dashboard");
                String objMainList = "";
                JSONObject jsonObject = null;
                // With an empty cache objMainList stays "", which JSONObject rejects. The
                // exception is printed, jsonObject stays null and the tap goes no further.
                if (!offlineDetails.getString("policyDetails", "").isEmpty()) {
                    objMainList = offlineDetails.getString("policyDetails", "");
                    objMainList = Utils.decrypt(objMainList);
                }
                try {
                    jsonObject = new JSONObject(objMainList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Requires a "policies" key holding an array, such as {"policies":[...]}. A
                // missing key or a non-array value skips the lookup.
                if (jsonObject != null && jsonObject.has("policies") && jsonObject.optJSONArray("policies") != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("policies");
                    ArrayList<Policy> policies;
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
                    // ArrayList of Policy instead of untyped maps.
                    Type listPolicy = new TypeToken<ArrayList<Policy>>() {
                    }.getType();
                    policies = gson.fromJson(jsonArray.toString(), listPolicy);
                    for (Policy policyModal : policies) {
                        // The item's string ID is compared with the policy's numeric ID as text.
                        // For example, "1234" matches a policy whose ID is 1234.
                        if (policiesDueBiilingDTO.getPolicyId().equalsIgnoreCase(String.valueOf(policyModal.getPolicyID()))) {
                            try {
                                long policyId = policyModal.getPolicyID();
                                // The update post runs on its own; the detail screen opens without
                                // waiting for its result.
                                UpdatePolicyPayView updatePolicyPayView = new UpdatePolicyPayView(policyId);
                                updatePolicyPayView.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                Intent intent = new Intent(getActivity().getApplicationContext(), PolicyCompleteView.class);
                                // The same Gson JSON of the policy goes under both "policy" and
                                // "json_object", and its name under both "policy_name" and
                                // "poilicy". The "upcomingBillpay" extra carries its own key as
                                // its value.
                                intent.putExtra("policy_id", policyModal.getPolicyID());
                                intent.putExtra("policy_name", policyModal.getPolicyName());
                                intent.putExtra("policy", gson.toJson(policyModal));
                                intent.putExtra("poilicy", policyModal.getPolicyName());
                                intent.putExtra("upcomingBillpay", "upcomingBillpay");
                                intent.putExtra("json_object", gson.toJson(policyModal));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the current user's policies and caches the raw response, encrypted, for the click
     * handler.
     */
    private class MyPoliciesAPI extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String output = null;
            String POLICIES_URL = Config.POLICIES_URL_GET;
            HTTPMethods httpMethods = new HTTPMethods(mContext);

            HashMap<String, String> params1 = new HashMap<>();
            SharedPreferences sp = mContext.getSharedPreferences("personal_info", Context.MODE_PRIVATE);

            // The user ID is stored encrypted under "personal_info" and is decrypted before it is
            // appended as the user_id query parameter. The params map passed with it stays empty.
            String user_id = sp.getString("user_id", "");
            user_id = Utils.decrypt(user_id);

            output = httpMethods.GET(POLICIES_URL + "?user_id=" + user_id, params1);
            return output;
        }

        @Override
        protected void onPreExecute() {
            final SharedPreferences offlineDetails = (getActivity()).getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only a non-null response is stored. It is encrypted with Utils.encrypt to match
                // the Utils.decrypt in the click handler, and commit writes it before returning.
                if (result != null) {
                    SharedPreferences settings = (getActivity()).getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    result = Utils.encrypt(result);
                    editor.putString("policyDetails", result);
                    editor.commit();
                }


            } catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, Object> event = new HashMap<>();
                String url = Config.POLICIES_URL_GET;
                event.put("source", "My Policies API : " + url);
                event.put("message", errors.toString());
            }
        }
    }

    /**
     * Tells the server that the payment view was opened for one policy, using the JSON client from
     * the http package rather than the transport one used above.
     */
    private class UpdatePolicyPayView extends AsyncTask<String, Void, String> {

        long policyId = 0;

        public UpdatePolicyPayView(long policyId) {
            this.policyId = policyId;
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;
            String POLICIES_URL = Config.POLICIES_VIEWPAYMENT_UPDATE;
            com.dralalix.sureifylib.http.HTTPMethods httpMethods = new com.dralalix.sureifylib.http.HTTPMethods(mContext);
            JSONObject obj = new JSONObject();
            try {
                // The ID is sent as a string, for example 1234 becomes {"policy_id":"1234"}.
                obj.put("policy_id", "" + policyId);
            } catch (Exception e) {
            }
            output = httpMethods.JSONPost(POLICIES_URL, obj.toString());

            return output;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            // The response is only logged; a null result prints as "null" through the string
            // concatenation.
            Log.e("Policy post on view pay", result + "");

        }
    }
}
