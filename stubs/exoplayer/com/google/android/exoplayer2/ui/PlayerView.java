// Stand-in for ExoPlayer 2.11's PlayerView (not served here): a frame that shows a player's controls
// and caption area. It renders no video picture. A tap shows the controls, or hides them when they
// are shown and hide-on-touch is set; with auto-show on, they also appear when playback pauses or
// stops.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private final SubtitleView subtitleView;
    private final PlayerControlView controller;
    private Player player;
    private boolean controllerAutoShow = true;
    private boolean controllerHideOnTouch = true;

    private final Player.EventListener autoShowListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (controllerAutoShow && (!playWhenReady || playbackState == Player.STATE_IDLE
                    || playbackState == Player.STATE_ENDED)) {
                // Here the controls still hide after the show timeout; ExoPlayer's view keeps them
                // shown with no timeout while playback is paused, idle or ended.
                controller.show();
            }
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new PlayerControlView(context);
        controller.setVisibility(GONE);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayer(Player newPlayer) {
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeListener(autoShowListener);
        }
        player = newPlayer;
        controller.setPlayer(newPlayer);
        if (player != null) {
            player.addListener(autoShowListener);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        controller.setShowTimeoutMs(controllerShowTimeoutMs);
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (controller.isVisible() && controllerHideOnTouch) {
            controller.hide();
        } else {
            controller.show();
        }
        return true;
    }
}
