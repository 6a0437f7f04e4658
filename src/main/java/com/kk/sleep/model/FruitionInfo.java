/*
 * Holds a user's total together with a flat list of FruitionItem objects, and also defines a
 * grouped form. In the grouped form, FruitionListInfo holds entries that each carry a type name, a
 * count and their own item list. FruitionItem implements GalleryItem by routing the four Rv
 * methods through its own getters (name, owned count, icon, justDisplayKind). Gallery code can
 * therefore render it directly, and items flagged justDisplayKind are reported as header rows.
 * Only FruitionInfo and FruitionItem implement Serializable; the two grouped classes do not.
 */
package com.kk.sleep.model;

import com.kk.sleep.Gallery.ui.GalleryItem;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding or
 * changing fields can make previously serialized instances unreadable.
 */
public class FruitionInfo implements Serializable {
    private int user_total_fruition;
    private List<FruitionItem> objects;

    public int getUser_total_fruition() {
        return user_total_fruition;
    }

    public void setUser_total_fruition(int user_total_fruition) {
        this.user_total_fruition = user_total_fruition;
    }

    public List<FruitionItem> getObjects() {
        return objects;
    }

    public void setObjects(List<FruitionItem> objects) {
        this.objects = objects;
    }

    /**
     * Does not implement Serializable. Writing it with an ObjectOutputStream throws
     * NotSerializableException, unlike FruitionInfo.
     */
    public static class FruitionListInfo {
        private int user_total_fruition;
        private List<FruitionListInfoItem> objects;

        public List<FruitionListInfoItem> getObjects() {
            return objects;
        }

        public void setObjects(List<FruitionListInfoItem> objects) {
            this.objects = objects;
        }

        public int getUser_total_fruition() {
            return user_total_fruition;
        }

        public void setUser_total_fruition(int user_total_fruition) {
            this.user_total_fruition = user_total_fruition;
        }
    }

    public static class FruitionListInfoItem {
        private String fruition_type_name;
        /**
         * Stored separately from fruitions. Nothing keeps fruition_type_cnt equal to
         * fruitions.size(), so the two can disagree if set independently.
         */
        private int fruition_type_cnt;
        private List<FruitionItem> fruitions;

        public String getFruition_type_name() {
            return fruition_type_name;
        }

        public void setFruition_type_name(String fruition_type_name) {
            this.fruition_type_name = fruition_type_name;
        }

        public int getFruition_type_cnt() {
            return fruition_type_cnt;
        }

        public void setFruition_type_cnt(int fruition_type_cnt) {
            this.fruition_type_cnt = fruition_type_cnt;
        }

        public List<FruitionItem> getFruitions() {
            return fruitions;
        }

        public void setFruitions(List<FruitionItem> fruitions) {
            this.fruitions = fruitions;
        }
    }

    /**
     * Both a data record and a GalleryItem. Any subclass that overrides getName, getCount, getIcon
     * or isJustDisplayKind also changes what the gallery shows.
     */
    public static class FruitionItem implements GalleryItem, Serializable{
        private int key;
        private int type;
        private String name;
        private String icon;
        private int count;// 本人拥有的数量
        private String created_at;
        private int totalNum;// 统计数量
        /**
         * Starts as false for items built with new, so an item is a normal row unless
         * setJustDisplayKind(true) is called.
         */
        private boolean justDisplayKind = false;
        private int value;
        private String desc;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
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

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        /**
         * Delegates to getName, so the gallery label is the item's name field.
         */
        @Override
        public String getRvItemName() {
            return getName();
        }

        @Override
        public int getRvItemNum() {
            // Reports count (the owned quantity), not totalNum. For an item with count 2 and
            // totalNum 5, the gallery shows 2.
            return getCount();
        }

        @Override
        public String getRvItemIconAddr() {
            return getIcon();
        }

        /**
         * A true justDisplayKind makes the gallery treat this item as a header instead of a
         * countable entry.
         */
        @Override
        public boolean isRvHeaderItem() {
            return isJustDisplayKind();
        }
    }
}
