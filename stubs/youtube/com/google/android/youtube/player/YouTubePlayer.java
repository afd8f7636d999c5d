// Stand-in for the YouTube Android Player API's YouTubePlayer (not on any Maven repository): the
// player interface, its listeners and callbacks, as the app uses them.
package com.google.android.youtube.player;

/**
 * The real interface also has pause, loadVideo, seekToMillis and release, among others, and its
 * ErrorReason has many more values than these two.
 */
public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    enum ErrorReason {
        NOT_PLAYABLE,
        UNKNOWN
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void cueVideo(String videoId);

    void play();

    void setFullscreen(boolean fullscreen);

    int getCurrentTimeMillis();
}
