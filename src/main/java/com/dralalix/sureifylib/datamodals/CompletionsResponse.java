package com.dralalix.sureifylib.datamodals;

import java.util.List;

/**
 * Reply of GET users/completions?challenge_ids[]=: the user's completion of each stage of a
 * challenge (status IN_PROGRESS, INCOMPLETE, MISSED or COMPLETED), matched to GoalResponse's
 * stages by week.
 */
public class CompletionsResponse {
    private List<CompletionChallengeObject> response;

    public List<CompletionChallengeObject> getResponse() {
        return response;
    }

    public static class CompletionChallengeObject {
        public List<Completion> completions;
    }

    public static class Completion {
        public String week;
        public String status;
        public String target;
        public String user_activity;
        public String rank;
    }
}
