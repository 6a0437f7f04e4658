/*
 * One price option of a prop: how many (num) for what price, plus a separate bean_price. Only
 * selected can be changed after the object is filled, through setSelected.
 */
package com.kk.sleep.model;

import java.io.Serializable;

/**
 * One price of a prop: how many, for how much.
 */
public class PropPayItem implements Serializable {

    private int product_id;
    private int num;
    /**
     * price and bean_price are ints, unlike the float PropInfo.price.
     */
    private int price;
    private int bean_price;
    private String description;
    private boolean discount;
    private boolean selected;

    public int getProduct_id() {
        return product_id;
    }

    public int getNum() {
        return num;
    }

    public int getPrice() {
        return price;
    }

    public int getBean_price() {
        return bean_price;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Named with the get prefix although it returns a boolean.
     */
    public boolean getDiscount() {
        return discount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
