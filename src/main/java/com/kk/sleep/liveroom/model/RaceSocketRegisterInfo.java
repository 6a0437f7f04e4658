/*
 * Reply to a race socket registration: a status code and data holding a room snapshot and an
 * hb_interval value. The room gives the host's identity, money, position and bet, a maximum user
 * amount, the user's own bets and the overall bets, a record id, a status and a countdown.
 */
package com.kk.sleep.liveroom.model;

public class RaceSocketRegisterInfo {

    public int code;
    public DataBean data;

    public static class DataBean {

        public RoomBean room;
        public int hb_interval;

    }

    public static class RoomBean {

        public long master_money;
        public long max_user_money;
        public BetBean my_bet;
        public String master_image;
        public String master_nickname;
        public BetBean all_bet;
        public int race_record_id;
        public int master_pos;
        public long master_bet;
        public int status;
        public int countdown;
        public int master_id;

        /**
         * Bets are kept in four fixed fields, one per position. Adding a position therefore means
         * adding a field.
         */
        public static class BetBean {

            public long pos_2;
            public long pos_1;
            public long pos_4;
            public long pos_3;

        }
    }

}
