package com.dralalix.sureifylib.slidemenu.dashboard.model;

import java.util.ArrayList;

/**
 * The "data" object of the streaks reply (DASHBOARD_STREAKS_URL), read by Gson. Status 0 is a week
 * still incomplete, any other value a completed one.
 */
public class StreakData {

    private String title;
    private String label;
    private int status;
    private String streakName;
    private int streakNumber;
    private String streakType;
    private ArrayList<StreakActivity> streakActivities;

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    public String getStreakName() {
        return streakName;
    }

    public int getStreakNumber() {
        return streakNumber;
    }

    public String getStreakType() {
        return streakType;
    }

    public ArrayList<StreakActivity> getStreakActivities() {
        return streakActivities;
    }

    /**
     * One featured activity of the week (a poll, quiz or video). Status 1 is done. Its id and code
     * are posted to DASHBOARD_STREAKS_ACTIVITY_URL when it is tapped.
     */
    public static class StreakActivity {

        private int id;
        private String code;
        private int activityId;
        private String title;
        private String image;
        private String label;
        private int status;
        private String pointsWithLabel;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public int getActivityId() {
            return activityId;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getLabel() {
            return label;
        }

        public int getStatus() {
            return status;
        }

        public String getPointsWithLabel() {
            return pointsWithLabel;
        }
    }
}
