/*
 * Describes one participant in a reward: their id, nickname, two logo addresses, gender, a
 * participation type code, glamour values, a winner flag, creation time and comment text. Values
 * are stored and returned unchanged, and isWinner turns the int is_winner flag into a boolean.
 */
package com.kk.sleep.model;

public class RewardParter {

    private int sleep_id;
    private String nickname;
    private String logo_image_addr;
    private String logo_thumb_image_addr;
    private String gender;
    /**
     * setType keeps any int, so a code outside 1 to 7 is stored as given.
     */
    private int type;//1赏金 2礼物 3助力 4申邀,5应邀,6定一场,7监考.
    private int glamour;
    /**
     * glamour_grade is a plain int set apart from glamour_grade_obj; nothing keeps the two in
     * agreement.
     */
    private int glamour_grade;//魅力等级
    private int is_winner;
    /**
     * created_at is an int here, unlike the String created_at in Reward.
     */
    private int created_at;
    private String comment_content;
    private Grade glamour_grade_obj;

    public Grade getGlamour_grade_obj() {
        return glamour_grade_obj;
    }

    public void setGlamour_grade_obj(Grade glamour_grade_obj) {
        this.glamour_grade_obj = glamour_grade_obj;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public int getSleep_id() {
        return sleep_id;
    }

    public void setSleep_id(int sleep_id) {
        this.sleep_id = sleep_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo_image_addr() {
        return logo_image_addr;
    }

    public void setLogo_image_addr(String logo_image_addr) {
        this.logo_image_addr = logo_image_addr;
    }

    public String getLogo_thumb_image_addr() {
        return logo_thumb_image_addr;
    }

    public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
        this.logo_thumb_image_addr = logo_thumb_image_addr;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGlamour() {
        return glamour;
    }

    public void setGlamour(int glamour) {
        this.glamour = glamour;
    }

    /**
     * Returns the raw int, for callers that need the stored value rather than the yes/no of
     * isWinner.
     */
    public int getIs_winner() {
        return is_winner;
    }

    public void setIs_winner(int is_winner) {
        this.is_winner = is_winner;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    /**
     * True only when is_winner is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean isWinner() {
        if (is_winner == 1) return true;
        return false;
    }

    public int getGlamour_grade() {
        return glamour_grade;
    }

    public void setGlamour_grade(int glamour_grade) {
        this.glamour_grade = glamour_grade;
    }
}
