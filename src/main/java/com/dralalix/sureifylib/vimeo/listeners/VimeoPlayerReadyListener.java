/*
 * Callbacks for player readiness with title, duration and text tracks, or init failure.
 */
package com.dralalix.sureifylib.vimeo.listeners;

import com.dralalix.sureifylib.vimeo.model.TextTrack;

public interface VimeoPlayerReadyListener {
    void onReady(String title, float duration, TextTrack[] textTracks);

    void onInitFailed();
}
