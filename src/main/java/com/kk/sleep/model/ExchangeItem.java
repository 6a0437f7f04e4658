/*
 * Holds a gold-coin amount and a money amount; the constructor takes ints, but storage and setters
 * use floats.
 */
package com.kk.sleep.model;

public class ExchangeItem {
    private float apply_put_gold_coin;
    private float apply_put_money;

    /**
     * Widening int to float is exact only up to 16,777,216. Beyond that it rounds, so 16,777,217
     * is stored as 16,777,216.
     */
    public ExchangeItem(int apply_put_gold_coin, int apply_put_money) {
        this.apply_put_gold_coin = apply_put_gold_coin;
        this.apply_put_money = apply_put_money;
    }

    public float getApply_put_gold_coin() {
        return apply_put_gold_coin;
    }

    public void setApply_put_gold_coin(float apply_put_gold_coin) {
        this.apply_put_gold_coin = apply_put_gold_coin;
    }

    public float getApply_put_money() {
        return apply_put_money;
    }

    public void setApply_put_money(float apply_put_money) {
        this.apply_put_money = apply_put_money;
    }
}
