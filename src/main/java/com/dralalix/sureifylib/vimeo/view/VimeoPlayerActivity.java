/*
 * Builds the full-screen player from a running VimeoPlayerView and reports its position and state
 * back when the user leaves. createIntent copies the source view's video id, its last known time
 * and its color into extras. onCreate reads them into a fresh view, and onBackPressed reads that
 * view's time and state into the result before tearing the page down.
 */
package com.dralalix.sureifylib.vimeo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerReadyListener;
import com.dralalix.sureifylib.vimeo.model.PlayerState;
import com.dralalix.sureifylib.vimeo.model.TextTrack;

/**
 * Plays the video of a VimeoPlayerView full screen from where it was. On back it hands the
 * position and the player state to the caller (RESULT_STATE_VIDEO_PLAY_AT, a float of seconds,
 * and RESULT_STATE_PLAYER_STATE, a PlayerState name).
 */
public class VimeoPlayerActivity extends Activity {
    private static final String EXTRA_ORIENTATION = "EXTRA_ORIENTATION";
    private static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
    private static final String EXTRA_START_AT = "EXTRA_START_AT";
    private static final String EXTRA_COLOR = "EXTRA_COLOR";
    public static final String RESULT_STATE_VIDEO_PLAY_AT = "RESULT_STATE_VIDEO_PLAY_AT";
    public static final String RESULT_STATE_PLAYER_STATE = "RESULT_STATE_PLAYER_STATE";

    private VimeoPlayerView playerView;

    /**
     * The start time is the source's cached currentTime, which was last set by a seek or by a
     * play, pause or time event from its page.
     */
    public static Intent createIntent(Context context, String orientation, VimeoPlayerView source) {
        Intent intent = new Intent(context, VimeoPlayerActivity.class);
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        intent.putExtra(EXTRA_VIDEO_ID, source.getVideoId());
        intent.putExtra(EXTRA_START_AT, source.getCurrentTimeSeconds());
        intent.putExtra(EXTRA_COLOR, source.defaultOptions.color);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orientation = getIntent().getStringExtra(EXTRA_ORIENTATION);
        // Any other value, including a missing extra (null), leaves the orientation as the system
        // chooses it.
        if ("REQUEST_ORIENTATION_PORTRAIT".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("REQUEST_ORIENTATION_LANDSCAPE".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        playerView = new VimeoPlayerView(this);
        // Set before initialize because initialize reads the options when it builds the page URL.
        playerView.defaultOptions.autoPlay = true;
        // A missing color extra falls back to the new view's own default color.
        playerView.setTopicColor(getIntent().getIntExtra(EXTRA_COLOR, playerView.defaultOptions.color));
        setContentView(playerView);
        // A missing id becomes 0.
        playerView.initialize(false, getIntent().getLongExtra(EXTRA_VIDEO_ID, 0));
        final float startAt = getIntent().getFloatExtra(EXTRA_START_AT, 0);
        // Zero or a missing extra skips both seeks, so playback starts at the beginning.
        if (startAt > 0) {
            // seekTo also stores startAt as currentTime, so a back press before any time event
            // still reports startAt rather than 0.
            playerView.seekTo(startAt);
            // The page and its player do not exist yet, so the seek is made again once it is ready.
            playerView.addReadyListener(new VimeoPlayerReadyListener() {
                @Override
                public void onReady(String title, float duration, TextTrack[] textTracks) {
                    playerView.seekTo(startAt);
                }

                @Override
                public void onInitFailed() {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra(RESULT_STATE_VIDEO_PLAY_AT, playerView.getCurrentTimeSeconds());
        PlayerState state = playerView.getPlayerState();
        // A back press before the page reports anything yields PAUSED, while READY, PLAYING and
        // ENDED pass through unchanged.
        result.putExtra(RESULT_STATE_PLAYER_STATE, (state == PlayerState.UNKNOWN ? PlayerState.PAUSED : state).name());
        setResult(RESULT_OK, result);
        // This must come after the state is read, because reset sets the state back to UNKNOWN.
        playerView.reset();
        super.onBackPressed();
    }
}
