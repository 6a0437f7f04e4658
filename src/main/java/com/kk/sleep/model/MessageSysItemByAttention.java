/*
 * Extends the system message with a follow notice: the follower's account id, nickname, gender,
 * avatar URL and user type, a display text, a room id and a nested GradeInfoBean with current and
 * next wealth and glamour grades. type is meant to hold TEXT or ATTENTION_FROM_LIVE_BROADCAST.
 */
package com.kk.sleep.model;

/**
 * 描述: 关注消息
 */
public class MessageSysItemByAttention extends MessageSysItem {
    /**
     * Values for the inherited type field; each subclass restarts its constants at 0, so the same
     * number means different things depending on the subclass, and an unset type reads as TEXT.
     */
    public static final int TEXT = 0;
    public static final int ATTENTION_FROM_LIVE_BROADCAST = 1;
    private int from_account_id;
    private String attentionMessage;
    private String user_image_url;
    private String nickname;
    private String gender;
    private int user_type;
    private GradeInfoBean grade_info;
    private int room_id;//关注的房间id，如果没有值，默认为0

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getFrom_account_id() {
        return from_account_id;
    }

    public void setFrom_account_id(int from_account_id) {
        this.from_account_id = from_account_id;
    }

    public GradeInfoBean getGrade_info() {
        return grade_info;
    }

    public void setGrade_info(GradeInfoBean grade_info) {
        this.grade_info = grade_info;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getAttentionMessage() {
        return attentionMessage;
    }

    public void setAttentionMessage(String attentionMessage) {
        this.attentionMessage = attentionMessage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_image_url() {
        return user_image_url;
    }

    public void setUser_image_url(String user_image_url) {
        this.user_image_url = user_image_url;
    }

    /**
     * Bundles four Grade values, current and next, for wealth and for glamour; it implements
     * Serializable because it is held in a field of a serializable class, and Java serialization
     * fails on a non-serializable field. Any of the four is null until set.
     */
    public static class GradeInfoBean implements java.io.Serializable {
        private Grade next_wealth_grade;
        private Grade curr_wealth_grade;
        private Grade next_glamour_grade;
        private Grade curr_glamour_grade;

        public Grade getNext_wealth_grade() {
            return next_wealth_grade;
        }

        public void setNext_wealth_grade(Grade next_wealth_grade) {
            this.next_wealth_grade = next_wealth_grade;
        }

        public Grade getCurr_wealth_grade() {
            return curr_wealth_grade;
        }

        public void setCurr_wealth_grade(Grade curr_wealth_grade) {
            this.curr_wealth_grade = curr_wealth_grade;
        }

        public Grade getNext_glamour_grade() {
            return next_glamour_grade;
        }

        public void setNext_glamour_grade(Grade next_glamour_grade) {
            this.next_glamour_grade = next_glamour_grade;
        }

        public Grade getCurr_glamour_grade() {
            return curr_glamour_grade;
        }

        public void setCurr_glamour_grade(Grade curr_glamour_grade) {
            this.curr_glamour_grade = curr_glamour_grade;
        }
    }
}
