/*
 * Holds a nested gift summary: an integer code with an ALLGiftSumData payload, which holds a
 * gift_count and a list of ALLGiftSumDataInfoItem groups, each giving a category name, get_num and
 * total_num counts and the GiftList.GiftInfo entries in that category. Nothing is computed here;
 * every getter and setter reads or stores a field directly.
 */
package com.kk.sleep.model;

import java.util.List;

public class ALLGiftSumDataInfo {

    private int code;
    private ALLGiftSumData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ALLGiftSumData getData() {
        return data;
    }

    public void setData(ALLGiftSumData data) {
        this.data = data;
    }

    /**
     * gift_count is stored on its own and is not derived from all_gift_list, so the two can
     * disagree; the list getter returns the stored list itself, so changes made through it change
     * this object.
     */
    public static class ALLGiftSumData {

        private List<ALLGiftSumDataInfoItem> all_gift_list;
        private int gift_count;

        public List<ALLGiftSumDataInfoItem> getAll_gift_list() {
            return all_gift_list;
        }

        public void setAll_gift_list(List<ALLGiftSumDataInfoItem> all_gift_list) {
            this.all_gift_list = all_gift_list;
        }

        public int getGift_count() {
            return gift_count;
        }

        public void setGift_count(int gift_count) {
            this.gift_count = gift_count;
        }

    }

    /**
     * get_num and total_num are independent ints with no check linking them to each other or to
     * the size of items; both default to 0 and items to null until set.
     */
    public static class ALLGiftSumDataInfoItem {

        private int get_num;
        private int total_num;
        private String category_name;
        private List<GiftList.GiftInfo> items;

        public int getGet_num() {
            return get_num;
        }

        public void setGet_num(int get_num) {
            this.get_num = get_num;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public List<GiftList.GiftInfo> getItems() {
            return items;
        }

        public void setItems(List<GiftList.GiftInfo> items) {
            this.items = items;
        }
    }
}
