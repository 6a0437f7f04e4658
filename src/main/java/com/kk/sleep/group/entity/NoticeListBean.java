/*
 * Wraps a reply code with a list of NoticeEntity items. data is null until setData runs, and the
 * setter keeps the caller's list rather than a copy.
 */
package com.kk.sleep.group.entity;

import java.io.Serializable;
import java.util.List;

public class NoticeListBean implements Serializable {
    private int code;
    private List<NoticeEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<NoticeEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public List<NoticeEntity> getData() {
        return data;
    }
}
