/*
 * The reply holding a blacklist: code plus the listed users, each a BlackListItem.
 */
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

    public List<BlackListItem> getData() {
        return data;
    }
}
