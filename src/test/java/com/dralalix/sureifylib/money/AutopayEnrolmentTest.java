/*
 * Robolectric tests of autopay. Each test builds the screens in order from the intents the
 * previous screen started, passes results back with returnResult, and checks the backend's
 * payments store read through stored. setUp starts a logged-in backend and syncs the payments
 * config before each test, and tearDown stops it. The other tests check the URL that the payments
 * config request uses, the body the Retrofit client returns, and that the payment method screen
 * keeps its saved card across recreation.
 */
package com.dralalix.sureifylib.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.BillingInfoActivity;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentFrequencyActivity;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentMethodActivity;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SetupAutoPayActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.DocuSignActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView;
import com.dralalix.sureifylib.slidemenu.myPolicies.SignatureReqActivity;
import com.dralalix.sureifylib.transport.DralalixAPIClient;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Autopay enrolment from a policy's autopay row: a billing frequency, a saved payment method and
 * the signed autopay agreement enrol the policy in the stand-in's store, then the enabled dialog
 * leads to the main screen; the policy's autopay row then opens its billing info, which turns
 * autopay off, and the row offers enrolment again.
 */
@RunWith(RobolectricTestRunner.class)
public class AutopayEnrolmentTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        // Every test needs a logged-in session and the carrier's payments config already synced.
        startBackendLoggedIn();
        syncPaymentsConfig();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * Reads one policy's billing record, keyed by the policy id as a string. It returns null when
     * that id has no record.
     */
    private static JsonObject billing(String policyId) {
        return stored("payments").getAsJsonObject("billing").getAsJsonObject(policyId);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity to, Intent started, Activity done) throws Exception {
        // Waiting for the screen to finish ensures its result code and intent are set before they
        // are passed on.
        waitFor(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void aPolicyIsEnrolledThroughFrequencyMethodAndSignatureThenTurnedOff() throws Exception {
        // The seeded policy, whose billing mode may change: its autopay row opens the frequency
        // step (PolicyCompleteView.launchFrequency), with its frequency key.
        JsonObject policy = stored("policies").getAsJsonArray("list").get(0).getAsJsonObject();
        // The same frequency key, 27001, is written to the auto_pay preferences and put in the
        // intent, so the two agree.
        RuntimeEnvironment.getApplication().getSharedPreferences("auto_pay", Context.MODE_PRIVATE).edit()
                .putInt("validate_payment_frequency_key", 27001).commit();
        Intent toFrequency = new Intent(RuntimeEnvironment.getApplication(), SelectPaymentFrequencyActivity.class)
                .putExtra("policy_id", 501).putExtra("policy_name", "Term Life 20").putExtra("from_policies", true)
                .putExtra("is_only_frequency_change", false).putExtra("policy", policy.toString())
                .putExtra("payment_frequency_key", 27001);
        SelectPaymentFrequencyActivity frequency = Robolectric.buildActivity(SelectPaymentFrequencyActivity.class, toFrequency).setup().get();
        // The frequencies load asynchronously, so the test waits for the Quarterly label before
        // tapping its clickable view.
        waitFor("the frequencies", () -> textView(root(frequency), "Quarterly") != null);
        tap(clickable(textView(root(frequency), "Quarterly")));
        tap(frequency.findViewById(R.id.continueButton));

        SetupAutoPayActivity setup = next(frequency, SetupAutoPayActivity.class);
        // The set-up screen must show the frequency chosen on the previous screen, Quarterly.
        waitFor("the chosen frequency", () -> textView(root(setup), "Quarterly") != null);
        tap(setup.findViewById(R.id.addNewPaymentLayout));
        // The intent is peeked before next is called because returnResult needs the exact intent
        // that started the method screen.
        Intent toMethod = shadowOf(setup).peekNextStartedActivity();
        SelectPaymentMethodActivity method = next(setup, SelectPaymentMethodActivity.class);
        waitFor("the saved card", () -> textView(root(method), "Test User") != null);
        tap(clickable(textView(root(method), "Test User")));
        tap(method.findViewById(R.id.continueButton));
        // Handing the chosen method back to the set-up screen fills in its payment details before
        // signing.
        returnResult(setup, toMethod, method);

        tap(setup.findViewById(R.id.confirmAndSignButton));
        // Confirm and sign may not start the signature screen at once, so the test polls for the
        // started intent.
        waitFor("the signature request", () -> shadowOf(setup).peekNextStartedActivity() != null);
        Intent toSignature = shadowOf(setup).peekNextStartedActivity();
        SignatureReqActivity signature = next(setup, SignatureReqActivity.class);
        tap(signature.findViewById(R.id.beginSign));
        Intent toSigning = shadowOf(signature).peekNextStartedActivity();
        DocuSignActivity signing = next(signature, DocuSignActivity.class);

        // The user signs on the e-sign service's page, which then sends the web view on to the
        // signing-complete address.
        String pageUrl = toSigning.getStringExtra("url");
        // Posting to the signing page without following redirects exposes its Location header, the
        // address the web view is sent on to.
        HttpURLConnection sign = (HttpURLConnection) new URL(pageUrl).openConnection();
        sign.setInstanceFollowRedirects(false);
        sign.setRequestMethod("POST");
        String redirect = sign.getHeaderField("Location");
        WebView webView = signing.findViewById(R.id.dralalixWebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The web view client's callbacks are called by hand: first the page finishes, then it
        // navigates to the redirect. The signing screen must finish on that redirect, because
        // returnResult waits for it to finish.
        client.onPageFinished(webView, pageUrl);
        client.shouldOverrideUrlLoading(webView, redirect);
        // Results are passed back innermost first: from signing to signature, then from signature
        // to set-up.
        returnResult(signature, toSigning, signing);
        returnResult(setup, toSignature, signature);

        // The enabled dialog is recognised by its gotItButton, since another dialog could be the
        // latest one.
        waitFor("the autopay enabled dialog", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.gotItButton) != null;
        });
        JsonObject record = billing("501");
        assertTrue(record.get("auto_pay_status").getAsBoolean());
        // The record keeps the chosen method's payment_id and the Quarterly billing frequency.
        assertEquals(7001, record.getAsJsonObject("data").get("payment_id").getAsInt());
        assertEquals("Quarterly", record.getAsJsonObject("data").get("billing_frequency").getAsString());

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gotItButton));
        // The main screen's intent is read from the application's shadow, where Robolectric
        // recorded it.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SlidingMainActivity.class.getName(), main.getComponent().getClassName());
        // page_number is sent as the string 16.
        assertEquals("16", main.getStringExtra("page_number"));

        // Enrolled, the policy's autopay row opens the billing info, where autopay is turned off.
        PolicyCompleteView details = policyDetails();
        tap(clickable(textView(root(details), "Billing info")));
        BillingInfoActivity info = next(details, BillingInfoActivity.class);
        TextView toggle = info.findViewById(R.id.tvEnableDisableAutoPay);
        waitFor("the enrolled billing info", () -> toggle.isShown() && toggle.getText().toString().equals(info.getString(R.string.disable_autopay))
                && textView(root(info), "Quarterly") != null);
        tap(toggle);
        // Confirming the alert's positive button sends the request that turns autopay off.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("autopay to be off", () -> toggle.getText().toString().equals(info.getString(R.string.enable_autopay)));
        assertFalse(billing("501").get("auto_pay_status").getAsBoolean());
        // the row offers enrolment again
        assertTrue(textView(root(policyDetails()), "Enroll in autopay") != null);
    }

    /** An app set up with another carrier asks for that carrier's payments config. */
    @Test
    public void thePaymentsConfigIsTheConfiguredCarriers() throws Exception {
        // A copy-on-write list is used because the listener and the waiting loop may run on
        // different threads.
        List<String> asked = new CopyOnWriteArrayList<>();
        DralalixAppApplication.getRequestQueue().addRequestFinishedListener(request -> asked.add(request.getUrl()));
        // The carrier id is saved and restored in finally, so it is put back even if the wait
        // fails.
        String carrier = DralalixLib.applicationConfig.getCARRIER_ID();
        DralalixLib.applicationConfig.setCARRIER_ID("2");
        try {
            new DralalixConfig().syncAutoPayConfig();
            waitFor("the payments config request", () -> !asked.isEmpty());
        } finally {
            DralalixLib.applicationConfig.setCARRIER_ID(carrier);
        }
        // Only the first request's URL is checked, and it must end with carrier 2's config path;
        // the URL also serves as the failure message.
        assertTrue(asked.get(0), asked.get(0).endsWith("api/v3/carriers/2/payments/config"));
    }

    /** The payments config fetched through the Retrofit client keeps the reply's keys. */
    @Test
    public void thePaymentsConfigThroughRetrofitKeepsTheReply() throws Exception {
        // The config comes back as an untyped body; String.valueOf compares its text with the
        // stored payments_config wrapped in a data object.
        Object config = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class).getAutopayConfig().execute().body();
        assertEquals("{\"data\":" + stored("carriers").getAsJsonObject("1").get("payments_config") + "}", String.valueOf(config));
    }

    @Test
    public void thePaymentMethodScreenSurvivesRotation() throws Exception {
        // As a policy's billing info opens it: the saved methods first; then the bank account tab.
        ActivityController<SelectPaymentMethodActivity> method = Robolectric.buildActivity(SelectPaymentMethodActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectPaymentMethodActivity.class).putExtra("fromPolicies", true)).setup();
        waitFor("the saved card", () -> textView(root(method.get()), "Test User") != null);
        // recreate tears the activity down and rebuilds it as a rotation would, and the saved card
        // must come back.
        method.recreate();
        waitFor("the saved card after rotation", () -> textView(root(method.get()), "Test User") != null);
        tap(method.get().findViewById(R.id.addEFTBtn));
        // The bank form is ready once the display layout holds three EditText fields.
        waitFor("the bank form", () -> all(method.get().findViewById(R.id.displayLayout), EditText.class).size() == 3);
        // The screen is rotated again while the bank tab is open, and it must still show the saved
        // card afterwards.
        method.recreate();
        waitFor("the screen after rotation", () -> textView(root(method.get()), "Test User") != null);
    }

    /** Policy 501's details screen, opened with the policy as the policies list now serves it. */
    private static PolicyCompleteView policyDetails() {
        // The details are built from the first policy in the stored list.
        JsonObject policy = stored("policies").getAsJsonArray("list").get(0).getAsJsonObject();
        return Robolectric.buildActivity(PolicyCompleteView.class, new Intent(RuntimeEnvironment.getApplication(), PolicyCompleteView.class)
                .putExtra("policy_id", 501).putExtra("policy_name", "Term Life 20").putExtra("policy", policy.toString()))
                .setup().get();
    }
}
