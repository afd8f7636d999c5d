/*
 * Drives the educational lists (card stacks) as Otto along two paths. In the first, the Learning
 * Centre icon opens EducationalListsActivity, where a card's button moves to the next card and a
 * like is posted to the backend. In the second, EdulistAsync starts the main screen, which then
 * forwards to the pushed list. Each step is followed by reading the intent that Robolectric
 * recorded and building the next activity from it. Results are read back through
 * Backend.stored("menu"), which returns the backend's JSON store.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.EdulistAsync;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.educationalLists.CardStackView.EducationalListsActivity;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.LearningCenterFragment;
import com.dralalix.sureifylib.utils.Utils;
import com.google.gson.JsonParser;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Otto (user 1002) has the "Money basics" list pushed to him in the seed data. */
@RunWith(RobolectricTestRunner.class)
public class EducationalListsTest extends MenuTestBase {

    @Before
    public void signInAsOtto() {
        // JUnit runs a subclass @Before after the base class one, so these values replace user
        // 1001. Because commit writes synchronously, they are in place before any screen reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("access_token", Utils.encrypt("seeded-session-1002"))
                .putString("user_id", Utils.encrypt("1002"))
                .commit();
    }

    /**
     * The value stored under card_responses, 1002 and key is itself a JSON string, so callers
     * parse it a second time.
     */
    private static String cardResponse(String key) {
        return JsonParser.parseString(Backend.stored("menu")).getAsJsonObject()
                .getAsJsonObject("card_responses").getAsJsonObject("1002").get(key).getAsString();
    }

    @Test
    public void learningCentreIconOpensTheCardsAndALikeIsPosted() throws Exception {
        SlidingMainActivity main = openFromMenu(new LearningCenterFragment());
        View icon = main.findViewById(R.id.eduLists);
        // Replies come from other threads, so the test polls until the icon turns visible before
        // tapping it.
        waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        tap(icon);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("501", open.getStringExtra("educational_list_id"));

        // Robolectric records started intents but does not launch them, so the test builds the
        // activity from that intent itself.
        EducationalListsActivity list = Robolectric.buildActivity(EducationalListsActivity.class, open).setup().get();
        CardStackView stack = list.findViewById(R.id.activity_main_card_stack_view);
        // The test waits for both conditions: the stack is visible and its top card has inflated a
        // title view.
        waitUntil(() -> stack.getVisibility() == View.VISIBLE && stack.getTopView().findViewById(R.id.listicleTitle) != null);
        assertEquals("Money basics", ((TextView) stack.getTopView().findViewById(R.id.listicleTitle)).getText().toString());

        // tap lets over a second pass first, so the app's one-second tap guard does not drop the
        // tap.
        tap(stack.getTopView().findViewById(R.id.listButton));
        waitUntil(() -> stack.getTopIndex() == 1);
        assertEquals("Track your spending", ((TextView) stack.getTopView().findViewById(R.id.listicleTitle)).getText().toString());
        tap(stack.getTopView().findViewById(R.id.articleLikeLayout));
        // The like is posted asynchronously, so the test polls the raw store text for the key
        // before parsing anything.
        waitUntil(() -> Backend.stored("menu").contains("501/1"));
        // The reply stored under "501/1" is a JSON array, and the status of its first entry must
        // be "1" after the like.
        assertEquals("1", JsonParser.parseString(cardResponse("501/1")).getAsJsonArray().get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void pushedListOpensFromTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The task ends by starting SlidingMainActivity from the application context, so the
        // application's shadow records the intent.
        new EdulistAsync(app, EdulistAsync.NO_SCREEN_LOCK).execute();
        Intent[] main = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign to a local variable.
        waitUntil(() -> (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SlidingMainActivity.class.getName(), main[0].getComponent().getClassName());

        // The main screen needs the synced menu before it is built, just as in controllerFromMenu.
        new DralalixConfig().syncMenuConfig();
        waitUntil(() -> !app.getSharedPreferences("menu", Context.MODE_PRIVATE).getString("menu_response", "").isEmpty());
        // Built from the intent that EdulistAsync sent, the main screen immediately starts
        // EducationalListsActivity for list 501.
        SlidingMainActivity screen = Robolectric.buildActivity(SlidingMainActivity.class, main[0]).setup().get();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(EducationalListsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("501", list.getStringExtra("educational_list_id"));
    }
}
