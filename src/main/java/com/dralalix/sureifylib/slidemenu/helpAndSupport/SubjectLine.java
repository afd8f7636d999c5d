/*
 * Shows a title and an answer taken from intent extras. An answer containing "<html>" is wrapped
 * in a styled page that uses the app's regular font and is rendered in a WebView. Any other answer
 * goes into a TextView. There, the first of three checks that matches (a web link, the support
 * mail marker, the configured support phone) turns the tail of the text into a tappable span built
 * by makeLinkSpan. A phone tap without CALL_PHONE requests it with code 527, and
 * onRequestPermissionsResult places the call once granted.
 */
package com.dralalix.sureifylib.slidemenu.helpAndSupport;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class SubjectLine extends DralalixAppCompactAcivity {
    Activity mActivity;
    TextView mTitleText;
    TextView mDescText;
    WebView mDescWebText;
    Resources mRes;
    String mToolbarTitle = "";
    String TitleText = "";
    String AnswerText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_line);

        //region get title
        Intent intent = getIntent();
        String tempTitle = intent.getStringExtra("title");
        // A missing and an empty "title" extra both give an empty toolbar title.
        if (tempTitle != null && !tempTitle.equals(""))
            mToolbarTitle = tempTitle;
        else
            mToolbarTitle = "";

        // Both extras are read before init(), which renders them.
        TitleText = intent.getStringExtra("TitleText");
        AnswerText = intent.getStringExtra("AnswerText");
        //endregion

        init();

        //region announce title
        Utils.announce(mTitleText, mToolbarTitle);
        //endregion
    }

    private void init() {
        //region Init Resources
        mRes = getResources();
        //endregion

        //region init toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // initToolbar reads mToolbarTitle, so the extras must be read first.
        initToolbar(toolbar);
        //endregion

        mTitleText = (TextView) findViewById(R.id.titleText);
        mDescText = (TextView) findViewById(R.id.descText);
        mDescWebText = (WebView) findViewById(R.id.descWebText);

        //region Set Font
        mTitleText.setTypeface(fontUtils.getAppBoldFont());
        mDescText.setTypeface(fontUtils.getAppRegularFont());
        //endregion

        //region init content
        mTitleText.setText(TitleText);

        // A plain substring test for the lowercase tag only. An answer written with "<HTML>" takes
        // the TextView path.
        if (AnswerText.contains("<html>")) {
            mTitleText.setVisibility(View.GONE);
            mDescText.setVisibility(View.GONE);

            // setFixedFontFamily only affects monospace text. The body font comes from the
            // @font-face rule in the head below.
            mDescWebText.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());

            // The answer is inserted as is inside this body, and the closing tags are added at the
            // next step.
            String head = "<html><head>" +
                    "<style type=\"text/css\">@font-face {font-family: MyFont;" +
                    "src: url(" + fontUtils.getRegularFontUrl() + ")}body {font-family: MyFont;font-size: medium;line-height:23px;text-align:justify;margin:15px!important;color: #343740; background-color: #FFFFFF;}" +
                    "</style></head><body>";

            mDescWebText.setBackgroundColor(0x00000000);
            String userHTML = head + AnswerText + "</body></html>";
            // The asset base URL makes relative references in the page resolve against the app's
            // asset folder.
            mDescWebText.loadDataWithBaseURL("file:///android_asset/", userHTML, "text/html", "utf-8", null);
            mDescWebText.requestFocus(163);
            mDescWebText.setNextFocusForwardId(toolbar.getId());
            toolbar.setFocusable(true);
        } else {
            mDescWebText.setWebViewClient(new SuriefyWebClient(this));
            mDescWebText.setVisibility(View.GONE);
            mDescText.setText(AnswerText);

            //region check if answer contain link or email/phone
            if (AnswerText.contains("http")) {
                // The link is taken to be the last space-separated word. For "Read more at X", the
                // plain text is "Read more at" and " X" becomes the link. The answer may contain
                // no space, in which case the whole answer becomes the link.
                int finalLastSpace = AnswerText.lastIndexOf(" ");
                mDescText.setText(AnswerText.substring(0, Math.max(finalLastSpace, 0)));
                // A space is put in front of the link text to separate it from the plain text. The
                // click handler parses the word without that space.
                SpannableString mailString = makeLinkSpan(" " + AnswerText.substring(finalLastSpace + 1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse(AnswerText.substring(finalLastSpace + 1));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception ex) {
                            Log.e("Calling a Phone Number", "Call failed", ex);
                        }
                    }
                });
                mDescText.append(mailString);
                makeLinksFocusable(mDescText);
            } else if (AnswerText.contains("support@my")) {
                // Text before the last occurrence of the marker stays plain. Everything from the
                // marker to the end becomes the span.
                int indexOfMail = AnswerText.lastIndexOf("support@my");
                mDescText.setText(AnswerText.substring(0, indexOfMail));
                SpannableString mailString = makeLinkSpan(AnswerText.substring(indexOfMail), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            // The send intent always uses this fixed recipient, whatever address
                            // appears in the answer.
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                            startActivity(Intent.createChooser(emailIntent, ""));
                        } catch (Exception ex) {
                            Log.e("Calling a Phone Number", "Call failed", ex);
                        }
                    }
                });
                mDescText.append(mailString);
                makeLinksFocusable(mDescText);
            } else if (AnswerText.contains(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT()) || AnswerText.replace("-", "").replace("(", "").replace(")", "").replace(" ", "").contains(DralalixLib.applicationConfig.getSUPPORT_PHONE())) {
                // The text before the display text is kept. If only the stripped number matched,
                // this index is -1 and the whole answer is kept before the span.
                int indexOfPhone = AnswerText.lastIndexOf(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT());
                mDescText.setText(AnswerText.substring(0, indexOfPhone < 0 ? AnswerText.length() : indexOfPhone));
                // The span always shows the configured display text. When only the stripped number
                // matched, it is appended after the full answer, so the number appears twice.
                SpannableString phoneString = makeLinkSpan(DralalixLib.applicationConfig.getSUPPORT_PHONE_TEXT(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Without CALL_PHONE the tap only asks for permission. The call itself
                            // is placed in onRequestPermissionsResult under the same request code.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(SubjectLine.this,
                                        new String[]{Manifest.permission.CALL_PHONE}, 527);
                            } else {

                                // ACTION_CALL starts the call at once, unlike ACTION_DIAL, and
                                // needs the CALL_PHONE permission checked above.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                                startActivity(intent);
                            }
                        } catch (ActivityNotFoundException ex) {
                            Log.e("Calling a Phone Number", "Call failed", ex);
                        }
                    }

                });
                mDescText.append(phoneString);
                // Only dashes are stripped here, not brackets or spaces as in the match test. So a
                // number written with brackets or spaces gets no trailing period.
                if (AnswerText.replace("-", "").contains(DralalixLib.applicationConfig.getSUPPORT_PHONE())) {
                    mDescText.append(".");
                }
                makeLinksFocusable(mDescText);
            }
            //endregion
        }
        //endregion
    }



    /**
     * Only code 527, requested by the phone span, is handled. A grant places the call to the same
     * configured number the span used.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 527: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DralalixLib.applicationConfig.getSUPPORT_PHONE()));
                        startActivity(intent);
                    } catch (SecurityException e) {
                        // A SecurityException is only printed, and no call is placed.
                        e.printStackTrace();
                    }

                }
                return;
            }
        }
    }



    /**
     * Back navigation goes through onBackPressed. getSupportActionBar is used without a null
     * check, so it relies on setSupportActionBar just before.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        TextView titleView = toolbar.findViewById(R.id.customToolbarTitle);
        titleView.setText(mToolbarTitle);
        titleView.setTypeface(fontUtils.getAppBoldFont());
        titleView.announceForAccessibility(titleView.getText().toString());
        /* Announce and make toolbar title headings */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            titleView.setAccessibilityHeading(true);
        }else{
            titleView.setContentDescription(titleView.getText().toString() + getString(R.string.heading_content_description));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationContentDescription(getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Lets the anonymous View.OnClickListener objects act as span click handlers by forwarding
     * each click to the listener.
     */
    private static class ClickableString extends ClickableSpan {

        private View.OnClickListener mListener;

        public ClickableString(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

    }

    /**
     * Covers the whole text with three spans: a clickable one, a foreground colour, and an
     * UnderlineSpan subclass that turns underlining off. UIUtils.themeAttributeToColor gets
     * R.attr.primary, with R.color.primary passed alongside.
     */
    private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        // SPAN_INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but not at its
        // end.
        link.setSpan(new ClickableString(listener), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        link.setSpan(new ForegroundColorSpan(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary)), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        link.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underline
            }
        }, 0, text.length(), 0);
        return link;
    }

    /**
     * ClickableSpans react to taps only under a LinkMovementMethod. It is installed only when none
     * is set yet and the view's links are clickable.
     */
    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
