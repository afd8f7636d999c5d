/*
 * Maps the reply with Gson into Data, a list of Question, and each question's list of Choice.
 * Texts arrive wrapped in an object with a statement key, so both question and choice text go
 * through Statement. The ids are boxed Longs, so a missing id reads as null rather than 0.
 */
package com.dralalix.sureifylib.datamodals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET api/v2/lexisnexis/questions: one set of identity questions, each with its
 * choices, shown one a screen by LexisQuestionsActivity.
 */
public class ProfileOutDataDTO implements Serializable {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("questions")
        private List<Question> questions;
        @SerializedName("screen_name")
        private String screenName;
        /**
         * Boxed, so a missing question_set_id is null, and the JSON number must fit in a long.
         */
        @SerializedName("question_set_id")
        private Long questionSetId;

        public List<Question> getQuestions() {
            return questions;
        }

        public String getScreenName() {
            return screenName;
        }

        public Long getQuestionSetId() {
            return questionSetId;
        }
    }

    public static class Question implements Serializable {
        @SerializedName("type")
        private String type;
        /**
         * text and help_text are objects, not plain strings; the words come from
         * getText().getStatement(), with a null check at each step.
         */
        @SerializedName("text")
        private Statement text;
        @SerializedName("help_text")
        private Statement helpText;
        @SerializedName("question_id")
        private Long questionId;
        /**
         * Null when absent; otherwise the choices in the order of the JSON array.
         */
        @SerializedName("choices")
        private List<Choice> choices;

        public String getType() {
            return type;
        }

        public Statement getText() {
            return text;
        }

        public Statement getHelpText() {
            return helpText;
        }

        public Long getQuestionId() {
            return questionId;
        }

        public List<Choice> getChoices() {
            return choices;
        }
    }

    public static class Choice implements Serializable {
        @SerializedName("text")
        private Statement text;
        @SerializedName("choice_id")
        private Long choiceId;

        public Statement getText() {
            return text;
        }

        public Long getChoiceId() {
            return choiceId;
        }
    }

    public static class Statement implements Serializable {
        @SerializedName("statement")
        private String statement;

        public String getStatement() {
            return statement;
        }
    }
}
