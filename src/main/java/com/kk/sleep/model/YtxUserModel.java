package com.kk.sleep.model;

/**
 * The account of a user on the voice call service.
 */
public class YtxUserModel {

    private int code;
    private User data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
