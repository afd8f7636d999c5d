/*
 * Shows a full-screen info page with a title and a description taken from the launching Intent's
 * "title" and "description" string extras. The description has its HTML entities decoded by
 * stripHtml and is then rendered as HTML. Fonts, justification and accessibility hints are applied
 * to both texts. The close button finishes the activity.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.Utils;

public class ChallengeInfoView extends DralalixFragmentActivity {


    ImageView closeButton;
    FontUtil fontUtils;
    Resources.Theme theme = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Captures the theme that was active before the transparent theme below replaces it.
        theme = this.getTheme();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            // setTheme comes before setContentView so that the layout is inflated with the
            // transparent theme.
            setTheme(R.style.Theme_DralalixTransparentCompact);
        }

        fontUtils = new FontUtil(this);
        setContentView(R.layout.activity_challenge_info);
        TextView title = (TextView) findViewById(R.id.challengeInfoTitle);
        TextView description = (TextView) findViewById(R.id.challengeInfoDescription);
        title.setTypeface(fontUtils.getAppBoldFont());
        description.setTypeface(fontUtils.getAppRegularFont());
        title.setText(getIntent().getStringExtra("title"));
        // On API 28 and above the title is marked as an accessibility heading. On older versions
        // the word "heading" is appended to its content description instead, so screen readers
        // still announce it as one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.setAccessibilityHeading(true);
        } else {
            title.setContentDescription(title.getText().toString() + " \n  heading");
        }
        // When the extra is absent, the description keeps whatever text the layout gives it.
        if (getIntent().getStringExtra("description") != null) {
            // Entities are decoded before Html.fromHtml(), so escaped tags become real markup:
            // "&lt;b&gt;Go&lt;/b&gt;" shows a bold "Go". A single pass turns two spaces into one,
            // and three spaces into two.
            description.setText(Html.fromHtml(stripHtml(getIntent().getStringExtra("description")).replace("  ", " ")));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            description.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        // Reads the rendered text back, so the content description has the markup removed and
        // matches what is shown.
        description.setContentDescription(description.getText().toString());
        closeButton = (ImageView) findViewById(R.id.challengeinfoClose);
        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        closeButton.setContentDescription("Close");
        // The title is announced once the screen is set up, after all text and descriptions are in
        // place.
        Utils.announce(title, title.getText().toString());

    }

    /**
     * Returns null for null input. &amp; is replaced last so that a double-escaped entity is
     * decoded only one level: "&amp;lt;" becomes "&lt;", not "<".
     */
    public String stripHtml(String html) {
        if (html == null) return null;
        return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
