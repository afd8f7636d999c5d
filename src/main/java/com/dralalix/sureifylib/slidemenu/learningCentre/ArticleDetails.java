/*
 * Shows one learning-centre article fetched by the ARTICLE_ID intent extra, with its title, image,
 * optional video, HTML body and an optional call-to-action, and posts the user's CTA answers back
 * to the server. onCreate binds views in init and starts GetArticle, whose onPostExecute stores
 * the response's data object in the shared mArticle field and calls assignValues to fill the views
 * from it. assignValues picks one of three players (YouTube, Vimeo or an in-page VideoView) and
 * builds the CTA through setCTAView, which hands off to FeedbackView or to CTAButton and
 * CTAButtonFunctionality. Each CTA listener logs an event and runs PostArticleCTA, which rebuilds
 * the CTA JSON from mArticle with a status and posts it. onActivityResult restores the in-page
 * video after the fullscreen player returns, and onDestroy releases the players.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.player.VideoPlayerActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerReadyListener;
import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerStateListener;
import com.dralalix.sureifylib.vimeo.model.TextTrack;
import com.dralalix.sureifylib.vimeo.view.VimeoPlayerActivity;
import com.dralalix.sureifylib.vimeo.view.VimeoPlayerView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends YouTubeBaseActivity because a YouTubePlayerView can only be initialized inside that
 * activity type. It is its own OnInitializedListener, so the initialize call in assignValues
 * reports back to onInitializationSuccess or onInitializationFailure below.
 */
