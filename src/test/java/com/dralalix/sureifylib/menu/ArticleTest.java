package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends MenuTestBase {

    private static DisplayArticleActivity open(String id) throws InterruptedException {
        // as ArticleAdapter starts it for a tapped row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayArticleActivity.class)
                .putExtra("ARTICLE_ID", id).putExtra("ARTICLE_NAME", "Building an emergency fund");
        DisplayArticleActivity article = Robolectric.buildActivity(DisplayArticleActivity.class, intent).setup().get();
        waitUntil(() -> article.findViewById(R.id.articleLikeLayout) != null);
        return article;
    }

    @Test
    public void likedArticleShowsLikedWhenOpenedAgain() throws Exception {
        DisplayArticleActivity article = open("11");
        assertEquals("Building an emergency fund", ((TextView) article.findViewById(R.id.articleName)).getText().toString());
        assertEquals("Was this article helpful?", ((TextView) article.findViewById(R.id.feedbackPrompt)).getText().toString());
        assertEquals("Like, Button, Not Selected", article.findViewById(R.id.articleLike).getContentDescription().toString());

        tap(article.findViewById(R.id.articleLikeLayout));
        Thread.sleep(1000);
        article.finish();

        DisplayArticleActivity again = open("11");
        ImageView like = again.findViewById(R.id.articleLike);
        assertEquals("Like Button. Selected", like.getContentDescription().toString());
    }
}
