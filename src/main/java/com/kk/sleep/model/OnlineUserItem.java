/*
 * Read-only record of a user who is online now. It has no setters, so its fields are filled only
 * by direct writes. OnlineUserModel pairs a list of these with a code.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * A user who is online now.
 */
public class OnlineUserItem {

    private int account_id;
    private String nickname;
    private String gender;
    private int age;
    private String zodiac;
    private String logo_thumb_image_addr;

    public int getAccount_id() {
        return account_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getZodiac() {
        return zodiac;
    }

    public String getLogo_thumb_image_addr() {
        return logo_thumb_image_addr;
    }

    /**
     * Response shape for a list of online users: code plus data. Both fields are public, so
     * callers read them directly.
     */
    public static class OnlineUserModel {
        public int code;
        public List<OnlineUserItem> data;
    }
}
