/*
 * Serializable data holder for a vote-result message. It carries two integer codes and a map from
 * each voted player's id, as a String key, to the list of ids that voted for that player. There
 * are only plain getters and setters, and nothing here checks or fills the values.
 */
package com.kk.sleep.game.spy.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 投票结果消息体
 */

public class SpyVoteResulteResponse implements Serializable {

    private int msg_type;

    private int result_type;

    //  key:被投票人的id  value:投票给这个id的人的集合
    private HashMap<String,List<Integer>> vote_result;

    public HashMap<String, List<Integer>> getVote_result() {
        return vote_result;
    }

    public void setVote_result(HashMap<String, List<Integer>> vote_result) {
        this.vote_result = vote_result;
    }

    public int getResult_type() {
        return result_type;
    }

    public void setResult_type(int result_type) {
        this.result_type = result_type;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }
}
