package com.dralalix.sureifylib.challenges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.myAge.AgeFeedbackActivity;
import com.dralalix.sureifylib.slidemenu.myAge.AgeQuestionnaireActivity;
import com.dralalix.sureifylib.slidemenu.myAge.AgeQuestionnaireThreeActivity;
import com.dralalix.sureifylib.slidemenu.myAge.EnableLaptusActivity;
import com.dralalix.sureifylib.slidemenu.myAge.NextStepsActivity;
import com.dralalix.sureifylib.slidemenu.myAge.PhotoScoreActivity;
import com.dralalix.sureifylib.slidemenu.myAge.PhotoTakeUploadingActivity;
import com.dralalix.sureifylib.slidemenu.myAge.dto.QuestionDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Agreeing to the age service leads to the photo step, skipping the photo to the
 * questionnaire, its last screen ends on the score screen with the age the service worked out, and
 * the score screen goes on through the feedback to the next steps.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAgeTest extends ChallengesTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendAndLogIn();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void questionnaireEndsOnTheScoreScreenThenFeedback() throws Exception {
        EnableLaptusActivity consent = Robolectric.buildActivity(EnableLaptusActivity.class).setup().get();
        consent.findViewById(R.id.agree_tv).performClick();
        PhotoTakeUploadingActivity photo = next(consent, PhotoTakeUploadingActivity.class);
        tap(photo.findViewById(R.id.skipPhoto));
        next(photo, AgeQuestionnaireActivity.class);

        // The answers of the first two screens, as the second hands them to the third.
        QuestionDTO answers = new QuestionDTO();
        answers.sleep = 8;
        answers.height = 66;
        answers.weight = 140;
        answers.gender = "Female";
        answers.dob = "1980-05-04";
        answers.tobacco = 0.0;
        answers.physact = "high";
        answers.edu = 16;
        Intent third = new Intent(RuntimeEnvironment.getApplication(), AgeQuestionnaireThreeActivity.class)
                .putExtra("question2", answers).putExtra("cta", new ArrayList<String>())
                .putExtra("ctaKey", new ArrayList<String>()).putExtra("ctaDescriptionArray", new ArrayList<String>());
        AgeQuestionnaireThreeActivity last = Robolectric.buildActivity(AgeQuestionnaireThreeActivity.class, third).setup().get();
        last.findViewById(R.id.relatives_two).performClick();
        last.findViewById(R.id.continue_tv).performClick();
        Intent[] score = new Intent[1];
        waitFor("the score screen", () -> (score[0] = shadowOf(last).getNextStartedActivity()) != null);
        assertEquals(PhotoScoreActivity.class.getName(), score[0].getComponent().getClassName());
        // 81 for a woman, +1 for 8 hours of sleep, +2 for high activity, +1 for 16 years of
        // education, +0.5 for each of the 2 relatives past 85.
        assertEquals("86", score[0].getStringExtra("age"));

        PhotoScoreActivity scoreScreen = Robolectric.buildActivity(PhotoScoreActivity.class, score[0]).setup().get();
        tap(scoreScreen.findViewById(R.id.continue_tv));
        AgeFeedbackActivity feedback = next(scoreScreen, AgeFeedbackActivity.class);
        tap(feedback.findViewById(R.id.yesLayout));
        tap(feedback.findViewById(R.id.continue_tv));
        next(feedback, NextStepsActivity.class);
    }
}
