/*
 * A contact request as parsed from JSON and made Serializable; only status can be changed after
 * parsing.
 */
package com.kk.sleep.model;

/**
 * A request to become someone's contact, sent or received.
 */
public class Apply implements java.io.Serializable {

    private int id;
    private int account_id;
    private String nickname;
    private String gender;
    private String logo_image_addr;
    private String description;
    private int status;
    private long created_at;

    public int getId() {
        return id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getLogo_image_addr() {
        return logo_image_addr;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }

    /**
     * Reply wrapper: code plus the requests as an array, not a list.
     */
    public static class ApplyModel {
        public int code;
        public Apply[] data;
    }
}
