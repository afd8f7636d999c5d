/*
 * Drives the beneficiary wizard under Robolectric against a backend started before each test and
 * stopped after it, tapping real views and taking each next screen from the one before. addPerson
 * and typeForASecond start on the empty Beneficiaries list of policy 501 and use person and fill
 * to pass the type screen and the person form, so the tests start either at the review or at a
 * second type screen. The e-sign test plays the browser's part itself: it uses fetch to load and
 * post the signing page, then hands the WebViewClient a page-finished call and a redirect built by
 * redirectTo. The offline tests clear the active network before tapping info icons. Results are
 * checked on screen and, where something is saved, by reading the policy's beneficiaries back over
 * HTTP.
 */
package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryAllocations;
import com.dralalix.sureifylib.slidemenu.myPolicies.BeneficiaryDocuSign;
import com.dralalix.sureifylib.slidemenu.myPolicies.ReviewAddEditBeneficiries;
import com.dralalix.sureifylib.slidemenu.myPolicies.SignatureRequestActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.AddBenefeciaryTypeActivty;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.AddBeneficiaryPersonType;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.BenefeciariesVisitWebSite;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.BenefeciaryFeedbackActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.PrimaryBeneficiaryActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.TestamentaryTrustActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.UTMACustodianNameActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.activities.UTMADesignationActivity;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.SharedPref;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * On a policy with no beneficiaries, a person is added as the primary beneficiary
 * with a 100% share and submitted through the e-sign step; the policy then holds them and the
 * Beneficiaries screen lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, and tearDown runs after it even when the test fails, so no test
        // leaves the backend running for the next.
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /** From the Beneficiaries screen of policy 501 (none yet) through the person form to the review. */
    private static ReviewAddEditBeneficiries addPerson(String first, String last, String dateOfBirth) throws Exception {
        // Policy 501 is the policy these tests treat as having no beneficiaries; setup() takes the
        // activity through create, start and resume so its views can be queried at once.
        Intent start = new Intent(app(), Beneficiaries.class).putExtra("policy_id", "501");
        final Beneficiaries list = Robolectric.buildActivity(Beneficiaries.class, start).setup().get();
        // The screens' description comes first, then the (empty) list.
        waitFor("the empty list", () -> list.findViewById(R.id.policyScrollView).getVisibility() == View.GONE);
        // Adding starts on the type screen, which next takes from the intent the list started.
        tap(list.findViewById(R.id.addBeneficiery));

        AddBenefeciaryTypeActivty type = next(list, AddBenefeciaryTypeActivty.class);
        PrimaryBeneficiaryActivity form = person(type);
        // The form must be complete before Continue, or the review would not be reached.
        fill(form, first, last, dateOfBirth);
        tap(form.findViewById(R.id.continueBtn));

        // Continue on the form goes to the review, not straight to the allocations.
        return next(form, ReviewAddEditBeneficiries.class);
    }

    /** From the Beneficiaries screen of policy 501 (none yet), Ann's form saved with Add beneficiary: the type screen for a second one. */
    private static AddBenefeciaryTypeActivty typeForASecond() throws Exception {
        Intent start = new Intent(app(), Beneficiaries.class).putExtra("policy_id", "501");
        final Beneficiaries list = Robolectric.buildActivity(Beneficiaries.class, start).setup().get();
        waitFor("the empty list", () -> list.findViewById(R.id.policyScrollView).getVisibility() == View.GONE);
        tap(list.findViewById(R.id.addBeneficiery));
        PrimaryBeneficiaryActivity form = person(next(list, AddBenefeciaryTypeActivty.class));
        fill(form, "Ann", "Doe", "04/12/1985");
        // Save-and-add-another leads back to the type screen rather than to the review, with Ann
        // kept for the later steps.
        tap(form.findViewById(R.id.saveAddAnotherBtn));
        return next(form, AddBenefeciaryTypeActivty.class);
    }

    /** The type screen's Person, which opens the form (or, with a beneficiary added, the primary/contingent choice). */
    private static PrimaryBeneficiaryActivity person(AddBenefeciaryTypeActivty type) throws Exception {
        // Each row of radioLayout holds its radio button under view id 0, so findViewById(0) on
        // the first row finds the Person choice; setChecked selects it without a tap.
        ViewGroup types = type.findViewById(R.id.radioLayout);
        ((RadioButton) types.getChildAt(0).findViewById(0)).setChecked(true);
        tap(type.findViewById(R.id.continue_bt));
        return next(type, PrimaryBeneficiaryActivity.class);
    }

    /**
     * Fields are sorted by kind in layout order: the EditTexts are taken as first name, last name
     * and date of birth, and the clickable child that is not an EditText as the relationship
     * picker (if there are several, the last one wins).
     */
    private static void fill(PrimaryBeneficiaryActivity form, String first, String last, String dateOfBirth) {
        ViewGroup fields = form.findViewById(R.id.idScreenLayout);
        List<EditText> inputs = new ArrayList<>();
        TextView relationship = null;
        for (int i = 0; i < fields.getChildCount(); i++) {
            View field = fields.getChildAt(i);
            if (field instanceof EditText) {
                inputs.add((EditText) field);
            } else if (field.hasOnClickListeners()) {
                relationship = (TextView) field;
            }
        }
        inputs.get(0).setText(first);
        inputs.get(1).setText(last);
        inputs.get(2).setText(dateOfBirth);
        // Tapping the relationship field opens a list dialog, which is the latest dialog shown.
        tap(relationship);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getView(0, null, options) builds the first row so performItemClick has a view to pass;
        // position 0 picks the first relationship offered.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
    }

    @Test
    public void addsAPrimaryBeneficiaryThroughESign() throws Exception {
        // What PolicyCompleteView keeps for a policy whose beneficiary changes are e-signed (501).
        SharedPref.init(app());
        // With the flag true, Continue on the allocation screen leads to a signature request;
        // aSecondBeneficiaryIsAddedAndTheyShare sets it false and finds the change posted straight
        // to the backend.
        SharedPref.writeBoolean("bene_e_sign", true);
        ReviewAddEditBeneficiries review = addPerson("Ann", "Doe", "04/12/1985");
        // The dump of all texts is the failure message, so a failure shows what the review did
        // display.
        assertTrue(texts(review.getWindow().getDecorView()).toString(), texts(review.getWindow().getDecorView()).contains("Ann Doe"));
        tap(review.findViewById(R.id.continueAllocaiton));

        BeneficiaryAllocations allocations = next(review, BeneficiaryAllocations.class);
        ViewGroup rows = allocations.findViewById(R.id.allocationsLayout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.allocationEdit)).setText("100");
        tap(allocations.findViewById(R.id.continueAllocaiton));
        // Continue does not start the next screen at once, so the test polls until some activity
        // has been started.
        waitFor("the signature request", () -> shadowOf(allocations).peekNextStartedActivity() != null);

        SignatureRequestActivity request = next(allocations, SignatureRequestActivity.class);
        tap(request.findViewById(R.id.beginSign));
        BeneficiaryDocuSign signing = next(request, BeneficiaryDocuSign.class);
        WebView webView = signing.findViewById(R.id.dralalixWebView);
        // The last URL handed to the WebView is the signing page that the screen asked for.
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        // Under Robolectric a WebView loads nothing: the test does what the page does in a browser
        // (shows a form whose button posts back, answered by a redirect to the return URL) and
        // hands the WebViewClient the page load and that redirect, as the WebView would.
        String page = fetch("GET", pageUrl).body;
        // The page must name Ann with her 100% share and carry the form that a browser would post
        // back.
        assertTrue(page, page.contains("Ann Doe (100%)") && page.contains("<form method=\"post\""));
        // The post is the signing button: with redirects off, the 303 See Other and its Location
        // header stay visible to the test.
        Fetched signed = fetch("POST", pageUrl);
        assertEquals(303, signed.status);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page is reported finished before the redirect, in the order a real WebView would
        // report them.
        client.onPageFinished(webView, pageUrl);
        // True means the client took the return URL itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, redirectTo(signed.location)));

        // The invitation is recognised by its soundsGoodTv view, so an earlier dialog still
        // showing is not taken for it.
        waitFor("the feedback invitation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.soundsGoodTv) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.soundsGoodTv));
        BenefeciaryFeedbackActivity feedback = next(signing, BenefeciaryFeedbackActivity.class);
        // Yes must be chosen before Continue.
        tap(feedback.findViewById(R.id.yesLayout));
        tap(feedback.findViewById(R.id.continue_tv));
        // Continue on the feedback screen starts the list again only after a delay, so the test
        // polls for it.
        waitFor("the beneficiaries screen", () -> shadowOf(feedback).peekNextStartedActivity() != null);

        Beneficiaries after = next(feedback, Beneficiaries.class);
        waitFor("the new beneficiary", () -> texts(after.getWindow().getDecorView()).toString().contains("Ann Doe"));
        // more are added from the toolbar, which keeps her; the empty list's own button is gone
        assertFalse(after.findViewById(R.id.addBeneficiery).isShown());
        // Reads back what the backend stored: data[0] is the first tier, and its first beneficiary
        // must be Ann, with her allocation kept as the string "100".
        String stored = new HTTPMethods(app()).GET(Config.GET_BENIFICIARIES_LATEST + "?policy_id=501", new HashMap<String, String>());
        JSONObject primary = new JSONObject(stored).getJSONArray("data").getJSONObject(0).getJSONArray("beneficiaries").getJSONObject(0);
        assertEquals("Ann", primary.getString("first_name"));
        assertEquals("100", primary.getString("allocation"));
    }

    /** Two people: the form's Add beneficiary leads through the primary/contingent choice to a second form; they share 60/40. */
    @Test
    public void aSecondBeneficiaryIsAddedAndTheyShare() throws Exception {
        SharedPref.init(app());
        // With e-signing off, Continue on the allocation screen posts the change itself, so the
        // test checks the backend instead of waiting for a signature screen.
        SharedPref.writeBoolean("bene_e_sign", false);
        AddBenefeciaryTypeActivty type = typeForASecond();
        ViewGroup types = type.findViewById(R.id.radioLayout);
        ((RadioButton) types.getChildAt(0).findViewById(0)).setChecked(true);
        tap(type.findViewById(R.id.continue_bt));
        AddBeneficiaryPersonType tier = next(type, AddBeneficiaryPersonType.class);
        ((RadioButton) ((ViewGroup) tier.findViewById(R.id.radioLayout)).getChildAt(0).findViewById(0)).setChecked(true);
        tap(tier.findViewById(R.id.continue_bt));
        PrimaryBeneficiaryActivity second = next(tier, PrimaryBeneficiaryActivity.class);
        fill(second, "Bob", "Doe", "06/01/1990");
        tap(second.findViewById(R.id.continueBtn));

        ReviewAddEditBeneficiries review = next(second, ReviewAddEditBeneficiries.class);
        tap(review.findViewById(R.id.continueAllocaiton));
        BeneficiaryAllocations allocations = next(review, BeneficiaryAllocations.class);
        ViewGroup rows = allocations.findViewById(R.id.allocationsLayout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.allocationEdit)).setText("60");
        ((EditText) rows.getChildAt(1).findViewById(R.id.allocationEdit)).setText("40");
        tap(allocations.findViewById(R.id.continueAllocaiton));
        // A one-element array lets the lambda keep the last response, since a lambda can only
        // capture effectively final locals; polling stops once a stored list contains Bob.
        String[] stored = new String[1];
        waitFor("two primary beneficiaries", () -> (stored[0] = new HTTPMethods(app()).GET(Config.GET_BENIFICIARIES_LATEST + "?policy_id=501",
                new HashMap<String, String>())).contains("Bob"));
        org.json.JSONArray primaries = new JSONObject(stored[0]).getJSONArray("data").getJSONObject(0).getJSONArray("beneficiaries");
        // Stored allocations keep the row order, so index 0 is Ann's 60 and index 1 is Bob's 40.
        assertEquals("60", primaries.getJSONObject(0).getString("allocation"));
        assertEquals("40", primaries.getJSONObject(1).getString("allocation"));
    }

    /** A minor as primary beneficiary goes through the UTMA designation to name a custodian. */
    @Test
    public void aMinorGetsACustodian() throws Exception {
        // A 2015 date of birth makes Max a minor, so Continue on the review opens the UTMA
        // designation instead of the allocations.
        ReviewAddEditBeneficiries review = addPerson("Max", "Doe", "06/01/2015");
        tap(review.findViewById(R.id.continueAllocaiton));
        UTMADesignationActivity designation = next(review, UTMADesignationActivity.class);
        // first skips views that are not VISIBLE, so the checkbox ticked is the first visible one.
        first(designation.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        tap(designation.findViewById(R.id.continue_bt));
        UTMACustodianNameActivity custodian = next(designation, UTMACustodianNameActivity.class);
        // Continue has words, so a finger can find it on both screens
        assertTrue(designation.findViewById(R.id.continue_bt).getWidth() > 0 && custodian.findViewById(R.id.continue_bt).getWidth() > 0);
        // Continue with the name still empty must keep the screen and show the message.
        tap(custodian.findViewById(R.id.continue_bt));
        assertEquals("Please enter the custodian's name.", ((TextView) custodian.findViewById(R.id.invalidLabel)).getText().toString());
        first(custodian.getWindow().getDecorView(), EditText.class).setText("Jane Doe");
        tap(custodian.findViewById(R.id.continue_bt));
        BeneficiaryAllocations allocations = next(custodian, BeneficiaryAllocations.class);
        // The allocation screen's intent carries the request as JSON: items[0] is the primary
        // tier, which holds custodian_name and UTMA (the string "true") beside its beneficiaries.
        JSONObject primary = new JSONObject(allocations.getIntent().getStringExtra("beneficiaries_response")).getJSONArray("items").getJSONObject(0);
        assertEquals("Jane Doe", primary.getString("custodian_name"));
        assertEquals("true", primary.getString("UTMA"));
        assertEquals("Max", primary.getJSONArray("beneficiaries").getJSONObject(0).getString("first_name"));
    }

    /** A minor contingent beneficiary, with no minor tertiary one, still leads from Adjust allocations to the shares. */
    @Test
    public void aMinorContingentStillReachesTheAllocations() throws Exception {
        // Ann is the primary at 100%; the setup is saved straight to the backend instead of going
        // through the wizard.
        JSONObject ann = new JSONObject().put("type", "Person").put("first_name", "Ann").put("last_name", "Doe")
                .put("relationship", "CHILD").put("date_of_birth", "04/12/1985").put("allocation", "100");
        // Copying Ann through toString gives Max a separate object, so changing his name and date
        // of birth leaves Ann as she was.
        JSONObject max = new JSONObject(ann.toString()).put("first_name", "Max").put("date_of_birth", "06/01/2015");
        org.json.JSONArray items = new org.json.JSONArray()
                .put(new JSONObject().put("beneficiary_type", "Primary").put("beneficiaries", new org.json.JSONArray().put(ann)))
                .put(new JSONObject().put("beneficiary_type", "Contingent").put("beneficiaries", new org.json.JSONArray().put(max)));
        new HTTPMethods(app()).JSONPost(Config.GET_BENIFICIARIES_LATEST, new JSONObject().put("policy_id", "501").put("items", items).toString());
        Intent start = new Intent(app(), Beneficiaries.class).putExtra("policy_id", "501");
        final Beneficiaries list = Robolectric.buildActivity(Beneficiaries.class, start).setup().get();
        waitFor("the beneficiaries", () -> texts(list.findViewById(R.id.beneficieriesContent)).contains("Max Doe"));
        ViewGroup content = list.findViewById(R.id.beneficieriesContent);
        // The last child of the list content is the Adjust allocations entry.
        tap(content.getChildAt(content.getChildCount() - 1));
        // getNextStartedActivity also removes the intent it returns, so it is read only once.
        assertEquals(BeneficiaryAllocations.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Offline, the close icon still closes the UTMA info on both UTMA screens. */
    @Test
    public void theUtmaInfoClosesOffline() throws Exception {
        ReviewAddEditBeneficiries review = addPerson("Max", "Doe", "06/01/2015");
        tap(review.findViewById(R.id.continueAllocaiton));
        UTMADesignationActivity designation = next(review, UTMADesignationActivity.class);
        // Clearing the active network info makes connectivity checks see no network; it is done
        // after the UTMA screen opens, so the earlier steps run online.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(designation.findViewById(R.id.infoImageview));
        Dialog info = ShadowDialog.getLatestDialog();
        // The close icon is in the dialog that the info icon opened, the latest one shown.
        tap(info.findViewById(R.id.img_close));
        assertFalse(info.isShowing());
        // Ticking the checkbox lets Continue reach the custodian screen, where the same check is
        // repeated.
        first(designation.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        tap(designation.findViewById(R.id.continue_bt));
        UTMACustodianNameActivity custodian = next(designation, UTMACustodianNameActivity.class);
        tap(custodian.findViewById(R.id.infoImageview));
        Dialog custodianInfo = ShadowDialog.getLatestDialog();
        tap(custodianInfo.findViewById(R.id.img_close));
        assertFalse(custodianInfo.isShowing());
    }

    /** Offline, the close icon still closes the info of a beneficiary type and of a primary/contingent choice. */
    @Test
    public void theTypeInfoClosesOffline() throws Exception {
        AddBenefeciaryTypeActivty type = typeForASecond();
        ((RadioButton) ((ViewGroup) type.findViewById(R.id.radioLayout)).getChildAt(0).findViewById(0)).setChecked(true);
        tap(type.findViewById(R.id.continue_bt));
        AddBeneficiaryPersonType tier = next(type, AddBeneficiaryPersonType.class);
        // The network is cleared only after both screens are open, so reaching them is not
        // affected.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (android.app.Activity screen : new android.app.Activity[]{type, tier}) {
            // Each screen's first row carries its own info icon, personInfoImageview, so one loop
            // covers the type screen and the tier screen.
            tap(((ViewGroup) screen.findViewById(R.id.radioLayout)).getChildAt(0).findViewById(R.id.personInfoImageview));
            Dialog info = ShadowDialog.getLatestDialog();
            tap(info.findViewById(R.id.img_close));
            assertFalse(info.isShowing());
        }
    }

    /** Offline, the close icon still closes the testamentary trust's info. */
    @Test
    public void theTrustInfoClosesOffline() throws Exception {
        // Built without an intent, so the trust screen opens with no extras.
        TestamentaryTrustActivity trust = Robolectric.buildActivity(TestamentaryTrustActivity.class).setup().get();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(trust.findViewById(R.id.irrInfoImageview));
        Dialog info = ShadowDialog.getLatestDialog();
        tap(info.findViewById(R.id.img_close));
        assertFalse(info.isShowing());
    }

    /** A state restriction with only the website button: the screen opens, and Call places no call. */
    @Test
    public void aRestrictionWithOneButtonOpens() throws Exception {
        // A restriction with one button only (the website one) and no call entry, parsed into the
        // DTO the screen expects as its extra.
        PrimaryBeneficiaryDTO restricted = new Gson().fromJson("{\"data\":{\"beneficiaryStateRestrications\":{\"message\":\"Changes are made on our website.\","
                + "\"buttons\":[{\"key\":\"Visit website\",\"value\":\"https://127.0.0.1:18443/web/\"}]}}}", PrimaryBeneficiaryDTO.class);
        BenefeciariesVisitWebSite screen = Robolectric.buildActivity(BenefeciariesVisitWebSite.class,
                new Intent(app(), BenefeciariesVisitWebSite.class).putExtra("benefeciaries_data", restricted)).setup().get();
        assertEquals("Visit website", ((TextView) screen.findViewById(R.id.visit_website_bt)).getText().toString());
        tap(screen.findViewById(R.id.call_bt));
        // Null means tapping Call with no call button defined started no activity, so no call was
        // placed.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The first view of this type under the view. */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebResourceRequest redirectTo(final String url) {
        // A main-frame GET marked as a redirect, with no gesture and no headers, shaped like the
        // request a WebView passes to shouldOverrideUrlLoading on a server redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * One response as the test saw it: the status code, the whole body, and the Location header,
     * which is null when the response has none.
     */
    static final class Fetched {
        int status;
        String body;
        String location;
    }

    /** What a browser gets for the page (no service key, redirects not followed). */
    static Fetched fetch(String method, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 303 is returned as is and its Location can be checked.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (method.equals("POST")) {
            // A POST sends an empty body: opening and then closing the output stream is enough to
            // send it.
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        Fetched fetched = new Fetched();
        fetched.status = connection.getResponseCode();
        fetched.location = connection.getHeaderField("Location");
        // getInputStream throws for an error status such as 404 or 500, so fetch fails there
        // instead of returning that status.
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the full body;
            // on an empty body next() throws NoSuchElementException.
            fetched.body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        return fetched;
    }
}
