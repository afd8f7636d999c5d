package com.dralalix.sureifylib.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.myPolicies.DocuSignActivity;
import com.dralalix.sureifylib.slidemenu.myPolicies.SignatureReqActivity;
import com.dralalix.sureifylib.transport.HTTPMethods;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 11: the autopay agreement's signature. SignatureReqActivity, opened as the autopay set-up
 * opens it with the envelope of the payment approval, opens DocuSignActivity on the e-sign page;
 * once the page is signed and redirects to the return URL, both screens close with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class AutopaySignatureTest extends PoliciesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAsSeededUser();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void theSignedAgreementClosesTheSignatureScreens() throws Exception {
        // The approval the autopay set-up asks for (AutopayRepository), as it sends it.
        JSONObject approval = new JSONObject(new HTTPMethods(app()).JSONPost(com.dralalix.sureifylib.utils.Config.POLICIES_URL_V3 + "payment/approval",
                new JSONObject().put("policy_id", "501").toString(), null)).getJSONObject("data");
        Intent start = new Intent(app(), SignatureReqActivity.class).putExtra("url", approval.getString("form_url"))
                .putExtra("image_url", approval.getString("image_url")).putExtra("inline_disclaimer", false)
                .putExtra("envolopeID", approval.getString("envelope_id"));
        ActivityController<SignatureReqActivity> request = Robolectric.buildActivity(SignatureReqActivity.class, start).setup();
        tap(request.get().findViewById(R.id.beginSign));
        Intent opened = shadowOf(request.get()).peekNextStartedActivityForResult().intent;
        DocuSignActivity signing = next(request.get(), DocuSignActivity.class);

        // Under Robolectric a WebView loads nothing: the test posts the page's form as a browser
        // would and hands the WebViewClient the page load and the redirect the server answers.
        WebView webView = signing.findViewById(R.id.dralalixWebView);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        assertEquals(approval.getString("form_url"), pageUrl);
        AddBeneficiaryTest.Fetched signed = AddBeneficiaryTest.fetch("POST", pageUrl);
        assertEquals(303, signed.status);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, pageUrl);
        assertTrue(client.shouldOverrideUrlLoading(webView, signed.location));
        assertTrue(signing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());

        shadowOf(request.get()).receiveResult(opened, Activity.RESULT_OK, new Intent());
        assertTrue(request.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(request.get()).getResultCode());
    }
}
