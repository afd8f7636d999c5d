/*
 * Write-only request model that callers fill through setters alone. Gson serializes it by field
 * name, since no field has @SerializedName, so renaming a field changes the JSON key sent.
 */
package com.dralalix.sureifylib.datamodals;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the LEXIS_VERIFY_URL post: the chosen answers of one question set,
 * {answers{questionSetId, questions[{questionId, choices[{choice}]}]}}.
 */
public class LexisAnswersDTO implements Serializable {

    /**
     * Under Gson's default settings null fields are left out of the JSON, so an unset answers,
     * questionSetId or choice is omitted rather than sent as null.
     */
    private Answers answers;

    public void setAnswers(Answers answers) {
        this.answers = answers;
    }

    public static class Answers implements Serializable {
        private Long questionSetId;
        private List<Question> questions;

        public void setQuestionSetId(Long questionSetId) {
            this.questionSetId = questionSetId;
        }

        public void setQuestions(List<Question> questions) {
            this.questions = questions;
        }
    }

    public static class Question implements Serializable {
        private Long questionId;
        private List<Choice> choices;

        public void setQuestionId(Long questionId) {
            this.questionId = questionId;
        }

        public void setChoices(List<Choice> choices) {
            this.choices = choices;
        }
    }

    public static class Choice implements Serializable {
        private Long choice;

        public void setChoice(Long choice) {
            this.choice = choice;
        }
    }
}
