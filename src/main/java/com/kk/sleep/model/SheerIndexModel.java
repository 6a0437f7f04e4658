/*
 * Wraps a result code with its SheerIndex payload; data stays null until setData is called,
 * whatever the code holds.
 */
package com.kk.sleep.model;

public class SheerIndexModel {
    private int code;
    private SheerIndex data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SheerIndex getData() {
        return data;
    }

    public void setData(SheerIndex data) {
        this.data = data;
    }
}
