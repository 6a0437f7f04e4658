/*
 * Read-only holder of a room's race history: a list of past races, each with the rank of four
 * positions, and a win rate per position. Only getters exist, so fields keep their defaults unless
 * filled directly, for example by JSON parsing of the matching snake_case keys.
 */
package com.kk.sleep.liveroom.model;

import java.util.List;

/**
 * Race history of a room: the rank of each hero per past race and each hero's win rate.
 */
public class RaceHistoryResponse {

    private List<ObjectsBean> objects;
    private WinRateBean win_rate;

    public List<ObjectsBean> getObjects() {
        return objects;
    }

    public WinRateBean getWin_rate() {
        return win_rate;
    }

    /**
     * One past race; each posN_rank holds the rank of position N.
     */
    public static class ObjectsBean {
        private int pos1_rank;
        private int pos2_rank;
        private int pos3_rank;
        private int pos4_rank;

        public int getPos1_rank() {
            return pos1_rank;
        }

        public int getPos2_rank() {
            return pos2_rank;
        }

        public int getPos3_rank() {
            return pos3_rank;
        }

        public int getPos4_rank() {
            return pos4_rank;
        }
    }

    /**
     * Win rates are kept as strings, exactly as received.
     */
    public static class WinRateBean {
        private String pos1;
        private String pos2;
        private String pos3;
        private String pos4;

        public String getPos1() {
            return pos1;
        }

        public String getPos2() {
            return pos2;
        }

        public String getPos3() {
            return pos3;
        }

        public String getPos4() {
            return pos4;
        }
    }
}
