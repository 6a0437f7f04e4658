/*
 * Pairs an integer code with a CallBalanceModel payload; data stays null until set.
 */
package com.kk.sleep.model;

/**
 * 呼叫余额返回数据
 */
public class CallBalanceResult {

    private int code;

    private CallBalanceModel data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CallBalanceModel getData() {
        return data;
    }

    public void setData(CallBalanceModel data) {
        this.data = data;
    }

    
}
