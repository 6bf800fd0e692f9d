package com.dratalor.key.ddjdcoach.model;

/**
 * 常见问题: a question and its answer.
 */
public class Question {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
