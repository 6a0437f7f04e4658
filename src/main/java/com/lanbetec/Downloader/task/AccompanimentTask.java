package com.lanbetec.Downloader.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lanbetec.Downloader.BestDownloader;
import com.lanbetec.Downloader.DownloadTask;
import com.lanbetec.ExtInterface;
import com.lanbetec.MD5Utils;
import com.lanbetec.OKHttpClientProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用于下载伴奏
 */
public class AccompanimentTask extends DownloadTask {
    /**
     * Read from the task row. It is the task's tag and the base name of the cached file.
     */
    private String hashKey;

    public AccompanimentTask(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    protected void initData(Cursor cursor) {
        hashKey = cursor.getString(cursor.getColumnIndex(AccompanimentConstant._HASH_KEY_));
    }

    @Override
    protected String tag() {
        return hashKey;
    }

    /**
     * Left empty. Progress from run() goes through inProgress instead.
     */
    @Override
    protected void notifyProgress(int progress) {
    }

    @Override
    public void run() {
        // 获取伴奏下载地址
        String url = null;
        String extName = "";
        // Step one resolves the real download address. Any exception here leaves url null, so
        // run() ends in error().
        try {
            String requestUrl = Uri.parse(ExtInterface.kugou_music_tracker).buildUpon()
                    .appendQueryParameter("cmd", String.valueOf(3))
                    .appendQueryParameter("hash", hashKey)
                    .appendQueryParameter("key", MD5Utils.getMD5Str(hashKey + "kgcloud"))
                    .appendQueryParameter("with_res_tag", "1")
                    .appendQueryParameter("pid", String.valueOf(12))
                    .build()
                    .toString();
            Response response = OKHttpClientProxy.getClient().newCall(new Request.Builder().get().url(requestUrl).build()).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                // The body has marker tags around the JSON. The first occurrence of each is
                // stripped, or JSONObject would fail to parse it.
                JSONObject jo = new JSONObject(raw.replaceFirst("<!--KG_TAG_RES_START-->", "").replaceFirst
                        ("<!--KG_TAG_RES_END-->", ""));
                url = jo.getString("url");
                extName = jo.getString("extName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url == null) {
            error();
        } else {// 下载伴奏
            Response response = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                response = OKHttpClientProxy.getClient().newCall(new Request.Builder().get().url(url).build()).execute();
                byte[] buffer = new byte[8192];
                if (response.isSuccessful()) {
                    inputStream = response.body().byteStream();
                    // rawIS is the total size reported for the body and writeOS is the running
                    // byte count. Both go to inProgress after every chunk.
                    long rawIS = response.body().contentLength();// 总大小
                    long writeOS = 0;// 当前大小
                    File cacheDir = new File(BestDownloader.getConfig());
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // For example, hashKey "AB12" with extName "m4a" is saved as "AB12.m4a" in the
                    // configured cache directory.
                    outputStream = new FileOutputStream(new File(cacheDir, hashKey + "." + extName));
                    int len = -1;
                    // Reading also stops as soon as isRelease is set.
                    while ((len = inputStream.read(buffer)) != -1 && !isRelease) {
                        writeOS += len;
                        outputStream.write(buffer, 0, len);
                        inProgress(rawIS, writeOS);
                    }
                    outputStream.flush();
                    done();
                } else {
                    error();
                }
            } catch (IOException e) {
                e.printStackTrace();
                error();
            } finally {
                // Closing the response and closing the input stream share one try. The output
                // stream has its own try, so it is still closed if either of those throws.
                try {
                    // 请求本身失败时没有响应可关闭
                    if (response != null) {
                        response.body().close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ignore) {
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }
}
