/*
 * Covers the help and support screens. HelpCenter lists categories; a category opens Subject with
 * its questions; a question opens SubjectLine, titled with the question under the category name.
 * ContactSupport sends a ticket once a topic is picked. The Settings menu's Provide Feedback entry
 * starts ContactSupport with General feedback already chosen. Each hop reads the intent
 * Robolectric recorded and builds the next activity from it, because shadow activities do not
 * launch one another.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.HelpCenter;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Subject;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.SubjectLine;
import com.dralalix.sureifylib.slidemenu.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends MenuTestBase {

    @Test
    public void faqAnswerOpensUnderItsCategoryTitle() throws Exception {
        // An empty Intent is enough to start HelpCenter, and its categories arrive asynchronously.
        HelpCenter help = Robolectric.buildActivity(HelpCenter.class, new Intent()).setup().get();
        LinearLayout categories = help.findViewById(R.id.categoriesLayout);
        // The test waits for exactly two category rows, so both getChildAt calls below return
        // views.
        waitUntil(() -> categories.getChildCount() == 2);
        // one row under the other, both on screen
        assertTrue(categories.getChildAt(1).getTop() >= categories.getChildAt(0).getBottom());
        tap(categories.getChildAt(0));
        // This intent carries whatever HelpCenter passed to Subject for the first category.
        Intent toSubject = shadowOf(help).getNextStartedActivity();

        Subject subject = Robolectric.buildActivity(Subject.class, toSubject).setup().get();
        // Subject reuses the id categoriesLayout for its rows of questions.
        LinearLayout questions = subject.findViewById(R.id.categoriesLayout);
        waitUntil(() -> questions.getChildCount() == 2);
        assertTrue(questions.getChildAt(1).getTop() >= questions.getChildAt(0).getBottom());
        // The first question is tapped, and its intent then builds SubjectLine.
        tap(questions.getChildAt(0));
        Intent toAnswer = shadowOf(subject).getNextStartedActivity();

        SubjectLine answer = Robolectric.buildActivity(SubjectLine.class, toAnswer).setup().get();
        assertEquals("How do I change my password?", ((TextView) answer.findViewById(R.id.titleText)).getText().toString());
        // The toolbar shows the category of the tapped question, while the body title shows the
        // question itself.
        assertEquals("My account", ((TextView) answer.findViewById(R.id.customToolbarTitle)).getText().toString());
    }

    @Test
    public void supportTicketIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactSupport.class);
        ContactSupport contact = Robolectric.buildActivity(ContactSupport.class, intent).setup().get();
        // no Submit until a topic is chosen
        assertEquals(View.INVISIBLE, contact.findViewById(R.id.submit).getVisibility());
        ((EditText) contact.findViewById(R.id.matter)).setText("The app closes when I open my policies.");
        // The picker has no click listener until its topics have loaded, so tapping earlier would
        // do nothing.
        waitUntil(() -> contact.findViewById(R.id.pickerLayout).hasOnClickListeners());
        tap(contact.findViewById(R.id.pickerLayout));
        AlertDialog topics = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the first topic is what makes Submit visible.
        shadowOf(topics).clickOnItem(0);
        tap(contact.findViewById(R.id.submit));
        // The picker stays the latest dialog until the reply arrives. Comparing against topics and
        // requiring a non-empty title waits for the result dialog that follows it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != topics
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0);
        assertEquals("Message sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void provideFeedbackOpensTheFormWithGeneralFeedbackChosen() throws Exception {
        SlidingMainActivity main = openFromMenu(new Settings());
        ListView menu = main.findViewById(R.id.menuList);
        int row = 0;
        // As in the Devices search, the loop has no bound and relies on the synced menu holding
        // this entry.
        while (!"Provide Feedback".equals(((DralalixConfig.Item) menu.getAdapter().getItem(row)).getName())) {
            row++;
        }
        // The title is read before the click so the assertion can show that the click left it
        // unchanged.
        String shown = main.customToolbarTitle.getText().toString();
        menu.performItemClick(null, row, row);
        // the form opens over the main screen, which keeps the title of the screen it shows
        assertEquals(shown, main.customToolbarTitle.getText().toString());
        // The form is built from the intent the main screen recorded, so that intent's extras
        // decide the preset topic.
        ContactSupport form = Robolectric.buildActivity(ContactSupport.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("General feedback", ((TextView) form.findViewById(R.id.pickerHint)).getText().toString());
        ((EditText) form.findViewById(R.id.matter)).setText("Nice app.");
        // With a topic preset and text entered, Submit is visible without the picker ever being
        // opened.
        assertEquals(View.VISIBLE, form.findViewById(R.id.submit).getVisibility());
    }
}
