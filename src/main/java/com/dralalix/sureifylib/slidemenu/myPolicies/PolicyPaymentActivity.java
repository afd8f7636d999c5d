/*
 * Lets the user pay a policy's premium by credit card or EFT, taking the policy number and premium
 * from intent extras. Each button shows a blocking progress dialog, saves an event and calls
 * getPaymentURL. That method POSTs a form to a URL read from the "save_config_info" preferences,
 * with a Basic Authorization header built from two more stored values. The reply is handled in
 * parseNetworkResponse, which parses the JSON on a Volley worker thread and posts the UI work to
 * the main looper. There it shows the server's error message, opens the returned session URL in
 * another app, or reports technical difficulties.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PolicyPaymentActivity extends DralalixAppCompactAcivity {

  TextView titleTV, descriptionTV;
  Button creditCardButton, bankButton;
  /**
   * These literal strings are what the server receives as payment_mode; for example the card
   * button sends "CC_OPTION_LABEL".
   */
  private String PAYMENT_CREDIT_CARD = "CC_OPTION_LABEL";
  private String PAYMENT_EFT = "EFT_OPTION_LABEL";
  String policyNumber, premium, redirectUrl;

  public ProgressDialog progressDialog;
  /**
   * Needed because Volley calls parseNetworkResponse on a worker thread, while dialogs must be
   * shown and dismissed on the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Passed to Utils.showAlertDialog in the error listener; both buttons only close the dialog.
   */
  Utils.AlertDialogInterface alertDialogInterface = new Utils.AlertDialogInterface() {
    @Override public void positiveButton(DialogInterface dialog) {
      dialog.dismiss();
    }

    @Override public void negativeButton(DialogInterface dialog) {
      dialog.dismiss();
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_policy_payment);
    DataController dataController = new DataController(this);
    // Saved each time onCreate runs, including when the activity is recreated.
    dataController.saveEvent("viewed_payment", "Payment");
    titleTV = (TextView) findViewById(R.id.title);
    descriptionTV = (TextView) findViewById(R.id.description);
    creditCardButton = (Button) findViewById(R.id.creditcard);
    bankButton = (Button) findViewById(R.id.bank);
    titleTV.setTypeface(fontUtils.getAppBoldFont());
    descriptionTV.setTypeface(fontUtils.getAppRegularFont());
    creditCardButton.setTypeface(fontUtils.getAppBoldFont());
    bankButton.setTypeface(fontUtils.getAppBoldFont());

    // Read once here and captured by both button listeners; a missing extra leaves the value null.
    policyNumber = getIntent().getStringExtra("policy_number");
    premium = getIntent().getStringExtra("premium_amount");
    // Sent as the redirect_url form field on every request.
    redirectUrl = Config.CLIENT_BASE_URL + "policypayment/";
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("");
    TextView skipTV = (TextView) toolbar.findViewById(R.id.skipPage);
    skipTV.setText("Cancel");
    skipTV.setTypeface(fontUtils.getAppRegularFont());
    skipTV.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        DataController dataController = new DataController(PolicyPaymentActivity.this);
        dataController.saveEvent("cancelled_payment");
        finish();
      }
    });
    // The toolbar's devices view is reused as a static "Make payment" heading, which the last line
    // of onCreate announces.
    TextView skipBye = (TextView) toolbar.findViewById(R.id.devices);
    skipBye.setText("Make payment");
    skipBye.setTypeface(fontUtils.getAppBoldFont());
    TextView saveTV = (TextView) toolbar.findViewById(R.id.saveDetails);
    saveTV.setVisibility(View.GONE);

    creditCardButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is shown before the request and cannot be cancelled, which blocks further
        // taps until a response or error dismisses it.
        showProgress();
        DataController dataController = new DataController(PolicyPaymentActivity.this);
        dataController.saveEvent("clicked_credit_card");
        getPaymentURL(policyNumber, PAYMENT_CREDIT_CARD, premium, redirectUrl);
      }
    });
    bankButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showProgress();
        DataController dataController = new DataController(PolicyPaymentActivity.this);
        dataController.saveEvent("clicked_EFT");
        getPaymentURL(policyNumber, PAYMENT_EFT, premium, redirectUrl);
      }
    });

    Utils.announce(skipBye, skipBye.getText().toString());
  }

  private void getPaymentURL(final String policy_number, final String payment_mode,
      final String premium, final String redirect_url) {
    try {
      // Preferences are read on each call, so stored config changes apply to the next tap.
      SharedPreferences prefs1 = DralalixLib.applicationConfig.getAppContext().
          getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
      RequestQueue queue = DralalixAppApplication.getRequestQueue();
      // The endpoint is the decrypted value stored under payment_api_url_key; a missing key passes
      // "" to Utils.decrypt.
      StringRequest getRequest = new StringRequest(Request.Method.POST,
          Utils.decrypt(prefs1.getString("payment_api_url_key", "")),
          new Response.Listener<String>() {
            // Left empty because all handling happens in parseNetworkResponse, which runs before
            // Volley delivers to this listener.
            @Override
            public void onResponse(String response) {

            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          dismissProgressbar();
          Utils.showAlertDialog(PolicyPaymentActivity.this, "",
              getString(R.string.invalid_request), getString(R.string.ok), "",
              alertDialogInterface);

        }
      }

      ) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
          HashMap<String, String> params = new HashMap<>();
          SharedPreferences prefs1 = DralalixLib.applicationConfig.
              getAppContext().getSharedPreferences("save_config_info", Context.MODE_PRIVATE);
          // The two decrypted values are joined with a colon and Base64-encoded with NO_WRAP so no
          // newline enters the header; for example "user:pass" becomes "dXNlcjpwYXNz".
          params.put("Authorization", "Basic " + Base64.encodeToString(
              (Utils.decrypt(prefs1.getString("payment_admin_key", "")) + ":" + Utils.decrypt(prefs1.getString("payment_password_key", ""))).getBytes(),
              Base64.NO_WRAP));
          params.put("Accept", "application/x-www-form-urlencoded");
          params.put("Content-Type", "application/x-www-form-urlencoded");

          return params;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
          // Volley sends these as the form-encoded request body.
          HashMap<String, String> requestData = new HashMap<>();
          requestData.put("policy_number", policy_number);
          requestData.put("payment_mode", payment_mode);
          // Only dollar signs and outer whitespace are removed: "$1,250.00 " becomes "1,250.00",
          // with the comma kept.
          requestData.put("premium", premium.replace("$", "").trim());
          requestData.put("redirect_url", redirect_url);
          try {
            SharedPreferences prefs =
                getSharedPreferences("user_details", Context.MODE_PRIVATE);
            String accessToken = Utils.decrypt(prefs.getString("access_token", ""));
            // The same token is sent under both a hyphen and an underscore key; if reading it
            // throws, the request still goes without a token.
            requestData.put("access-token", accessToken);
            requestData.put("access_token", accessToken);
          } catch (Exception exception) {
          }
          return requestData;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
          String parsed;
          try {
            // read the response body as UTF-8
            parsed = response != null ? new String(response.data, StandardCharsets.UTF_8) : "";
          } catch (Exception e) {
            parsed = "";
          }
          try {
            // A body that is not a JSON object throws here, and the catch below only hides the
            // progress dialog, with no alert.
            final JSONObject res = new JSONObject(parsed);
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                dismissProgressbar();
                // A non-blank error_message takes precedence over any data; one made only of
                // spaces counts as absent.
                if (res.has("error_message") && res.optString("error_message")
                    .trim().length() > 0) {
                  AlertDialog.Builder alertDialogBuilder =
                      new AlertDialog.Builder(PolicyPaymentActivity.this,
                          R.style.AlertDialogTheme);
                  alertDialogBuilder.setTitle(res.optString("error_message"));
                  alertDialogBuilder.setNegativeButton("ok",
                      new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog,
                            int which) {
                          dialog.dismiss();
                        }
                      });
                  AlertDialog alertDialog = alertDialogBuilder.create();
                  alertDialog.show();
                } else {
                  // Requires a data object holding a sessionTransferUrl key; any other shape falls
                  // to the technical-difficulties alert.
                  if (res.has("data") && res.optJSONObject("data") != null &&
                      res.optJSONObject("data").has("sessionTransferUrl")) {
                    URL url = null;
                    try {
                      // new URL acts as a format check; if it throws, url stays null and nothing
                      // further is shown, with the progress already dismissed.
                      url = new URL(
                          res.optJSONObject("data").optString("sessionTransferUrl"));
                    } catch (Exception e) {

                    }
                    if (url != null) {
                      try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            res.optJSONObject("data").optString("sessionTransferUrl")));
                        // Checking resolveActivity first means an alert replaces the
                        // ActivityNotFoundException that startActivity would throw when no app can
                        // open the link.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                          startActivity(intent);
                        } else {
                          AlertDialog.Builder alertDialogBuilder =
                              new AlertDialog.Builder(PolicyPaymentActivity.this,
                                  R.style.AlertDialogTheme);
                          alertDialogBuilder.setTitle("No source found to open the url.");
                          alertDialogBuilder.setNegativeButton("ok",
                              new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog,
                                    int which) {
                                  dialog.dismiss();
                                }
                              });
                          AlertDialog alertDialog = alertDialogBuilder.create();
                          alertDialog.show();
                        }
                      } catch (Exception ex) {

                      }
                    }
                  } else {
                    AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(PolicyPaymentActivity.this,
                            R.style.AlertDialogTheme);
                    alertDialogBuilder.setTitle(getResources()
                        .getString(R.string.tech_difficulties));
                    alertDialogBuilder.setNegativeButton("ok",
                        new DialogInterface.OnClickListener() {
                          @Override public void onClick(DialogInterface dialog,
                              int which) {
                            dialog.dismiss();
                          }
                        });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                  }
                }
              }
            });
          } catch (Exception exc) {
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                dismissProgressbar();
              }
            });
          }
          // The raw string is returned as a success so Volley completes the request and delivers
          // to the empty listener.
          return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
      };
      queue.add(getRequest);
    } catch (Exception exception) {
    }
  }

  private void showProgress() {
    // Created lazily once and reused on later taps.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
    }
    progressDialog.setCancelable(false);
    progressDialog.setMessage("Loading");
    progressDialog.show();
  }

  private void dismissProgressbar() {
    // Does nothing when the dialog was never created or is already hidden, so both the error and
    // parse paths can call it.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
