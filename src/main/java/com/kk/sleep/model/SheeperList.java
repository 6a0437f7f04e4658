package com.kk.sleep.model;

import java.util.List;

/**
 * A page of users of the sheep ring.
 */
public class SheeperList {

    private int code;
    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
