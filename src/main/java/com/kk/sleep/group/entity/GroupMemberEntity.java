/*
 * Stores one group member's account_id, pos, gender, image_url and nickname, with no logic beyond
 * one getter and one setter per field.
 */
package com.kk.sleep.group.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the id is derived from these fields and
 * changes whenever they do. Note that pos is an int here, but a String in MyFactionMasterBean's
 * FactionEntity.
 */
public class GroupMemberEntity implements Serializable {
    private String gender;
    public void setGender(String gender) {
        this.gender = gender;
    }
    private int account_id;
    private int pos;
    private String image_url;

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAccount_id() {
        return account_id;
    }

    public int getPos() {
        return pos;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    private String nickname;
}
