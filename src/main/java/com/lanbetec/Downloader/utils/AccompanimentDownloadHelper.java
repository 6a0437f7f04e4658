package com.lanbetec.Downloader.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanbetec.Accompaniment;
import com.lanbetec.DataProvider.DataBaseProvider;
import com.lanbetec.Downloader.DownloadInfo;
import com.lanbetec.Downloader.task.AccompanimentConstant;

/**
 * Static helpers that keep rows of the Accompaniment table and a caller's DownloadInfo in step.
 * DownloadInfo is changed only when the provider reports at least one row affected.
 */
public class AccompanimentDownloadHelper {

    /**
     * 开始下载任务，反回_id，并更新DownloadInfo
     */
    public static long startTask(Context context, ContentValues values, DownloadInfo downloadInfo) {
        // The caller's ContentValues is modified here. taskInfo and timestamp are added to it
        // before the insert.
        values.put("taskInfo", 100);
        values.put("timestamp", System.currentTimeMillis());
        Uri uri = DataBaseProvider.createUri(AccompanimentConstant._DB_TABLE_);
        uri = context.getContentResolver().insert(uri, values);
        // parseId gives -1 when the returned URI has no id segment. In that case downloadInfo is
        // left untouched and -1 is returned.
        long _ID = ContentUris.parseId(uri);
        if (_ID != -1l) {
            downloadInfo.set_id(_ID);
            downloadInfo.setTaskInfo(100);
        }
        return _ID;
    }

    /**
     * 下载队列中，开始继续下载任务，更新DownloadInfo
     */
    public static boolean continueTask(Context context, ContentValues values, String where, DownloadInfo downloadInfo) {
        values.put("taskInfo", 100);
        values.put("timestamp", System.currentTimeMillis());
        Uri uri = DataBaseProvider.createUri(AccompanimentConstant._DB_TABLE_);
        int COUNT = context.getContentResolver().update(uri, values, where, null);
        if (COUNT > 0) {
            downloadInfo.setTaskInfo(100);
        }
        return COUNT > 0;
    }

    /**
     * Same as the where variant, but it targets a single row by appending _ID to the table URI.
     */
    public static boolean continueTask(Context context, ContentValues values, long _ID, DownloadInfo downloadInfo) {
        values.put("taskInfo", 100);
        values.put("timestamp", System.currentTimeMillis());
        Uri uri = DataBaseProvider.createUri(AccompanimentConstant._DB_TABLE_);
        uri = ContentUris.withAppendedId(uri, _ID);
        int COUNT = context.getContentResolver().update(uri, values, null, null);
        if (COUNT > 0) {
            downloadInfo.setTaskInfo(100);
        }
        return COUNT > 0;
    }

    /**
     * 下载队列中，取消下载任务，该项任务会从队列中彻底删除，并清空DownloadInfo
     */
    public static boolean cancelTask(Context context, long _ID, DownloadInfo downloadInfo) {
        Uri uri = DataBaseProvider.createUri(AccompanimentConstant._DB_TABLE_);
        uri = ContentUris.withAppendedId(uri, _ID);
        int COUNT = context.getContentResolver().delete(uri, null, null);
        if (COUNT > 0) {
            downloadInfo.set_id(-1l);
            downloadInfo.setTaskInfo(-1);
        }
        return COUNT > 0;
    }

    public static boolean cancelTask(Context context, String where, DownloadInfo downloadInfo) {
        Uri uri = DataBaseProvider.createUri(AccompanimentConstant._DB_TABLE_);
        int COUNT = context.getContentResolver().delete(uri, where, null);
        if (COUNT > 0) {
            downloadInfo.set_id(-1l);
            downloadInfo.setTaskInfo(-1);
        }
        return COUNT > 0;
    }

    /**
     * Returns null when the query yields no cursor or no rows. Only the first matching row is
     * read. The getters use indexes that follow the projection order, so both must change
     * together.
     */
    public static DownloadInfo getDownloadInfo(String where) {
        DownloadInfo info = null;
        Uri uri = DataBaseProvider.createUri(AccompanimentConstant._DB_TABLE_);
        String[] projection = new String[]{"_id",
                "taskInfo",
                "totalSize",
                "currSize",
                "progress"};
        Cursor cursor = Accompaniment.application.getContentResolver().query(uri, projection, where, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                info = new DownloadInfo();
                info.set_id(cursor.getLong(0));
                info.setTaskInfo(cursor.getInt(1));
                info.setTotalSize(cursor.getLong(2));
                info.setCurrSize(cursor.getLong(3));
                info.setProgress(cursor.getInt(4));
            }
            cursor.close();
        }
        return info;
    }
}
