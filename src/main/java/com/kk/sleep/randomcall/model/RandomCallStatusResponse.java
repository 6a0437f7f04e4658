/*
 * Status reply with a code and one match result.
 */
package com.kk.sleep.randomcall.model;

public class RandomCallStatusResponse {

    public int code;
    public MatchRetBean data;
}
