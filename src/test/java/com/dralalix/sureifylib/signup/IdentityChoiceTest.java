package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisContinueOrExistsAccountActivity;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisIdentityMainActivity;
import com.dralalix.sureifylib.config.DralalixLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ID verification as an embedding app opens it: verifying with the website's account leads to the
 * screen that sends the user to the website to create that account.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityChoiceTest extends SignUpTestSupport {

    @Test
    public void verifyingWithTheAccountLeadsToTheWebsite() {
        LexisIdentityMainActivity choice = Robolectric.buildActivity(LexisIdentityMainActivity.class).setup().get();
        tap(choice.findViewById(R.id.verifyWithLifecoTv));
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(LexisContinueOrExistsAccountActivity.class.getName(), next.getComponent().getClassName());

        LexisContinueOrExistsAccountActivity account = Robolectric.buildActivity(LexisContinueOrExistsAccountActivity.class, next).setup().get();
        tap(account.findViewById(R.id.continueToCreateAccountTv));
        Intent web = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(DralalixLib.applicationConfig.getAPP_WEB_URL(), web.getDataString());
    }
}
