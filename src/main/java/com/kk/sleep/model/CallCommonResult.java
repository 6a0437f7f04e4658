/*
 * Holds the fields of one call result: result and description strings, a session id, two float
 * balances, an estimate, an int created_at and a long start_time.
 */
package com.kk.sleep.model;

public class CallCommonResult {
    private String result;
    private String description;
    private String session_id;
    /**
     * Both balances are float here, while BalanceResponse.Balance stores its balances as double.
     */
    private float time_capsule_balance;
    private float gold_coin_balance;
    private int estimate;
    /**
     * created_at is an int, while start_time below is a long, so moving a value between them needs
     * an explicit cast one way.
     */
    private int created_at;

    /**
     * The start_time accessors sit above their field; Java does not require a field to be declared
     * before methods that use it.
     */
    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    private long start_time;   // 呼叫开始时间
    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public float getTime_capsule_balance() {
        return time_capsule_balance;
    }

    public void setTime_capsule_balance(float time_capsule_balance) {
        this.time_capsule_balance = time_capsule_balance;
    }

    public float getGold_coin_balance() {
        return gold_coin_balance;
    }

    public void setGold_coin_balance(float gold_coin_balance) {
        this.gold_coin_balance = gold_coin_balance;
    }

    public int getEstimate() {
        return estimate;
    }

    public void setEstimate(int estimate) {
        this.estimate = estimate;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
