/*
 * Plain data holder with a single public string field, cost, and no behaviour.
 */
package com.kk.sleep.mine.model;

public class AccountInfoRequest {

    public String cost;
}
