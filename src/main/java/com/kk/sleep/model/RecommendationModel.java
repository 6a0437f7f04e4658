/*
 * Holds a code and a list of recommended users; Gson fills the list from the data key through
 * @SerializedName. Each Recommendation also carries an isChecked flag. Its equals, hashCode and
 * toString all use the same five fields.
 */
package com.kk.sleep.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <h1>推荐人实体</h1>
 */
public class RecommendationModel {
    private int code;

    /**
     * Gson maps the JSON key data to this differently named field. The field name can change
     * freely, but the annotation value must stay data for Gson to fill it.
     */
    @SerializedName("data")
    private List<Recommendation> recommendation;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Recommendation> getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(List<Recommendation> recommendation) {
        this.recommendation = recommendation;
    }

    public static class Recommendation {
        private String gender;
        private int type;
        private int account_id;
        private String logo_thumb_image_addr;
        private String logo_image_addr;
        /**
         * Local selection state. Because equals and hashCode include it, checking or unchecking an
         * item changes its hash.
         */
        private boolean isChecked;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAccount_id() {
            return account_id;
        }

        public void setAccount_id(int account_id) {

            this.account_id = account_id;
        }

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
            this.logo_thumb_image_addr = logo_thumb_image_addr;
        }

        public String getLogo_image_addr() {
            return logo_image_addr;
        }

        public void setLogo_image_addr(String logo_image_addr) {
            this.logo_image_addr = logo_image_addr;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Recommendation that = (Recommendation) o;

            if (type != that.type) return false;
            if (account_id != that.account_id) return false;
            if (isChecked != that.isChecked) return false;
            if (gender != null ? !gender.equals(that.gender) : that.gender != null) return false;
            return !(logo_thumb_image_addr != null ? !logo_thumb_image_addr.equals(that.logo_thumb_image_addr) : that.logo_thumb_image_addr != null);

        }

        @Override
        public int hashCode() {
            // Mixes the same five fields with multiplier 31, so equal items hash alike. Example:
            // gender null, type 1, account_id 5, thumbnail null and checked true step through 0,
            // 1, 36, 1116, then 34597.
            int result = gender != null ? gender.hashCode() : 0;
            result = 31 * result + type;
            result = 31 * result + account_id;
            result = 31 * result + (logo_thumb_image_addr != null ? logo_thumb_image_addr.hashCode() : 0);
            result = 31 * result + (isChecked ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Recommendation{" +
                    "gender='" + gender + '\'' +
                    ", type=" + type +
                    ", account_id=" + account_id +
                    ", logo_thumb_image_addr='" + logo_thumb_image_addr + '\'' +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }
}
