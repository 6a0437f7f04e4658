/*
 * A serializable list of gifts with a separate count. Each GiftInfo holds the gift's id, name,
 * type, kind name, icon, cost, unit and quantity, plus a total and a flag for rows that only show
 * a kind. Every value is stored by a setter and returned unchanged, with no checks or derived
 * fields.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：礼物列表
 */
public class GiftList implements Serializable {
    /**
     * Stored independently of info. Nothing keeps it equal to info.size(), so callers should not
     * assume the two match.
     */
    private int count;
    /**
     * Null until setInfo is called. The same List reference is stored and returned, so changes
     * made through the getter are shared.
     */
    private List<GiftInfo> info;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GiftInfo> getInfo() {
        return info;
    }

    public void setInfo(List<GiftInfo> info) {
        this.info = info;
    }

    /**
     * Serializable without a declared serialVersionUID. Changing its fields changes the computed
     * identifier and can prevent reading instances serialized before the change.
     */
    public static class GiftInfo implements Serializable {
        private int gift_id;
        private String gift_name;
        private int gift_type;
        private String kindName;
        private String gift_icon_addr;
        /**
         * A float, so decimal costs are approximated. For example, 0.1f is actually
         * 0.100000001490116..., which matters if costs are summed or compared exactly.
         */
        private float gift_cost;
        private String gift_unit;
        /**
         * num and totalNum are separate ints. Nothing here derives one from the other or checks
         * that num is at most totalNum.
         */
        private int num;
        private int totalNum; // 某类礼物的总数
        private boolean justDisplayKind = false; // 是否仅用来展示种类

        public int getGift_id() {
            return gift_id;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public int getGift_type() {
            return gift_type;
        }

        public void setGift_type(int gift_type) {
            this.gift_type = gift_type;
        }

        public String getGift_icon_addr() {
            return gift_icon_addr;
        }

        public void setGift_icon_addr(String gift_icon_addr) {
            this.gift_icon_addr = gift_icon_addr;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getKindName() {
            return kindName;
        }

        public void setKindName(String kindName) {
            this.kindName = kindName;
        }

        public String getGift_unit() {
            return gift_unit;
        }

        public void setGift_unit(String gift_unit) {
            this.gift_unit = gift_unit;
        }

        public float getGift_cost() {
            return gift_cost;
        }

        public void setGift_cost(float gift_cost) {
            this.gift_cost = gift_cost;
        }

        public boolean isJustDisplayKind() {
            return justDisplayKind;
        }

        public void setJustDisplayKind(boolean justDisplayKind) {
            this.justDisplayKind = justDisplayKind;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }
}
