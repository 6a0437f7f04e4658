/*
 * Groups one conversation for a popup list: owner and peer account ids, the peer's nickname,
 * avatar and gender, an unread count, the latest message and its timestamp, a mark count, a gold
 * amount and the MessageNetItem records. set_type tags the group with one of the *_TYPE constants
 * and defaults to USER_TYPE. The record list is created lazily, and only addMessage and
 * getMessage_list synchronize on the instance.
 */
package com.kk.sleep.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:集合为了弹窗口的实体数据，点击之后显示的记录列表里面的item数据
 */
public class MessageSetItem {
    /**
     * Tags for set_type, numbered 0 to 10 without gaps; this class itself applies only USER_TYPE,
     * as the default, and every other value comes from callers.
     */
    public static final int USER_TYPE = 0;
    public static final int SYS_TYPE = 1;
    public static final int HELPER_TYPE = 2;
    public static final int REWARD_TYPE = 3;
    public static final int BILL_TYPE = 4;
    public static final int DYNAMIC_TYPE = 5;
    public static final int ATTENTION_TYPE = 6;
    public static final int NET_SIGN_TYPE = 7;
    public static final int GROUP_NOTICE_TYPE = 8;
    public static final int GROUP_CHAT_TYPE = 9;
    public static final int FRIPEND_APPLY_TYPE = 10;
    private int set_type = USER_TYPE;//通讯录里面用到的用户类型
    private int my_id;                   //主帐号id(账户id)
    private int account_id;              //起始的设备id
    private String nickname;             //起始的设备昵称
    private String logo_thumb_image_addr;//起始的设备图片
    private int count;                   //未接收到的新的数据
    private String last_message;         //最后一条消息记录
    private int created_at;              //记录会话中时间最新的时间戳)，必须的
    private int markCount;               //用来记录弹窗口的数据的数目，-1表示未读标记消息的位置
    private String gender;               //该集合的性别
    private float gold_num = 0;          //达到最大消息队列数目多少金币
    /**
     * Null until first needed; addMessage or getMessage_list creates it, setMessage_list may store
     * null again, and the next of those two calls then makes a fresh empty list.
     */
    private List<MessageNetItem> message_list; //起始设备记录的队列

    /**
     * Creates the list on first use, then appends; being synchronized, two concurrent callers of
     * this method or getMessage_list cannot both see null and each build a list, which would drop
     * one item.
     */
    public synchronized void addMessage(MessageNetItem item) {
        if (message_list == null) {
            message_list = new ArrayList<MessageNetItem>();
        }
        message_list.add(item);
    }

    /**
     * Never returns null: a missing list is created and stored first, and the caller gets that
     * live list, so changes made through it show up in this item. The lock covers only this call,
     * not later use of the returned list.
     */
    public synchronized List<MessageNetItem> getMessage_list() {
        if (message_list == null) {
            message_list = new ArrayList<MessageNetItem>();
        }
        return message_list;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public float getGold_num() {
        return gold_num;
    }

    public void setGold_num(float gold_num) {
        this.gold_num = gold_num;
    }

    public void setSet_type(int set_type) {
        this.set_type = set_type;
    }

    public int getSet_type() {
        return set_type;
    }

    /**
     * Not synchronized, unlike addMessage and getMessage_list; the given reference is stored as
     * is.
     */
    public void setMessage_list(List<MessageNetItem> message_list) {
        this.message_list = message_list;
    }

    public int getMy_id() {
        return my_id;
    }

    public void setMy_id(int my_id) {
        this.my_id = my_id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo_thumb_image_addr() {
        return logo_thumb_image_addr;
    }

    public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
        this.logo_thumb_image_addr = logo_thumb_image_addr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getMarkCount() {
        return markCount;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    /**
     * Prints the ids, nickname, avatar, counts, last message, timestamp and the whole message
     * list, but leaves out set_type, gender and gold_num; a long list yields a long string.
     */
    @Override
    public String toString() {
        return "MessageSetItem [my_id=" + my_id + ", account_id=" + account_id + ", nickname=" + nickname
                + ", logo_thumb_image_addr=" + logo_thumb_image_addr + ", count=" + count
                + ", last_message=" + last_message + ", created_at=" + created_at
                + ", markCount=" + markCount + ", message_list=" + message_list + "]";
    }
}
