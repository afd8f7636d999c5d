// Stand-in for ExoPlayer 2.11's TrackSelectionArray (not served here): the tracks a player selected.
// The stand-in player decodes no media, so it never reports selections.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
