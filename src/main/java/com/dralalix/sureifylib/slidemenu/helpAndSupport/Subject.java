/*
 * Lists the questions of one FAQ category, received from HelpCenter as JSON array text in the
 * "object" extra, with the category name in the "title" extra. onCreate runs init first so the
 * title from the intent is in ToolbarTitle before the toolbar is built, the view event is logged
 * and the title is announced. Each question becomes a focusable row; tapping it logs an event
 * numbered from one and opens SubjectLine with the question, the answer and the category title.
 */
package com.dralalix.sureifylib.slidemenu.helpAndSupport;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONArray;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class Subject extends DralalixAppCompactAcivity {

    /**
     * Starts empty, so a missing or unparsable "object" extra gives no rows rather than a null
     * array.
     */
    JSONArray faqs = new JSONArray();
    /**
     * Extra key used both to read the title from HelpCenter and to pass it on to SubjectLine.
     */
    String TITLE = "title";

    LinearLayout mCategoriesLayout;
    /**
     * Row height in pixels from Utils.convertDpToPixel for 71 dp, taller than the 47 dp rows in
     * HelpCenter.
     */
    int mLayoutHeight;
    Resources mResources;
    TextView customToolbarTitle;
    /**
     * Shown and logged only when the intent has no "title" extra; otherwise init replaces it.
     */
    String ToolbarTitle ="Subject";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        // init must come first: it sets ToolbarTitle, used by the event name and announcement
        // below, and customToolbarTitle, used by Utils.announce.
        init();

        if (getIntent().hasExtra("object")) {

            try {
                // Parse failures are ignored and faqs keeps its empty array.
                faqs = new JSONArray(getIntent().getStringExtra("object"));
            } catch (Exception e) {

            }
        }
        DataController dataController = new DataController(getApplicationContext());
        // The event uses the raw title, not the title-cased text shown in the toolbar; for the
        // title "Devices" it is "viewed_Devices_faqs".
        dataController.saveEvent("viewed_"+ToolbarTitle+"_faqs");
        categoriesLayout(faqs);

        Utils.announce(customToolbarTitle, ToolbarTitle);

    }

    private void init() {
        mResources = getResources();
        mLayoutHeight = (int) Utils.convertDpToPixel(71f, getApplicationContext());
        mCategoriesLayout = (LinearLayout) findViewById(R.id.categoriesLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Intent intent = getIntent();


        if (intent.hasExtra(TITLE))
            ToolbarTitle = intent.getStringExtra(TITLE);

        initToolbar(toolbar);
    }

    /**
     * Adds one row per question object, each expected to carry "question" and "answer" strings.
     * Unlike the HelpCenter version it does not clear the container first; it is called once, from
     * onCreate. Each row is a RelativeLayout holding a right-aligned arrow and the question text,
     * above a separator strokeWidth pixels tall.
     */
    private void categoriesLayout(JSONArray mCategories) {

        if (mCategories == null)
            return;

        int marginLeft = (int) Utils.convertDpToPixel(20f, getApplicationContext());
        int marginTop = (int) Utils.convertDpToPixel(2f, getApplicationContext());
        int strokeWidth = (int) Utils.convertDpToPixel(3f, getApplicationContext());

        for (int i = 0; i < mCategories.length(); i++) {

            //Getting tab layout
            LinearLayout tabLayout = new LinearLayout(Subject.this);
            tabLayout.setFocusable(true);
            tabLayout.setBackground(mResources.getDrawable(R.drawable.focus_white, getTheme()));
            LinearLayout.LayoutParams tablLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutHeight + 3);
            tabLayout.setLayoutParams(tablLayoutParams);

            //Getting left textview
            TextView categoryAvatar = new TextView(Subject.this);
            categoryAvatar.setText(mCategories.optJSONObject(i).optString("question"));

            categoryAvatar.setTypeface(fontUtils.getAppRegularFont());
            categoryAvatar.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, this, R.color.primary));
            categoryAvatar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            categoryAvatar.setBackgroundColor(mResources.getColor(R.color.white, getTheme()));
            categoryAvatar.setGravity(Gravity.CENTER_VERTICAL);
            categoryAvatar.setContentDescription(categoryAvatar.getText().toString() + getString(R.string.button_content_description));

            // The text takes the full row height, and its right margin is marginLeft plus 10 px.
            RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
            nameLayoutParams.leftMargin = marginLeft;
            nameLayoutParams.rightMargin = marginLeft + 10;
            nameLayoutParams.topMargin = marginTop;
            nameLayoutParams.bottomMargin = marginTop;
            nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            categoryAvatar.setLayoutParams(nameLayoutParams);


            //Getting faq arrow icon layout
            RelativeLayout faqLogoLayout = new RelativeLayout(Subject.this);
            LinearLayout.LayoutParams faqLogoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutHeight);
            faqLogoLayout.setLayoutParams(faqLogoLayoutParams);


            //Getting right arrow
            ImageView rightArrowImageView = new ImageView(Subject.this);
            Drawable rightArrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_right, getTheme());
            RelativeLayout.LayoutParams rightArrowImageParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            rightArrowImageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rightArrowImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Integer division halves the left margin: 45 px gives 22 px here.
            rightArrowImageParams.rightMargin = marginLeft / 2;
            rightArrowImageView.setLayoutParams(rightArrowImageParams);
            rightArrowImageView.setImageDrawable(rightArrowDrawable);

            //Separator
            View separator = new View(Subject.this);
            LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, strokeWidth);
            separator.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, this, R.color.greyLightMedium));
            separator.setLayoutParams(separatorLayoutParams);


            tabLayout.setOrientation(LinearLayout.VERTICAL);
            faqLogoLayout.addView(rightArrowImageView);
            faqLogoLayout.addView(categoryAvatar);
            tabLayout.addView(faqLogoLayout);
            tabLayout.addView(separator);
            final int finalI = i;
            tabLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(Subject.this, SubjectLine.class);


                    intent.putExtra("TitleText", mCategories.optJSONObject(finalI).optString("question"));

                    intent.putExtra("AnswerText", mCategories.optJSONObject(finalI).optString("answer"));
                    // The category title is forwarded under the same "title" key this activity
                    // read it from.
                    intent.putExtra(TITLE, ToolbarTitle);

                    DataController dataController = new DataController(Subject.this);
                    // Questions are numbered from one in the event name; tapping the third row
                    // under "Devices" logs "viewed_Devices_q3".
                    dataController.saveEvent("viewed_"+ToolbarTitle+"_q"+(finalI+1));
                    startActivity(intent);
                }
            });
            mCategoriesLayout.addView(tabLayout);

        }


    }

    /**
     * Shows ToolbarTitle in title case in the custom title view, marks it as a heading, with a
     * spoken suffix before API 28, and sends navigation clicks to onBackPressed.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        customToolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setText(this.toTitleCase(ToolbarTitle));
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else {
            customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + getString(R.string.heading_content_description));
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
     * Applies Character.toTitleCase to the first non-space character after each run of Unicode
     * space characters and leaves every other character as it is. For example "my data" becomes
     * "My Data", "fAQ list" becomes "FAQ List", and "  points" keeps its leading spaces as "
     * Points". A tab is not a space character for isSpaceChar, so a word following only a tab
     * keeps its case.
     */
    private String toTitleCase(String str) {

        // True at the start and inside a run of spaces, meaning the next non-space character
        // begins a word.
        boolean space = true;
        StringBuilder builder = new StringBuilder(str);
        final int len = builder.length();

        for (int i = 0; i < len; ++i) {
            char c = builder.charAt(i);
            if (space) {
                if (!Character.isSpaceChar(c)) {
                    builder.setCharAt(i, Character.toTitleCase(c));
                    space = false;
                }
            } else if (Character.isSpaceChar(c)) {
                space = true;
            }
        }

        return builder.toString();
    }
}
