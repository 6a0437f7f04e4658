/*
 * Pairs an integer code with a CallCommonResult payload; data stays null until set.
 */
package com.kk.sleep.model;

/**
 * 呼叫数据返回
 *
 */
public class CallCommonModel {

    private int code;

    private CallCommonResult data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CallCommonResult getData() {
        return data;
    }

    public void setData(CallCommonResult data) {
        this.data = data;
    }

}
