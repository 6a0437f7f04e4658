/*
 * Carries the end-of-game summary: the winner, the record id, the start and end times, both secret
 * words, and every player's seat grouped by side. The fields are private behind plain getters and
 * setters with no checks. SpyGameSocketMessage holds the same values as public fields, and its
 * cards field uses this class's SeatsBean.
 */
package com.kk.sleep.game.spy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 卧底游戏的结算界面的信息
 */

public class SpyResultResponse implements Serializable {



    private int msg_type;
    private int winner_type;
    /**
     * created_at and end_at are boxed Long values, so they stay null until set rather than 0.
     * Unboxing one into a long without a null check throws NullPointerException.
     */
    private Long created_at;
    private int record_id;
    private String civilian_card; // 平民的词
    private SeatsBean cards;
    private String undercover_card; // 卧底的词
    /**
     * end_at shares the boxed Long type of created_at, so the two can be compared or subtracted
     * directly once both are non-null.
     */
    private Long end_at; // 游戏结束时间

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }

    public int getWinner_type() {
        return winner_type;
    }

    public void setWinner_type(int winner_type) {
        this.winner_type = winner_type;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getCivilian_card() {
        return civilian_card;
    }

    public void setCivilian_card(String civilian_card) {
        this.civilian_card = civilian_card;
    }

    public String getUndercover_card() {
        return undercover_card;
    }

    public void setUndercover_card(String undercover_card) {
        this.undercover_card = undercover_card;
    }

    public Long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(Long end_at) {
        this.end_at = end_at;
    }

    public SeatsBean getCards() {
        return cards;
    }

    public void setCards(SeatsBean cards) {
        this.cards = cards;
    }

    /**
     * Splits the seats by side, c for civilians and u for undercover players. A player's role
     * therefore follows from which list holds them, since SeatBean has no role field.
     */
    public static class SeatsBean implements Serializable {
        private List<SeatBean> c; // 平民
        private List<SeatBean> u; // 卧底


        public List<SeatBean> getC() {
            return c;
        }

        public void setC(List<SeatBean> c) {
            this.c = c;
        }

        public List<SeatBean> getU() {
            return u;
        }

        public void setU(List<SeatBean> u) {
            this.u = u;
        }

        /**
         * One player's result row. Unlike SpyJoinResponse.SeatBean it has no role or ready fields,
         * but it adds get_bean.
         */
        public static class SeatBean implements Serializable {
            private int seat_id;
            private String nickname; // 昵称
            private String image_url; // 头像
            private int account_id;
            private int is_die;
            /**
             * get_bean is a float, so fractional amounts are kept, as with get_bean in
             * SpyUserInfoResponse.
             */
            private float get_bean;

            public float getGet_bean() {
                return get_bean;
            }

            public void setGet_bean(float get_bean) {
                this.get_bean = get_bean;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getSeat_id() {
                return seat_id;
            }

            public void setSeat_id(int seat_id) {
                this.seat_id = seat_id;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public int getIs_die() {
                return is_die;
            }

            public void setIs_die(int is_die) {
                this.is_die = is_die;
            }

            public int getAccount_id() {
                return account_id;
            }

            public void setAccount_id(int account_id) {
                this.account_id = account_id;
            }
        }
    }


}
