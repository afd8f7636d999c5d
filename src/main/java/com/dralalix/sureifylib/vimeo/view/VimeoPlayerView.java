// Stand-in for the Vimeo player view of the Android-VimeoPlayer library (repackaged here, not
// served by Maven Central). The real view plays the video in a web view through Vimeo's player
// script; this one plays nothing. It shows the video id with a fullscreen button and keeps the
// player state and position that play, pause and seekTo set, telling its state listeners.
package com.dralalix.sureifylib.vimeo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerStateListener;
import com.dralalix.sureifylib.vimeo.model.PlayerState;
import com.dralalix.sureifylib.vimeo.model.VimeoOptions;

import java.util.ArrayList;
import java.util.List;

public class VimeoPlayerView extends FrameLayout {

    public VimeoOptions defaultOptions = new VimeoOptions();

    private final TextView label;
    private final Button fullscreenButton;
    private final List<VimeoPlayerStateListener> stateListeners = new ArrayList<>();
    private long videoId;
    private float currentTimeSeconds;
    private PlayerState playerState = PlayerState.UNKNOWN;

    public VimeoPlayerView(Context context) {
        this(context, null);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(defaultOptions.backgroundColor);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new Button(context);
        fullscreenButton.setText("Fullscreen");
        fullscreenButton.setVisibility(View.GONE);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void initialize(boolean hideControls, long videoId) {
        this.videoId = videoId;
        playerState = PlayerState.READY;
        label.setText("Vimeo video " + videoId);
    }

    public long getVideoId() {
        return videoId;
    }

    public float getCurrentTimeSeconds() {
        return currentTimeSeconds;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setTopicColor(int color) {
        defaultOptions.color = color;
        fullscreenButton.setTextColor(color);
    }

    public void setFullscreenVisibility(boolean visible) {
        fullscreenButton.setVisibility(visible && defaultOptions.fullscreenOption ? View.VISIBLE : View.GONE);
    }

    public void setFullscreenClickListener(View.OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }

    public void addStateListener(VimeoPlayerStateListener listener) {
        stateListeners.add(listener);
    }

    public void play() {
        playerState = PlayerState.PLAYING;
        for (VimeoPlayerStateListener listener : stateListeners)
            listener.onPlaying(currentTimeSeconds);
    }

    public void pause() {
        playerState = PlayerState.PAUSED;
        for (VimeoPlayerStateListener listener : stateListeners)
            listener.onPaused(currentTimeSeconds);
    }

    public void seekTo(float seconds) {
        currentTimeSeconds = seconds;
    }

    public void reset() {
        pause();
        currentTimeSeconds = 0;
        playerState = PlayerState.UNKNOWN;
        stateListeners.clear();
    }
}
