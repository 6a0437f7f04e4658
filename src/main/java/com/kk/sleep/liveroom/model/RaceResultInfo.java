/*
 * Holds a race's outcome: message and end types, a countdown, the host's money and position, the
 * finishing order, per-entry animation segments, a red_bean amount and a string-keyed result map.
 * Fields are private behind getter and setter pairs. The class and both nested types implement
 * Serializable, so Java serialization of an instance succeeds only if the list implementations
 * stored in rank and ani_param are serializable as well.
 */
package com.kk.sleep.liveroom.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RaceResultInfo implements Serializable {

    private int msg_type;
    private int is_master;
    private int end_type;
    private int countdown;

    // 主持人
    private long master_money;
    /**
     * Paired with master_money above; both are read and written only through their accessors.
     */
    private int master_pos;

    /**
     * Finishing order; nothing here checks its size or values.
     */
    private List<Integer> rank;

    private List<AniParamBean> ani_param; // 车的轨迹坐标数据

    /**
     * A float, while master_money is a long.
     */
    private float red_bean;

    /**
     * Declared as HashMap rather than Map, so setMy_ret accepts only HashMap instances.
     */
    private HashMap<String, MyRetBean> my_ret;

    public HashMap<String, MyRetBean> getMy_ret() {
        return my_ret;
    }

    public void setMy_ret(HashMap<String, MyRetBean> my_ret) {
        this.my_ret = my_ret;
    }

    public float getRed_bean() {
        return red_bean;
    }

    public void setRed_bean(float red_bean) {
        this.red_bean = red_bean;
    }

    public int getMaster_pos() {
        return master_pos;
    }

    public void setMaster_pos(int master_pos) {
        this.master_pos = master_pos;
    }

    public long getMaster_money() {
        return master_money;
    }

    public void setMaster_money(long master_money) {
        this.master_money = master_money;
    }

    /**
     * True only when is_master is exactly 1; 0, 2 or any other value gives false. It reads the
     * field through getIs_master.
     */
    public boolean isMaster() {
        return getIs_master() == 1;
    }

    public int getIs_master() {
        return is_master;
    }

    public void setIs_master(int is_master) {
        this.is_master = is_master;
    }

    public int getEnd_type() {
        return end_type;
    }

    public void setEnd_type(int end_type) {
        this.end_type = end_type;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public List<Integer> getRank() {
        return rank;
    }

    public void setRank(List<Integer> rank) {
        this.rank = rank;
    }

    public List<AniParamBean> getAni_param() {
        return ani_param;
    }

    public void setAni_param(List<AniParamBean> ani_param) {
        this.ani_param = ani_param;
    }

    /**
     * Amounts for one my_ret entry, both stored as floats.
     */
    public static class MyRetBean implements Serializable {
        private float money;
        private float win_money;

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public float getWin_money() {
            return win_money;
        }

        public void setWin_money(float win_money) {
            this.win_money = win_money;
        }
    }

    /**
     * One animation segment from ani_param; the class only stores its six values and neither
     * checks nor orders them.
     */
    public static class AniParamBean implements Serializable {

        private float y2;
        private int rank;
        private float x2;
        private float time;
        private float y1;
        private float x1;

        public float getY2() {
            return y2;
        }

        public void setY2(float y2) {
            this.y2 = y2;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public float getX2() {
            return x2;
        }

        public void setX2(float x2) {
            this.x2 = x2;
        }

        public float getTime() {
            return time;
        }

        public void setTime(float time) {
            this.time = time;
        }

        public float getY1() {
            return y1;
        }

        public void setY1(float y1) {
            this.y1 = y1;
        }

        public float getX1() {
            return x1;
        }

        public void setX1(float x1) {
            this.x1 = x1;
        }
    }
}
