package com.kk.sleep.common.constant;

import android.os.Environment;

/**
 * Folders of the app on external storage. Every path ends with a separator, so callers append
 * file names directly.
 */
public class StoragePaths {

    public static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sleep/";

    public static final String rootPath = appDir;
    public static final String ROOT_PATH = appDir;
    public static final String ROOT_DIR = appDir;
    public static final String basePath = appDir;

    public static final String imageDir = appDir + "image/";
    public static final String IMAGE_DIR = imageDir;
    public static final String IMAGE_CACHE_DIR = imageDir + "cache/";

    public static final String CACHE_DIR = appDir + "cache/";
    public static final String saveDir = appDir + "save/";

    public static final String recordAudioDir = appDir + "record/";

    public static final String yuntongxunDir = appDir + "ytx/";
}
