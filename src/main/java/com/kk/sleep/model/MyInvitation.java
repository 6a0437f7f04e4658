/*
 * Carries an int code and a list of invited users. Each user has an id, avatar address, nickname,
 * gender, glamour figures, wealth grade and a role type. Both levels are plain getter and setter
 * pairs, and nothing is computed.
 */
package com.kk.sleep.model;

import java.util.List;

public class MyInvitation {
    /**
     * This outer code belongs to the whole list and is separate from each item's own code field.
     */
    private int code;
    /**
     * Stays null until setData is called, so check it before iterating.
     */
    private List<MyInvitationItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MyInvitationItem> getData() {
        return data;
    }

    public void setData(List<MyInvitationItem> data) {
        this.data = data;
    }

    /**
     * Static nested, so items can be created on their own without an enclosing MyInvitation.
     */
    public static class MyInvitationItem {
        private int code; // 邀请码
        private int account_id; // 用户ID
        private String logo_image_addr; // 头像地址
        private String nickname; // 昵称
        private String gender; // 性别
        /**
         * glamour is the raw value and glamour_grade the level; neither is derived from the other
         * here.
         */
        private int glamour; // 魅力值
        private int glamour_grade; // 等级
        private int wealth_grade; // 财富等级
        /**
         * Stored as given; setType does not restrict it to 0, 1 or 2.
         */
        private int type; // 听友，主播队长类型 听友 0 主播 1 主播队长 2

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getAccount_id() {
            return account_id;
        }

        public void setAccount_id(int account_id) {
            this.account_id = account_id;
        }

        public String getLogo_image_addr() {
            return logo_image_addr;
        }

        public void setLogo_image_addr(String logo_image_addr) {
            this.logo_image_addr = logo_image_addr;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getGlamour() {
            return glamour;
        }

        public void setGlamour(int glamour) {
            this.glamour = glamour;
        }

        public int getGlamour_grade() {
            return glamour_grade;
        }

        public void setGlamour_grade(int glamour_grade) {
            this.glamour_grade = glamour_grade;
        }

        public int getWealth_grade() {
            return wealth_grade;
        }

        public void setWealth_grade(int wealth_grade) {
            this.wealth_grade = wealth_grade;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
