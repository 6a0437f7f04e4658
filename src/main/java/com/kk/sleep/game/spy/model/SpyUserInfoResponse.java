/*
 * Holds one player's game statistics and three permission flags. The counts, rates and bean totals
 * are plain fields with getters and setters that store and return values as given. Each permission
 * flag is an int, and only the value 1 means allowed. canKick, canSenGift and canApplyLover apply
 * that test, and the raw int getters remain available. win_rate is stored as received and is not
 * recomputed from win_cnt and total_cnt.
 */
package com.kk.sleep.game.spy.model;

import java.io.Serializable;

public class SpyUserInfoResponse implements Serializable {
    private int total_cnt;
    private int win_cnt;
    private int fail_cnt;
    private int dogfall_cnt; //平局
    private int praise_cnt; // 被赞数量
    /**
     * For example, win_cnt 3 out of total_cnt 4 is never turned into 0.75 here; win_rate holds
     * whatever value was set.
     */
    private double win_rate;
    private float get_bean; // 累计飞豆
    private float max_get_bean; // 单局最多飞豆(单位豆)
    private String image_url;
    private String nickname;
    private int can_kick; //是否可以踢人
    private int can_send_gift; //是否可以送礼物
    private int can_apply_lover; //是否可以申请情侣状态



    public float getGet_bean() {
        return get_bean;
    }

    public void setGet_bean(float get_bean) {
        this.get_bean = get_bean;
    }

    public float getMax_get_bean() {
        return max_get_bean;
    }

    public void setMax_get_bean(float max_get_bean) {
        this.max_get_bean = max_get_bean;
    }

    public int getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(int total_cnt) {
        this.total_cnt = total_cnt;
    }

    public int getFail_cnt() {
        return fail_cnt;
    }

    public void setFail_cnt(int fail_cnt) {
        this.fail_cnt = fail_cnt;
    }

    public double getWin_rate() {
        return win_rate;
    }

    public void setWin_rate(double win_rate) {
        this.win_rate = win_rate;
    }

    public int getPraise_cnt() {
        return praise_cnt;
    }

    public void setPraise_cnt(int praise_cnt) {
        this.praise_cnt = praise_cnt;
    }

    public int getWin_cnt() {
        return win_cnt;
    }

    public void setWin_cnt(int win_cnt) {
        this.win_cnt = win_cnt;
    }

    public int getDogfall_cnt() {
        return dogfall_cnt;
    }

    public void setDogfall_cnt(int dogfall_cnt) {
        this.dogfall_cnt = dogfall_cnt;
    }

    /**
     * Only exactly 1 counts as allowed, so 0, 2 and -1 all yield false.
     */
    public boolean canKick(){
        return can_kick == 1;
    }
    /**
     * Applies the same exactly-1 rule as canKick, this time to can_send_gift.
     */
    public boolean canSenGift(){
        return can_send_gift == 1;
    }

    /**
     * Applies the same exactly-1 rule, this time to can_apply_lover.
     */
    public boolean canApplyLover(){
        return can_apply_lover == 1;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCan_send_gift() {
        return can_send_gift;
    }

    public void setCan_send_gift(int can_send_gift) {
        this.can_send_gift = can_send_gift;
    }

    public int getCan_kick() {
        return can_kick;
    }

    public void setCan_kick(int can_kick) {
        this.can_kick = can_kick;
    }

    public int getCan_apply_lover() {
        return can_apply_lover;
    }

    public void setCan_apply_lover(int can_apply_lover) {
        this.can_apply_lover = can_apply_lover;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

}
