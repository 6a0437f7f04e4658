/*
 * Base record for system notifications, serializable, with a string primary id, owner account id,
 * text, push timestamp, a sub-type and main_type. main_type takes one of the *_MSG constants and
 * starts at SYS_MSG; subclasses add the fields for each kind and define their own constants for
 * type.
 */
package com.kk.sleep.model;

import java.io.Serializable;

/**
 * 描述: 系统的消息
 */
public class MessageSysItem implements Serializable {
    /**
     * The numbering skips 2 and 9, so no constant here names those values.
     */
    public static final int SYS_MSG = 0;            //0系统消息
    public static final int HELPER_MSG = 1;         //1小助手消息
    public static final int REWARD_MSG = 3;         //3悬赏消息
    public static final int BILL_MSG = 4;           //4提现动态播报
    public static final int DYNAMIC_MSG = 5;        //5动态消息提醒
    public static final int ATTENTION_MSG = 6;      //6关注消息
    public static final int NET_SIGN_MSG = 7;       //7网络标志，跳转网页需要跳转
    public static final int GROUP_MSG = 8;          //8群聊标志，群聊资料等等更新需要发送一条弹出消息
    public static final int FRIPEND_APPLY_MSG = 10; //10通讯录管理，申请消息
    /**
     * Protected, so subclasses read and write these fields directly as well as through the
     * accessors.
     */
    protected String sys_msg_id;      //主键id
    protected int my_id;              //主帐号id 缺省值0
    protected String message;         //消息内容
    protected int type;               //消息类别
    protected int push_at;            //发送消息的时间戳
    protected int main_type = SYS_MSG;//类型，用来区分主要类型，系统(0),还是小助手(1)里面的消息

    public int getMy_id() {
        return my_id;
    }

    public void setMy_id(int my_id) {
        this.my_id = my_id;
    }

    public String getSys_msg_id() {
        return sys_msg_id;
    }

    public void setSys_msg_id(String sys_msg_id) {
        this.sys_msg_id = sys_msg_id;
    }

    public int getPush_at() {
        return push_at;
    }

    public void setPush_at(int push_at) {
        this.push_at = push_at;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMain_type() {
        return main_type;
    }

    public void setMain_type(int main_type) {
        this.main_type = main_type;
    }
}
