// Stand-in for ExoPlayer 2.11's MediaSource (not served here): something a player can prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
