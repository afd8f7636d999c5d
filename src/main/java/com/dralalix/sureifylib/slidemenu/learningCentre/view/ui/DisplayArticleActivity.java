/*
 * Shows one learning-centre article. onCreate asks LearningCenterRepository for the article named
 * by the ARTICLE_ID extra. The callback then parses the response's data object, binds it, renders
 * its HTML body in a WebView and adds an optional call-to-action view. When the article has a
 * video, bindVideo plays it through YouTube, Vimeo or ExoPlayer for a plain file. For files it can
 * fetch closed captions through a two-step observable chain, first an auth token and then the
 * captions, which ends by merging a TTML subtitle track into the player. The tag on the audio
 * description button (1 for the normal video, 2 for the transcribed one) is shared state read by
 * the toggle, the full-screen launch, YouTube cueing and saved instance state. Much of the code
 * sets focus order, headings and spoken announcements for screen readers.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.view.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.auth.signUp.SignUpTerms;
import com.dralalix.sureifylib.databinding.ActivityDisplayArticleBinding;
import com.dralalix.sureifylib.databinding.ArticleCtaButtonBinding;
import com.dralalix.sureifylib.databinding.ArticleFeedbackLikeDislikeBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.player.VideoPlayerActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.repository.LearningCenterRepository;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.callback.GetArticleCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.CacheStore;
import com.dralalix.sureifylib.utils.HealthVideoCaptionsApi;
import com.dralalix.sureifylib.utils.NewProgressDialog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerReadyListener;
import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerStateListener;
import com.dralalix.sureifylib.vimeo.model.TextTrack;
import com.dralalix.sureifylib.vimeo.view.VimeoPlayerActivity;
import com.dralalix.sureifylib.vimeo.view.VimeoPlayerView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends YouTubeBaseActivity so the bound YouTube view can be initialized with this activity as
 * its listener; the outcome arrives in onInitializationSuccess or onInitializationFailure.
 */
