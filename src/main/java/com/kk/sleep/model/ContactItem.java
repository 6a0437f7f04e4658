package com.kk.sleep.model;

/**
 * A contact of an account.
 */
public class ContactItem {

    private int account_id;
    private int type;
    private String nickname;
    private String gender;
    private String logo_image_addr;
    private int online;

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getLogo_image_addr() {
        return logo_image_addr;
    }

    public void setLogo_image_addr(String logo_image_addr) {
        this.logo_image_addr = logo_image_addr;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
