/*
 * Player states: UNKNOWN, READY, PLAYING, PAUSED and ENDED.
 */
package com.dralalix.sureifylib.vimeo.model;

public enum PlayerState {
    UNKNOWN,READY,ENDED,PLAYING,PAUSED
}
