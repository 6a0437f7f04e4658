/*
 * Plain holder for one download row: id, taskInfo state, percent progress and the total and
 * current sizes, with getters, setters and a toString for logging.
 */
package com.lanbetec.Downloader;

public class DownloadInfo {
    /**
     * -1 marks an unset id. For taskInfo, -1 equals Config._INFO_NONE_; otherwise it holds one of
     * Config's _INFO_ codes.
     */
    private long _id = -1;
    private int taskInfo = -1;
    /**
     * These fields mirror the progress, totalSize and currSize columns that DownloadTask writes.
     */
    private int progress;
    private long totalSize;
    private long currSize;

    public int getTaskInfo() {
        return taskInfo;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrSize() {
        return currSize;
    }

    public void setCurrSize(long currSize) {
        this.currSize = currSize;
    }

    public void setTaskInfo(int taskInfo) {
        this.taskInfo = taskInfo;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "_id=" + _id +
                ", taskInfo=" + taskInfo +
                ", progress=" + progress +
                ", totalSize=" + totalSize +
                ", currSize=" + currSize +
                '}';
    }
}
