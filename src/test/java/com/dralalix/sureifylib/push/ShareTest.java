/*
 * Drives sharing from a rewards confirmation built from a gift-card JSON extra: its share row
 * starts SocialShare for a result, and each share target is then taken through step by step.
 * Robolectric records started activities without running them, so the tests build each next
 * activity from the recorded intent and return results with receiveResult. The tests also act for
 * the outside world: they send the chooser's IntentSender, fetch the LinkedIn authorization page
 * and hand its redirect to the WebViewClient, or tap the Tweet button. Outcomes are read from the
 * backend's "shares" and "linkedin" entries and from the result the sheet returns to the
 * confirmation. setUp restarts the backend and logs in before each test.
 */
package com.dralalix.sureifylib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.rewards.RewardsConfirmation;
import com.dralalix.sureifylib.social.LInkedinAuth;
import com.dralalix.sureifylib.social.SocialShare;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * A share from the rewards confirmation (its share row) through the system chooser,
 * LinkedIn or Twitter ends with the share recorded by the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends PushTestSupport {
    /**
     * Written out as a string and checked next to EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, so a test
     * works with whichever key the chooser carries.
     */
    private static final String CHOOSER_RESULT_SENDER = "android.intent.extra.CHOOSER_RESULT_INTENT_SENDER";

    @Before
    public void setUp() {
        freshBackend();
        // Shares are recorded with the session's user, 1001 in the asserts below.
        loggedIn();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The confirmation of a redeemed Amazon.com card, as the redeem dialog opens it. */
    private static RewardsConfirmation rewardsConfirmation() {
        // store_name is what later becomes the share's sub_category and appears in the posted
        // text.
        Intent intent = new Intent(app(), RewardsConfirmation.class).putExtra("json_object_string",
                "{\"store_name\":\"Amazon.com\",\"gift_card_name\":\"$25 Amazon.com gift card\",\"redemption_code\":\"0001-0191-001F\"}");
        return Robolectric.buildActivity(RewardsConfirmation.class, intent).setup().get();
    }

    /** The share sheet the confirmation's share row opens, started with the confirmation's intent. */
    private static ShadowActivity.IntentForResult tapShare(RewardsConfirmation confirmation) {
        tap(confirmation.findViewById(R.id.shareLayout));
        // The record keeps the request intent, so a result can be returned to the confirmation
        // with receiveResult.
        ShadowActivity.IntentForResult sheet = shadowOf(confirmation).getNextStartedActivityForResult();
        assertEquals(SocialShare.class.getName(), sheet.intent.getComponent().getClassName());
        return sheet;
    }

    private static SocialShare shareFromRewardsConfirmation() {
        // The sheet is built from the very intent the confirmation started, so it carries the
        // confirmation's extras.
        return Robolectric.buildActivity(SocialShare.class, tapShare(rewardsConfirmation()).intent).setup().get();
    }

    private static JsonObject lastShare() {
        // Last element of the stored shares array, the share the test made most recently.
        return stored("shares").getAsJsonArray().get(stored("shares").getAsJsonArray().size() - 1).getAsJsonObject();
    }

    @Test
    public void shareThroughTheChooserIsRecordedWithTheChosenApp() throws Exception {
        SocialShare share = shareFromRewardsConfirmation();
        // This row opens the system chooser, started for a result.
        tap(share.findViewById(R.id.share_othersLayout));

        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The user picks Gmail: the system tells the chooser's sender which app it was.
        // The chooser of API 35 keeps the sender under its result key, earlier ones under the chosen component's.
        IntentSender sender = chooser.hasExtra(CHOOSER_RESULT_SENDER) ? chooser.getParcelableExtra(CHOOSER_RESULT_SENDER)
                : chooser.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        // Fills the sender's intent with the chosen component, as the system does after a pick;
        // the app maps that component to the source name asserted below.
        sender.sendIntent(app(), 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail")), null, null);

        waitFor("the recorded share", () -> stored("shares").getAsJsonArray().size() == 1);
        JsonObject recorded = lastShare();
        assertEquals("Gmail", recorded.get("source").getAsString());
        // category names the screen the share started from, while sub_category holds the store.
        assertEquals("RewardsActivity", recorded.get("category").getAsString());
        assertEquals("Amazon.com", recorded.get("sub_category").getAsString());
        assertEquals("1001", recorded.get("user_id").getAsString());
    }

    /** A share with a screenshot (as a challenge's week in progress sends) opens one chooser, the one that reports the pick, and hands the chosen app the image as a content URI it can open, not as a bare file path. */
    @Test
    public void shareOfAScreenshotOpensOneChooserThatReportsThePick() throws Exception {
        // A real 600 × 300 PNG on disk, so the provider can report an actual size below.
        File screenshot = new File(app().getCacheDir(), "week.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the image path is added to the intent the confirmation started; every other extra
        // of the share stays as it was.
        Intent intent = tapShare(rewardsConfirmation()).intent.putExtra("imagepath", screenshot.getPath());
        SocialShare share = Robolectric.buildActivity(SocialShare.class, intent).setup().get();
        tap(share.findViewById(R.id.share_othersLayout));

        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        // Either key marks this as the chooser that reports the pick.
        assertTrue(chooser.hasExtra(CHOOSER_RESULT_SENDER) || chooser.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER));
        // Null here shows that no second activity, such as another chooser, was started for a
        // result.
        assertNull(shadowOf(share).getNextStartedActivityForResult());
        // The content to share travels inside the chooser as EXTRA_INTENT, with the image as
        // EXTRA_STREAM.
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = content.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, image.getScheme());
        // Querying the URI through the app's resolver shows it resolves to the file: the SIZE
        // column must equal the file's length in bytes.
        try (Cursor file = app().getContentResolver().query(image, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(screenshot.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** The LinkedIn sign-in page the sheet started, sent on to the redirect address as a browser would be. */
    private static LInkedinAuth authorize(Intent auth) throws Exception {
        // Reads the URL the page loaded, fetches it over HTTP, takes data.redirect from the JSON
        // answer and hands it to the page's client as a navigation inside the WebView.
        LInkedinAuth page = Robolectric.buildActivity(LInkedinAuth.class, auth).setup().get();
        WebView webView = page.findViewById(R.id.dralalixWebView);
        // The browser's part: open the authorization page, which sends it on to the redirect address.
        String authorization = shadowOf(webView).getLastLoadedUrl();
        String redirect;
        try (InputStream in = new URL(authorization).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            redirect = JsonParser.parseString(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next())
                    .getAsJsonObject().getAsJsonObject("data").get("redirect").getAsString();
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        return page;
    }

    /** Signs in to LinkedIn as the user would on its page, and hands the result back to the sheet. */
    private static void signInToLinkedin(SocialShare share) throws Exception {
        ShadowActivity.IntentForResult auth = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(LInkedinAuth.class.getName(), auth.intent.getComponent().getClassName());
        LInkedinAuth page = authorize(auth.intent);
        // The page finishes on its own once the sign-in completes, so isFinishing is polled before
        // its result is read.
        waitFor("the LinkedIn sign-in", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Robolectric does not carry results between activities, so the page's result intent is
        // given to the sheet by hand with the original request.
        shadowOf(share).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
    }

    @Test
    public void linkedinShareIsPostedAndRecorded() throws Exception {
        RewardsConfirmation confirmation = rewardsConfirmation();
        ShadowActivity.IntentForResult sheet = tapShare(confirmation);
        SocialShare share = Robolectric.buildActivity(SocialShare.class, sheet.intent).setup().get();
        tap(share.findViewById(R.id.share_linkedinLayout));
        signInToLinkedin(share);

        // The sheet finishes with RESULT_OK once the post is done.
        waitFor("the share sheet to finish", share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // Returning the sheet's result to the confirmation is what shows the congrats text checked
        // next.
        shadowOf(confirmation).receiveResult(sheet.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.congratsLayout).getVisibility());
        assertEquals("Shared on Linkedin!", ((TextView) confirmation.findViewById(R.id.congratsText)).getText().toString());
        JsonObject post = stored("linkedin").getAsJsonObject().getAsJsonArray("posts").get(0).getAsJsonObject();
        // The store name from the confirmation's JSON is placed into the text of the post.
        assertEquals("I turned healthy activities into rewards and received a Amazon.com gift card from dralalix!", post.get("text").getAsString());
        waitFor("the recorded share", () -> stored("shares").getAsJsonArray().size() == 1);
        JsonObject recorded = lastShare();
        assertEquals("Linkedin", recorded.get("source").getAsString());
        assertEquals("Amazon.com", recorded.get("sub_category").getAsString());
    }

    /** LinkedIn goes unreachable after the sign-in's token came back: the sign-in page closes instead of staying blank. */
    @Test
    public void linkedinSignInWhoseProfileRequestFailsClosesThePage() throws Exception {
        SocialShare share = shareFromRewardsConfirmation();
        tap(share.findViewById(R.id.share_linkedinLayout));
        LInkedinAuth page = authorize(shadowOf(share).getNextStartedActivityForResult().intent);
        // Waits up to 400 × 50 ms = 20 s in real time for the access token to appear in
        // linkedin_user_info, which marks the sign-in's token as returned.
        for (int i = 0; i < 400 && !app().getSharedPreferences("linkedin_user_info", Context.MODE_PRIVATE).contains("accessToken"); i++) {
            Thread.sleep(50);
        }
        // Stopping the backend now makes the profile request that follows the token fail.
        Backend.stop();
        waitFor("the sign-in page to close", page::isFinishing);
    }

    @Test
    public void sameLinkedinPostTwiceIsRefusedAsDuplicate() throws Exception {
        SocialShare first = shareFromRewardsConfirmation();
        tap(first.findViewById(R.id.share_linkedinLayout));
        signInToLinkedin(first);
        // Waits for both the finished sheet and the recorded share, so the second attempt starts
        // only after the first post is complete.
        waitFor("the first share, recorded", () -> first.isFinishing() && stored("shares").getAsJsonArray().size() == 1);

        // A new confirmation with the same gift card produces the same post text.
        SocialShare second = shareFromRewardsConfirmation();
        tap(second.findViewById(R.id.share_linkedinLayout));
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to get past the wait
        // spinner; the notice must also be showing.
        waitFor("the duplicate notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("already been posted"));
        // The refused post adds no second share.
        assertEquals(1, stored("shares").getAsJsonArray().size());
    }

    @Test
    public void twitterShareOpensTheComposerWithTheTextAndIsRecorded() throws Exception {
        RewardsConfirmation confirmation = rewardsConfirmation();
        ShadowActivity.IntentForResult sheet = tapShare(confirmation);
        SocialShare share = Robolectric.buildActivity(SocialShare.class, sheet.intent).setup().get();
        tap(share.findViewById(R.id.share_twitterLayout));
        // The composer is started without a result request, unlike the chooser and the sign-in.
        Intent started = shadowOf(share).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), started.getComponent().getClassName());
        ComposerActivity composer = Robolectric.buildActivity(ComposerActivity.class, started).setup().get();
        // The composer's views are found by position: the first child of the content root holds
        // the text field at 0 and the Tweet button at 1.
        ViewGroup screen = (ViewGroup) ((ViewGroup) composer.findViewById(android.R.id.content)).getChildAt(0);
        // The leading space and the app link at the end are part of the text the sheet builds.
        assertEquals(" I turned healthy activities into rewards and received a Amazon.com gift card from dralalix! https://127.0.0.1:18443/web/app",
                ((EditText) screen.getChildAt(0)).getText().toString());

        tap(screen.getChildAt(1)); // Tweet
        waitFor("the share sheet to finish", share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // The result carries the message the confirmation shows, as the LinkedIn test checks on
        // the confirmation itself.
        assertEquals("Shared on Twitter!", shadowOf(share).getResultIntent().getStringExtra("message"));
        // Read without polling, so the share must already be recorded by the time the sheet
        // finishes.
        JsonObject recorded = lastShare();
        assertEquals("Twitter", recorded.get("source").getAsString());
        assertEquals("Amazon.com", recorded.get("sub_category").getAsString());
    }
}
