/*
 * Drives the dashboard as different seeded users see it, logging each one in through the app's own
 * screens and building the main activity from the intent that log-in ends with. Tests that need a
 * settings flag put it into the shared app settings JSON before the main screen is built. Each
 * step then taps a view and uses waitFor until the backend's asynchronous replies show up in the
 * views, in the started intents or in the backend's stored users. The base class logs in before
 * each test and stops the backend after it, so changes to the store do not carry into the next
 * test.
 */
package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.TestSession;
import com.dralalix.sureifylib.auth.signUp.SignUpActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.ApplicantToPolicyHolder;
import com.dralalix.sureifylib.slidemenu.dashboard.bmi.BMIScreen;
import com.dralalix.sureifylib.slidemenu.devices.view.ui.DevicesFragment;
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity;
import com.dralalix.sureifylib.slidemenu.rewards.DashboardRewardsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dashboard's branches for kinds of users: the onboarding card of a user with steps left
 * (onboarding@example.com), the one-time rewards card of group 180002 (the same user), the
 * applicant's dialog (applicant@example.com), and the BMI tile of the accessibility dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardBranchesTest extends DashboardTestSupport {

    /** The main screen as the app's log-in opens it for this seeded user. */
    private static SlidingMainActivity mainScreenOf(String email) {
        // The whole log-in runs through the app's screens for this user; the assertion fails right
        // away if those screens ended anywhere but the main screen, rather than later on a missing
        // view.
        Intent main = TestSession.logInThroughScreens(email, TestSession.PASSWORD);
        assertEquals(SlidingMainActivity.class.getName(), main.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns, although the backend's data may still be on its way.
        return Robolectric.buildActivity(SlidingMainActivity.class, main).setup().get();
    }

    private static String text(SlidingMainActivity main, int id) {
        View view = main.findViewById(id);
        // Returns an empty string while the view is not yet inflated, so a waitFor condition that
        // compares it with a title stays false instead of throwing a NullPointerException as the
        // dashboard builds its cards.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void onboardingCardOpensItsStepAndASkippedStepStaysDone() throws Exception {
        DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().put("enable_dashboard_onboarding", "1");
        SlidingMainActivity main = mainScreenOf("onboarding@example.com");
        // The header is read again on each poll until the card shows the user's first open step.
        waitFor(() -> "Connect a device".equals(text(main, R.id.headerTv)));
        ConnectOnboaringActivity step = tapToOpen(main, main.findViewById(R.id.submit_tv), ConnectOnboaringActivity.class);
        assertEquals("Connect a device", ((TextView) step.findViewById(R.id.titleTv)).getText().toString());

        // Skipping asks for confirmation in an alert, and its positive button confirms the skip.
        tap(step.findViewById(R.id.skipTv));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // A plain substring test on the stored JSON, so it depends on the exact quoting the store
        // writes.
        waitFor(() -> storedUsers().contains("\"onboard_activity\":\"15001\""));
        // the dashboard, opened again, offers the next step
        SlidingMainActivity again = mainScreen();
        waitFor(() -> "Set your goals".equals(text(again, R.id.headerTv)));
    }

    @Test
    public void connectADeviceStepOpensTheDevices() throws Exception {
        DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().put("enable_dashboard_onboarding", "1");
        SlidingMainActivity main = mainScreenOf("onboarding@example.com");
        waitFor(() -> "Connect a device".equals(text(main, R.id.headerTv)));
        tap(main.findViewById(R.id.submit_tv));
        // The started intent is taken by hand instead of through tapToOpen, because the same
        // intent is needed again to hand the step's result back.
        Intent started = shadowOf(main).getNextStartedActivity();
        ConnectOnboaringActivity step = Robolectric.buildActivity(ConnectOnboaringActivity.class, started).setup().get();
        tap(step.findViewById(R.id.connect_devivce_tv));
        // the step's answer, handed back to the dashboard that asked for it
        shadowOf(main).receiveResult(started, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof DevicesFragment);
        // the list has come: no request of it is left in flight when the backend stops
        waitFor(() -> main.findViewById(R.id.devicesList) != null
                && ((RecyclerView) main.findViewById(R.id.devicesList)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.devicesList)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void oneTimeRewardsCardOpensTheRewards() throws Exception {
        // the user's onboarding is on the dashboard, where the card comes with the onboarding card
        DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().put("enable_dashboard_onboarding", "1");
        SlidingMainActivity main = mainScreenOf("onboarding@example.com");
        ViewGroup card = main.findViewById(R.id.rewardsDynamicViewLayout);
        waitFor(() -> card.getChildCount() == 1 && "Your welcome reward".equals(text(main, R.id.rewardTv)));
        // tapToOpen already asserts that the started screen is the rewards screen, so its return
        // value is not needed.
        tapToOpen(main, card.getChildAt(0), DashboardRewardsActivity.class);
    }

    @Test
    public void applicantsDialogOpensSignUp() throws Exception {
        SlidingMainActivity main = mainScreenOf("applicant@example.com");
        // Checking the type as well keeps the wait going if some other dialog was shown last.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ApplicantToPolicyHolder && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.continueToPolicy));
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda hand the intent out, since a captured local must be
        // effectively final; getNextStartedActivity takes each intent off Robolectric's queue, so
        // the loop stops at the first one started.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SignUpActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("80000", next[0].getStringExtra("onboarding_activity"));
        // The stored users record must hold 80000 followed by 81000, the step the Continue button
        // posts.
        assertTrue(storedUsers().contains("80000,81000"));
    }

    @Test
    public void bmiTileOpensBmiScreenWithTheLatestWeight() throws Exception {
        DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().put("enable_accessibility", "1");
        SlidingMainActivity main = mainScreen();
        ViewGroup tiles = main.findViewById(R.id.activityLayout);
        // The first tile in the layout has to be the BMI tile before it is tapped.
        waitFor(() -> tiles.getChildCount() > 0 && "Calculate BMI".equals(((TextView) tiles.getChildAt(0).findViewById(R.id.activityName)).getText().toString()));
        tap(tiles.getChildAt(0));
        Intent bmi = shadowOf(main).getNextStartedActivity();
        assertEquals(BMIScreen.class.getName(), bmi.getComponent().getClassName());
        // The weight extra is passed as a string, here the seeded user's latest weight of 172.
        assertEquals("172", bmi.getStringExtra("weight"));
    }

    /** The store's users, as the backend keeps them now. */
    private static String storedUsers() {
        // Returns the whole store as one string, which the tests search by substring.
        return Backend.stored("users");
    }
}
