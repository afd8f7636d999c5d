package com.dralalix.sureifylib.datamodals;

import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.Participant;

import java.util.List;

/**
 * Reply of GET challenges_v2/goals?challenge_ids[]=: one object a challenge, each with its info and
 * its stages (goals), read by ChallengeDetailViewActivity, ChallengeDetailsActivity, ChallengeCard
 * and OnboardingChallenges. Numbers come as text, as the callers parse them.
 */
public class GoalResponse {
    private List<GoalChallengeObject> response;

    public List<GoalChallengeObject> getResponse() {
        return response;
    }

    public static class GoalChallengeObject {
        public InfoObject infoObject;
        public List<Goal> goals;

        public List<Goal> getGoals() {
            return goals;
        }
    }

    public static class InfoObject {
        public String name;
        public String full_description;
        public String tooltip_title;
        public String tooltip_info;
    }

    /** One stage of a challenge; times are "yyyy-MM-dd HH:mm:ss". */
    public static class Goal {
        public String week;
        public String name;
        public String description;
        public String metric;
        public String target;
        public String points;
        public String bonus_points;
        public String start_time;
        public String end_time;
        public String pr_time;
        public String duration;
        public String community_activity;
        public List<Participant> participants;

        public String getMetric() {
            return metric;
        }
    }
}
