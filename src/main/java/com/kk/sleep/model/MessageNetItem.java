/*
 * Extends MessageItem with the message body as a raw JSON string, plus the cost and balance values
 * that come back with a sent message. To read the body as a typed MessageBody, the string has to
 * be parsed separately.
 */
package com.kk.sleep.model;

/**
 * A chat message as the server sends it; body is the JSON text of its content. The balance fields come with a sent message's reply.
 */
public class MessageNetItem extends MessageItem {

    /**
     * Raw JSON text, unlike MessageModel, which holds the parsed MessageTextBody object.
     */
    private String body;
    /**
     * The cost and balances are floats, so fractional amounts are kept but carry float rounding.
     * Any value not filled in reads as 0.0.
     */
    private float msg_cost;
    private float get_gold_coin;
    private float gold_coin_balance;
    /**
     * These balances are floats here, whereas User keeps time_capsule_balance and
     * gold_coin_balance as Strings.
     */
    private float time_capsule_balance;
    private int flowerNum;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public float getMsg_cost() {
        return msg_cost;
    }

    public void setMsg_cost(float msg_cost) {
        this.msg_cost = msg_cost;
    }

    public float getGet_gold_coin() {
        return get_gold_coin;
    }

    public void setGet_gold_coin(float get_gold_coin) {
        this.get_gold_coin = get_gold_coin;
    }

    public float getGold_coin_balance() {
        return gold_coin_balance;
    }

    public void setGold_coin_balance(float gold_coin_balance) {
        this.gold_coin_balance = gold_coin_balance;
    }

    public float getTime_capsule_balance() {
        return time_capsule_balance;
    }

    public void setTime_capsule_balance(float time_capsule_balance) {
        this.time_capsule_balance = time_capsule_balance;
    }

    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }
}
