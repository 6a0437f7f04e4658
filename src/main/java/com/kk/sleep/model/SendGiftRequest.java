/*
 * Carries a gift id, count and recipient id set by the constructor; the int count is kept as text,
 * so 3 becomes "3".
 */
package com.kk.sleep.model;

/**
 * 礼物赠送请求
 *
 */
public class SendGiftRequest {
    public int gift_id;
    public String gift_num;
    public int to_account_id;


    public SendGiftRequest(int id, int num, int card_id) {
        super();
        this.gift_id = id;
        this.gift_num = String.valueOf(num);
        this.to_account_id = card_id;
    }

}
