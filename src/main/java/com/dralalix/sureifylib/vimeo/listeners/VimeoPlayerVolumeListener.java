/*
 * Callback receiving the player's new volume as a float.
 */
package com.dralalix.sureifylib.vimeo.listeners;

public interface VimeoPlayerVolumeListener {
    void onVolumeChanged(float volume);
}
