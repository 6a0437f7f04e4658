package com.kk.sleep.model;

/**
 * The answer to joining a treasure room: the joiner and the balance left.
 */
public class IndianaJonesApplyResult {

    private int code;
    private ApplyData data;

    public ApplyData getData() {
        return data;
    }

    public static class ApplyData {

        private int type;
        private String logo_thumb_image_addr;
        private double balance;

        public int getType() {
            return type;
        }

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        public double getBalance() {
            return balance;
        }
    }
}
