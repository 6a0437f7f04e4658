/*
 * Describes the limits for setting a reward: a minimum price, a minimum for audio questions, a
 * rule text, and a list of price bands, each with a min, max, num, decoration and its own rule
 * text. The class only stores values; it does not choose a band for an amount or check the bands
 * for order or overlap.
 */
package com.kk.sleep.model;

import java.util.List;

public class RewardConfig {

    private float min_price;
    private List<PriceNumItem> price_num_config;
    private String law;
    /**
     * Unlike min_price, which starts at 0, this starts at 10 and keeps it until the setter is
     * called.
     */
    private float min_audio_price = 10;//问答最低赏金

    public float getMin_price() {
        return min_price;
    }

    public void setMin_price(float min_price) {
        this.min_price = min_price;
    }

    public List<PriceNumItem> getPrice_num_config() {
        return price_num_config;
    }

    public void setPrice_num_config(List<PriceNumItem> price_num_config) {
        this.price_num_config = price_num_config;
    }

    public String getLaw() {
        return law;
    }

    public void setLaw(String law) {
        this.law = law;
    }

    /**
     * Reads min_audio_price; the accessor pair is spelled pirce and is the only way to reach the
     * field.
     */
    public float getMin_audio_pirce() {
        return min_audio_price;
    }

    public void setMin_audio_pirce(float min_audio_price) {
        this.min_audio_price = min_audio_price;
    }


    public static class PriceNumItem {

        /**
         * min and max are floats with no check that min is below max.
         */
        private float min;
        private float max;
        private int num;
        private int decoration;
        private String law;

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getDecoration() {
            return decoration;
        }

        public void setDecoration(int decoration) {
            this.decoration = decoration;
        }

        public String getLaw() {
            return law;
        }

        public void setLaw(String law) {
            this.law = law;
        }
    }
}
