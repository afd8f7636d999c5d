/*
 * Builds an HTML page around Vimeo's iframe player and drives it by evaluating script against its
 * `player` variable. Events from the page come in through Bridge and are posted to the main
 * thread. There they update currentTime and playerState and notify the listener lists. initialize
 * must run before play, pause or seekTo, since those scripts need the page's player.
 */
package com.dralalix.sureifylib.vimeo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerReadyListener;
import com.dralalix.sureifylib.vimeo.listeners.VimeoPlayerStateListener;
import com.dralalix.sureifylib.vimeo.model.PlayerState;
import com.dralalix.sureifylib.vimeo.model.TextTrack;
import com.dralalix.sureifylib.vimeo.model.VimeoOptions;
import com.dralalix.sureifylib.vimeo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one Vimeo video in a WebView through Vimeo's embeddable player and its player.js script,
 * which reports ready, play, pause, end and time updates back through a JavaScript bridge. A
 * fullscreen button sits in the top right corner when setFullscreenVisibility(true) is called.
 */
public class VimeoPlayerView extends FrameLayout {
    /**
     * Read only when initialize builds the URL, so later changes take effect on the next
     * initialize.
     */
    public VimeoOptions defaultOptions = new VimeoOptions();

    private final WebView webView;
    private final ImageView fullscreenButton;
    /**
     * Neither list is ever cleared, and a listener added twice is called twice. Both are iterated
     * only inside posts to the main thread.
     */
    private final List<VimeoPlayerReadyListener> readyListeners = new ArrayList<>();
    private final List<VimeoPlayerStateListener> stateListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long videoId;
    /**
     * Set by seekTo, play, pause and time events, but not by ended or reset.
     */
    private float currentTime;
    /**
     * Stays UNKNOWN until the page reports ready, and reset returns it to UNKNOWN.
     */
    private PlayerState playerState = PlayerState.UNKNOWN;

