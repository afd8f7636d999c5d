package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a dashboard highlight (CUTOM_CONTENT_INFO_DATA/{id}) and of its feedback post
 * (CUTOM_CONTENT_FEEDBACK_POST): the highlight's text and the user's like or dislike.
 */
public class DashboardHighightDTO {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("feedback")
        private Feedback feedback;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Feedback getFeedback() {
            return feedback;
        }
    }

    /**
     * Null while the user has given no feedback.
     */
    public static class Feedback {
        @SerializedName("like")
        private Boolean like;
        @SerializedName("dislike")
        private Boolean dislike;

        public Boolean getLike() {
            return like;
        }

        public Boolean getDislike() {
            return dislike;
        }
    }
}
