/*
 * Stores a streak card's data, its views, a message string and a fade-in animation when
 * constructed. On each click it passes all of them, plus the clicked view, to the dashboard's
 * onStreakCardClick. The listener keeps no state of its own beyond these references, so one
 * dashboard method can serve many cards, each with its own views.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralalix.sureifylib.slidemenu.dashboard.model.StreakData;

/**
 * View.OnClickListener that invokes onStreakCardClick with all pre-bound dependencies.
 */
public final class StreakCardClickListener implements View.OnClickListener {

    /**
     * These fields are final, so a card whose views are rebuilt needs a new listener; an old one
     * would still point at the previous views.
     */
    private final GraphDashboard dashboard;
    private final StreakData data;
    private final View dividerTop;
    private final View dividerBottom;
    private final TextView streakCountText;
    private final TextView streakLabelText;
    private final String streakMessage;
    private final TextView bestStreakText;
    private final TextView bestLabelText;
    private final TextView bestMessageText;
    private final Animation fadeIn;
    private final ImageView icon;
    private final TextView statusText;

    public StreakCardClickListener(
            GraphDashboard dashboard,
            StreakData data,
            View dividerTop,
            View dividerBottom,
            TextView streakCountText,
            TextView streakLabelText,
            String streakMessage,
            TextView bestStreakText,
            TextView bestLabelText,
            TextView bestMessageText,
            Animation fadeIn,
            ImageView icon,
            TextView statusText) {
        this.dashboard = dashboard;
        this.data = data;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.streakCountText = streakCountText;
        this.streakLabelText = streakLabelText;
        this.streakMessage = streakMessage;
        this.bestStreakText = bestStreakText;
        this.bestLabelText = bestLabelText;
        this.bestMessageText = bestMessageText;
        this.fadeIn = fadeIn;
        this.icon = icon;
        this.statusText = statusText;
    }

    @Override
    public final void onClick(View v) {
        // Arguments are passed in the same order as the constructor's, with the clicked view added
        // last, so any change to onStreakCardClick's parameter list must be made here too.
        dashboard.onStreakCardClick(
                data,
                dividerTop,
                dividerBottom,
                streakCountText,
                streakLabelText,
                streakMessage,
                bestStreakText,
                bestLabelText,
                bestMessageText,
                fadeIn,
                icon,
                statusText,
                v);
    }
}
