/*
 * Describes one purchasable time package: minimum limit, per-minute cost, duration, payment and
 * product name, plus a custom flag. PriceModel pairs a code with a list of these packages.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

public class Price implements Serializable {
    /**购买最低时间
     * product	String	商品名
     * pay	float	智慧币支付金额(带2位小数点)
     * total	int	时长
     * unit_cost	float	每分钟费用(无优惠前的费用)
     */
    private int limit;//最低限制金额
    private float unit_cost;//每分钟费用
    private int total;//时长
    private float pay;//智慧币支付金额(带2位小数点)
    private String product;//商品名
    /**
     * Defaults to false and is not part of toString.
     */
    private boolean custom = false;//交友版升级智慧币包 自定义价格
    
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
    
    public float getUnit_cost() {
        return unit_cost;
    }

    public void setUnit_cost(float unit_cost) {
        this.unit_cost = unit_cost;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getPay() {
        return pay;
    }

    public void setPay(float pay) {
        this.pay = pay;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    @Override
    public String toString() {
        return "Price [unit_cost=" + unit_cost + ", total=" + total + ", pay=" + pay + ", product=" + product + "]";
    }
    
    public static class PriceModel{
        public int code;
        public List<Price> data;
    }
}
