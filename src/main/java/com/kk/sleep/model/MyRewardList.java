package com.kk.sleep.model;

import java.util.List;

/**
 * A page of the reward tasks of an account.
 */
public class MyRewardList {

    private int code;
    private List<Reward> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Reward> getData() {
        return data;
    }

    public void setData(List<Reward> data) {
        this.data = data;
    }
}
