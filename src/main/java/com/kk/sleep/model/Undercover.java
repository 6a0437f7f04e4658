/*
 * Holds one player's game record as plain counters plus a stored win rate, with getters and
 * setters and no logic of its own, and can be Java-serialized.
 */
package com.kk.sleep.model;

import java.io.Serializable;

public class Undercover implements Serializable {
    private int total_cnt;
    private int fail_cnt;
    private double win_rate;
    private int praise_cnt;
    private int win_cnt;
    private int dogfall_cnt;

    public int getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(int total_cnt) {
        this.total_cnt = total_cnt;
    }

    public int getFail_cnt() {
        return fail_cnt;
    }

    public void setFail_cnt(int fail_cnt) {
        this.fail_cnt = fail_cnt;
    }

    public double getWin_rate() {
        return win_rate;
    }

    /**
     * The rate is stored exactly as given and is never derived from win_cnt and total_cnt, so a
     * caller that changes the counts must also set this for the two to agree.
     */
    public void setWin_rate(double win_rate) {
        this.win_rate = win_rate;
    }

    public int getPraise_cnt() {
        return praise_cnt;
    }

    public void setPraise_cnt(int praise_cnt) {
        this.praise_cnt = praise_cnt;
    }

    public int getWin_cnt() {
        return win_cnt;
    }

    public void setWin_cnt(int win_cnt) {
        this.win_cnt = win_cnt;
    }

    public int getDogfall_cnt() {
        return dogfall_cnt;
    }

    public void setDogfall_cnt(int dogfall_cnt) {
        this.dogfall_cnt = dogfall_cnt;
    }
}
