/*
 * Hosts one dashboard card in one of three modes, chosen by the memType extra: "34003" plays a
 * video with like/dislike, transcript and captions, "34001" runs a single-choice poll, and any
 * other value runs a quiz whose submit path is taken for "34002". onCreate reads the launching
 * intent and calls init() to bind views and create the three request maps. It then hands the
 * pollObject JSON to addVideo or addOptions, which fill the screen and store request fields in
 * those maps. User actions start AsyncTasks that post the maps to the server. When the launch came
 * from a streak, the server reply first passes through PutStreakActivityProgress, whose finally
 * block passes it to showPollPercentages or showAddQuiz. State is shared through instance fields
 * and the "user_details" preferences, and the result set on close tells the caller about streak
 * congratulations or a cancelled poll.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.pollAndQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.bumptech.glide.Glide;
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
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.player.VideoPlayerActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.CacheStore;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.HealthVideoCaptionsApi;
import com.dralalix.sureifylib.utils.NewProgressDialog;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerStateListener;
import com.dralalix.sureifylib.vimeo.model.PlayerState;
import com.dralalix.sureifylib.vimeo.view.VimeoPlayerActivity;
import com.dralalix.sureifylib.vimeo.view.VimeoPlayerView;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends YouTubeBaseActivity so the YouTubePlayerView in the layout can be initialized here, and
 * receives that player's setup result through the two OnInitializedListener callbacks.
 */
