/*
 * Mutable set of player display and playback settings, with defaults assigned in the constructor.
 */
package com.dralalix.sureifylib.vimeo.model;

import android.graphics.Color;

public class VimeoOptions {

    public boolean autoPlay;
    public boolean loop;
    public boolean muted;
    public boolean originalControls;
    public boolean title;
    public String quality;
    public int color;
    public int backgroundColor;
    public boolean menuOption;
    public boolean fullscreenOption;
    public float aspectRatio;

    /**
     * Defaults: no autoplay, loop or mute, with title, menu and fullscreen enabled.
     */
    public VimeoOptions() {
        this.autoPlay = false;
        this.loop = false;
        this.muted = false;
        this.originalControls = false;
        this.title = true;
        this.quality = "Auto";
        this.color = Color.rgb(0, 172, 240);
        this.backgroundColor = Color.BLACK;
        this.menuOption = true;
        this.fullscreenOption = true;
        // Width over height, so 16/9 is about 1.78.
        this.aspectRatio = (16f / 9f);
    }
}
