/*
 * Describes one recharge option: its id, coin amount, price and discount in yuan, a first-pay flag
 * with its gift amount, and a local custom flag. NewPriceModel groups such options into a regular
 * list and a custom list.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

public class NewPrice implements Serializable {
    /**
     * NO_FAVORABLED and FAVORABLED are the two values the remark lists for is_favorable.
     */
    public static final int NO_FAVORABLED = 0;
    public static final int FAVORABLED = 1;
    /**
     * FIRSTPAY equals 1, the true value the remark gives for is_first_pay; it shares that number
     * with FAVORABLED.
     */
    public static final int FIRSTPAY = 1;
    
    /**
     * 充值id
     */
    private String price_id;
    /**
     * 增加智慧币个数
     */
    private int total;
    /**
     * 优惠( 0 无优惠  1有优惠)
     */
    private int is_favorable;
    /**
     * 价格(单位元)
     */
    private double total_fee;
    /**
     * 优惠金额(单位元)
     */
    private double favorable;
    
    /**
     * Starts false and changes only through setCustom.
     */
    private boolean custom = false;
    /**
     *是否首冲( 0 false  1true)
     */
    private int is_first_pay;
    /**
     * 赠送金额
     */
    private double first_pay_gift;


    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getPrice_id() {
        return price_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getIs_favorable() {
        return is_favorable;
    }

    public void setIs_favorable(int is_favorable) {
        this.is_favorable = is_favorable;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public double getFavorable() {
        return favorable;
    }

    public void setFavorable(double favorable) {
        this.favorable = favorable;
    }

    /**
     * Public list fields with no accessors; either list is null until assigned.
     */
    public static class NewPriceModel{
        public List<NewPrice> price_list;
        public List<NewPrice> custom_price_list;
    }

    public int getIs_first_pay() {
        return is_first_pay;
    }

    public void setIs_first_pay(int is_first_pay) {
        this.is_first_pay = is_first_pay;
    }

    public double getFirst_pay_gift() {
        return first_pay_gift;
    }

    public void setFirst_pay_gift(double first_pay_gift) {
        this.first_pay_gift = first_pay_gift;
    }

}
