/*
 * Callback receiving the player's current playback position in seconds.
 */
package com.dralalix.sureifylib.vimeo.listeners;

public interface VimeoPlayerTimeListener {
    void onCurrentSecond(float second);
}
