package com.kk.sleep.model;

import java.util.List;

/**
 * A page of the users who follow an account.
 */
public class FansList {

    private int code;
    private DataInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataInfo getData() {
        return data;
    }

    public void setData(DataInfo data) {
        this.data = data;
    }

    public static class DataInfo {
        private int fans_count;
        private List<FansItem> objects;

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }

        public List<FansItem> getObjects() {
            return objects;
        }

        public void setObjects(List<FansItem> objects) {
            this.objects = objects;
        }
    }

    public static class FansItem {
        private int account_id;
        private int type;
        private String nickname;
        private String gender;
        private String logo_image_addr;
        private String logo_thumb_image_addr;

        public int getAccount_id() {
            return account_id;
        }

        public void setAccount_id(int account_id) {
            this.account_id = account_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

        public String getLogo_image_addr() {
            return logo_image_addr;
        }

        public void setLogo_image_addr(String logo_image_addr) {
            this.logo_image_addr = logo_image_addr;
        }

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
            this.logo_thumb_image_addr = logo_thumb_image_addr;
        }
    }
}
