// Stand-in for ExoPlayer 2.11's Timeline (not served here): the structure of what a player plays. The
// stand-in player decodes no media, so it never reports a timeline.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
