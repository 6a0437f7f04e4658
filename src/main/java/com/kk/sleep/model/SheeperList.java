package com.kk.sleep.model;

import java.util.List;

/**
 * A page of users of the sheep ring.
 */
public class SheeperList {

    private int code;
    private List<User> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<User> getData() {
        return data;
    }

    public void setData(List<User> data) {
        this.data = data;
    }
}
