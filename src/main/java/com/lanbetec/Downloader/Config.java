/*
 * Default downloader settings plus the shared column names and taskInfo state codes. Subclasses
 * can override the observed tables, the task limit, the task factory and the storage path.
 */
package com.lanbetec.Downloader;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import com.lanbetec.Accompaniment;
import com.lanbetec.Downloader.task.AccompanimentTask;

import java.io.File;

public class Config {
    public static final String _ID = "_id";
    public static final String _TIMESTAMP_ = "timestamp";
    public static final String _PROGRESS_ = "progress";
    public static final String _TOTAL_SIZE_ = "totalSize";
    public static final String _CURR_SIZE_ = "currSize";
    public static final String _TASK_INFO_ = "taskInfo";

    /**
     * Values of the taskInfo column; the scheduler picks up only rows holding _INFO_EXECUTOR_.
     */
    public static final int _INFO_NONE_ = -1;
    public static final int _INFO_EXECUTOR_ = 100;
    public static final int _INFO_FINISH_ = 200;
    public static final int _INFO_PAUSE_ = 300;
    public static final int _INFO_ERROR_ = 400;

    /**
     * "what" value that DownloadTask attaches to its progress writes so the scheduler's observer
     * skips them.
     */
    public static final int _WHAT_IGNORE_ = 0xff1011;

    public String[] getObserverTables() {
        return new String[]{"Accompaniment"};
    }

    public int maxTask() {
        return 3;
    }

    /**
     * Ignores table and returns an AccompanimentTask for every row; override to build tasks per
     * table.
     */
    public DownloadTask createTask(String table, ContentResolver resolver, Uri uri) {
        return new AccompanimentTask(resolver, uri);
    }

    @SuppressWarnings("WeakerAccess")
    public String getAccompanimentPath() {
        return Environment.getExternalStorageDirectory().toString()
                + File.separator
                + Accompaniment.application.getPackageName();
    }
}
