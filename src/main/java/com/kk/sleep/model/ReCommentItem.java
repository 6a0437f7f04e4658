/*
 * One comment or reply under a reward. It holds the writer (from_id, from_type), the text and
 * time, the poster's nickname, gender, thumbnail and grade, and, for a reply, the target (to_id,
 * to_nickname, to_type). Every field has a setter, so callers can build an item locally as well as
 * receive one. key and poster_grade_info have setters but no getters, so values set there cannot
 * be read back through this class.
 */
package com.kk.sleep.model;

/**
 * A comment under a reward, or a reply to one (to_* set).
 */
public class ReCommentItem {

    private int comment_type;
    private String content;
    /**
     * created_at is a String here, whereas MessageItem keeps created_at as an int.
     */
    private String created_at;
    private int from_id;
    private int from_type;
    private String gender;
    /**
     * key can be set but not read through this class. Only something with direct field access sees
     * its value.
     */
    private String key;
    private String nickname;
    private String poster_thumb_image_addr;
    /**
     * poster_grade_obj (a Grade) and poster_grade_info (an int) are independent fields. Setting
     * one never updates the other.
     */
    private Grade poster_grade_obj;
    private int poster_grade_info;
    /**
     * For a plain comment, to_id, to_nickname and to_type stay at 0 or null. A reply sets them to
     * the account it answers.
     */
    private int to_id;
    private String to_nickname;
    private int to_type;

    public int getComment_type() {
        return comment_type;
    }

    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPoster_thumb_image_addr() {
        return poster_thumb_image_addr;
    }

    public void setPoster_thumb_image_addr(String poster_thumb_image_addr) {
        this.poster_thumb_image_addr = poster_thumb_image_addr;
    }

    public Grade getPoster_grade_obj() {
        return poster_grade_obj;
    }

    public void setPoster_grade_obj(Grade poster_grade_obj) {
        this.poster_grade_obj = poster_grade_obj;
    }

    public void setPoster_grade_info(int poster_grade_info) {
        this.poster_grade_info = poster_grade_info;
    }

    public int getTo_id() {
        return to_id;
    }

    public void setTo_id(int to_id) {
        this.to_id = to_id;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }
}
