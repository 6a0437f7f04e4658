/*
 * One bill line as parsed from a reply, with amount and messages kept as text; BillModel wraps a
 * reply holding a list of them.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * One entry of the account's bill.
 */
public class Bill {

    /**
     * Creation time as an int, unlike the long times of other models.
     */
    private int created_at;
    private String icon_addr;
    private String amount;
    private String money_type_message;
    private String status_message;

    public int getCreated_at() {
        return created_at;
    }

    public String getIcon_addr() {
        return icon_addr;
    }

    public String getAmount() {
        return amount;
    }

    public String getMoney_type_message() {
        return money_type_message;
    }

    public String getStatus_message() {
        return status_message;
    }

    public static class BillModel {
        public int code;
        public List<Bill> data;
    }
}
