/*
 * Gson model of the system-message list payload. MessageSysModel wraps it with the response code.
 * Gson fills the private fields directly by reflection, so the getters and setters are for app
 * code, and the field names must stay equal to the JSON keys.
 */
package com.kk.sleep.http.model;

import com.kk.sleep.model.MessageSysItem;

import java.util.List;

/**
 * @Description 消息数据
 */
public class MessageSysData {

    private int count;
    /**
     * Stored as int, so a value above Integer.MAX_VALUE in the JSON would fail to parse.
     */
    private int max_timestamp;
    private List<MessageSysItem> sys_msg_list;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMax_timestamp() {
        return max_timestamp;
    }

    public void setMax_timestamp(int max_timestamp) {
        this.max_timestamp = max_timestamp;
    }

    public List<MessageSysItem> getSys_msg_list() {
        return sys_msg_list;
    }

    public void setSys_msg_list(List<MessageSysItem> sys_msg_list) {
        this.sys_msg_list = sys_msg_list;
    }

    /**
     * Top-level response: "code" plus this payload under "data".
     */
    public static class MessageSysModel {
        public int code;
        public  MessageSysData data;
    }
}
