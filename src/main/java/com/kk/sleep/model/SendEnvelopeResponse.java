/*
 * Wraps a send result as a code plus the SquareMsg held in data; data stays null until setData is
 * called.
 */
package com.kk.sleep.model;

/**
 * 红包发送响应
 *
 */
public class SendEnvelopeResponse {

    private int code;
    private SquareMsg data;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SquareMsg getData() {
        return data;
    }

    public void setData(SquareMsg data) {
        this.data = data;
    }

}
