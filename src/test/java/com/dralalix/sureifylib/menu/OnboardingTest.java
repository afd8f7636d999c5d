/*
 * Covers the onboarding screens. WelcomePagerView pages through info screens passed as a JSON
 * array in the infoScreensArray extra. Its button reads Continue until the last page, where it
 * reads Get started, then starts SlidingMainActivity and finishes. A separate next button turns
 * the ViewPager. ConnectOnboaringActivity shows a step card taken from the object extra. For this
 * step, its button finishes the card, and push settings for user 1001 later reach the backend
 * store.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity;
import com.dralalix.sureifylib.slidemenu.onboarding.welcomescreens.WelcomePagerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends MenuTestBase {

    @Test
    public void welcomePagesLeadToTheMainScreen() throws Exception {
        // as the Lexis email code screen passes the sign-up reply's info screens
        String pages = "[{\"name\":\"Dashboard\",\"screen_info\":\"{\\\"heading\\\":\\\"Your dashboard\\\",\\\"description\\\":\\\"All your data\\\"}\"},"
                + "{\"name\":\"Rewards\",\"screen_info\":\"{\\\"heading\\\":\\\"Rewards\\\",\\\"description\\\":\\\"Points for healthy habits\\\"}\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomePagerView.class).putExtra("infoScreensArray", pages);
        WelcomePagerView welcome = Robolectric.buildActivity(WelcomePagerView.class, intent).setup().get();
        TextView next = welcome.findViewById(R.id.connect_devivce_tv);
        // With two pages, the button starts out reading Continue.
        assertEquals(welcome.getString(R.string.continue_string), next.getText().toString());

        // One tap moves to the second of two pages, the last one, so the label turns to Get
        // started.
        tap(next);
        assertEquals(welcome.getString(R.string.get_started), next.getText().toString());
        // A tap on the last page leaves the pager for the main screen.
        tap(next);
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void nextButtonTurnsThePage() throws Exception {
        // Empty screen_info objects are enough here, because only the number of pages matters.
        String pages = "[{\"name\":\"Dashboard\",\"screen_info\":\"{}\"},{\"name\":\"Rewards\",\"screen_info\":\"{}\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomePagerView.class).putExtra("infoScreensArray", pages);
        WelcomePagerView welcome = Robolectric.buildActivity(WelcomePagerView.class, intent).setup().get();
        tap(welcome.findViewById(R.id.intro_btn_next));
        // The single tap moves the pager from item 0 to item 1.
        assertEquals(1, ((ViewPager) welcome.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void notificationsStepCardTurnsPushOn() throws Exception {
        // as PolicyCompleteView passes the step's "info"
        String step = "{\"header\":\"Stay in the loop\",\"body\":\"Turn on notifications\",\"cta_action\":\"15013\",\"cta_label\":\"Turn on\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectOnboaringActivity.class).putExtra("object", step);
        ConnectOnboaringActivity card = Robolectric.buildActivity(ConnectOnboaringActivity.class, intent).setup().get();
        // The step's header becomes the card title.
        assertEquals("Stay in the loop", ((TextView) card.findViewById(R.id.titleTv)).getText().toString());

        tap(card.findViewById(R.id.connect_devivce_tv));
        // The card finishes at once, before the settings write, which reaches the store later.
        assertTrue(card.isFinishing());
        // The test polls engage_settings in the store until the entry for user 1001 holds the key
        // P.
        waitUntil(() -> {
            JsonObject settings = JsonParser.parseString(Backend.stored("menu")).getAsJsonObject().getAsJsonObject("engage_settings");
            return settings.has("1001") && settings.getAsJsonObject("1001").has("P");
        });
    }
}
