// Stand-in for ExoPlayer 2.11's DataSource (not served here): where media bytes come from. The
// stand-in player reads no bytes, so only the factory type is needed.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
