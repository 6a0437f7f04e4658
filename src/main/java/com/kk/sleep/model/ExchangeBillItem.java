/*
 * One withdrawal as parsed from a reply; ExchageBillModel wraps a page of them under objects
 * together with the total amount.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * One withdrawal of the account.
 */
public class ExchangeBillItem {

    private String put_forward_message;
    private double money;
    /**
     * Named create_at, unlike the created_at of other models.
     */
    private long create_at;
    private String message;

    public String getPut_forward_message() {
        return put_forward_message;
    }

    public double getMoney() {
        return money;
    }

    public long getCreate_at() {
        return create_at;
    }

    public String getMessage() {
        return message;
    }

    public static class ExchageBillModel {
        public double total_money;
        public List<ExchangeBillItem> objects;
    }
}
