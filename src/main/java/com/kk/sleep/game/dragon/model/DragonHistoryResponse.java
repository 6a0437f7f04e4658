/*
 * Getters-only holder for one page of past draws. Each entry keeps three drawn numbers, their sum,
 * two type codes and an end time as a long. Nothing here sets the fields, so they stay 0 or null
 * until filled from outside.
 */
package com.kk.sleep.game.dragon.model;

import java.util.List;

/**
 * One page of past dragon draws (GET sleep/v1/dragon/list).
 */
public class DragonHistoryResponse {
    /**
     * Null until filled, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int num1;
        private int num2;
        private int num3;
        private int sum;
        private int sum_type;
        private int min_max_type;
        private long end_at;

        public int getNum1() {
            return num1;
        }

        public int getNum2() {
            return num2;
        }

        public int getNum3() {
            return num3;
        }

        public int getSum() {
            return sum;
        }

        public int getSum_type() {
            return sum_type;
        }

        public int getMin_max_type() {
            return min_max_type;
        }

        public long getEnd_at() {
            return end_at;
        }
    }
}
