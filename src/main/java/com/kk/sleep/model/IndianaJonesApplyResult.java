package com.kk.sleep.model;

/**
 * The answer to joining a treasure room: the joiner and the balance left.
 */
public class IndianaJonesApplyResult {

    private int code;
    private ApplyData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ApplyData getData() {
        return data;
    }

    public void setData(ApplyData data) {
        this.data = data;
    }

    public static class ApplyData {

        private int type;
        private String logo_thumb_image_addr;
        private double balance;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
            this.logo_thumb_image_addr = logo_thumb_image_addr;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }
    }
}
