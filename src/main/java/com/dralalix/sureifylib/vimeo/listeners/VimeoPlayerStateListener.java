/*
 * Callbacks for playback starting, pausing or ending, each with a time value.
 */
package com.dralalix.sureifylib.vimeo.listeners;

public interface VimeoPlayerStateListener {
    void onPlaying(float currentTime);

    void onEnded(float duration);

    void onPaused(float currentTime);
}
