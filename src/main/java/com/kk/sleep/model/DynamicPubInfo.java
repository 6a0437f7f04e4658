/*
 * Wraps an int code and a data object holding one DynamicInfo and a result string, the same
 * info-plus-result shape as DynamicDetailInfo. Nothing is checked or derived.
 */
package com.kk.sleep.model;

import java.io.Serializable;

public class DynamicPubInfo implements Serializable {

    private int code;

    private DynamicPubInfoData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DynamicPubInfoData getData() {
        return data;
    }

    public void setData(DynamicPubInfoData data) {
        this.data = data;
    }

    public static class DynamicPubInfoData implements Serializable {
        /**
         * info stays null until set, and getInfo returns that same instance rather than a copy.
         */
        private DynamicInfo info;

        private String result;

        public DynamicInfo getInfo() {
            return info;
        }

        public void setInfo(DynamicInfo info) {
            this.info = info;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
