/*
 * Holds one square post's reward as a mutable bean: its text, images and audio, the prize terms,
 * the participant and comment lists, the winner, and an audio playback state. Every field is
 * private and is reached only through a getter and setter that store and return the value
 * unchanged, with no checks, so null lists and out-of-range codes pass straight through. Counts
 * such as parters_total and comment_cnt are set on their own and are not computed from the lists
 * beside them.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * 广场动态的赏金
 *
 */
public class Reward implements Serializable {

    private String key;
    private String content;
    private String pub_image_url;
    /**
     * pub_thumb_img_url is reached through two accessor pairs, Pub_thumb_image_url and
     * Pub_thumb_img_url, so a write through either pair is read back by both.
     */
    private String pub_thumb_img_url;
    /**
     * gender_limit and reward_type are int codes stored as given; no value is checked against a
     * set of allowed codes.
     */
    private int gender_limit;
    private int reward_type;
    /**
     * reward_amount is kept as a String, unlike the int reward_num, so a caller that compares or
     * adds amounts must parse it first; nothing here checks that it holds a number.
     */
    private String reward_amount;
    private int reward_num;
    private String gift_icon_addr;
    private String logo_thumb_image_addr;
    private String nickname;
    private String gender;
    /**
     * parters_total is not derived from parter_list or parters_logo_urls; a total of 5 can sit
     * beside a list of 2, as nothing here keeps them in step.
     */
    private int parters_total;
    /**
     * The array is stored and returned by reference, so editing the returned array edits the array
     * this object holds.
     */
    private String[] parters_logo_urls;
    private List<RewardParter> parter_list;//参与人列表.
    private int status;
    private boolean is_apply;
    /**
     * wealth_grade_info uses the nested GradeModel type of Grade, not Grade itself as RewardParter
     * does.
     */
    private Grade.GradeModel wealth_grade_info;
    private String gift_name;
    private int apply_max_num;
    private String winner_nickname;
    private String winner_gender;
    private String winner_thumb_image_addr;
    private int publish_type;
    private int publish_id;
    /**
     * max_amount_tag and is_apply are booleans, so their getters are named isMax_amount_tag and
     * isIs_apply.
     */
    private boolean max_amount_tag;
    /**
     * created_at is a String here, while RewardParter keeps its created_at as an int; no format is
     * parsed.
     */
    private String created_at;
    private int winner_id;
    /**
     * comment_cnt is set apart from comment_list and does not change when the list is replaced.
     */
    private int comment_cnt;
    private int decoration;//头像框的装饰
    private GroupInfo faction;
    /**
     * comment_list is stored by reference and stays null until setComment_list is called.
     */
    private List<ReCommentItem> comment_list;
    private String audio_url;
    private String audio_size;
    /**
     * The initializer starts playState at 0, so a new post reads as not playing; setPlayState
     * accepts any int, not only 0, 1 and 2.
     */
    private int playState = 0;//0:未播放 1:播放中 2:已暂停
    /**
     * is_mystic is an int, not a boolean, so callers compare it with a value; getIs_mystic returns
     * it unchanged.
     */
    private int is_mystic;//是否是匿名

    public int getIs_mystic() {
        return is_mystic;
    }

    public void setIs_mystic(int is_mystic) {
        this.is_mystic = is_mystic;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * Only this setter changes playState; nothing in the class moves it from 1 to 2 or back.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAudio_size() {
        return audio_size;
    }

    public void setAudio_size(String audio_size) {
        this.audio_size = audio_size;
    }

    public List<ReCommentItem> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<ReCommentItem> comment_list) {
        this.comment_list = comment_list;
    }

    public String getWinner_gender() {
        return winner_gender;
    }

