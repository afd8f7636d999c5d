// Stand-in for ExoPlayer 2.11's SingleSampleMediaSource (not served here): one sample, such as a
// side-loaded caption file, with its format and duration.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stores its arguments in public fields and loads nothing, unlike ExoPlayer's source, which reads
 * the sample.
 */
public final class SingleSampleMediaSource implements MediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            return new SingleSampleMediaSource(uri, format, durationUs, dataSourceFactory);
        }
    }

    public final Uri uri;
    public final Format format;
    public final long durationUs;
    public final DataSource.Factory dataSourceFactory;

    private SingleSampleMediaSource(Uri uri, Format format, long durationUs, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.format = format;
        this.durationUs = durationUs;
        this.dataSourceFactory = dataSourceFactory;
    }
}
