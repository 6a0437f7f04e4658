/*
 * Parsed flags for the find page, one per game: duobao_show, dragon_show and hero_show, each 1
 * when that game is shown, wrapped under data with code.
 */
package com.kk.sleep.model;

/**
 * Which games the find page shows (1 = shown).
 */
public class FindConfigResponse {

    private int code;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int duobao_show;
        private int dragon_show;
        private int hero_show;

        public int getDuobao_show() {
            return duobao_show;
        }

        public int getDragon_show() {
            return dragon_show;
        }

        public int getHero_show() {
            return hero_show;
        }
    }
}
