// Stand-in for ExoPlayer 2.11's SubtitleView (not served here): the caption area of a PlayerView. The
// stand-in player decodes no caption cues, so the view stays empty; the app only shows or hides it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class SubtitleView extends View {

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
