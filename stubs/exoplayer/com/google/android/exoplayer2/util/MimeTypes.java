// Stand-in for ExoPlayer 2.11's MimeTypes (not served here): the MIME type names the app uses.
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String APPLICATION_TTML = "application/ttml+xml";

    private MimeTypes() {
    }
}
