// Stand-in for ExoPlayer 2.11's PlayerControlView (not served here): the playback controls of a
// PlayerView. It builds its own buttons and labels under the ids the app looks up (exo_prev, exo_rew,
// exo_play, exo_pause, exo_ffwd, exo_next, exo_position, exo_progress, exo_duration; the app's
// resources declare them), drives the player from them, shows the position, and hides itself after
// the show timeout, telling its VisibilityListener each time.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import java.util.Locale;

public class PlayerControlView extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private static final int REWIND_MS = 5000;
    private static final int FAST_FORWARD_MS = 15000;

    private final ImageButton previousButton;
    private final ImageButton rewindButton;
    private final ImageButton playButton;
    private final ImageButton pauseButton;
    private final ImageButton fastForwardButton;
    private final ImageButton nextButton;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar timeBar;
    private Player player;
    private VisibilityListener visibilityListener;
    private int showTimeoutMs = 5000;

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAll();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateProgress();
        }
    };

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        OnClickListener clicks = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v);
            }
        };
        previousButton = button("exo_prev", android.R.drawable.ic_media_previous, "Previous", clicks);
        rewindButton = button("exo_rew", android.R.drawable.ic_media_rew, "Rewind", clicks);
        playButton = button("exo_play", android.R.drawable.ic_media_play, "Play", clicks);
        pauseButton = button("exo_pause", android.R.drawable.ic_media_pause, "Pause", clicks);
        fastForwardButton = button("exo_ffwd", android.R.drawable.ic_media_ff, "Fast forward", clicks);
        nextButton = button("exo_next", android.R.drawable.ic_media_next, "Next", clicks);
        // One item is played at a time, so there is no next item to skip to.
        nextButton.setEnabled(false);
        positionView = label("exo_position");
        durationView = label("exo_duration");
        timeBar = new SeekBar(context);
        timeBar.setId(idOf("exo_progress"));
        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This seeks on every drag step; ExoPlayer's control view seeks once, when
                // scrubbing stops.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(hideAction);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideAfterTimeout();
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        for (View b : new View[]{previousButton, rewindButton, playButton, pauseButton, fastForwardButton, nextButton}) {
            buttons.addView(b);
        }
        LinearLayout times = new LinearLayout(context);
        times.setGravity(Gravity.CENTER_VERTICAL);
        times.addView(positionView);
        times.addView(timeBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        times.addView(durationView);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0x99000000);
        column.addView(buttons);
        column.addView(times);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateAll();
    }

    public void setPlayer(Player newPlayer) {
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeListener(playerListener);
        }
        player = newPlayer;
        if (player != null) {
            player.addListener(playerListener);
        }
        updateAll();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /** A timeout of 0 or less keeps the controls shown until hidden by a touch. */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (isVisible()) {
            hideAfterTimeout();
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(VISIBLE);
            }
            updateAll();
        }
        hideAfterTimeout();
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(GONE);
            }
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    private void onButtonClicked(View v) {
        if (player == null) {
            return;
        }
        if (v == playButton) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
        } else if (v == pauseButton) {
            player.setPlayWhenReady(false);
        } else if (v == rewindButton) {
            player.seekTo(Math.max(0, player.getCurrentPosition() - REWIND_MS));
        } else if (v == fastForwardButton) {
            long target = player.getCurrentPosition() + FAST_FORWARD_MS;
            long duration = player.getDuration();
            player.seekTo(duration == C.TIME_UNSET ? target : Math.min(target, duration));
        } else if (v == previousButton) {
            player.seekTo(0);
        }
        hideAfterTimeout();
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0 && isVisible()) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    private void updateAll() {
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        boolean showPause = player != null && player.getPlayWhenReady()
                && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
        playButton.setVisibility(showPause ? GONE : VISIBLE);
        pauseButton.setVisibility(showPause ? VISIBLE : GONE);
        updateProgress();
    }

    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        long position = player == null ? 0 : player.getCurrentPosition();
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        positionView.setText(format(position));
        durationView.setText(duration == C.TIME_UNSET ? "--:--" : format(duration));
        timeBar.setEnabled(duration != C.TIME_UNSET);
        if (duration != C.TIME_UNSET) {
            timeBar.setMax((int) Math.min(Integer.MAX_VALUE, duration));
            timeBar.setProgress((int) Math.min(Integer.MAX_VALUE, position));
        }
        if (isVisible() && player != null && player.isPlaying()) {
            postDelayed(updateProgressAction, 1000);
        }
    }

    /**
     * Minutes get no leading zero here (65000 ms gives "1:05"), while ExoPlayer pads them to two
     * digits ("01:05").
     */
    private static String format(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60)
                : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    private ImageButton button(String idName, int icon, String description, OnClickListener clicks) {
        ImageButton b = new ImageButton(getContext());
        b.setId(idOf(idName));
        b.setImageResource(icon);
        b.setContentDescription(description);
        b.setOnClickListener(clicks);
        return b;
    }

    private TextView label(String idName) {
        TextView t = new TextView(getContext());
        t.setId(idOf(idName));
        t.setTextColor(0xFFFFFFFF);
        t.setPadding(16, 0, 16, 0);
        return t;
    }

    /** The id the app's resources declare under this name (as the library's would), else a fresh one. */
    private int idOf(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : generateViewId();
    }
}
