package com.kk.sleep.model;

import java.util.List;

/**
 * The blacklist of an account.
 */
public class BlackList {

    private int code;
    private List<BlackListItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BlackListItem> getData() {
        return data;
    }

    public void setData(List<BlackListItem> data) {
        this.data = data;
    }
}
