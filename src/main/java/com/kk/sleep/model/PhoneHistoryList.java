package com.kk.sleep.model;

import java.util.List;

/**
 * A page of the call history, and the estimate left for one call.
 */
public class PhoneHistoryList {

    private int code;
    private List<PhoneHistoryItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PhoneHistoryItem> getData() {
        return data;
    }

    public void setData(List<PhoneHistoryItem> data) {
        this.data = data;
    }

    public static class EstimateData {

        private int code;
        private EstimateItem data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public EstimateItem getData() {
            return data;
        }

        public void setData(EstimateItem data) {
            this.data = data;
        }

        public static class EstimateItem {

            private float estimate;
            private String description;
            private String logo_thumb_image_addr;

            public float getEstimate() {
                return estimate;
            }

            public void setEstimate(float estimate) {
                this.estimate = estimate;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getLogo_thumb_image_addr() {
                return logo_thumb_image_addr;
            }

            public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
                this.logo_thumb_image_addr = logo_thumb_image_addr;
            }
        }
    }
}
