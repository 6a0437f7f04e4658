/*
 * Wraps one int moneyType and names two values it may take, 0 and 3; the setter still accepts any
 * int.
 */
package com.kk.sleep.model;

import java.io.Serializable;

public class MoneyType implements Serializable {
    public static final int MONEY_TYPE_TIME_CAPSULE = 0;
    public static final int MONEY_TYPE_SLEEP_BEAN = 3;

    private int moneyType;

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }
}
