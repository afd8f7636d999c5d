/*
 * Opens the Learning Centre from the side menu and checks its nested lists: an outer RecyclerView
 * of categories, each holding its own RecyclerView of articles. A tap on an article starts
 * DisplayArticleActivity with the article's id in the ARTICLE_ID extra. The second test clicks one
 * row twice without letting time pass and expects only one start to be recorded.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.LearningCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearningCentreTest extends MenuTestBase {

    @Test
    public void menuEntryListsCategoriesWithTheirArticles() throws Exception {
        SlidingMainActivity main = openFromMenu(new LearningCenterFragment());
        RecyclerView categories = main.findViewById(R.id.categoriesRecyclerView);
        // The test needs both an item count of two and at least one laid-out row, so getChildAt(0)
        // is not null.
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2
                && categories.getChildCount() > 0);

        View saving = categories.getChildAt(0);
        assertEquals("Saving", ((TextView) saving.findViewById(R.id.categoryNameTextView)).getText().toString());
        RecyclerView articles = saving.findViewById(R.id.articlesRecyclerView);
        assertEquals(2, articles.getAdapter().getItemCount());
        // The first category holds articles, so the screen's message for no articles stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.noArticlesToDisplay).getVisibility());

        // a row opens the article
        waitUntil(() -> articles.getChildCount() > 0);
        // tap lets over a second pass first, which clears the row's guard against repeated taps.
        tap(articles.getChildAt(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("ARTICLE_ID"));
    }

    @Test
    public void doubleTappedArticleOpensOnce() throws Exception {
        SlidingMainActivity main = openFromMenu(new LearningCenterFragment());
        RecyclerView categories = main.findViewById(R.id.categoriesRecyclerView);
        waitUntil(() -> categories.getAdapter() != null && categories.getChildCount() > 0);
        RecyclerView articles = categories.getChildAt(0).findViewById(R.id.articlesRecyclerView);
        waitUntil(() -> articles.getChildCount() > 0);

        // the second tap comes before the list is laid out again
        View row = articles.getChildAt(0);
        // The two performClick calls skip tap's wait, so both fall inside the app's one-second
        // window.
        row.performClick();
        row.performClick();
        assertEquals("11", shadowOf(main).getNextStartedActivity().getStringExtra("ARTICLE_ID"));
        // getNextStartedActivity removes each intent it returns, so null here means no second
        // start was recorded.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
