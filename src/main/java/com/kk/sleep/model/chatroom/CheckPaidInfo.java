/*
 * Holds two int flags for charging and payment together with the ticket price.
 */
package com.kk.sleep.model.chatroom;

public class CheckPaidInfo {

    public int is_charge;
    public int paid;
    public double ticket_price;

}
