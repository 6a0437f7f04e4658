/*
 * Plays live-room voice packages one after another through a single lazily created MediaPlayer.
 * play skips a package whose hash is already queued. It queues a package at once when its file
 * path is cached, and otherwise downloads it first; the download callback caches the path by hash
 * and calls play again. The head of the queue is the one playing, and on completion it is removed
 * and the next one starts. stop releases the player and empties the queue but keeps the path
 * cache, so later plays of the same packages skip the download.
 */
package com.kk.sleep.chatroom.danmaku;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.downloader.callback.DownloadCallback;
import com.kk.sleep.downloader.core.Downloader;
import com.kk.sleep.model.chatroom.VoipPackage;
import com.kk.sleep.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播间语音包播放类
 * 1. 统一管理语音包的下载
 * 2. 统一管理语音包的顺序播放
 */
public class VoipPackagePlayer {

    /**
     * Created on the first call to getInstance and kept for the life of the process.
     */
    private static VoipPackagePlayer instance;

    /**
     * 文件路径缓存，key为voip的hash值
     */
    private HashMap<String, String> fileCache = new HashMap<>();

    private ArrayList<VoipPackage> packageList;

    private ArrayList<VoipPackage> queue = new ArrayList<>();

    private String currentFilePath;
    private MediaPlayer mediaPlayer;

    private VoipPackagePlayer() {

    }

    public static VoipPackagePlayer getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new VoipPackagePlayer();
                }
            }
        }
        return instance;
    }

    public void play(VoipPackage item) {
        if (item == null) return;
        // 如果存在相同播放(根据hash)，跳过
        for (VoipPackage voipPackage : queue) {
            // Duplicates are checked only against the queue, which holds the playing item and the
            // waiting ones; a package still downloading is not in it.
            if (voipPackage.hash.equals(item.hash)) {
                return;
            }
        }
        // 如果已经下载，直接添加到列表，否则下载后添加
        String s = fileCache.get(item.hash);
        if (s == null) {
            // Once the file is saved, the callback calls play with this item, which then finds the
            // cached path and queues it.
            Downloader.getInstance(SleepApplication.getInstance()).download(item.url, new PackageDownloadCallback().withPackage(item));
        } else {
            item.filePath = s;
            queue.add(item);
        }
        // 初始化播放
        if (mediaPlayer == null) {
            // Created here on first use, and again after stop has released and nulled the previous
            // one.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resetting returns the player to its idle state, which setDataSource needs
                    // before the next file.
                    mp.reset();
                    if (queue.size() > 0) {
                        queue.remove(0);
                        startPlayback();
                    } else {
                        queue.clear();
                    }
                }
            });
        }
        // While a file is playing, the new item just waits, and the completion listener reaches it
        // in turn.
        if (!mediaPlayer.isPlaying()) {
            startPlayback();
        }
    }

    /**
     * The head stays in the queue while it plays and is removed on completion. A head that fails
     * is printed, dropped and the next item is tried.
     */
    private void startPlayback() {
        try {
            // With an empty queue, as when the only item is still downloading, nothing starts.
            if (queue.size() > 0) {
                currentFilePath = queue.get(0).filePath;
                mediaPlayer.setDataSource(currentFilePath);
                // prepare loads the file synchronously on the calling thread.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.reset();
            if (queue.size() > 0) {
                queue.remove(0);
                startPlayback();
            }
        }
    }

    /**
     * 下载回调
     */
    private class PackageDownloadCallback extends DownloadCallback {

        /**
         * Set by withPackage: one package whose finished download goes straight to play. Otherwise
         * the callback walks packageList by index.
         */
        private boolean singleMode;

        private int index;
        private VoipPackage singlePackage;

        @Override
        public void onComplete(File file) {
            if (singleMode) {
                fileCache.put(singlePackage.hash, file.getAbsolutePath());
                play(singlePackage);
            } else {
                fileCache.put(packageList.get(index).hash, file.getAbsolutePath());
                downloadNext();
            }
        }

        @Override
        public void onDownloadFailed(String reason) {
            if (!TextUtils.isEmpty(reason)) {
                LogUtils.log(reason);
            }
            // A failed single download is only logged, so that package is never queued.
            if (!singleMode) {
                downloadNext();
            }
        }

        /**
         * 发起下一个下载请求
         */
        private void downloadNext() {
            // Each step downloads one file and hands a fresh callback the next index, so the list
            // downloads one file at a time, in order.
            index++;
            if (index < packageList.size()) {
                Downloader.getInstance(SleepApplication.getInstance()).download(packageList.get(index).url,
                        new PackageDownloadCallback().withIndex(index));
            }
        }

        public PackageDownloadCallback withIndex(int index) {
            this.index = index;
            return this;
        }

        public PackageDownloadCallback withPackage(VoipPackage voipPackage) {
            singleMode = true;
            singlePackage = voipPackage;
            return this;
        }
    }

    /**
     * 结束所有播放
     */
    public void stop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            queue.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Nulling the player in finally makes the next play build a new one even if stopping
            // threw.
            mediaPlayer = null;
        }
    }

}
