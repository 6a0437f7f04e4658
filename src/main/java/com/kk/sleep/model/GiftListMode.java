/*
 * Holds a response made of an int code and a GiftInfoList, which groups two GiftList totals and a
 * list of GiftFansList.GiftFansInfo entries. Every accessor reads or writes its field directly,
 * with no checks.
 */
package com.kk.sleep.model;

import java.util.List;

public class GiftListMode {
    private int code;
    private GiftInfoList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GiftInfoList getData() {
        return data;
    }

    public void setData(GiftInfoList data) {
        this.data = data;
    }

    /**
     * This is a static nested class, so it can be created without an outer GiftListMode instance.
     * Each of its three fields stays null until its setter is called.
     */
    public static class GiftInfoList {
        private GiftList get_gift_sum;
        private GiftList send_gift_sum;
        /**
         * The getter returns this same list reference, so changes made through it are seen by
         * every holder of this object.
         */
        private List<GiftFansList.GiftFansInfo> fans_gift_sum;

        public GiftList getGet_gift_sum() {
            return get_gift_sum;
        }

        public void setGet_gift_sum(GiftList get_gift_sum) {
            this.get_gift_sum = get_gift_sum;
        }

        public GiftList getSend_gift_sum() {
            return send_gift_sum;
        }

        public void setSend_gift_sum(GiftList send_gift_sum) {
            this.send_gift_sum = send_gift_sum;
        }

        public List<GiftFansList.GiftFansInfo> getFans_gift_sum() {
            return fans_gift_sum;
        }

        public void setFans_gift_sum(List<GiftFansList.GiftFansInfo> fans_gift_sum) {
            this.fans_gift_sum = fans_gift_sum;
        }
    }
}
