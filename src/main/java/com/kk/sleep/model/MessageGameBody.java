/*
 * Holds the payload of a game-style message: a question, an int flag, a truth id and an ordered
 * list of answer choices, each with an id, text and weight. Answers are appended through addAnswer
 * into a list that starts empty, so getAnswer_list returns an empty list, not null, unless
 * setAnswer_list has stored null.
 */
package com.kk.sleep.model;

import java.util.ArrayList;
import java.util.List;

public class MessageGameBody extends MessageBody {
    private int is_answer;
    private int truth_id;
    private String question;
    /**
     * Created eagerly so addAnswer can append without a null check; setAnswer_list replaces the
     * list outright, and passing null there makes the next addAnswer throw.
     */
    private List<MessageGameBodyAnswer> answer_list = new ArrayList<>();

    /**
     * Appends in call order; duplicate answers are kept as separate entries.
     */
    public void addAnswer(MessageGameBodyAnswer answer) {
        answer_list.add(answer);
    }

    public int getIs_answer() {
        return is_answer;
    }

    public void setIs_answer(int is_answer) {
        this.is_answer = is_answer;
    }

    public int getTruth_id() {
        return truth_id;
    }

    public void setTruth_id(int truth_id) {
        this.truth_id = truth_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<MessageGameBodyAnswer> getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(List<MessageGameBodyAnswer> answer_list) {
        this.answer_list = answer_list;
    }

    /**
     * Plain holder with public fields; the constructor fills all three, but they stay writable
     * afterwards.
     */
    public static class MessageGameBodyAnswer {
        public int answer_id;
        public String answer;
        public int weight;

        public MessageGameBodyAnswer(int answer_id, String answer, int weight) {
            this.answer_id = answer_id;
            this.answer = answer;
            this.weight = weight;
        }
    }
}
