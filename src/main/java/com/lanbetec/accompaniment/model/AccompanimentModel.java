/*
 * Runs the accompaniment network lookups (song search, lyric search, lyric text and track address)
 * and tracks downloads in the "Accompaniment" provider table. Each lookup builds a query URL,
 * enqueues a GET on the shared OkHttp client and parses the body in onParseData, and the parsed
 * value goes to the callback method named in the proxy. The download methods insert, update or
 * delete a row keyed by hashKey and keep the caller's DownloadInfo in step. registerObserve
 * watches that table on a private HandlerThread and reports changed rows; unregisterObserve must
 * follow to stop that thread.
 */
package com.lanbetec.accompaniment.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanbetec.Accompaniment;
import com.lanbetec.DataProvider.DataBaseProvider;
import com.lanbetec.DataProvider.utils.ProviderUriBuilder;
import com.lanbetec.DataProvider.utils.SqlArguments;
import com.lanbetec.Downloader.BestDownloader;
import com.lanbetec.Downloader.DownloadInfo;
import com.lanbetec.ExtInterface;
import com.lanbetec.MD5Utils;
import com.lanbetec.OKHttpClientProxy;
import com.lanbetec.OKHttpResult;
import com.lanbetec.accompaniment.entity.AccompanimentInfo;
import com.lanbetec.accompaniment.entity.LyricInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccompanimentModel {
    /**
     * Bound to the HandlerThread looper created in registerObserve; its looper is quit in
     * unregisterObserve.
     */
    private Handler handler;
    /**
     * Non-null exactly while an observer exists, so it also serves as the "already set up" flag.
     */
    private ContentObserver observer;

    /**
     * page and prepage become the page and pagesize query parameters unchanged.
     */
    public void achieveSearchAccompaniment(AccompanimentCallback callback, String keyword, int page, int prepage) {
        Uri uri = Uri.parse(ExtInterface.accsong_search);
        String url = uri.buildUpon()
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pagesize", String.valueOf(prepage))
                .appendQueryParameter("iscorrection", "1")
                .appendQueryParameter("inputtype", "3")
                .build()
                .toString();

        OKHttpClientProxy.getClient().newCall(new Request.Builder().get().url(url).build())
                .enqueue(new OKHttpClientProxy.CallbackProxy(callback, "onSearchAccompaniment") {

                    @Override
                    public Object onParseData(String string) throws JSONException {
                        JSONObject object = new JSONObject(string);
                        // The list is expected under data.lists; if either key is missing,
                        // getJSONObject or getJSONArray throws JSONException.
                        JSONArray array = object.getJSONObject("data").getJSONArray("lists");
                        String json = array.toString();
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<AccompanimentInfo> at runtime, which a plain class literal
                        // would lose to erasure.
                        Type type = new TypeToken<ArrayList<AccompanimentInfo>>() {
                        }.getType();
                        return new Gson().fromJson(json, type);
                    }
                });
    }

    public void achieveSearchLyric(AccompanimentCallback callback, String hash, String keyword) {
        Uri uri = Uri.parse(ExtInterface.lyric_search);
        String url = uri.buildUpon()
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("hash", hash)
                .appendQueryParameter("ver", "1")
                .appendQueryParameter("man", "no")
                .appendQueryParameter("client", "mobi")
                .build()
                .toString();

        OKHttpClientProxy.getClient().newCall(new Request.Builder().get().url(url).build())
                .enqueue(new OKHttpClientProxy.CallbackProxy(callback, "onSearchLyric") {

                    @Override
                    public Object onParseData(String string) throws JSONException {
                        JSONObject object = new JSONObject(string);
                        JSONArray array = object.getJSONArray("candidates");
                        // Only the first candidate is used; an empty candidates array makes
                        // getJSONObject(0) throw JSONException.
                        String json = array.getJSONObject(0).toString();
                        Type type = LyricInfo.class;
                        return new Gson().fromJson(json, type);
                    }
                });
    }

    public void achieveLyricContent(final AccompanimentCallback callback, String hash, String keyword) {
        // Chains two requests: the inner callback waits for the lyric search and, on success, uses
        // the first candidate's id and accesskey to fetch the lyric text for the caller's
        // callback.
        achieveSearchLyric(new AccompanimentCallback() {

            public void onSearchLyric(OKHttpResult<LyricInfo> result) {
                if (result.isSuccessful()) {
                    LyricInfo lyricInfo = result.getData();
                    Uri uri = Uri.parse(ExtInterface.lyric_download);
                    String url = uri.buildUpon()
                            .appendQueryParameter("ver", "1")
                            .appendQueryParameter("client", "mobi")
                            .appendQueryParameter("id", String.valueOf(lyricInfo.id))
                            .appendQueryParameter("accesskey", lyricInfo.accesskey)
                            .appendQueryParameter("fmt", "krc")
                            .appendQueryParameter("charset", "utf8")
                            .build()
                            .toString();

                    OKHttpClientProxy.getClient().newCall(new Request.Builder().get().url(url).build())
                            .enqueue(new OKHttpClientProxy.CallbackProxy(callback, "onLyricContent") {

                                @Override
                                public Object onParseData(String string) throws JSONException {
                                    JSONObject object = new JSONObject(string);
                                    return object.getString("content");
                                }
                            });
                } else {
                    // On a failed search the raw cast hands the same result object, typed for
                    // LyricInfo, to onLyricContent, so the caller still gets exactly one reply.
                    callback.onLyricContent((OKHttpResult) result);
                }
            }
        }, hash, keyword);
    }

    public void achieveAccompanimentAddress(AccompanimentCallback callback, final String hash) {
        Uri uri = Uri.parse(ExtInterface.kugou_music_tracker);
        String url = uri.buildUpon()
                .appendQueryParameter("cmd", String.valueOf(3))
                .appendQueryParameter("hash", hash)
                .appendQueryParameter("key", MD5Utils.getMD5Str(hash + "kgcloud"))
                .appendQueryParameter("with_res_tag", "1")
                .appendQueryParameter("pid", String.valueOf(12))
                .build()
                .toString();

        OKHttpClientProxy.getClient().newCall(new Request.Builder().get().url(url).build())
                .enqueue(new OKHttpClientProxy.CallbackProxy(callback, "onAccompanimentAddress") {

                    @Override
                    public Object onParseData(String string) throws JSONException {
                        // The body wraps its JSON between two marker comments. Removing the first
                        // occurrence of each leaves plain JSON for JSONObject to parse.
                        JSONObject object = new JSONObject(string.replaceFirst("<!--KG_TAG_RES_START-->", "")
                                .replaceFirst("<!--KG_TAG_RES_END-->", ""));
                        return object.getString("url");
                    }
                });
    }

    /**
     * The observer and its HandlerThread are created when none is held. Later calls before
     * unregisterObserve register that same observer again.
     */
    public void  registerObserve(Context context, final AccompanimentCallback callback) {

        if (observer == null) {
            // Including hashCode in the thread name tells apart the threads of separate model
            // instances.
            HandlerThread thread = new HandlerThread("Thread-Hid" + hashCode());
            thread.start();
            handler = new Handler(thread.getLooper());
            observer = new ContentObserver(handler) {
                @Override
                public boolean deliverSelfNotifications() {
                    return true;
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // SqlArguments parses the notified URI; notifications whose URI carries no tag
                    // are ignored.
                    SqlArguments arguments = new SqlArguments(uri);
                    final String hashKey = arguments.tag;
                    if (hashKey != null) {
                        // The database read runs on the observer's own thread, and only the result
                        // is posted to Accompaniment.handler, so the callback runs on that
                        // handler's thread rather than this one.
                        final DownloadInfo downloadInfo = getDownloadInfo(hashKey);
                        if (downloadInfo != null) {
                            Accompaniment.handler.post(new Runnable() {
                                public void run() {
                                    callback.onAccompanimentDownloadChange(hashKey, downloadInfo);
                                }
                            });
                        }
                    }
                }
            };
        }
        Uri uri = DataBaseProvider.createUri("Accompaniment");
        // Passing true for descendants means changes to URIs below the table URI, such as tagged
        // ones, also reach onChange.
        context.getContentResolver().registerContentObserver(uri, true, observer);
    }

    public DownloadInfo getDownloadInfo(String hashKey) {
        // The order of these columns is fixed, because the cursor below reads them by index 0 to
        // 4.
        String columns[] = {"_id", "taskInfo", "totalSize", "currSize", "progress"};
        String selection = "hashKey" + "=?";
        Uri uri = DataBaseProvider.createUri("Accompaniment");
        uri = ProviderUriBuilder.get(uri).build();
        Cursor cursor = Accompaniment.application.getContentResolver().query(uri, columns, selection, new String[]{hashKey}, null);
        if (cursor != null) {
            DownloadInfo downloadInfo = null;
            // Only the first matching row is read; no match, or a null cursor, yields null.
            if (cursor.moveToNext()) {
                downloadInfo = new DownloadInfo();
                downloadInfo.set_id(cursor.getLong(0));
                downloadInfo.setTaskInfo(cursor.getInt(1));
                downloadInfo.setTotalSize(cursor.getLong(2));
                downloadInfo.setCurrSize(cursor.getLong(3));
                downloadInfo.setProgress(cursor.getInt(4));
            }
            cursor.close();
            return downloadInfo;
        }
        return null;
    }

    public void unregisterObserve(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Pending posts are dropped before the looper quits. The handler field is left as it
            // is, but clearing observer makes the next registerObserve build a fresh thread and
            // handler.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            observer = null;
        }
    }

    public void startAccompanimentDownload(Context context, DownloadInfo downloadInfo, String hashKey) {
        BestDownloader.working();
        ContentValues values = new ContentValues();
        values.put("hashKey", hashKey);
        // Every start writes state 100, the same value that cancel checks before deleting.
        values.put("taskInfo", 100);
        values.put("timestamp", System.currentTimeMillis());
        // State -1 means no row exists yet, since cancel sets it after a delete, so a new row is
        // inserted. At 100 there is nothing to do, and any other state rewrites the existing row
        // back to 100.
        switch (downloadInfo.getTaskInfo()) {
            case -1: {
                Uri uri = DataBaseProvider.createUri("Accompaniment");
                uri = ProviderUriBuilder.get(uri).tag(hashKey).build();
                Uri insertUri = context.getContentResolver().insert(uri, values);
                long id = ContentUris.parseId(insertUri);
                // The in-memory DownloadInfo changes only when the insert returns a usable id.
                if (id != -1) {
                    downloadInfo.set_id(id);
                    downloadInfo.setTaskInfo(100);
                }
                break;
            }
            case 100:
                break;
            default: {
                // Formats to "hashKey=?"; the locale has no effect on this output.
                String whereClause = String.format(Locale.getDefault(), "%s=?", "hashKey");
                Uri uri = DataBaseProvider.createUri("Accompaniment");
                uri = ProviderUriBuilder.get(uri).tag(hashKey).build();
                int affectRows = context.getContentResolver().update(uri, values, whereClause, new String[]{hashKey});
                // A zero row count leaves downloadInfo unchanged, so its state stays out of step
                // with no row present.
                if (affectRows > 0) {
                    downloadInfo.setTaskInfo(100);
                }
            }
        }
    }

    public void cancelAccompanimentDownload(Context context, DownloadInfo downloadInfo, String hashKey) {
        BestDownloader.working();
        // Only state 100 deletes the row. For -1, and for any other state since there is no
        // default, the method does nothing.
        switch (downloadInfo.getTaskInfo()) {
            case 100: {
                String whereClause = String.format(Locale.getDefault(), "%s=?", "hashKey");
                Uri uri = DataBaseProvider.createUri("Accompaniment");
                uri = ProviderUriBuilder.get(uri).tag(hashKey).build();
                int affectRows = context.getContentResolver().delete(uri, whereClause, new String[]{hashKey});
                if (affectRows > 0) {
                    // Resetting to -1 sends a later startAccompanimentDownload down the insert
                    // branch.
                    downloadInfo.set_id(-1);
                    downloadInfo.setTaskInfo(-1);
                }
                break;
            }
            case -1:
                break;
        }
    }
}
