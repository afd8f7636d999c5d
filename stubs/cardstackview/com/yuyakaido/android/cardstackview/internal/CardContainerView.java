// Stand-in for the card stack view 1.x's internal CardContainerView (com.yuyakaido.android:
// card-stack-view 1.x, not served here): one card of the stack, a frame holding the adapter's view
// (content container) under an overlay container that swipe animations may fade in.
package com.yuyakaido.android.cardstackview.internal;

import android.content.Context;
import android.widget.FrameLayout;

public class CardContainerView extends FrameLayout {
    private final FrameLayout contentContainer;
    private final FrameLayout overlayContainer;

    public CardContainerView(Context context) {
        super(context);
        contentContainer = new FrameLayout(context);
        overlayContainer = new FrameLayout(context);
        overlayContainer.setAlpha(0f);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }

    public FrameLayout getOverlayContainer() {
        return overlayContainer;
    }
}
