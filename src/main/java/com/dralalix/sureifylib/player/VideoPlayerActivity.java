/*
 * Full-screen video player screen that plays the "videoPath" extra with ExoPlayer, starting at the
 * "videoPosition" extra. When a "captionsFilePath" extra is present, it merges that TTML file in
 * as an English text track, which the user can show or hide from a dialog. It hands a result back
 * to the caller: "completed" true when playback ends, or false plus the current position when the
 * user leaves through back or the close button. Player state events drive the buffering spinner
 * and completion, and controller visibility and play/pause changes drive screen-reader
 * announcements and focus. One player instance is shared by every handler and is released in
 * onDestroy.
 */
package com.dralalix.sureifylib.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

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
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.io.File;

/**
 * An activity that plays media using {@link SimpleExoPlayer}.
 */
public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {
    private final String TAG = VideoPlayerActivity.class.getSimpleName();
    /**
     * Built in onCreate and read by the back and close handlers for the current position, so both
     * handlers assume onCreate has finished.
     */
    private SimpleExoPlayer simpleExoPlayer;
    private PlayerView exoPlayerView;
    private ImageView closeVideo;
    private ProgressBar progressIndicator;
    /**
     * Start position in milliseconds, from the "videoPosition" extra and 0 when absent; for
     * example, passing 45000 makes playback begin at 45 s.
     */
    long currentPosition = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new extras rather than those the
        // activity was first started with.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        String path = null;
        if (bundle != null)
            path = bundle.getString("videoPath");
        // A null or empty path here makes playFileRes stop playback and finish the activity.
        playFileRes(path);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("completed", false);
        // Uses the same "videoPosition" key that onCreate reads as its start position, so sending
        // this value back in a new launch resumes at the same point.
        intent.putExtra("videoPosition", simpleExoPlayer.getCurrentPosition());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Immersive full screen
        getWindow().getDecorView().setSystemUiVisibility(3846);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);


        String path = null;
        File captionsFile = null;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("videoPath");
            currentPosition = bundle.getLong("videoPosition", 0);
            // Captions are optional and are only loaded when the extra key is present.
            if (bundle.containsKey("captionsFilePath")) {
                captionsFile = new File(bundle.getString("captionsFilePath"));
            }

        }
        Log.d(TAG, "CurrentPos: " + currentPosition);

        exoPlayerView = findViewById(R.id.exoPlayerFullScreen);
        closeVideo = findViewById(R.id.closeVideo);
        // The close button gets focus first, but the player view takes focus later in onCreate.
        closeVideo.requestFocus();
        progressIndicator = findViewById(R.id.progressIndicator);

        progressIndicator.animate();
        // The spinner stays visible until the player listener reports its first state other than
        // buffering.
        progressIndicator.setVisibility(View.VISIBLE);

        // Gives the same result as a back press (completed false plus the current position) and
        // then closes the screen.
        closeVideo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("completed", false);
                intent.putExtra("videoPosition", simpleExoPlayer.getCurrentPosition());
                Log.d(TAG, "onSingleClick: " + simpleExoPlayer.getCurrentPosition());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        simpleExoPlayer = new SimpleExoPlayer.Builder(this).build();
        // One data source factory serves both the video source and the caption source.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Northwind Android App"));
        ProgressiveMediaSource contentMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path));
        MediaSource source = contentMediaSource;

        //Captions
        if (captionsFile!=null) {
            // Declares the caption file as a TTML text sample in English so the player can pair it
            // with a text renderer.
            Format textFormat = Format.createTextSampleFormat(null, "application/ttml+xml",
                    -1, "en");
            MediaSource textMediaSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.fromFile(captionsFile), textFormat, -9223372036854775807L);
            // Merging joins the video and the caption file into one source, so both play on the
            // same timeline.
            source = new MergingMediaSource(contentMediaSource, textMediaSource);
        }

        exoPlayerView.setVisibility(View.VISIBLE);
        // Subtitles start hidden even when captions are loaded; the captions dialog is the only
        // place that shows them.
        if(exoPlayerView.getSubtitleView()!=null){
            exoPlayerView.getSubtitleView().setVisibility(View.GONE);
        }

        // These are the standard ExoPlayer controller ids, so the lookups reach views inside the
        // controller layout; each one gets the focusborder background.
        findViewById(R.id.exo_prev).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        findViewById(R.id.exo_rew).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        findViewById(R.id.exo_play).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        findViewById(R.id.exo_pause).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        findViewById(R.id.exo_ffwd).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        findViewById(R.id.exo_next).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        findViewById(R.id.exo_progress).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        findViewById(R.id.exo_duration).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        findViewById(R.id.exo_position).setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
        // Only a start value: onResume sets the focusability of these two views again based on
        // touch exploration.
        findViewById(R.id.exo_duration).setFocusable(true);
        findViewById(R.id.exo_position).setFocusable(true);
        exoPlayerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        exoPlayerView.setPlayer(simpleExoPlayer);
        // The controller only appears on user action, hides on touch, and stays up for 100000 ms
        // (100 s) without input.
        exoPlayerView.setControllerAutoShow(false);
        exoPlayerView.setControllerHideOnTouch(true);
        exoPlayerView.setControllerShowTimeoutMs(100000);

        exoPlayerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // The visibility listener checks for this " Button" suffix before adding it, so the text
        // is not doubled.
        exoPlayerView.setContentDescription(exoPlayerView.getContentDescription() + " Button");
        // With captions the merged source is prepared; otherwise only the video.
        if (captionsFile!=null) {
            simpleExoPlayer.prepare(source);
            exoPlayerView.getSubtitleView().setVisibility(View.GONE);
        } else {
            simpleExoPlayer.prepare(contentMediaSource);
        }

        simpleExoPlayer.addListener(exoPlayerListener);
        exoPlayerView.setControllerVisibilityListener(exoControllerVisibilityListener);
        // Seeking after prepare resumes at the requested position, and playWhenReady starts
        // playback as soon as enough is buffered.
        simpleExoPlayer.seekTo(currentPosition);
        simpleExoPlayer.setPlayWhenReady(true);
        exoPlayerView.requestFocus();
        Utils.announce(exoPlayerView, "Playing Video");
        if (captionsFile!=null) {
            AppCompatImageView captions = findViewById(R.id.exoFullScreenCaptions);
            captions.setVisibility(View.VISIBLE);
            // Screen readers reach the captions button before the player view in traversal order.
            captions.setAccessibilityTraversalBefore(exoPlayerView.getId());
            captions.setBackground(getResources().getDrawable(R.drawable.focusborder, getTheme()));
            captions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createCaptionsAlert();
                }
            });
        }
    }


    /**
     * Item 0 hides the subtitle view and item 1 shows it; this only changes visibility, and the
     * caption track stays in the loaded source the whole time.
     */
    public void createCaptionsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Captions");
        String[] captionOptions = {"Turn Off", "English"};
        builder.setItems(captionOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    exoPlayerView.getSubtitleView().setVisibility(View.GONE);
                } else if (which == 1) {
                    exoPlayerView.getSubtitleView().setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true after preparing a new video from a non-empty path. For a null or empty path it
     * returns false and closes the activity; for example, a new intent without extras gives a null
     * path.
     */
    private boolean playFileRes(String path) {
        if (path != null && !"".equals(path)) {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Northwind Android App"));
            // Only the video is prepared here, with no caption source and no seek.
            ProgressiveMediaSource contentMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path));
            simpleExoPlayer.prepare(contentMediaSource);
            exoPlayerView.setPlayer(simpleExoPlayer);
            return true;
        } else {
            stopPlaying();
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change to touch exploration made while the screen was away is
        // picked up on return.
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager.isTouchExplorationEnabled()) {
            // With touch exploration on, the duration and position texts can take focus and be
            // read aloud; with it off they are skipped when focus moves between controls.
            findViewById(R.id.exo_duration).setFocusable(true);
            findViewById(R.id.exo_position).setFocusable(true);
        } else {
            findViewById(R.id.exo_duration).setFocusable(false);
            findViewById(R.id.exo_position).setFocusable(false);
        }
    }


    /**
     * Pauses first, then finishes the activity; the player itself is released in onDestroy.
     */
    public void stopPlaying() {
        simpleExoPlayer.setPlayWhenReady(false);
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Intent intent = new Intent();
        intent.putExtra("completed", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fires each time the controller is shown or hidden. It keeps focus on the player view and
     * announces the change to screen readers.
     */
    private PlayerControlView.VisibilityListener exoControllerVisibilityListener = new PlayerControlView.VisibilityListener() {

        @Override
        public void onVisibilityChange(int visibility) {

            exoPlayerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            CharSequence description = exoPlayerView.getContentDescription();
            // Without this suffix check, each toggle of the controller would add " Button" to the
            // description again.
            if (description == null || !description.toString().endsWith(" Button")) {
                exoPlayerView.setContentDescription(description + " Button");
            }
            if (visibility != View.VISIBLE) {
                exoPlayerView.announceForAccessibility("Player Controls Hidden");
                // After a 2000 ms delay, sends a focused accessibility event from the player view
                // so focus comes back to it once the controls are hidden.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A Handler made on this thread posts to its looper, so the delayed code
                        // runs on the UI thread.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exoPlayerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                                UIUtils.sendCustomAccessibilityEvent(exoPlayerView, AccessibilityEvent.TYPE_VIEW_FOCUSED, "");
                            }
                        }, 2000);
                    }
                });
            } else {
                exoPlayerView.announceForAccessibility("Player Controls available");
            }

            // Only GONE moves focus back here; INVISIBLE gets the announcement but no focus
            // request.
            if (simpleExoPlayer != null && visibility == View.GONE) {
                exoPlayerView.requestFocus();
            }
        }
    };

    /**
     * Of these callbacks, only state changes, play/pause changes and errors do anything.
     */
    private Player.EventListener exoPlayerListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Buffering shows the spinner; every other state, including idle, ready and ended,
            // hides it.
            if (playbackState == Player.STATE_BUFFERING) {
                progressIndicator.setVisibility(View.VISIBLE);
                progressIndicator.animate();
            } else {
                progressIndicator.setVisibility(View.GONE);
            }
            // Reaching the end of playback sends the completed result and closes the screen.
            if (playbackState == Player.STATE_ENDED) {
                onCompletion(null);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            exoPlayerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            Log.d(TAG, "IsPlaying: " + isPlaying);
            ImageButton playPauseView = null;
            // While playing, the controller shows the pause button, and while paused it shows the
            // play button, so the events go to the button on screen.
            if (isPlaying) {
                playPauseView = findViewById(R.id.exo_pause);
            } else {
                playPauseView = findViewById(R.id.exo_play);
            }

            // A hover-enter event followed by a focused event tells accessibility services about
            // the play/pause button that is now shown.
            playPauseView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            playPauseView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only shows a toast; the activity stays open and no result is set.
            Toast.makeText(VideoPlayerActivity.this, "ExoPlayerError: " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }
    };

    @Override
    protected void onStop() {
        // Pausing on stop keeps playback from going on while the screen is not visible.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Stops playback, removes the listener and releases the player; after release, this
        // instance must not be used again.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.removeListener(exoPlayerListener);
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        super.onDestroy();
    }
}
