/*
 * A gift tab: its name, its gifts, the page it starts at and whether it is selected. Gift holds
 * one gift's parsed data together with local display state; most of its fields have both a getter
 * and a setter, so a gift can be filled by parsing or built in code.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * A tab of gifts.
 */
public class GiftCategory {

    private String category_name;
    private List<Gift> giftList;
    private int startPage;
    /**
     * Tab selection, changed through setSelected; nothing here keeps two tabs from being selected
     * at once.
     */
    private boolean selected;

    public String getCategory_name() {
        return category_name;
    }

    public List<Gift> getGiftList() {
        return giftList;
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

    public static class Gift {
        private int id;
        private String name;
        /**
         * image and price have neither getter nor setter, so only the parsed value is kept.
         */
        private String image;
        private float price;
        private String icon_addr;
        private float cost;
        /**
         * resId is an int resource id, kept beside the icon_addr address.
         */
        private int resId;
        /**
         * unit, type and is_hot can be set but not read back through this class.
         */
        private String unit;
        private int type;
        private int is_hot;
        /**
         * Per-gift selection flag, separate from the tab's own selected.
         */
        private boolean selected;
        private String audio_hash;
        private String audio_url;
        private int times;
        /**
         * flame_urls and square_rain have getters only, so they are set only by parsing.
         */
        private String[] flame_urls;
        private String square_rain;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon_addr() {
            return icon_addr;
        }

        public void setIcon_addr(String icon_addr) {
            this.icon_addr = icon_addr;
        }

        public float getCost() {
            return cost;
        }

        public void setCost(float cost) {
            this.cost = cost;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getAudio_hash() {
            return audio_hash;
        }

        public void setAudio_hash(String audio_hash) {
            this.audio_hash = audio_hash;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String[] getFlame_urls() {
            return flame_urls;
        }

        public String getSquare_rain() {
            return square_rain;
        }
    }
}
