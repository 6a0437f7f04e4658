package com.kk.sleep.game.dragon.model;

/**
 * Answer to a dragon bet (POST sleep/v1/dragon/buy): the balance left.
 */
public class BuyResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String red_bean;

        public String getRed_bean() {
            return red_bean;
        }
    }
}
