/*
 * Pairs a player's overall stats, user_info, with a list of past rounds, objects, each a
 * SpyHistoryBean. Both are private fields behind getters and setters with no checks, so either can
 * be null when it has not been set.
 */
package com.kk.sleep.game.spy.model;

import java.util.List;

/**
 * 卧底游戏总的战绩界面信息
 */

public class SpyHistoryListResponse {

    private SpyUserInfoResponse user_info;
    private List<SpyHistoryBean> objects;

    public SpyUserInfoResponse getUser_info() {
        return user_info;
    }

    public void setUser_info(SpyUserInfoResponse user_info) {
        this.user_info = user_info;
    }

    public List<SpyHistoryBean> getObjects() {
        return objects;
    }

    public void setObjects(List<SpyHistoryBean> objects) {
        this.objects = objects;
    }

    public static class SpyHistoryBean {

        private String card_name; //身份名
        private int record_id;
        /**
         * win_type and card_type together give this player's outcome. For example, card_type 2
         * with win_type 2 is a win as undercover, card_type 1 with win_type 2 is a loss as a
         * civilian, and win_type 3 is a draw for either side.
         */
        private int win_type; //1 -平民胜利 2-卧底胜利 3-平局
        /**
         * created_at is an int, unlike the Long timestamps used in SpyResultResponse.
         */
        private int created_at;
        private int card_type; // 1 - 平民， 2 - 卧底


        public String getCard_name() {
            return card_name;
        }

        public void setCard_name(String card_name) {
            this.card_name = card_name;
        }

        public int getRecord_id() {
            return record_id;
        }

        public void setRecord_id(int record_id) {
            this.record_id = record_id;
        }

        public int getWin_type() {
            return win_type;
        }

        public void setWin_type(int win_type) {
            this.win_type = win_type;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getCard_type() {
            return card_type;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }
    }
}
