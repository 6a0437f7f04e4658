package com.kk.sleep.randomcall.model;

/**
 * The answer to liking the partner of a random call: is_two_side_love is 1 when the partner liked
 * back.
 */
public class RandomLikeResponse {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_two_side_love;

        public int getIs_two_side_love() {
            return is_two_side_love;
        }
    }
}
