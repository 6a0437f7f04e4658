/*
 * Shared user row with getters for every field and a setter only for the nickname, so the nickname
 * is the one value that can be replaced after the item is filled.
 */
package com.kk.sleep.model;

/**
 * The user fields the follow, fans, contact and blacklist pages share.
 */
public class UserItem {

    private int account_id;
    private int type;
    private String nickname;
    private String gender;
    private String logo_image_addr;

    public int getAccount_id() {
        return account_id;
    }

    public int getType() {
        return type;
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

    public String getLogo_image_addr() {
        return logo_image_addr;
    }
}