public class DisplayArticleActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = DisplayArticleActivity.class.getSimpleName();
    /**
     * Key read first by setCTAView; when it is absent, JSON null or empty, the cta_json key is
     * used instead.
     */
    private static final String CTA_RESPONSE_JSON = "cta_response_json";
    private static final int PERMISSIONS_STORAGE_WRITE = 101;
    private Utils utils;
    private Context context;
    private ActivityDisplayArticleBinding binding;
    private FontUtil fontUtils;
    private PlayerControlView exoPlayerControlView;
    private PlayerView exoPlayerView;

    private SimpleExoPlayer simpleExoPlayer;
    private YouTubePlayer youTubePlayer;
    private String videoUrl;
    private String transcribedUrl;
    public NewProgressDialog progressDialog;


    /**
     * Filled by ccAuthTokenFetchCB and passed to getCaptions in fetchCCForVideo; stays null until
     * the token callback fires.
     */
    private String bearerAuth = null;
    /**
     * Taken from the article's caption_url; fetchCCForVideo splits it to get a bucket and a slug,
     * and bindVideo starts the caption chain only when it is non-empty and not the text "null".
     */
    private String ccUrl = null;
    /**
     * Allowlist of buckets: fetchCCForVideo requests captions only when the caption URL's
     * second-to-last path segment matches one of these exactly.
     */
    private String[] ccBucketsArray = {"videos-v2", "sharewik-expert-insight", "sharewik-patient-perspective", "sharewik-friday-flyer", "sharewik-why-the-health", "sharewik-caregiver-perspective"};
    /**
     * Created only in initObservables, which bindVideo calls for file videos with a caption URL;
     * for every other article both stay null.
     */
    private ObservableField<String> ccAuthTokenFetch, ccFetchValue;
    private HealthVideoCaptionsApi captionsApi;
    /**
     * Temp file holding the fetched captions, set in ccFetchValueCB. While it is non-null,
     * toggleHealthFeedVideo prepares a merged video-plus-subtitle source and the full-screen
     * button passes its path on.
     */
    private File captionsFile = null;
    /**
     * Set by bindVideo and read later by the audio description click listener, so the toggle acts
     * on the type chosen when the video was bound.
     */
    VideoType videoType = null;



    /**
     * Attached to the ExoPlayer in bindVideo and removed in onDestroy; only onIsPlayingChanged and
     * onPlayerError do anything.
     */
    private Player.EventListener exoPlayerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Log.d(TAG, "IsPlaying: " + isPlaying);
            // While playing, the visible control is the pause button; otherwise it is play. The
            // hover and focus events move screen-reader focus onto whichever button the user can
            // press next.
            ImageButton knob = (ImageButton)DisplayArticleActivity.this.findViewById(R.id.exo_pause);
            if (!isPlaying)
                knob = (ImageButton)DisplayArticleActivity.this.findViewById(R.id.exo_play);
            knob.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            knob.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            // Playback errors only show a toast; the player is not rebuilt or retried.
            Toast.makeText(DisplayArticleActivity.this, "Failed to play video.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

    /**
     * Runs whenever the ExoPlayer controller shows or hides, and keeps screen-reader users told
     * about the change.
     */
    private PlayerControlView.VisibilityListener exoControllerVisibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            CharSequence playerDescription = exoPlayerView.getContentDescription();
            // Appends " Button" only if the description does not already end with it, so repeated
            // visibility changes do not stack the suffix.
            if (playerDescription == null || !playerDescription.toString().endsWith(" Button"))
                exoPlayerView.setContentDescription(playerDescription + " Button");
            if(visibility != View.VISIBLE) {
                exoPlayerView.announceForAccessibility("Player Controls Hidden");

                // After the controls hide, the player view gets a focus event 2000 ms later, which
                // returns screen-reader focus to the player once the announcement has had time to
                // play.
                DisplayArticleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                UIUtils.sendCustomAccessibilityEvent(exoPlayerView, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
                            }
                        }, 2000);
                    }
                });
            }
            else{
                exoPlayerView.announceForAccessibility("Player Controls available");
            }
            // Focus is requested only when a player exists and the controller is fully GONE;
            // INVISIBLE is not enough.
            if ((simpleExoPlayer != null) && (visibility == View.GONE)) {
                exoPlayerView.requestFocus();
            }
        }
    };

    /**
     * Runs when the repository returns the article JSON. Everything on screen except the toolbar
     * setup comes from here, in order: model binding, title, video, body, transcript, CTA view,
     * then an analytics event.
     */
    private GetArticleCallback callback = new GetArticleCallback() {
        @Override
        public void onLoading(String response) {

            try {
                // Cleared before parsing, so the loading state ends even if parsing then fails and
                // the catch shows an error toast.
                binding.setIsArticleLoading(false);

                progressDialog.dismiss();
                JSONObject responseJsonObject = new JSONObject(response);
                JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
                Gson gson = new Gson();
                Type modelType = TypeToken.get(Article.class).getType();
                // Gson maps the "data" object onto Article for data binding; the code below also
                // reads raw fields from the same JSON object.
                Article article = gson.fromJson(dataJsonObject.toString(), modelType);


                binding.setArticle(article);
                String title = article.getName();
                // The toolbar's own title stays blank; the custom TextView shows the article name,
                // up to two lines ellipsized as set in setUiSettings.
                Toolbar toolbar = binding.toolbar.findViewById(R.id.toolbar);
                toolbar.setTitle("");
                TextView customToolbarTitle = binding.toolbar.findViewById(R.id.customToolbarTitle);
                customToolbarTitle.setText(title);

                // From API 28 the title is marked as a heading directly. On older versions the
                // word "heading" is added to its description here, because the description set in
                // setUiSettings was built while the title was still empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.toolbar.findViewById(R.id.customToolbarTitle).setAccessibilityHeading(true);
                } else {
                    binding.toolbar.findViewById(R.id.customToolbarTitle).
                            setContentDescription(((TextView) binding.toolbar.findViewById(R.id.customToolbarTitle)).getText().toString() + " \n  heading");
                }


                // optString gives "" for a missing key, so videoUrl is never null here and the
                // check below skips bindVideo when there is no video.
                videoUrl = dataJsonObject.optString("video_url");
                transcribedUrl = dataJsonObject.optString("transcript_url");
                ccUrl = dataJsonObject.optString("caption_url");
                // Defaults the binding to NOVIDEO; bindVideo replaces it when a video is found.
                binding.setVideoType(VideoType.NOVIDEO);

                if (!videoUrl.equals("")) {
                    bindVideo(dataJsonObject);
                }

                //  Article Body
                final WebView myWebView = binding.articleWebContent;
                myWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });

                // The body is wrapped in a style block whose @font-face points at the app's
                // regular font, with a 14px size and 18px line height.
                myWebView.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());

                String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\""
                        + fontUtils.getRegularFontPath() + "\")}body {font-family: MyFont;font-size: 14px;line-height:18px;color: #666666; background-color: transparent;}</style></head><body>";
                String pas = "</body></html>";
                String myHtmlString = pish + dataJsonObject.getString("body") + pas;
                // Using the asset folder as base URL lets the font path and any relative
                // references in the body resolve against the app's bundled assets.
                myWebView.loadDataWithBaseURL("file:///android_asset/", myHtmlString, "text/html", "utf-8", null);

                // getString throws when the key is missing, which sends control to the
                // JSONException catch; the checks below also treat the literal text "null" as no
                // transcript.
                String transcriptionHTML = dataJsonObject.getString("video_transcript");
                if (transcriptionHTML != null && !TextUtils.isEmpty(transcriptionHTML) && !transcriptionHTML.equalsIgnoreCase("null")) {
                    binding.displayArticleViewTransLine.setVisibility(View.VISIBLE);
                    // With a transcript shown, focus moves from the article body to the transcript
                    // link instead of to the CTA view.
                    binding.articleWebContent.setNextFocusForwardId(binding.displayArticleViewTranscript.getId());
                    binding.articleWebContent.setNextFocusRightId(binding.displayArticleViewTranscript.getId());
                    binding.displayArticleViewTranscript.setVisibility(View.VISIBLE);
                    binding.displayArticleViewTranscript.setOnClickListener(v -> {
                        Intent terms = new Intent(DisplayArticleActivity.this, SignUpTerms.class);
                        String htmlBody = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\""
                                + fontUtils.getRegularFontPath() + "\")}body {font-family: MyFont;font-size: 14px;line-height:18px;color: #666666; background-color: transparent;}</style></head><body>";

                        // Shows the video_transcript_html field, not the video_transcript field
                        // checked above, wrapped in the same font styling as the body.
                        terms.putExtra("html_content", htmlBody + dataJsonObject.optString("video_transcript_html") + "</body></html>");
                        terms.putExtra("title", getString(R.string.transcript));
                        startActivity(terms);
                        // Pauses the ExoPlayer, if any, while the transcript screen is open;
                        // YouTube and Vimeo players are not paused here.
                        if (simpleExoPlayer != null) {
                            simpleExoPlayer.setPlayWhenReady(false);
                        }
                    });
                }
                else {
                    binding.displayArticleViewTranscript.setVisibility(View.GONE);
                    binding.displayArticleViewTransLine.setVisibility(View.GONE);
                }
                RelativeLayout ctaLayout = binding.ctaLayout;
                // setCTAView returns null when the article has no usable CTA, so nothing is added
                // to the layout.
                View view = setCTAView(dataJsonObject);
                if (view != null)
                    ctaLayout.addView(view);

                DataController dataController = new DataController(DisplayArticleActivity.this);
                // The event key and label both include the article name, so each title is recorded
                // as its own event.
                dataController.saveEvent("viewed_article_" + title,
                        "Learning Center: " + title + " article");

            } catch (JSONException e) {
                // Any JSON failure, including getString on a missing key, stops the rest of the
                // setup and shows a generic toast.
                Log.e(TAG, e.getMessage());
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            } finally {
                // Dismissing again in finally makes sure the dialog closes on the error path too.
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Sets up fonts, the binding and the toolbar, then starts the article request; the rest of the
     * screen is built later by the callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        fontUtils = new FontUtil(context);
        utils = new Utils();
        // The dialog is shared by the article load and the caption fetches, and each caption
        // callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new NewProgressDialog(this);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_display_article);

        binding.displayArticleAudioDescription.setVisibility(View.GONE);
        // Tag 1 means the normal video is selected. The toggles switch it between 1 and 2, and
        // onSaveInstanceState stores it.
        binding.displayArticleAudioDescription.setTag(1);
        binding.displayArticleViewTranscript.setVisibility(View.GONE);
        binding.displayArticleAudioDescription.setTypeface(fontUtils.getAppRegularFont());
        binding.displayArticleViewTranscript.setTypeface(fontUtils.getAppRegularFont());

        setUiSettings();
        // Shown until the callback dismisses it; the callback also ends the loading state set on
        // the next line.
        progressDialog.show();
        binding.setIsArticleLoading(true);
        String articleId = getIntent().getStringExtra("ARTICLE_ID");
        // The request runs with the callback above; a missing ARTICLE_ID extra is passed on as
        // null.
        LearningCenterRepository.getInstance().getArticle(context, articleId, callback);

        binding.fullScreenImage.setVisibility(View.GONE);
        // Announces the name from the launching intent right away, before the article itself has
        // loaded.
        if (getIntent().hasExtra("ARTICLE_NAME")) {
            Utils.announce(binding.toolbar, getIntent().getStringExtra("ARTICLE_NAME"));
        }
    }

    /**
     * Configures the toolbar, the fonts and the article WebView. It runs once from onCreate before
     * the article arrives, so the title is empty at this point.
     */
    private void setUiSettings() {
        // Toolbar
        Toolbar toolbar = binding.toolbar.findViewById(R.id.toolbar);
        // The title is left blank because the custom TextView found below displays the article
        // name.
        toolbar.setTitle("");
        TextView customToolbarTitle = binding.toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        customToolbarTitle.setMaxLines(2);
        customToolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
        setActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation only finishes this activity; player cleanup happens in onStop
                // and onDestroy.
                finish();
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            customToolbarTitle.setAccessibilityHeading(true);
        } else {
            // Before API 28 there is no heading flag, so "heading" is appended to the spoken
            // description; the callback rebuilds this once the real title is set.
            customToolbarTitle.setContentDescription(customToolbarTitle.getText().toString() + " " + "heading");
        }


        binding.articleName.setTypeface(fontUtils.getAppBoldFont());
        binding.loadingArticle.setTypeface(fontUtils.getAppBoldFont());

        //  Article web view
        WebView webview = binding.articleWebContent;
        webview.setBackgroundColor(Color.TRANSPARENT);
        // Link handling inside the article body is delegated to SuriefyWebClient.
        webview.setWebViewClient(new SuriefyWebClient(context));
        webview.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());

        AnimationUtils.loadAnimation(this, R.anim.fadein);

        toolbar.setNavigationContentDescription("back");
    }

    /**
     * Dialog behind the captions button. Choice 0 hides the player's subtitle view and choice 1
     * shows it; the subtitle track loaded into the player stays as it is.
     */
    public void createCaptionsAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] captionArray = {"Turn Off", "English"};
        builder.setTitle("Captions");
        builder.setItems(captionArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    exoPlayerView.getSubtitleView().setVisibility(View.GONE);
                } else {
                    exoPlayerView.getSubtitleView().setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Picks the CTA JSON and builds a view by cta_type: "70003" gets the like and dislike feedback
     * view, "70001" gets none, and any other type gets a button. Missing keys throw JSONException
     * up to the article callback.
     */
    private View setCTAView(JSONObject articleObject) throws JSONException {
        String ctaArray = null;

        if (articleObject.has(CTA_RESPONSE_JSON) && !articleObject.isNull(CTA_RESPONSE_JSON)) {
            ctaArray = articleObject.getString(CTA_RESPONSE_JSON);
        }

        // Falls back to cta_json when cta_response_json was missing, null or empty.
        if (ctaArray == null || ctaArray.equals("")) {
            ctaArray = articleObject.getString("cta_json");
        }

        String ctaType = articleObject.getString("cta_type");
        // Placeholder values "[[]]", "[null]" and "null" mean no CTA, so no view is added.
        if (ctaType == null || ctaArray == null || ctaArray.equals("[[]]") || ctaArray.equals("[null]") || ctaArray.equals("null")) {
            return null;
        } else if (ctaType.equals("70001")) {

        } else if (ctaType.equals("70003")) {
            return FeedbackView(articleObject, ctaArray);
        } else {
            return CTAButton(articleObject, ctaType, ctaArray);
        }
        return null;
    }

    /**
     * Builds the like and dislike view from the first element of the CTA array. It shows any saved
     * status and posts "1" for a like tap or "2" for a dislike tap, each time with the article
     * JSON.
     */
    private View FeedbackView(JSONObject finalArticleObject, String ctaArray) {
        ArticleFeedbackLikeDislikeBinding feedbackBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.article_feedback_like_dislike, binding.ctaLayout, false);
        try {
            // Only the first CTA object is used. A parse failure is logged, and the inflated
            // layout is still returned, without prompt text or click listeners.
            JSONObject ctaJsonObj = new JSONArray(ctaArray).getJSONObject(0);
            feedbackBinding.feedbackPrompt.setText(ctaJsonObj.getString("feedback_prompt"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                feedbackBinding.feedbackPrompt.setAccessibilityHeading(true);
            } else {
                feedbackBinding.feedbackPrompt.setContentDescription(feedbackBinding.feedbackPrompt.getText().toString() + " \n  heading");
            }

            feedbackBinding.feedbackPrompt.setTypeface(fontUtils.getAppRegularFont());
            final ImageView likeImg = feedbackBinding.articleLike;
            final ImageView dislikeImg = feedbackBinding.articleDislike;
            String like_dislike_status = null;
            if (ctaJsonObj.has("status") && !ctaJsonObj.isNull("status")) {
                like_dislike_status = ctaJsonObj.getString("status");
            }
            final LearningCenterRepository repository = LearningCenterRepository.getInstance();
            // When no transcript link is shown, focus moves from the article body straight to the
            // dislike control.
            if(binding.displayArticleViewTranscript.getVisibility() != View.VISIBLE)
            {
                binding.articleWebContent.setNextFocusForwardId(feedbackBinding.articleDislikeLayout.getId());
                binding.articleWebContent.setNextFocusRightId(feedbackBinding.articleDislikeLayout.getId());
            }
            // Each colour is read from a theme attribute, with the named colour resource as
            // fallback.
            int greyColor = UIUtils.themeAttributeToColor(R.attr.greyMediumDark, this,R.color.greyMediumDark);
            int primaryColor = UIUtils.themeAttributeToColor(R.attr.primary, context,R.color.primary);
            int dangerColor = UIUtils.themeAttributeToColor(R.attr.danger, context,R.color.danger);

            likeImg.setColorFilter(greyColor);
            dislikeImg.setColorFilter(greyColor);
            likeImg.setContentDescription("Like, Button, Not Selected");
            dislikeImg.setContentDescription("Dislike, Button, Not Selected");

            // Status "1" marks Like, any other non-empty value marks Dislike, and "" or no status
            // leaves both grey.
            if (like_dislike_status != null) {
                if (!like_dislike_status.equals("")) {
                    if (like_dislike_status.equals("1")) {
                        likeImg.setColorFilter(null);
                        likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_blue, getTheme()));
                        likeImg.setColorFilter(primaryColor);
                        likeImg.setContentDescription("Like Button. Selected");
                        dislikeImg.setColorFilter(greyColor);
                    } else {
                        dislikeImg.setColorFilter(null);
                        dislikeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_dislike_red, getTheme()));
                        dislikeImg.setColorFilter(dangerColor);
                        dislikeImg.setContentDescription("Dislike Button. Selected");
                        likeImg.setColorFilter(greyColor);

                    }
                }
            }

                // Selecting like sets the blue icon and primary tint, resets the dislike icon and
                // tints it grey, and updates both descriptions before posting.
                feedbackBinding.articleLikeLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        likeImg.setColorFilter(null);
                        Drawable image = getResources().getDrawable(R.drawable.ic_like_blue, getTheme());
                        likeImg.setImageDrawable(image);
                        likeImg.setColorFilter(primaryColor);
                        dislikeImg.setImageResource(R.drawable.ic_dislike);
                        likeImg.setContentDescription("Like Button. Selected");
                        dislikeImg.setContentDescription("Dislike Button. Not Selected");
                        likeImg.announceForAccessibility("Like Button. Selected");
                        // Each tap posts again; nothing here checks whether like was already
                        // selected.
                        repository.postArticleCTAData("1", context, finalArticleObject);
                        dislikeImg.setColorFilter(greyColor);

                    }
                });
                feedbackBinding.articleDislikeLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dislikeImg.setColorFilter(null);
                        Drawable image = getResources().getDrawable(R.drawable.ic_like, getTheme());
                        likeImg.setImageDrawable(image);
                        image = getResources().getDrawable(R.drawable.ic_dislike_red, getTheme());
                        dislikeImg.setImageDrawable(image);
                        dislikeImg.setColorFilter(dangerColor);
                        likeImg.setContentDescription("Like Button. Not Selected");
                        dislikeImg.setContentDescription("Dislike Button. Selected");
                        dislikeImg.announceForAccessibility("Dislike Button. Selected");
                        // Dislike posts "2", while like and every CTA button post "1".
                        repository.postArticleCTAData("2", context, finalArticleObject);
                        likeImg.setColorFilter(greyColor);
                    }
                });
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }


        return feedbackBinding.getRoot();
    }

    /**
     * Inflates the CTA button and styles it, sets focus order, then hands it to
     * CTAButtonFunctionality to get its label and click action.
     */
    private View CTAButton(JSONObject articleObject, String ctaType, String ctaArray) {
        ArticleCtaButtonBinding ctaButtonBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.article_cta_button, binding.ctaLayout, false);
        Button ctaButton = ctaButtonBinding.ctaButton;
        ctaButton.setTypeface(fontUtils.getAppBoldFont());
        ctaButton.setBackground(getResources().getDrawable(R.drawable.login_button_bg, getTheme()));
        ctaButton.setFocusable(true);
        // Same focus rule as the feedback view: without a transcript link, focus goes from the
        // body to this button.
        if(binding.displayArticleViewTranscript.getVisibility() != View.VISIBLE)
        {
            binding.articleWebContent.setNextFocusForwardId(ctaButton.getId());
            binding.articleWebContent.setNextFocusRightId(ctaButton.getId());
        }
        return CTAButtonFunctionality(articleObject, ctaType, ctaArray, ctaButton);
    }

    /**
     * Sets the button label from the first CTA object and wires a click action by type. Types
     * other than "70002", "70004" and "70005" get a label but no click listener.
     */
    private Button CTAButtonFunctionality(final JSONObject finalArticleObject, String ctaType, String ctaArray, Button ctaButton) {
        try {

            JSONArray ctaJsonArray = new JSONArray(ctaArray);
            final JSONObject ctaJsonObj = ctaJsonArray.getJSONObject(0);

            ctaButton.setText(ctaJsonObj.getString("button_label"));
            final LearningCenterRepository repository = LearningCenterRepository.getInstance();
            // Each case posts "1" for the article before doing its own action: showing a
            // confirmation, opening a URL, or opening another article.
            switch (ctaType) {
                case "70002":
                    ctaButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                // The post is sent before the dialog opens, so it is recorded even
                                // if reading confirm_message then throws.
                                repository.postArticleCTAData("1", context, finalArticleObject);

                                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(DisplayArticleActivity.this, R.style.AlertDialogTheme);
                                builder1.setTitle("");
                                builder1.setMessage(ctaJsonObj.getString("confirm_message"));
                                builder1.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                // Not cancelable, so the dialog can only be closed with OK.
                                builder1.setCancelable(false);
                                builder1.show();


                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    });
                    break;


                case "70004":
                    ctaButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                String url = ctaJsonObj.getString("cta_url");
                                repository.postArticleCTAData("1", context, finalArticleObject);
                                Uri uri = Uri.parse(url);
                                if (!url.startsWith("http")) {
                                    url = "http://" + url;
                                    uri = Uri.parse(url);
                                }

                                Intent intent = new Intent(DisplayArticleActivity.this, DralalixWebviewActivity.class);
                                intent.putExtra("url", uri.toString());
                                startActivity(intent);
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    });
                    break;


                case "70005":
                    ctaButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                repository.postArticleCTAData("1", context, finalArticleObject);
                                // Opens a new instance of this same activity for the linked
                                // article_id, stacked on top of the current one.
                                Intent intent1 = new Intent(getApplicationContext(), DisplayArticleActivity.class);
                                intent1.putExtra("ARTICLE_ID", ctaJsonObj.getString("article_id"));
                                startActivity(intent1);

                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            // If the CTA JSON cannot be parsed, the button is still returned, with no label and no
            // listener.
            Log.e(TAG, e.getMessage());
        }

        return ctaButton;
    }

    /**
     * Decides the video type, sets up the audio description toggle, then builds the matching
     * player. It is only called when video_url is non-empty, and it relies on videoUrl,
     * transcribedUrl and ccUrl having been set by the callback.
     */
    private void bindVideo(final JSONObject dataJsonObject) {

        String vimeoVideoId = null;

        videoType = VideoType.NOVIDEO;
        String videoSrc = dataJsonObject.optString("video_source").trim();
        // An explicit video_source code wins: "170001" selects YouTube, "170002" Vimeo and
        // "170003" a file; any other code leaves NOVIDEO. Without a code, the URL itself decides.
        if (!videoSrc.equals("") && !videoSrc.equalsIgnoreCase("null") && !videoSrc.equalsIgnoreCase("<null>")) {

            switch (videoSrc) {
                case "170001":
                    videoType = VideoType.YOUTUBE;
                    vimeoVideoId = utils.extractVideoIdFromUrl(videoUrl);
                    break;
                case "170002":
                    videoType = VideoType.VIMEO;
                    // "-1" stays as the Vimeo id if getVimeoId throws, and Long.parseLong later
                    // receives that value.
                    vimeoVideoId = "-1";
                    try {
                        vimeoVideoId = String.valueOf( Utils.getVimeoId(videoUrl));
                    } catch (Exception ex) {
                    }
                    break;
                case "170003":
                    videoType = VideoType.FILE;
                    break;
                default:

                    break;
            }
        }
        else{
            // With no source code, a recognised YouTube URL is YouTube, a URL containing the Vimeo
            // site string is Vimeo, and any other URL is treated as a file.
            if (videoUrl != null) {
                videoUrl = videoUrl.trim();
                vimeoVideoId = utils.extractVideoIdFromUrl(videoUrl);
                if (Utils.isYouTubeUrl(videoUrl)) {
                    videoType = VideoType.YOUTUBE;
                } else if (videoUrl.toLowerCase().contains(getString(R.string.vimeo_website)) ) {
                    videoType = VideoType.VIMEO;
                    vimeoVideoId = String.valueOf(Utils.getVimeoId(videoUrl));
                } else
                    videoType = VideoType.FILE;
            }

        }

        // The same factory backs the first file source and the audio description toggle;
        // getMergedVideoSource builds its own.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Acme Insurance Android App"));


        Log.d(TAG, "addVideo: Normal: " + videoUrl + "\t Trans: " + transcribedUrl);
        // The audio description button appears only when a transcribed video URL exists that is
        // non-empty and not "null".
        if (transcribedUrl == null || TextUtils.isEmpty(transcribedUrl) || transcribedUrl.equalsIgnoreCase("null")) {
            binding.displayArticleAudioDescription.setVisibility(View.GONE);
            binding.displayArticleViewTransLine.setVisibility(View.GONE);

        } else {
            //  Audio description toggle
            binding.displayArticleAudioDescription.setVisibility(View.VISIBLE);
            binding.displayArticleViewTransLine.setVisibility(View.VISIBLE);
            // Switches on the videoType field at click time: YouTube cues the other video, a file
            // reloads the player, and Vimeo has no alternate. The button's new label is then
            // announced.
            binding.displayArticleAudioDescription.setOnClickListener(v -> {
                switch (videoType) {
                    case YOUTUBE:
                        Log.d(TAG, "bindVideo: Click Type Youtube");
                        toggleYoutubeVideo();
                        break;
                    case VIMEO:
                        break;
                    case FILE:
                        toggleHealthFeedVideo(dataSourceFactory);
                        break;
                }
                binding.displayArticleAudioDescription.announceForAccessibility(binding.displayArticleAudioDescription.getText().toString()+",  Button");
            });
        }
        switch (videoType) {
            case YOUTUBE:
                binding.setVideoType(VideoType.YOUTUBE);
                // Initialization is asynchronous and ends in onInitializationSuccess, which cues
                // the video.
                binding.youtubeVideoView.initialize("YOUR_YOUTUBE_API_KEY", this);
                break;
            case FILE:

                binding.setVideoType(VideoType.FILE);
                exoPlayerView = binding.exoVideoView;
                binding.fullScreenImage.setVisibility(View.VISIBLE);

                // The caption chain starts only for file videos with a caption URL.
                // initObservables must run before getAuthTokenForCaptions because the token field
                // it passes is created there.
                if (ccUrl != null && !TextUtils.isEmpty(ccUrl) && !ccUrl.equalsIgnoreCase("null")) {
                    //  CC AUTH TOKEN, FETCH AND OBSERVABLES
                    initObservables();
                    progressDialog.show();
                    captionsApi = new HealthVideoCaptionsApi();
                    captionsApi.getAuthTokenForCaptions(ccAuthTokenFetch);
                }


                simpleExoPlayer = new SimpleExoPlayer.Builder(this).build();
                MediaSource firstSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
                exoPlayerView.setVisibility(View.VISIBLE);


                // Gives each ExoPlayer control a focus border drawable so keyboard and
                // screen-reader focus is visible.
                this.findViewById(R.id.exo_prev).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                this.findViewById(R.id.exo_rew).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                this.findViewById(R.id.exo_play).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                this.findViewById(R.id.exo_pause).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                this.findViewById(R.id.exo_ffwd).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                this.findViewById(R.id.exo_next).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                this.findViewById(R.id.exo_progress).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                this.findViewById(R.id.exo_duration).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
                this.findViewById(R.id.exo_position).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));


                // Time labels start unfocusable; onResume makes them focusable only while touch
                // exploration is on.
                this.findViewById(R.id.exo_duration).setFocusable(false);
                this.findViewById(R.id.exo_position).setFocusable(false);

                // The player view takes focus before its children, so focus lands on the player as
                // a whole first.
                exoPlayerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                exoPlayerView.setPlayer(simpleExoPlayer);
                exoPlayerView.setControllerAutoShow(false);
                exoPlayerView.setControllerHideOnTouch(true);
                // The controller hides after 100000 ms, which is 100 seconds, or when the user
                // touches it; it does not show by itself.
                exoPlayerView.setControllerShowTimeoutMs(100000);
                exoPlayerView.setContentDescription(exoPlayerView.getContentDescription() + " Button");
                // The video starts as soon as it is ready. A later caption load or toggle
                // re-prepares this player with a new source.
                simpleExoPlayer.prepare(firstSource);
                simpleExoPlayer.addListener(exoPlayerListener);
                simpleExoPlayer.setPlayWhenReady(true);

                exoPlayerView.setControllerVisibilityListener(exoControllerVisibilityListener);

                binding.fullScreenImage.setVisibility(View.VISIBLE);
                // Opens full-screen playback at the current position, with the video chosen by the
                // audio description tag and any caption file path, under request code 101.
                binding.fullScreenImage.setOnClickListener(view -> {
                    long pos = simpleExoPlayer.getCurrentPosition();
                    Log.d(TAG, "ExoPlayer Pos: " + pos);
                    Intent intent = new Intent(DisplayArticleActivity.this, VideoPlayerActivity.class);

                    // Tag 1 sends the normal video URL; any other tag sends the transcribed one.
                    if (((Integer) binding.displayArticleAudioDescription.getTag()) == 1) {
                        intent.putExtra("videoPath", videoUrl);
                    } else {
                        intent.putExtra("videoPath", transcribedUrl);
                    }
                    intent.putExtra("videoPosition", pos);
                    if (captionsFile != null)
                        intent.putExtra("captionsFilePath", captionsFile.getAbsolutePath());
                    startActivityForResult(intent, 101);
                });
                binding.fullScreenImage.requestFocus();
                binding.fullScreenImage.setAccessibilityTraversalBefore(exoPlayerView.getId());
                // Searches the player view's children for its PlayerControlView and keeps it in
                // exoPlayerControlView.
                for(int i = 0; i <= exoPlayerView.getChildCount(); i++)
                {
                    Log.d(TAG, "Child: " + i + " View: " + exoPlayerView.getChildAt(i));
                    if(exoPlayerView.getChildAt(i) instanceof PlayerControlView)
                        exoPlayerControlView = (PlayerControlView)exoPlayerView.getChildAt(i);
                }

                break;
            case VIMEO:
                binding.setVideoType(VideoType.VIMEO);
                VimeoPlayerView vimeoPlayer = binding.vimeoVideoView;
                //Some default attributes
                vimeoPlayer.defaultOptions.autoPlay = true;
                vimeoPlayer.defaultOptions.fullscreenOption = true;
                vimeoPlayer.setTopicColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, context,R.color.greyMedium));
                // Initialization needs a numeric id; for URL-detected Vimeo videos it comes from
                // getVimeoId, and for coded ones it can be the "-1" fallback.
                vimeoPlayer.initialize(false, Long.parseLong(vimeoVideoId));
                vimeoPlayer.defaultOptions.fullscreenOption = true;
                vimeoPlayer.setFullscreenVisibility(true);
                vimeoPlayer.setFullscreenClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vimeoPlayer.setFullscreenVisibility(true);
                        // Hands the current Vimeo player to VimeoPlayerActivity under request code
                        // 100, with the orientation option passed as a string.
                        Intent intent = VimeoPlayerActivity.createIntent(context, "REQUEST_ORIENTATION_AUTO", vimeoPlayer);
                        startActivityForResult(intent, 100);
                    }
                });
                vimeoPlayer.addReadyListener(new VimeoPlayerReadyListener() {
                    @Override
                    public void onReady(String videoId, float duration, TextTrack[] tracks) {
                    }

                    @Override
                    public void onInitFailed() {
                        Log.e(TAG, "Vimeo Failed Init");
                    }
                });

                vimeoPlayer.addStateListener(new VimeoPlayerStateListener() {
                    @Override
                    public void onPlaying(float v) {
                        Log.e(TAG, "Vimeo: " + v);
                    }

                    @Override
                    public void onPaused(float v) {
                    }

                    @Override
                    public void onEnded(float v) {
                        Log.e(TAG, "Vimeo: " + v);
                    }
                });
                break;
            default:
                binding.setVideoType(VideoType.NOVIDEO);
                break;
        }

    }

    /**
     * Swaps the YouTube video between normal and transcribed. It decides by comparing the button's
     * label with the audio_transcribed_video string, then flips the label and the tag (2 for
     * transcribed, 1 for normal). cueVideo loads the chosen video without starting it.
     */
    private void toggleYoutubeVideo() {
        Log.d(TAG, "bindVideo: Toggle Type Youtube");
        Utils utils = new Utils();
        if (binding.displayArticleAudioDescription.getText().toString().equalsIgnoreCase(getString(R.string.audio_transcribed_video))) {
            binding.displayArticleAudioDescription.setTag(2);
            binding.displayArticleAudioDescription.setText(getString(R.string.normal_video));
            if (youTubePlayer != null)
                youTubePlayer.cueVideo(utils.extractVideoIdFromUrl(transcribedUrl));
        } else {
            binding.displayArticleAudioDescription.setTag(1);
            binding.displayArticleAudioDescription.setText(getString(R.string.audio_transcribed_video));
            if (youTubePlayer != null)
                youTubePlayer.cueVideo(utils.extractVideoIdFromUrl(videoUrl));
        }
    }

    /**
     * Same label-driven swap for the ExoPlayer: it reads the position first, prepares the other
     * URL, then seeks back, so playback resumes at the same point in the other video.
     */
    private void toggleHealthFeedVideo(DataSource.Factory dataSourceFactory) {
        long pos = simpleExoPlayer.getCurrentPosition();
        MediaSource source = null;
        String videoPath = null;
        if (binding.displayArticleAudioDescription.getText().toString().equalsIgnoreCase(getString(R.string.audio_transcribed_video))) {
            binding.displayArticleAudioDescription.setTag(2);
            binding.displayArticleAudioDescription.setText(getString(R.string.normal_video));
            source = new ProgressiveMediaSource.Factory(dataSourceFactory).
                    createMediaSource(Uri.parse(transcribedUrl));
            videoPath = transcribedUrl;
        } else {
            binding.displayArticleAudioDescription.setTag(1);
            binding.displayArticleAudioDescription.setText(getString(R.string.audio_transcribed_video));
            source = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
            videoPath = videoUrl;
        }

        // When captions were fetched, the new video is merged with the caption file so subtitles
        // survive the switch; the plain source built above is then unused.
        if (captionsFile != null)
            simpleExoPlayer.prepare(getMergedVideoSource(videoPath));
        else
            simpleExoPlayer.prepare(source);

        // Seeking after prepare puts the new source at the position of the old one.
        simpleExoPlayer.seekTo(pos);
    }


    /**
     * Pauses the ExoPlayer when the activity is no longer visible; it is released only in
     * onDestroy.
     */
    @Override
    protected void onStop() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
        super.onStop();
    }

    /**
     * Combines the video at videoPath with the caption file into one source. It needs captionsFile
     * to be non-null, which both callers check or have just set.
     */
    private MergingMediaSource getMergedVideoSource(String videoPath) {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Acme Insurance Android App"));
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoPath));
        // TTML text track marked English. -1 is used for the format's selection flags, and
        // C.TIME_UNSET leaves the caption duration unknown.
        Format subtitleFormat = Format.createTextSampleFormat(null, "application/ttml+xml", -1, "en");
        MediaSource captionSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(captionsFile), subtitleFormat, C.TIME_UNSET);
        // Merging plays the video and the caption track together, so the player's subtitle view
        // can show captions in sync with playback.
        return new MergingMediaSource(videoSource, captionSource);
    }

    /**
     * Passed to the binding through setVideoType and read back in onDestroy to decide which player
     * to reset or release.
     */
    public enum VideoType {YOUTUBE, VIMEO, FILE, NOVIDEO};


    /**
     * Creates the two observables for the caption chain and attaches the callbacks that drive it:
     * a token value triggers the caption fetch, and a caption value triggers the player reload.
     */
    private void initObservables() {
        ccAuthTokenFetch = new ObservableField<>();
        ccFetchValue = new ObservableField<>();
        ccAuthTokenFetch.addOnPropertyChangedCallback(ccAuthTokenFetchCB);
        ccFetchValue.addOnPropertyChangedCallback(ccFetchValueCB);
    }

    /**
     * Receives the caption auth token, keeps it in bearerAuth and closes the dialog. An empty or
     * null token ends the chain with no captions.
     */
    private Observable.OnPropertyChangedCallback ccAuthTokenFetchCB = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            String authToken = ((ObservableField<String>) observable).get();
            bearerAuth = authToken;
            progressDialog.dismiss();
            if (bearerAuth == null || TextUtils.isEmpty(bearerAuth))
                return;
            fetchCCForVideo();
        }
    };

    /**
     * Receives the caption response, writes its closedcaption text to a temp file, shows the
     * captions button, and re-prepares the player with the merged source.
     */
    private Observable.OnPropertyChangedCallback ccFetchValueCB = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            String val = ((ObservableField<String>) observable).get();
            progressDialog.dismiss();
            if (val == null || TextUtils.isEmpty(val))
                return;

            try {
                // The expected shape is an object whose "response" object has a "closedcaption"
                // string. A missing key throws, which is only printed, and the null check on
                // captionsFile below then stops the rest.
                JSONObject feedObj = new JSONObject(val);
                JSONObject responseObj = feedObj.getJSONObject("response");
                if (responseObj == null)
                    return;
                String ccString = responseObj.getString("closedcaption");
                if (ccString == null)
                    return;
                CacheStore cacheStore = CacheStore.getInstance(DisplayArticleActivity.this);
                // CacheStore writes the caption text to a temp file, and that file becomes the
                // source for every later merged playback.
                captionsFile = cacheStore.createTempCCFile(ccString);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without a caption file nothing else changes, and the player keeps its caption-free
            // source.
            if (captionsFile == null)
                return;
            final AppCompatImageView appCompatImageView = binding.exoArticleCaptions;
            // The full-screen button now hands focus to the captions button, which screen readers
            // reach before the player.
            binding.fullScreenImage.setNextFocusForwardId(binding.exoArticleCaptions.getId());
            binding.fullScreenImage.setNextFocusRightId(binding.exoArticleCaptions.getId());
            appCompatImageView.setVisibility(View.VISIBLE);
            appCompatImageView.setAccessibilityTraversalBefore(exoPlayerView.getId());

            appCompatImageView.setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
            appCompatImageView.setOnClickListener(view -> {
                createCaptionsAlert();
            });


            // Rebuilds the video from the URL the audio description toggle selected plus the
            // caption file.
            String selectedPath = (((Integer) binding.displayArticleAudioDescription.getTag()) == 2) ? transcribedUrl : videoUrl;
            // Plays the video with the sideloaded subtitle.
            MediaSource mergedSource = getMergedVideoSource(selectedPath);
            // Position is kept only while playing; a paused or not-yet-started video restarts from
            // 0 after the reload.
            long pos = 0;
            if (simpleExoPlayer.isPlaying())
                pos = simpleExoPlayer.getCurrentPosition();
            try {
                simpleExoPlayer.prepare(mergedSource);
                simpleExoPlayer.seekTo(pos);
                // Subtitles start hidden after the reload; the captions dialog's English choice
                // makes them visible.
                Objects.requireNonNull(exoPlayerView.getSubtitleView()).setVisibility(View.GONE);

            } catch (Exception ex) {}
        }
    };

    /**
     * Works out the caption bucket and slug from ccUrl, then requests captions with the token; the
     * answer arrives through ccFetchValue. Unknown buckets end quietly.
     */
    private void fetchCCForVideo() {
        String bucket = null, slug = null;

        if (ccUrl == null || TextUtils.isEmpty(ccUrl))
            return;

        // The query string is dropped before splitting on "/": "a/videos-v2/my-clip?t=1" gives
        // bucket "videos-v2" and slug "my-clip".
        String[] temp = ccUrl.split("\\?");
        String[] parts = temp[0].split("/");
        bucket = parts[parts.length - 2];
        slug = parts[parts.length - 1];
        Log.d(TAG, "Bucket: " + bucket + " & Slug: " + slug);
        // The bucket must match an allowlist entry exactly, or no request is made and no captions
        // appear.
        if (!Arrays.asList(ccBucketsArray).contains(bucket)) {
            return;
        }
        progressDialog.show();
        captionsApi.getCaptions(bucket, slug, bearerAuth, ccFetchValue);
    }

    private void toggleVimeoVideo() {

    }

    /**
     * Keeps the player, attaches listeners whose callbacks are all empty, and cues the video
     * matching the audio description tag, so a restored tag of 2 cues the transcribed video.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        player.setPlayerStateChangeListener(new MyPlayerStateChangeListener());
        player.setPlaybackEventListener(new MyPlaybackEventListener());


        String id = utils.extractVideoIdFromUrl(videoUrl);
        // The tag may have been set by onRestoreInstanceState before initialization finished.
        if (((int) binding.displayArticleAudioDescription.getTag()) == 2) {
            id = utils.extractVideoIdFromUrl(transcribedUrl);
        }
        // When the player was restored, the library keeps its own state and nothing is cued.
        if (id != null && !wasRestored && videoUrl != null) {
            youTubePlayer.cueVideo(id);
        }
    }

    /**
     * A recoverable error shows the library's own dialog under request code 1; any other failure
     * only shows a toast.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
            return;
        } else Toast.makeText(this, getString(R.string.youtube_player_init_error), Toast.LENGTH_LONG).show();
    }


    /**
     * Makes the time labels focusable only while touch exploration is on, so TalkBack users can
     * hear them and other users skip them. This runs on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AccessibilityManager am = (AccessibilityManager)getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isTalkBack = am.isTouchExplorationEnabled();
        this.findViewById(R.id.exo_duration).setFocusable(isTalkBack);
        this.findViewById(R.id.exo_position).setFocusable(isTalkBack);
    }

    /**
     * Frees the player that bindVideo created, chosen by the type stored in the binding, and
     * closes the shared progress dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding's type is read here, not the field, and only the VIMEO and FILE types have
        // anything to release.
        DisplayArticleActivity.VideoType videoType = binding.getVideoType();
        if (videoType == VideoType.VIMEO) {
            binding.vimeoVideoView.reset();
        }
        if (videoType == VideoType.FILE) {
            if (simpleExoPlayer != null) {
                simpleExoPlayer.removeListener(exoPlayerListener);
                simpleExoPlayer.stop();
                simpleExoPlayer.release();
            }
        }
        progressDialog.dismiss();
    }

    /**
     * Restores the audio description tag and matches its label to it (1 shows the
     * audio_transcribed_video text, 2 the normal_video text), so the label-based toggles pick the
     * right next video.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("audio_button_tag")) {
            binding.displayArticleAudioDescription.setTag(savedInstanceState.getInt("audio_button_tag"));
            if (((int) binding.displayArticleAudioDescription.getTag()) == 1) {
                binding.displayArticleAudioDescription.setText(getString(R.string.audio_transcribed_video));
            } else {
                binding.displayArticleAudioDescription.setText(getString(R.string.normal_video));
            }
        }
    }

    /**
     * Saves the tag so the chosen normal or transcribed video survives a recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("audio_button_tag", (int) binding.displayArticleAudioDescription.getTag());
        super.onSaveInstanceState(outState);
    }

    /**
     * Registered in onInitializationSuccess; every callback is empty, so YouTube playback events
     * are ignored.
     */
    public final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    }

    /**
     * Registered in onInitializationSuccess next to the playback listener; all its callbacks,
     * errors included, are empty.
     */
    public final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    }

}
