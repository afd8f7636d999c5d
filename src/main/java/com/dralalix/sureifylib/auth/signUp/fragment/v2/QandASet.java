package com.dralalix.sureifylib.auth.signUp.fragment.v2;

/**
 * One enrollment survey question as EnrollmentSurvey reads it from SURVEY_QUESTIONS: the
 * question text and id, and its answers with their ids at the same positions.
 */
class QandASet {
    String mQuestion;
    String mQuestionID;
    String[] mAnswers;
    String[] mAnswerIDs;
}
