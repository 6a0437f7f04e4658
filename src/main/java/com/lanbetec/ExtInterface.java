/*
 * Holds the service endpoint URLs as static strings. Each passes through at(), so one host setting
 * can redirect all of them.
 */
package com.lanbetec;

public class ExtInterface {

    // the app server's host setting (sleep.api.host), when set, stands in for each host below
    private static String at(String url) {
        // Keeps the path from the first slash after the scheme and puts the property value in
        // front, so a URL ending in /search becomes host plus /search. The fields are set when the
        // class loads, so the property must be set before the class is first used.
        String host = System.getProperty("sleep.api.host");
        return host == null || host.isEmpty() ? url : host + url.substring(url.indexOf('/', "http://".length()));
    }

    public static String kugou_tracker =
            at("http://tracker.songhub.example/i/");
    public static String kugou_music_tracker =
            at("http://tracker.songhub.example/t_music");
    public static String obbligato_search               =
            at("http://obbligato.songhub.example/v1/obbligato/audio");
    public static String accsong_search                 =
            at("http://accsongsearch.songhub.example/accsong_search_v2");
    public static String lyric_search                   =
            at("http://lyrics.songhub.example/search");
    public static String lyric_download                 =
            at("http://lyrics.songhub.example/download");
    public static String help_address                   =
            at("http://help.songhub.example/help.html");
    public static String recommend_app_address          =
            at("http://api.radiohub.example/v3/playback/get_recommend_app_list");
}
