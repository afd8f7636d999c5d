/*
 * Builds the account screen, which shows the signed-in user's profile and lets the user change
 * photo, phone, email and password, link Facebook, share or rate the app, open disclosures and log
 * out. onCreateView inflates the data-binding layout and calls setUiSettings, which wires all
 * listeners. setUiSettings first renders any encrypted profile cached in the "offlineDetails"
 * preferences, then, when online, asks ProfileRepository for fresh data. Network replies arrive
 * through the three callback fields, which cache the data, redraw views through
 * parseAndDisplayUserInfo and report through the sliding banner in displayNotification. Child
 * screens report back through onActivityResult keyed by the request-code constants, and permission
 * grants re-enter the image pickers through onRequestPermissionsResult.
 */
package com.dralalix.sureifylib.slidemenu.profile.view.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.databinding.FragmentMyAccountBinding;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.imagePickerCropper.PickerBuilder;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.AutopayUtils;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.MyAccountPaymentMethodsActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.profile.service.repository.ProfileRepository;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.EditUserPhoneInfoCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.GetUserInfoCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.UploadProfilePictureCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.NewProgressDialog;
import com.dralalix.sureifylib.utils.SessionManager;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountFragment extends DralalixFragment {
    private static final String TAG = MyAccountFragment.class.getSimpleName();

    /**
     * Activity request codes. onActivityResult acts on one only when the result is RESULT_OK and
     * the returned Intent is non-null, and reads extras only in that case.
     */
    private static final int UPDATE_EMAIL = 1235;
    private static final int UPDATE_PHONE = 1236;
    private static final int UPDATE_PASSWORD = 5678;
    /**
     * Used as a permission request code, not an activity code. Both the camera and the storage
     * requests in loadImageFromCamera share it, so a grant re-enters loadImageFromCamera, which
     * then asks for whichever permission is still missing.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * A result under this code carries an edited_details JSON string with phone and email, which
     * onActivityResult copies straight into the views.
     */
    private static final int EDIT_USER_INFO = 1234;
    /**
     * Preferences file holding the encrypted raw profile response under "profile" and the encoded
     * picture under "profilePic". It is assigned in setUiSettings before the first fetch starts,
     * so getUserInfoCallback can use it.
     */
    private SharedPreferences offlineDetails;

    /**
     * Inflated in onCreateView. Every other method reaches views through it, so none of them may
     * run before onCreateView.
     */
    private FragmentMyAccountBinding binding;
    /**
     * Location from the last parsed profile, with a literal "null" mapped to empty. It is
     * forwarded to VerifyEmailActivity when the email change flow starts.
     */
    private String mLocation = "";
    private SessionManager sessionManager;
    private NewProgressDialog progressDialog;
    /**
     * Facebook SDK callback manager. LoginButton results only reach the registered
     * FacebookCallback because onActivityResult forwards every result to this manager.
     */
    private CallbackManager callbackManager;

    /**
     * Banner animations: slideup hides the success or error banner and slidedown shows it. Both
     * are loaded in setUiSettings.
     */
    private Animation slideup;
    private Animation slidedown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_account, container, false);
        // Created before setUiSettings runs, because setUiSettings registers the Facebook login
        // callback on this manager.
        callbackManager = CallbackManager.Factory.create();
        setUiSettings();
        SharedPref.init(activity);

        DataController dataController = new DataController(activity);
        // One analytics event is saved each time the view is created, so a recreated view logs the
        // visit again.
        dataController.saveEvent("viewed_account", "My Account overview");

        return binding.getRoot();
    }

    /**
     * Must run after the binding is inflated. It refreshes the activity field from getActivity()
     * and captures the application context that the click listeners use to start activities.
     */
    public void setUiSettings() {
        activity = getActivity();
        final Context appContext = activity.getApplicationContext();
        slideup = AnimationUtils.loadAnimation(activity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(activity, R.anim.slide_down_from_top);
        sessionManager = new SessionManager(activity);
        progressDialog = new NewProgressDialog(activity);

        final ImageView editEmailIcon = binding.editEmailIcon;
        final ImageView phoneEditIcon = binding.editPhoneIcon;
        final EditText phoneNumberEdit = binding.phoneNumberEdit;
        final TextView phoneNumber = binding.phoneNumber;
        final TextView emailValue = binding.emailValue;

        // The birthday icon is decorative, so it is kept out of focus traversal and hidden from
        // accessibility services.
        ImageView birthdayImage = binding.birthday;
        birthdayImage.setFocusable(false);
        birthdayImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Fourteen characters is exactly a formatted ten-digit number: "(555) 123-4567" is
        // 1+3+2+3+1+4 = 14.
        phoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

        //Form US phone number
        phoneNumberEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

            // All three watcher methods are overridden without calling super, so the platform's
            // own formatting never runs. This anonymous class does all formatting itself and keeps
            // its state in these three fields.
            private boolean backspacingFlag = false;
            private boolean editedFlag = false;
            // Number of characters after the cursor before the edit. It is used to put the cursor
            // back the same distance from the end once the text is rewritten.
            private int cursorComplement;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Captured before every change, including the nested change caused by setText in
                // afterTextChanged.
                cursorComplement = charSequence.length() - phoneNumberEdit.getSelectionStart();
                // more characters replaced than added means the user is deleting
                if (count > after) {
                    backspacingFlag = true;
                } else {
                    backspacingFlag = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only digits are kept, so any earlier parentheses, spaces and hyphens are dropped
                // and rebuilt from scratch. Example: typing the seventh digit after "(555) 123"
                // gives "5551234", which is rebuilt as "(555) 123-4".
                String phone = editable.toString().replaceAll("[^\\d]", "");

                // setText inside this method fires the watcher again synchronously. editedFlag
                // makes that nested call only reset the flag instead of reformatting again and
                // again.
                if (!editedFlag) {

                    // complete phone
                    if (phone.length() >= 6 && !backspacingFlag) {
                        // we will edit. next call on textChanged will be ignored
                        editedFlag = true;
                        // here is the new string with format
                        String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
                        phoneNumberEdit.setText(ans);
                        // Keeps the cursor the same number of characters from the end. With the
                        // cursor at the end, cursorComplement is 0 and the cursor stays at the
                        // end.
                        phoneNumberEdit.setSelection(phoneNumberEdit.getText().length() - cursorComplement);
                        // The display TextView mirrors the edit field, so it already shows the new
                        // number when the editor is hidden.
                        phoneNumber.setText(ans);

                        // intermediate phone, continue formatting with ( )
                    } else if (phone.length() >= 3 && !backspacingFlag) {
                        // Neither branch runs while deleting or with fewer than three digits, so
                        // backspacing through brackets and separators is not undone by
                        // reformatting.
                        editedFlag = true;
                        // With three to five digits only the area code is bracketed: "5551"
                        // becomes "(555) 1", and exactly three digits give "(555) " with a
                        // trailing space.
                        String ans = "(" + phone.substring(0, 3) + ") " + phone.substring(3);
                        phoneNumber.setText(ans);
                        phoneNumberEdit.setText(ans);
                        phoneNumberEdit.setSelection(phoneNumberEdit.getText().length() - cursorComplement);
                    }
                    // We just edited , we will not deal with the next call to onTextChanged
                } else {
                    // This is the nested call caused by our own setText. Clearing the flag lets
                    // the next real keystroke be formatted again.
                    editedFlag = false;
                }
            }
        });
        editEmailIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMediumDark, activity, R.color.greyMediumDark));
        // An email change starts by asking the server for a one-time code. GenerateEmailOTPApi
        // decides from the reply which screen to open.
        editEmailIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //edit user email
                new GenerateEmailOTPApi().execute();
            }
        });

        phoneEditIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMediumDark, activity, R.color.greyMediumDark));
        phoneEditIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // When the read-only number is showing, the change happens in
                // EditUserInfoActivity. Otherwise the inline editor is open, and this tap closes
                // it and leaves the displayed number unchanged.
                if (phoneNumber.getVisibility() == View.VISIBLE) {
                    //edit user phone number
                    new DataController(activity).saveEvent("tapped_on_contact_info");
                    Intent intent = new Intent(activity.getApplicationContext(), EditUserInfoActivity.class);
                    // Passes the displayed, formatted number. The activity starts only when
                    // online, and its result returns as UPDATE_PHONE.
                    intent.putExtra("phone", binding.phoneNumber.getText().toString().trim());
                    if (Utils.isConnected(getActivity()))
                        MyAccountFragment.this.startActivityForResult(intent, UPDATE_PHONE);
                } else {
                    phoneNumberEdit.setVisibility(View.GONE);
                    phoneNumber.setVisibility(View.VISIBLE);
                }
            }
        });

        phoneNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // Only the keyboard's Done action submits. Returning false at the end leaves the
                // event unconsumed, so default editor handling still runs.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    String phone = phoneNumberEdit.getText().toString();
                    phone = phone.replace("+", "");
                    phone = phone.trim();
                    phone = phone.replace("-", "");
                    phone = phone.replace(" ", "");

                    // Validation uses the untouched formatted text. Only the full 14-character
                    // form of ten digits passes; anything else shows the error banner.
                    if (phoneNumberEdit.getText().toString().trim().length() != 14) {
                        displayNotification(getString(R.string.invalid_phone_number), false);
                    } else {
                        // The progress dialog stays up until editUserPhoneInfoCallback dismisses
                        // it.
                        progressDialog.show();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("phone", phone);
                        ProfileRepository.getInstance().editUserPhoneInfo(activity, params, editUserPhoneInfoCallback);
                        phoneEditIcon.clearFocus();
                        // Hides the soft keyboard for whichever view holds focus. getCurrentFocus
                        // can return null, hence the check.
                        View view = activity.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        // The display view is switched back right away. On success, the callback
                        // copies the edited text into it.
                        phoneNumberEdit.setVisibility(View.GONE);
                        phoneNumber.setVisibility(View.VISIBLE);
                        phoneNumberEdit.clearFocus();
                    }
                }
                return false;
            }
        });


        //payment information
        new DralalixConfig();
        // Whether the payment section shows comes from AutopayUtils and the stored autopay
        // response. The layout reads the result through the data-binding variable.
        boolean displayPaymentInformation = AutopayUtils.displayPaymentInformation(activity, DralalixConfig.getAutopayResponse());

        binding.setDisplayPaymentInformation(displayPaymentInformation);

        //default account locale
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US);
        currencyFormatter.setMaximumFractionDigits(0);

        TextView footer = binding.footer;
        footer.setTypeface(fontUtils.getAppRegularFont());
        footer.setVisibility(View.GONE);


        phoneNumber.setTypeface(fontUtils.getAppRegularFont());
        emailValue.setTypeface(fontUtils.getAppRegularFont());
        binding.username.setTypeface(fontUtils.getAppBoldFont());
        binding.basicInfo.setTypeface(fontUtils.getAppRegularFont());
        binding.dob.setTypeface(fontUtils.getAppRegularFont());
        binding.genderTextView.setTypeface(fontUtils.getAppRegularFont());
        binding.contactInfo.setTypeface(fontUtils.getAppRegularFont());
        binding.updatePassword.setTypeface(fontUtils.getAppRegularFont());
        // Content descriptions append the shared button suffix string, so screen readers announce
        // these texts as buttons.
        binding.updatePassword.setContentDescription(binding.updatePassword.getText().toString() + getString(R.string.button_content_description));
        binding.paymentInfoTextView.setTypeface(fontUtils.getAppRegularFont());
        binding.socialIntegration.setTypeface(fontUtils.getAppRegularFont());
        binding.facebookConnectText.setTypeface(fontUtils.getAppRegularFont());
        binding.facebookConnectText.setContentDescription(binding.facebookConnectText.getText().toString());
        binding.shareUsTextView.setTypeface(fontUtils.getAppRegularFont());
        binding.rateUsTextView.setTypeface(fontUtils.getAppRegularFont());
        binding.logout.setTypeface(fontUtils.getAppRegularFont());
        binding.logout.setContentDescription(binding.logout.getText().toString() + getString(R.string.button_content_description));
        binding.infoSaved.setTypeface(fontUtils.getAppRegularFont());


        // Logging out asks for confirmation first. The dialog only appears when online, so an
        // offline tap does nothing.
        binding.logout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                alertBuilder.setTitle("Log out");
                alertBuilder.setMessage(R.string.logout_message);
                alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On Yes, the logout event is saved before logoutsync runs.
                        DataController dataController = new DataController(activity);
                        dataController.saveEvent("log_out_from_account");
                        dataController.logoutsync(activity);
                        dialog.dismiss();
                    }
                });
                alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                if (Utils.isConnected(activity)) {
                    AlertDialog alertDialog = alertBuilder.show();
                }
            }
        });

        //init profile image
        binding.profilePic.setImageDrawable(getResources().getDrawable(R.drawable.small_empty, activity.getTheme()));
        // Captured for the close button, which slides the banner up and hides it without waiting
        // for displayNotification's timer.
        final RelativeLayout saveLayout = binding.saveLayout;

        ImageView closeMessage = binding.closeMessage;
        closeMessage.setContentDescription("Close success banner");
        closeMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                saveLayout.startAnimation(slideup);
                // INVISIBLE rather than GONE keeps the banner's space in the layout, so the
                // content below does not jump.
                saveLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Tapping the account header opens the photo source chooser, but only when online.
        binding.myAccountLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (Utils.isConnected(activity))
                    new ChooseProfilePicture(activity).show();
            }
        });

        // Payment methods open in their own activity, and no result is expected back.
        binding.paymentInformationLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DataController(appContext).saveEvent("tapped_payment_information");
                Intent intent = new Intent(appContext, MyAccountPaymentMethodsActivity.class);
                startActivity(intent);
            }
        });

        // The password screen's result comes back as UPDATE_PASSWORD with a banner_text extra.
        binding.passcodeNavigationLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(appContext, UpdatePasswordActivity.class);
                if (Utils.isConnected(activity))
                    startActivityForResult(intent, UPDATE_PASSWORD);
            }
        });

        //facebook button
        final LoginButton facebookLoginButton = binding.facebookLoginBtn;
        // setFragment makes the SDK deliver the login result to this fragment's onActivityResult,
        // which forwards it to callbackManager.
        facebookLoginButton.setPermissions(Utils.getFBPermissions());
        facebookLoginButton.setFragment(this);
        binding.facebookLoginBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the token is first handed to the server through ProfileRepository. A
                // Graph "me" request then fetches the fields listed in the parameters below.
                final AccessToken accessToken = loginResult.getAccessToken();
                final String accessTokenString = accessToken.getToken();

                HashMap<String, String> params = new HashMap<>();
                params.put("fb_access_token", accessTokenString);
                ProfileRepository.getInstance().facebookAccessToken(activity, params);
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("Dashboard", response.toString());
                        // A null object means the Graph request gave no data. In that case nothing
                        // is stored and the connect label is left as it was.
                        if (object == null) {
                            return;
                        }
                        try {
                            String email = "", name = "";

                            // Fields that are absent stay as empty strings. The name and email
                            // found are stored with the token as the Facebook session, which the
                            // connect row checks through isLoggedIn.
                            if (object.has("email"))
                                email = object.getString("email");

                            if (object.has("birthday")) {
                                String birthday = object.getString("birthday");
                            }
                            if (object.has("name")) {
                                name = object.getString("name");
                            }
                            sessionManager.createLoginSession(name, email, accessTokenString);
                            DataController dataController = new DataController(activity.getApplicationContext());
                            dataController.saveEvent("connected_facebook_from_account");
                            binding.connectToFacebook.setText(getString(R.string.devices_connected_text));

                            Toast.makeText(activity, "Connected as : " + name, Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Fields requested from the Graph API. The callback above reads email, birthday
                // and name from them.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // A cancelled login changes nothing on screen.
            @Override
            public void onCancel() {
            }

            // Errors are logged and shown as a raw message in a toast.
            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        //check if there is previously loaded details
        offlineDetails = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE);
        // The cached response is rendered first so the screen is filled even offline. The fresh
        // fetch below overwrites it when the device is online.
        if (offlineDetails.contains("profile"))
            parseAndDisplayUserInfo(Utils.decrypt(offlineDetails.getString("profile", "")));

        //fetch user information
        if (Utils.isConnected(activity.getApplicationContext())) {
            // getUserInfoCallback dismisses this dialog whether or not the response is null.
            progressDialog.show();
            ProfileRepository.getInstance().getUserInfo(activity, getUserInfoCallback, false);
        }

        final TextView connectToFacebook = binding.connectToFacebook;
        connectToFacebook.setTypeface(fontUtils.getAppBoldFont());
        // The connect row triggers the LoginButton only when online and not yet linked. Once
        // linked, taps do nothing.
        binding.connectToFacebookLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (Utils.isConnected(activity)) {
                    if (!sessionManager.isLoggedIn())
                        facebookLoginButton.performClick();
                }
            }
        });
        // Initial label only. parseAndDisplayUserInfo sets it again after every parse.
        connectToFacebook.setText(getString((sessionManager.isLoggedIn()) ? R.string.devices_connected_text : R.string.connect_text));

        // check if facebook is enabled or disabled for client
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_facebook", "0").equalsIgnoreCase("1")) {
            // Facebook is shown only when the app settings value enable_facebook is "1". A missing
            // key defaults to "0" and hides it.
            binding.connectToFacebook.setVisibility(View.VISIBLE);
            binding.socialIntegrationLayout.setVisibility(View.VISIBLE);
        } else {
            binding.connectToFacebook.setVisibility(View.GONE);
            binding.socialIntegrationLayout.setVisibility(View.GONE);
        }

        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_default_disclosures", "0").equalsIgnoreCase("1")) {
            // Disclosures follow the same rule with enable_default_disclosures, and the link is
            // underlined and opens the Disclosure activity. When the setting is off, visibility is
            // left as the layout defines it.
            binding.viewDisclosures.setVisibility(View.VISIBLE);
            final TextView viewDisclosures = binding.viewDisclosures;
            viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
            viewDisclosures.setContentDescription(viewDisclosures.getText().toString() + getString(R.string.button_content_description));
            viewDisclosures.setPaintFlags(viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewDisclosures.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Navigate to the Disclosures activity
                    activity.startActivity(new Intent(appContext, Disclosure.class));
                }
            });
        }


        final RelativeLayout shareUsLayout = binding.shareUsLayout;
        shareUsLayout.setContentDescription(binding.shareUsTextView.getText() + ",  button");
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share_inprofile", "0").equalsIgnoreCase("0")) {
            // Share is hidden when enable_share_inprofile is "0" or missing. Any other value shows
            // it.
            shareUsLayout.setVisibility(View.GONE);
        } else {
            shareUsLayout.setVisibility(View.VISIBLE);
            shareUsLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    final String packageName = activity.getPackageName();
                    DataController dataController = new DataController(appContext);
                    dataController.saveEvent("shared_app");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the store listing address built from this app's package
                    // name.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });
        }

        RelativeLayout rateUsLayout = binding.rateUsLayout;
        rateUsLayout.setContentDescription(binding.rateUsTextView.getText() + ",  button");
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_rateus_inprofile", "0").equalsIgnoreCase("0")) {
            // Rating follows the same rule with enable_rateus_inprofile.
            rateUsLayout.setVisibility(View.GONE);
        } else {
            rateUsLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The store app's market URI is tried first. ActivityNotFoundException means
                    // no installed app handles it, so the web listing is opened instead.
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags open the store in a separate task that is not kept in this app's
                    // history.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    DataController dataController = new DataController(appContext);
                    dataController.saveEvent("rated_app");
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                }
            });

            phoneEditIcon.setContentDescription("Edit phone number");
            editEmailIcon.setContentDescription("Edit email address");
        }

        // Hide share and rate card if share and rate option is disabled.
        if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_share_inprofile", "0").equalsIgnoreCase("0") &&
                DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_rateus_inprofile", "0").equalsIgnoreCase("0")) {
            // The combined card is hidden only when both share and rate are disabled. If either
            // one is on, it stays visible.
            binding.shareRateLayout.setVisibility(View.GONE);
        } else {
            binding.shareRateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows msg in the top banner, colored with the theme's success or danger color, slides it
     * down and announces it. A null msg keeps the previous text and focus. After 3000 ms a success
     * banner slides away. An error banner does the same unless Utils.isAccessibiltyEnabled reports
     * true, in which case it stays until the close button hides it.
     */
    private void displayNotification(String msg, final boolean isSuccess) {
        if (msg != null) {
            binding.infoSaved.setText(msg);
            // Making the message focusable and requesting focus lets accessibility focus land on
            // it.
            binding.infoSaved.setFocusable(true);
            binding.infoSaved.requestFocus();
        }

        int responseColor = (isSuccess) ? UIUtils.themeAttributeToColor(R.attr.success, activity, R.color.success) :
                UIUtils.themeAttributeToColor(R.attr.danger, activity, R.color.danger);

        if (isSuccess)
            binding.closeMessage.setContentDescription("Close success banner");
        else
            binding.closeMessage.setContentDescription("Close error banner");

        // Display notification
        binding.saveLayout.setBackgroundColor(responseColor);
        binding.saveLayout.startAnimation(slidedown);
        binding.saveLayout.setVisibility(View.VISIBLE);

        // The message is announced twice: once from the banner and once through Utils.announce on
        // the username view.
        binding.saveLayout.announceForAccessibility(msg);
        Utils.announce(binding.username, msg);

        // Hide notification after delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    binding.infoSaved.setFocusable(false);
                    binding.saveLayout.startAnimation(slideup);
                    binding.saveLayout.setVisibility(View.INVISIBLE);
                } else {
                    // With accessibility on, an error banner stays up, giving screen reader users
                    // time to reach and read it.
                    if (!Utils.isAccessibiltyEnabled(activity)) {
                        binding.infoSaved.setFocusable(false);
                        binding.saveLayout.startAnimation(slideup);
                        binding.saveLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 3000);
    }

    /**
     * Renders one profile response. The presence of "type" marks success; then "data" and its
     * "person" field are each read as text and re-parsed. Fields go to the views, and the first
     * name, last name, photo, phone and email are stored encrypted in "personal_info". Without
     * "type", only the first error's detail is checked, and it clears app preferences when it
     * equals the invalid-token text. Any exception, such as a missing required key, is logged and
     * stops rendering at that point.
     */
    @SuppressLint("SetTextI18n")
    private void parseAndDisplayUserInfo(String userInfo) {
        try {
            JSONObject object = new JSONObject(userInfo);
            if (object.has("type")) {
                // getString returns nested values as JSON text, so re-parsing works whether data
                // arrives as an object or as an encoded string.
                String type = object.getString("data");
                JSONObject data = new JSONObject(type);

                String person = data.getString("person");
                JSONObject data_info = new JSONObject(person);

                final String username = data_info.getString("first_name") + " " + data_info.getString("last_name");
                // getString turns a JSON null into the text "null". These checks show it as empty
                // instead.
                String phone_number = (data_info.getString("phone_number").equals("null")) ? "" : data_info.getString("phone_number");
                String email_address = (data_info.getString("email").equals("null")) ? "" : data_info.getString("email");
                mLocation = (data_info.getString("location").equals("null")) ? "" : data_info.getString("location");
                // gender is read with getString and is required. If it is absent, the exception
                // skips everything after this point.
                String gender = data_info.getString("gender");
                //dob
                String dob = data_info.optString("date_of_birth");
                String age = data_info.optString("age");
                // Date of birth shows only when age is non-blank and not "0". Example: dob "D" and
                // age "34" give "D (34 years)". A blank dob with a valid age gives a single space
                // and the "not available" description.
                if (age.trim().length() != 0 && !age.trim().equalsIgnoreCase("0")) {
                    String fullDob;
                    if (dob.equals("") || age.equals(""))
                        fullDob = " ";
                    else
                        fullDob = dob + " (" + age + " years)";
                    binding.dob.setText(fullDob);
                    String dobContentDesc;
                    if (!fullDob.trim().equals("")) {
                        dobContentDesc = "date of birth \n " + dob + " \n and age is " + age;
                    } else {
                        dobContentDesc = "Date of birth \n not available";
                    }
                    binding.dob.setContentDescription(dobContentDesc);

                } else {
                    binding.dob.setText("");
                    binding.dob.setContentDescription("Date of birth \n not available");
                }

                binding.username.setText(username);
                binding.phoneNumber.setText(phone_number);
                binding.profilePic.setContentDescription("Profile picture of " + username);

                // Written with commit, which writes synchronously, so the values are stored before
                // rendering continues.
                SharedPreferences userDetails = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userDetails.edit();

                // Each value passes through Utils.encrypt. GenerateEmailOTPApi reads user_id from
                // this same file and decrypts it.
                editor.putString("first_name", Utils.encrypt(data_info.optString("first_name")));
                editor.putString("last_name", Utils.encrypt(data_info.optString("last_name")));
                editor.putString("profile_pic", Utils.encrypt(data_info.optString("profile_pic")));
                editor.putString("phone_number", Utils.encrypt(data_info.optString("phone_number")));
                editor.putString("email", Utils.encrypt(data_info.optString("email")));

                editor.commit();

                //if phone number is null
                if (!data_info.optString("phone_number").isEmpty() && !data_info.optString("phone_number").equals("null")) {
                    // The raw number is reformatted the same way as the input watcher does it.
                    // "5551234567" becomes "(555) 123-4567" and "5551" becomes "(555) 1". One or
                    // two digits are shown as they are, which overwrites the plain value set
                    // above.
                    if (data_info.optString("phone_number").length() >= 6) {
                        String ansUS = "(" + data_info.optString("phone_number").substring(0, 3) + ") " + data_info.optString("phone_number").substring(3, 6) + "-" + data_info.optString("phone_number").substring(6);
                        binding.phoneNumber.setText(ansUS);

                    } else if (data_info.optString("phone_number").length() >= 3) {
                        String ansUS = "(" + data_info.optString("phone_number").substring(0, 3) + ") " + data_info.optString("phone_number").substring(3);
                        binding.phoneNumber.setText(ansUS);

                    } else {

                        binding.phoneNumber.setText(data_info.optString("phone_number").equals("null") ? "" : data_info.optString("phone_number"));
                    }
                } else
                    binding.phoneNumber.setText(data_info.optString("phone_number").equals("null") ? "" : data_info.optString("phone_number"));

                binding.emailValue.setText(email_address);

                binding.emailValue.setContentDescription("email " + email_address);
                // Inserts a space after every pair of characters except the final pair, so screen
                // readers read the number in chunks: "5551234567" gives "55 51 23 45 67".
                String phoneNumeberContentDescription = phone_number.replaceAll("..(?!$)", "$0 ");
                binding.phoneNumber.setContentDescription("phone " + phoneNumeberContentDescription);

                // Gender codes "1" and "2" select the label and icon. Any other value hides the
                // gender row.
                switch (gender) {
                    case "1":
                        binding.genderTextView.setText("Male");
                        binding.genderTextView.setContentDescription("Gender " + binding.genderTextView.getText());
                        binding.genderImg.setBackground(getResources().getDrawable(R.drawable.gender_male, activity.getTheme()));

                        binding.genderLayout.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        binding.genderTextView.setText("Female");
                        binding.genderTextView.setContentDescription("Gender " + binding.genderTextView.getText());
                        binding.genderImg.setBackground(getResources().getDrawable(R.drawable.gender_female, activity.getTheme()));
                        binding.genderLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        binding.genderLayout.setVisibility(View.GONE);
                }

                // The picture is loaded after a one-second delay on a Timer thread, then posted to
                // the UI thread because views must be touched there. The same URL fills this
                // screen's picture and the side menu's picture, with the empty placeholder shown
                // while loading.
                final String imageUrl = data_info.optString("profile_pic");

                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(activity)
                                        .load(imageUrl)
                                        .placeholder(R.drawable.small_empty)
                                        .into(binding.profilePic);

                                Glide.with(activity)
                                        .load(imageUrl)
                                        .placeholder(R.drawable.small_empty)
                                        .into(SlidingMainActivity.getProfilePicImage());
                            }
                        });
                    }
                }, 1000);

            } else {
                // Error shape: only the first entry of the errors array is checked.
                JSONArray arrayError = object.getJSONArray("errors");
                JSONObject error = arrayError.getJSONObject(0);
                if (error.optString("detail").equals(getString(R.string.invalid_access_token_text)))
                    Utils.clearAppSharedPreferences(activity);
            }

            // The Facebook label and its description are refreshed after both success and error
            // responses.
            String fbText = getString((sessionManager.isLoggedIn()) ? R.string.devices_connected_text : R.string.connect_text);
            binding.connectToFacebook.setText(fbText);

            String connectToFacebookLayoutContentDesc = fbText + " facebook" + getString(R.string.button_content_description);

            binding.connectToFacebookLayout.setContentDescription(connectToFacebookLayoutContentDesc);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Handles every profile fetch. A non-null response is cached encrypted under "profile" with
     * apply, which writes in the background, and is then rendered. The progress dialog is
     * dismissed in all cases.
     */
    private GetUserInfoCallback getUserInfoCallback = new GetUserInfoCallback() {
        @Override
        public void onFetching(String response) {
            if (response != null) {
                SharedPreferences.Editor editor = offlineDetails.edit();
                editor.putString("profile", Utils.encrypt(response));
                editor.apply();

                parseAndDisplayUserInfo(response);
            }

            progressDialog.dismiss();
        }
    };

    /**
     * On success, json is the server message for the banner; an event is saved and the profile is
     * fetched again so the new picture URL is rendered. On failure the message is shown in a
     * toast, and the invalid-token message also clears app preferences. A null message falls back
     * to the generic upload failure text.
     */
    private UploadProfilePictureCallback uploadProfilePictureCallback = new UploadProfilePictureCallback() {
        @Override
        public void onUploading(boolean ok, String json) {
            if (ok) {
                displayNotification(json, true);
                DataController dataController = new DataController(activity);
                dataController.saveEvent("updated_photo");

                progressDialog.show();
                ProfileRepository.getInstance().getUserInfo(activity, getUserInfoCallback, true);
            } else {
                if (json != null) {
                    Toast.makeText(context, json, Toast.LENGTH_LONG).show();
                    if (json.equals(getString(R.string.invalid_access_token_text)))
                        Utils.clearAppSharedPreferences(activity);
                } else {
                    Toast.makeText(context, getString(R.string.upload_failed_text), Toast.LENGTH_LONG).show();
                }
            }
            progressDialog.dismiss();
        }
    };

    /**
     * On success, the inline editor's text becomes the displayed number and any server message
     * shows as a success banner. On failure, the invalid-token message clears preferences without
     * a banner, and any other message shows as an error banner. A failure with null json shows
     * nothing.
     */
    private EditUserPhoneInfoCallback editUserPhoneInfoCallback = new EditUserPhoneInfoCallback() {
        @Override
        public void onEditing(boolean ok, String json) {
            if (ok) {
                TextView phoneNumber = binding.phoneNumber;
                EditText phoneNumberEdit = binding.phoneNumberEdit;

                phoneNumber.setText(phoneNumberEdit.getText().toString());

                phoneNumber.setVisibility(View.VISIBLE);
                phoneNumberEdit.setVisibility(View.GONE);

                if (json != null)
                    displayNotification(json, true);
            } else if (json != null) {
                if (json.equals(getString(R.string.invalid_access_token_text)))
                    Utils.clearAppSharedPreferences(activity);
                else
                    displayNotification(json, false);
            }
            progressDialog.dismiss();
        }
    };

    /**
     * Dialog offering camera, gallery or cancel. Each choice dismisses the dialog first and then,
     * only when online, starts the matching picker in the outer fragment. It keeps its own
     * reference to the activity it was built with.
     */
    private class ChooseProfilePicture extends Dialog {
        private final String TAG = ChooseProfilePicture.class.getSimpleName();
        private Activity activity;

        public ChooseProfilePicture(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_choose_pic);

            LinearLayout cameraLayout = (LinearLayout) findViewById(R.id.cameraLayout);
            LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.galleryLayout);
            TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
            TextView cameraTextView = (TextView) findViewById(R.id.cameraTextView);
            TextView galleryTextView = (TextView) findViewById(R.id.galleryTextView);
            TextView dialogTitle = (TextView) findViewById(R.id.title);

            cameraTextView.setTypeface(fontUtils.getAppRegularFont());
            galleryTextView.setTypeface(fontUtils.getAppRegularFont());
            cancelTextView.setTypeface(fontUtils.getAppBoldFont());
            dialogTitle.setTypeface(fontUtils.getAppBoldFont());

            cancelTextView.setContentDescription(cancelTextView.getText().toString() + getString(R.string.button_content_description));
            cameraLayout.setContentDescription(getString(R.string.camera_text) + getString(R.string.button_content_description));
            galleryLayout.setContentDescription(getString(R.string.gallery_text) + getString(R.string.button_content_description));

            // Both options use the same focus-aware background drawable.
            cameraLayout.setBackground(activity.getResources().getDrawable(R.drawable.on_focused_button_dialog, activity.getTheme()));

            cameraLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dismiss();
                    if (Utils.isConnected(activity))
                        loadImageFromCamera();
                }
            });

            galleryLayout.setBackground(activity.getResources().getDrawable(R.drawable.on_focused_button_dialog, activity.getTheme()));
            galleryLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dismiss();
                    if (Utils.isConnected(activity))
                        loadImagefromGallery();
                }
            });
            cancelTextView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Checks storage permission first. When it is missing, the method requests it with code 527
     * and returns, and onRequestPermissionsResult calls this method again after a grant. With
     * permission held, a PickerBuilder built with 0 as its second argument (the camera path passes
     * 1) delivers the chosen image URI to the listener.
     */
    private void loadImagefromGallery() {
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 527);
            return;
        } else {
            PickerBuilder pickerBuilder = new PickerBuilder(activity, 0).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                @Override
                public void onImageReceived(Uri imageUri) {
                    ImageView imageView = binding.profilePic;
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    // The image is decoded by setting the URI on the view and reading its drawable
                    // back as a BitmapDrawable. The resized bitmap then replaces it on screen.
                    imageView.setImageURI(imageUri);

                    Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    // Utils.getResizedBitmap is given 250 as its size. The resized bitmap is what
                    // gets uploaded, shown, cached and copied to the side menu.
                    Bitmap bmResized = Utils.getResizedBitmap(bm, 250);
                    // Offline, the image is still shown and cached locally but not uploaded.
                    if (Utils.isConnected(activity))
                        uploadImage(bmResized);
                    imageView.setImageBitmap(bmResized);

                    SharedPreferences.Editor editor = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE).edit();
                    // Cached as an encrypted string under "profilePic" in the same preferences
                    // file as the profile response.
                    editor.putString("profilePic", Utils.encrypt(Utils.BitMapToString(bmResized)));
                    editor.apply();

                    // The side menu's image view may be absent, hence the null check.
                    ImageView profileImage = SlidingMainActivity.getProfilePicImage();
                    if (profileImage != null)
                        profileImage.setImageBitmap(bmResized);

                }
            });
            pickerBuilder.start();
        }
    }

    /**
     * Needs both camera and storage permission. Each missing one is requested separately under
     * CAMERA_REQUEST, so a first grant re-enters this method, which then requests storage. Only
     * when both are granted does the picker start, with 1 as its second argument.
     */
    private void loadImageFromCamera() {
        boolean isCameraPermGranted = (PermissionChecker.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        boolean isStorageGranted = (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (!isCameraPermGranted) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
            return;
        } else if (!isStorageGranted) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST);
            return;
        } else {
            PickerBuilder pickerBuilder = new PickerBuilder(activity, 1).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                @Override
                public void onImageReceived(Uri imageUri) {
                    ImageView imageView = binding.profilePic;
                    imageView.setImageURI(imageUri);

                    Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    Bitmap bmResized = Utils.getResizedBitmap(bm, 250);
                    if (Utils.isConnected(activity))
                        uploadImage(bmResized);
                    imageView.setImageBitmap(bmResized);

                    SharedPreferences.Editor editor = activity.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE).edit();
                    // Unlike the gallery path, the cached copy is first passed through
                    // Utils.getRoundedShape; the displayed and uploaded bitmaps are not.
                    editor.putString("profilePic", Utils.encrypt(Utils.BitMapToString(Utils.getRoundedShape(bmResized, getActivity()))));
                    editor.apply();

                    ImageView profileImage = SlidingMainActivity.getProfilePicImage();
                    if (profileImage != null)
                        profileImage.setImageBitmap(bmResized);
                }
            });
            pickerBuilder.start();
        }
    }

    /**
     * A null bitmap shows a toast asking for an image, and offline nothing happens. When Base64
     * encoding returns null, the side menu and this screen revert to the empty placeholder (scaled
     * to 120 by 120 here) and a permission message is shown. Otherwise the upload starts, and
     * uploadProfilePictureCallback handles the reply.
     */
    private void uploadImage(Bitmap bm) {
        if (bm != null) {
            if (Utils.isConnected(activity)) {
                String encodedImage = Utils.encodeBase64BitmapToString(bm);
                if (encodedImage != null) {
                    progressDialog.show();
                    ProfileRepository.getInstance().uploadProfileImage(activity, encodedImage, uploadProfilePictureCallback);
                } else {
                    Bitmap bitmap = Utils.convertResourceToBitmap(getResources(), R.drawable.small_empty);
                    SlidingMainActivity.getProfilePicImage().setImageBitmap(bitmap);
                    binding.profilePic.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 120, 120, false));

                    Toast.makeText(activity, getString(R.string.permission_required), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(context, getString(R.string.select_image_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every result is forwarded to the Facebook callback manager first, so LoginButton results
     * reach the FacebookCallback. Email and phone updates re-fetch the profile when online and
     * show the returned message. A password update shows its banner_text. A malformed
     * edited_details string ends in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == EDIT_USER_INFO && resultCode == Activity.RESULT_OK && data != null) {
                // edited_details must be valid JSON. Missing phone or email keys become empty
                // strings through optString.
                JSONObject updates = new JSONObject(data.getStringExtra("edited_details"));
                binding.phoneNumber.setText(updates.optString("phone"));
                binding.emailValue.setText(updates.optString("email"));
                binding.phoneNumber.setContentDescription("phone " + binding.phoneNumber.getText().toString());
                binding.emailValue.setContentDescription("email " + binding.emailValue.getText().toString());

                displayNotification(data.getStringExtra("message"), true);
            }

            if (requestCode == UPDATE_EMAIL && resultCode == Activity.RESULT_OK && data != null) {
                if (Utils.isConnected(activity.getApplicationContext())) {
                    progressDialog.show();
                    ProfileRepository.getInstance().getUserInfo(activity, getUserInfoCallback, false);
                }
                displayNotification(data.getStringExtra("message"), true);

            } else if (requestCode == UPDATE_PHONE && resultCode == Activity.RESULT_OK && data != null) {
                if (Utils.isConnected(activity.getApplicationContext())) {
                    progressDialog.show();
                    ProfileRepository.getInstance().getUserInfo(activity, getUserInfoCallback, false);
                }
                displayNotification(data.getStringExtra("message"), true);
            } else if (requestCode == UPDATE_PASSWORD && resultCode == Activity.RESULT_OK && data != null) {
                displayNotification(data.getStringExtra("banner_text"), true);
            }
        } catch (JSONException err) {
            Log.e(TAG, err.getMessage());
            Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resumes the flow that asked for permission. Only the first result is checked, because each
     * request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 527:
                // Code 527 comes from loadImagefromGallery. A denial or an empty result leaves the
                // picker closed.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImagefromGallery();
                }
                break;
            // CAMERA_REQUEST is the code used by loadImageFromCamera. A denied or cancelled request
            // (empty results) does nothing.
            case CAMERA_REQUEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImageFromCamera();
                }
                break;

        }
    }


    /**
     * Clears the binding's loading flag so the layout's loading state is off whenever the screen
     * pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        binding.setShowLoading(false);
    }

    /**
     * The same reset runs when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.setShowLoading(false);
    }

    /**
     * Asks the server to send an email code before the email can be changed. doInBackground builds
     * and posts the form, onPreExecute shows the progress dialog, and onPostExecute routes on the
     * reply and always dismisses the dialog.
     */
    private class GenerateEmailOTPApi extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            HashMap<String, String> postDataParams = new HashMap<>();

            SharedPreferences userDetails = activity.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
            // Fixed values for an email code request. user_id is decrypted from personal_info
            // while invitation_type is read as stored, and both default to empty when absent.
            postDataParams.put("resend_status", "1");
            postDataParams.put("auth_code_type", "2");
            postDataParams.put("user_id", Utils.decrypt(userDetails.getString("user_id", "")));
            postDataParams.put("invitation_type", userDetails.getString("invitation_type", ""));
            postDataParams.put("two_factor_type", "Email");
            // The address sent is whatever the email view currently shows.
            postDataParams.put("email", binding.emailValue.getText().toString());

            return httpMethods.httpPost(Config.EMAIL_AUTH, postDataParams);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                DataController dataController = new DataController(activity);
                Log.d("email otp", String.valueOf(json));
                // A null reply or a lost connection shows the technical difficulties alert
                // instead.
                if (json != null && Utils.isConnected(activity)) {
                    JSONObject object = new JSONObject(json);
                    // The first error detail is shown in a toast and, when it is exactly "Invalid
                    // Access Token", app preferences are cleared.
                    if (object.has("errors")) {
                        JSONArray error = object.getJSONArray("errors");
                        JSONObject errorObject = error.getJSONObject(0);
                        String errorDetail = errorObject.getString("detail");
                        Toast.makeText(activity.getApplicationContext(), errorDetail, Toast.LENGTH_LONG).show();

                        if (errorObject.getString("detail").equals("Invalid Access Token")) {
                            Utils.clearAppSharedPreferences(getActivity());
                        }
                    } else if (object.has("status") && object.has("data")) {
                        // Status "1" opens VerifyEmailActivity with phone, email and location; any
                        // other status opens EditUserInfoActivity with the email. Both return as
                        // UPDATE_EMAIL. A reply with neither errors nor both status and data does
                        // nothing.
                        if (object.optString("status").trim().equalsIgnoreCase("1")) {
                            dataController.saveEvent("tapped_on_email_info");
                            Intent intent = new Intent(activity.getApplicationContext(), VerifyEmailActivity.class);
                            intent.putExtra("phoneNumber", binding.phoneNumber.getText().toString());
                            intent.putExtra("email", binding.emailValue.getText().toString());
                            intent.putExtra("location", mLocation);
                            if (Utils.isConnected(getActivity()))
                                startActivityForResult(intent, UPDATE_EMAIL);
                        } else {
                            dataController.saveEvent("tapped_on_email_info");
                            Intent intent = new Intent(activity.getApplicationContext(), EditUserInfoActivity.class);
                            intent.putExtra("email", binding.emailValue.getText().toString());
                            if (Utils.isConnected(getActivity()))
                                startActivityForResult(intent, UPDATE_EMAIL);
                        }
                    }
                } else {
                    Utils.techDifficultiesAlert(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Any exception, including JSON parse errors, is reported with its full stack
                // trace and the endpoint through ErrorEventLog on the thread-pool executor.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "generate email otp API : " + Config.EMAIL_AUTH);
                map.put("message", errors.toString());
                new ErrorEventLog(activity, map, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            } finally {
                // Runs after every outcome, including exceptions, so the dialog shown in
                // onPreExecute never stays up.
                progressDialog.dismiss();
            }
        }
    }
}
