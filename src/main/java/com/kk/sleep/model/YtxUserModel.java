package com.kk.sleep.model;

/**
 * The account of a user on the voice call service.
 */
public class YtxUserModel {

    private int code;
    private User data;

    public User getData() {
        return data;
    }
}
