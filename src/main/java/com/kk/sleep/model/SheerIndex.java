/*
 * Gathers one index response: recommendations, unread labels, attention info, a user showcase
 * list, an in-call count, banner text, address and list, search presets, several 1/0 display
 * flags, a sign-in status, a wall update time and two live room lists. Each getter returns what
 * its setter stored, so lists are null until set and no flag is checked against its allowed
 * values.
 */
package com.kk.sleep.model;

import com.kk.sleep.model.chatroom.LiveRoomModule;

import java.util.List;

/**
 * Flags are ints, not booleans, so callers compare them with 1 or 0; any other value is stored as
 * well.
 */
public class SheerIndex {
    /**
     * 是否开启用匿面模式（0：关闭、1：开启）
     */
    private int undercover_flag;
    /**
     * Stores the list of TanTanRecommendation.Recommendation items by reference; it is null until
     * setRecommend_list is called.
     */
    private List<TanTanRecommendation.Recommendation> recommend_list;
    /**
     * 未读标签
     */
    private List<LabelModel> labels;
    private AttentionInfo attention_info;
    /**
     * 纸牌橱窗
     */
    private List<User> sleep_list;
    /**
     * 用户正在通话中的数量
     */
    private int in_call_count;
    /**
     * banner文字
     */
    private String banner_desc;
    /**
     * banner地址
     */
    private String banner_addr;
    /**
     * banner列表
     */
    private List<BannerListItem> banner_list;
    /**
     * 特殊用户配置
     */
    private List<SheepSelectedItem> search_params;
    /**
     * 是否显示夺宝
     * 1-显示 0-不显示
     */
    private int duobao_show;
    /**
     * 是否显示大咖
     * 1-显示 0-不显示
     */
    private int hero_show;
    /**
     * 是否显示火爆女生
     * 1-显示 0-不显示
     */
    private int dragon_show;
    /**
     * 用户签到状态（1-可签到、0-已签到）
     */
    private int sign_status;
    /**
     * 表白墙最近更新时间
     */
    private long wall_update_time;
    /**
     * 直播间列表（职业红包）
     */
    private List<LiveRoomModule> live_room;
    /**
     * 直播间列表（热恋情侣）
     */
    private List<LiveRoomModule> live_love_room;

    public int getUndercover_flag() {
        return undercover_flag;
    }

    public void setUndercover_flag(int undercover_flag) {
        this.undercover_flag = undercover_flag;
    }

    public List<TanTanRecommendation.Recommendation> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<TanTanRecommendation.Recommendation> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public List<LabelModel> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelModel> labels) {
        this.labels = labels;
    }

    public AttentionInfo getAttention_info() {
        return attention_info;
    }

    public void setAttention_info(AttentionInfo attention_info) {
        this.attention_info = attention_info;
    }

    public List<User> getSleep_list() {
        return sleep_list;
    }

    public void setSleep_list(List<User> sleep_list) {
        this.sleep_list = sleep_list;
    }

    /**
     * A new instance reads 0 here until the setter runs, which cannot be told apart from a real
     * count of zero.
     */
    public int getIn_call_count() {
        return in_call_count;
    }

    public void setIn_call_count(int in_call_count) {
        this.in_call_count = in_call_count;
    }

    public String getBanner_desc() {
        return banner_desc;
    }

    public void setBanner_desc(String banner_desc) {
        this.banner_desc = banner_desc;
    }

    /**
     * banner_addr and banner_desc form a single banner held beside banner_list; this class does
     * not make one replace the other.
     */
    public String getBanner_addr() {
        return banner_addr;
    }

    public void setBanner_addr(String banner_addr) {
        this.banner_addr = banner_addr;
    }

    public List<BannerListItem> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerListItem> banner_list) {
        this.banner_list = banner_list;
    }

    public List<SheepSelectedItem> getSearch_params() {
        return search_params;
    }

    public void setSearch_params(List<SheepSelectedItem> search_params) {
        this.search_params = search_params;
    }

    /**
     * Per the field note 1 shows and 0 hides; a caller testing != 0 and one testing == 1 differ
     * for any other stored value.
     */
    public int getDuobao_show() {
        return duobao_show;
    }

    public void setDuobao_show(int duobao_show) {
        this.duobao_show = duobao_show;
    }

    public int getHero_show() {
        return hero_show;
    }

    public void setHero_show(int hero_show) {
        this.hero_show = hero_show;
    }

    public int getDragon_show() {
        return dragon_show;
    }

    public void setDragon_show(int dragon_show) {
        this.dragon_show = dragon_show;
    }

    /**
     * wall_update_time is a long, so it holds values past 2,147,483,647 that an int could not; no
     * unit is fixed here.
     */
    public long getWall_update_time() {
        return wall_update_time;
    }

    public void setWall_update_time(long wall_update_time) {
        this.wall_update_time = wall_update_time;
    }

    /**
     * Unlike the display flags, 1 here means the user can still sign in and 0 means already
     * signed, so reading 1 as done inverts it.
     */
    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public List<LiveRoomModule> getLive_room() {
        return live_room;
    }

    public void setLive_room(List<LiveRoomModule> live_room) {
        this.live_room = live_room;
    }

    /**
     * live_love_room is a separate list from live_room of the same LiveRoomModule type; setting
     * one leaves the other as it was.
     */
    public List<LiveRoomModule> getLive_love_room() {
        return live_love_room;
    }

    public void setLive_love_room(List<LiveRoomModule> live_love_room) {
        this.live_love_room = live_love_room;
    }
}
