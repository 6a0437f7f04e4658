/*
 * Plain holder for a call status and account id; the status-only constructor leaves account_id at
 * 0.
 */
package com.kk.sleep.mine.callsetting.model;

public class UserCallRequest {
    public int status;

    public int account_id;

    public UserCallRequest(int account_id, int status) {
        this.account_id = account_id;
        this.status = status;
    }

    public UserCallRequest(int status) {

        this.status = status;
    }
}
