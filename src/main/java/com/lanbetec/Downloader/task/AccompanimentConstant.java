package com.lanbetec.Downloader.task;

/**
 * Table and column names shared by AccompanimentDownloadHelper and AccompanimentTask.
 */
public class AccompanimentConstant {
    public static final String _DB_TABLE_ = "Accompaniment";
    public static final String _URL_ = "url";
    public static final String _HASH_KEY_ = "hashKey";
}