    public VimeoPlayerView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the autoplay=1 URL start playback without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setBackgroundColor(Color.BLACK);
        // The name must match the AndroidBridge calls in the page's script.
        webView.addJavascriptInterface(new Bridge(), "AndroidBridge");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setContentDescription("Full screen");
        fullscreenButton.setVisibility(View.GONE);
        // Converts 40 dp to pixels, for example 80 px at density 2.0.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        // Added after the WebView, so it is drawn above the video.
        addView(fullscreenButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    /**
     * Only stores the color, and it reaches the player on the next initialize.
     */
    public void setTopicColor(int color) {
        defaultOptions.color = color;
    }

    /**
     * Loads the video. The first argument (hashed privacy link) is kept for callers; the id is
     * the numeric Vimeo id.
     */
    public void initialize(boolean hasPrivacyHash, long videoId) {
        this.videoId = videoId;
        // Each flag becomes 1 or 0. The ready script waits for the title, duration and text tracks
        // together, and any rejection reports init failure instead.
        String html = "<html><head><style>body{margin:0;background:#000}iframe{width:100%;height:100%;border:0}</style>"
                + "<script src=\"https://player.vimeo.com/api/player.js\"></script></head><body>"
                + "<iframe id=\"player\" allow=\"autoplay; fullscreen\" src=\"https://player.vimeo.com/video/" + videoId
                + "?autoplay=" + (defaultOptions.autoPlay ? 1 : 0) + "&loop=" + (defaultOptions.loop ? 1 : 0)
                + "&muted=" + (defaultOptions.muted ? 1 : 0) + "&controls=" + (defaultOptions.originalControls ? 1 : 0)
                + "&title=" + (defaultOptions.title ? 1 : 0) + "&color=" + Utils.colorToHex(defaultOptions.color) + "\"></iframe>"
                + "<script>var player=new Vimeo.Player(document.getElementById('player'));"
                + "Promise.all([player.getVideoTitle(),player.getDuration(),player.getTextTracks()]).then(function(v){"
                + "AndroidBridge.onReady(v[0],v[1],JSON.stringify(v[2]));}).catch(function(){AndroidBridge.onInitFailed();});"
                + "player.on('play',function(d){AndroidBridge.onPlaying(d.seconds);});"
                + "player.on('pause',function(d){AndroidBridge.onPaused(d.seconds);});"
                + "player.on('ended',function(d){AndroidBridge.onEnded(d.duration);});"
                + "player.on('timeupdate',function(d){AndroidBridge.onTime(d.seconds);});</script></body></html>";
        // The base URL gives the page an https origin on the player's host instead of a blank one.
        webView.loadDataWithBaseURL("https://player.vimeo.com", html, "text/html", "utf-8", null);
    }

    public long getVideoId() {
        return videoId;
    }

    public float getCurrentTimeSeconds() {
        return currentTime;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setFullscreenVisibility(boolean visible) {
        fullscreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFullscreenClickListener(OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }

    public void addReadyListener(VimeoPlayerReadyListener listener) {
        readyListeners.add(listener);
    }

    public void addStateListener(VimeoPlayerStateListener listener) {
        stateListeners.add(listener);
    }

    public void play() {
        // This does nothing visible until the page's script has created `player`.
        script("player.play();");
    }

    public void pause() {
        script("player.pause();");
    }

    public void seekTo(float seconds) {
        // The cache is updated at once, so getCurrentTimeSeconds reflects the seek before the page
        // confirms it. For example, 12.5f builds "player.setCurrentTime(12.5);".
        currentTime = seconds;
        script("player.setCurrentTime(" + seconds + ");");
    }

    /** Stops the video and frees the web page. */
    public void reset() {
        // The blank page drops the player, so later play, pause or seek scripts find nothing.
        // currentTime keeps its last value.
        webView.loadUrl("about:blank");
        playerState = PlayerState.UNKNOWN;
    }

    private void script(String js) {
        // The script's result is discarded, and WebView requires this call on the UI thread.
        webView.evaluateJavascript(js, null);
    }

    /** Called by player.js inside the page, on a background thread. */
    private class Bridge {
        @JavascriptInterface
        public void onReady(String title, float duration, String tracksJson) {
            TextTrack[] tracks;
            // A null, malformed or non-array value falls back to no tracks, so listeners still get
            // onReady.
            try {
                JSONArray array = new JSONArray(tracksJson);
                tracks = new TextTrack[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject track = array.getJSONObject(i);
                    // optString gives an empty string for a missing field.
                    tracks[i] = new TextTrack(track.optString("label"), track.optString("kind"), track.optString("language"));
                }
            } catch (Exception e) {
                tracks = new TextTrack[0];
            }
            final TextTrack[] textTracks = tracks;
            // State and listeners are touched only on the main thread, which keeps them in step
            // with play, pause and seekTo callers.
            mainHandler.post(() -> {
                // This is set before the listeners run, so they see READY.
                playerState = PlayerState.READY;
                for (VimeoPlayerReadyListener listener : readyListeners) listener.onReady(title, duration, textTracks);
            });
        }

        @JavascriptInterface
        public void onInitFailed() {
            mainHandler.post(() -> {
                // The state is left as it was.
                for (VimeoPlayerReadyListener listener : readyListeners) listener.onInitFailed();
            });
        }

        @JavascriptInterface
        public void onPlaying(float seconds) {
            mainHandler.post(() -> {
                playerState = PlayerState.PLAYING;
                currentTime = seconds;
                for (VimeoPlayerStateListener listener : stateListeners) listener.onPlaying(seconds);
            });
        }

        @JavascriptInterface
        public void onPaused(float seconds) {
            mainHandler.post(() -> {
                playerState = PlayerState.PAUSED;
                currentTime = seconds;
                for (VimeoPlayerStateListener listener : stateListeners) listener.onPaused(seconds);
            });
        }

        @JavascriptInterface
        public void onEnded(float duration) {
            mainHandler.post(() -> {
                // currentTime is left at the last play, pause or time value.
                playerState = PlayerState.ENDED;
                for (VimeoPlayerStateListener listener : stateListeners) listener.onEnded(duration);
            });
        }

        @JavascriptInterface
        public void onTime(float seconds) {
            // This updates the time only: it does not change the state or notify listeners.
            mainHandler.post(() -> currentTime = seconds);
        }
    }
}
