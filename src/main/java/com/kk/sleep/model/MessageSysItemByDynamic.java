/*
 * Extends the system message with a notice about a user's post: the sender's account id, nickname,
 * avatar, gender and user type; the post's id, text and image; a comment's content and display
 * text; and gift id, name, icon hash, type, count and a time-capsule value. type takes TEXT,
 * GOLD_COMMENT or FLOWER_COMMENT, and the class keeps no link between that value and which fields
 * are filled.
 */
package com.kk.sleep.model;

/**
 * 描述: 动态消息
 */
public class MessageSysItemByDynamic extends MessageSysItem {
    /**
     * Sub-type values for the inherited type field; an unset type reads 0 and so matches TEXT.
     */
    public static final int TEXT = 0;
    public static final int GOLD_COMMENT = 1;
    public static final int FLOWER_COMMENT = 2;
    private int from_account_id;
    private int dynamic_id;//对应的动态id
    private String comment_content;//评论内容
    private String comment_message;//消息的内容，用于显示
    /**
     * A String here, whereas MessageSysItemByAttention keeps user_type as an int, so values from
     * the two classes need converting before they are compared.
     */
    private String user_type;
    private String dynamic_image_url;//动态的图片
    private String gender;
    private String dynamic_content;
    private String nickname;//送礼物的人的名字
    private String gift_name;
    private String gift_icon_hash;//对应的h5
    private String user_image_url;//送礼物的用户图片
    private int gift_type;
    /**
     * Both counts default to 0, the same as an explicit zero.
     */
    private int gift_num;
    private int gift_id;
    /**
     * Defaults to 0.0, so an unset value cannot be told apart from a real zero.
     */
    private float time_capsule_num;

    public int getFrom_account_id() {
        return from_account_id;
    }

    public void setFrom_account_id(int from_account_id) {
        this.from_account_id = from_account_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getUser_image_url() {
        return user_image_url;
    }

    public void setUser_image_url(String user_image_url) {
        this.user_image_url = user_image_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getGift_icon_hash() {
        return gift_icon_hash;
    }

    public void setGift_icon_hash(String gift_icon_hash) {
        this.gift_icon_hash = gift_icon_hash;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public String getDynamic_content() {
        return dynamic_content;
    }

    public void setDynamic_content(String dynamic_content) {
        this.dynamic_content = dynamic_content;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public String getComment_message() {
        return comment_message;
    }

    public void setComment_message(String comment_message) {
        this.comment_message = comment_message;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public int getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public float getTime_capsule_num() {
        return time_capsule_num;
    }

    public void setTime_capsule_num(float time_capsule_num) {
        this.time_capsule_num = time_capsule_num;
    }

}
