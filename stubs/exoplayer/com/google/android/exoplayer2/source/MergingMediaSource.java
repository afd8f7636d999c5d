// Stand-in for ExoPlayer 2.11's MergingMediaSource (not served here): several sources played as one
// (e.g. a video and its caption file).
package com.google.android.exoplayer2.source;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MergingMediaSource implements MediaSource {
    public final List<MediaSource> sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = Collections.unmodifiableList(Arrays.asList(sources));
    }
}
