package com.kk.sleep.model;

/**
 * Pairs a result code with its search payload. data stays null until set.
 */
public class SearchModel {

    private int code;
    private com.kk.sleep.http.model.SearchModel.SearchItem data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public com.kk.sleep.http.model.SearchModel.SearchItem getData() {
        return data;
    }

    public void setData(com.kk.sleep.http.model.SearchModel.SearchItem data) {
        this.data = data;
    }


}
