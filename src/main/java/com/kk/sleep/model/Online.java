/*
 * Wraps an int code with an OnLineModel in data, matching the nested shape its remark shows; data
 * is null until set.
 */
package com.kk.sleep.model;

/**
 * <h1>获取在线人数</h1>
 **/

public class Online {


    /**
     * code : 0
     * data : {"online_count":12584}
     */

    private int code;
    private OnLineModel data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OnLineModel getData() {
        return data;
    }

    public void setData(OnLineModel data) {
        this.data = data;
    }
}
