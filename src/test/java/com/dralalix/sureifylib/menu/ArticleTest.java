/*
 * Opens the article screen under Robolectric with the extras its list passes, waits for content
 * loaded from the server to appear, then taps and checks view state, the next started screen and
 * the fullscreen video player. Waiting and tapping come from MenuTestBase. A like is kept by the
 * server, so a second open of the same article shows the earlier like.
 */
package com.dralalix.sureifylib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.player.VideoPlayerActivity;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends MenuTestBase {

    /**
     * Starts the screen for one article id and returns once the like control exists, which the
     * tests treat as the article having loaded.
     */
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
        // Before any tap, the like icon reads as not selected.
        assertEquals("Like, Button, Not Selected", article.findViewById(R.id.articleLike).getContentDescription().toString());

        tap(article.findViewById(R.id.articleLikeLayout));
        // A fixed one-second pause, with no condition, before the screen closes and the article is
        // opened again.
        Thread.sleep(1000);
        article.finish();

        // A new screen for the same id, so the like state it shows comes from a fresh load rather
        // than from the first screen's views.
        DisplayArticleActivity again = open("11");
        ImageView like = again.findViewById(R.id.articleLike);
        // The selected description differs in wording and punctuation from the unselected one, and
        // both are matched exactly.
        assertEquals("Like Button. Selected", like.getContentDescription().toString());
    }

    @Test
    public void readNextButtonOpensTheLinkedArticle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayArticleActivity.class)
                .putExtra("ARTICLE_ID", "21").putExtra("ARTICLE_NAME", "How term life insurance works");
        DisplayArticleActivity article = Robolectric.buildActivity(DisplayArticleActivity.class, intent).setup().get();
        // Waits only for the call-to-action button to be present before tapping it.
        waitUntil(() -> article.findViewById(R.id.ctaButton) != null);

        tap(article.findViewById(R.id.ctaButton));
        // The start is read right after the tap: article 21's button links to article 11.
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(DisplayArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("ARTICLE_ID"));
    }

    @Test
    public void fullscreenVideoShowsTheCaptionsOfTheCaptionsService() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayArticleActivity.class)
                .putExtra("ARTICLE_ID", "22").putExtra("ARTICLE_NAME", "Choosing a beneficiary");
        DisplayArticleActivity article = Robolectric.buildActivity(DisplayArticleActivity.class, intent).setup().get();
        View captionsButton = article.findViewById(R.id.exoArticleCaptions);
        // Waits for the captions button to be both visible and given a listener, the point at
        // which a tap on it does something.
        waitUntil(() -> captionsButton.getVisibility() == View.VISIBLE && captionsButton.hasOnClickListeners());

        tap(article.findViewById(R.id.full_screen_image));
        // The fullscreen player is started for a result, and its intent carries the video address
        // and the path of a captions file on disk.
        Intent fullscreen = shadowOf(article).getNextStartedActivityForResult().intent;
        assertEquals("https://127.0.0.1:18443/videos/choosing-a-beneficiary.mp4", fullscreen.getStringExtra("videoPath"));
        // Reads that captions file as UTF-8 and checks that it holds a caption line.
        String ttml = new String(Files.readAllBytes(Paths.get(fullscreen.getStringExtra("captionsFilePath"))), StandardCharsets.UTF_8);
        assertTrue(ttml.contains("Your beneficiary receives the benefit."));

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, fullscreen).setup().get();
        PlayerView view = player.findViewById(R.id.exoPlayerFullScreen);
        // Subtitles start hidden in the player and show only once a captions choice is made.
        assertEquals(View.GONE, view.getSubtitleView().getVisibility());
        tap(player.findViewById(R.id.exoFullScreenCaptions));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, view.getSubtitleView().getVisibility());
    }
}
