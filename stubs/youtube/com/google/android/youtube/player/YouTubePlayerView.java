// Stand-in for the YouTube Android Player API's YouTubePlayerView (not on any Maven repository). It
// renders no video: initialize() hands its listener, on the next turn of the main looper, a player
// that keeps the cued video id, whether it plays and its position (which runs on the clock while
// playing; the length of a video is not known), and calls the state and playback listeners as a
// player does when a video is cued and started.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private static final class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean started;
        private boolean playing;
        private long positionMs;
        private long anchorRealtime;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void cueVideo(String videoId) {
            if (playing && playbackListener != null) {
                playbackListener.onStopped();
            }
            this.videoId = videoId;
            started = false;
            playing = false;
            positionMs = 0;
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            anchorRealtime = SystemClock.elapsedRealtime();
            if (!started) {
                started = true;
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }

        /** Nothing is drawn, in or out of full screen. */
        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public int getCurrentTimeMillis() {
            long position = playing ? positionMs + SystemClock.elapsedRealtime() - anchorRealtime : positionMs;
            return (int) Math.min(Integer.MAX_VALUE, position);
        }
    }
}
