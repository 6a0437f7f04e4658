/*
 * One page of past treasure winners as parsed from a reply: code plus a list of
 * IndianaJonesWinnerModel.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * A page of past treasure winners.
 */
public class IndianaJonesWinnerResult {

    private int code;
    private List<IndianaJonesWinnerModel> data;

    public int getCode() {
        return code;
    }

    public List<IndianaJonesWinnerModel> getData() {
        return data;
    }
}
