/*
 * Response wrappers for calls. PhoneHistoryList holds a code and a page of PhoneHistoryItem.
 * EstimateData holds a code and one EstimateItem, which gives the estimate for a single call with
 * a description and a thumbnail address.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * A page of the call history, and the estimate left for one call.
 */
public class PhoneHistoryList {

    /**
     * This code has no getter, unlike EstimateData.code, so only the data list can be read from
     * outside.
     */
    private int code;
    private List<PhoneHistoryItem> data;

    public List<PhoneHistoryItem> getData() {
        return data;
    }

    public static class EstimateData {

        private int code;
        private EstimateItem data;

        public int getCode() {
            return code;
        }

        public EstimateItem getData() {
            return data;
        }

        public static class EstimateItem {

            /**
             * The estimate is a float and reads 0.0 when it was not filled in.
             */
            private float estimate;
            private String description;
            private String logo_thumb_image_addr;

            public float getEstimate() {
                return estimate;
            }

            public String getDescription() {
                return description;
            }

            public String getLogo_thumb_image_addr() {
                return logo_thumb_image_addr;
            }
        }
    }
}
