/*
 * Gson model of a leaderboard reply, nested as data, then a list of groups, then each group's list
 * of RankedUser rows, alongside one UserRankDetails object for the signed-in user. The fields
 * carry @SerializedName but not @Expose, so a Gson instance set to exclude fields without @Expose
 * would read none of them. Every rank, point count and id arrives as text. Only RankedUser has
 * setters; the other classes are filled by Gson alone.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET api/v2/leaderboard[?type=]: groups of ranked users (the screens draw the first
 * group) and the signed-in user's own rank and points for each period. Serializable, since
 * LeaderboardTypeAdapter hands it to LeaderBoardInfoActivity as an extra.
 */
public class LeaderBoardDTO implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Both levels use the JSON key items: here it is a list of groups, and inside Item it is a
         * list of users. Reaching the first row takes
         * getData().getItems().get(0).getItems().get(0), and a null or empty list at any step
         * throws.
         */
        @SerializedName("items")
        private List<Item> items;
        @SerializedName("user_rank_details")
        private UserRankDetails userRankDetails;

        public List<Item> getItems() {
            return items;
        }

        public UserRankDetails getUserRankDetails() {
            return userRankDetails;
        }
    }

    /** A group of ranked rows. */
    public static class Item implements Serializable {
        @SerializedName("items")
        private List<RankedUser> items;

        public List<RankedUser> getItems() {
            return items;
        }
    }

    /** One ranked user. */
    public static class RankedUser implements Serializable {
        /**
         * The values are strings, so sorting them as text misorders numbers: "10".compareTo("9")
         * is negative, which puts rank 10 before rank 9, so parse them before comparing.
         */
        @SerializedName("user_id")
        private String userId;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("points")
        private String points;
        @SerializedName("profile_pic")
        private String profilePic;
        @SerializedName("rank")
        private String rank;
        /**
         * Written by Gson or by setUpdatedTime, but this class offers no getter for it.
         */
        @SerializedName("updated_time")
        private String updatedTime;

        /**
         * Plain accessors with no checks or conversion; the setters accept null.
         */
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getFirstName() { return firstName; }
        public void setFirstName(String firstName) { this.firstName = firstName; }
        public String getLastName() { return lastName; }
        public void setLastName(String lastName) { this.lastName = lastName; }
        public String getPoints() { return points; }
        public void setPoints(String points) { this.points = points; }
        public String getProfilePic() { return profilePic; }
        public void setProfilePic(String profilePic) { this.profilePic = profilePic; }
        public String getRank() { return rank; }
        public void setRank(String rank) { this.rank = rank; }
        public void setUpdatedTime(String updatedTime) { this.updatedTime = updatedTime; }
    }

    /** The signed-in user's rank and points for each period ("--" when unranked). */
    public static class UserRankDetails implements Serializable {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("profile_pic")
        private String profilePic;
        /**
         * Rank and points come in pairs for the daily, weekly, monthly and all-time periods. A
         * rank of "--" is not a number, so Integer.parseInt("--") throws NumberFormatException and
         * must be handled.
         */
        @SerializedName("daily_rank")
        private String dailyRank;
        @SerializedName("daily_points")
        private String dailyPoints;
        @SerializedName("weekly_rank")
        private String weeklyRank;
        @SerializedName("weekly_points")
        private String weeklyPoints;
        @SerializedName("monthly_rank")
        private String monthlyRank;
        @SerializedName("monthly_points")
        private String monthlyPoints;
        @SerializedName("alltime_rank")
        private String alltimeRank;
        @SerializedName("alltime_points")
        private String alltimePoints;
        /**
         * Kept as text in whatever format the server sends; no parsing happens here.
         */
        @SerializedName("updated_time")
        private String updatedTime;

        public String getUserId() { return userId; }
        public String getFirstName() { return firstName; }
        public String getLastName() { return lastName; }
        public String getProfilePic() { return profilePic; }
        public String getDailyRank() { return dailyRank; }
        public String getDailyPoints() { return dailyPoints; }
        public String getWeeklyRank() { return weeklyRank; }
        public String getWeeklyPoints() { return weeklyPoints; }
        public String getMonthlyRank() { return monthlyRank; }
        public String getMonthlyPoints() { return monthlyPoints; }
        public String getAlltimeRank() { return alltimeRank; }
        public String getAlltimePoints() { return alltimePoints; }
        public String getUpdatedTime() { return updatedTime; }
    }
}