public class PollQuiz extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final int PERMISSIONS_STORAGE_WRITE = 101;
    FrameLayout controllerAnchor;
    MediaController mediacontroller;
    private String TAG = PollQuiz.class.getSimpleName();
    RelativeLayout mThanksPoll;
    TextView thanksPollText, mPollName, mPollPoints, mPollDescription, mVideoTitle, mVideoDescription,
            mVideoTranscript, mVideoPoints;
    RelativeLayout mVideoLayout;
    RelativeLayout mPollTopLayout;
    LinearLayout mOptionsLayout, mResultsLayout;
    ArrayList<String> mOptions, mOptionsKey;
    ArrayList<CheckBox> mCheckBoxArray;
    RelativeLayout mPollNameLayout, mselectedCheckLayout;
    FrameLayout mPollFrame;
    View mStartShadow;
    Point size;
    RelativeLayout memLayout;
    ProgressBar mProgressDownload;
    TextView mSelectedOption, mSelectedValue;
    HTTPMethods httpMethod;
    String pollOptionsStr, quizAnswer, userPollOption, memType, pollObject, videoUrl,
            transcribedUrl;
    FontUtil fontUtils;
    CheckBox mSelectedCheckSteps;
    ScrollView mResultsScroll, mOptionsScroll;
    ImageView mClosePoll;

    TextView mVideoOpinion;
    RelativeLayout video_like_layout, video_dislike_layout;
    ImageView mVideoLike, mVideoDislike;

    Display display;
    Animation slidedown, slideup;

    /**
     * Zero-based position of the chosen option within mOptions, or -1 before any choice. It is
     * derived as the checkbox view id minus optionsSize, and is sent as poll_answer or
     * quiz_answer.
     */
    int selectedGoalIndex = -1;
    /**
     * Number of option rows built by addCheckBoxes, which is also the id offset: option i gets
     * view id i for its row and optionsSize + i for its checkbox. With 3 options, rows are 0, 1, 2
     * and checkboxes are 3, 4, 5.
     */
    int optionsSize = 0;
    int selectedOption = -1;
    /**
     * View id of the last touched checkbox, not an option index. showAddQuiz saves it as
     * selectedQuizId after a correct answer, and addOptions reads it back to re-highlight that
     * answer.
     */
    int selectedQuizId = -1;

    boolean quizStatus = false;
    /**
     * Becomes true in init only when the stored like_status is neither "1" nor "2"; only then are
     * the rating listeners attached. The first like or dislike tap sets it false, so a second tap
     * on either button is ignored.
     */
    boolean canLike = false;
    /**
     * Quiz gate: showAddQuiz clears it after a correct answer, and addOptions reloads it from
     * preferences in quiz mode. While it is false, the checkbox listener undoes any new check and
     * hides the submit bar.
     */
    boolean canQuizCheck = true;
    /**
     * Read from the intent and overwritten with "2" once a LikeDislikeVideo post returns parseable
     * data.
     */
    String watchStatus = "-1";
    // video params
    String like_status = "0";
    /**
     * One spinner shared by every AsyncTask in this class and by the caption lookups. Each shows
     * it before its work and dismisses it afterwards, so tasks that overlap show and hide the same
     * dialog.
     */
    public NewProgressDialog progressDialog;
    /**
     * Request body for VoteForPoll and AddQuiz. addOptions stores the id, points, query and
     * options, and the checkbox listener adds poll_option/poll_answer or quiz_answer for the
     * current selection.
     */
    HashMap<String, String> hashMap = null;
    /**
     * Request body for LikeDislikeVideo. addVideo stores the video id, points and title. Rating
     * taps add like_or_dislike and like_status, and completion handlers add view_type ("1" from
     * YouTube, "2" from Vimeo or a file) with like_or_dislike "0".
     */
    HashMap<String, String> likeHashMap = null;
    /**
     * Query parameters for GetPollResults; onCreate fills only polls_quizs_videos_id, and only
     * when the intent says the user already voted.
     */
    HashMap<String, String> getPollHashMap = null;
    /**
     * Request code handed to the YouTube recoverable-error dialog in onInitializationFailure.
     */
    private static final int RECOVERY_REQUEST = 1;
    SharedPreferences shared_user_details;
    ImageView mClosePollVideo;
    /**
     * Player backend picked by addVideo, either from the video_source code or from the shape of
     * videoUrl. It decides which view is shown, whether the audio-description toggle works, how
     * fullscreen opens and where focus goes after rating.
     */
    private enum VideoType {
        YOUTUBE,
        VIMEO,
        FILE
    }
    private YouTubePlayerView youTubeView;
    YouTubePlayer youTubePlayer;
    private RelativeLayout videoNameLayout;
    private VideoView videoView;
    private ProgressBar progressIndicator;
    private ImageView fullScreenImage;
    private VimeoPlayerView vimeoPlayer;

    private AppCompatButton audioDescButton;
    View audioDescLine;

    /**
     * Both YouTube listeners are created in init and attached in onInitializationSuccess; only
     * onVideoEnded and onPlaying do work.
     */
    private MyPlayerStateChangeListener playerStateChangeListener;
    private MyPlaybackEventListener playbackEventListener;
    private PlayerControlView exoPlayerControlView;
    private PlayerView exoPlayerView;

    private HealthVideoCaptionsApi captionsApi;
    private String bearerAuth = null;
    private String ccUrl = null;
    /**
     * Caption storage buckets accepted by fetchCCForVideo. A caption URL whose second-to-last path
     * segment is not in this list is skipped, and the video plays without captions.
     */
    private String[] ccBucketsArray = {"videos-v2",
            "sharewik-expert-insight",
            "sharewik-patient-perspective",
            "sharewik-friday-flyer",
            "sharewik-why-the-health",
            "sharewik-caregiver-perspective"};

    /**
     * Filled asynchronously by HealthVideoCaptionsApi. initObservables registers the callbacks
     * below, which chain the steps: a token arrives in ccAuthTokenFetch, then the caption JSON
     * arrives in ccFetchValue.
     */
    private ObservableField<String> ccAuthTokenFetch;
    private ObservableField<String> ccFetchValue;

    /**
     * Non-null once the caption file is cached. From then on, every re-prepare of the player goes
     * through getMergedVideoSource so the subtitle track is kept.
     */
    private File captionsFile = null;
    private String subStr = null;
    private int ccCheckOption = 1;

    /**
     * YouTube id or Vimeo numeric id as a string, set by addVideo; for FILE it stays empty because
     * the URL is played directly.
     */
    private String videoID = "";

    private WebView transcriptWebView;

    /**
     * Makes the ExoPlayer controls usable with a screen reader by announcing when they appear and
     * disappear, and moving focus back to the player view when they hide.
     */
    private PlayerControlView.VisibilityListener exoControllerVisibilityListener =
            new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    CharSequence playerDescription = exoPlayerView.getContentDescription();
                    // Appends " Button" to the player's description at most once; the suffix check
                    // stops it from growing each time visibility changes.
                    if (playerDescription == null || !playerDescription.toString().endsWith(" Button")) {
                        exoPlayerView.setContentDescription(playerDescription + " Button");
                    }
                    // On hide, the announcement is made right away. The focus event is posted 2000
                    // ms later, presumably so the announcement is not cut off by the focus change.
                    if (visibility != View.VISIBLE) {
                        exoPlayerView.announceForAccessibility("Player Controls Hidden");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        UIUtils.sendCustomAccessibilityEvent(exoPlayerView, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
                                    }
                                }, 2000);
                            }
                        });
                    } else {
                        exoPlayerView.announceForAccessibility("Player Controls available");
                    }

                    // GONE means the controller has fully hidden, so focus returns to the player
                    // view and is not lost with the vanished buttons.
                    if (simpleExoPlayer != null && visibility == View.GONE) {
                        exoPlayerView.requestFocus();
                    }
                }
            };

    /**
     * Only onPlayerError, onIsPlayingChanged and onPlayerStateChanged act; the other callbacks are
     * required by the interface and left empty.
     */
    private Player.EventListener exoPlayerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Toast.makeText(PollQuiz.this, "ExoPlayerError: " + error.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Targets whichever control is currently shown: the pause button while playing, the
            // play button while paused. The accessibility events then land on a visible button.
            ImageButton playPauseButton = findViewById(R.id.exo_pause);
            if (!isPlaying) {
                playPauseButton = findViewById(R.id.exo_play);
            }
            playPauseButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            playPauseButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        @Override
        public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
            // Every state other than BUFFERING (idle, ready, ended) hides the spinner, so it only
            // shows while data is loading.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    progressIndicator.setVisibility(View.VISIBLE);
                    progressIndicator.animate();
                    break;
                default:
                    progressIndicator.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private SimpleExoPlayer simpleExoPlayer;

    /**
     * Runs when the caption auth token arrives. It stores the token, closes the spinner shown by
     * addVideo, and starts the caption lookup only when the token is non-empty; otherwise playback
     * goes on without captions.
     */
    private Observable.OnPropertyChangedCallback ccAuthTokenFetchCB = new Observable.OnPropertyChangedCallback() {
        @SuppressLint("NewApi")
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            bearerAuth = ((ObservableField<String>)observable).get();
            progressDialog.dismiss();

            if(bearerAuth != null && !TextUtils.isEmpty(bearerAuth)) {
                fetchCCForVideo();
            }
        }
    };

    /**
     * Runs when the caption lookup returns. It reads response.closedcaption, caches that file, and
     * if a file was written shows the captions button and reloads the player with the subtitle
     * track merged in.
     */
    private Observable.OnPropertyChangedCallback ccFetchValueCB = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            String json = ((ObservableField<String>)observable).get();
            progressDialog.dismiss();

            if(json != null && !TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = (new JSONObject(json)).getJSONObject("response");
                    if(jsonObject == null) {
                        return;
                    }
                    // This local ccUrl hides the field, so the field keeps the intent value that
                    // fetchCCForVideo parsed.
                    String ccUrl = jsonObject.getString("closedcaption");
                    if(ccUrl == null) {
                        return;
                    }
                    CacheStore cacheStore = CacheStore.getInstance(PollQuiz.this);
                    // The cached file is what getMergedVideoSource later reads through
                    // Uri.fromFile.
                    captionsFile = cacheStore.createTempCCFile(ccUrl);
                } catch (Exception e) {

                }
                if (captionsFile != null) {
                    AppCompatImageView captionsButton = findViewById(R.id.exoPollQuizCaptions);
                    captionsButton.setVisibility(View.VISIBLE);
                    // Places the captions button before the player in accessibility traversal
                    // order.
                    captionsButton.setAccessibilityTraversalBefore(exoPlayerView.getId());
                    captionsButton.setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    captionsButton.setOnClickListener(v -> {
                        createCaptionsAlert();
                    });

                    // The position is kept only while playing; a paused or not-yet-started video
                    // restarts from 0 after the reload.
                    long currentPosition = 0L;
                    if (simpleExoPlayer.isPlaying()) {
                        currentPosition = simpleExoPlayer.getCurrentPosition();
                    }
                    // Re-preparing is needed because subtitles can only be added by swapping in a
                    // merged source; seekTo then restores the kept position.
                    simpleExoPlayer.prepare(getMergedVideoSource(videoUrl));
                    simpleExoPlayer.seekTo(currentPosition);
                    // Subtitles start hidden; the user turns them on through createCaptionsAlert.
                    exoPlayerView.getSubtitleView().setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Defaults to YOUTUBE, so a video_source code outside the three handled in addVideo falls
     * through to the YouTube path.
     */
    VideoType videoType = VideoType.YOUTUBE;
    private String activityId;
    /**
     * Launched from the streaks flow; adds analytics events and routes results through
     * PutStreakActivityProgress.
     */
    private boolean isFromStreaks = false;
    private boolean isStreakActivity = false;
    /**
     * Server congratulation payload from a successful streak update; non-blank means close and
     * back return RESULT_OK carrying it.
     */
    private String streakCongratsData = null;
    /**
     * Set by PutStreakActivityProgress when the streak PUT returns status 200; while it is false
     * and no congratulation exists, closing from streaks reports streaks_poll_close.
     */
    private boolean isPollSuccess = false;
    /**
     * Set after the first streak PUT for a video, so later completions or ratings do not update
     * the streak again.
     */
    private boolean isVideoStreakUpdated = false;

    public PollQuiz() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_quiz);
        fontUtils = new FontUtil(this);
        // The same preference file holds like_status, canQuizCheck, selectedQuizId, userPollOption
        // and reloadDashboard for all three modes.
        shared_user_details = getSharedPreferences("user_details", MODE_PRIVATE);
        controllerAnchor = findViewById(R.id.videoFrame);
        mediacontroller = new MediaController(this);
        progressDialog = new NewProgressDialog(this);
        memLayout = findViewById(R.id.memLayout);
        Intent intent = getIntent();
        // Every piece of content arrives as intent extras: pollObject is the card JSON, pollOption
        // is the previous poll vote, and the three URLs feed the video, the audio-described video
        // and the captions.
        if (intent != null) {
            isFromStreaks = intent.getBooleanExtra("isFromStreaks",false);
            isStreakActivity = intent.getBooleanExtra("isStreakActivity",false);
            activityId = intent.getStringExtra("activityId");
            watchStatus = intent.getStringExtra("watch_status");
            pollObject = intent.getStringExtra("pollObject");
            userPollOption = intent.getStringExtra("pollOption");
            memType = intent.getStringExtra("memType");
            videoUrl = intent.getStringExtra("video_url");
            transcribedUrl = intent.getStringExtra("transcript_url");
            ccUrl = intent.getStringExtra("caption_url");


        }
        // init must run before the mode branch because it binds every view and creates hashMap,
        // likeHashMap and getPollHashMap, which the branch writes into.
        init();
        if(isFromStreaks)
            new DataController(getApplicationContext()).saveEvent("viewed_poll_in_streak");
        // code for accessibility start
        if (canLike) {
            // These descriptions replace the ones init set for the rating buttons. With canLike
            // they read "Not Selected"; otherwise the stored like_status marks the already chosen
            // button as selected.
            video_like_layout.setContentDescription("Like,  Button, Not Selected");
            video_dislike_layout.setContentDescription("Dis like Button, Not Selected");
        } else {
            video_like_layout.setContentDescription("Like, Button, Not Selected");
            video_dislike_layout.setContentDescription("Dis like, Button, Not Selected");
            if (like_status.equals("1")) {
                video_like_layout.setContentDescription("Like , Button, Selected");
            } else if (like_status.equals("2")) {
                video_dislike_layout.setContentDescription("Dis like, Button, Selected");
            }
        }
        // memType decides the whole screen: "34003" shows only the video layout, and everything
        // else shows the poll/quiz top layout.
        if (memType.equals("34003")) {
                Utils.announce(memLayout, "Video Screen");
                mPollTopLayout.setVisibility(View.GONE);
                mVideoLayout.setVisibility(View.VISIBLE);
                mVideoLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_add_coverage,getTheme()));
                addVideo(pollObject);
        } else {
            mPollTopLayout.setVisibility(View.VISIBLE);
            mVideoLayout.setVisibility(View.GONE);
            if (memType.equals("34001")) {
                Utils.announce(memLayout, "Poll Screen");
                // A stored vote that is not empty and not "null" means the user already voted. The
                // screen skips the options and fetches the percentages with GetPollResults;
                // otherwise the options are built for voting.
                if (userPollOption != null && !userPollOption.equals("") && !userPollOption.equals("null")) {
                    mResultsScroll.setVisibility(View.GONE);
                    mOptionsScroll.setVisibility(View.VISIBLE);

                    try {
                        JSONObject pollResultObject = new JSONObject(pollObject);
                        // GetPollResults sends this map as its query, so the poll id must be in it
                        // before execute.
                        getPollHashMap.put("polls_quizs_videos_id", pollResultObject.getString("id"));
                    } catch (Exception e){}

                    new GetPollResults().execute(Config.VOTE_FOR_POLL);
                } else {
                    mResultsScroll.setVisibility(View.GONE);
                    mOptionsScroll.setVisibility(View.VISIBLE);
                    addOptions(pollObject);
                }

            } else {
                Utils.announce(memLayout, "Quiz Screen");
                mResultsScroll.setVisibility(View.GONE);
                mOptionsScroll.setVisibility(View.VISIBLE);
                addOptions(pollObject);
            }
        }

        // This listener is only a starting point; enableSubmit replaces it each time an option is
        // checked, and the bar stays invisible until then.
        mThanksPoll.setClickable(true);

        mThanksPoll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(isFromStreaks) {
                    Context context = getApplicationContext();
                    new DataController(context).saveEvent("submitted_poll_in_streak");
                }


                if (memType.equals("34001")) {
                    new VoteForPoll(PollQuiz.this).execute();
                } // poll
                else if (memType.equals("34002")) {
                    // quizAnswer is a zero-based option index compared with selectedGoalIndex. For
                    // example, quiz_answer "2" matches only when the third option is checked.
                    if (selectedGoalIndex != Integer.parseInt(quizAnswer)) {
                        mselectedCheckLayout.setBackground(getResources().getDrawable(R.drawable.wrong_layout_bg,getTheme()));
                        mSelectedCheckSteps.setButtonDrawable(getResources().getDrawable(R.drawable.wrong_checkbox,getTheme()));
                        mThanksPoll.setVisibility(View.VISIBLE);
                        mThanksPoll.setBackground(getResources().getDrawable(R.drawable.quiz_status_bg,getTheme()));
                        thanksPollText.setText("Almost, try again!");
                        mThanksPoll.setContentDescription("Almost, try again!");
                        mThanksPoll.setOnClickListener(null);
                        mThanksPoll.setClickable(false);
                        new AddQuiz(PollQuiz.this, false).execute();
                    } else {
                        mThanksPoll.setBackground(getResources().getDrawable(R.drawable.bottom_corner_success,getTheme()));
                        thanksPollText.setText("Correct, nice job!");
                        mThanksPoll.setContentDescription("Correct, nice job!");
                        mThanksPoll.setOnClickListener(null);
                        mThanksPoll.setClickable(false);
                        new AddQuiz(PollQuiz.this, true).execute();
                    }

                }
            }
        });

    }
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // Recoverable errors, such as a missing or outdated YouTube service, get the system
        // dialog; any other error only shows a toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String error = "Error initializing YouTube player";
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // The player reference is kept so toggleYoutubeVideo and the fullscreen-on-play listener
        // can act on it later.
        this.youTubePlayer = player;
        this.youTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
        this.youTubePlayer.setPlaybackEventListener(playbackEventListener);
        String extractedVideoId = null;
        try {

           Utils utils = new Utils();
           extractedVideoId = utils.extractVideoIdFromUrl(videoUrl);
           if(extractedVideoId != null) {
               // Tag 1 means the normal video is selected and any other tag means the
               // audio-described one. The tag survives rotation through onSaveInstanceState, so a
               // restored player cues the same version. cueVideo loads the video without starting
               // it.
               if(((Integer) audioDescButton.getTag()) == 1 ) {
                   youTubePlayer.cueVideo(utils.extractVideoIdFromUrl(videoUrl));
               } else {
                   youTubePlayer.cueVideo(utils.extractVideoIdFromUrl(transcribedUrl));
               }
           }
           if (!wasRestored) {
               if (videoUrl != null && extractedVideoId != null) {
                   if(((Integer) audioDescButton.getTag()) == 1 ) {
                       youTubePlayer.cueVideo(utils.extractVideoIdFromUrl(videoUrl));
                   } else {
                       youTubePlayer.cueVideo(utils.extractVideoIdFromUrl(transcribedUrl));
                   }
               }
           }
       } catch (Exception ignored) { }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the ExoPlayer fullscreen screen. Its "completed" extra says whether the
        // video ran to the end; a result without that extra is ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data.hasExtra("completed")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fullScreenImage.requestFocus();
                    fullScreenImage.sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
                    );
                }
            },1000);
            // Completion is reported as view_type "2" with no rating. The inline player is rewound
            // and paused so it does not resume the finished video.
            if(data.getBooleanExtra("completed", false)) {
                likeHashMap.put("view_type", "2");
                likeHashMap.put("like_or_dislike", "0");
                likeHashMap.put("like_status", shared_user_details.getString("like_status", "0"));
                simpleExoPlayer.seekTo(0);
                simpleExoPlayer.setPlayWhenReady(false);
                new LikeDislikeVideo(PollQuiz.this).execute();
            } else {
                // If fullscreen was left early, playback resumes inline at the returned position;
                // a position of 0 or missing leaves the player as it was.
                Bundle vimeoVideoPositionBundle = data.getExtras();
                if (vimeoVideoPositionBundle != null) {
                    long videoPosition = vimeoVideoPositionBundle.getLong("videoPosition", 0);
                    if(videoPosition > 0) {
                        simpleExoPlayer.seekTo(videoPosition);
                        simpleExoPlayer.setPlayWhenReady(true);
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {

            // Request 100 is the Vimeo fullscreen screen; it returns the position in seconds as a
            // float, which vimeoPlayer.seekTo expects.
            float playAtSecond = data.getFloatExtra("RESULT_STATE_VIDEO_PLAY_AT", 0);
            vimeoPlayer.seekTo(playAtSecond);

            String playerStateValue = data.getStringExtra("RESULT_STATE_PLAYER_STATE");
            // Enum.valueOf throws if the returned state string is missing or not a PlayerState
            // constant name, so that extra must always be set by the fullscreen screen.
            PlayerState playerStateBeforeFullScreen = PlayerState.valueOf(playerStateValue);

            // Any state other than PLAYING or PAUSED leaves the inline player in whatever state
            // the seek left it.
            if (playerStateBeforeFullScreen == PlayerState.PLAYING) {
                vimeoPlayer.play();
            } else if (playerStateBeforeFullScreen == PlayerState.PAUSED) {
                vimeoPlayer.pause();
            }

        }
    }
    /**
     * Binds views, applies fonts, creates the three request maps and the shared HTTP helper, and
     * wires the close and rating buttons. Display size is read here because addResults sizes
     * result rows from size.y.
     */
    private void init() {
        memLayout = findViewById(R.id.memLayout);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        hashMap = new HashMap<String, String>();
        getPollHashMap = new HashMap<String, String>();
        likeHashMap = new HashMap<String, String>();
        // Only slideup is used: showPollPercentages plays it to dismiss the thanks bar.
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        httpMethod = new HTTPMethods(this);
        thanksPollText = findViewById(R.id.thanksPollText);
        mThanksPoll = findViewById(R.id.thanksPoll);
        mThanksPoll.setVisibility(View.INVISIBLE);
        thanksPollText.setTypeface(fontUtils.getAppBoldFont());
        mPollTopLayout = findViewById(R.id.pollTopLayout);
        mVideoLayout = findViewById(R.id.videoLayout);
        mOptionsLayout = findViewById(R.id.optionsLayout);
        mResultsLayout = findViewById(R.id.resultsLayout);
        mOptions = new ArrayList<>();
        mOptionsKey = new ArrayList<>();
        mCheckBoxArray = new ArrayList<>();
        mPollName = findViewById(R.id.pollName);
        mPollName.setTypeface(fontUtils.getAppBoldFont());
        mPollPoints = findViewById(R.id.pollPoints);
        mPollPoints.setTypeface(fontUtils.getAppBoldFont());
        mVideoPoints = findViewById(R.id.videoPoints);
        mVideoPoints.setTypeface(fontUtils.getAppBoldFont());
        mVideoTitle = findViewById(R.id.videoTitle);
        mVideoTitle.setTypeface(fontUtils.getAppBoldFont());
        mVideoDescription = findViewById(R.id.videoDescription);
        mVideoDescription.setTypeface(fontUtils.getAppRegularFont());
        mVideoOpinion = findViewById(R.id.videoOpinion);
        mVideoOpinion.setTypeface(fontUtils.getAppRegularFont());
        audioDescButton = findViewById(R.id.pollQuiz_audioDescription);
        audioDescButton.setTypeface(fontUtils.getAppRegularFont());
        // Starts at tag 1 (normal video). toggleYoutubeVideo, toggleHealthFeedVideo and
        // instance-state restore switch it between 1 and 2, and every branch reads it as an
        // Integer.
        audioDescButton.setTag(1);
        audioDescButton.setVisibility(View.GONE);
        audioDescLine = findViewById(R.id.pollQuiz_audioDescLine);
        audioDescLine.setVisibility(View.GONE);
        mVideoTranscript = findViewById(R.id.videoTranscript);
        mVideoTranscript.setTypeface(fontUtils.getAppRegularFont());
        // At this point the description is taken from the label's layout text; the transcript
        // click handler rebuilds it after each label change.
        mVideoTranscript.setContentDescription(mVideoTranscript.getText()+"  Button");
        transcriptWebView = findViewById(R.id.transcriptWebView);
        mPollDescription = findViewById(R.id.pollDescription);
        mPollDescription.setTypeface(fontUtils.getAppRegularFont());

        mPollNameLayout = findViewById(R.id.pollNameLayout);
        mPollFrame = findViewById(R.id.pollFrame);
        mStartShadow = findViewById(R.id.startShadow);

        // video start
        youTubeView = findViewById(R.id.youtube_view);
        videoNameLayout = findViewById(R.id.videoNameLayout);
        videoView = findViewById(R.id.videoView);
        progressIndicator =  findViewById(R.id.progressIndicator);
        progressIndicator.setVisibility(View.GONE);

        fullScreenImage = findViewById(R.id.full_screen_image);
        fullScreenImage.setVisibility(View.GONE);

        // Created here but attached only in onInitializationSuccess, after YouTube initialization
        // completes.
        playerStateChangeListener = new MyPlayerStateChangeListener();
        playbackEventListener = new MyPlaybackEventListener();
        // video ends

        mResultsScroll = findViewById(R.id.resultsScroll);
        mOptionsScroll = findViewById(R.id.optionsScroll);
        mClosePoll = findViewById(R.id.closePoll);

        // Both close buttons run the same steps: flag the dashboard for reload, work out the
        // streak result, then finish. setResult must come before finish for the caller to receive
        // it.
        mClosePoll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SharedPreferences.Editor editor = shared_user_details.edit();
                editor.putBoolean("reloadDashboard", true);
                editor.apply();
                // From streaks, a close with no congratulation and no successful streak update
                // sends RESULT_CANCELED with streaks_poll_close.
                if(isFromStreaks) {
                    new DataController(getApplicationContext()).saveEvent("cancelled_poll_in_streak");
                    if(streakCongratsData == null) {
                        if(!isPollSuccess) {
                            Intent pollPromptIntent = new Intent();
                            pollPromptIntent.putExtra("streaks_poll_close", true);
                            setResult(RESULT_CANCELED,pollPromptIntent);
                        }
                    }
                }
                // A non-blank congratulation payload turns the result into RESULT_OK carrying it,
                // replacing any cancel result set just above.
                if(isStreakActivity) {
                    if(streakCongratsData != null && !streakCongratsData.trim().isEmpty()) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("streaks_congrats_data", streakCongratsData);
                        setResult(RESULT_OK, resultIntent);
                    }
                }
                finish();
            }
        });

        mClosePollVideo = findViewById(R.id.closePollVideo);
        mClosePollVideo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SharedPreferences.Editor editor = shared_user_details.edit();
                editor.putBoolean("reloadDashboard", true);
                editor.apply();
                if(isFromStreaks) {
                    new DataController(getApplicationContext()).saveEvent("cancelled_poll_in_streak");
                    if(streakCongratsData == null) {
                        if(!isPollSuccess) {
                            Intent pollPromptIntent = new Intent();
                            pollPromptIntent.putExtra("streaks_poll_close", true);
                            setResult(RESULT_CANCELED,pollPromptIntent);
                        }
                    }
                }
                if(isStreakActivity) {
                    if(streakCongratsData != null && !streakCongratsData.trim().isEmpty()) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("streaks_congrats_data", streakCongratsData);
                        setResult(RESULT_OK, resultIntent);
                    }
                }
                finish();
            }
        });

        video_like_layout = findViewById(R.id.video_like_layout);
        video_dislike_layout = findViewById(R.id.video_dislike_layout);
        mVideoLike = findViewById(R.id.videoLike);
        mVideoDislike = findViewById(R.id.videoDislike);

        // Tints are resolved from theme attributes, falling back to the named colors, so selected
        // and unselected icons follow the current theme.
        final int greyTint = UIUtils.themeAttributeToColor(R.attr.greyMediumDark, this,
                R.color.greyMediumDark);

        final int primaryTint = UIUtils.themeAttributeToColor(R.attr.primary, this,
                R.color.primary);

        final int dangerTint = UIUtils.themeAttributeToColor(R.attr.danger, this,
                R.color.danger);

        mVideoLike.setColorFilter(greyTint);
        mVideoDislike.setColorFilter(greyTint);

        // The default "-1" here means "never rated" and leads to the canLike branch. The
        // completion reports use "0" as their default for the same key.
        like_status = shared_user_details.getString("like_status", "-1");
        if (like_status.equals("1")) {
            mVideoLike.setColorFilter(primaryTint);
            mVideoDislike.setColorFilter(greyTint);

            video_like_layout.setContentDescription("Like, Selected");
            video_dislike_layout.setContentDescription("Dis like, Not Selected");

        } else if (like_status.equals("2")) {
            mVideoDislike.setColorFilter(dangerTint);
            mVideoLike.setColorFilter(greyTint);

            video_like_layout.setContentDescription("Like, Not Selected");
            video_dislike_layout.setContentDescription("Dis like, Selected");
        } else {
            canLike = true;
            video_like_layout.setContentDescription("Like  Button, Not Selected");
            video_dislike_layout.setContentDescription("Dis like Button, Not Selected");
        }

        // Listeners are attached only when no rating exists, so a previously rated video shows its
        // stored choice and cannot be rated again.
        if (canLike) {
            video_like_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Re-checking canLike inside the handler blocks a second rating, because both
                    // buttons share the flag and the first tap clears it.
                    if (canLike) {
                        mVideoLike.setColorFilter(null);
                        canLike = false;
                        mVideoLike.setColorFilter(primaryTint);

                        // Stored before the post so the choice survives even if the request fails;
                        // init reads it on the next open.
                        SharedPreferences.Editor editor = shared_user_details.edit();
                        editor.putString("like_status", "1");
                        editor.apply();

                        likeHashMap.put("like_or_dislike", "1");
                        likeHashMap.put("like_status", "1");

                        video_like_layout.setContentDescription("Like, Selected");
                        video_dislike_layout.setContentDescription("Dis like, Not Selected");

                        mVideoDislike.setColorFilter(greyTint);

                        // Both buttons become unfocusable and disabled, and
                        // setFocusAfterLikeOrDislike uses the unfocusable state to reroute focus
                        // past them.
                        video_like_layout.setFocusable(false);
                        video_dislike_layout.setFocusable(false);

                        video_like_layout.setEnabled(false);
                        video_dislike_layout.setEnabled(false);

                        // Must follow the setFocusable(false) calls, since the method branches on
                        // video_like_layout.isFocusable().
                        setFocusAfterLikeOrDislike();

                        video_like_layout.announceForAccessibility(video_like_layout.getContentDescription());
                        new LikeDislikeVideo(PollQuiz.this).execute();
                    }
                }
            });

            video_dislike_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (canLike) {
                        mVideoDislike.setColorFilter(null);
                        canLike = false;
                        mVideoDislike.setColorFilter(dangerTint);

                        SharedPreferences.Editor editor = shared_user_details.edit();
                        editor.putString("like_status", "2");
                        editor.apply();

                        likeHashMap.put("like_or_dislike", "2");
                        likeHashMap.put("like_status", "2");

                        video_like_layout.setContentDescription("Like, Not Selected");
                        video_dislike_layout.setContentDescription("Dis like, Selected");

                        mVideoLike.setColorFilter(greyTint);
                        video_like_layout.setFocusable(false);
                        video_dislike_layout.setFocusable(false);

                        video_like_layout.setEnabled(false);
                        video_dislike_layout.setEnabled(false);

                        setFocusAfterLikeOrDislike();

                        video_dislike_layout.announceForAccessibility(video_dislike_layout.getContentDescription());
                        new LikeDislikeVideo(PollQuiz.this).execute();
                    }

                }
            });
        }

        // Focus is requested before addVideo makes this image visible; addVideo requests it again
        // for FILE videos.
        fullScreenImage.requestFocus();
        exoPlayerView = findViewById(R.id.exoPlayerView);
    }

    /**
     * Rebuilds the forward focus chain from the transcript label after a rating. If the like
     * button is still focusable, the next stop is the dislike button; otherwise focus jumps to the
     * YouTube view or the fullscreen image. Vimeo gets no explicit target.
     */
    public void setFocusAfterLikeOrDislike() {
        // When the label reads "View Transcript", focus is chained label → web view → target;
        // otherwise it goes straight from the label to the target.
        if(mVideoTranscript.getText().toString().equals("View Transcript")) {
            if (video_like_layout.isFocusable()) {
                mVideoTranscript.setNextFocusForwardId(transcriptWebView.getId());
                transcriptWebView.setNextFocusForwardId(video_dislike_layout.getId());
                transcriptWebView.setNextFocusDownId(video_dislike_layout.getId());
                transcriptWebView.setNextFocusRightId(video_dislike_layout.getId());
            } else {
                mVideoTranscript.setNextFocusForwardId(transcriptWebView.getId());
                switch (videoType) {
                    case YOUTUBE:
                        transcriptWebView.setNextFocusForwardId(youTubeView.getId());
                        transcriptWebView.setNextFocusDownId(youTubeView.getId());
                        transcriptWebView.setNextFocusRightId(youTubeView.getId());
                        break;
                    case FILE:
                        transcriptWebView.setNextFocusForwardId(fullScreenImage.getId());
                        transcriptWebView.setNextFocusDownId(fullScreenImage.getId());
                        transcriptWebView.setNextFocusRightId(fullScreenImage.getId());
                        break;
                    default:
                        break;
                }
            }
        } else {
            if(video_like_layout.isFocusable()) {
                mVideoTranscript.setNextFocusForwardId(video_dislike_layout.getId());
            } else {
                switch (videoType) {
                    case YOUTUBE:
                        mVideoTranscript.setNextFocusForwardId(youTubeView.getId());
                        break;
                    case FILE:
                        mVideoTranscript.setNextFocusForwardId(fullScreenImage.getId());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With touch exploration (TalkBack) on, the elapsed and total time labels become focusable
        // so they can be read; with it off they stay out of keyboard focus.
        AccessibilityManager manager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        if(manager.isTouchExplorationEnabled()) {
            findViewById(R.id.exo_duration).setFocusable(true);
            findViewById(R.id.exo_position).setFocusable(true);
        } else {
            findViewById(R.id.exo_duration).setFocusable(false);
            findViewById(R.id.exo_position).setFocusable(false);
        }
    }

    /**
     * Adds one result bar per option. The row height is a fixed fraction of screen height: a 1920
     * px tall display gives (int)(1920 × 0.089955024) = 172 px. Any exception, such as a
     * non-numeric percentage, drops that row silently.
     */
    private void addResults(String option2, String percentage) {
        FrameLayout addResultsLayout = null;
        try {
            LayoutInflater li = LayoutInflater.from(this);
            addResultsLayout = (FrameLayout) li.inflate(
                    R.layout.poll_results_bar, null, false);
            addResultsLayout.requestLayout();
            // set layout params
            LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (size.y * 0.089955024F));
            // The 11 dp top margin is converted to pixels so spacing matches across densities.
            rparams.topMargin = (int) Utils.convertDpToPixel(11, this);
            addResultsLayout.setLayoutParams(rparams);

            // bar process progress
            mProgressDownload = (ProgressBar) addResultsLayout
                    .findViewById(R.id.progressDownload);
            // The user's own vote, matched by option text against userPollOption, gets the blue
            // progress drawable; the others get the default.
            if (option2.equals(userPollOption)) {
                mProgressDownload.setProgressDrawable(getResources().getDrawable(R.drawable.poll_blue_progress,getTheme()));
            } else {
                mProgressDownload.setProgressDrawable(getResources().getDrawable(R.drawable.poll_progress,getTheme()));
            }

            mSelectedOption = (TextView) addResultsLayout
                    .findViewById(R.id.selectedOption);
            mSelectedOption.setTypeface(fontUtils.getAppBoldFont());
            mSelectedValue = (TextView) addResultsLayout
                    .findViewById(R.id.selectedValue);
            mSelectedValue.setTypeface(fontUtils.getAppBoldFont());
            // A non-numeric percentage throws in parseInt and the row is skipped. For example,
            // option "Yes" with "40" gives progress 40 and the label "40%".
            if (percentage.equals("0")) {
                mProgressDownload.setProgress(0);
            } else {
                int option_per = Integer.parseInt(percentage);
                mProgressDownload.setProgress(option_per);
            }
            mSelectedOption.setText(option2);
            mSelectedValue.setText(percentage + "%");
            // The spoken description tells the screen reader whether this option was the user's
            // choice, along with its share.
            if (option2.equals(userPollOption)) {
                addResultsLayout.setContentDescription("Answer, "+mSelectedOption.getText().toString()+", chosen by you and, "+mSelectedValue.getText().toString()+", of poll takers");
            } else {
                addResultsLayout.setContentDescription("Answer, "+mSelectedOption.getText().toString()+", chosen by, "+mSelectedValue.getText().toString()+", of poll takers");
            }
            mResultsLayout.addView(addResultsLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Offers a two-item choice: index 0 "Turn Off" hides the subtitle view and index 1 "English"
     * shows it. Only visibility changes; the subtitle track stays loaded.
     */
    public void createCaptionsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Captions");
        builder.setItems(new CharSequence[]{"Turn Off", "English"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    exoPlayerView.getSubtitleView().setVisibility(View.GONE);
                } else {
                    exoPlayerView.getSubtitleView().setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds the video card from the JSON: decides the player type, fills likeHashMap, sets up the
     * matching player, the audio-description toggle, transcript, points and text. Any exception,
     * including a missing required key, stops setup silently at that point.
     */
    public void addVideo(final String result) {

        try {
            final JSONObject resultObject = new JSONObject(result);

            // A video_source that is missing, blank, "null" or "<null>" makes the type come from
            // videoUrl: a YouTube URL, a URL containing "vimeo.com", or otherwise a direct file.
            if (resultObject.optString("video_source") == null
                    || resultObject.optString("video_source").trim()
                    .equalsIgnoreCase("") || resultObject.optString("video_source").trim()
                    .equalsIgnoreCase("null") || resultObject.optString("video_source").trim()
                    .equalsIgnoreCase("<null>")) {
                if (videoUrl != null) {
                    videoUrl = videoUrl.trim();
                    Utils utils = new Utils();
                    String extractedVideoId = utils.extractVideoIdFromUrl(videoUrl);
                    if (Utils.isYouTubeUrl(videoUrl)) {
                        videoType = VideoType.YOUTUBE;
                        videoID = extractedVideoId;
                    } else if (videoUrl.toLowerCase().contains("vimeo.com")) {
                        videoType = VideoType.VIMEO;
                        videoID = "" + Utils.getVimeoId(videoUrl);
                    } else {
                        videoType = VideoType.FILE;
                    }
                }
            } else {
                // Explicit source codes: "170001" is YouTube, "170002" is Vimeo and "170003" is a
                // file. Any other code keeps the current videoType, which is YOUTUBE by default.
                switch (resultObject.optString("video_source")) {
                    case "170001":
                        videoType = VideoType.YOUTUBE;
                        videoID = new Utils().extractVideoIdFromUrl(videoUrl);
                        break;
                    case "170002":
                        videoType = VideoType.VIMEO;
                        videoID = "" + Utils.getVimeoId(videoUrl);
                        break;
                    case "170003":
                        videoType = VideoType.FILE;
                        break;
                }
            }
            // video
            likeHashMap.put("polls_quizs_videos_id", resultObject.getString("id"));
            // getString throws on a missing key, so points and title are required for the card to
            // load; a missing id fails before these lines.
            likeHashMap.put("points", resultObject.getString("points"));
            likeHashMap.put("video_name", resultObject.getString("title"));

            youTubeView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.GONE);
            // This factory is shared by the initial file source and, through the lambda below, by
            // toggleHealthFeedVideo.
            final DataSource.Factory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Northwind Android App"));
            // The audio-description toggle appears only when a usable second URL exists. It
            // switches YouTube and file videos; a Vimeo tap only makes the announcement.
            if(transcribedUrl != null && !TextUtils.isEmpty(transcribedUrl) && !transcribedUrl.equalsIgnoreCase("null")) {
                audioDescLine.setVisibility(View.VISIBLE);
                audioDescButton.setVisibility(View.VISIBLE);
                audioDescButton.setOnClickListener(v -> {
                    switch (videoType) {
                        case YOUTUBE:
                            toggleYoutubeVideo();
                            break;
                        case FILE:
                            toggleHealthFeedVideo(factory);
                            break;
                    }
                    audioDescButton.announceForAccessibility(audioDescButton.getText().toString()+",  Button");
                });
            } else {
                audioDescLine.setVisibility(View.GONE);
                audioDescButton.setVisibility(View.GONE);
            }
            // Each type sets up its own player. YouTube results arrive through
            // onInitializationSuccess or onInitializationFailure; Vimeo and ExoPlayer are built
            // inline.
            switch (videoType) {
                case YOUTUBE:
                    youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
                    youTubeView.setVisibility(View.VISIBLE);
                    break;
                case VIMEO:
                    // The Vimeo view is created in code, full width and wrap-content height, and
                    // added to the video name layout.
                    vimeoPlayer = new VimeoPlayerView(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    vimeoPlayer.setLayoutParams(params);
                    videoNameLayout.addView(vimeoPlayer);

                    mClosePollVideo.bringToFront();
                    vimeoPlayer.setVisibility(View.VISIBLE);
                    vimeoPlayer.defaultOptions.autoPlay = false;
                    vimeoPlayer.defaultOptions.fullscreenOption = true;
                    vimeoPlayer.defaultOptions.originalControls = false;
                    vimeoPlayer.setTopicColor(getResources().getColor(R.color.greyMedium, getTheme()));

                    try {
                        // Long.parseLong throws when getVimeoId produced no number; the player is
                        // then left uninitialized and the exception is dropped.
                        vimeoPlayer.initialize(false, Long.parseLong(videoID));
                    } catch (Exception exception) {

                    }

                    vimeoPlayer.defaultOptions.fullscreenOption = true;
                    vimeoPlayer.setFullscreenVisibility(true);

                    // Fullscreen opens VimeoPlayerActivity with request 100; onActivityResult
                    // restores the position and play/pause state when it returns.
                    vimeoPlayer.setFullscreenClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vimeoPlayer.setFullscreenVisibility(true);
                            Intent intent = VimeoPlayerActivity.createIntent(PollQuiz.this, "REQUEST_ORIENTATION_AUTO", vimeoPlayer);
                            startActivityForResult(intent, 100);
                        }
                    });

                    vimeoPlayer.addStateListener(new VimeoPlayerStateListener() {
                        @Override
                        public void onPlaying(float seconds) {

                        }

                        @Override
                        public void onPaused(float seconds) {

                        }

                        // Reaching the end reports the view as type "2" with the stored rating,
                        // and starts the streak update when applicable.
                        @Override
                        public void onEnded(float seconds) {
                            likeHashMap.put("view_type", "2");
                            likeHashMap.put("like_or_dislike", "0");
                            likeHashMap.put("like_status", shared_user_details.getString("like_status", "0"));
                            new LikeDislikeVideo(PollQuiz.this).execute();
                        }
                    });
                    vimeoPlayer.play();
                    break;

                case FILE:
                    // The caption fetch starts before the player is built; its callbacks later
                    // re-prepare the player, so initObservables must run before the token request.
                    if (ccUrl != null && !TextUtils.isEmpty(ccUrl) && !ccUrl.equalsIgnoreCase("null" )) {
                        initObservables();
                        if(progressDialog == null) {
                            progressDialog = new NewProgressDialog(this);
                        }

                        progressDialog.show();
                        captionsApi = new HealthVideoCaptionsApi();
                        captionsApi.getAuthTokenForCaptions(ccAuthTokenFetch);
                    }

                    // Prepared first without captions so playback can start at once;
                    // ccFetchValueCB swaps in the merged source once a caption file exists.
                    simpleExoPlayer = new SimpleExoPlayer.Builder(this).build();
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                            .createMediaSource(Uri.parse(videoUrl));

                    exoPlayerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.exo_prev).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    findViewById(R.id.exo_rew).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    findViewById(R.id.exo_play).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    findViewById(R.id.exo_pause).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    findViewById(R.id.exo_ffwd).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    findViewById(R.id.exo_next).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    findViewById(R.id.exo_progress).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    findViewById(R.id.exo_duration).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));
                    findViewById(R.id.exo_position).setBackground(getResources().getDrawable(R.drawable.focusborder,getTheme()));

                    // Lets the controller buttons inside the player take focus before the player
                    // view itself.
                    exoPlayerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    exoPlayerView.setPlayer(simpleExoPlayer);
                    // Controls appear only on touch and auto-hide after 100000 ms (100 s), which
                    // leaves screen-reader users time to move between them.
                    exoPlayerView.setControllerAutoShow(false);
                    exoPlayerView.setControllerHideOnTouch(true);
                    exoPlayerView.setControllerShowTimeoutMs(100000);
                    exoPlayerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    exoPlayerView.setContentDescription(exoPlayerView.getContentDescription()+" Button");
                    // The listener is added right after prepare, so buffering and error callbacks
                    // cover the first load.
                    simpleExoPlayer.prepare(mediaSource);
                    simpleExoPlayer.addListener(exoPlayerListener);
                    exoPlayerView.setControllerVisibilityListener(exoControllerVisibilityListener);

                    fullScreenImage.setVisibility(View.VISIBLE);
                    // Fullscreen hands over the current position, the selected URL (the tag
                    // decides normal or described), the transcript text and the captions file path
                    // if one exists. onActivityResult handles request 101 on return.
                    fullScreenImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long videoPosition = simpleExoPlayer.getCurrentPosition();
                            Intent vIntent = new Intent(PollQuiz.this, VideoPlayerActivity.class);
                            if(((Integer) audioDescButton.getTag()) == 1) {
                                vIntent.putExtra("videoPath", videoUrl);
                            } else {
                                vIntent.putExtra("videoPath", transcribedUrl);
                            }
                            vIntent.putExtra("videoPosition", videoPosition);
                            vIntent.putExtra("transcript", resultObject.optString("video_transcript"));
                            if(captionsFile != null) {
                                vIntent.putExtra("captionsFilePath", captionsFile.getAbsolutePath());
                            }
                            startActivityForResult(vIntent, 101);
                        }
                    });
                    // Traversal order puts the fullscreen and close buttons before the player view
                    // for screen readers.
                    fullScreenImage.requestFocus();
                    fullScreenImage.setAccessibilityTraversalBefore(exoPlayerView.getId());
                    mClosePollVideo.setAccessibilityTraversalBefore(exoPlayerView.getId());

                     /* Find the player's control view */
                    for (int i=0; i <= exoPlayerView.getChildCount(); i++) {
                        View child = exoPlayerView.getChildAt(i);
                        if(child instanceof PlayerControlView) {
                            exoPlayerControlView = (PlayerControlView) exoPlayerView.getChildAt(i);
                        }
                    }
                    break;
            }
            // code for transcript
            String transcript = resultObject.optString("video_transcript", "");
            // The plain transcript only decides whether the toggle is shown; the HTML version is
            // what the web view displays.
            final String transcript1 = resultObject.optString("video_transcript_html", "");
            // An empty, "null" or "<null>" transcript hides both the label and the web view, so
            // there is nothing to toggle.
            if (transcript == null || transcript.trim().equalsIgnoreCase("null") || transcript.trim().equalsIgnoreCase("<null>") || transcript.trim().length() == 0) {
                mVideoTranscript.setVisibility(View.GONE);
                transcriptWebView.setVisibility(View.GONE);
            } else {
                mVideoTranscript.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The label text is the toggle state: "View Transcript" means hidden, so a
                        // tap loads the HTML, shows it and switches the label to "Hide
                        // Transcript"; a second tap hides it again.
                        if (mVideoTranscript.getText().toString().equals("View Transcript")) {
                            transcriptWebView.loadDataWithBaseURL(null, transcript1, "text/html", "utf-8", null);
                            transcriptWebView.setVisibility(View.VISIBLE);
                            UIUtils.sendCustomAccessibilityEvent(transcriptWebView, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
                            mVideoTranscript.setText("Hide Transcript");
                            // While rating is still possible, focus goes transcript → dislike
                            // button; after rating it skips to the fullscreen image, which is set
                            // only for FILE videos.
                            if (video_like_layout.isFocusable()) {
                                mVideoTranscript.setNextFocusForwardId(transcriptWebView.getId());
                                transcriptWebView.setNextFocusForwardId(video_dislike_layout.getId());
                                transcriptWebView.setNextFocusDownId(video_dislike_layout.getId());
                                transcriptWebView.setNextFocusRightId(video_dislike_layout.getId());
                            } else {
                                mVideoTranscript.setNextFocusForwardId(transcriptWebView.getId());
                                switch (videoType) {
                                    case FILE:
                                        transcriptWebView.setNextFocusForwardId(fullScreenImage.getId());
                                        transcriptWebView.setNextFocusDownId(fullScreenImage.getId());
                                        transcriptWebView.setNextFocusRightId(fullScreenImage.getId());
                                        break;
                                }
                            }
                        } else {
                            transcriptWebView.setVisibility(View.GONE);
                            mVideoTranscript.setText("View Transcript");
                            if (video_like_layout.isFocusable()) {
                                mVideoTranscript.setNextFocusForwardId(video_dislike_layout.getId());
                            } else {
                                switch (videoType) {
                                    case FILE:
                                        mVideoTranscript.setNextFocusForwardId(fullScreenImage.getId());
                                        break;
                                }

                            }
                        }
                        mVideoTranscript.setContentDescription(mVideoTranscript.getText()+" Button");
                    }

                });
            }

            // code for transcript end
            String points = resultObject.getString("points");
            // Whole-number points get US grouping, so "1500" becomes "1,500" and shows as "+1,500
            // points". A non-numeric value is shown unchanged.
            try {
                int intPoints = Integer.parseInt(points);
                points = NumberFormat.getNumberInstance(Locale.US).format(intPoints);
            } catch (Exception e) { }
            finally {
                if(points == null) {
                    points = resultObject.optString("points", "");
                }
            }

            mVideoPoints.setText("+" + points + " points");
            mVideoTitle.setText(resultObject.getString("title"));
            // API 28+ marks the title as a heading directly; older versions append " heading" to
            // its description so screen readers still say it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mVideoTitle.setAccessibilityHeading(true);
            } else {
                mVideoTitle.setContentDescription(mVideoTitle.getText().toString()+" \n  heading");
            }
            mVideoDescription.setText(resultObject.getString("description").trim());
            // end video
        } catch (Exception e) {

        }

    }

    /**
     * Swaps the cued YouTube video between the two URLs. The button label shows the version a tap
     * will switch to, and the tag records the version now cued (2 = described, 1 = normal).
     */
    private void toggleYoutubeVideo() {
        Utils utils = new Utils();
        if(audioDescButton.getText().toString().equalsIgnoreCase(getString(R.string.audio_transcribed_video))) {
            audioDescButton.setTag(2);
            audioDescButton.setText(getString(R.string.normal_video));
            youTubePlayer.cueVideo(utils.extractVideoIdFromUrl(transcribedUrl));
        } else {
            audioDescButton.setTag(1);
            audioDescButton.setText(getString(R.string.audio_transcribed_video));
            youTubePlayer.cueVideo(utils.extractVideoIdFromUrl(videoUrl));
        }
    }

    /**
     * Same switch for the ExoPlayer: the label and tag flip, the other URL is prepared, and the
     * current position is restored so playback continues from the same spot.
     */
    private void toggleHealthFeedVideo(DataSource.Factory factory) {
        String currentUrl;
        MediaSource mediaSource;

        long currentPosition = simpleExoPlayer.getCurrentPosition();
        if(audioDescButton.getText().toString().equalsIgnoreCase(getString(R.string.audio_transcribed_video))) {
            audioDescButton.setTag(2);
            audioDescButton.setText(getString(R.string.normal_video));
            mediaSource = new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(Uri.parse(transcribedUrl));
            currentUrl = transcribedUrl;
        } else {
            audioDescButton.setTag(1);
            audioDescButton.setText(getString(R.string.audio_transcribed_video));
            mediaSource = new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(Uri.parse(videoUrl));
            currentUrl = videoUrl;
        }
        // With a caption file present, the merged source keeps the subtitle track after switching;
        // without one, the plain source is enough.
        if (captionsFile != null) {
            simpleExoPlayer.prepare(getMergedVideoSource(currentUrl));
        } else {
            simpleExoPlayer.prepare(mediaSource);
        }
        simpleExoPlayer.seekTo(currentPosition);
    }

    /**
     * Combines the progressive video with the cached caption file, declared as English TTML, so
     * ExoPlayer's subtitle view can render it in sync with the video.
     */
    private MergingMediaSource getMergedVideoSource(String currentUrl) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Northwind Android App"));
        ProgressiveMediaSource videoMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(currentUrl));

        // C.TIME_UNSET as duration lets the player take timing from the caption file itself.
        Format textFormat = Format.createTextSampleFormat(
                null, MimeTypes.APPLICATION_TTML, Format.NO_VALUE, "en");

        SingleSampleMediaSource subtitleMediaSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.fromFile(captionsFile), textFormat, C.TIME_UNSET);

        return new MergingMediaSource(videoMediaSource, subtitleMediaSource);
    }

    /**
     * Creates fresh observables and registers the caption callbacks. It must run before
     * HealthVideoCaptionsApi writes into these fields, or the values would be set with no callback
     * attached.
     */
    @RequiresApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initObservables() {
        ccAuthTokenFetch = new ObservableField<>();
        ccFetchValue = new ObservableField<>();

        ccAuthTokenFetch.addOnPropertyChangedCallback(ccAuthTokenFetchCB);
        ccFetchValue.addOnPropertyChangedCallback(ccFetchValueCB);
    }

    /**
     * Derives the storage bucket and file name from ccUrl and requests the caption JSON with the
     * bearer token. The reply lands in ccFetchValue and is handled by ccFetchValueCB.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private void fetchCCForVideo() {
        if(ccUrl == null || TextUtils.isEmpty(ccUrl)) {
            return;
        }

        // The query string is dropped, then the path is split. For "a/videos-v2/clip.ttml?sig=1",
        // the segments are [a, videos-v2, clip.ttml], so the bucket is "videos-v2" and the file is
        // "clip.ttml".
        String[] ccPathValues = ccUrl.split("\\?")[0].split("/");
        String ccBucket = ccPathValues[ccPathValues.length - 2]; // bucket name is the second to last path segment
        String captionURL = ccPathValues[ccPathValues.length-1];
        List<String> ccBucketList = Arrays.asList(ccBucketsArray);

        // An unlisted bucket returns before the spinner is shown, so no dialog is left open for
        // that case.
        if(!ccBucketList.contains(ccBucket)) {
            return;
        }
        if(progressDialog == null) {
            progressDialog = new NewProgressDialog(this);
        }

        progressDialog.show();
        captionsApi.getCaptions(ccBucket, captionURL, bearerAuth, ccFetchValue);
    }

    /**
     * Parses the poll or quiz JSON, fills hashMap and the header, builds one checkbox row per
     * option, and in quiz mode applies the stored answered state. Any exception stops the build
     * silently.
     */
    public void addOptions(String result) {
        try {
            JSONObject resultObject = new JSONObject(result);

            // id and points are optional here (has checks); the title, image and query keys below
            // use getString and are required.
            if(resultObject.has("id")) {
                hashMap.put("polls_quizs_videos_id", resultObject.optString("id"));
            }
            if(resultObject.has("points")) {
                hashMap.put("points", resultObject.optString("points"));
            }
            String pollQuery = null;
            // Polls and quizzes read differently named keys; quizAnswer is kept only for quizzes
            // because only they check correctness.
            if (memType.equals("34001")) {
                pollOptionsStr = resultObject.getString("poll_options");
                hashMap.put("poll_options", pollOptionsStr);
                hashMap.put("poll_query", resultObject.getString("poll_query"));
                pollQuery = resultObject.getString("poll_query");
            } // poll
            else if (memType.equals("34002")) {
                pollOptionsStr = resultObject.getString("quiz_options");
                quizAnswer = resultObject.getString("quiz_answer");
                hashMap.put("quiz_options", pollOptionsStr);
                hashMap.put("quiz_query", resultObject.getString("quiz_query"));
                pollQuery = resultObject.getString("quiz_query");
            } // quiz

            mPollName.setText(resultObject.getString("title"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mPollName.setAccessibilityHeading(true);
            } else {
                mPollName.setContentDescription(mPollName.getText().toString()+" \n  heading");
            }
            // The image URL is loaded into the header frame by drawBgLayout.
            String rvalue = resultObject.getString("image");
            drawBgLayout(rvalue);
            rvalue = resultObject.getString("points");
            // A parse failure first writes the raw points text; the setText after the finally then
            // overwrites it with the same raw value.
            try {
                int intPoints = Integer.parseInt(rvalue);
                rvalue = NumberFormat.getNumberInstance(Locale.US).format(intPoints);
            } catch (Exception e) {
                mPollPoints.setText(String.format("+%s points", resultObject.getString("points")));
            }
            finally {
                if(rvalue == null) {
                    rvalue = resultObject.optString("points", "");
                }
            }

            mPollPoints.setText(String.format("+%s points", rvalue));

            mPollDescription.setText(pollQuery);
            // The options string is itself JSON. Only the first element of its "options" array is
            // read, and each value becomes one option in key iteration order. That order defines
            // the indexes sent as poll_answer/quiz_answer and compared with quiz_answer.
            JSONObject options_json = new JSONObject(pollOptionsStr);
            JSONArray jarray = options_json.getJSONArray("options");
            JSONObject object2 = jarray.getJSONObject(0);
            Iterator<?> keys = object2.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                try {
                    Object o = object2.get(key);
                    String svalue = o.toString();
                    mOptions.add(svalue);
                } catch (Exception e) {

                }
            }

            // Checkbox ids depend on mOptions.size(), so every option must be collected before the
            // rows are built.
            addCheckBoxes(mOptions);
            if (memType.equals("34002")) {
                // store the status of AddQuiz in Local Store
                canQuizCheck = shared_user_details.getBoolean("canQuizCheck", false);
                SharedPreferences.Editor editor = shared_user_details.edit();

                // This branch runs whenever the stored flag is false or absent. It greys out,
                // unchecks and detaches every checkbox, then highlights the saved answer by its
                // stored view id.
                if (!shared_user_details.getBoolean("canQuizCheck", false)) {
                    editor.putBoolean("callAPI",false);
                    editor.apply();

                    for (int i = 0; i < mCheckBoxArray.size(); i++) {
                        mCheckBoxArray.get(i).setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_bg_grey246,getTheme()));
                        mCheckBoxArray.get(i).setChecked(false);
                        mCheckBoxArray.get(i).setFocusable(false);
                        mCheckBoxArray.get(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        mCheckBoxArray.get(i).setOnCheckedChangeListener(null);
                        mCheckBoxArray.get(i).setOnClickListener(null);
                    }
                    View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                    // The saved id is a checkbox id (optionsSize + i) looked up from the content
                    // root.
                    mSelectedCheckSteps = rootView.findViewById(shared_user_details.getInt("selectedQuizId", -1));
                    mSelectedCheckSteps.setButtonDrawable(getResources().getDrawable(R.drawable.poll_checkbox,getTheme()));
                    // The row id comes from the checkbox id minus the option count. For example, a
                    // saved id 5 with 3 options gives row 2.
                    mselectedCheckLayout = rootView.findViewById(shared_user_details.getInt("selectedQuizId", -1) - mOptions.size());
                    mselectedCheckLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg,getTheme()));
                }
                canQuizCheck = shared_user_details.getBoolean("canQuizCheck", false);
                editor.putBoolean("callAPI",true);
                editor.commit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears the header frame and rebuilds it: a placeholder image replaced by Glide's download,
     * then the shadow and name layout. Adding them after the image makes FrameLayout draw them on
     * top.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void drawBgLayout(String url) {
        ImageView imageView;
        // removeAllViews also detaches mStartShadow and mPollNameLayout, which is why both are
        // added back at the end.
        mPollFrame.removeAllViews();
        imageView = new ImageView(this);
        LayoutParams imgParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imgParams);
        imageView.setLayoutParams(imgParams);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_area,getTheme()));
        Glide.with(this).load(url).into(imageView);
        mPollFrame.setVisibility(View.VISIBLE);
        mPollFrame.addView(imageView);
        mPollFrame.addView(mStartShadow);
        mPollFrame.addView(mPollNameLayout);
    }

    /**
     * Shows the bottom bar as a Submit button and replaces its click handler. It runs on every new
     * selection, which also makes a quiz bar clickable again after a wrong answer.
     */
    private void enableSubmit() {
        mThanksPoll.setVisibility(View.VISIBLE);
        mThanksPoll.setBackground(getResources().getDrawable(R.drawable.poll_status_bg,getTheme()));
        thanksPollText.setText("Submit");
        mThanksPoll.setContentDescription("Submit \n Button");

        // Polls post the vote. Quizzes compare the selection with quizAnswer, then mark the row as
        // wrong or show success, lock the bar, and report the outcome with AddQuiz.
        mThanksPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFromStreaks) {
                    Context context = getApplicationContext();
                    new DataController(context).saveEvent("submitted_poll_in_streak");
                }


                if (memType.equals("34001")) {
                    new VoteForPoll(PollQuiz.this).execute();
                } // poll
                else if (memType.equals("34002")) {
                    // parseInt throws if quiz_answer is not an integer string; nothing catches
                    // that inside this click handler.
                    if (selectedGoalIndex != Integer.parseInt(quizAnswer)) {
                        mselectedCheckLayout.setBackground(getResources().getDrawable(R.drawable.wrong_layout_bg,getTheme()));
                        mSelectedCheckSteps.setButtonDrawable(getResources().getDrawable(R.drawable.wrong_checkbox,getTheme()));
                        TextView pollOptionTextView =  mselectedCheckLayout.findViewById(R.id.textView);
                        mselectedCheckLayout.setContentDescription(pollOptionTextView.getText()+" checkbox is checked \n wrong answer");
                        mSelectedCheckSteps.setContentDescription(pollOptionTextView.getText()+ " \n wrong answer");
                        mThanksPoll.setVisibility(View.VISIBLE);
                        mThanksPoll.setBackground(getResources().getDrawable(R.drawable.quiz_status_bg,getTheme()));
                        thanksPollText.setText("Almost, try again!");
                        mThanksPoll.setContentDescription("Almost, try again!");
                        mThanksPoll.setOnClickListener(null);
                        mThanksPoll.setClickable(false);
                        UIUtils.sendCustomAccessibilityEvent(mThanksPoll, AccessibilityEvent.TYPE_VIEW_FOCUSED, thanksPollText.getText().toString());
                        // A wrong answer is still recorded with status false. AddQuiz then skips
                        // the streak update and calls showAddQuiz directly.
                        new AddQuiz(PollQuiz.this, false).execute();
                    } else {
                        mThanksPoll.setBackground(getResources().getDrawable(R.drawable.bottom_corner_success,getTheme()));
                        thanksPollText.setText("Correct, nice job!");
                        mThanksPoll.setContentDescription("Correct, nice job!");
                        mThanksPoll.setOnClickListener(null);
                        mThanksPoll.setClickable(false);
                        mThanksPoll.announceForAccessibility(thanksPollText.getText().toString());
                        new AddQuiz(PollQuiz.this, true).execute();
                    }

                }

            }
        });
    }

    /**
     * Hides the bar entirely (GONE), unlike init's INVISIBLE, so it takes no layout space until
     * the next selection.
     */
    private void disableSubmit() {
        mThanksPoll.setVisibility(View.GONE);
    }

    /**
     * Builds one row per option from poll_check_box. Ids are assigned so each row and its checkbox
     * can be found by index, and the shared listener makes the checkboxes behave like radio
     * buttons.
     */
    private void addCheckBoxes(ArrayList<String> mOptions2) {
        // add steps for goal
        optionsSize = mOptions2.size();
        for (int i = 0; i < optionsSize; i++) {
            LayoutInflater li = LayoutInflater.from(this);
            final RelativeLayout addStepsLayout = (RelativeLayout) li
                    .inflate(R.layout.poll_check_box, null, false);

            final TextView mOption = (TextView) addStepsLayout.findViewById(
                    R.id.textView);
            final CheckBox mCheckSteps = (CheckBox) addStepsLayout
                    .findViewById(R.id.checkbox);

            LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rparams.topMargin = (int) Utils.convertDpToPixel(10, this);

            rparams.gravity = Gravity.CENTER_VERTICAL;
            addStepsLayout.setLayoutParams(rparams);

            // Row ids are 0..n-1 and checkbox ids are n..2n-1. These small ids are what
            // findViewById resolves from the content root in the listener and in addOptions.
            addStepsLayout.setId(i);
            addStepsLayout.setMinimumHeight(((int) Utils.convertDpToPixel(60,this)));
            addStepsLayout.setFocusable(false);
            addStepsLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded,getTheme()));

            RelativeLayout.LayoutParams tlparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tlparams.setMargins(0, (int) Utils.convertDpToPixel(5, this), (int) Utils.convertDpToPixel(45, this), (int) Utils.convertDpToPixel(5, this));
            mOption.setGravity(Gravity.CENTER_VERTICAL);
            mOption.setPadding(40, 0, 0, 0);
            mOption.setLayoutParams(tlparams);
            mOption.setText(mOptions2.get(i));
            mOption.setTypeface(fontUtils.getAppBoldFont());
            mOption.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this,
                    R.color.greyDarkDark));
            tlparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            // For 4 options, option 2's checkbox gets id 6, and the listener recovers index 6 − 4
            // = 2.
            mCheckSteps.setId(optionsSize + i);
            mCheckSteps.setContentDescription(mOptions2.get(i) + " ");
            mCheckSteps.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded,getTheme()));
            mCheckSteps.setButtonDrawable(getResources().getDrawable(R.drawable.poll_checkbox,getTheme()));
            mCheckBoxArray.add(mCheckSteps);
            addStepsLayout.setContentDescription(mOption.getText().toString() + " checkbox is not checked");
            // A tap anywhere on the row is forwarded to the checkbox, so the whole row toggles it.
            addStepsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckSteps.performClick();
                }
            });
            // Handles checks and unchecks for every option. It keeps a single selection, restyles
            // rows, records the answer in hashMap and toggles the submit bar.
            mCheckSteps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // When another option is already selected, every other checkbox is unchecked
                    // and its row reset. Unchecking the previous one re-enters this listener with
                    // isChecked false, so the selection fields are set only after this loop,
                    // pointing them back at this box.
                    if (isChecked && (selectedGoalIndex > -1) && canQuizCheck) {
                        int removeChecked = selectedGoalIndex;
                        int options_size = optionsSize;

                        for (int i2 = 0; i2 < optionsSize; i2++) {
                            int id1 = optionsSize + i2;
                            int id2 = id1 - optionsSize;
                            if (buttonView.getId() != id1) {
                                View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                                CheckBox miniCheckSteps = rootView.findViewById(id1);
                                miniCheckSteps.setChecked(false);

                                RelativeLayout miniCheckStepsLayout = rootView.findViewById(id2);
                                miniCheckStepsLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded,getTheme()));
                                TextView pollOptionTextView =  miniCheckStepsLayout.findViewById(R.id.textView);
                                miniCheckStepsLayout.setContentDescription(pollOptionTextView.getText()+" checkbox is not checked");
                                miniCheckSteps.setContentDescription(pollOptionTextView.getText()+" ");
                            }
                        }
                    }
                    // Selection state is taken from the box that fired, even for an uncheck; the
                    // submit bar state below tells the two cases apart.
                    selectedQuizId = buttonView.getId();
                    int selectedCheckStepsId = buttonView.getId();
                    int options_size = optionsSize;
                    View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                    mselectedCheckLayout = addStepsLayout;
                    mSelectedCheckSteps = mCheckSteps;
                    // Converts the view id back to an option index, for example checkbox 7 with
                    // optionsSize 4 gives index 3.
                    selectedGoalIndex = (selectedCheckStepsId - optionsSize);
                    selectedOption = selectedGoalIndex;

                    if (isChecked) {
                        if (canQuizCheck) {
                            // Polls only highlight the row. Quizzes store quiz_answer and open
                            // Submit with the same neutral look for right and wrong choices, so
                            // correctness shows only after submitting.
                            if (memType.equals("34001")) {
                                // poll
                                mselectedCheckLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg,getTheme()));
                            } else if (memType.equals("34002")) {
                                // quiz
                                hashMap.put("quiz_answer", Integer.toString(selectedGoalIndex));
                                if (selectedGoalIndex != Integer.parseInt(quizAnswer)) {
                                    mselectedCheckLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg,getTheme()));
                                    mSelectedCheckSteps.setButtonDrawable(getResources().getDrawable(R.drawable.poll_checkbox,getTheme()));
                                    enableSubmit();
                                } else {
                                    mselectedCheckLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg,getTheme()));
                                    mSelectedCheckSteps.setButtonDrawable(getResources().getDrawable(R.drawable.poll_checkbox,getTheme()));
                                    enableSubmit();
                                }

                            } else {
                                // survey
                                mselectedCheckLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg,getTheme()));
                                mSelectedCheckSteps.setButtonDrawable(getResources().getDrawable(R.drawable.poll_checkbox,getTheme()));
                            }

                            // A second pass unchecks the other boxes and marks this row's
                            // description as checked; it changes the description only when other
                            // options exist.
                            for (int j = 0; j < optionsSize; j++) {
                                int id1 = optionsSize + j;
                                int id2 = id1 - optionsSize;

                                if (id1 != selectedCheckStepsId) {
                                    CheckBox miniCheckSteps = rootView.findViewById(id1);
                                    miniCheckSteps.setChecked(false);
                                    RelativeLayout miniCheckStepsLayout = rootView.findViewById(id2);
                                    miniCheckStepsLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded,getTheme()));
                                    addStepsLayout.setContentDescription(mOption.getText()+" \n  checkbox is checked");
                                }
                            }
                        } else {
                            // After a correct quiz answer, canQuizCheck is false: the new check is
                            // undone, the box is disabled and stripped of its drawable, and the
                            // submit bar is hidden.
                            disableSubmit();
                            mSelectedCheckSteps.setChecked(false);
                            mSelectedCheckSteps.setClickable(false);
                            mSelectedCheckSteps.setEnabled(false);
                            mSelectedCheckSteps.setButtonDrawable(null);
                            mSelectedCheckSteps.setActivated(false);
                        }
                    } else {
                        // Any uncheck hides Submit; with checking still allowed, the row returns
                        // to the grey border and "not checked" wording.
                        disableSubmit();
                        if (canQuizCheck) {
                            mselectedCheckLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded,getTheme()));
                            addStepsLayout.setContentDescription(mOption.getText() + " \n  checkbox is not checked");
                            TextView pollOptionTextView =  mselectedCheckLayout.findViewById(R.id.textView);
                            mSelectedCheckSteps.setContentDescription(pollOptionTextView.getText()+" ");
                        }
                    }

                    // For polls, the chosen text and index are written on every change, including
                    // unchecks, but Submit reappears only on a check.
                    if (memType.equals("34001")) {
                        hashMap.put("poll_option", mOptions.get(selectedGoalIndex));
                        hashMap.put("poll_answer", Integer.toString(selectedGoalIndex));
                        // The streak analytics event name embeds the option text itself.
                        if(isFromStreaks) {
                            String pollOption = mOptions.get(selectedGoalIndex);
                            new DataController(getApplicationContext()).saveEvent("selected_poll_option_" + pollOption + "_in_streak");
                        }

                        if (isChecked) {
                            enableSubmit();
                        }

                    } else if (memType.equals("34002")) {
                        hashMap.put("quiz_answer", Integer.toString(selectedGoalIndex));
                    }
                }
            });

            mOptionsLayout.addView(addStepsLayout);
        }

        // Uses a local copy of the field. When an index is already set, the checkbox at index + 3
        // and the view at that id − 2 are restyled; for index 1 that is view ids 4 and 2.
        int selectedGoalIndex = this.selectedGoalIndex;
        if (selectedGoalIndex != -1) {
            selectedGoalIndex++;
            selectedGoalIndex++;
            selectedGoalIndex++;
            int selectedCheckStepsId = selectedGoalIndex;
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            CheckBox miniCheckSteps = rootView.findViewById(selectedCheckStepsId);
            miniCheckSteps.setChecked(false);
            miniCheckSteps.setClickable(false);
            miniCheckSteps.setEnabled(false);
            RelativeLayout miniCheckStepsLayout = rootView.findViewById(selectedCheckStepsId - 2);
            miniCheckStepsLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg,getTheme()));
        }
    }

    //-----------------------------showing poll percentages

    private void showPollPercentages(JSONObject resultObject) {
        try {
            // Expects data.poll_percentages to be an array of {selected_opt, poll_percentage}. The
            // options scroll is swapped for the results scroll and old bars are cleared, so
            // repeated calls do not stack rows.
            JSONArray gems_result=resultObject.getJSONObject("data").getJSONArray("poll_percentages");

            mOptionsScroll.setVisibility(View.GONE);
            mResultsScroll.setVisibility(View.VISIBLE);
            int gems_length = gems_result.length();
            mResultsLayout.removeAllViews();
            for (int j = 0; j < gems_length; j++) {
                JSONObject object = gems_result.getJSONObject(j);
                String svalue1 = object.getString("selected_opt");
                String value2 = object.getString("poll_percentage");
                addResults(svalue1, value2);
            }
            thanksPollText.setText("Thanks for participating!");
            mThanksPoll.setContentDescription("Thanks for participating!");
            mThanksPoll.setOnClickListener(null);
            mThanksPoll.setBackground(getResources().getDrawable(R.drawable.bottom_corner_success,getTheme()));
            mThanksPoll.setClickable(false);
            Utils.announce(mThanksPoll, "Thanks for participating!");
            mThanksPoll.setVisibility(View.VISIBLE);
            // The thanks bar stays 3000 ms, then slides up and becomes INVISIBLE, keeping its
            // layout space.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mThanksPoll.startAnimation(slideup);
                    mThanksPoll.setVisibility(View.INVISIBLE);
                }
            }, 3000);

        } catch (Exception e)
        {
            // Parse failures are sent to ErrorEventLog with the full stack trace under the vote
            // endpoint's source label.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            HashMap hashMap = new HashMap();
            hashMap.put("source", "VOTE FOR POLL API : "+Config.VOTE_FOR_POLL);
            hashMap.put("message", sw.toString());
            new ErrorEventLog(PollQuiz.this, hashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }


    private void thanksSubmit() {
    }

    private void toggleVimeoVideo() {
    }

    //-----------------------------add quiz
    private void showAddQuiz(JSONObject resultObject, boolean status) {
        // A correct answer locks the quiz: canQuizCheck is cleared and the answered checkbox id is
        // stored so addOptions can restore the locked state, then the screen closes after 3000 ms.
        if (status) {
            mThanksPoll.setBackground(getResources().getDrawable(R.drawable.bottom_corner_success,getTheme()));
            thanksPollText.setText("Correct, nice job!");
            mThanksPoll.setContentDescription("Correct, nice job!");
            mThanksPoll.setOnClickListener(null);
            mThanksPoll.setClickable(false);
            Utils.announce(mThanksPoll, "Correct, nice job!");
            quizStatus = true;
            canQuizCheck = false;
            // This is the same "user_details" file as shared_user_details; commit() writes
            // synchronously before the delayed finish.
            SharedPreferences.Editor editor = getSharedPreferences("user_details", MODE_PRIVATE).edit();
            editor.putBoolean("canQuizCheck", false);
            editor.putInt("selectedQuizId", selectedQuizId);
            editor.putBoolean("reloadDashboard", true);
            editor.commit();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mThanksPoll.setVisibility(View.VISIBLE);
                    finish();

                }
            }, 3000);

        } else {
            // A wrong answer leaves the screen open and checking enabled; picking another option
            // calls enableSubmit again.
            mThanksPoll.setBackground(getResources().getDrawable(R.drawable.quiz_status_bg,getTheme()));
            thanksPollText.setText("Almost, try again!");
            mThanksPoll.setContentDescription("Almost, try again!");
            mThanksPoll.setOnClickListener(null);
            mThanksPoll.setClickable(false);
            Utils.announce(mThanksPoll, "Almost, try again!");
        }
        mThanksPoll.setVisibility(View.VISIBLE);


    }

    public void showMessage(String msg) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the audio-description tag and matching label after recreation, so the YouTube
        // cue and fullscreen intent pick the same URL as before.
        if(savedInstanceState.containsKey("audio_button_tag")) {
            audioDescButton.setTag(savedInstanceState.getInt("audio_button_tag"));
            if(((Integer) audioDescButton.getTag()) == 1) {
                audioDescButton.setText(getString(R.string.audio_transcribed_video));
            } else {
                audioDescButton.setText(getString(R.string.normal_video));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tag is saved before super so it sits in the same bundle handed back to
        // onRestoreInstanceState.
        outState.putInt("audio_button_tag", (Integer) audioDescButton.getTag());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back uses commit(), a synchronous write, so reloadDashboard is stored before finish;
        // unlike the close buttons, it logs no cancel event.
        SharedPreferences.Editor editor = shared_user_details.edit();
        editor.putBoolean("reloadDashboard", true);
        editor.commit();
        if(isFromStreaks) {
            if(streakCongratsData == null) {
                if(!isPollSuccess) {
                    Intent pollPromptIntent = new Intent();
                    pollPromptIntent.putExtra("streaks_poll_close", true);
                    setResult(RESULT_CANCELED,pollPromptIntent);
                }
            }
        }
        // Here either streak flag allows the congratulation result, whereas the close buttons
        // check only isStreakActivity for it.
        if(isFromStreaks || isStreakActivity) {
            if(streakCongratsData != null && !streakCongratsData.trim().isEmpty()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("streaks_congrats_data", streakCongratsData);
                setResult(RESULT_OK, resultIntent);
            }
        }
        finish();
    }

    //----------------------------like dislike video api call
    private class LikeDislikeVideo extends AsyncTask<String, Void, String> {

        private Activity activity;
        public LikeDislikeVideo(Activity activity) {
            this.activity = activity;
        }

        /**
         * Both watch-status branches post likeHashMap to the same endpoint; the result string is
         * parsed on the main thread in onPostExecute.
         */
        @Override
        protected String doInBackground(String... arg0) {

            String result = null;

            if(watchStatus.equals("1")) {
                result = httpMethod.httpPost(Config.LIKE_DISLIKE_VIDEO, likeHashMap);
            } else {
                result = httpMethod.httpPost(Config.LIKE_DISLIKE_VIDEO, likeHashMap);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {

            if(progressDialog == null) {
                progressDialog = new NewProgressDialog(PollQuiz.this);
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject resultObject = new JSONObject(result);
                JSONObject object = resultObject.getJSONObject("data");
                // Only a reply with a "data" object reaches this line; otherwise the exception
                // path logs the failure and watchStatus stays unchanged.
                watchStatus = "2";
                // A streak update is sent for the video only once per screen, guarded by
                // isVideoStreakUpdated, and only when an activity id was passed in.
                if((isFromStreaks || isStreakActivity)&& activityId!= null && !activityId.trim().isEmpty() && !isVideoStreakUpdated) {
                    String url = com.dralalix.sureifylib.config.Config.DASHBOARD_STREAKS_ACTIVITY_URL + "/"+activityId+"/progress";
                    new PutStreakActivityProgress(activity, resultObject, "34003").execute(url);
                }
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                HashMap hashMap = new HashMap();
                hashMap.put("source", "LIKE DISLIKE VIDEO API : "+Config.LIKE_DISLIKE_VIDEO);
                hashMap.put("message", sw.toString());
                new ErrorEventLog(PollQuiz.this, hashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                progressDialog.dismiss();
            }

        }

    }

    //----------------------------adding quiz api call
    private class AddQuiz extends AsyncTask<String, Void, String> {

        private Activity activity;
        boolean status;
        public AddQuiz(Activity activity,boolean status) {
            this.activity = activity;
            this.status = status;
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Posts hashMap, which holds the quiz id, points, options, query and the chosen
            // quiz_answer.
            String result = httpMethod.httpPost(Config.ADD_QUIZ, hashMap);
            return result;
        }

        @Override
        protected void onPreExecute() {

            if(progressDialog == null) {
                progressDialog = new NewProgressDialog(PollQuiz.this);
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject resultObject = new JSONObject(result);
                // Only correct answers from streaks go through the streak PUT, which calls
                // showAddQuiz when done; every other case shows the outcome directly.
                if ((isFromStreaks || isStreakActivity)&& activityId!= null && !activityId.trim().isEmpty() && status){
                    String url = com.dralalix.sureifylib.config.Config.DASHBOARD_STREAKS_ACTIVITY_URL + "/"+activityId+"/progress";
                    new PutStreakActivityProgress(activity, resultObject, "34002", status).execute(url);
                } else {
                    showAddQuiz(resultObject, status);
                }
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                HashMap hashMap = new HashMap();
                hashMap.put("source", "ADD QUIZ API : "+Config.ADD_QUIZ);
                hashMap.put("message", sw.toString());
                new ErrorEventLog(PollQuiz.this, hashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                progressDialog.dismiss();
            }

        }

    }

    //----------------------------poll vote api call
    private class VoteForPoll extends AsyncTask<String, Void, String> {

        private Activity activity;
        public VoteForPoll(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... arg0) {

            HTTPMethods httpMethod = new HTTPMethods(activity);
            // The submitted option is saved both in the field and in preferences before posting;
            // addResults later uses the field to highlight the user's bar.
            userPollOption = hashMap.get("poll_option");
            SharedPreferences.Editor editor = shared_user_details.edit();
            editor.putString("userPollOption", userPollOption);
            editor.apply();

            String result = httpMethod.httpPost(Config.VOTE_FOR_POLL, hashMap);
            return result;
        }

        @Override
        protected void onPreExecute() {

            if(progressDialog == null) {
                progressDialog = new NewProgressDialog(PollQuiz.this);
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                JSONObject resultObject = new JSONObject(result);
                // From streaks, the vote reply is held while the streak PUT runs, and the
                // percentages are shown from its finally block.
                if ((isFromStreaks || isStreakActivity)&& activityId!= null && !activityId.trim().isEmpty()){
                    String url = com.dralalix.sureifylib.config.Config.DASHBOARD_STREAKS_ACTIVITY_URL + "/"+activityId+"/progress";
                    new PutStreakActivityProgress(activity, resultObject, "34001").execute(url);
                } else {
                    showPollPercentages(resultObject);
                }
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                HashMap hashMap = new HashMap();
                hashMap.put("source", "VOTE FOR POLL API : "+Config.VOTE_FOR_POLL);
                hashMap.put("message", sw.toString());
                new ErrorEventLog(PollQuiz.this, hashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Sends a PUT to the streak progress URL after a poll, quiz or video action. Whatever the PUT
     * returns, it then shows the original reply for the given type.
     */
    private class PutStreakActivityProgress extends AsyncTask<String, Void, String> {

        private Activity activity;
        private JSONObject resultObject;
        private String type;
        private String TAG = "PutStreakActivityProgress";
        private  boolean status;
        /**
         * The three-argument form leaves status false; it is used for polls and videos, where
         * showAddQuiz is not called.
         */
        public PutStreakActivityProgress(Activity activity, JSONObject resultObject,String type) {
            this.activity = activity;
            this.resultObject = resultObject;
            this.type = type;
        }
        public PutStreakActivityProgress(Activity activity, JSONObject resultObject,String type,boolean status) {
            this.activity = activity;
            this.resultObject = resultObject;
            this.type = type;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog == null) {
                progressDialog = new NewProgressDialog(PollQuiz.this);
            }
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            HTTPMethods httpMethod = new HTTPMethods(activity);
            HashMap<String, String> httpHeaders = new HashMap<>();
            SharedPreferences sharedpreferences = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE);

            // The decrypted stored access token is sent under both header spellings.
            httpHeaders.put("access-token", Utils.decrypt(sharedpreferences.getString("access_token", "")));
            httpHeaders.put("access_token", Utils.decrypt(sharedpreferences.getString("access_token", "")));
            return httpMethod.PUT(arg0[0], httpHeaders);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // Top-level status 200 marks success. A data.status of 1 adds a
                        // congratulation payload, which close and back then return to the caller.
                        if(jsonObject.has("status")&&jsonObject.optInt("status")==200) {
                            isPollSuccess = true;
                            if (jsonObject.has("data") && jsonObject.getJSONObject("data") != null) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if(dataObject.has("status") && dataObject.optInt("status",0)==1) {
                                    streakCongratsData = dataObject.toString();
                                }
                            }
                        } else if (jsonObject.has("errors")) {
                            isPollSuccess = false;
                            JSONObject errorsObject = jsonObject.getJSONObject("errors");
                            String title = errorsObject.optString("title");
                            String message = errorsObject.optString("message");
                        } else {
                            isPollSuccess = false;
                        }
                }
            } catch (JSONException e) {
            }  catch (Exception e) {
            } finally {
                // The finally block always dismisses the spinner and continues the caller's flow,
                // so a failed or empty PUT still shows poll percentages or the quiz outcome.
                progressDialog.dismiss();
                if (type.equalsIgnoreCase("34001")) {
                    showPollPercentages(resultObject);
                } else if (type.equalsIgnoreCase("34002")) {
                    showAddQuiz(resultObject,this.status);
                } else if (type.equalsIgnoreCase("34003")) {
                    isVideoStreakUpdated = true;
                }
            }
        }
    }

    //----------------------------GettingPollResults api
    private class GetPollResults extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {

            HTTPMethods httpMethod = new HTTPMethods(PollQuiz.this);
            // Requests the stored results with the poll id as the query; the URL is the vote
            // endpoint passed in by onCreate.
            String result = httpMethod.GET(arg0[0], getPollHashMap);
            return result;
        }

        @Override
        protected void onPreExecute() {

            if(progressDialog == null) {
                progressDialog = new NewProgressDialog(PollQuiz.this);
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The header comes from the intent's pollObject because addOptions never runs on
                // this path; the results come from the server reply.
                JSONObject resultObject = new JSONObject(pollObject);

                mPollName.setText(resultObject.getString("title"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mPollName.setAccessibilityHeading(true);
                } else {
                    mPollName.setContentDescription(mPollName.getText().toString()+" \n  heading");
                }
                String rvalue = resultObject.getString("image");
                drawBgLayout(rvalue);
                rvalue = resultObject.getString("points");
                try {
                    int intPoints = Integer.parseInt(rvalue);
                    rvalue = NumberFormat.getNumberInstance(Locale.US).format(intPoints);
                } catch (Exception e) {
                    mPollPoints.setText(String.format("+%s points", resultObject.getString("points")));
                }
                finally {
                    if(rvalue == null) {
                        rvalue = resultObject.optString("points", "");
                    }
                }

                mPollPoints.setText(String.format("+%s points", rvalue));
                mPollDescription.setText(resultObject.getString("poll_query"));

                // If the reply cannot be parsed, the header is already filled but no bars are
                // added, and the error is logged.
                JSONObject rootJsonObject = new JSONObject(result);
                JSONArray gems_result=rootJsonObject.getJSONObject("data").getJSONArray("poll_percentages");

                mOptionsScroll.setVisibility(View.GONE);
                mResultsScroll.setVisibility(View.VISIBLE);
                int gems_length = gems_result.length();
                mResultsLayout.removeAllViews();
                for (int j = 0; j < gems_length; j++) {
                    JSONObject object = gems_result.getJSONObject(j);
                    String svalue1 = object.getString("selected_opt");
                    String value2 = object.getString("poll_percentage");
                    addResults(svalue1, value2);
                }

            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                HashMap hashMap = new HashMap();
                hashMap.put("source", "VOTE FOR POLL API : "+Config.VOTE_FOR_POLL);
                hashMap.put("message", sw.toString());
                new ErrorEventLog(PollQuiz.this, hashMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } finally {
                progressDialog.dismiss();
            }

        }

    }

    @Override
    protected void onStop() {
        // Pauses file playback when the activity is no longer visible, without releasing the
        // player, so it can resume later.
        if(simpleExoPlayer != null) { simpleExoPlayer.setPlayWhenReady(false); }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The Vimeo player is reset and dropped, and the VideoView stopped, before the activity
        // goes away.
        if(vimeoPlayer != null) {
            vimeoPlayer.reset();
            vimeoPlayer = null;
        }
        if(videoView != null){
            videoView.stopPlayback();
        }
        if(mediacontroller!=null){
            mediacontroller = null;
        }
        // The listener is removed before release so no callback touches views of a destroyed
        // activity; release frees the player's decoders.
        if(simpleExoPlayer != null) {
            simpleExoPlayer.removeListener(exoPlayerListener);
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Only onPlaying acts: once YouTube playback starts, the player switches to fullscreen.
     */
    public final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onBuffering(boolean arg0) {
        }
        @Override
        public void onPaused() {
        }
        @Override
        public void onPlaying() {
            youTubePlayer.setFullscreen(true);
        }
        @Override
        public void onSeekTo(int arg0) {
        }
        @Override
        public void onStopped() {
        }

    }

    /**
     * Only onVideoEnded acts: it reports a completed YouTube view.
     */
    public final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {
        @Override
        public void onAdStarted() {
        }
        @Override
        public void onError(YouTubePlayer.ErrorReason arg0) {
        }
        @Override
        public void onLoaded(String arg0) {
        }
        @Override
        public void onLoading() {
        }
        @Override
        public void onVideoEnded() {
            // Completion is reported as view_type "1" with no new rating, carrying the stored
            // like_status, or "0" when none is stored.
            likeHashMap.put("view_type", "1");
            likeHashMap.put("like_or_dislike", "0");
            likeHashMap.put("like_status", shared_user_details.getString("like_status", "0"));
            new LikeDislikeVideo(PollQuiz.this).execute();
        }
        @Override
        public void onVideoStarted() {
        }
    }
}
