/*
 * Holds one download's byte counts, written by the download thread as chunks arrive.
 */
package com.studio.autoupdate.download;

/**
 * 一个下载任务的进度
 */
public class DownloadTask2 {

    /**
     * volatile makes each write visible to reads on any thread; the increments come from one
     * thread only.
     */
    private volatile long downloadedBytes;
    private volatile long totalBytes;

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
