/*
 * Lets the user edit a policy's mailing address and send it to the server as a PUT request.
 * onCreate reads the policy id and a JSON details extra, and init wires the toolbar, text fields
 * and state spinner, prefilling them from that JSON. Update runs validateFields and, if it passes,
 * starts the UpdateUserAddress task. Its onPostExecute finishes with a result message, shows the
 * error banner, asks for confirmation, or opens VerifyAddress with a suggested address. The
 * VerifyAddress answer returns through onActivityResult, which resends the request with proceed
 * set and, for choice 1, reads the suggestion kept in suggestedAddress.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * fontUtils is used unqualified throughout but is not declared in this class, so it comes from the
 * DralalixAppCompactAcivity base class.
 */
public class UpdateAddress extends DralalixAppCompactAcivity {

    private String TAG = UpdateAddress.class.getSimpleName();

    Toolbar mToolbar;
    ImageView mCloseMessage;
    TextView mCancel, mUpdate, mTitle, mInvalidLabel;
    EditText mAddressLine1, mAddressLine2, mcity, mZip;
    RelativeLayout mInvalidDetailsLayout;
    Animation slideup, slidedown;
    Spinner mState;
    String[] mStates;
    /**
     * Stays "" until onCreate fills it, and is sent under two header names by each
     * UpdateUserAddress request.
     */
    String policy_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        //set Title
        mToolbar.setTitle("Update Address");
        Intent intent = getIntent();
        // getIntExtra falls back to 0 when the extra is absent, so policy_id becomes "0" rather
        // than staying empty; concatenating with "" turns the int into a String.
        policy_id = intent.getIntExtra("policy_id", 0) + "";
        // Any parse failure is swallowed and detailsObject stays null, so init simply skips
        // prefilling the fields and the state.
        try
        {
            String details = intent.getStringExtra("details");
            this.detailsObject = new JSONObject(details);
            Log.d(TAG,"DetailsString: "+details);
        }
        catch(Exception e)
        {
        }
        // Must be loaded before init, because init builds the StateAdapter from mStates.
        mStates = getResources().getStringArray(R.array.us_states);
        init();


