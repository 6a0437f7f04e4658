/*
 * The game list as parsed from a reply; each Game is Serializable and exposes name, description,
 * rules and two image addresses.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * The games offered in the game list.
 */
public class GameResponse {

    private int code;
    private List<Game> data;

    public List<Game> getData() {
        return data;
    }

    public static class Game implements Serializable {

        /**
         * id has no getter and is kept only as part of the Serializable state.
         */
        private int id;
        private String name;
        private String desc;
        private String rule;
        private String small_img;
        private String bg_img;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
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
    }
}
