/*
 * Holds one int online_count, read and written through a getter and setter pair.
 */
package com.kk.sleep.model;

/**
 * <h1>获取在线人数</h1>
 **/

public class OnLineModel {

    /**
     * online_count : 12584
     */

    private int online_count;

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

}
