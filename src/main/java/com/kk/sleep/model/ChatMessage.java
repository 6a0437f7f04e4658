/*
 * Mutable holder of one chat message: its text content, the sender's gender, avatar address,
 * nickname and account id, a uuid and an int type.
 */
package com.kk.sleep.model;

/**
 * 消息实体类
 *
 */


public class ChatMessage {
    /** 消息内容 */
    private String content;
    /**
     * Gender is a String here, not an int.
     */
    private String from_gender;
    private String from_logo_image_addr;
    private String from_nickname;
    private String uuid;
    /**
     * type is a bare int; no constants for it are declared in this class, and it defaults to 0.
     */
    private int type;
    /**
     * Defaults to 0 until set.
     */
    private int from_account_id;

    public String getFrom_gender() {
        return from_gender;
    }

    public void setFrom_gender(String from_gender) {
        this.from_gender = from_gender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getFrom_logo_image_addr() {
        return from_logo_image_addr;
    }

    public void setFrom_logo_image_addr(String from_logo_image_addr) {
        this.from_logo_image_addr = from_logo_image_addr;
    }

    public String getFrom_nickname() {
        return from_nickname;
    }

    public void setFrom_nickname(String from_nickname) {
        this.from_nickname = from_nickname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getFrom_account_id() {
        return from_account_id;
    }

    public void setFrom_account_id(int from_account_id) {
        this.from_account_id = from_account_id;
    }
}
