/*
 * Holds a status code and a list of fan entries. Each GiftFansInfo holds an account id, nickname,
 * paid amount, description, two image addresses and a type. These are data-only classes: values
 * enter through setters and are returned unchanged.
 */
package com.kk.sleep.model;

import java.util.List;

public class GiftFansList {
    private int code;
    /**
     * Null until setData is called. The getter returns the same List reference that was passed in.
     */
    private List<GiftFansInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<GiftFansInfo> data) {
        this.data = data;
    }


    public List<GiftFansInfo> getData() {
        return data;
    }

    public static class GiftFansInfo {
        private int account_id;
        private String nickname;
        /**
         * A float keeps about seven significant digits. For example, 123456.78 is stored as
         * 123456.78125, so format it before display and avoid exact equality checks.
         */
        private float fans_pay_amount;
        private String desc;
        private String logo_image_addr;
        private String logo_thumb_image_addr;
        /**
         * A plain int that defaults to 0; this class defines no meaning or range for it.
         */
        private int type;

        public int getAccount_id() {
            return account_id;
        }

        public void setAccount_id(int account_id) {
            this.account_id = account_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public float getFans_pay_amount() {
            return fans_pay_amount;
        }

        public void setFans_pay_amount(float fans_pay_amount) {
            this.fans_pay_amount = fans_pay_amount;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
