package com.kk.sleep.model;

/**
 * Pairs a result code with its SearchObject payload. data stays null until set.
 */
public class SearchModel {

    private int code;
    private SearchObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SearchObject getData() {
        return data;
    }

    public void setData(SearchObject data) {
        this.data = data;
    }


}
