/*
 * Returns the balance after a prop is sent, held as the string red_bean.
 */
package com.kk.sleep.game.spy.model;

public class SpySendPropResponse {
    public String red_bean; // 余额
}