public class ArticleDetails extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Request code given to the YouTube recoverable-error dialog in onInitializationFailure;
     * onActivityResult does not act on it.
     */
    private static final int RECOVERY_REQUEST = 1;
    /**
     * The article's data object from GetArticle. It is null until the GET succeeds, then read by
     * assignValues, setCTAView and, on a background thread, PostArticleCTA.
     */
    JSONObject mArticle;
    WebView mArticleDesc;
    ImageView mArticleImg;
    TextView mArticleName;
    RelativeLayout mArticleImgText;
    /**
     * currentArticleID is first set from the ARTICLE_ID extra and is the id GetArticle requests;
     * assignValues then overwrites all three from mArticle.
     */
    String currentArticleID, currentArticleDesc, currentArticleName;
    /**
     * JSON key for the user's saved CTA answer: setCTAView prefers it over cta_json, and
     * PostArticleCTA uses it as the POST parameter name.
     */
    String CTA_RESPONSE_JSON = "cta_response_json";
    Animation fadein;
    private YouTubePlayerView mYouTubePlayerView;
    private YouTubePlayer mYouTubePlayer;
    private MyPlayerStateChangeListener playerStateChangeListener;
    private MyPlaybackEventListener playbackEventListener;
    Toolbar mToolbar;
    /**
     * Raw video_url of the article; the FILE case plays it directly and onInitializationSuccess
     * extracts the YouTube id from it again.
     */
    String mVideoUrl;
    TextView customToolbarTitle;
    FontUtil fontUtils;
    private VideoView videoView;
    private ProgressBar progressIndicator;
    private ImageView fullScreenImage;
    /**
     * Playback controls shared by videoView; hidden on scroll and dropped in onDestroy.
     */
    MediaController mediacontroller;
    /**
     * Created only for Vimeo videos and added to frameLayout at runtime, so it stays null for
     * other articles; onDestroy checks for that.
     */
    private VimeoPlayerView vimeoPlayer;
    private FrameLayout frameLayout;
    private ScrollView mScrollView;

    /**
     * Which of the three players assignValues sets up, chosen from video_source when that is set
     * and guessed from the URL otherwise.
     */
    private enum VideoType {
        YOUTUBE,
        VIMEO,
        FILE;

        private VideoType() {
        }
    }

    /**
     * Id derived from mVideoUrl for YouTube or Vimeo; stays empty for FILE, and the Vimeo player
     * needs it to parse as a long.
     */
    private String videoID = "";
    /**
     * Kept when video_source holds a value the switch in assignValues does not match.
     */
    VideoType videoType = VideoType.YOUTUBE;
    /**
     * Position in milliseconds handed back by the fullscreen player, in the unit VideoView.seekTo
     * takes.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        mediacontroller = new MediaController(this);
        fontUtils = new FontUtil(this);
        // init must run before GetArticle starts, because assignValues, reached from
        // GetArticle.onPostExecute, writes into the views init binds.
        init();
        try {
            // The ARTICLE_JSON extra is only printed; the article content always comes from the
            // network request below.
            String mArticleJSONString = getIntent().getStringExtra("ARTICLE_JSON");
            System.out.println("mArticleJSONString: " + mArticleJSONString);
            currentArticleID = getIntent().getStringExtra("ARTICLE_ID");
            // Runs on the default AsyncTask executor; the request path is built from the
            // currentArticleID field set just above.
            new GetArticle(currentArticleID).execute("");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ArticleDetails.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        Utils.announce(customToolbarTitle, "Article Details");
    }

    /**
     * Binds views and sets fonts and listeners only; no article data is filled here, since
     * mArticle is still null when onCreate calls this.
     */
    private void init() {
        try {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            JSONObject eventAttributes = new JSONObject();
            eventAttributes.put("Article ID", currentArticleID);
            eventAttributes.put("Article Name", currentArticleName);
            fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
            mToolbar.setTitle("");
            customToolbarTitle = (TextView) mToolbar.findViewById(R.id.customToolbarTitle);
            customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
            customToolbarTitle.setMaxLines(2);
            customToolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
            // Installs the toolbar as the action bar; its navigation icon simply finishes this
            // activity.
            setActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mArticleImg = (ImageView) findViewById(R.id.articleImg);
            mYouTubePlayerView = (YouTubePlayerView) findViewById(R.id.articleVideo);
            frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

            videoView = (VideoView) findViewById(R.id.videoView);
            fullScreenImage = (ImageView) findViewById(R.id.full_screen_image);
            progressIndicator = (ProgressBar) findViewById(R.id.progressIndicator);
            progressIndicator.setVisibility(View.GONE);
            mArticleName = (TextView) findViewById(R.id.articleName);
            mScrollView = (ScrollView) findViewById(R.id.scrollView);
            // MediaController floats as an overlay anchored to videoView, so it is hidden whenever
            // the page scrolls; any failure while hiding is ignored.
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        if (mediacontroller != null) {
                            mediacontroller.hide();
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            mArticleName.setTypeface(fontUtils.getAppBoldFont());
            mArticleDesc = (WebView) findViewById(R.id.articleDesc);
            // Fully transparent so the layout background shows behind the article text.
            mArticleDesc.setBackgroundColor(0x00000000);

            mArticleDesc.setWebViewClient(new SuriefyWebClient(this));
            mArticleDesc.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
            mArticleImgText = (RelativeLayout) findViewById(R.id.articleImgText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after mArticle is set. Each getString throws JSONException on a missing key, which
     * jumps to the catch and leaves every later view unfilled, so id, name and body are
     * effectively required.
     */
    private void assignValues() {
        try {
            currentArticleID = mArticle.getString("id");
            currentArticleName = mArticle.getString("name");
            currentArticleDesc = mArticle.getString("body");
            //Track article view
            new DataController(ArticleDetails.this).saveEvent("viewed_article_" + currentArticleName, "Learning Center: " + currentArticleName + " article");
            // Created before any YouTube initialization so onInitializationSuccess has listeners
            // to attach.
            playerStateChangeListener = new MyPlayerStateChangeListener();
            playbackEventListener = new MyPlaybackEventListener();

            //Set title
            mToolbar.setTitle("");
            // The title goes into the toolbar's custom TextView; the toolbar's own title stays
            // empty so the name does not show twice.
            TextView articleTitle = (TextView) mToolbar.findViewById(R.id.customToolbarTitle);
            articleTitle.setText(mArticle.getString("name"));
            // setAccessibilityHeading exists only from API 28; older versions append a spoken
            // heading hint to the content description instead.
            if (Build.VERSION.SDK_INT >= 28) {
                articleTitle.setAccessibilityHeading(true);
            } else {
                articleTitle.setContentDescription(articleTitle.getText().toString() + " \n  heading");
            }
            //Set image
            mArticleImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area, getTheme()));
            Glide.with(this).load(mArticle.optString("image")).into(mArticleImg);

            // All in-page players and the spinner start hidden, and only the branch for the chosen
            // type shows its own views.
            mYouTubePlayerView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            fullScreenImage.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.GONE);

            //Set video
            if (mArticle.has("video_url") && !mArticle.getString("video_url").equals("")) {
                mVideoUrl = mArticle.getString("video_url");
                // video_source counts as set unless it is blank or the literal text null or
                // <null>.
                if (mArticle.optString("video_source") != null && !mArticle.optString("video_source").trim().equalsIgnoreCase("") && !mArticle.optString("video_source").trim().equalsIgnoreCase("null") && !mArticle.optString("video_source").trim().equalsIgnoreCase("<null>")) {
                    // The switch maps 170001 to YOUTUBE, 170002 to VIMEO and 170003 to FILE; any
                    // other value keeps videoType as it was and videoID empty.
                    switch (mArticle.optString("video_source")) {
                        case "170001":
                            videoType = VideoType.YOUTUBE;
                            //get youtube video id.
                            Utils utils = new Utils();
                            videoID =utils.extractVideoIdFromUrl(mVideoUrl);
                            break;
                        case "170002":
                            videoType = VideoType.VIMEO;
                            // The Vimeo id is turned into a string with + "" so the VIMEO case
                            // below can parse it back with Long.parseLong.
                            videoID =Utils.getVimeoId(mVideoUrl)+"";
                            break;
                        case "170003":
                            videoType = VideoType.FILE;
                            break;
                    }
                }else{
                    // Without a source code the type is guessed from the trimmed URL: a YouTube
                    // URL first, then any URL containing vimeo.com in any letter case, and
                    // everything else is played as a file.
                    if (mVideoUrl!=null){
                        mVideoUrl=mVideoUrl.trim();
                        //get youtube video id.
                        Utils utils = new Utils();
                        // Extracted up front but kept only when the URL is recognised as YouTube.
                        String youtubeVideoID =utils.extractVideoIdFromUrl(mVideoUrl);
                        if (Utils.isYouTubeUrl(mVideoUrl)){
                            videoType = VideoType.YOUTUBE;
                            videoID=youtubeVideoID;
                        }else if (mVideoUrl.toLowerCase().contains("vimeo.com")){
                            videoType = VideoType.VIMEO;
                            videoID =Utils.getVimeoId(mVideoUrl)+"";
                        }else{
                            videoType = VideoType.FILE;
                        }

                    }
                }

                switch (videoType) {
                    case YOUTUBE:
                        // Initialization is asynchronous; the player arrives later in this
                        // activity's onInitializationSuccess, or onInitializationFailure is
                        // called.
                        mYouTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", ArticleDetails.this);
                        mYouTubePlayerView.setVisibility(View.VISIBLE);
                        break;
                    case FILE:
                        videoView.setVisibility(View.VISIBLE);
                        // FILE shows the VideoView, a fullscreen button and a spinner that stays
                        // until the video is prepared or reports an error.
                        fullScreenImage.setVisibility(View.VISIBLE);
                        progressIndicator.setVisibility(View.VISIBLE);
                        progressIndicator.animate();
                        // Opens the fullscreen player at the current in-page position; its result
                        // comes back to onActivityResult under request code 101.
                        fullScreenImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent videoActivity=new Intent(ArticleDetails.this, VideoPlayerActivity.class);
                                videoActivity.putExtra("videoPath",mVideoUrl);
                                videoActivity.putExtra("videoPosition",videoView.getCurrentPosition());
                                startActivityForResult(videoActivity,101);
                            }
                        });
                        // Anchoring ties the shared controller's floating controls to the
                        // VideoView's position on screen.
                        mediacontroller.setAnchorView(videoView);
                        videoView.setMediaController(mediacontroller);
                        try {
                            // Any exception from parsing or setting the URI is swallowed so the
                            // rest of the page still renders.
                            videoView.setVideoURI(Uri.parse(mVideoUrl));
                        } catch (Exception ignored) {

                        }
                        videoView.requestFocus();
                        // Calling start before preparation is allowed; VideoView begins playback
                        // once the media is prepared.
                        videoView.start();
                        try {
                            mediacontroller.show();
                        } catch (Exception ignored) {

                        }
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                            }
                        });
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                progressIndicator.setVisibility(View.GONE);
                                return false;
                            }
                        });
                        // Once the media is prepared the spinner is hidden and the controls are
                        // shown over the playable video.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                Log.e("", "" + mp.isPlaying());
                                try {
                                    progressIndicator.setVisibility(View.GONE);
                                    mediacontroller.show();
                                } catch (Exception ignored) {

                                }

                            }
                        });
                        break;
                    case VIMEO:
                        // Built in code and added to frameLayout, filling it, rather than declared
                        // in the layout.
                        vimeoPlayer = new VimeoPlayerView(this);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        vimeoPlayer.setLayoutParams(layoutParams);
                        frameLayout.addView(vimeoPlayer);
                        vimeoPlayer.setVisibility(View.VISIBLE);

                        // autoPlay is off because the ready listener below calls play itself once
                        // the player reports it is ready.
                        vimeoPlayer.defaultOptions.autoPlay = false;
                        vimeoPlayer.defaultOptions.fullscreenOption=true;
                        vimeoPlayer.defaultOptions.originalControls =false;
                        // Uses the theme's greyMedium attribute, falling back to the greyMedium
                        // colour resource.
                        vimeoPlayer.setTopicColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, ArticleDetails.this, R.color.greyMedium));
                        try {
                            // Long.parseLong throws for an empty or non-numeric videoID; that is
                            // swallowed and the player then never initializes.
                            vimeoPlayer.initialize(false, Long.parseLong(videoID));
                        } catch (Exception ignored) {

                        }

                        vimeoPlayer.defaultOptions.fullscreenOption=true;
                        vimeoPlayer.setFullscreenVisibility(true);
                        // Opens VimeoPlayerActivity built from this player's state under request
                        // code 100; onActivityResult does not act on that code.
                        vimeoPlayer.setFullscreenClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vimeoPlayer.setFullscreenVisibility(true);
                                Intent fullScreenIntent = VimeoPlayerActivity.createIntent(ArticleDetails.this, "REQUEST_ORIENTATION_AUTO", vimeoPlayer);
                                startActivityForResult(fullScreenIntent, 100);
                            }
                        });

                        // Playback starts here once the video is ready; the null check covers a
                        // player already released by onDestroy.
                        vimeoPlayer.addReadyListener(new VimeoPlayerReadyListener() {
                            @Override
                            public void onReady(String videoId, float duration, TextTrack[] textTracks) {
                                try{
                                    if (vimeoPlayer!=null){
                                        vimeoPlayer.play();
                                    }
                                }catch (Exception ignored){

                                }

                            }

                            @Override
                            public void onInitFailed() {
                                Log.e("vimeo ","failed init");
                            }
                        });
                        // State callbacks only log the playback second.
                        vimeoPlayer.addStateListener(new VimeoPlayerStateListener() {
                            @Override
                            public void onPlaying(float currentSecond) {
                                Log.e("vimeo",""+currentSecond);
                            }

                            @Override
                            public void onEnded(float lastPlayedSecond) {
                                Log.e("vimeo",""+lastPlayedSecond);
                            }

                            @Override
                            public void onPaused(float lastPausedSecond) {

                            }
                        });
                        break;
                }

                // Whenever a video URL exists the image-with-text block is hidden so the player
                // takes its place.
                mArticleImgText.setVisibility(View.GONE);
            } else {
                mYouTubePlayerView.setVisibility(View.GONE);
            }
            //Set description
            WebView mArticleDesc = (WebView) findViewById(R.id.articleDesc);
            mArticleDesc.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
            mArticleDesc.setBackgroundColor(0x00000000);
            // Wraps the body in a page whose @font-face points at the app's regular font path,
            // with fixed size and line height, grey text and a transparent background.
            String webviewCSSFont = "<html><head><style type=\"text/css\">" + "@font-face {" + "font-family: MyFont;" + "src: url(\"" + fontUtils.getRegularFontPath() + "\")" + "}" + "body {" + "font-family: MyFont;" + "font-size: 14px;" + "line-height:18px;" + "color: #666666; " + "background-color: transparent;" + "}" + "</style></head><body>";
            // The asset base URL lets a relative font path resolve against the app's assets; the
            // body HTML is inserted unescaped between the wrapper tags.
            mArticleDesc.loadDataWithBaseURL("file:///android_asset/", webviewCSSFont + currentArticleDesc + "</body></html>", "text/html", "utf-8", null);
            //Set CTA
            RelativeLayout ctaType = (RelativeLayout) findViewById(R.id.ctaType);
            // A null CTA view hides the whole container, so no empty space remains below the text.
            View cta = setCTAView(mArticle);
            if (cta != null) {
                ctaType.addView(cta);
            } else {
                ctaType.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Method to consume and analyze CTA info.
    private View setCTAView(final JSONObject mCTAJSONObj) {
        try {
            String cta_type = mCTAJSONObj.getString("cta_type");
            String cta_json = "";
            if (mCTAJSONObj.has(CTA_RESPONSE_JSON) && !mCTAJSONObj.isNull(CTA_RESPONSE_JSON) && !mCTAJSONObj.getString(CTA_RESPONSE_JSON).equals("")) {
                cta_json = mCTAJSONObj.getString(CTA_RESPONSE_JSON);
            } else {
                cta_json = mCTAJSONObj.getString("cta_json");
            }
            // Serialized empty or null arrays and the text null mean no CTA. Type 70001 also
            // yields no view, 70003 builds the like/dislike view, and every other type becomes a
            // button.
            if (cta_type != null && cta_json != null && !cta_json.equals("[[]]") && !cta_json.equals("[null]") && !cta_json.equals("null")) {
                if (cta_type.equals("70001")) {
                    return null;
                } else if (cta_type.equals("70003")) {
                    return FeedbackView(cta_type, cta_json);
                }
                return CTAButton(cta_type, cta_json);
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //Method to build the custom like dislike CTAs
    private View FeedbackView(String cta_type, String cta_json) {
        final LayoutInflater inflater = getLayoutInflater();
        final View customCTALayout = inflater.inflate(R.layout.article_feedback_like_dislike, null);
        final ImageView mArticleLike = (ImageView) customCTALayout.findViewById(R.id.articleLike);
        final ImageView mArticleDislike = (ImageView) customCTALayout.findViewById(R.id.articleDislike);
        final TextView feedbackPromptView = (TextView) customCTALayout.findViewById(R.id.feedbackPrompt);
        final RelativeLayout likeLayout = customCTALayout.findViewById(R.id.articleLikeLayout);
        final RelativeLayout dislikeLayout = customCTALayout.findViewById(R.id.articleDislikeLayout);

        try {
            JSONArray mCTAJSONArr = new JSONArray(cta_json);
            final JSONObject mCTAJSONObj = mCTAJSONArr.getJSONObject(0);
            feedbackPromptView.setText(mCTAJSONObj.getString("feedback_prompt"));
            feedbackPromptView.setTypeface(fontUtils.getAppRegularFont());
            //Set relevant attributes:
            UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, ArticleDetails.this, R.color.greyDarkMedium);
            int primaryTint = UIUtils.themeAttributeToColor(R.attr.primary, ArticleDetails.this, R.color.primary);
            int dangerTint = UIUtils.themeAttributeToColor(R.attr.danger, ArticleDetails.this, R.color.danger);
            //Check if user has already tapped the CTA:
            if (mCTAJSONObj.has("status")) {
                if (!mCTAJSONObj.isNull("status") && !mCTAJSONObj.getString("status").equals("")) {
                    if (mCTAJSONObj.getString("status").equals("1")) {
                        mArticleLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_blue, getTheme()));
                        mArticleLike.setColorFilter(primaryTint);
                    } else {
                        mArticleDislike.setImageDrawable(getResources().getDrawable(R.drawable.ic_dislike_red, getTheme()));
                        mArticleDislike.setColorFilter(dangerTint);
                    }
                }
            }
                // A tap on like resets dislike to its plain icon, highlights like, logs the tap
                // and posts status 1. THREAD_POOL_EXECUTOR lets such posts run in parallel instead
                // of queuing on the default serial executor.
                likeLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Drawable dislikeIconNotSelected = getResources().getDrawable(R.drawable.ic_dislike, getTheme());
                        mArticleDislike.setImageDrawable(dislikeIconNotSelected);
                        mArticleDislike.clearColorFilter();
                        Drawable likeIconSelected = getResources().getDrawable(R.drawable.ic_like_blue, getTheme());
                        mArticleLike.setImageDrawable(likeIconSelected);
                        mArticleLike.setColorFilter(primaryTint);
                        new DataController(ArticleDetails.this).saveEvent("tapped_like");
                        new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                });
                //Assign Dislike onclick listener
                dislikeLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Drawable likeIconNotSelected = getResources().getDrawable(R.drawable.ic_like, getTheme());
                        mArticleLike.setImageDrawable(likeIconNotSelected);
                        mArticleLike.clearColorFilter();
                        Drawable dislikeIconSelected = getResources().getDrawable(R.drawable.ic_dislike_red, getTheme());
                        mArticleDislike.setImageDrawable(dislikeIconSelected);
                        mArticleDislike.setColorFilter(dangerTint);
                        new DataController(ArticleDetails.this).saveEvent("tapped_dis_like");
                        new PostArticleCTA("2").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return customCTALayout;
    }

    //Method to build the custom CTA
    private View CTAButton(String cta_type, String cta_json) {
        Button mArticleCTA = new Button(this);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(50, ArticleDetails.this.getApplicationContext()));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        buttonParams.leftMargin = (int) Utils.convertDpToPixel(20, ArticleDetails.this.getApplicationContext());
        buttonParams.rightMargin = (int) Utils.convertDpToPixel(20, ArticleDetails.this.getApplicationContext());
        mArticleCTA.setMaxWidth((int) Utils.convertDpToPixel(335, ArticleDetails.this.getApplicationContext()));
        mArticleCTA.setLayoutParams(buttonParams);
        mArticleCTA.setBackground(getResources().getDrawable(R.drawable.login_button_bg, getTheme()));
        mArticleCTA.setTextColor(Color.WHITE);
        mArticleCTA.setTypeface(fontUtils.getAppBoldFont());
        //Assign onclick listeners
        mArticleCTA = CTAButtonFunctionality(cta_type, cta_json, mArticleCTA);
        // Keeps the label's casing as the server sent it.
        mArticleCTA.setAllCaps(false);
        return mArticleCTA;
    }

    //Method to set click actions for buttons
    private Button CTAButtonFunctionality(final String cta_type, String cta_json, final Button mArticleCTA) {
        try {
            JSONArray mCTAJSONArr = new JSONArray(cta_json);
            final JSONObject mCTAJSONObj = mCTAJSONArr.getJSONObject(0);
            mArticleCTA.setText(mCTAJSONObj.getString("button_label"));
            //Add appropriate onclick listeners based on the button type.

            //confirmation message button
            if (cta_type.equals("70002")) {
                mArticleCTA.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(ArticleDetails.this).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            AlertDialog.Builder builder = new AlertDialog.Builder(ArticleDetails.this, R.style.AlertDialogTheme);
                            builder.setTitle("");
                            builder.setMessage(mCTAJSONObj.getString("confirm_message"));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // Not cancelable, so back presses and outside taps leave the dialog
                            // open until OK is pressed.
                            builder.setCancelable(false);
                            builder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            //cta link button
            else if (cta_type.equals("70004")) {
                mArticleCTA.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(ArticleDetails.this).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            // cta_url is read before posting, so a missing url ends the tap in the
                            // catch with the event logged but nothing posted.
                            String cta_url = mCTAJSONObj.getString("cta_url");
                            new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                            if (!cta_url.startsWith("http")) {
                                cta_url = "http://" + cta_url;
                            }
                            Uri uri = Uri.parse(cta_url);
                            // Opened inside the app's own web view activity rather than an
                            // external browser.
                            Intent mWebViewActivity = new Intent(ArticleDetails.this, DralalixWebviewActivity.class);
                            mWebViewActivity.putExtra("url", uri.toString());
                            startActivity(mWebViewActivity);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            //Article CTA
            else if (cta_type.equals("70005")) {
                mArticleCTA.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            new DataController(ArticleDetails.this).saveEvent("tapped_" + mCTAJSONObj.optString("button_label"));
                            new PostArticleCTA("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            // DisplayArticleActivity receives the target id under the same
                            // ARTICLE_ID key this activity reads.
                            Intent myIntent = new Intent(getApplicationContext(), DisplayArticleActivity.class);
                            // A missing article_id throws only after the post has gone out, so the
                            // answer is recorded but no article opens.
                            myIntent.putExtra("ARTICLE_ID", mCTAJSONObj.getString("article_id"));
                            ArticleDetails.this.startActivity(myIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mArticleCTA;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {
        mYouTubePlayer = player;
        mYouTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
        mYouTubePlayer.setPlaybackEventListener(playbackEventListener);
        mYouTubePlayer.play();
        try {
            Utils utils = new Utils();
            String videoID =utils.extractVideoIdFromUrl(mVideoUrl);
            System.out.println("Video ID : "+videoID);
            // A null id skips cueing, so no video loads into the player.
            if (videoID!=null){
                mYouTubePlayer.cueVideo(utils.extractVideoIdFromUrl(mVideoUrl));
                mYouTubePlayer.play();
            }
            if (!b && mVideoUrl != null) {
                if (videoID!=null){
                    mYouTubePlayer.cueVideo(utils.extractVideoIdFromUrl(mVideoUrl));
                }
                mYouTubePlayer.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Errors the user can resolve get the library's own dialog; all others only get a toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, "Error initializing YouTube player", Toast.LENGTH_LONG).show();
        }
    }

    //Handle fullscreen playback
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("completed")) {
                // Finished in fullscreen: rewind the in-page video to the start and leave it
                // paused.
                if (data.getBooleanExtra("completed", false)) {
                    videoView.seekTo(0);
                    videoView.pause();
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Resume where fullscreen stopped, for example a videoPosition of 42000
                        // seeks to 42 seconds; 0 or a missing value leaves the position alone. The
                        // spinner is shown while seeking.
                        currentPosition = extras.getInt("videoPosition", 0);
                        if (currentPosition > 0) {
                            videoView.seekTo(currentPosition);
                            progressIndicator.animate();
                            progressIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                }


            }
        }
    }

    @Override
    protected void onDestroy() {
        if (vimeoPlayer != null) {
            vimeoPlayer.reset();
            vimeoPlayer = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mediacontroller != null) {
            mediacontroller = null;
        }
        super.onDestroy();
    }

    /**
     * Attached in onInitializationSuccess; only onLoaded acts, starting playback once the cued
     * video has loaded.
     */
    public final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {
            // Called when the player is loading a video
            // At this point, it's not ready to accept commands affecting playback such as play() or pause()
        }

        @Override
        public void onLoaded(String s) {
            // Called when a video is done loading.
            // Playback methods such as play(), pause() or seekToMillis(int) may be called in this state.
            // Playback may be unexpectedly cancelled if it is triggered near the end of a video.
            if (mYouTubePlayer != null) {
                mYouTubePlayer.play();
            }
        }

        @Override
        public void onAdStarted() {
            // Called when playback of an advertisement starts.
        }

        @Override
        public void onVideoStarted() {
            // Called when playback of the video starts.
        }

        @Override
        public void onVideoEnded() {
            // Called when the video reaches its end.
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            // Called when an error occurs.
        }
    }

    /**
     * Attached in onInitializationSuccess alongside the state listener; none of its callbacks
     * change this activity's fields or views.
     */
    public final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {
            // Called when playback starts, either due to user action or call to play().
        }

        @Override
        public void onPaused() {
            // Called when playback is paused, either due to user action or call to pause().
            mYouTubePlayer.getCurrentTimeMillis();
        }

        @Override
        public void onStopped() {
            // Called when playback stops for a reason other than being paused.
        }

        @Override
        public void onBuffering(boolean b) {
            // Called when buffering starts or ends.
        }

        @Override
        public void onSeekTo(int i) {
            // Called when a jump in playback position occurs, either
            // due to user scrubbing or call to seekRelativeMillis() or seekToMillis(int)
        }
    }

    /**
     * Posts one CTA answer to the articles endpoint. mStatus is 1 for like or a button tap and 2
     * for dislike.
     */
    private class PostArticleCTA extends AsyncTask<String, Void, String> {
        String mStatus;

        PostArticleCTA(String status) {
            mStatus = status;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg) {
            HTTPMethods mHTTP = new HTTPMethods(ArticleDetails.this.getApplicationContext());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();
            HashMap<String, String> mPostParams = new HashMap<String, String>();
            try {
                // Always starts from the original cta_json, not a saved cta_response_json, and
                // parses a new array, so setting status here never changes mArticle.
                String cta_json = mArticle.getString("cta_json");
                JSONArray mCTAJSONArr = new JSONArray(cta_json);
                JSONObject mCTAJSONObj = mCTAJSONArr.getJSONObject(0);
                // Only the first element gets the status, matching the rest of the CTA code, which
                // reads element 0 alone.
                mCTAJSONObj.put("status", mStatus);
                mPostParams.put("cta_type", mArticle.getString("cta_type"));
                mPostParams.put("title", mArticle.getString("name"));
                mPostParams.put("article_id", mArticle.getString("id"));
                mPostParams.put(CTA_RESPONSE_JSON, mCTAJSONArr.toString());
                System.out.println(mCTAJSONArr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Blocks on the background thread; onPostExecute ignores the response.
            return mHTTP.httpPost(Config.ARTICLES, mPostParams);
        }

        @Override
        protected void onPostExecute(String response) {

        }
    }

    /**
     * Fetches the article behind a blocking progress dialog and hands the result to assignValues
     * on the UI thread.
     */
    private class GetArticle extends AsyncTask<String, Void, String> {
        String mCurrentArticleID;
        ProgressDialog mProgressDialog;

        GetArticle(String articleID) {
            mCurrentArticleID = articleID;
        }

        @Override
        protected String doInBackground(String... arg) {
            HTTPMethods mHTTP = new HTTPMethods(ArticleDetails.this.getApplicationContext());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();
            HashMap<String, String> mGetParams = new HashMap<String, String>();
            // The path uses the activity field currentArticleID; no query parameters are sent.
            return mHTTP.GET(Config.ARTICLES + "/" + currentArticleID, mGetParams);
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(ArticleDetails.this, R.style.MyAlertDialogStyle);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.show();

        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A null or non-JSON response, or one without a data object, throws here and goes
                // to the catch, so assignValues never runs and the page stays empty.
                JSONObject mResponse = new JSONObject(response);
                mArticle = mResponse.getJSONObject("data");
                System.out.println("Article Response 123456:");
                System.out.println(response);
                // Runs on the UI thread, which assignValues needs since it touches views.
                assignValues();
            } catch (Exception e) {
                e.printStackTrace();
                // The full stack trace is captured as text and sent with a source label through
                // ErrorEventLog on the thread pool.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                HashMap<String, String> mErrorReportParams = new HashMap<String, String>();
                mErrorReportParams.put("source", "Products Main Screen API : " + Config.CLIENT_PRODUCTS);
                mErrorReportParams.put("message", sw.toString());
                new ErrorEventLog(ArticleDetails.this, mErrorReportParams, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                // Dismissed in finally so the dialog closes on success and on failure alike.
                mProgressDialog.dismiss();
            }
        }
    }
}
