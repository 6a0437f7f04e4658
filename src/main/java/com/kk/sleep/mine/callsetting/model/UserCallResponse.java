package com.kk.sleep.mine.callsetting.model;

import java.util.List;

/**
 * Reply of the call-price setting: the current price, a tip and the prices to choose from.
 */
public class UserCallResponse {

    private String tips;
    private float cost;
    private List<CostListBean> cost_list;

    public String getTips() {
        return tips;
    }

    public float getCost() {
        return cost;
    }

    public List<CostListBean> getCost_list() {
        return cost_list;
    }

    public static class CostListBean {
        private float cost;

        public float getCost() {
            return cost;
        }
    }
}