        // Records a view event for this screen before the toolbar title is announced to
        // accessibility services.
        DataController dataController = new DataController(this);
        dataController.saveEvent("viewed_updated_contact_info","Edit contact information");
        com.dralalix.sureifylib.utils.Utils.announce(mToolbar,mToolbar.getTitle().toString());
    }


    /**
     * Field initializers run when the object is constructed, before onCreate, so this null does
     * not overwrite the value parsed in onCreate even though it is declared later.
     */
    JSONObject detailsObject = null;
    /**
     * Filled only by a 203 reply in onPostExecute; a later request with selectedAddress 1 reads
     * its city, state, zip and address keys.
     */
    JSONObject suggestedAddress = null;


    /**
     * Expects mToolbar, detailsObject and mStates to be set already, since it reads all three.
     */
    private void init(){
        slideup = AnimationUtils.loadAnimation(getApplicationContext(), com.dralalix.sureifylib.R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), com.dralalix.sureifylib.R.anim.slide_down_from_top);
        mCancel = (TextView)mToolbar.findViewById(R.id.skipPage);
        mCancel.setText("Cancel");
        mCancel.setTypeface(fontUtils.getAppRegularFont());
        // Cancel and the toolbar navigation icon both leave the screen through onBackPressed
        // without sending anything.
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });
        mUpdate = (TextView)mToolbar.findViewById(R.id.saveDetails);
        mUpdate.setVisibility(View.VISIBLE);
        mUpdate.setText("Update");
        mUpdate.setTextColor(com.dralalix.sureifylib.utils.UIUtils.themeAttributeToColor(R.attr.white,this, R.color.white));
        mUpdate.setTypeface(fontUtils.getAppRegularFont());
        mTitle = (TextView)mToolbar.findViewById(R.id.devices);
        mTitle.setText("Update your address");
        mTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mInvalidLabel = (TextView)findViewById(R.id.invalidLabel);
        mInvalidLabel.setTypeface(fontUtils.getAppRegularFont());
        mInvalidDetailsLayout = (RelativeLayout)findViewById(R.id.invalidDetailsLayout);
        mCloseMessage = (ImageView)findViewById(R.id.closeMessage);
        mCloseMessage.setContentDescription("Close error banner");
        // INVISIBLE rather than GONE keeps the banner's layout space, so the form below does not
        // shift when the banner hides.
        mCloseMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mInvalidDetailsLayout.startAnimation(slideup);
                mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
            }
        });
        mAddressLine1 = (EditText)findViewById(R.id.add1);
        mAddressLine2 = (EditText)findViewById(R.id.add2);
        mcity = (EditText)findViewById(R.id.city);
        mState = (Spinner)findViewById(R.id.state);
        mZip = (EditText)findViewById(R.id.zip);
        mAddressLine1.setTypeface(fontUtils.getAppRegularFont());
        mAddressLine2.setTypeface(fontUtils.getAppRegularFont());
        mcity.setTypeface(fontUtils.getAppRegularFont());
        mZip.setTypeface(fontUtils.getAppRegularFont());
        // Each of these focus listeners moves the cursor to the end of the existing text when the
        // field gains focus, so prefilled values can be extended directly.
        mAddressLine1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) mAddressLine1.setSelection(mAddressLine1.getEditableText().length());
            }
        });
        mAddressLine2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) mAddressLine2.setSelection(mAddressLine2.getEditableText().length());
            }
        });
        mcity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) mcity.setSelection(mcity.getEditableText().length());
            }
        });
        mZip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) mZip.setSelection(mZip.getEditableText().length());
            }
        });
        // The first attempt always uses the no-argument task, so validate is false, no proceed
        // flag is sent and the form values are used.
        mUpdate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (validateFields()) {
                    String url = Config.POLICY_ADDRESS_UPDATE;
                    new UpdateUserAddress().execute(url);
                }
            }
        });
        // Missing keys fall back to "" before getCleanString, so absent parts of the address leave
        // the matching field empty.
        if (detailsObject != null) {
            Utils utils = new Utils();
            mAddressLine1.setText(utils.getCleanString(detailsObject.optString("insured_address_line1","")));
            mAddressLine2.setText(utils.getCleanString(detailsObject.optString("insured_address_line2","")));
            mcity.setText(utils.getCleanString(detailsObject.optString("insured_address_city","")));
            mZip.setText(utils.getCleanString(detailsObject.optString("insured_address_zip","")));
        }
        // Entry 0 of mStates acts as a placeholder: the adapter draws it in a lighter grey and
        // validateFields rejects position 0.
        final StateAdapter stateAdapter = new StateAdapter(this, R.layout.item1, mStates);
        mState.setAdapter(stateAdapter);
        mState.setOnItemSelectedListener(new ItemSelectedListener());
        // Starts on the placeholder so a missing or unusable stored state leaves the user to
        // choose one.
        mState.setSelection(0);
        if (this.detailsObject != null) {
            try {
                Utils utils = new Utils();
                HashMap<String,String> statesMap = utils.getStatesMap();
                // optString returns the fallback "State" when the key is missing, which matches
                // "state" case-insensitively and sends control to the else branch that keeps
                // position 0.
                if (detailsObject.optString("insured_address_state", "State") != null && !detailsObject.optString("insured_address_state", "State").equalsIgnoreCase("state")) {
                    // A two-character value is first looked up in statesMap, and the mapped entry
                    // is searched for in the adapter; if the lookup finds nothing, the raw value
                    // is searched for instead.
                    if (detailsObject.optString("insured_address_state", "State").trim().length() == 2) {

                        String state = statesMap.get(detailsObject.optString("insured_address_state", "State").trim());
                        if (state != null) {
                            mState.setSelection(stateAdapter.getPosition(state));
                        } else {
                            mState.setSelection(stateAdapter.getPosition(detailsObject.optString("insured_address_state", "State")));
                        }
                    } else {
                        mState.setSelection(stateAdapter.getPosition(detailsObject.optString("insured_address_state", "State")));
                    }

                } else {
                    mState.setSelection(0);
                }
            } catch (Exception e) {
                // A failure while choosing the state is only logged, which leaves whatever
                // selection was already made.
                Log.e("error", "" + e.getLocalizedMessage());
            }
        }
    }

    private boolean validateFields() {
        boolean validate;
        String errorString = "";
        if (mAddressLine1.getEditableText().toString().trim().length() == 0) {
            errorString = "Please enter Address Line 1";
            validate = false;
        } else if (mcity.getEditableText().toString().trim().length() == 0) {
            errorString = "Please enter City";
            validate = false;
        } else if (mState.getSelectedItemPosition() == 0) {
            errorString = "Please select State";
            validate = false;
        } else if (mZip.getText().toString().replace("-", "").trim().length() == 5 || mZip.getText().toString().replace("-", "").trim().length() == 9) {
            validate = true;
        } else {
            errorString = "Please enter valid ZIP Code";
            validate = false;
        }
        // On failure the banner slides down and its text is sent both as an announcement and as a
        // focused accessibility event.
        if (!validate) {
            mInvalidLabel.setText(errorString);
            mInvalidDetailsLayout.startAnimation(slidedown);
            mInvalidDetailsLayout.setVisibility(View.VISIBLE);
            mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
            UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
            // After 3000 ms the banner hides again, but only when accessibility is off; with
            // accessibility on it stays until the close icon is pressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isAccessibiltyEnabled(UpdateAddress.this)) {
                        mInvalidDetailsLayout.startAnimation(slideup);
                        mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }, 3000);
        }
        return validate;
    }

    /**
     * Draws both the closed spinner and its dropdown rows with the same layout, so the font, size
     * and colours match in both places.
     */
    public class StateAdapter extends ArrayAdapter {

        /**
         * Kept separately so getCustomView can index the strings by position directly.
         */
        String[] objects;

        public StateAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context,textViewResourceId, objects);
            this.objects = objects;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * A new row is inflated on every call and convertView is not reused; the arrow icon from
         * the shared item layout is hidden, and the text is fixed at 18sp.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View customView = inflater.inflate(R.layout.item1, parent, false);
            TextView stateName = (TextView) customView.findViewById(R.id.activityDate);
            ImageView arrow = (ImageView) customView.findViewById(R.id.activityArrow);
            arrow.setVisibility(View.GONE);
            stateName.setTypeface(fontUtils.getAppRegularFont());
            stateName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            stateName.setText(objects[position]);
            // Position 0 gets the lighter grey so the placeholder reads as a hint, not as a real
            // state.
            if(position==0){
                stateName.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMediumLight,UpdateAddress.this, R.color.greyMediumLight));
            }else{
                stateName.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark,UpdateAddress.this, R.color.greyDarkDark));
            }
            return customView;
        }
    }

    public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Evaluated when the listener is created in init, after the adapter is set but before the
         * stored state is applied, so it holds whatever item the spinner shows at that point.
         */
        String firstItem = String.valueOf(mState.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            firstItem.equals(String.valueOf(mState.getSelectedItem()));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 1 matches the startActivityForResult call made for a 203 reply. The retry sets
     * validate true, which sends proceed=1, and passes the user's choice; a missing extra gives 0,
     * which sends the form values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            int selected_address = data.getIntExtra("selected_address", 0);
            String url = Config.POLICY_ADDRESS_UPDATE;
            new UpdateUserAddress(true,selected_address).execute(url);
        }
    }

    /**
     * Runs one PUT to the address endpoint. doInBackground builds the request from the form or
     * from suggestedAddress, and onPostExecute acts on the JSON reply. Each execute needs a new
     * instance.
     */
    private class UpdateUserAddress extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        /**
         * When true, the request carries proceed=1; both the VerifyAddress retry and the Yes
         * answer in the 405 dialog set it.
         */
        boolean validate = false;
        /**
         * 1 selects the stored suggestion as the address to send; any other value sends what is in
         * the form.
         */
        int selectedAddress = 0;

        public UpdateUserAddress() {

        }

        public UpdateUserAddress(boolean validate, int selectedAddress) {
            this.validate = validate;
            this.selectedAddress = selectedAddress;
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            HTTPMethods sn = new HTTPMethods(UpdateAddress.this);
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();
            Utils utils = new Utils();
            HashMap<String,String> statesKeyMap = utils.getStatesKeyMap();
            // When the spinner text is a key in statesKeyMap, the mapped value is sent; otherwise
            // the spinner text goes as it is.
            String state = mState.getSelectedItem().toString();
            if(statesKeyMap.containsKey(mState.getSelectedItem().toString().trim())){
                state = statesKeyMap.get(mState.getSelectedItem().toString().trim());
            }
            // A value of 1 comes back from VerifyAddress and depends on suggestedAddress having
            // been stored by an earlier 203 response. City and state come from the suggestion,
            // falling back to the form when absent. The
            // ZIP is built from the suggestion, e.g. zip5 "12345" and zip4 "6789" give
            // "12345-6789".
            if (selectedAddress == 1) {
                params.put("city", suggestedAddress.optString("city", mcity.getEditableText().toString().trim()));
                params.put("state", suggestedAddress.optString("state", state));
                params.put("zip", suggestedAddress.optString("zip5") + "-" + suggestedAddress.optString("zip4"));
                // With both keys present, address2 goes into addressline1 and address1 into
                // addressline2; for example address1 "A" and address2 "B" give addressline1 "B"
                // and addressline2 "A".
                if (suggestedAddress.has("address1") && suggestedAddress.has("address2")) {
                    String addressLine1 = suggestedAddress.optString("address1", "");
                    params.put("addressline1", suggestedAddress.optString("address2", ""));
                    params.put("addressline2", addressLine1);
                } else if (suggestedAddress.has("address1")) {
                    params.put("addressline1", suggestedAddress.optString("address1", ""));
                    params.put("addressline2", "");
                } else if (suggestedAddress.has("address2")) {
                    params.put("addressline1", suggestedAddress.optString("address2", ""));
                    params.put("addressline2", "");
                } else {
                    String addressLine1 = suggestedAddress.optString("address1", "");
                    params.put("addressline1", suggestedAddress.optString("address2", ""));
                    params.put("addressline2", addressLine1);
                }
            } else {
                params.put("addressline1", mAddressLine1.getEditableText().toString().trim());
                params.put("addressline2", mAddressLine2.getEditableText().toString().trim());
                params.put("city", mcity.getEditableText().toString().trim());
                params.put("state", state);
                params.put("zip", mZip.getEditableText().toString().trim());
            }
            // The same policy id is sent under both header names.
            headers.put("policyID", policy_id);
            headers.put("policy_id", policy_id);
            if (validate) {
                params.put("proceed", "1");
            }
            // The response string is handed straight to onPostExecute, and a null there is treated
            // as a failed request.
            response = sn.PUT(strings[0], params, headers);
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Each task instance creates its own dialog, and it cannot be cancelled, so the user
            // waits for the reply.
            if (progress == null) {
                progress = new ProgressDialog(UpdateAddress.this, R.style.MyAlertDialogStyle);
            }
            progress.setMessage("Updating");
            progress.setCancelable(false);
            progress.show();
        }


        @Override
        protected void onPostExecute(String result) {

            try {
                // The tech-difficulties alert appears whenever there is no result. Every other
                // case goes on to parse the reply.
                if (result != null) {
                    JSONObject jsonObj = new JSONObject(result);
                    // A "data" object means success: its message, or "Changes saved!" when it has
                    // none, is returned to the caller with RESULT_OK and the screen closes.
                    if (jsonObj.has("data")) {
                        JSONObject newObj = new JSONObject();
                        JSONObject dataObj = jsonObj.optJSONObject("data");
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("address_update_message", dataObj.optString("message", "Changes saved!"));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        // Only the first error is looked at. A reply with neither "data" nor
                        // "errors" makes getJSONArray throw, which lands in the catch block.
                        JSONArray errors = jsonObj.getJSONArray("errors");
                        JSONObject errorObject = errors.getJSONObject(0);
                        // A 203 status carries a suggested address in "detail". It is stored in
                        // suggestedAddress so that the retry from onActivityResult can send it.
                        if (errorObject.optString("status").equalsIgnoreCase("203")) {
                            suggestedAddress = errorObject.optJSONObject("detail");
                            Intent intent = new Intent(UpdateAddress.this, VerifyAddress.class);
                            // Each branch builds one display string; for example address1 "A",
                            // address2 "B", city "C", state "S", zip5 "12345" and zip4 "6789" give
                            // "A B \nC, S 12345-6789".
                            if (suggestedAddress.has("address1") && suggestedAddress.has("address2")) {

                                String address1 = suggestedAddress.optString("address1", "");
                                String address2 = suggestedAddress.optString("address2", "");

                                intent.putExtra("suggested", address1 + " " + address2 + " \n" + suggestedAddress.optString("city", "") + ", " + suggestedAddress.optString("state", "") + " " + suggestedAddress.optString("zip5", "") + "-" + suggestedAddress.optString("zip4", ""));
                            } else if (suggestedAddress.has("address1")) {
                                intent.putExtra("suggested", suggestedAddress.optString("address1", "") + " \n" + suggestedAddress.optString("city", "") + ", " + suggestedAddress.optString("state", "") + " " + suggestedAddress.optString("zip5", "") + "-" + suggestedAddress.optString("zip4", ""));
                            } else if (suggestedAddress.has("address2")) {
                                intent.putExtra("suggested", suggestedAddress.optString("address2", "") + " \n" + suggestedAddress.optString("city", "") + ", " + suggestedAddress.optString("state", "") + " " + suggestedAddress.optString("zip5", "") + "-" + suggestedAddress.optString("zip4", ""));
                            } else {
                                String address1 = suggestedAddress.optString("address1", "");
                                String address2 = suggestedAddress.optString("address2", "");

                                intent.putExtra("suggested",  address1 + " " + address2 + " \n" + suggestedAddress.optString("city", "") + ", " + suggestedAddress.optString("state", "") + " " + suggestedAddress.optString("zip5", "") + "-" + suggestedAddress.optString("zip4", ""));
                            }
                            Utils utils = new Utils();
                            HashMap<String,String> statesKeyMap = utils.getStatesKeyMap();
                            // The "original" text uses the same state conversion as
                            // doInBackground, so both strings shown on VerifyAddress use the same
                            // state form.
                            String state = mState.getSelectedItem().toString();
                            if(statesKeyMap.containsKey(mState.getSelectedItem().toString().trim())){
                                state = statesKeyMap.get(mState.getSelectedItem().toString().trim());
                            }
                            intent.putExtra("original", mAddressLine1.getEditableText().toString().trim() + " " + mAddressLine2.getEditableText().toString().trim() + " \n" + mcity.getEditableText().toString().trim() + ", " + state + " " + mZip.getEditableText().toString().trim());
                            // Code 1 is the value onActivityResult checks before retrying.
                            startActivityForResult(intent, 1);
                        } else if (!errorObject.optString("status", "").equalsIgnoreCase("405")) {
                            // An "Invalid Access Token" detail clears the app's shared preferences
                            // instead of showing the banner.
                            if (errorObject.getString("detail").equals("Invalid Access Token")) {
                                Utils.clearAppSharedPreferences(UpdateAddress.this);
                            } else {
                                // Shows the server's detail in the same banner and with the same
                                // 3000 ms auto-hide used by validateFields.
                                mInvalidLabel.setText(errorObject.getString("detail"));
                                mInvalidDetailsLayout.startAnimation(slidedown);
                                mInvalidDetailsLayout.setVisibility(View.VISIBLE);
                                mInvalidDetailsLayout.announceForAccessibility(mInvalidLabel.getText().toString());
                                UIUtils.sendCustomAccessibilityEvent(mInvalidLabel, AccessibilityEvent.TYPE_VIEW_FOCUSED, mInvalidLabel.getText().toString());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!Utils.isAccessibiltyEnabled(UpdateAddress.this)) {
                                            mInvalidDetailsLayout.startAnimation(slideup);
                                            mInvalidDetailsLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }, 3000);
                            }
                        } else {
                            // Status 405 asks the user with a Yes/No dialog, using the server's
                            // detail as the question, except when the detail is an invalid token.
                            if (progress != null) {
                                progress.dismiss();
                            }
                            if (!errorObject.getString("detail").equals("Invalid Access Token")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddress.this, R.style.AlertDialogTheme);
                                builder.setTitle("");
                                builder.setMessage(errorObject.getString("detail"));
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String url = Config.POLICY_ADDRESS_UPDATE;
                                        // Yes starts a new task with proceed=1 and selectedAddress
                                        // 0, so the form values are sent again; No only closes the
                                        // dialog.
                                        new UpdateUserAddress(true, 0).execute(url);
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                Utils.clearAppSharedPreferences(UpdateAddress.this);
                            }
                        }
                    }
                } else {
                    // A null result means the request produced no reply, so the generic
                    // technical-difficulties alert is shown.
                    progress.dismiss();
                    Utils.techDifficultiesAlert(UpdateAddress.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The full stack trace is turned into a string and sent as an error event on the
                // thread pool executor, so this reporting does not wait on other AsyncTasks.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "EditUserInfoActivity API : " + Config.ACCOUNT_URL);
                params.put("message", errors.toString());
                new ErrorEventLog(UpdateAddress.this, params, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Runs on every path, including after finish() and after the 405 branch has
                // already dismissed it, so the progress dialog never stays on screen.
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
