package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * The games offered in the game list.
 */
public class GameResponse {

    private int code;
    private List<Game> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Game> getData() {
        return data;
    }

    public void setData(List<Game> data) {
        this.data = data;
    }

    public static class Game implements Serializable {

        private int id;
        private String name;
        private String desc;
        private String rule;
        private String small_img;
        private String bg_img;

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getRule() {
            return rule;
        }

        public String getSmall_img() {
            return small_img;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }
    }
}
