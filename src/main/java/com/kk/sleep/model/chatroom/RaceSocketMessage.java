/*
 * Socket message for the race game: an mid and a msg body whose fields cover the countdown, master
 * bet details, results keyed by string, animation parameters, rank order and end type.
 */
package com.kk.sleep.model.chatroom;

import com.kk.sleep.liveroom.model.RaceResultInfo;

import java.util.HashMap;
import java.util.List;

public class RaceSocketMessage {
    public int mid;
    public MsgBean msg;

    public static class MsgBean {
        public HashMap<String,RaceResultInfo.MyRetBean> my_ret;
        public int msg_type;
        public int countdown;
        public int account_id;
        public int is_master;
        public int master_pos;
        public int master_id;
        public long master_money;
        public String master_nickname;
        public String master_image;
        public List<RaceResultInfo.AniParamBean> ani_param;
        /**
         * red_bean is a float here but a String in RaceBetResponse, and money is a long, so values
         * pass between the two types only through explicit conversion.
         */
        public float red_bean;
        public long money;
        public int pos;
        public List<Integer> rank;
        public int end_type;
    }
}
