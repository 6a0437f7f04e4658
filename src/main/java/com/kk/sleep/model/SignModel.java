/*
 * Holds sign-in page data: a code and a SignInfo with the rule text, the streak count, the sign
 * status and a list of RewardListBean items, each with a description, an icon and a display flag.
 * Values are stored and returned unchanged; the display flag is the only item field that the
 * matching bean in SignData lacks.
 */
package com.kk.sleep.model;

import java.util.List;

public class SignModel {

    /**
     * code : 200
     */

    private int code;
    private SignInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SignInfo getData() {
        return data;
    }

    public void setData(SignInfo data) {
        this.data = data;
    }

    public static class SignInfo {
        /**
         * sign_law : 1、签到时间为每天0点-23:59:59，每天只能签到一次。
         2、赞天师 和 醉天师 每天 可以追加签到机会一次。
         3、一个签到周期为7天，每签到一次，可以积累下次签到的经验值，7天以后重新计算签到经验值。
         * continue_num : 0
         * sign_status : 1
         */

        private String sign_law;
        private int continue_num;
        private int sign_status;
        /**
         * reward_list is stored by reference; the class neither sorts it nor ties its items to
         * continue_num.
         */
        private List<RewardListBean> reward_list;

        public int getContinue_num() {
            return continue_num;
        }

        public void setContinue_num(int continue_num) {
            this.continue_num = continue_num;
        }

        public String getSign_law() {
            return sign_law;
        }

        public void setSign_law(String sign_law) {
            this.sign_law = sign_law;
        }

        public List<RewardListBean> getReward_list() {
            return reward_list;
        }

        public void setReward_list(List<RewardListBean> reward_list) {
            this.reward_list = reward_list;
        }


        /**
         * Stores any int; the sample above shows 1, but nothing here limits the value.
         */
        public int getSign_status() {
            return sign_status;
        }

        public void setSign_status(int sign_status) {
            this.sign_status = sign_status;
        }

        /**
         * RewardListBean has continue_num, reward_desc and icon_url like SignData.SignDataBean,
         * but the two are separate types and neither can be assigned to the other.
         */
        public static class RewardListBean {
            /**
             * continue_num : 1
             * reward_desc : 惊喜礼物：￥8/100粒沙子
             */

            private int continue_num;
            private String reward_desc;
            private String icon_url;

            /**
             * isShow starts false, so each new item reads as hidden until setShow(true) is called.
             */
            private boolean isShow;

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

            public boolean isShow() {
                return isShow;
            }

            public void setShow(boolean show) {
                isShow = show;
            }
        }
    }
}
