// Stand-in for ExoPlayer 2.11's TrackGroupArray (not served here): the tracks a source exposes. The
// stand-in player decodes no media, so it never reports tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
