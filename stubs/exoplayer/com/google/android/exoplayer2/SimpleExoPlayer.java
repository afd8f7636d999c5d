// Stand-in for ExoPlayer 2.11's SimpleExoPlayer (not served here). It renders nothing and decodes no
// media: it keeps the play/pause state, the playback state and the position (which runs on the clock
// while playing; the duration stays unknown), and calls its listeners as a player does. A prepared
// source turns ready on the next turn of the main looper, so listeners added right after prepare()
// see the change.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The state never becomes STATE_ENDED here, and while playing the position grows without limit,
 * unlike ExoPlayer, where playback ends at the media's end.
 */
public class SimpleExoPlayer implements Player {

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private final Handler handler;
    private final List<EventListener> listeners = new ArrayList<>();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private MediaSource source;
    /** Position at anchorRealtime; the position moves on from there while playing. */
    private long positionMs;
    private long anchorRealtime;

    private SimpleExoPlayer(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : context.getMainLooper());
    }

    public void prepare(final MediaSource mediaSource) {
        if (released) {
            return;
        }
        source = mediaSource;
        freezePosition();
        positionMs = 0;
        setState(STATE_BUFFERING);
        for (EventListener l : copy()) l.onLoadingChanged(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || source != mediaSource || playbackState != STATE_BUFFERING) {
                    return;
                }
                for (EventListener l : copy()) l.onLoadingChanged(false);
                setState(STATE_READY);
            }
        });
    }

    public void stop() {
        if (released || playbackState == STATE_IDLE) {
            return;
        }
        source = null;
        setState(STATE_IDLE);
    }

    public void release() {
        freezePosition();
        released = true;
        source = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void addListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        freezePosition();
        this.playWhenReady = playWhenReady;
        for (EventListener l : copy()) l.onPlayerStateChanged(playWhenReady, playbackState);
        notifyIsPlaying(wasPlaying);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        freezePosition();
        this.positionMs = Math.max(0, positionMs);
        // Both callbacks fire before seekTo returns, and the state is left as it was; in ExoPlayer
        // the seek is handled on its playback thread, and onSeekProcessed comes later.
        for (EventListener l : copy()) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        for (EventListener l : copy()) l.onSeekProcessed();
    }

    @Override
    public long getCurrentPosition() {
        return isPlaying() ? positionMs + (SystemClock.elapsedRealtime() - anchorRealtime) : positionMs;
    }

    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    private void setState(int state) {
        boolean wasPlaying = isPlaying();
        freezePosition();
        playbackState = state;
        for (EventListener l : copy()) l.onPlayerStateChanged(playWhenReady, state);
        notifyIsPlaying(wasPlaying);
    }

    private void notifyIsPlaying(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            for (EventListener l : copy()) l.onIsPlayingChanged(playing);
        }
    }

    private void freezePosition() {
        positionMs = getCurrentPosition();
        anchorRealtime = SystemClock.elapsedRealtime();
    }

    private List<EventListener> copy() {
        return new ArrayList<>(listeners);
    }
}
