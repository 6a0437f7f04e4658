package com.kk.sleep.model;

import java.util.List;

/**
 * A page of the reward tasks of an account.
 */
public class MyRewardList {

    private int code;
    private List<Reward> data;

    public List<Reward> getData() {
        return data;
    }
}
