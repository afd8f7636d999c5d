/*
 * Opens the sign-up help screen and checks the shown support number and the intent its link
 * starts.
 */
package com.dralalix.sureifylib.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.auth.info.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-up help an embedding app opens: the support number it shows calls support. */
@RunWith(RobolectricTestRunner.class)
public class SignUpHelpTest extends SignUpTestSupport {

    @Test
    public void supportNumberCallsSupport() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TextView number = help.findViewById(R.id.helpNumber);
        assertEquals("(800) 555-0100", number.getText().toString());
        ((Spanned) number.getText()).getSpans(0, number.length(), ClickableSpan.class)[0].onClick(number);
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:8005550100", dial.getDataString());
    }
}
