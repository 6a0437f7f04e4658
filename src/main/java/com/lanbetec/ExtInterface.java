package com.lanbetec;

/**
 * Endpoint addresses kept as public mutable statics; any code may reassign them at runtime, and
 * readers see whatever value was last written.
 */
public class ExtInterface {

    public static String kugou_tracker =
            "http://tracker.songhub.example/i/";
    public static String kugou_music_tracker =
            "http://tracker.songhub.example/t_music";
    public static String obbligato_search               =
            "http://obbligato.songhub.example/v1/obbligato/audio";
    public static String accsong_search                 =
            "http://accsongsearch.songhub.example/accsong_search_v2";
    public static String lyrice_search                  =
            "http://lyrics.songhub.example/search";
    public static String lyrice_download                =
            "http://lyrics.songhub.example/download";
    public static String help_address                   =
            "http://help.songhub.example/help.html";
    public static String recommend_app_address          =
            "http://api.radiohub.example/v3/playback/get_recommend_app_list";
}
