/*
 * Carries a sign-in result: a code and a SignDataBean holding the streak count, a reward
 * description, an icon address and a count of free square messages. Both levels only store and
 * return values, and data is null until set.
 */
package com.kk.sleep.model;

/**
 * 签到返回结果
 */

public class SignData {


    /**
     * code : 0
     */

    private int code;
    private SignDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SignDataBean getData() {
        return data;
    }

    public void setData(SignDataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a SignDataBean can be built without a SignData around it.
     */
    public static class SignDataBean {
        /**
         * continue_num : 2
         * reward_desc : 惊喜礼物：￥8/100粒沙子
         */

        private int continue_num;
        private String reward_desc;
        private String icon_url;
        /**
         * free_square_message_num starts at 0, so an unset count reads the same as none granted.
         */
        private int free_square_message_num;


        public int getContinue_num() {
            return continue_num;
        }

        public void setContinue_num(int continue_num) {
            this.continue_num = continue_num;
        }

        public String getReward_desc() {
            return reward_desc;
        }

        public void setReward_desc(String reward_desc) {
            this.reward_desc = reward_desc;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public int getFree_square_message_num() {
            return free_square_message_num;
        }

        public void setFree_square_message_num(int free_square_message_num) {
            this.free_square_message_num = free_square_message_num;
        }
    }
}
