/*
 * Deferred action that reveals a streak's featured-activity view on a GraphDashboard, marks the
 * dashboard's streaks as open and logs a view event.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.view.View;

import com.dralalix.sureifylib.slidemenu.dashboard.model.StreakData;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

class StreakFeaturedActivityRunnable implements Runnable {
    final GraphDashboard graphDashboard;
    final View featureActivityLayout;
    final StreakData streakData;

    StreakFeaturedActivityRunnable(GraphDashboard graphDashboard, View view, StreakData streakData) {
        this.graphDashboard = graphDashboard;
        this.featureActivityLayout = view;
        this.streakData = streakData;
    }

    @Override
    public void run() {
        this.featureActivityLayout.setVisibility(View.VISIBLE);
        this.graphDashboard.isStreaksOpen = true;
        // The event name ends in the streak number, so streak 3 logs
        // viewed_featured_activity_in_streak_3.
        new DataController(this.graphDashboard.getActivity()).saveEvent("viewed_featured_activity_in_streak_" + this.streakData.getStreakNumber());
    }
}
