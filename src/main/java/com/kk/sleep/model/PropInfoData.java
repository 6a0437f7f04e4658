/*
 * A category of props. category_name, items and type are read-only, while startPage and selected
 * can be changed through setters. Each PropInfo is one prop, with its price options in price_list
 * as PropPayItem objects. PropInfo implements GalleryItem through four methods that return its
 * header, name, num and icon_url. All three classes are Serializable, so Java serialization can
 * write a category whole, with its items and their price lists, provided the lists it holds are
 * serializable.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * A category of props.
 */
public class PropInfoData implements java.io.Serializable {

    private String category_name;
    private List<PropInfo> items;
    /**
     * startPage and selected are the only category fields with setters. Every other field keeps
     * the value it was filled with.
     */
    private int startPage;
    private boolean selected;
    /**
     * This is the type of the whole category. It is separate from PropInfo.type, which each item
     * carries.
     */
    private int type;

    public String getCategory_name() {
        return category_name;
    }

    public List<PropInfo> getItems() {
        return items;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    /**
     * One prop. Its setters cover id, name, type, use_type, status, num, selected and header.
     * Summary, images, rank, price, unit, buy_type, the times and price_list are read-only.
     */
    public static class PropInfo implements java.io.Serializable, com.kk.sleep.Gallery.ui.GalleryItem {
        private int prop_id;
        private String name;
        private String icon_url;
        private int type;
        private int use_type;
        private int status;
        private String summary;
        private String logo_url;
        private String show_image_url;
        private int rank;
        /**
         * This price is a float, while each PropPayItem in price_list carries int price and
         * bean_price values.
         */
        private float price;
        private String unit;
        private int num;
        private int buy_type;
        /**
         * start_time and end_time are kept as strings, and nothing here parses or compares them.
         */
        private String start_time;
        private String end_time;
        private List<PropPayItem> price_list;
        private boolean selected;
        /**
         * header has a setter, and isRvHeaderItem returns it unchanged, so setting it to true
         * changes what that GalleryItem method reports for this entry.
         */
        private boolean header;

        public int getProp_id() {
            return prop_id;
        }

        public void setProp_id(int prop_id) {
            this.prop_id = prop_id;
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

        public int getUse_type() {
            return use_type;
        }

        public void setUse_type(int use_type) {
            this.use_type = use_type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSummary() {
            return summary;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public String getShow_image_url() {
            return show_image_url;
        }

        public int getRank() {
            return rank;
        }

        public float getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getBuy_type() {
            return buy_type;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<PropPayItem> getPrice_list() {
            return price_list;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        @Override
        public boolean isRvHeaderItem() {
            // Returns the same flag as isHeader. The two methods always agree.
            return header;
        }

        @Override
        public String getRvItemName() {
            return name;
        }

        @Override
        public int getRvItemNum() {
            // Returns num, so calling setNum also changes the count that GalleryItem reports.
            return num;
        }

        @Override
        public String getRvItemIconAddr() {
            // icon_url has no getter of its own, so this method is the only way to read it. It is
            // also distinct from logo_url and show_image_url.
            return icon_url;
        }
    }
}
