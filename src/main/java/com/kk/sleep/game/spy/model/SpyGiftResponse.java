/*
 * Holds one gift notification in private fields, reached only through getter and setter pairs
 * named after the snake_case fields. The sender is given by nickname, seat_id and account_id, and
 * the receiver by to_nickname and to_seat_id. The gift itself is gift_name, gift_unit, numbers and
 * gift_img_url, with time_capsule as its background. Nothing is checked or derived: each setter
 * stores its argument as given, including null, and each getter returns it unchanged, so a count
 * of 0 or less passes straight through.
 */
package com.kk.sleep.game.spy.model;

/**
 * 卧底游戏给其他人的礼物
 */

public class SpyGiftResponse {

    private int account_id;
    private int msg_type;
    private String nickname; //发送者昵称
    private String to_nickname; // 接收人昵称
    private String gift_img_url; // 礼物icon
    private int to_seat_id;  //接受者位置
    /**
     * numbers carries the same count that SpyGameSocketMessage exposes through getGiftNumber.
     */
    private int numbers; // 礼物数量
    private String gift_name; // 礼物名称
    private String gift_unit; // 礼物单位
    private int seat_id;
    private String time_capsule; // 礼物背景

    public String getTime_capsule() {
        return time_capsule;
    }

    public void setTime_capsule(String time_capsule) {
        this.time_capsule = time_capsule;
    }

    public String getGift_unit() {
        return gift_unit;
    }

    public void setGift_unit(String gift_unit) {
        this.gift_unit = gift_unit;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public String getGift_img_url() {
        return gift_img_url;
    }

    public void setGift_img_url(String gift_img_url) {
        this.gift_img_url = gift_img_url;
    }

    public int getTo_seat_id() {
        return to_seat_id;
    }

    public void setTo_seat_id(int to_seat_id) {
        this.to_seat_id = to_seat_id;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public int getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(int seat_id) {
        this.seat_id = seat_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