    public void setWinner_gender(String winner_gender) {
        this.winner_gender = winner_gender;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's parter_list.
     */
    public List<RewardParter> getParter_list() {
        return parter_list;
    }

    public void setParter_list(List<RewardParter> parter_list) {
        this.parter_list = parter_list;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPub_image_url() {
        return pub_image_url;
    }

    public void setPub_image_url(String pub_image_url) {
        this.pub_image_url = pub_image_url;
    }

    public String getPub_thumb_image_url() {
        return pub_thumb_img_url;
    }

    /**
     * Writes the same field as setPub_thumb_img_url; of two calls, the later one wins.
     */
    public void setPub_thumb_image_url(String pub_thumb_image_url) {
        this.pub_thumb_img_url = pub_thumb_image_url;
    }

    public int getGender_limit() {
        return gender_limit;
    }

    public void setGender_limit(int gender_limit) {
        this.gender_limit = gender_limit;
    }

    public int getReward_type() {
        return reward_type;
    }

    public void setReward_type(int reward_type) {
        this.reward_type = reward_type;
    }

    public String getReward_amount() {
        return reward_amount;
    }

    public void setReward_amount(String reward_amount) {
        this.reward_amount = reward_amount;
    }

    public int getReward_num() {
        return reward_num;
    }

    public void setReward_num(int reward_num) {
        this.reward_num = reward_num;
    }

    public String getGift_icon_addr() {
        return gift_icon_addr;
    }

    public void setGift_icon_addr(String gift_icon_addr) {
        this.gift_icon_addr = gift_icon_addr;
    }

    public String getLogo_thumb_image_addr() {
        return logo_thumb_image_addr;
    }

    public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
        this.logo_thumb_image_addr = logo_thumb_image_addr;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getParters_total() {
        return parters_total;
    }

    public void setParters_total(int parters_total) {
        this.parters_total = parters_total;
    }

    public String[] getParters_logo_urls() {
        return parters_logo_urls;
    }

    public void setParters_logo_urls(String[] parters_logo_urls) {
        this.parters_logo_urls = parters_logo_urls;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIs_apply() {
        return is_apply;
    }

    public void setIs_apply(boolean is_apply) {
        this.is_apply = is_apply;
    }

    public Grade.GradeModel getWealth_grade_info() {
        return wealth_grade_info;
    }

    public void setWealth_grade_info(Grade.GradeModel wealth_grade_info) {
        this.wealth_grade_info = wealth_grade_info;
    }

    /**
     * Returns pub_thumb_img_url, the same value getPub_thumb_image_url returns.
     */
    public String getPub_thumb_img_url() {
        return pub_thumb_img_url;
    }

    public void setPub_thumb_img_url(String pub_thumb_img_url) {
        this.pub_thumb_img_url = pub_thumb_img_url;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getWinner_nickname() {
        return winner_nickname;
    }

    public void setWinner_nickname(String winner_nickname) {
        this.winner_nickname = winner_nickname;
    }

    public int getApply_max_num() {
        return apply_max_num;
    }

    public void setApply_max_num(int apply_max_num) {
        this.apply_max_num = apply_max_num;
    }

    public String getWinner_thumb_image_addr() {
        return winner_thumb_image_addr;
    }

    public void setWinner_thumb_image_addr(String winner_thumb_image_addr) {
        this.winner_thumb_image_addr = winner_thumb_image_addr;
    }

    public int getPublish_type() {
        return publish_type;
    }

    public void setPublish_type(int publish_type) {
        this.publish_type = publish_type;
    }

    public int getPublish_id() {
        return publish_id;
    }

    public void setPublish_id(int publish_id) {
        this.publish_id = publish_id;
    }

    public boolean isMax_amount_tag() {
        return max_amount_tag;
    }

    public void setMax_amount_tag(boolean max_amount_tag) {
        this.max_amount_tag = max_amount_tag;
    }

    public int getWinner_id() {
        return winner_id;
    }

    public void setWinner_id(int winner_id) {
        this.winner_id = winner_id;
    }

    public int getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(int comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public int getDecoration() {
        return decoration;
    }

    public void setDecoration(int decoration) {
        this.decoration = decoration;
    }

    public GroupInfo getFaction() {
        return faction;
    }

    public void setFaction(GroupInfo faction) {
        this.faction = faction;
    }
}
