/*
 * Runs the step where the user enters an email address to check eligibility for the client's
 * program. A valid address shows a modal progress dialog and starts VerifyEmail, which posts
 * {"email": ...} as JSON to the carrier identification endpoint. The reply either shows an error
 * under the field or replaces R.id.container with TwoFactorAuthentication, passing it the returned
 * token and the email. showError and clearError switch the field, status icon and Next bar between
 * the error and ready looks. onAttach records "emaileligibility" as the active fragment tag.
 */
package com.dralalix.sureifylib.auth.signUp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EligibilityEmailCheckFragment extends DralalixFragment {
    Activity mActivity;
    TextView title,description,emailLabel,errorLabel,nextLabel;
    EditText emailAddressEdit;
    ProgressDialog progressDialog;
    ImageView nextIcon,statusIcon;
    LinearLayout nextLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_eligibility_email, container, false);

        mActivity = getActivity();

        title = (TextView)rootView.findViewById(R.id.emaileligibilityTitle);
        description = (TextView)rootView.findViewById(R.id.emaileligibilityDescription);
        emailLabel = (TextView) rootView.findViewById(R.id.emaileligibilityLabel);
        errorLabel = (TextView)rootView.findViewById(R.id.emaileligibilityErrorLabel);
        emailAddressEdit  = (EditText)rootView.findViewById(R.id.emaileligibilityValue);
        nextLabel = (TextView)rootView.findViewById(R.id.nextLabel);
        statusIcon = (ImageView)rootView.findViewById(R.id.statusIcon);
        nextIcon = (ImageView)rootView.findViewById(R.id.nextIcon);
        nextLayout = (LinearLayout) rootView.findViewById(R.id.nextLayout);

        // The client name comes from DralalixLib.applicationConfig and appears twice in the
        // sentence.
        description.setText("This program is for "+ DralalixLib.applicationConfig.getCLIENT_NAME()+" policy members and you will need a "+DralalixLib.applicationConfig.getCLIENT_NAME()+" policy to enroll in this program.");


        title.setTypeface(fontUtils.getAppBoldFont());
        description.setTypeface(fontUtils.getAppRegularFont());
        emailLabel.setTypeface(fontUtils.getAppRegularFont());
        errorLabel.setTypeface(fontUtils.getAppRegularFont());
        emailAddressEdit.setTypeface(fontUtils.getAppRegularFont());
        nextLabel.setTypeface(fontUtils.getAppRegularFont());

        emailAddressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // The blue background marks the focused field. Leaving the field restores the
                    // plain background.
                    emailAddressEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_blue_bg,mActivity.getTheme()));
                }else {
                    emailAddressEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg,mActivity.getTheme()));
                }

            }
        });
        emailAddressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Done action starts validation. For any other action it
                // returns false, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    vlaidateEmail();
                    handled = true;
                }
                return handled;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showError(String error){
        // The error look uses a grey Next bar and label with the non-white icon, and shows the
        // status icon.
        emailAddressEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg,mActivity.getTheme()));
        statusIcon.setVisibility(View.VISIBLE);
        nextLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightDark, mActivity, R.color.greyLightDark));
        nextLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, mActivity, R.color.greyMedium));
        nextIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_next,mActivity.getTheme()));
        errorLabel.setText(error);
    }
    /**
     * This undoes showError: the text is cleared, the status icon is hidden and the Next bar gets
     * its primary color and white icon.
     */
    private void clearError(){
        errorLabel.setText("");
        emailAddressEdit.setBackground(getResources().getDrawable(R.drawable.login_edittext_bg,mActivity.getTheme()));
        statusIcon.setVisibility(View.INVISIBLE);
        nextLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
        nextLabel.setTextColor(getResources().getColor(R.color.white,mActivity.getTheme()));
        nextIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_next_white,mActivity.getTheme()));
    }
    /**
     * The trimmed text is validated here and is also what VerifyEmail sends. A failed check shows
     * an example address and makes no request.
     */
    private void vlaidateEmail() {
        emailAddressEdit.clearFocus();
        if(!Utils.isValidEmail(emailAddressEdit.getText().toString().trim())){
            showError("Please enter a valid email address. For example, name@example.com");
        }else{
            // One dialog is created lazily and reused for later attempts on the same fragment.
            if(progressDialog==null){
                progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            }
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            // Back and outside taps cannot close the dialog. It closes only in
            // VerifyEmail.onPostExecute or onDestroy.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            JSONObject obj = new JSONObject();
            try {
                obj.put("email", emailAddressEdit.getText().toString().trim());
            }catch (Exception e){}
            HashMap<String,String> headers = new HashMap<>();
            headers.put("Accept","application/json");
            headers.put("Content-type","application/json");
            (new VerifyEmail()).execute();
        }

    }


    /**
     * Saves this fragment's tag as the currently active fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; any other Context throws a ClassCastException.
        Utils.saveFragment((Activity) context, "emaileligibility");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The dialog belongs to this screen's window, so it is closed with it; a reply that comes
        // later finds it closed already.
        if(progressDialog!= null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    /**
     * This is an inner class, so it uses the fragment's views, progress dialog and fragment
     * manager directly.
     */
    private class VerifyEmail extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            JSONObject obj = new JSONObject();
            try {
                // The body is built from the field text at the moment the task runs.
                obj.put("email", emailAddressEdit.getText().toString().trim());
            }catch (Exception e){}
            String postData =obj.toString();
            // A fixed path is appended to the base URL, so the base URL must end with a slash.
            String response = httpMethods.JSONPost(DralalixLib.applicationConfig.getAPP_BASE_URL()+"api/v3/carriers/1/identification", postData);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before the reply is parsed, so every outcome, including a
            // failed parse, releases it.
            if(progressDialog!= null) {
                progressDialog.dismiss();
            }

            // A null, empty or literal "null" reply does nothing: no message is shown and the user
            // stays on the form.
            if(result != null && !result.isEmpty() && !result.equals("null")) {
                try {
                    // nextValue() reveals whether the reply is an array or an object before it is
                    // parsed fully. For an array, the first element's "msg" is shown, or "" if it
                    // is absent.
                    Object json = new JSONTokener(result).nextValue();
                    if (json instanceof JSONArray) {
                        JSONArray arr = new JSONArray(result);
                        JSONObject first = arr.getJSONObject(0);
                        showError(first.optString("msg",""));
                    } else if (json instanceof JSONObject) {
                        JSONObject defaultObj = new JSONObject(result);
                        if(defaultObj.has("errors")){
                            // Here "errors" must be an object with a capital-D "Detail" key, or
                            // the parse throws and is only printed. A reply with neither "errors"
                            // nor "data" leaves the screen unchanged.
                            JSONObject errorObject = defaultObj.getJSONObject("errors");
                            String error = errorObject.getString("Detail");
                            showError(error);
                        }else if(defaultObj.has("data")){
                            String token = defaultObj.getString("data");
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.container,new TwoFactorAuthentication(token, emailAddressEdit.getText().toString().trim()));
                            // commitAllowingStateLoss does not throw if the state has already been
                            // saved, but the replacement can then be lost. If the fragment is
                            // detached, getFragmentManager() returns null, and the exception is
                            // caught and printed.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
