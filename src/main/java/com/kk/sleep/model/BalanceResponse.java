/*
 * Wraps a Balance with an integer code; Balance holds three double balances for gold coins, red
 * beans and time capsules.
 */
package com.kk.sleep.model;

/**
 * 余额返回数据
 *
 */
public class BalanceResponse {

    /**
     * code and data are separate fields with no check between them, so data can be null whatever
     * code holds.
     */
    private int code;

    private Balance data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Balance getData() {
        return data;
    }

    public void setData(Balance data) {
        this.data = data;
    }

    /**
     * All three balances default to 0.0. time_capsule_balance is declared after its accessors,
     * which Java allows since field order inside a class does not affect method access.
     */
    public static class Balance {
        private double gold_coin_balance;
        private double red_bean_balance;

        public double getTime_capsule_balance() {
            return time_capsule_balance;
        }

        public void setTime_capsule_balance(double time_capsule_balance) {
            this.time_capsule_balance = time_capsule_balance;
        }

        private double time_capsule_balance;

        public double getGold_coin_balance() {
            return gold_coin_balance;
        }

        public void setGold_coin_balance(double gold_coin_balance) {
            this.gold_coin_balance = gold_coin_balance;
        }

        public double getRed_bean_balance() {
            return red_bean_balance;
        }

        public void setRed_bean_balance(double red_bean_balance) {
            this.red_bean_balance = red_bean_balance;
        }
    }
}
