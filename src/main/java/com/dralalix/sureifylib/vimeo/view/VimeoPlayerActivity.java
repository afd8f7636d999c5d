// Stand-in for the fullscreen Vimeo player screen of the Android-VimeoPlayer library (repackaged
// here, not served by Maven Central). It shows the caller's video in a VimeoPlayerView stand-in
// that fills the screen, and on leaving hands back the position and state under the result keys
// the caller reads.
package com.dralalix.sureifylib.vimeo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralalix.sureifylib.vimeo.model.PlayerState;

public class VimeoPlayerActivity extends Activity {

    public static final String EXTRA_ORIENTATION = "EXTRA_ORIENTATION";
    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
    public static final String EXTRA_START_AT = "EXTRA_START_AT";
    public static final String EXTRA_PLAYER_STATE = "EXTRA_PLAYER_STATE";
    public static final String RESULT_STATE_VIDEO_PLAY_AT = "RESULT_STATE_VIDEO_PLAY_AT";
    public static final String RESULT_STATE_PLAYER_STATE = "RESULT_STATE_PLAYER_STATE";

    private VimeoPlayerView player;

    public static Intent createIntent(Context context, String orientation, VimeoPlayerView playerView) {
        Intent intent = new Intent(context, VimeoPlayerActivity.class);
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        intent.putExtra(EXTRA_VIDEO_ID, playerView.getVideoId());
        intent.putExtra(EXTRA_START_AT, playerView.getCurrentTimeSeconds());
        intent.putExtra(EXTRA_PLAYER_STATE, playerView.getPlayerState().name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new VimeoPlayerView(this);
        setContentView(player);
        player.initialize(false, getIntent().getLongExtra(EXTRA_VIDEO_ID, 0));
        player.seekTo(getIntent().getFloatExtra(EXTRA_START_AT, 0));
        if (PlayerState.PLAYING.name().equals(getIntent().getStringExtra(EXTRA_PLAYER_STATE)))
            player.play();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra(RESULT_STATE_VIDEO_PLAY_AT, player.getCurrentTimeSeconds());
        PlayerState state = player.getPlayerState() == PlayerState.PLAYING ? PlayerState.PLAYING : PlayerState.PAUSED;
        result.putExtra(RESULT_STATE_PLAYER_STATE, state.name());
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
