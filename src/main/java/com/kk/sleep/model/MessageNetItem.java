package com.kk.sleep.model;

import java.io.Serializable;

/**
 * A chat message as the server sends it; body is the JSON text of its content. The balance fields come with a sent message's reply.
 */
public class MessageNetItem implements Serializable {

    private int created_at;
    private String message_id;
    private String uuid;
    private int from_account_id;
    private int to_account_id;
    private int send_status;
    private int type;
    private String body;
    private boolean send;
    private float msg_cost;
    private float get_gold_coin;
    private float gold_coin_balance;
    private float time_capsule_balance;
    private int flowerNum;

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getFrom_account_id() {
        return from_account_id;
    }

    public void setFrom_account_id(int from_account_id) {
        this.from_account_id = from_account_id;
    }

    public int getTo_account_id() {
        return to_account_id;
    }

    public void setTo_account_id(int to_account_id) {
        this.to_account_id = to_account_id;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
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
